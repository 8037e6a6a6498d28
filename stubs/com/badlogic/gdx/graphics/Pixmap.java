// Stand-in for libGDX's Pixmap: only its formats are named here (by frame buffers).
package com.badlogic.gdx.graphics;

public class Pixmap {
    public enum Format { RGB565, RGBA4444 }
}
