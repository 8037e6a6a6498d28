// Stand-in for libGDX's Pixmap: a blank image of a size, and the formats frame buffers name.
package com.badlogic.gdx.graphics;

/**
 * Not Disposable here, unlike libGDX's Pixmap, which frees native memory on dispose.
 */
public class Pixmap {
    public enum Format { RGB565, RGBA4444 }

    final int width, height;
    final Format format;

    public Pixmap(int width, int height, Format format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }
}
