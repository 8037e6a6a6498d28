/*
 * Sets up the libGDX live wallpaper with accelerometer input and no compass. It passes a
 * WallpaperRenderer bound to this service only when the package name, read from index 11 onward,
 * equals "g3free"; for any other name it passes a null listener.
 */
package com.ixvaro.alpha;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

public class LiveWallpaper extends com.ixvaro.alphagradle.WallpaperBase {
    @Override
    public void onCreateApplication() {
        super.onCreateApplication();
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useCompass = false;
        config.useAccelerometer = true;
        String pkg = getPackageName();
        // Only the g3free package variant gets a renderer
        if (pkg.substring(11).equals("g3free")) {
            initialize(new WallpaperRenderer(LiveWallpaper.this), config);
        } else
            initialize(null, config);
    }
}
