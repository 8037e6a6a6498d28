// Stand-in for libGDX's Input: the accelerometer's last reading and the input processor, set by the
// backend.
package com.badlogic.gdx;

public class Input {
    public float accelX, accelY;
    public com.badlogic.gdx.input.GestureDetector processor;

    public float getAccelerometerX() {
        return accelX;
    }

    public float getAccelerometerY() {
        return accelY;
    }

    public void setInputProcessor(com.badlogic.gdx.input.GestureDetector processor) {
        this.processor = processor;
    }
}
