// Stand-in for libGDX's Vector3, with its fields under the obfuscated names a, b, c (x, y, z).
package com.badlogic.gdx.math;

public class Vector3 {
    public float a, b, c;

    public Vector3() {
    }

    public Vector3(float x, float y, float z) {
        a(x, y, z);
    }

    /** set */
    public Vector3 a(float x, float y, float z) {
        a = x;
        b = y;
        c = z;
        return this;
    }

    /** add */
    public Vector3 b(float x, float y, float z) {
        return a(a + x, b + y, c + z);
    }

    /** squared distance */
    public float d(float x, float y, float z) {
        return (x - a) * (x - a) + (y - b) * (y - b) + (z - c) * (z - c);
    }
}
