// Stand-in for libGDX's GestureDetector and its GestureListener: the first pointer's
// down, drags and up become touchDown, pan (x, y, dx, dy), and on release after a pan, panStop and
// fling with the last drag's velocity in px/s.
package com.badlogic.gdx.input;

import android.view.MotionEvent;

import com.badlogic.gdx.math.Vector2;

public class GestureDetector {
    public interface GestureListener {
        boolean touchDown(float x, float y, int pointer, int button);

        boolean tap(float x, float y, int count, int button);

        boolean longPress(float x, float y);

        boolean fling(float velocityX, float velocityY, int button);

        boolean pan(float x, float y, float deltaX, float deltaY);

        boolean panStop(float x, float y, int pointer, int button);

        boolean zoom(float initialDistance, float distance);

        boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2);
    }

    private final GestureListener listener;
    private boolean panning;
    private float lastX, lastY, velocityX, velocityY;
    private long lastTime;

    public GestureDetector(GestureListener listener) {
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
                return listener.touchDown(x, y, 0, 0);
            case MotionEvent.ACTION_MOVE:
                // Any change of position starts a pan here, while libGDX waits until the pointer
                // leaves its tap square.
                if (x == lastX && y == lastY) {
                    return false;
                }
                panning = true;
                if (time > lastTime) {
                    velocityX = (x - lastX) * 1000f / (time - lastTime);
                    velocityY = (y - lastY) * 1000f / (time - lastTime);
                }
                boolean handled = listener.pan(x, y, x - lastX, y - lastY);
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
                // Because of the short-circuit, fling runs only when panStop returns false.
                return listener.panStop(x, y, 0, 0) || listener.fling(velocityX, velocityY, 0);
            default:
                return false;
        }
    }
}
