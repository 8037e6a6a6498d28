// Stand-in for libGDX's Gdx under its obfuscated name e_2: the same globals.
package com.badlogic.gdx;

public class e_2 extends Gdx {
}
