/*
 * Drives the LiveWallpaper service under Robolectric through Host. Each test writes default
 * preferences, starts the service and shows an engine with start, then feeds the engine touches,
 * accelerometer events and main-looper time, and reads the renderer's private state by reflection
 * with get. Sounds are observed by swapping Gdx.audio for a stub that records every played and
 * disposed file path. Some changed settings take effect on the next frame. Others are rebuilt only
 * when the engine hears a surface change again, so many tests call set and then resize, in that
 * order, before asserting.
 */
package com.ixvaro.alpha;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Array;
import com.ixvaro.g3free.Host;
import com.ixvaro.render.ColorShifter;
import com.ixvaro.shader.ItemEffect;
import com.ixvaro.shader.ShaderEffect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The main live wallpaper as the system runs it (default display 320x470, backgrounds 360x640). */
@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperTest {
    /**
     * Default preferences of the Robolectric application; start and set write the wallpaper's
     * settings here before or while it runs.
     */
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Host.context());
    /**
     * Paths of the sounds whose play() ran, in call order, filled by the stub Audio installed in
     * start.
     */
    final List<String> played = new ArrayList<>();
    /**
     * Paths of the sounds whose dispose() ran, so a test can see a sound let go after its setting
     * changes.
     */
    final List<String> released = new ArrayList<>();
    /**
     * A shadow accelerometer that start registers with the SensorManager; the tilt test sends its
     * events to whatever listeners the wallpaper registered.
     */
    final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    /**
     * The engine shown by the latest start; touch and resize both act on it.
     */
    WallpaperService.Engine engine;
    WallpaperRenderer r;

    /** Starts the wallpaper with the settings given as key, value pairs; sounds played are recorded. */
    WallpaperRenderer start(String... keyValues) throws Exception {
        // Arguments are read two at a time as key then value, so an odd count throws on the last
        // key. Preferences are written before the service exists, so the first engine already sees
        // them.
        for (int i = 0; i < keyValues.length; i += 2) set(keyValues[i], keyValues[i + 1]);
        shadowOf(Host.context().getSystemService(SensorManager.class)).addSensor(accelerometer);
        LiveWallpaper service = Host.startWallpaper(LiveWallpaper.class, null);
        // Gdx.audio is swapped after the service is created but before the engine is shown. Each
        // Sound it makes records file.path in played on play() and in released on dispose(), so
        // tests compare paths such as sound/drop1.ogg.
        Gdx.audio = new Audio() {
            @Override
            public Sound newSound(com.badlogic.gdx.files.FileHandle file) {
                return new Sound(file) {
                    @Override
                    public void play() {
                        played.add(file.path);
                    }

                    @Override
                    public void dispose() {
                        released.add(file.path);
                    }
                };
            }
        };
        // showEngine creates the engine, gives it a surface of the display size, makes it visible
        // and idles once; the renderer is then read from the service's runner.listener.
        engine = Host.showEngine(service);
        return r = (WallpaperRenderer) get(service, "runner.listener");
    }

    void set(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        // Only the exact strings true and false become booleans; numbers such as sizes and
        // quantities stay strings, and commit writes synchronously before the next frame reads
        // them.
        if (value.equals("true") || value.equals("false")) editor.putBoolean(key, Boolean.parseBoolean(value));
        else editor.putString(key, value);
        editor.commit();
    }

    void resize() {
        // Re-sends the current Gdx size as a surface change without altering it; the tests use it
        // as the trigger that rebuilds state after a setting changed.
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    void touch(int action, float x, float y, long time) {
        // Every event has down time 0 and the given event time, so a drag's speed comes only from
        // the times passed: 10 px over 100 ms settles back, while 20 px over 10 ms snaps on.
        engine.onTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
    }

    /** Reads a field path, e.g. "runner.listener", as the tests observe the renderers' own state. */
    public static Object get(Object o, String path) throws Exception {
        // Each dotted name is read in turn and its value becomes the object for the next, so
        // "runner.listener" reads the service's runner and then that object's listener.
        for (String name : path.split("\\.")) {
            Field f = null;
            // The search starts at the runtime class and climbs superclasses. A name no class
            // declares ends in getSuperclass returning null and a NullPointerException, so a wrong
            // path fails the test instead of yielding null.
            for (Class<?> c = o.getClass(); f == null; c = c.getSuperclass()) {
                try {
                    f = c.getDeclaredField(name);
                } catch (NoSuchFieldException e) {
                    // in a superclass
                }
            }
            // Needed because the fields read are private to the renderers and services.
            f.setAccessible(true);
            o = f.get(o);
        }
        return o;
    }

    boolean loaded(int id) throws Exception {
        // Asks the texture set's asset manager whether texture/aID.jpg has finished loading; ID is
        // a background number as written in settings_bg_iconselect_key.
        return ((AssetManager) get(r.textureSet, "assetManager")).isLoaded("texture/a" + id + ".jpg");
    }

    int advance() throws Exception {
        // Forcing slideTimer to 3 before a 20 ms idle makes the next frame switch slides; the
        // returned value is the slideshow's private mode after that switch.
        r.slideTimer = 3F;
        Host.idleFor(20);
        return (int) get(r.slideshow, "mode");
    }

    @Test
    public void chosenBackgroundsLoadAndTheSlideshowTakesTurns() throws Exception {
        // The ids arrive unsorted as 7,0,3 and the frame names come out sorted 0,3,7; of the nine
        // backgrounds only those three load, at 640 px high.
        start("settings_bg_iconselect_key", "7,0,3", "settings_slideshow_select", "multiple");
        assertArrayEquals(new String[] {"0", "3", "7"}, r.textureSet.frameNames);
        assertEquals(640, r.textureSet.textureHeight);
        for (int id = 0; id < 9; id++) assertEquals(id == 0 || id == 3 || id == 7, loaded(id));
        int[] modes = new int[5];
        // In multiple mode the mode steps 1,2,3,4 and wraps to 1. Starting on 0, the five switches
        // visit 3,7,0,3,7, so 7 is current. Fade then gives mode 0 and moves on to 0.
        for (int i = 0; i < 5; i++) modes[i] = advance();
        assertArrayEquals(new int[] {1, 2, 3, 4, 1}, modes);
        assertEquals("7", r.currentId);
        set("settings_slideshow_select", "fade");
        assertEquals(0, advance());
        assertEquals("0", r.currentId);
    }

    @Test
    public void backgroundListFallsBackToAllNineAndUnloadsTheRest() throws Exception {
        start();
        // The empty list, the id 9 and a list that repeats 1 all fall back to the nine backgrounds
        // with nothing missing; the valid list 5,2 marks the other seven as missing, in ascending
        // order.
        for (String ids : new String[] {"", "9", "0,1,2,3,4,5,6,7,8,1"}) {
            set("settings_bg_iconselect_key", ids);
            assertEquals(ids, 9, r.backgroundIds.length);
            assertNull(r.missingIds);
        }
        set("settings_bg_iconselect_key", "5,2");
        assertArrayEquals(new String[] {"0", "1", "3", "4", "6", "7", "8"}, r.missingIds);
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void scrollSnapsAndParallaxTilt() throws Exception {
        start();
        // With no settings given, parallax is on and scales by 1.08; turning it off later brings
        // the scale back to 1.
        assertEquals(1.08F, r.parallaxMatrix.val[0], 0);
        // fitted 450 wide, less the parallax margin 18, over a 360 wide view
        assertArrayEquals(new int[] {-36, 0, 36}, r.scrollSnaps);
        // The slow drag moves the stage by 5, half the finger's 10 px, then springs back to snap
        // 0; the fast 20 px drag that follows settles on the next snap, 36.
        touch(ACTION_DOWN, 200, 400, 0);
        touch(ACTION_MOVE, 210, 400, 100);
        assertEquals(5F, r.scrollStage.getX(), 0);
        touch(ACTION_UP, 210, 400, 100);
        Host.idleFor(500);
        assertEquals(0F, r.scrollStage.getX(), 0);
        touch(ACTION_DOWN, 200, 400, 1000);
        touch(ACTION_MOVE, 220, 400, 1010);
        touch(ACTION_UP, 220, 400, 1010);
        Host.idleFor(500);
        assertEquals(36F, r.scrollStage.getX(), 0);

        // An accelerometer reading with x at 5 shifts offsetX above 0 after 300 ms; switching
        // parallax off resets scale and offset within 100 ms, without a resize.
        shadowOf(Host.context().getSystemService(SensorManager.class)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {5, 0, 9}).build());
        Host.idleFor(300);
        assertTrue(r.offsetX > 0);
        set("settings_parallax_key", "false");
        Host.idleFor(100);
        assertEquals(1F, r.parallaxMatrix.val[0], 0);
        assertEquals(0F, r.offsetX, 0);

        set("settings_scroll_key", "false");
        // With scrolling off and the surface re-sent, a 100 px drag leaves the stage at 0.
        resize();
        touch(ACTION_DOWN, 200, 400, 2000);
        touch(ACTION_MOVE, 100, 400, 2010);
        touch(ACTION_UP, 100, 400, 2010);
        Host.idleFor(500);
        assertEquals(0F, r.scrollStage.getX(), 0);
    }

    @Test
    public void touchDropsARippleOfTheChosenSizeWithItsSound() throws Exception {
        start("settings_ripple_size_key", "60", "settings_ripple_sound_select", "1");
        // 320 px across in cells of 60 * 320 / 1080 px
        assertEquals(18 + 1, ((float[][]) get(r.slideshow, "heights")).length);
        // The touch at 160,235 falls in cell 9,13 (160 / 17.8 and 235 / 17.8, rounded down), which
        // is pushed below -50, and the chosen drop sound plays once.
        touch(ACTION_DOWN, 160, 235, 0);
        assertTrue(((float[][]) get(r.slideshow, "heights"))[9][13] < -50);
        assertEquals(Arrays.asList("sound/drop1.ogg"), played);
        set("settings_ripple_sound_select", "0");
        // Turning the ripple sound off takes hold on resize, which disposes drop1.ogg, and a later
        // touch plays nothing more.
        resize();
        assertEquals(Arrays.asList("sound/drop1.ogg"), released);
        touch(ACTION_DOWN, 160, 235, 100);
        assertEquals(1, played.size());
    }

    @Test
    public void itemsFollowTheirTypeAndMove() throws Exception {
        start("settings_items_key", "true", "settings_items_type", "flower", "settings_items_quantity", "50");
        Object items = r.itemEffect;
        assertEquals(ItemEffect.Kind.FLOWER, get(items, "kind"));
        TextureRegion[] frames = (TextureRegion[]) get(items, "frames");
        // Flower items cut nine frames, frame 5 at 32,64 of a 96 px wide texture, and keep one
        // position per item, 50 in all.
        assertEquals(9, frames.length);
        assertEquals(Arrays.asList(96, 32, 64), Arrays.asList(frames[5].texture.getWidth(), frames[5].x, frames[5].y));
        float[] y = ((float[]) get(items, "itemY")).clone();
        assertEquals(50, y.length);
        Host.idleFor(100);
        assertFalse(Arrays.equals(y, (float[]) get(items, "itemY")));
        set("settings_items_quantity", "60");
        resize();
        assertSame(items, r.itemEffect);
        assertEquals(60, ((float[]) get(items, "itemY")).length);
        set("settings_items_type", "rain");
        resize();
        assertNotSame(items, r.itemEffect);
        assertTrue(frames[0].texture.disposed);
        assertEquals(ItemEffect.Kind.RAIN, get(r.itemEffect, "kind"));
        assertEquals(32, ((Texture) get(r.itemEffect, "texture")).getWidth());

        // a touch brings an item under the finger, whatever the scroll and tilt offset
        r.itemEffect.update(40, -30, 0);
        r.itemEffect.spawn(100, 200);
        float w = Gdx.graphics.getWidth(), h = Gdx.graphics.getHeight();
        // Screen x is the x offset 40, less half the effect's extra width, plus itemX; y runs
        // upward, so a touch 200 px from the top of the 470 px display lands at 270.
        assertEquals(100, 40 - ((float) get(r.itemEffect, "width") - w) / 2 + ((float[]) get(r.itemEffect, "itemX"))[0], 0.01);
        assertEquals(h - 200, -30 - ((float) get(r.itemEffect, "height") - h) / 2 + ((float[]) get(r.itemEffect, "itemY"))[0], 0.01);
    }

    @Test
    public void dragSparklesForegroundRevealAndIceFrame() throws Exception {
        start("settings_fg_key", "true", "settings_ice_frame_key", "true");
        // A 50 px drag over 50 ms leaves one sparkle and two foreground touch points, one for the
        // down and one for the move.
        touch(ACTION_DOWN, 100, 100, 0);
        touch(ACTION_MOVE, 150, 100, 50);
        assertEquals(1, ((Array<?>) get(r.particleEffect, "items")).size);
        assertEquals(2, ((ArrayDeque<?>) get(r.foregroundEffect, "touchPoints")).size());
        Host.idleFor(200);
        assertTrue((float) get(r.foregroundEffect, "progress") < 0.6F);
        // Hiding and showing the engine sets the foreground progress to exactly 0.618, from below
        // 0.6.
        Host.setVisible(engine, false);
        Host.setVisible(engine, true);
        assertEquals(0.618F, (float) get(r.foregroundEffect, "progress"), 0);
        assertEquals(256, ((Texture) get(r.iceFrameEffect, "transition.texture")).getWidth());
    }

    @Test
    public void filterRendersEachBackgroundOnceAtTheQualitySize() throws Exception {
        start("settings_filters_select", "sobel", "settings_bg_iconselect_key", "0");
        assertEquals(ShaderEffect.Style.SOBEL, get(r.filterEffect, "style"));
        // On the 320x470 display the default filter quality renders at 180x320, half of the
        // 360x640 backgrounds; high quality gives the full 360x640.
        assertEquals(Arrays.asList(180, 320), Arrays.asList(r.textureWidth, r.textureHeight));
        Object program = get(r.filterEffect, "program");
        // Applying the filter with a null input for background 0 yields a 180x320 texture that
        // becomes the slideshow's texture after a frame, and frames keep the same program.
        Texture rendered = r.filterEffect.apply(null, 0);
        assertEquals(Arrays.asList(180, 320), Arrays.asList(rendered.getWidth(), rendered.getHeight()));
        Host.idleFor(100);
        assertSame(program, get(r.filterEffect, "program"));
        assertSame(rendered, get(r.slideshow, "texture"));
        // one program serves every background
        ShaderEffect twoBackgrounds = new ShaderEffect(ShaderEffect.Style.KNITTING, 180, 320, 2);
        twoBackgrounds.apply(rendered, 0);
        program = get(twoBackgrounds, "program");
        twoBackgrounds.apply(rendered, 1);
        assertSame(program, get(twoBackgrounds, "program"));
        set("settings_filter_hd_select", "high");
        resize();
        assertEquals(Arrays.asList(360, 640), Arrays.asList(r.textureWidth, r.textureHeight));
        assertTrue(rendered.disposed);
    }

    @Test
    @Config(qualifiers = "w600dp-h1100dp")
    public void filterSizeOnAScreenOver1024() throws Exception {
        start("settings_filters_select", "lego");
        // On a 600 by 1100 display the default quality is already 360x640; high gives 618x1100,
        // and 618 is 1100 * 360 / 640 rounded down.
        assertEquals(Arrays.asList(360, 640), Arrays.asList(r.textureWidth, r.textureHeight));
        set("settings_filter_hd_select", "high");
        resize();
        assertEquals(Arrays.asList(618, 1100), Arrays.asList(r.textureWidth, r.textureHeight));
    }

    @Test
    public void colourSwapsChannelsInvertsAndChanges() throws Exception {
        start("settings_color_select_key", "2", "settings_invert_color_key", "true");
        Host.idleFor(20);
        // After one frame, colour choice 2 with inversion gives this fixed matrix.
        assertArrayEquals(new float[] {0, -1, 0, 1, -1, 0, 0, 1, 0, 0, -1, 1, 0, 0, 0, 1},
                ((Matrix4) get(r.slideshow, "colorMatrix")).val, 0);
        set("settings_color_select_key", "6");
        Host.idleFor(20);
        float[] before = ((Matrix4) get(r.slideshow, "colorMatrix")).val.clone();
        Host.idleFor(100);
        float[] after = ((Matrix4) get(r.slideshow, "colorMatrix")).val;
        // Colour choice 6 changes the matrix from frame to frame while element 3 stays 1.
        assertFalse(Arrays.equals(before, after));
        assertEquals(1F, after[3], 0);
        assertArrayEquals(new float[] {0, 1, 0, 0, 0, 0, 1, 0, 1, 0, 0, 0, 0, 0, 0, 1},
                ColorShifter.getChannelSwapMatrix(4, false, false).val, 0);
        // Index 4 gives a fixed channel permutation and index 9 gives the identity.
        assertArrayEquals(new Matrix4().val, ColorShifter.getChannelSwapMatrix(9, false, false).val, 0);
    }

    @Test
    public void tapPlayAndMuteSounds() throws Exception {
        // Ripples are off, so each touch plays only a tap sound: twenty taps give twenty sounds,
        // each t1, t2 or t3.
        start("settings_sound_select", "tap", "settings_ripple_key", "false");
        for (int i = 0; i < 20; i++) touch(ACTION_DOWN, 10, 10, i * 100);
        assertEquals(20, played.size());
        for (String sound : played) assertTrue(sound, sound.matches("sound/t[123]\\.ogg"));
        played.clear();
        set("settings_sound_select", "play");
        touch(ACTION_DOWN, 10, 10, 5000);
        // In play mode, a touch, then soundTimer at 4.99 and a 50 ms idle give exactly one sound;
        // after switching to mute and resizing, the same steps add none.
        r.soundTimer = 4.99F;
        Host.idleFor(50);
        assertEquals(1, played.size());
        set("settings_sound_select", "mute");
        resize();
        touch(ACTION_DOWN, 10, 10, 6000);
        r.soundTimer = 4.99F;
        Host.idleFor(50);
        assertEquals(1, played.size());
    }

    @Test
    public void changedSettingRebuildsOnTheNextResize() throws Exception {
        start("settings_bg_iconselect_key", "0,3,7");
        Object slideshow = r.slideshow;
        set("settings_bg_iconselect_key", "3");
        // A frame alone keeps the old slideshow. The resize that follows builds a new one,
        // disposes the old shader, keeps the new texture live, and unloads backgrounds 0 and 7.
        Host.idleFor(50);
        assertSame(slideshow, r.slideshow);
        resize();
        assertNotSame(slideshow, r.slideshow);
        assertTrue(((ShaderProgram) get(slideshow, "shader")).disposed);
        assertFalse(((Texture) get(r.slideshow, "texture")).disposed);
        assertArrayEquals(new String[] {"3"}, r.textureSet.frameNames);
        assertEquals(Arrays.asList(false, true, false), Arrays.asList(loaded(0), loaded(3), loaded(7)));
    }

    @Test
    public void renamedPackageGetsNoRenderer() throws Exception {
        // A service reporting a different package shows an engine but never gets a renderer, so
        // runner.listener stays null.
        Renamed service = Host.startWallpaper(Renamed.class, null);
        Host.showEngine(service);
        assertNull(get(service, "runner.listener"));
    }

    /**
     * Differs from LiveWallpaper only in the package name it reports.
     */
    public static class Renamed extends LiveWallpaper {
        @Override
        public String getPackageName() {
            return "com.ixvaro.g3paid";
        }
    }
}
