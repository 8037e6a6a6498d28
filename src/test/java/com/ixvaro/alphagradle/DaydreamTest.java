/*
 * Checks how a Daydream and the LiveWallpaper share the renderer. A dream started over shown
 * wallpaper engines pauses the wallpaper's runner and runs its own WallpaperRenderer;
 * onDreamingStopped stops the dream, sets AppSetting.daydreamStopped and resumes the wallpaper.
 * The before-each step clears WallpaperBase.engines and that flag, since both are static and would
 * carry from one test into the next.
 */
package com.ixvaro.alphagradle;

import static com.ixvaro.alpha.LiveWallpaperTest.get;
import static org.junit.Assert.*;

import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;

import com.ixvaro.alpha.LiveWallpaper;
import com.ixvaro.g3free.Host;
import com.quametor.AppSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DaydreamTest {

    @Before
    public void noWallpaperYet() {
        WallpaperBase.engines = null;
        AppSetting.daydreamStopped = false;
    }

    static boolean running(Object service) throws Exception {
        // Reads the private running flag of the object's runner through LiveWallpaperTest.get.
        return (boolean) get(service, "runner.running");
    }

    @Test
    public void dreamPausesTheWallpaperShowsItsRendererAndResumesIt() throws Exception {
        LiveWallpaper wallpaper = Host.startWallpaper(LiveWallpaper.class, null);
        Host.showEngine(wallpaper);
        // A second engine, so the wallpaper holds two shown engines when the dream starts.
        Host.showEngine(wallpaper);
        Daydream dream = Host.startDream(Daydream.class);
        assertFalse(running(wallpaper));
        assertTrue(running(dream));
        assertFalse(dream.isInteractive());
        assertTrue(dream.isFullscreen());
        Object renderer = get(dream, "runner.listener");
        assertEquals(com.ixvaro.alpha.WallpaperRenderer.class, renderer.getClass());
        Host.idleFor(100);
        assertTrue((float) get(renderer, "slideTimer") > -1F);
        dream.onDreamingStopped();
        assertFalse(running(dream));
        assertTrue(AppSetting.daydreamStopped);
        assertTrue(running(wallpaper));
    }

    @Test
    public void dreamWithoutWallpaperIsInteractiveWhenAsked() throws Exception {
        // With daydream_key false and no wallpaper shown, the dream is interactive and still runs.
        PreferenceManager.getDefaultSharedPreferences(Host.context()).edit().putBoolean("daydream_key", false).commit();
        Daydream dream = Host.startDream(Daydream.class);
        assertTrue(dream.isInteractive());
        assertTrue(running(dream));
        dream.onDreamingStopped();
        assertTrue(AppSetting.daydreamStopped);
    }

    @Test
    public void hiddenPreviewStaysPaused() throws Exception {
        LiveWallpaper wallpaper = Host.startWallpaper(LiveWallpaper.class, null);
        WallpaperService.Engine home = Host.showEngine(wallpaper);
        WallpaperService.Engine preview = Host.showEngine(wallpaper);
        // The first engine is destroyed and the second hidden. Stopping the dream then leaves the
        // wallpaper paused, and the hidden engine stays at index 1 of engines.
        home.onDestroy();
        Host.setVisible(preview, false);
        Host.startDream(Daydream.class).onDreamingStopped();
        assertSame(preview, WallpaperBase.engines[1]);
        assertFalse(running(wallpaper));
    }
}
