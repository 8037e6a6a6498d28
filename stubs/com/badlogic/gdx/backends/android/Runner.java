// Stand-in for libGDX's Android backend, the part its live wallpaper and daydream share: runs
// an ApplicationListener. The first size creates it, every size resizes it; resumed, it renders
// frames on the main looper (delta time from SystemClock) and reads the accelerometer when the
// config asks; paused, it stops; disposed, it ends. Touches go to the input processor. Gdx's
// globals point at this runner's parts. A null listener runs nothing.
package com.badlogic.gdx.backends.android;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;

public class Runner implements SensorEventListener {
    private static final long FRAME_MS = 16;
    private final Context context;
    private final Graphics graphics = new Graphics();
    private final Input input = new Input();
    private final Files files;
    private final Audio audio = new Audio();
    private final GL20 gl = new GL20();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ApplicationListener listener;
    private AndroidApplicationConfiguration config;
    private boolean created, running;
    private long lastFrame;

    /**
     * Frames run on the main looper, 16 ms after each render ends; libGDX's Android backend
     * renders on its GL thread instead.
     */
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            graphics.deltaTime = (now - lastFrame) / 1000f;
            lastFrame = now;
            listener.render();
            handler.postDelayed(this, FRAME_MS);
        }
    };

    public Runner(Context context) {
        this.context = context;
        files = new Files(context);
    }

    public void set(ApplicationListener listener, AndroidApplicationConfiguration config) {
        this.listener = listener;
        this.config = config;
        point();
    }

    /** Points Gdx's globals at this runner's parts, as the running one. */
    private void point() {
        Gdx.graphics = graphics;
        Gdx.audio = audio;
        Gdx.input = input;
        Gdx.files = files;
        Gdx.gl = gl;
    }

    public void size(int width, int height) {
        if (listener == null) {
            return;
        }
        graphics.width = width;
        graphics.height = height;
        if (!created) {
            created = true;
            listener.create();
        }
        listener.resize(width, height);
    }

    public void resume() {
        if (!created || running) {
            return;
        }
        running = true;
        point();
        if (config.useAccelerometer) {
            SensorManager sensors = context.getSystemService(SensorManager.class);
            Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (accelerometer != null) {
                sensors.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
            }
        }
        listener.resume();
        lastFrame = SystemClock.uptimeMillis();
        handler.post(frame);
    }

    public void pause() {
        if (!running) {
            return;
        }
        running = false;
        handler.removeCallbacks(frame);
        context.getSystemService(SensorManager.class).unregisterListener(this);
        listener.pause();
    }

    public void dispose() {
        pause();
        if (created) {
            created = false;
            listener.dispose();
        }
    }

    public void touch(MotionEvent event) {
        if (created && input.processor != null) {
            input.processor.touch(event);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only x and y are kept here; libGDX's Android input also keeps the z axis.
        input.accelX = event.values[0];
        input.accelY = event.values[1];
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
