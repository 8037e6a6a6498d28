/*
 * Runs a libGDX live wallpaper around one ScrollWallpaperRenderer, created by whichever of
 * onCreateApplication or onStartCommand runs first. Starting the service with a "picName" extra
 * passes that name to the renderer as its texture path. initialize gives the engine that same
 * renderer, with the accelerometer on and the compass off.
 */
package com.calbetor.intent;

import android.content.Intent;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

public class LiveWallpaperIntent extends AndroidLiveWallpaperService {
    private ScrollWallpaperRenderer wallpaperPicture;

    @Override
    public void onCreateApplication() {
        super.onCreateApplication();
        // onStartCommand can run before onCreateApplication() and the reverse is also possible, so both call
        // initPicture to share a single renderer.
        initPicture();
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useCompass = false;
        config.useAccelerometer = true;
        initialize(wallpaperPicture, config);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        initPicture();
        if (intent != null) {
            // When the extra is absent, getStringExtra returns null and that null is passed on as
            // the path.
            this.wallpaperPicture.setTexturePath(intent.getStringExtra("picName"));
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void initPicture() {
        if (this.wallpaperPicture == null) {
            this.wallpaperPicture = new ScrollWallpaperRenderer();
        }
    }
}
