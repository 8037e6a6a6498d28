// Stand-in for libGDX's Texture: knows its size; binding and disposing are GL's part (nothing here).
package com.badlogic.gdx.graphics;

public class Texture {
    protected int width, height;

    public void bind(int unit) {
    }

    public void dispose() {
    }
}
