// Stand-in for the Google Mobile Ads SDK's ad size (an ad service, not rebuilt here).
package com.google.android.gms.ads;

public final class AdSize {
    /**
     * Fixed at 50 dp, unlike the SDK's smart banner, whose height depends on the screen.
     */
    public static final AdSize SMART_BANNER = new AdSize(50);

    final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
