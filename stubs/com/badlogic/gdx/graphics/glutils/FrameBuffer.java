// Stand-in for libGDX's FrameBuffer: no GL here, so drawing into it does nothing; its colour texture
// has the buffer's size.
package com.badlogic.gdx.graphics.glutils;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Disposable;

public class FrameBuffer implements Disposable {
    private final Texture texture;

    /**
     * hasDepth is ignored; libGDX adds a depth buffer.
     */
    public FrameBuffer(Pixmap.Format format, int width, int height, boolean hasDepth) {
        texture = new Texture(new Pixmap(width, height, format));
    }

    public void begin() {
    }

    public void end() {
    }

    public Texture getColorBufferTexture() {
        return texture;
    }

    @Override
    public void dispose() {
        texture.dispose();
    }
}
