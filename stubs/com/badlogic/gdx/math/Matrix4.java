// Stand-in for libGDX's Matrix4: 16 values, column-major; set from an array or to a 2D orthographic
// projection.
package com.badlogic.gdx.math;

public class Matrix4 {
    public final float[] val = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};

    public Matrix4() {
    }

    public Matrix4(float[] values) {
        set(values);
    }

    public Matrix4 set(float[] values) {
        System.arraycopy(values, 0, val, 0, 16);
        return this;
    }

    /** x..x+width, y..y+height, near 0, far 1 */
    public Matrix4 setToOrtho2D(float x, float y, float width, float height) {
        return set(new float[] {2 / width, 0, 0, 0, 0, 2 / height, 0, 0, 0, 0, -2, 0,
            -(2 * x + width) / width, -(2 * y + height) / height, -1, 1});
    }
}
