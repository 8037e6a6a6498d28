// Stand-in for libGDX's Audio: makes sounds from files.
package com.badlogic.gdx;

public class Audio {
    /** new sound */
    public com.badlogic.gdx.b.b a(com.badlogic.gdx.c.a file) {
        return new com.badlogic.gdx.b.b(file);
    }
}
