// Stand-in for libGDX's Sound: opens its file, so a missing one fails; playing it is
// the device's part (nothing to hear here).
package com.badlogic.gdx.audio;

import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.IOException;
import java.io.InputStream;

public class Sound {
    public Sound(com.badlogic.gdx.files.FileHandle file) {
        try (InputStream in = file.read()) {
            in.read();
        } catch (IOException e) {
            throw new GdxRuntimeException("Couldn't load sound " + file.path, e);
        }
    }

    /**
     * Returns nothing here; libGDX's play returns the instance's id.
     */
    public void play() {
    }

    public void dispose() {
    }
}
