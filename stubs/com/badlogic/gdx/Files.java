// Stand-in for libGDX's Files: internal files are the app's assets, local ones its files dir.
package com.badlogic.gdx;

import android.content.Context;

public class Files {
    private final Context context;

    public Files(Context context) {
        this.context = context;
    }

    /** internal */
    public com.badlogic.gdx.c.a b(String path) {
        return new com.badlogic.gdx.c.a(path, context, false);
    }

    /** local */
    public com.badlogic.gdx.c.a c(String path) {
        return new com.badlogic.gdx.c.a(path, context, true);
    }
}
