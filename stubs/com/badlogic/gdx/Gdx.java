// Stand-in for libGDX's Gdx (engine globals; libGDX is not served in a form this code calls): the
// backend (backends.android) points these at the running service's parts.
package com.badlogic.gdx;

import com.badlogic.gdx.graphics.GL20;

public class Gdx {
    public static Graphics graphics;
    public static Audio audio;
    public static Input input;
    public static Files files;
    public static GL20 gl;
    /** GL30: none here, so it stays null. */
    public static GL20 gl30;
}
