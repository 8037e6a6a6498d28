/*
 * Runs SetWallpaperActivity under Robolectric as another app's "set as" target: a file is shared
 * to it with ACTION_ATTACH_DATA, and the tests press its two buttons, click menu items or answer
 * its permission request. They then check the toasts, the stored system wallpaper, the saved
 * temp.jpg, the started live wallpaper service and the picker the screen opens as it closes.
 */
package com.calbetor.intent;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Pair;
import android.view.ViewGroup;

import com.ixvaro.g3free.Host;
import com.ixvaro.g3free.OtherAppFiles;
import com.ixvaro.g3free.R;
import com.ixvaro.g3free.ShadowWallpaperManager;
import com.theartofdev.edmodo.cropper.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SetWallpaperActivityTest {
    private static final String[] READ = {"android.permission.READ_EXTERNAL_STORAGE"};
    /**
     * A background from the app's own drawables, shared as the picture.
     */
    private static final File PICTURE = new File("src/main/res/drawable/a3.png");
    private final Context app = Host.context();

    private static SetWallpaperActivity setAs(File file) {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA, OtherAppFiles.share(file));
        return Host.startActivity(SetWallpaperActivity.class, intent).get();
    }

    private static CropImageView cropper(SetWallpaperActivity activity) {
        return activity.findViewById(R.id.set_wallpaper_cropImageView);
    }

    /**
     * The buttons are the children of the cropper's sibling at index 1 in their common parent;
     * button 0 sets the system wallpaper and button 1 the live one. Idling lets the asynchronous
     * crop finish before the checks.
     */
    private static void press(SetWallpaperActivity activity, int button) {
        ((ViewGroup) ((ViewGroup) cropper(activity).getParent()).getChildAt(1)).getChildAt(button).performClick();
        Host.idle();
    }

    /** The picker opened as the screen closed. */
    private static Intent picker(SetWallpaperActivity activity) {
        // The picker counts only once the screen has closed; getNextStartedActivity gives null
        // when nothing was started.
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void setAsWallpaperOrItsFailure() {
        SetWallpaperActivity activity = setAs(PICTURE);
        press(activity, 0);
        assertEquals("OK", ShadowToast.getTextOfLatestToast());
        Bitmap wallpaper = ShadowWallpaperManager.current();
        // The stored wallpaper keeps the 320:470 crop aspect within 0.01.
        assertEquals(320f / 470, wallpaper.getWidth() / (float) wallpaper.getHeight(), 0.01);

        // Clearing the package's requested permissions makes the next press fail with the
        // permission message.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions = null;
        press(activity, 0);
        assertEquals("Set Wallpaper error! Permission denied!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setAsLiveWallpaper() {
        SetWallpaperActivity activity = setAs(PICTURE);
        press(activity, 1);
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(LiveWallpaperIntent.class.getName(), service.getComponent().getClassName());
        // The crop reaches the service by file name, as the picName extra that
        // LiveWallpaperIntentTest also hands over.
        assertEquals("temp.jpg", service.getStringExtra("picName"));
        Bitmap saved = BitmapFactory.decodeFile(new File(app.getFilesDir(), "temp.jpg").getPath());
        assertEquals(180, saved.getWidth());
        assertEquals(264, saved.getHeight());
        assertNotNull(picker(activity));
    }

    @Test
    public void otherTypesToPickerStoredOnesAsk() throws IOException {
        // A non-image file goes straight to the picker, while a .jpg keeps the crop screen open.
        assertNotNull(picker(setAs(new File("p.txt"))));
        assertFalse(setAs(new File("p.jpg")).isFinishing());

        File stored = new File(Environment.getExternalStorageDirectory(), "p.png");
        Files.copy(PICTURE.toPath(), stored.toPath());
        SetWallpaperActivity denied = setAs(stored);
        // A file in external storage makes the screen ask for read access, with request code 201.
        assertEquals(201, shadowOf(denied).getLastRequestedPermission().requestCode);
        // -1 is PERMISSION_DENIED: a refusal sends the user on to the picker.
        denied.onRequestPermissionsResult(201, READ, new int[] {-1});
        assertNotNull(picker(denied));

        SetWallpaperActivity granted = setAs(stored);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ);
        // 0 is PERMISSION_GRANTED: the picture is then loaded into the cropper, which needs the
        // idle below to finish.
        granted.onRequestPermissionsResult(201, READ, new int[] {0});
        Host.idle();
        assertNotNull(cropper(granted).getDrawable());
    }

    @Test
    public void menuRotateAspectHome() {
        SetWallpaperActivity activity = setAs(PICTURE);
        CropImageView view = cropper(activity);
        shadowOf(activity).clickMenuItem(R.id.set_wallpaper_rotate);
        // After one rotation the drawable is 320 wide.
        assertEquals(320, view.getDrawable().getIntrinsicWidth());
        shadowOf(activity).clickMenuItem(R.id.set_wallpaper_aspect);
        // The aspect item toggles between 1:1 and 320:470.
        assertEquals(Pair.create(1, 1), view.getAspectRatio());
        shadowOf(activity).clickMenuItem(R.id.set_wallpaper_aspect);
        assertEquals(Pair.create(320, 470), view.getAspectRatio());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickerOrder() {
        String chooser = "android.service.wallpaper.LIVE_WALLPAPER_CHOOSER";
        // With nothing registered a generic chooser opens; once LIVE_WALLPAPER_CHOOSER resolves,
        // it is opened with a "Select LiveWallpaper" toast; once CHANGE_LIVE_WALLPAPER resolves as
        // well, it wins and names LiveWallpaperIntent directly. Registrations persist across
        // calls, so the last call proves that preference.
        assertEquals(Intent.ACTION_CHOOSER, opened(null).getAction());
        assertEquals(chooser, opened(chooser).getAction());
        assertEquals("Select LiveWallpaper", ShadowToast.getTextOfLatestToast());
        Intent own = opened("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
        assertEquals(new ComponentName(app, LiveWallpaperIntent.class),
                own.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT"));
        // Across the three starts, two toasts are shown.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    /** The picker for no image once the system can open action too. */
    private Intent opened(String action) {
        // Registers an empty ResolveInfo so the action counts as resolvable; the registration
        // stays for the rest of the test.
        if (action != null) {
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(action), new ResolveInfo());
        }
        return picker(Host.startActivity(SetWallpaperActivity.class, new Intent()).get());
    }
}
