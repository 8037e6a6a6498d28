/*
 * Shows the advanced settings screen from its own preference resource and logs each supported
 * preference change to Firebase Analytics as a select event. Tapping the privacy policy entry
 * opens its address with an ACTION_VIEW intent. updatePreferenceStates sets the item type entry's
 * icon and title from the stored type. It enables the ripple and item entries only while the
 * matching switches are on. It runs once in onCreate and again whenever the item type changes. A
 * banner ad is placed in the layout's top container at creation and follows the activity's resume,
 * pause and destroy calls.
 */
package com.quametor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixvaro.g3free.R;
import com.cyletec.SlideCloseActivity;

public class AppSettingAdvanced extends SlideCloseActivity implements SharedPreferences.OnSharedPreferenceChangeListener{

	LinearLayout adContainer;
	String packageName;

	private FirebaseAnalytics analytics;

	String tag = "AppSettingAdvanced";
	SharedPreferences prefs = null;
	/**
	 * Replaced in onCreate by the longer side of the display, in pixels.
	 */
	int screenSize = 800;
	// Ad - Banner
	private AdView bannerAd = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		packageName = getPackageName();

		// Get screen size
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Takes the larger of height and width, so a 1080 x 1920 display gives 1920 in either
		// orientation.
		screenSize = (metrics.heightPixels > metrics.widthPixels) ? metrics.heightPixels: metrics.widthPixels;

		// Kept in the prefs field so that onDestroy unregisters the listener from this same
		// instance.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefs.registerOnSharedPreferenceChangeListener(this);

		// The hierarchy must be loaded before updatePreferenceStates, whose findPreference lookups
		// would otherwise return null and fail on the first setIcon or setEnabled call.
		addPreferencesFromResource(R.xml.settings_advanced);
		// With readAgain false, resource defaults are written only when they have not been set
		// before, so choices the user already made survive.
		PreferenceManager.setDefaultValues(this, R.xml.settings_advanced, false);

		// Sets the layout containing ad_top_settings, which must exist before the container lookup
		// below.
		setContentView(R.layout.settings_adview_banners);

		this.analytics = FirebaseAnalytics.getInstance(this);

		// Called again by onSharedPreferenceChanged when the item type changes, so its icon and
		// title follow the choice while this screen is open.
		updatePreferenceStates(prefs);

		adContainer = findViewById(R.id.ad_top_settings);
		MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

		// Runs last because it adds the banner to adContainer, which the lookup above must already
		// have set.
		setupSlidingPane();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (bannerAd != null) bannerAd.resume();
	}

	@Override
	protected void onPause() {
		if (bannerAd != null) bannerAd.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		prefs.unregisterOnSharedPreferenceChangeListener(this);
		if (bannerAd != null) bannerAd.destroy();
		super.onDestroy();
	}

	/**
	 * The event name is "select_" plus key, with one string parameter under that key; every case
	 * below passes "settings", so every change is logged as select_settings.
	 */
	private void logSelectEvent(String key, String value) {
		Bundle b = new Bundle();
		b.putString(key, value);
		this.analytics.logEvent("select_" + key, b);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

		try {
			// Each case logs a prefix plus the stored value, using the default only when the key
			// is absent; storing "snow" as the item type logs items_select_snow. An exception
			// while reading is caught below and drops the event.
			switch (key) {
				case "settings_fg_key":
					logSelectEvent("settings", "fg_"+String.valueOf(sharedPreferences.getBoolean("settings_fg_key", false)));
					break;
				case "settings_ice_frame_key":
					logSelectEvent("settings", "ice_frame_"+String.valueOf(sharedPreferences.getBoolean("settings_ice_frame_key", false)));
					break;
				case "settings_ripple_size_key":
					logSelectEvent("settings", "ripple_size_"+sharedPreferences.getString("settings_ripple_size_key", "30"));
					break;
				case "settings_ripple_sound_select":
					logSelectEvent("settings", "ripple_sound_select_"+sharedPreferences.getString("settings_ripple_sound_select", "0"));
					break;
				case "settings_items_type":
					logSelectEvent("settings", "items_select_"+sharedPreferences.getString("settings_items_type", "light"));
					// Only the item type refreshes the screen here; this listener has no case for
					// the ripple and items switches, so the enabled states reflect them as read in
					// onCreate or at the last item type change.
					updatePreferenceStates(sharedPreferences);
					break;
				case "settings_items_quantity":
					logSelectEvent("settings", "items_quantity_"+sharedPreferences.getString("settings_items_quantity", "250"));
					break;
				case "settings_items_size":
					logSelectEvent("settings", "items_size_"+sharedPreferences.getString("settings_items_size", "1.0"));
					break;
				case "settings_items_speed":
					logSelectEvent("settings", "items_speed_"+sharedPreferences.getString("settings_items_speed", "1.0"));
					break;
				case "settings_sound_select":
					logSelectEvent("settings", "sound_select_"+sharedPreferences.getString("settings_sound_select", "mute"));
					break;
				case "settings_filter_hd_select":
					logSelectEvent("settings", "filters_"+sharedPreferences.getString("settings_filter_hd_select", "low"));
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
			// The privacy entry is consumed with true. If startActivity throws, for example when
			// no app handles the ACTION_VIEW intent, the click returns false. Other keys go to the
			// superclass.
			if (preference.getKey().equals("privacy_policy")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(StoreLinks.getPrivacyPolicyUrl()));
				startActivity(intent);
				return true;
			}
		} catch (Exception e) {
			return false;
		}

		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	/**
	 * Requires settings_advanced to be loaded already, because each findPreference result is cast
	 * and used without a null check; the casts also require these keys to be ListPreference
	 * entries.
	 */
	public void updatePreferenceStates(SharedPreferences sharedPreferences) {
		ListPreference rippleSize = (ListPreference) findPreference("settings_ripple_size_key");
		ListPreference rippleSound = (ListPreference) findPreference("settings_ripple_sound_select");

		ListPreference settingsItemType = (ListPreference) findPreference("settings_items_type");
		ListPreference settingsItemQuantity = (ListPreference) findPreference("settings_items_quantity");
		ListPreference settingsItemSize = (ListPreference) findPreference("settings_items_size");
		ListPreference settingsItemSpeed = (ListPreference) findPreference("settings_items_speed");

		// Update icon and title based on the item type
		String itemType = sharedPreferences.getString("settings_items_type", "light");
		// Any value not listed falls to default, which shows the same icon and title as "light",
		// the value assumed when the key is unset.
		switch (itemType) {
			case "light":
				settingsItemType.setIcon(R.drawable.ic_sun);
				settingsItemType.setTitle(R.string.settings_light_title);
				break;
			case "star":
				settingsItemType.setIcon(R.drawable.ic_light);
				settingsItemType.setTitle(R.string.settings_star_title);
				break;
			case "rain":
				settingsItemType.setIcon(R.drawable.ic_drop);
				settingsItemType.setTitle(R.string.settings_rain_title);
				break;
			case "snow":
				settingsItemType.setIcon(R.drawable.ic_snow);
				settingsItemType.setTitle(R.string.settings_snow_title);
				break;
			case "flower":
				settingsItemType.setIcon(R.drawable.ic_flower);
				settingsItemType.setTitle(R.string.settings_flower_title);
				break;
			default:
				settingsItemType.setIcon(R.drawable.ic_sun);
				settingsItemType.setTitle(R.string.settings_light_title);
				break;
		}

		// Ripple size and sound are enabled only while the ripple switch is on, which counts as on
		// when the key is absent.
		if (sharedPreferences.getBoolean("settings_ripple_key", true)) {
			rippleSize.setEnabled(true);
			rippleSound.setEnabled(true);
		} else {
			rippleSize.setEnabled(false);
			rippleSound.setEnabled(false);
		}
		// The four item entries are enabled only while the items switch is on; it counts as off
		// when the key is absent, so they then start disabled.
		if (sharedPreferences.getBoolean("settings_items_key", false)) {
			settingsItemType.setEnabled(true);
			settingsItemQuantity.setEnabled(true);
			settingsItemSize.setEnabled(true);
			settingsItemSpeed.setEnabled(true);
		} else {
			settingsItemType.setEnabled(false);
			settingsItemQuantity.setEnabled(false);
			settingsItemSize.setEnabled(false);
			settingsItemSpeed.setEnabled(false);
		}
	}

	/**
	 * Builds and requests the banner ad, adding it to the container at once and re-adding it after
	 * clearing the container when loading finishes, since a view that still has a parent cannot be
	 * added again.
	 */
	private void setupSlidingPane() {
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
					adContainer.removeAllViews();
					adContainer.addView(bannerAd);
				}
			}
		});
	}
}
