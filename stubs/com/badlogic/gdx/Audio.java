// Stand-in for libGDX's Audio: makes sounds from files.
package com.badlogic.gdx;

public class Audio {
    public com.badlogic.gdx.audio.Sound newSound(com.badlogic.gdx.files.FileHandle file) {
        return new com.badlogic.gdx.audio.Sound(file);
    }
}
