// Stand-in for libGDX's Texture: knows its size and whether it was disposed (libGDX then drops its GL
// handle); binding is GL's part (nothing here).
package com.badlogic.gdx.graphics;

public class Texture {
    protected int width, height;
    public boolean disposed;

    public void bind(int unit) {
    }

    public void dispose() {
        disposed = true;
    }
}
