// Stand-in for libGDX's SpriteBatch: keeps its projection; drawing is GL's part (nothing here).
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Disposable;

public class SpriteBatch implements Disposable {
    /**
     * Identity here; libGDX starts with a screen-size ortho.
     */
    private final Matrix4 projection = new Matrix4();

    public void begin() {
    }

    public void end() {
    }

    /** draw a texture at x, y, w by h */
    public void draw(com.badlogic.gdx.graphics.Texture texture, float x, float y, float width, float height) {
    }

    /** draw a region at x, y, w by h */
    public void draw(TextureRegion region, float x, float y, float width, float height) {
    }

    public Matrix4 getProjectionMatrix() {
        return projection;
    }

    @Override
    public void dispose() {
    }
}
