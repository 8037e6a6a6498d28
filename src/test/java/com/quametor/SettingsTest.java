/*
 * Exercises the AppSetting and AppSettingAdvanced preference screens under Robolectric. The tests
 * check what each choice writes to the default SharedPreferences and which analytics events it
 * logs, read back from ShadowLog under the "FirebaseAnalytics" tag. They also check how one
 * preference enables or retitles others, where row clicks lead, and when the "AdShow" interstitial
 * stamp changes. Values that a screen reads at launch are committed before it starts.
 */
package com.quametor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import com.google.android.gms.ads.AdView;
import com.ixvaro.g3free.Host;
import com.ixvaro.g3free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Host.context());

    private static <T extends Activity> ActivityController<T> start(Class<T> cls) {
        return Host.startActivity(cls, new Intent(Host.context(), cls));
    }

    /**
     * True when any message under the FirebaseAnalytics tag contains the text. Because this is a
     * substring match, an expected string also passes on a longer event.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    /**
     * Sets the multi-select background preference the way a user's choice would, and the set
     * carries no order.
     */
    private static void chooseBackgrounds(AppSetting screen, String... ids) {
        ((BackgroundSelectPreference) screen.findPreference("settings_bg_iconselect_key"))
                .setValues(new HashSet<>(Arrays.asList(ids)));
    }

    @Test
    public void settingsAreKeptLoggedOpenAdvancedAndApplyTheLanguage() {
        ActivityController<AppSetting> controller = start(AppSetting.class);
        AppSetting screen = controller.get();
        assertEquals(12, screen.getListView().getAdapter().getCount());
        assertEquals("fade", prefs.getString("settings_slideshow_select", null));

        // The backgrounds are chosen as 7, 0, 3. The stored value must be sorted and comma-joined,
        // and the logged id joins the same digits after bg_.
        chooseBackgrounds(screen, "7", "0", "3");
        assertEquals("0,3,7", prefs.getString("settings_bg_iconselect_key", ""));
        assertTrue(logged("select_bg_multiselect Bundle[{bg_multiselect=bg_037}]"));
        ((ListPreference) screen.findPreference("settings_slideshow_select")).setValue("multiple");
        assertTrue(logged("slideshow_multiple"));

        // The click is made directly rather than through the list, so only the screen's click
        // handling is tested.
        screen.onPreferenceTreeClick(screen.getPreferenceScreen(), screen.findPreference("settings_advanced"));
        assertEquals(AppSettingAdvanced.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        ((ListPreference) screen.findPreference("setting_lang_key")).setValue("en");
        // Changing the language must recreate the activity, so after idling the controller holds a
        // new instance whose locale is en.
        Host.idle();
        assertNotSame(screen, controller.get());
        assertEquals("en", controller.get().getResources().getConfiguration().locale.toLanguageTag());
    }

    @Test
    public void emptyOrUnknownBackgroundChoiceLogsAllNine() {
        AppSetting screen = start(AppSetting.class).get();
        // An empty set logs all nine backgrounds. So does {2, 9}, even though 2 is valid, because
        // 9 is past 0 to 8. The log is cleared in between so that the second check cannot match
        // the first event.
        chooseBackgrounds(screen);
        assertTrue(logged("bg_012345678"));
        ShadowLog.clear();
        chooseBackgrounds(screen, "2", "9");
        assertTrue(logged("bg_012345678"));
    }

    @Test
    public void advancedFollowsTogglesAndTypeOpensPolicyAndLogs() {
        // These values are seeded before launch because the advanced screen reads them at start.
        // Ripple off must disable the ripple size and sound, and items on must enable the type and
        // speed.
        prefs.edit().putBoolean("settings_ripple_key", false).putBoolean("settings_items_key", true)
                .putString("settings_items_type", "snow").commit();
        AppSettingAdvanced screen = start(AppSettingAdvanced.class).get();
        assertFalse(screen.findPreference("settings_ripple_size_key").isEnabled());
        assertFalse(screen.findPreference("settings_ripple_sound_select").isEnabled());
        Preference type = screen.findPreference("settings_items_type");
        assertTrue(type.isEnabled() && screen.findPreference("settings_items_speed").isEnabled());
        // The title and icon follow the type's value, with snow giving ic_snow and rain giving
        // ic_drop, and setValue must update them at once.
        assertEquals(screen.getString(R.string.settings_snow_title), type.getTitle());
        assertEquals(R.drawable.ic_snow, shadowOf(type.getIcon()).getCreatedFromResId());
        ((ListPreference) type).setValue("rain");
        assertEquals(screen.getString(R.string.settings_rain_title), type.getTitle());
        assertEquals(R.drawable.ic_drop, shadowOf(type.getIcon()).getCreatedFromResId());

        screen.onPreferenceTreeClick(screen.getPreferenceScreen(), screen.findPreference("privacy_policy"));
        Intent browse = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals(StoreLinks.getPrivacyPolicyUrl(), browse.getDataString());

        ((CheckBoxPreference) screen.findPreference("settings_fg_key")).setChecked(true);
        assertTrue(logged("fg_true"));
    }

    @Test
    public void unknownItemTypeShowsLightAndItemsOffDisablesItsSettings() {
        // comet is not a known type, so the light title and ic_sun are the fallback.
        // settings_items_key is not seeded, and the test expects items to be off in that case,
        // which disables type and quantity while the ripple settings stay enabled.
        prefs.edit().putString("settings_items_type", "comet").commit();
        AppSettingAdvanced screen = start(AppSettingAdvanced.class).get();
        Preference type = screen.findPreference("settings_items_type");
        assertEquals(screen.getString(R.string.settings_light_title), type.getTitle());
        assertEquals(R.drawable.ic_sun, shadowOf(type.getIcon()).getCreatedFromResId());
        assertFalse(type.isEnabled() || screen.findPreference("settings_items_quantity").isEnabled());
        assertTrue(screen.findPreference("settings_ripple_size_key").isEnabled());
    }

    @Test
    public void slidingTheScreenOpenClosesIt() {
        AppSetting screen = start(AppSetting.class).get();
        // The pane is taken as the decor view's first child, so anything placed before it would
        // break the cast.
        SlidingPaneLayout pane = (SlidingPaneLayout) ((ViewGroup) screen.getWindow().getDecorView()).getChildAt(0);
        pane.openPane();
        // openPane only starts the slide. Idling for 1000 ms lets it run and one computeScroll
        // ends it, after which the activity must finish with the slide_out exit animation.
        Host.idleFor(1000);
        pane.computeScroll(); // the next frame's draw ends the slide
        Host.idle();
        assertTrue(screen.isFinishing());
        assertEquals(R.anim.slide_out, shadowOf(screen).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void bannersOnTopAndLeavingShowsTheInterstitial() {
        ActivityController<AppSetting> screen = start(AppSetting.class);
        assertTrue(((LinearLayout) screen.get().findViewById(R.id.ad_top_settings)).getChildAt(0) instanceof AdView);
        assertTrue(((LinearLayout) start(AppSettingAdvanced.class).get().findViewById(R.id.ad_top_settings))
                .getChildAt(0) instanceof AdView);
        long before = System.currentTimeMillis();
        // With no stamp stored, pausing shows the interstitial and writes a fullTime between
        // before and now.
        screen.pause();
        long shown = Host.context().getSharedPreferences("AdShow", 0).getLong("fullTime", 0);
        assertTrue(shown >= before && shown <= System.currentTimeMillis());
    }

    @Test
    public void interstitialWaits20SecondsAfterTheLastShow() {
        SharedPreferences shows = Host.context().getSharedPreferences("AdShow", 0);
        // A stamp 10 s old is inside the 20 s wait, so pausing must keep it. At 20001 ms old it is
        // just past the wait, and pausing must write a newer one.
        long recent = System.currentTimeMillis() - 10000;
        shows.edit().putLong("fullTime", recent).commit();
        start(AppSetting.class).pause();
        assertEquals(recent, shows.getLong("fullTime", 0));
        shows.edit().putLong("fullTime", System.currentTimeMillis() - 20001).commit();
        start(AppSetting.class).pause();
        assertTrue(shows.getLong("fullTime", 0) > recent);
    }
}
