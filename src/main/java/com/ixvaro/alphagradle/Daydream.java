/*
 * Runs the libGDX app as an Android daydream. On attach it pauses the shared wallpaper engines,
 * builds a config with compass, accelerometer and wallpaper touch turned off, and picks a renderer
 * by package name. When dreaming stops it sets a shared flag in AppSetting and resumes the
 * engines.
 */
package com.ixvaro.alphagradle;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.quametor.AppSetting;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class Daydream extends com.badlogic.gdx.backends.android.AndroidDaydream {

	// Pauses the live wallpaper engines; the second engine only while it is visible
	public void pauseAll()
	{
		if (WallpaperBase.engines != null)
		{
			if (WallpaperBase.engines[0] != null)
				WallpaperBase.engines[0].pause();
			if (WallpaperBase.engines[1] != null && WallpaperBase.engines[1].isVisible())
				WallpaperBase.engines[1].pause();
		}
	}
	/**
	 * Mirror of pauseAll, and it applies the same visibility check to the second engine.
	 */
	public void resumeAll()
	{
		if (WallpaperBase.engines != null)
		{
			if (WallpaperBase.engines[0] != null)
				WallpaperBase.engines[0].resume();
			if (WallpaperBase.engines[1] != null && WallpaperBase.engines[1].isVisible())
				WallpaperBase.engines[1].resume();
		}
	}

	@Override
	public void onAttachedToWindow()
	{
		// The engines are paused before the superclass attach and before the dream's own app is
		// initialized.
		pauseAll();
		super.onAttachedToWindow();

    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		com.badlogic.gdx.backends.android.AndroidApplicationConfiguration cfg = new com.badlogic.gdx.backends.android.AndroidApplicationConfiguration();
        cfg.useCompass = false;
        cfg.useAccelerometer = false;
        cfg.getTouchEventsForLiveWallpaper = false;
        // With "daydream_key" unset the default true makes the dream non-interactive; storing
        // false makes it interactive.
        setInteractive(!prefs.getBoolean("daydream_key", true));
    	setFullscreen(true);
    	// Package name suffix after "com.ixvaro."
    	if (getPackageName().substring(11).equals("g3free"))
    		initialize(new com.ixvaro.alpha.WallpaperRenderer(this), cfg);
       	else
            initialize(null, cfg);
	}
	
	@Override
	public void onDreamingStopped()
	{
		super.onDreamingStopped();
		// Sets the flag before resumeAll restarts the engines.
		AppSetting.daydreamStopped = true;
		resumeAll();
	}

}
