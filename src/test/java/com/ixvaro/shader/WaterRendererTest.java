/*
 * Checks WaterRenderer's height grid under Robolectric. Each test builds a renderer with water()
 * and reads its public heights and prevHeights arrays: the first checks where spawned drops land
 * and how deep they go, and the second checks one simulation step from seeded arrays.
 */
package com.ixvaro.shader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Matrix4;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WaterRendererTest {

    /** A 320x480 screen at grid scale 30: 10 by 16 cells. */
    private static WaterRenderer water() {
        Gdx.graphics = new Graphics();
        Gdx.graphics.width = 320;
        Gdx.graphics.height = 480;
        WaterRenderer w = new WaterRenderer();
        w.setTexture(new Texture(new Pixmap(64, 64, Pixmap.Format.RGB565)));
        w.resize(64, 64, new Matrix4());
        return w;
    }

    @Test
    public void dropsStayOnTheGridAndWithin60() {
        WaterRenderer w = water();
        // Each point is spawned three times, so a depth of -60 shows that repeated drops do not
        // add up to -180. The point (-500, 9000) lies off the screen and must not throw.
        for (int n = 0; n < 3; n++) {
            w.spawn(0, 0);
            w.spawn(319, 479);
            w.spawn(-500, 9000);
            w.spawn(150, 240);
        }
        assertEquals(-60, w.heights[0][0], 0);
        assertTrue(w.heights[9][15] < 0);
        // (150, 240) is cell (5, 8) at 30 pixels a cell, and the drop reaches (4, 8) but not (3,
        // 8) or (7, 8).
        assertEquals(-60, w.heights[5][8], 0);
        assertEquals(-60, w.heights[4][8], 0);
        assertEquals(0, w.heights[3][8], 1e-3);
        assertEquals(0, w.heights[7][8], 0);
    }

    @Test
    public void aStepCapsPeaksAndOnlyDampsTheBorder() {
        WaterRenderer w = water();
        w.update(0, 0, 0.01f); // the first frame's random drop, no step yet
        for (int x = 0; x <= 10; x++) {
            Arrays.fill(w.heights[x], 0);
            Arrays.fill(w.prevHeights[x], 0);
        }
        w.prevHeights[4][8] = w.prevHeights[6][8] = w.prevHeights[5][7] = w.prevHeights[5][9] = 40;
        w.heights[0][5] = 50;
        // Together with the first 0.01 s this makes 0.04 s, which holds one 1/32 s step (0.03125)
        // but not two.
        w.update(0, 0, 0.03f); // one step of 1/32 s; the newest goes to prevHeights
        assertEquals(10 * 0.86f, w.prevHeights[5][8], 1e-4);
        assertEquals(50 * 0.86f, w.prevHeights[0][5], 1e-4);
    }
}
