/*
 * Main launcher screen. Its four buttons open the wallpaper grid, the settings screen, a store
 * page, and the system live-wallpaper preview. A banner ad sits at the bottom of the screen.
 * onCreate applies the stored locale, binds the views, loads the banner, and then uses the
 * "AppShow" preferences to decide whether to build an interstitial dialog. The banner follows the
 * activity lifecycle through resume, pause and destroy, and the dialog is dismissed on destroy.
 */
package com.quametor;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.ixvaro.alpha.LiveWallpaper;
import com.ixvaro.g3free.R;

public class AppLauncher extends Activity {

	String logTag = "AppLauncher";
	//Main UI
	Button settingButton;
	Button useButton ;
	Button devButton;
	Button setWallpaperButton;
	String packageName; 
	
	Context appContext;
	int screenWidth;
	int screenHeight;
	
	/**
	 * Key for the time, in milliseconds, when the interstitial dialog last closed.
	 */
	final String prefLongTimeKey = "longTime";
	/**
	 * Key for how many times the dialog has closed in the current run of up to two.
	 */
	final String prefShowKey = "show";
	InterstitialDialog adDialog;


	

	public LinearLayout adContainer = null;
	private AdView adView = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate and setContentView, so every view below is created after
		// the locale step.
		com.lang.LocaleHelper.applyLocale(this, "setting_lang_key");
		super.onCreate(savedInstanceState);
	
		appContext= this;
		packageName =this.getPackageName();
		
        //===================SCREEN STATISTIC==========================//
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		
       //=============================================================//
		
		setContentView(R.layout.app_launcher);

		settingButton=findViewById(R.id.main_setting_btn);	
		useButton =findViewById(R.id.main_use_btn);
		devButton = findViewById(R.id.app_devid);
		setWallpaperButton = findViewById(R.id.set_wp);
		devButton.setText(StoreLinks.getDeveloperName());
		useButton.setOnClickListener(clickListener);
		useButton.setVisibility(View.VISIBLE);
		settingButton.setOnClickListener(clickListener);
		settingButton.setVisibility(View.VISIBLE);
		devButton.setOnClickListener(clickListener);
		devButton.setVisibility(View.VISIBLE);
		setWallpaperButton.setOnClickListener(clickListener);
		setWallpaperButton.setVisibility(View.VISIBLE);


		//===============================ADS CONFIG START=============================================================================================//

		adContainer = findViewById(R.id.ad_bottom_main);

		MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
		// Must follow the findViewById of adContainer, because loadBannerAd adds the banner to
		// that container straight away.
		loadBannerAd();


		final SharedPreferences prefs = getSharedPreferences("AppShow", Context.MODE_PRIVATE);
		// Both values default to 0, so on a first launch the check below passes on either test.
		Long longTime = AppPrefsUtils.readLong(prefs,prefLongTimeKey,0);
		final int showCount =  AppPrefsUtils.readInt(prefs,prefShowKey, 0);

			// The dialog is built when more than 30000 ms have passed since it last closed, or
			// when it has closed fewer than two times. For example, with showCount 2 and a close
			// 10 s ago, no dialog is built.
			if ( (System.currentTimeMillis() - longTime) > (30) * 1000L || showCount < 2) {
				adDialog = new InterstitialDialog(AppLauncher.this, new InterstitialDialog.AdCallback() {
					@Override
					public void onAdClosed() {
						// showCount was read once in onCreate. Closes move it 0 to 1 to 2, and a
						// close at 2 sets it back to 1, so after that the 30-second gap alone
						// decides. Closing and dismissing update the preferences in the same way.
						if(showCount < 2){AppPrefsUtils.writeValue(prefs, prefShowKey, showCount + 1);}
						else{AppPrefsUtils.writeValue(prefs, prefShowKey, 1);}
						AppPrefsUtils.writeValue(prefs, prefLongTimeKey, System.currentTimeMillis());
					}
					@Override
					public void onAdDismissed() {
						if(showCount < 2){AppPrefsUtils.writeValue(prefs, prefShowKey, showCount + 1);}
						else{AppPrefsUtils.writeValue(prefs, prefShowKey, 1);}
						AppPrefsUtils.writeValue(prefs, prefLongTimeKey, System.currentTimeMillis());
					}
				});
			}
		//===============================ADS CONFIG END=============================================================================================//

	
	}
	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public void onPause() {
		if (adView != null) {
			// The banner is paused before super.onPause and destroyed before super.onDestroy,
			// while the activity is still valid.
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		if (adDialog != null) {
			adDialog.dismiss();
		}
		super.onDestroy();
	}
	
	 
	 
	 public View.OnClickListener clickListener = new View.OnClickListener() {
		 @Override
		 public void onClick(View v) {
			 
			
			 // Each case starts its target inside a try block. Any exception, such as no activity
			 // handling the intent, just ends the click.
			 switch (v.getId()) {
			 
			 
			 
			 case R.id.set_wp:
				 try 
				 {
					 startActivity(new Intent(AppLauncher.this, AppSetWallpaper.class));
				 }
				 catch (Exception e) { return;}
			 break;	 

			 case R.id.main_setting_btn:

			 try 
			 {
				 startActivity(new Intent(AppLauncher.this, AppSetting.class));
			 }
			 catch (Exception e) { return;}
			 break;
			 
			 case R.id.app_devid:
			 try 
			 {
				 // The store URL for this package is opened with ACTION_VIEW by whatever app
				 // handles it.
				 startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(StoreLinks.getStoreUrl(packageName))));
			 }
			 catch (Exception e) { return;}
			 break;
			
			 case R.id.main_use_btn:
			 try 
			 {
				 
				 // On API 16 and up, this app's LiveWallpaper component is named so the system
				 // preview opens for it directly. Older versions only get the general
				 // live-wallpaper chooser.
				 if (Build.VERSION.SDK_INT >= 16) {
				     Intent intent = new Intent();
				     ComponentName component = new ComponentName(AppLauncher.this, LiveWallpaper.class);
				     intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
				     intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, component);
				     startActivity(intent);
				 } else {
				     startActivity(new Intent(android.app.WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
				 }




			 }
			 catch (Exception e) { return;}
			 break;
			 }
			 }
	 };

 /**
  * The banner goes into the container at once. When an ad loads, removeAllViews followed by
  * addView leaves the banner as the container's only child.
  */
 private void loadBannerAd() {
	 adView = new AdView(this);
	 adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
	 adView.setAdSize(AdSize.SMART_BANNER);
	 AdRequest adRequest = new AdRequest.Builder().build();
	 adView.loadAd(adRequest);
	 adContainer.addView(adView);
	 adView.setAdListener(new AdListener() {
		 @Override
		 public void onAdLoaded() {
			 if (adContainer != null) {
				 adContainer.removeAllViews();
				 adContainer.addView(adView);
			 }
		 }
	 });
 }



	 
}
