// Stand-in for libGDX's Sound (obfuscated b.b): opens its file, so a missing one fails; playing it is
// the device's part (nothing to hear here).
package com.badlogic.gdx.b;

import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.IOException;
import java.io.InputStream;

public class b {
    public b(com.badlogic.gdx.c.a file) {
        try (InputStream in = file.read()) {
            in.read();
        } catch (IOException e) {
            throw new GdxRuntimeException("Couldn't load sound " + file.path, e);
        }
    }

    /** play */
    public void a() {
    }

    /** dispose */
    public void c() {
    }
}
