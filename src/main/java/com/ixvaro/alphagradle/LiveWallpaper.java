/*
 * Sets up the wallpaper's libGDX app after the base initialize has run. It uses the same config as
 * the daydream, with no compass, accelerometer or wallpaper touch, and passes a renderer only for
 * the g3free package, otherwise null.
 */
package com.ixvaro.alphagradle;

public class LiveWallpaper extends WallpaperBase {

    @Override
	public void initialize() {
		super.initialize();
        com.badlogic.gdx.backends.android.AndroidApplicationConfiguration cfg = new com.badlogic.gdx.backends.android.AndroidApplicationConfiguration();
        cfg.useCompass = false;
        cfg.useAccelerometer = false;
        cfg.getTouchEventsForLiveWallpaper = false;
        // Package name suffix after "com.ixvaro."
        if (getPackageName().substring(11).equals("g3free"))
    		initializeApplication(new com.ixvaro.alpha.WallpaperRenderer(this), cfg);
    	else
            initializeApplication(null, cfg);
	}
    
}
