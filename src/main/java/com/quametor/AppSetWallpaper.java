/*
 * Grid screen that shows nine bundled drawables and sends the chosen position to
 * CropImageActivity. Each item is half the screen height, and the grid has two columns when the
 * screen is taller than wide and four otherwise, updated again on configuration change. A top
 * banner ad follows the lifecycle. An interstitial is loaded in onCreate and shown when the
 * activity pauses. Both loading and showing happen only if more than 20 seconds have passed since
 * the "fullTime" stamp in the "AdShow" preferences.
 */
package com.quametor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.ixvaro.g3free.R;

import java.util.ArrayList;
import java.util.List;

public class AppSetWallpaper extends androidx.appcompat.app.AppCompatActivity {
    String logTag = "AppSetWallpaper";
    RecyclerView recyclerView;
    WallpaperAdapter adapter;
    StaggeredGridLayoutManager layoutManager = null;
    private List<WallpaperItem> wallpapers = new ArrayList<WallpaperItem>();
    /**
     * Only the length of this array is used: it sets how many drawables the grid loads.
     */
    int[] wallpaperIds = new int[9];

    public LinearLayout topAdContainer = null;
    private AdView topAdView = null;
    private InterstitialAd interstitialAd = null;
    SharedPreferences prefs;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_set_wallpaper);
        WallpaperItem wp;
        Point screen = AppPrefsUtils.getScreenSize(this);
        for (int i = 0; i < wallpaperIds.length; i++) {
            String pack_name = getPackageName();
            // Looks up drawables named "a0" to "a8" in this package. getIdentifier returns 0 for a
            // name with no matching resource.
            int drawableResourceId = this.getResources().getIdentifier("a" + i, "drawable", pack_name);
            // Every item gets half the screen height; for a screen 1920 pixels tall, that is 960.
            wp = new WallpaperItem(drawableResourceId, screen.y / 2);
            wallpapers.add(wp);
        }
        // Width below height means portrait, giving 2 columns. Equal or wider screens get 4.
        if (screen.x < screen.y) {
            layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        } else {
            layoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        }

        adapter = new WallpaperAdapter(this, wallpapers);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        //===============================ADS CONFIG START=============================================================================================//
        topAdContainer = findViewById(R.id.ad_top_set_wp);
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        loadBannerAd();
        loadInterstitialAd();
        //===============================ADS CONFIG END=============================================================================================//


    }

    @Override
    protected void onResume() {
        super.onResume();
        if (topAdView != null) {
            topAdView.resume();
        }

    }

    @Override
    protected void onPause() {
        // Called before the banner pauses, so leaving this screen, for example for the crop
        // screen, is when the interstitial can appear.
        showInterstitialAd();
        if (topAdView != null) {
            topAdView.pause();
        }

        super.onPause();

    }


    @Override
    protected void onDestroy() {
        if (topAdView != null) {
            topAdView.destroy();
        }
        super.onDestroy();

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientations other than landscape or portrait leave the current column count unchanged.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Configuration for Landscape
            layoutManager.setSpanCount(4);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Configuration for Portrait
            layoutManager.setSpanCount(2);
        }
    }

    /**
     * The adapter reports -1 while nothing is selected. Otherwise, its position is passed to the
     * crop screen as the "itemID" extra.
     */
    public void setWallpaper(View v) {

        if (adapter.getSelectedPosition() != -1) {
            int itemID = adapter.getSelectedPosition();
            Intent i = new Intent(this, CropImageActivity.class);
            i.putExtra("itemID", itemID);
            startActivity(i);

        } else {
            Toast.makeText(this, "Error Setting Wallpaper! Please Select a Photo!", Toast.LENGTH_SHORT).show();
        }

    }

    /* Ads*/

    private void loadBannerAd() {
        topAdView = new AdView(this);
        topAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        topAdView.setAdSize(AdSize.SMART_BANNER);
        AdRequest adRequest = new AdRequest.Builder().build();
        topAdView.loadAd(adRequest);
        topAdContainer.addView(topAdView);
        topAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                AppPrefsUtils.log(logTag,"showBanner onAdLoaded Google");
                if (topAdContainer != null) {
                    topAdContainer.removeAllViews();
                    topAdContainer.addView(topAdView);
                }
            }
        });
    }

    /**
     * Sets prefs, which shouldShowInterstitial and showInterstitialAd both read. It therefore has
     * to run in onCreate before any pause can call them.
     */
    private void loadInterstitialAd() {
        prefs = getSharedPreferences("AdShow", Context.MODE_PRIVATE);
        boolean canDisplay = shouldShowInterstitial();
        if (canDisplay) {
            AppPrefsUtils.log(logTag, "requestAdsFull Google");
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    public void showInterstitialAd() {
        AppPrefsUtils.log(logTag, "showFullAd");
        boolean canDisplay = shouldShowInterstitial();
        if (canDisplay) {
            if (interstitialAd != null) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    // The time is stored only after a real show, which restarts the 20-second gap.
                    AppPrefsUtils.writeValue(prefs, "fullTime", System.currentTimeMillis());
                }
            }
        }
    }

    /**
     * A stored "fullTime" of t gives false on a pause at t + 15 s and true at t + 25 s. When no
     * time is stored, the default of 0 makes the gap huge, so it returns true.
     */
    public boolean shouldShowInterstitial() {
        Long fullTime = AppPrefsUtils.readLong(prefs, "fullTime", 0);
        AppPrefsUtils.log(logTag, " fulltime: " + fullTime);
        // 20 * 1000 is 20000 ms. The test is strict, so exactly 20000 ms still returns false.
        if ((System.currentTimeMillis() - fullTime) > (20 * 1000)) {
            return true;
        }
        return false;
    }



}
