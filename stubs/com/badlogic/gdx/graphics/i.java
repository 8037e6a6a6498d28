// Stand-in for libGDX's Pixmap under its obfuscated name graphics.i: a blank image of a size.
package com.badlogic.gdx.graphics;

public class i {
    /** Format */
    public enum b { RGB565, RGBA4444 }

    final int width, height;
    final b format;

    public i(int width, int height, b format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }
}
