// Stand-in for libGDX's GL20: there is no GL here, so every call does nothing.
package com.badlogic.gdx.graphics;

import java.nio.Buffer;

/**
 * libGDX's GL20 is an interface that the backend implements; here it is a concrete class whose
 * methods have empty bodies.
 */
public class GL20 {
    public static final int GL_POINTS = 0;
    public static final int GL_TRIANGLES = 4;
    public static final int GL_SRC_ALPHA = 0x0302;
    public static final int GL_ONE_MINUS_SRC_ALPHA = 0x0303;
    public static final int GL_BLEND = 0x0BE2;
    public static final int GL_FLOAT = 0x1406;
    public static final int GL_COLOR_BUFFER_BIT = 0x4000;

    public void glEnable(int cap) {
    }

    public void glCullFace(int mode) {
    }

    public void glViewport(int x, int y, int width, int height) {
    }

    public void glClearColor(float red, float green, float blue, float alpha) {
    }

    public void glClear(int mask) {
    }

    public void glBlendFunc(int sfactor, int dfactor) {
    }

    public void glEnableVertexAttribArray(int index) {
    }

    public void glDisableVertexAttribArray(int index) {
    }

    public void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, Buffer ptr) {
    }

    public void glDrawArrays(int mode, int first, int count) {
    }
}
