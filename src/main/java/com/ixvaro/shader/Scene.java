/*
 * Contract for a scene that is updated each frame, can spawn something at a point, and can be
 * resized.
 */
package com.ixvaro.shader;

import com.badlogic.gdx.math.Matrix4;

public interface Scene {

    void update(final float x, final float y, final float delta);

    void spawn(final float x, final float y);

    void resize(int width, int height, Matrix4 viewMatrix);
}
