// Stand-in for libGDX's TextureRegion: a rectangle of a texture.
package com.badlogic.gdx.graphics.g2d;

public class TextureRegion {
    public final com.badlogic.gdx.graphics.Texture texture;
    public final int x, y, width, height;

    public TextureRegion(com.badlogic.gdx.graphics.Texture texture, int x, int y, int width, int height) {
        this.texture = texture;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
