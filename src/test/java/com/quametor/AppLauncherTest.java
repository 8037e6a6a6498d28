/*
 * Drives the AppLauncher activity under Robolectric, clicking its buttons and reading the intents
 * they start from the activity's shadow. The ad tests seed and read the "AppShow" preferences. Its
 * "show" count and "longTime" stamp decide whether a new launch creates adDialog, and both are
 * updated when the dialog is closed or cancelled.
 */
package com.quametor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdView;
import com.ixvaro.alpha.LiveWallpaper;
import com.ixvaro.g3free.Host;
import com.ixvaro.g3free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppLauncherTest {

    private final SharedPreferences shows = Host.context().getSharedPreferences("AppShow", 0);

    private static ActivityController<AppLauncher> start() {
        return Host.startActivity(AppLauncher.class, new Intent(Host.context(), AppLauncher.class));
    }

    /**
     * Returns the next intent the activity started, or null if the click started none. Each call
     * takes that intent off the queue, so every click is checked once.
     */
    private static Intent click(AppLauncher screen, int button) {
        screen.findViewById(button).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void buttonsOpenSettingsGalleryPreviewAndStorePage() {
        AppLauncher screen = start().get();
        assertEquals(AppSetting.class.getName(), click(screen, R.id.main_setting_btn).getComponent().getClassName());
        assertEquals(AppSetWallpaper.class.getName(), click(screen, R.id.set_wp).getComponent().getClassName());
        Intent preview = click(screen, R.id.main_use_btn);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        assertEquals(new ComponentName(screen, LiveWallpaper.class),
                preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertEquals(StoreLinks.getDeveloperName(), ((Button) screen.findViewById(R.id.app_devid)).getText());
        assertEquals(StoreLinks.getStoreUrl(screen.getPackageName()), click(screen, R.id.app_devid).getDataString());
    }

    @Test
    public void aTargetThatCannotStartLeavesTheScreenAsItIs() {
        AppLauncher screen = start().get();
        // With checkActivities(true), Robolectric throws for an intent that no activity resolves,
        // such as the store link here, and the launcher must survive the click and stay open.
        shadowOf(screen.getApplication()).checkActivities(true);
        assertNull(click(screen, R.id.app_devid));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void closingTheAdCountsTheShowAndStoresTheTime() {
        AppLauncher screen = start().get();
        assertTrue(screen.adDialog.isShowing());
        long before = System.currentTimeMillis();
        screen.adDialog.findViewById(R.id.interstitial_close).performClick();
        Host.idle();
        assertFalse(screen.adDialog.isShowing());
        assertEquals(1, shows.getInt("show", 0));
        assertTrue(shows.getLong("longTime", 0) >= before);
    }

    @Test
    public void afterTwoShowsTheAdWaits30SecondsAndTheCountRestarts() {
        // One earlier show is stamped now, so cancelling makes the count 2, and a launch within 30
        // s then creates no dialog. Moving the stamp back 30001 ms, just past 30 s, lets the ad
        // show again with the count back at 1.
        shows.edit().putInt("show", 1).putLong("longTime", System.currentTimeMillis()).commit();
        start().get().adDialog.cancel();
        Host.idle();
        assertEquals(2, shows.getInt("show", 0));
        assertNull(start().get().adDialog);
        shows.edit().putLong("longTime", System.currentTimeMillis() - 30001).commit();
        start().get().adDialog.cancel();
        Host.idle();
        assertEquals(1, shows.getInt("show", 0));
    }

    @Test
    public void bannerAtTheBottomAndTheAdGoesWithTheScreen() {
        ActivityController<AppLauncher> controller = start();
        View bottom = controller.get().findViewById(R.id.ad_bottom_main);
        assertTrue(((android.widget.LinearLayout) bottom).getChildAt(0) instanceof AdView);
        // A bottom edge equal to the parent's height puts the banner at the very bottom.
        assertEquals(((View) bottom.getParent()).getHeight(), bottom.getBottom());
        InterstitialDialog ad = controller.get().adDialog;
        // Tearing the activity down must dismiss the interstitial that was left open.
        controller.pause().stop().destroy();
        assertFalse(ad.isShowing());
    }
}
