package com.ixvaro.render;

import android.content.Context;

import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An asset read past its first skip bytes: the app's assets carry a prefix before the file.
 */
public class TextureSource extends com.badlogic.gdx.files.FileHandle {
    private final int skip;

    public TextureSource(String path, Context context, int skip) {
        super(path, context, false);
        this.skip = skip;
    }

    @Override
    public InputStream read() {
        // Buffered once so that the returned stream is the one the prefix was skipped on. A skip
        // of 0 or less skips nothing.
        InputStream in = new BufferedInputStream(super.read());
        try {
            new DataInputStream(in).skipBytes(skip);
        } catch (IOException e) {
            throw new GdxRuntimeException("Couldn't read " + path, e);
        }
        return in;
    }
}
