package com.ixvaro.alphagradle;

import android.view.SurfaceHolder;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

/**
 * The app's live wallpaper service: keeps the engines it creates, 0 the first (the home screen's) and
 * 1 a further one while that runs (the preview), so the Daydream can pause and resume them.
 */
public class WallpaperBase extends AndroidLiveWallpaperService {
    /**
     * Slot 0 holds the first engine created and slot 1 any later one. A third engine, while both
     * slots are filled, overwrites slot 1.
     */
    public static AndroidWallpaperEngine[] engines;

    @Override
    public void onCreateApplication() {
        initialize();
    }

    /** Hook: sets up the application with initializeApplication. */
    public void initialize() {
    }

    public void initializeApplication(ApplicationListener listener, AndroidApplicationConfiguration config) {
        initialize(listener, config);
    }

    @Override
    public Engine onCreateEngine() {
        return new KeptEngine();
    }

    class KeptEngine extends AndroidWallpaperEngine {
        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            // Created on the first engine and shared by every instance of the service.
            if (engines == null) engines = new AndroidWallpaperEngine[2];
            engines[engines[0] == null ? 0 : 1] = this;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Clears only the slot holding this engine. Destroying the preview keeps the home
            // engine at 0; once 0 is free, the next engine takes it.
            for (int i = 0; i < engines.length; i++)
                if (engines[i] == this) engines[i] = null;
        }
    }
}
