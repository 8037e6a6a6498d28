// Stand-in for libGDX's Interpolation: smooth eases in and out (smoothstep).
package com.badlogic.gdx.math;

public abstract class Interpolation {
    public static final Interpolation smooth = new Interpolation() {
        @Override
        public float apply(float t) {
            return t * t * (3 - 2 * t);
        }
    };

    /** 0..1 to 0..1 */
    public abstract float apply(float alpha);
}
