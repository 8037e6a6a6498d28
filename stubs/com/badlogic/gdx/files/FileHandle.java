// Stand-in for libGDX's FileHandle: a path in the app's assets (internal) or its
// files dir (local), read as a stream.
package com.badlogic.gdx.files;

import android.content.Context;

import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileHandle {
    public final String path;
    protected final Context context;
    protected final boolean local;

    public FileHandle(String path, Context context, boolean local) {
        this.path = path;
        this.context = context;
        this.local = local;
    }

    public FileHandle child(String name) {
        return new FileHandle(path + "/" + name, context, local);
    }

    public InputStream read() {
        try {
            return local ? new FileInputStream(new File(context.getFilesDir(), path)) : context.getAssets().open(path);
        } catch (IOException e) {
            throw new GdxRuntimeException("Couldn't open " + path, e);
        }
    }
}
