package com.lang;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Applies the language the user chose in the settings to a screen's resources.
 */
public final class LocaleHelper {

    private LocaleHelper() {
    }

    /**
     * The locale tag stored under key (empty: the system's language) becomes the context's
     * resources' locale.
     */
    public static void applyLocale(Context context, String key) {
        String tag = PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
        // An empty tag takes the system's locale rather than the app's configuration, which an
        // earlier call may already have changed.
        Locale locale = tag.isEmpty() ? Resources.getSystem().getConfiguration().locale : Locale.forLanguageTag(tag);
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        // Changes this context's resources in place. Views inflated earlier keep their old
        // strings, so this belongs before setContentView.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
