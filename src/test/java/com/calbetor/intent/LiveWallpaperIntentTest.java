/*
 * Drives the live wallpaper service under Robolectric on a 320x480 screen and reads the renderer's
 * private state by reflection. Each test starts the service with a picture saved into the app's
 * files, shows an engine, then feeds touches, sensor events, new pictures or flings and checks the
 * scroller position, snap positions, ripple heights, particles and texture size.
 */
package com.calbetor.intent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.badlogic.gdx.utils.Array;
import com.ixvaro.g3free.Host;
import com.ixvaro.shader.GridMesh;
import com.ixvaro.shader.ParticleScene;
import com.quametor.AppPrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-mdpi")
public class LiveWallpaperIntentTest {
    private LiveWallpaperIntent service;
    private WallpaperService.Engine engine;

    /**
     * Writes a blank picture of the given size into the app's files under name, through
     * saveBitmap's JPEG path.
     */
    private static void save(String name, int width, int height) {
        AppPrefsUtils.saveBitmap(Host.context(), Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565), name);
    }

    /**
     * getDeclaredField sees only fields declared on c itself, so c must be the declaring class,
     * not a subclass of it.
     */
    private static Object get(Object o, Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Started as SetWallpaperActivity starts it: a 1600x480 picture saved as temp.jpg. */
    private ScrollWallpaperRenderer start() throws Exception {
        save("temp.jpg", 1600, 480);
        service = Host.startWallpaper(LiveWallpaperIntent.class, new Intent().putExtra("picName", "temp.jpg"));
        engine = Host.showEngine(service);
        return (ScrollWallpaperRenderer) get(service, LiveWallpaperIntent.class, "wallpaperPicture");
    }

    /**
     * Every event lies on row 240, the vertical middle of the 480-pixel screen, with the down time
     * fixed at 0.
     */
    private void touch(int action, long ms, float x) {
        engine.onTouchEvent(MotionEvent.obtain(0, ms, action, x, 240, 0));
    }

    @Test
    public void picturePansSnapsRipplesAndTilts() throws Exception {
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(Host.context().getSystemService(SensorManager.class)).addSensor(accelerometer);
        ScrollWallpaperRenderer r = start();
        assertEquals(1600, r.texture.getWidth());
        assertEquals(480, r.fitHeight, 0);

        touch(MotionEvent.ACTION_DOWN, 0, 200);
        // 200 unzoomed is 194.8, cell 21.9 of 30*320/1080 px; row 240 is cell 27
        assertEquals(-60, ((float[][]) get(r.scene, GridMesh.class, "heights"))[22][27], 0.5);
        touch(MotionEvent.ACTION_MOVE, 10, 150);
        touch(MotionEvent.ACTION_MOVE, 20, 100);
        // Dragging left moves the scroller to negative positions, and each of the two moves adds
        // one particle.
        assertEquals(-50, r.scroller.getX(), 0);
        Array<?> particles = (Array<?>) get(r.overlay, ParticleScene.class, "items");
        assertEquals(2, particles.size);
        touch(MotionEvent.ACTION_UP, 30, 100);
        shadowOf(Host.context().getSystemService(SensorManager.class)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {5, 0, 0}).build());
        Host.idleFor(1000);

        // After the release and a second of idling, the scroller rests on the snap position -145,
        // the particles are gone and the ripple has changed column 24 too.
        assertEquals(-145, r.scroller.getX(), 0);
        assertEquals(0, particles.size);
        assertTrue(((float[][]) get(r.scene, GridMesh.class, "heights"))[24][27] != 0);
        // An accelerometer x value of 5 gives a horizontal parallax of about 60.
        assertEquals(60, r.parallaxX, 1);
    }

    @Test
    public void withNoPictureItShowsABlankOne() throws Exception {
        ScrollWallpaperRenderer.texturePath = ""; // a new process: no picture handed over yet
        service = Host.startWallpaper(LiveWallpaperIntent.class, null);
        Host.showEngine(service);
        ScrollWallpaperRenderer r = (ScrollWallpaperRenderer) get(service, LiveWallpaperIntent.class, "wallpaperPicture");
        assertEquals(256, r.texture.getWidth());
        assertEquals(256, r.texture.getHeight());
    }

    @Test
    public void snapPositionsOddAroundZeroAndNoneForANarrowPicture() throws Exception {
        ScrollWallpaperRenderer r = start();
        // Nine positions 145 apart, symmetric around 0, for the 1600-wide picture.
        assertArrayEquals(new int[] {-580, -435, -290, -145, 0, 145, 290, 435, 580}, r.snapPositions);
        save("narrow.jpg", 300, 600);
        service.onStartCommand(new Intent().putExtra("picName", "narrow.jpg"), 0, 2);
        // A picture handed over through onStartCommand replaces the texture only once the surface
        // changes.
        assertEquals(1600, r.texture.getWidth());
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 320, 480);
        assertEquals(300, r.texture.getWidth());
        // The 300-wide picture gets no snapping.
        assertFalse(r.snapEnabled);
    }

    @Test
    public void fastReleaseGoesOnAndSlowToTheNearer() throws Exception {
        ScrollWallpaperRenderer r = start();
        // Each case is start position, fling velocity and expected rest: a fast fling (2000) goes
        // on to the next position in its direction, 100 to 145 or to 0, while a slow one (1000)
        // settles on the nearer position, 60 to 0 and 80 to 145, the midpoint being 72.5; at the
        // ends, 580 and -580 stay where they are.
        float[][] cases = {{100, 2000, 145}, {100, -2000, 0}, {60, 1000, 0}, {80, -1000, 145},
            {580, 2000, 580}, {-580, -2000, -580}};
        for (float[] c : cases) {
            r.scroller.setPosition(c[0], 0);
            r.fling(c[1], 0, 0);
            // Acts for ten seconds so the scroller has reached its target before the check.
            r.scroller.act(10f);
            assertEquals(c[2], r.scroller.getX(), 0);
        }
    }
}
