// Stand-in for libGDX's SpriteBatch: keeps its projection; drawing is GL's part (nothing here).
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Disposable;

public class SpriteBatch implements Disposable {
    private final Matrix4 projection = new Matrix4();

    /** begin */
    public void f() {
    }

    /** end */
    public void g() {
    }

    /** draw a texture at x, y, w by h */
    public void draw(com.badlogic.gdx.graphics.Texture texture, float x, float y, float width, float height) {
    }

    /** draw a region at x, y, w by h */
    public void draw(m region, float x, float y, float width, float height) {
    }

    /** the projection matrix */
    public Matrix4 i() {
        return projection;
    }

    @Override
    public void dispose() {
    }
}
