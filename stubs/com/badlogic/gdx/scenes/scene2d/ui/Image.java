// Stand-in for libGDX's scene2d Image: an actor showing a texture, sized and turned; drawing is GL's
// part (nothing here).
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class Image extends com.badlogic.gdx.scenes.scene2d.Actor {
    final Texture texture;
    float width, height, rotation;

    public Image(Texture texture) {
        // Size starts at 0; libGDX sizes it to the texture.
        this.texture = texture;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setRotation(float degrees) {
        rotation = degrees;
    }

    public void draw(SpriteBatch batch, float parentAlpha) {
    }
}
