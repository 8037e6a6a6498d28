// Stand-in for libGDX's Texture: from a pixmap, the pixmap's size; from a file, the image's real size,
// read from the file's stream (BitmapFactory bounds), so a missing or unreadable file fails. It knows
// whether it was disposed (libGDX then drops its GL handle); binding is GL's part (nothing here).
package com.badlogic.gdx.graphics;

import android.graphics.BitmapFactory;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.IOException;
import java.io.InputStream;

public class Texture {
    public enum TextureFilter { Nearest, Linear }

    /** The manager managed textures would be reloaded through after a lost GL context (none here). */
    static AssetManager assetManager;
    protected int width, height;
    public boolean disposed;
    TextureFilter minFilter = TextureFilter.Nearest, magFilter = TextureFilter.Nearest;

    public Texture(Pixmap pixmap) {
        width = pixmap.width;
        height = pixmap.height;
    }

    public Texture(FileHandle file) {
        // Only the bounds are decoded: a readable header with broken pixels loads here, where
        // libGDX's full decode throws.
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

    public static void setAssetManager(AssetManager manager) {
        assetManager = manager;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setFilter(TextureFilter min, TextureFilter mag) {
        minFilter = min;
        magFilter = mag;
    }

    public void bind() {
        bind(0);
    }

    public void bind(int unit) {
    }

    public void dispose() {
        disposed = true;
    }
}
