package com.calbetor.intent;

import android.content.Intent;

import com.badlogic.gdx.backends.android.b;
import com.badlogic.gdx.backends.android.m;

public class LiveWallpaperIntent extends m {
    private ScrollWallpaperRenderer wallpaperPicture;

    @Override
    public void a() {
        super.a();
        // onStartCommand can run before a() and the reverse is also possible, so both call
        // initPicture to share a single renderer.
        initPicture();
        b config = new b();
        config.j = false;
        config.h = true;
        a(wallpaperPicture, config);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        initPicture();
        if (intent != null) {
            // A null picName extra is passed through unchanged.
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
