// Stand-in for libGDX's Interpolation (obfuscated math.c): q eases in and out (smoothstep).
package com.badlogic.gdx.math;

public abstract class c {
    public static final c q = new c() {
        @Override
        public float a(float t) {
            return t * t * (3 - 2 * t);
        }
    };

    /** apply: 0..1 to 0..1 */
    public abstract float a(float alpha);
}
