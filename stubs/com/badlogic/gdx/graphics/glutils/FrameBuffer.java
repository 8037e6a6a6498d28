// Stand-in for libGDX's FrameBuffer: no GL here, so drawing into it does nothing; its colour texture
// has the buffer's size.
package com.badlogic.gdx.graphics.glutils;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.i;
import com.badlogic.gdx.graphics.k;
import com.badlogic.gdx.utils.Disposable;

public class FrameBuffer implements Disposable {
    private final k texture;

    public FrameBuffer(Pixmap.Format format, int width, int height, boolean hasDepth) {
        texture = new k(new i(width, height, i.b.valueOf(format.name())));
    }

    /** begin */
    public void f() {
    }

    /** end */
    public void h() {
    }

    /** the colour texture */
    public Texture i() {
        return texture;
    }

    public Texture getColorBufferTexture() {
        return texture;
    }

    @Override
    public void dispose() {
        texture.dispose();
    }
}
