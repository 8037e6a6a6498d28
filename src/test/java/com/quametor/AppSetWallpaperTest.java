/*
 * Checks the wallpaper gallery and the crop screen it opens under Robolectric. The chosen
 * RecyclerView position goes to CropImageActivity as the "itemID" extra, and the crop screen sets
 * that drawable through the shadowed WallpaperManager. The gallery's interstitial is spaced by the
 * "fullTime" stamp in the "AdShow" preferences.
 */
package com.quametor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.ixvaro.g3free.Host;
import com.ixvaro.g3free.R;
import com.ixvaro.g3free.ShadowWallpaperManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppSetWallpaperTest {
    private static ActivityController<AppSetWallpaper> start() {
        return Host.startActivity(AppSetWallpaper.class, null);
    }

    private static int spans(AppSetWallpaper activity) {
        return activity.layoutManager.getSpanCount();
    }

    /**
     * Takes the last child of the view's parent, where both screens keep their action button, so
     * another view added after it would break the lookup.
     */
    private static View button(View view) {
        ViewGroup screen = (ViewGroup) view.getParent();
        return screen.getChildAt(screen.getChildCount() - 1);
    }

    @Test
    public void galleryOpensTheChosenOneForCrop() {
        AppSetWallpaper activity = start().get();
        RecyclerView list = activity.recyclerView;
        assertEquals(9, list.getAdapter().getItemCount());
        assertEquals(2, spans(activity));
        // With nothing chosen, the button must only show a toast and start nothing.
        button(list).performClick();
        assertEquals("Error Setting Wallpaper! Please Select a Photo!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The holder is found only if position 3 has been laid out. In two columns it is the
        // second item of the second row.
        View item = list.findViewHolderForAdapterPosition(3).itemView;
        assertNotNull(((ImageView) item.findViewById(R.id.wallpaper_image)).getDrawable());
        item.performClick();
        button(list).performClick();
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(3, crop.getIntExtra("itemID", -1));
    }

    @Test
    public void cropSetsItAsWallpaper() {
        Intent intent = new Intent(Host.context(), CropImageActivity.class).putExtra("itemID", 4);
        CropImageActivity activity = Host.startActivity(CropImageActivity.class, intent).get();
        button(activity.findViewById(R.id.crop_image_view)).performClick();
        Host.idle();
        assertEquals("OK", ShadowToast.getTextOfLatestToast());
        Bitmap wallpaper = ShadowWallpaperManager.current();
        Bitmap background = BitmapFactory.decodeResource(activity.getResources(), R.drawable.a4);
        // 320/470 is about 0.681, and the wallpaper's width over its height must be within 0.01 of
        // it.
        assertEquals(320f / 470, wallpaper.getWidth() / (float) wallpaper.getHeight(), 0.01);
        assertEquals(background.getPixel(90, 160), wallpaper.getPixel(90, wallpaper.getHeight() / 2));
    }

    @Test
    public void bannerAndAnInterstitialPer20s() {
        SharedPreferences ads = Host.context().getSharedPreferences("AdShow", Context.MODE_PRIVATE);
        ActivityController<AppSetWallpaper> screen = start();
        ViewGroup top = screen.get().findViewById(R.id.ad_top_set_wp);
        assertTrue(top.getChildAt(0) instanceof AdView);
        long before = System.currentTimeMillis();
        // The first pause shows the interstitial and stamps fullTime. A second pause right after
        // must leave the stamp, and moving it back 20001 ms, just past 20 s, lets the next pause
        // stamp again.
        screen.pause();
        long shown = ads.getLong("fullTime", 0);
        assertTrue(shown >= before);
        screen.resume().pause();
        assertEquals(shown, ads.getLong("fullTime", 0));
        ads.edit().putLong("fullTime", shown - 20001).commit();
        screen.resume().pause();
        // The stored value was shown - 20001, so any value at or after shown proves a new stamp.
        assertTrue(ads.getLong("fullTime", 0) >= shown);
    }

    @Test
    public void spanCountFollowsOrientation() {
        ActivityController<AppSetWallpaper> screen = start();
        AppSetWallpaper activity = screen.get();
        // configurationChange keeps the same instance, so the activity handles the rotation itself
        // and must reset its span count: 4 in landscape and 2 in portrait. A fresh launch in
        // landscape also gets 4.
        RuntimeEnvironment.setQualifiers("+land");
        screen.configurationChange();
        assertSame(activity, screen.get());
        assertEquals(4, spans(activity));
        assertEquals(4, spans(start().get()));
        RuntimeEnvironment.setQualifiers("+port");
        screen.configurationChange();
        assertEquals(2, spans(activity));
    }
}
