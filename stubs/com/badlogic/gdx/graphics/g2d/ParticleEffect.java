// Stand-in for libGDX's ParticleEffect. Its effect file is plain "key=value" lines: image (a file in
// the images dir, loaded as a texture, so a missing one fails) and duration (seconds one effect runs).
// Drawing advances the effect's time (the drawing itself is GL's part); it is complete after duration.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ParticleEffect {
    Texture image;
    float duration, elapsed, x, y;

    public ParticleEffect() {
    }

    ParticleEffect(ParticleEffect prototype) {
        image = prototype.image;
        duration = prototype.duration;
    }

    public void load(com.badlogic.gdx.files.FileHandle effectFile, com.badlogic.gdx.files.FileHandle imagesDir) {
        Properties effect = new Properties();
        try (InputStream in = effectFile.read()) {
            effect.load(in);
        } catch (IOException e) {
            throw new GdxRuntimeException("Couldn't load " + effectFile.path, e);
        }
        duration = Float.parseFloat(effect.getProperty("duration"));
        image = new Texture(imagesDir.child(effect.getProperty("image")));
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void draw(SpriteBatch batch, float delta) {
        elapsed += delta;
    }

    public boolean isComplete() {
        return elapsed >= duration;
    }

    /** disposes the image it loaded */
    public void dispose() {
        // Pooled copies share this image, so disposing one disposes all; libGDX copies own no
        // textures.
        image.dispose();
    }
}
