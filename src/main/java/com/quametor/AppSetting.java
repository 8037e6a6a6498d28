/*
 * Shows the main settings screen from a preference resource and logs each supported preference
 * change to Firebase Analytics as a select event. It also opens the advanced settings screen when
 * that entry is tapped. When the screen is created, a banner ad is loaded into the layout's top
 * container. An interstitial is requested at that point only if the last one was shown more than
 * 20 seconds ago. When the user leaves the screen (onPause), that interstitial is shown if it has
 * loaded and the interval still allows it, and the show time is stored in the "AdShow"
 * preferences, which both the request check and the show check read.
 */
package com.quametor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixvaro.g3free.R;
import com.cyletec.SlideCloseActivity;

import java.util.Arrays;

/**
 * Listens to the default shared preferences from onCreate to onDestroy, so any change to them in
 * that span reaches onSharedPreferenceChanged, not only changes made on this screen.
 */
public class AppSetting extends SlideCloseActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	public static boolean daydreamStopped;
	
	Context context;
	LinearLayout adContainer;
	SharedPreferences adPrefs;

	private FirebaseAnalytics analytics;
	
	String tag = "AppSetting";
	// Ad - Banner
	private AdView bannerAd = null;
	// Ad - Full
	private InterstitialAd interstitialAd = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The same key is handled again in onSharedPreferenceChanged, which reapplies it and
		// recreates the activity so the screen is rebuilt.
		com.lang.LocaleHelper.applyLocale(this, "setting_lang_key");
		super.onCreate(savedInstanceState);
		context = this;
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Registered here and unregistered in onDestroy.
		prefs.registerOnSharedPreferenceChangeListener(this);
		
		addPreferencesFromResource(R.xml.settings);
		// With readAgain false, defaults from the resource are written only if they have not been
		// set before, so values the user already chose are left untouched.
		PreferenceManager.setDefaultValues(this, R.xml.settings, false);

		// The layout must be set before the findViewById below, which looks up the banner
		// container inside it.
		setContentView(R.layout.settings_adview_banners);

		analytics = FirebaseAnalytics.getInstance(this);

		adContainer = findViewById(R.id.ad_top_settings);
		MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

		// loadBannerAd needs adContainer from the lookup above. loadFullAd assigns adPrefs, which
		// shouldShowFullAd reads when onPause runs.
		loadBannerAd();
		loadFullAd();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (bannerAd != null) bannerAd.resume();
	}

	@Override
	protected void onPause() {
		// Shows the interstitial, if one is ready, as the user leaves this screen, before the
		// banner is paused.
		setupSlidingPane();
		if (bannerAd != null) bannerAd.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
		if (bannerAd != null) bannerAd.destroy();
		super.onDestroy();
	}

	/**
	 * Logs an event named "select_" plus key, with one string parameter stored under that same
	 * key; ("settings", "scroll_true") logs select_settings with settings = scroll_true.
	 */
	private void logSelectEvent(String key, String value) {
		Bundle b = new Bundle();
		b.putString(key, value);
		analytics.logEvent("select_" + key, b);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// A language change rebuilds the activity; the switch below has no case for this key, so
		// nothing is logged for it.
		if(key.equals("setting_lang_key"))
		{
			com.lang.LocaleHelper.applyLocale(this, "setting_lang_key");
			// Update activity (Screen)
			recreate();
		}

		// Any exception while reading or parsing a value is swallowed, so a bad stored value skips
		// the analytics event instead of stopping the screen.
		try {
			switch (key) {
				case "settings_bg_iconselect_key":
					String saved_bgItems = sharedPreferences.getString("settings_bg_iconselect_key", "");
					// A stored value such as "5,1,3" splits into ["5","1","3"] and sorts to
					// ["1","3","5"]; an empty value splits into a single empty string.
					String[] items = saved_bgItems.split(",");

					Arrays.sort(items);

					// Falls back to all nine indices 0 to 8 when nothing is selected, when more
					// than nine items are stored, or when the last sorted item is 9 or more. The
					// sort compares strings, so the last item is the largest in text order. A
					// non-numeric last item makes parseInt throw, and the catch below drops the
					// event.
					if (items[0].equals("") || items.length > 9 || Integer.parseInt(items[items.length-1]) >= 9) {
						items = new String[9];
						for (int i = 0; i < items.length; i++) {
							items[i] = Integer.toString(i);
						}
					}

					StringBuffer bgString = new StringBuffer();
					// Join the selected items into one string
					for (int i = 0; i < items.length; i++) bgString.append(items[i]);

					// With ["1","3","5"] the joined string is "135", giving bg_135; the fallback
					// gives bg_012345678.
					logSelectEvent("bg_multiselect", "bg_"+bgString.toString());
					break;

				case "settings_scroll_key":
					// Each remaining case logs a prefix plus the stored value under the "settings"
					// parameter; the default applies only when the key is absent, e.g.
					// scroll_false after the switch is turned off.
					logSelectEvent("settings", "scroll_"+sharedPreferences.getBoolean("settings_scroll_key", true));
					break;
				case "settings_parallax_key":
					logSelectEvent("settings", "parallax_"+sharedPreferences.getBoolean("settings_parallax_key", true));
					break;
				case "settings_ripple_key":
					logSelectEvent("settings", "ripple_"+sharedPreferences.getBoolean("settings_ripple_key", true));
					break;
				case "settings_items_key":
					logSelectEvent("settings", "light_"+sharedPreferences.getBoolean("settings_items_key", false));
					break;
				case "settings_particle_key":
					logSelectEvent("settings", "particle_"+sharedPreferences.getBoolean("settings_particle_key", true));
					break;
				case "settings_slideshow_select":
					logSelectEvent("settings", "slideshow_"+sharedPreferences.getString("settings_slideshow_select", "fade"));
					break;
				case "settings_filters_select":
					logSelectEvent("settings", "filters_"+sharedPreferences.getString("settings_filters_select", "none"));
					break;
				case "settings_color_select_key":
					logSelectEvent("settings", "color_select_"+sharedPreferences.getString("settings_color_select_key", "0"));
					break;
				case "settings_invert_color_key":
					logSelectEvent("settings", "invert_color_"+sharedPreferences.getBoolean("settings_invert_color_key", false));
					break;
			}
		} catch (Exception e) {}

	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {

		// A preference with no key is left unhandled and returns false.
		if (preference.getKey() == null) {
			return false;
		}

		try {
			// Only the advanced entry is consumed, returning true after the launch; any other key,
			// or a launch that throws, returns false.
			if (preference.getKey().equals("settings_advanced")) {
				startActivity(new Intent(this, AppSettingAdvanced.class));
				return true;
			}
		} catch (Exception e) {
			return false;
		}

		return false;
	}

	/**
	 * The banner is added to the container at once, then added again after the container is
	 * cleared when the ad finishes loading.
	 */
	private void loadBannerAd() {
		bannerAd = new AdView(this);
		bannerAd.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
		bannerAd.setAdSize(AdSize.SMART_BANNER);
		AdRequest adRequest = new AdRequest.Builder().build();
		bannerAd.loadAd(adRequest);
		adContainer.addView(bannerAd);

		bannerAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				AppPrefsUtils.log(tag, "showBanner onAdLoaded Google");
				if (adContainer != null) {
					// Clearing first is required, because adding a view that is still a child of
					// the container throws IllegalStateException.
					adContainer.removeAllViews();
					adContainer.addView(bannerAd);
				}
			}
		});
	}

	private void loadFullAd() {
		// adPrefs is assigned only here, so this must run before shouldShowFullAd is first called.
		adPrefs = getSharedPreferences("AdShow", Context.MODE_PRIVATE);

		// When the interval has not passed, no interstitial is created and interstitialAd stays
		// null, so setupSlidingPane shows nothing during this visit.
		if (shouldShowFullAd()) {
			AppPrefsUtils.log(tag, "requestAdsFull Google");
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitialAd.loadAd(adRequest);
		}
	}

	public void setupSlidingPane() {
		AppPrefsUtils.log(tag, "showFullAd");
		if (shouldShowFullAd()) {
			// isLoaded stays false until the request finishes, so leaving the screen quickly skips
			// the ad and records no time.
			if (interstitialAd != null && interstitialAd.isLoaded()) {
				interstitialAd.show();
				// Storing the show time restarts the 20-second interval that shouldShowFullAd
				// checks.
				AppPrefsUtils.writeValue(adPrefs, "fullTime", System.currentTimeMillis());
			}
		}
	}

	public boolean shouldShowFullAd() {
		// With no stored time the default 0 makes the difference the whole current epoch time, so
		// the first check passes; after a show at time t, the check passes again only once now
		// exceeds t + 20000 ms.
		Long fulltime = AppPrefsUtils.readLong(this.adPrefs, "fullTime", 0L);
		AppPrefsUtils.log(tag, " fulltime: " + fulltime);

		// Full ads are shown at most once every 20 seconds
		return (System.currentTimeMillis() - fulltime) > 20000L;
	}
}
