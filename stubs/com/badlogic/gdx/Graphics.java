// Stand-in for libGDX's Graphics: the surface's size and the last frame's time, set by the backend.
package com.badlogic.gdx;

public class Graphics {
    public int width, height;
    public float deltaTime;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getDeltaTime() {
        return deltaTime;
    }
}
