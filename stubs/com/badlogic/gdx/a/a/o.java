// Stand-in for libGDX's TextureLoader (obfuscated a.a.o): only its parameters, o.b, are named here.
package com.badlogic.gdx.a.a;

import com.badlogic.gdx.graphics.Texture;

public class o {
    /** TextureParameter: f minification, g magnification filter */
    public static class b {
        public Texture.TextureFilter f, g;
    }
}
