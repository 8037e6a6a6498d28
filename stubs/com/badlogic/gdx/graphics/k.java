// Stand-in for libGDX's Texture under its obfuscated name graphics.k: from a pixmap, the pixmap's
// size; from a file, the image's real size, read from the file's stream (BitmapFactory bounds), so a
// missing or unreadable file fails.
package com.badlogic.gdx.graphics;

import android.graphics.BitmapFactory;

import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.IOException;
import java.io.InputStream;

public class k extends Texture {
    /** TextureFilter */
    public enum a { Nearest, Linear }

    /** The manager managed textures would be reloaded through after a lost GL context (none here). */
    static com.badlogic.gdx.a.e assetManager;
    a minFilter = a.Nearest, magFilter = a.Nearest;

    public k(i pixmap) {
        width = pixmap.width;
        height = pixmap.height;
    }

    public k(com.badlogic.gdx.files.FileHandle file) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = file.read()) {
            BitmapFactory.decodeStream(in, null, bounds);
        } catch (IOException e) {
            throw new GdxRuntimeException("Couldn't load file: " + file.path, e);
        }
        if (bounds.outWidth <= 0) {
            throw new GdxRuntimeException("Couldn't load file: " + file.path);
        }
        width = bounds.outWidth;
        height = bounds.outHeight;
    }

    public static void a(com.badlogic.gdx.a.e manager) {
        assetManager = manager;
    }

    public int e() {
        return width;
    }

    public int f() {
        return height;
    }

    /** setFilter */
    public void a(a min, a mag) {
        minFilter = min;
        magFilter = mag;
    }

    public void a(int unit) {
        bind(unit);
    }

    public void h() {
        bind(0);
    }

    public void c() {
        dispose();
    }
}
