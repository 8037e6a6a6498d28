package com.ixvaro.alpha;

import com.badlogic.gdx.backends.android.b;
import com.badlogic.gdx.backends.android.m;

public class LiveWallpaper extends com.ixvaro.alphagradle.WallpaperBase {
    @Override
    public void a() {
        super.a();
        b config = new b();
        config.j = false;
        config.h = true;
        String pkg = getPackageName();
        // Only the g3free package variant gets a renderer
        if (pkg.substring(11).equals("g3free")) {
            a(new WallpaperRenderer(LiveWallpaper.this), config);
        } else
            a(null, config);
    }
}
