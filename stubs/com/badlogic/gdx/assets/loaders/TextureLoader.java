// Stand-in for libGDX's TextureLoader: only its parameters are named here.
package com.badlogic.gdx.assets.loaders;

import com.badlogic.gdx.graphics.Texture;

public class TextureLoader {
    public static class TextureParameter {
        public Texture.TextureFilter minFilter, magFilter;
    }
}
