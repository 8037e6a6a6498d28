package com.ixvaro.g3free;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.util.Arrays;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The system's wallpaper service (Robolectric's own shadow cannot load at SDK 35): it keeps the bitmap
 * set; an app whose manifest lacks SET_WALLPAPER is refused, as on a device.
 */
@Implements(WallpaperManager.class)
public class ShadowWallpaperManager {
    private static final String SET_WALLPAPER = "android.permission.SET_WALLPAPER";
    /**
     * Keyed weakly by the application context, so the next test's application starts with no
     * wallpaper.
     */
    private static final Map<Context, Bitmap> WALLPAPERS = new WeakHashMap<>();

    @Implementation
    protected static WallpaperManager getInstance(Context context) {
        // A fresh manager each call; the bitmap lives in the static map, not in the instance.
        return Shadow.newInstanceOf(WallpaperManager.class);
    }

    @Implementation
    protected void setBitmap(Bitmap bitmap) throws PackageManager.NameNotFoundException {
        Context app = Host.context();
        // requestedPermissions is null when the manifest asks for none.
        String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (asked == null || !Arrays.asList(asked).contains(SET_WALLPAPER)) {
            throw new SecurityException(SET_WALLPAPER);
        }
        // Stored under the application context, whichever context the manager came from.
        WALLPAPERS.put(app, bitmap);
    }

    /** The system's wallpaper now, null until one is set. */
    public static Bitmap current() {
        return WALLPAPERS.get(Host.context());
    }
}
