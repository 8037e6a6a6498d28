// Stand-in for libGDX's SpriteBatch under its obfuscated name g2d.k.
package com.badlogic.gdx.graphics.g2d;

public class k extends SpriteBatch {
}
