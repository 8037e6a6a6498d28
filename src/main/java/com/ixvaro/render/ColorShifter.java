/*
 * Produces 4x4 libGDX matrices that reorder the three color channels, either as one of six fixed
 * permutations or as an animated blend driven by frame time. Fixed permutations are built fresh
 * from unit channel vectors on each call. The animated mode instead updates one static matrix and
 * three static progress values, so all callers share a single cycle and receive the same Matrix4
 * instance, which later calls overwrite.
 */
package com.ixvaro.render;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

/**
 * A class to get Matrices for Channel Swapping
 */
public final class ColorShifter {
    private static Matrix4 sharedMatrix = new Matrix4();
    /**
     * Progress of the three animation legs; each rises from 0 until it passes 1 and then stays
     * there until all three reset together.
     */
    private static float rotationX = 0.0f;
    private static float rotationY = 0.0f;
    private static float rotationZ = 0.0f;

    private enum ColorChannel {
        Red(1.0f, 0.0f, 0.0f),
        Green(0.0f, 1.0f, 0.0f),
        Blue(0.0f, 0.0f, 1.0f);
        
        private float r;
        private float g;
        private float b;

        ColorChannel(float r, float g, float b) {
            this.r = r;
            this.g = g;
            this.b = b;
        }

        private float getRed() {
            return this.r;
        }

        private float getGreen() {
            return this.g;
        }

        private float getBlue() {
            return this.b;
        }
    }

    /**
     * color 0 to 5 chooses the row order, and 0 or any out-of-range value gives Red, Green, Blue.
     * For example, color 1 keeps the first row red and swaps the second and third. When isDynamic
     * is true, color is ignored and the shared animation advances by one frame.
     */
    public static Matrix4 getChannelSwapMatrix(int color, boolean isInversed, boolean isDynamic) {
        if (!isDynamic) {
            switch (color) {
                case 0:
                    return buildSwapMatrix(ColorChannel.Red, ColorChannel.Green, ColorChannel.Blue, 1.0f, isInversed);
                case 1:
                    return buildSwapMatrix(ColorChannel.Red, ColorChannel.Blue, ColorChannel.Green, 1.0f, isInversed);
                case 2:
                    return buildSwapMatrix(ColorChannel.Green, ColorChannel.Red, ColorChannel.Blue, 1.0f, isInversed);
                case 3:
                    return buildSwapMatrix(ColorChannel.Green, ColorChannel.Blue, ColorChannel.Red, 1.0f, isInversed);
                case 4:
                    return buildSwapMatrix(ColorChannel.Blue, ColorChannel.Red, ColorChannel.Green, 1.0f, isInversed);
                case 5:
                    return buildSwapMatrix(ColorChannel.Blue, ColorChannel.Green, ColorChannel.Red, 1.0f, isInversed);
                default:
                    return buildSwapMatrix(ColorChannel.Red, ColorChannel.Green, ColorChannel.Blue, 1.0f, isInversed);
            }
        }
        return nextRotationMatrix(isInversed);
    }

    private static Matrix4 buildSwapMatrix(ColorChannel x, ColorChannel y, ColorChannel z, float alpha, boolean isInversed) {
        float xA;
        float yA;
        float zA;
        Vector3 xV = new Vector3();
        Vector3 yV = new Vector3();
        Vector3 zV = new Vector3();
        xV.x = x.getRed();
        xV.y = x.getGreen();
        xV.z = x.getBlue();
        yV.x = y.getRed();
        yV.y = y.getGreen();
        yV.z = y.getBlue();
        zV.x = z.getRed();
        zV.y = z.getGreen();
        zV.z = z.getBlue();
        // Inversion negates all nine channel entries and puts 1 in the first three slots of the
        // fourth row, so identity order becomes -1 on the diagonal with a fourth row of (1, 1, 1,
        // alpha).
        if (isInversed) {
            xV.x *= -1.0f;
            xV.y *= -1.0f;
            xV.z *= -1.0f;
            yV.x *= -1.0f;
            yV.y *= -1.0f;
            yV.z *= -1.0f;
            zV.x *= -1.0f;
            zV.y *= -1.0f;
            zV.z *= -1.0f;
            xA = 1.0f;
            yA = 1.0f;
            zA = 1.0f;
        } else {
            xA = 0.0f;
            yA = 0.0f;
            zA = 0.0f;
        }
        // Matrix4 reads the array column-major, so rows 0 to 2 of the result are the x, y and z
        // channel vectors and row 3 is (xA, yA, zA, alpha).
        float[] matrix = {xV.x, yV.x, zV.x, xA, xV.y, yV.y, zV.y, yA, xV.z, yV.z, zV.z, zA, 0.0f, 0.0f, 0.0f, alpha};
        return new Matrix4(matrix);
    }

    private static Matrix4 nextRotationMatrix(boolean isInversed) {
        // Progress grows by deltaTime / 6.3 per call, so each leg lasts about 6.3 seconds of frame
        // time; at 60 fps a step is about 0.0026 and a leg takes about 378 frames.
        float rotationSpeed = 6.3f;
        if (isInversed) {
            // These arrays are the negated blends of the non-inverted branch with ones in the
            // fourth row, the same inversion buildSwapMatrix applies.
            float[] redChannel = {rotationX - 1.0f, 0.0f, -rotationX, 1.0f, -rotationX, rotationX - 1.0f, 0.0f, 1.0f, 0.0f, -rotationX, rotationX - 1.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f};
            float[] greenChannel = {0.0f, -rotationY, rotationY - 1.0f, 1.0f, rotationY - 1.0f, 0.0f, -rotationY, 1.0f, -rotationY, rotationY - 1.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f};
            float[] blueChannel = {-rotationZ, rotationZ - 1.0f, 0.0f, 1.0f, 0.0f, -rotationZ, rotationZ - 1.0f, 1.0f, rotationZ - 1.0f, 0.0f, -rotationZ, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f};
            // The arrays are built before the increment, so a matrix always uses a progress value
            // of at most 1. The call that finds all three above 1 only resets them and returns the
            // previous matrix unchanged.
            if (rotationX <= 1.0f) {
                sharedMatrix.set(redChannel);
                rotationX += Gdx.graphics.getDeltaTime() / rotationSpeed;
            } else if (rotationY <= 1.0f) {
                sharedMatrix.set(greenChannel);
                rotationY += Gdx.graphics.getDeltaTime() / rotationSpeed;
            } else if (rotationZ <= 1.0f) {
                sharedMatrix.set(blueChannel);
                rotationZ += Gdx.graphics.getDeltaTime() / rotationSpeed;
            } else {
                rotationX = 0.0f;
                rotationY = 0.0f;
                rotationZ = 0.0f;
            }
        } else {
            // Each leg blends linearly between two permutations: red runs from identity at 0 to
            // the order green starts from, and blue ends at identity again. The cycle is therefore
            // continuous and lasts about 19 seconds.
            float[] redChannel2 = {1.0f - rotationX, 0.0f, rotationX, 0.0f, rotationX, 1.0f - rotationX, 0.0f, 0.0f, 0.0f, rotationX, 1.0f - rotationX, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f};
            float[] greenChannel2 = {0.0f, rotationY, 1.0f - rotationY, 0.0f, 1.0f - rotationY, 0.0f, rotationY, 0.0f, rotationY, 1.0f - rotationY, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f};
            float[] blueChannel2 = {rotationZ, 1.0f - rotationZ, 0.0f, 0.0f, 0.0f, rotationZ, 1.0f - rotationZ, 0.0f, 1.0f - rotationZ, 0.0f, rotationZ, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f};
            if (rotationX <= 1.0f) {
                sharedMatrix.set(redChannel2);
                rotationX += Gdx.graphics.getDeltaTime() / rotationSpeed;
            } else if (rotationY <= 1.0f) {
                sharedMatrix.set(greenChannel2);
                rotationY += Gdx.graphics.getDeltaTime() / rotationSpeed;
            } else if (rotationZ <= 1.0f) {
                sharedMatrix.set(blueChannel2);
                rotationZ += Gdx.graphics.getDeltaTime() / rotationSpeed;
            } else {
                rotationX = 0.0f;
                rotationY = 0.0f;
                rotationZ = 0.0f;
            }
        }
        return sharedMatrix;
    }
}
