// Stand-in for libGDX's Android backend configuration: useAccelerometer is read; useCompass and
// getTouchEventsForLiveWallpaper are set by the callers and change nothing here.
package com.badlogic.gdx.backends.android;

public class AndroidApplicationConfiguration {
    public boolean useAccelerometer, useCompass, getTouchEventsForLiveWallpaper;
}
