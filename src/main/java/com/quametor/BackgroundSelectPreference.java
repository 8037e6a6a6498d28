package com.quametor;

import android.content.Context;
import android.preference.MultiSelectListPreference;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The choice of backgrounds, kept as the comma-separated string of their indexes ("0,3,7") that
 * the settings and the wallpaper parse.
 */
public class BackgroundSelectPreference extends MultiSelectListPreference {

    public BackgroundSelectPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean persistStringSet(Set<String> values) {
        // A set keeps no order, so "0,3,7" may come back in another order. Indexes must not
        // contain commas.
        return persistString(TextUtils.join(",", values));
    }

    @Override
    public Set<String> getPersistedStringSet(Set<String> defaultReturnValue) {
        String saved = getPersistedString(null);
        // Nothing stored gives the default. A stored empty string (no backgrounds) gives an empty
        // set.
        return saved == null ? defaultReturnValue : new HashSet<>(Arrays.asList(TextUtils.split(saved, ",")));
    }
}
