// Stand-in for libGDX's Android daydream: a DreamService that runs the listener handed to
// initialize(listener, config) like the live wallpaper's engine does (Runner): created and resized at the
// dream's size, frames while dreaming, paused when dreaming stops, disposed when detached; touches go to
// it through its view.
package com.badlogic.gdx.backends.android;

import android.service.dreams.DreamService;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.ApplicationListener;

public class AndroidDaydream extends DreamService {
    private Runner runner;

    public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
        runner = new Runner(this);
        runner.set(listener, config);
        setContentView(new View(this) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                runner.touch(event);
                return true;
            }
        });
        DisplayMetrics size = getResources().getDisplayMetrics();
        runner.size(size.widthPixels, size.heightPixels);
    }

    @Override
    public void onDreamingStarted() {
        super.onDreamingStarted();
        runner.resume();
    }

    @Override
    public void onDreamingStopped() {
        super.onDreamingStopped();
        runner.pause();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        runner.dispose();
    }
}
