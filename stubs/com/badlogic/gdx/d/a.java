// Stand-in for libGDX's GestureDetector (obfuscated d.a) and its listener a_2: the first pointer's
// down, drags and up become touchDown, pan (x, y, dx, dy), and on release after a pan, panStop and
// fling with the last drag's velocity in px/s.
package com.badlogic.gdx.d;

import android.view.MotionEvent;

public class a {
    public interface a_2 {
        /** touchDown */
        boolean a(float x, float y, int pointer, int button);

        /** tap */
        boolean b(float x, float y, int count, int button);

        /** longPress */
        boolean a(float x, float y);

        /** fling */
        boolean a(float velocityX, float velocityY, int button);

        /** pan */
        boolean a(float x, float y, float deltaX, float deltaY);

        /** panStop */
        boolean c(float x, float y, int pointer, int button);

        /** zoom */
        boolean b(float initialDistance, float distance);

        /** pinch */
        boolean a(com.badlogic.gdx.math.i initialPointer1, com.badlogic.gdx.math.i initialPointer2,
                com.badlogic.gdx.math.i pointer1, com.badlogic.gdx.math.i pointer2);
    }

    private final a_2 listener;
    private boolean panning;
    private float lastX, lastY, velocityX, velocityY;
    private long lastTime;

    public a(a_2 listener) {
        this.listener = listener;
    }

    /** What the backend hands each touch event to. */
    public boolean touch(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        long time = event.getEventTime();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                panning = false;
                velocityX = velocityY = 0;
                lastX = x;
                lastY = y;
                lastTime = time;
                return listener.a(x, y, 0, 0);
            case MotionEvent.ACTION_MOVE:
                if (x == lastX && y == lastY) {
                    return false;
                }
                panning = true;
                if (time > lastTime) {
                    velocityX = (x - lastX) * 1000f / (time - lastTime);
                    velocityY = (y - lastY) * 1000f / (time - lastTime);
                }
                boolean handled = listener.a(x, y, x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                lastTime = time;
                return handled;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!panning) {
                    return false;
                }
                panning = false;
                return listener.c(x, y, 0, 0) || listener.a(velocityX, velocityY, 0);
            default:
                return false;
        }
    }
}
