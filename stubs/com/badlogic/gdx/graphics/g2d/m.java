// Stand-in for libGDX's TextureRegion (obfuscated g2d.m): a rectangle of a texture.
package com.badlogic.gdx.graphics.g2d;

public class m {
    public final com.badlogic.gdx.graphics.k texture;
    public final int x, y, width, height;

    public m(com.badlogic.gdx.graphics.k texture, int x, int y, int width, int height) {
        this.texture = texture;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
