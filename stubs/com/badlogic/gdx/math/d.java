// Stand-in for libGDX's MathUtils (obfuscated math.d): a(n) is a random int 0..n-1.
package com.badlogic.gdx.math;

import java.util.Random;

public class d {
    private static final Random random = new Random();

    public static int a(int n) {
        return random.nextInt(n);
    }
}
