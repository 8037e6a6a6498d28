// Stand-in for libGDX's MathUtils: random(n) is a random int 0..n-1 here, as the renderer reads it.
package com.badlogic.gdx.math;

import java.util.Random;

public class MathUtils {
    private static final Random random = new Random();

    public static int random(int n) {
        // libGDX's random(n) includes n and gives 0 for n 0; nextInt(0) throws.
        return random.nextInt(n);
    }
}
