// Stand-in for libGDX's Gdx (engine globals; libGDX is not served in a form this code calls): the
// backend (backends.android) points these at the running service's parts.
package com.badlogic.gdx;

import com.badlogic.gdx.graphics.GL20;

public class Gdx {
    public static Graphics b, graphics;
    public static Audio c;
    public static Input d;
    public static Files e, files;
    public static GL20 g;
    /** GL30: none here, so it stays null. */
    public static GL20 i;
}
