// Stand-in for libGDX's Android live wallpaper service: onCreate calls the app's hook
// onCreateApplication(), which hands over the listener and config with initialize(listener, config);
// its engines (AndroidWallpaperEngine) drive the one Runner: surface changes size it, visibility
// resumes or pauses it, touches go to it, and the last engine destroyed disposes it. pause()/resume() are public for a daydream to call.
package com.badlogic.gdx.backends.android;

import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.badlogic.gdx.ApplicationListener;

public class AndroidLiveWallpaperService extends WallpaperService {
    private Runner runner;
    private int engines;

    @Override
    public void onCreate() {
        super.onCreate();
        runner = new Runner(this);
        onCreateApplication();
    }

    /** The app's hook: it calls initialize(listener, config). */
    public void onCreateApplication() {
    }

    public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
        runner.set(listener, config);
    }

    @Override
    public Engine onCreateEngine() {
        return new AndroidWallpaperEngine();
    }

    public class AndroidWallpaperEngine extends Engine {
        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            engines++;
            setTouchEventsEnabled(true);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            runner.size(width, height);
            if (isVisible()) {
                runner.resume();
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                resume();
            } else {
                pause();
            }
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            runner.touch(event);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (--engines == 0) {
                runner.dispose();
            }
        }

        public void pause() {
            runner.pause();
        }

        public void resume() {
            runner.resume();
        }
    }
}
