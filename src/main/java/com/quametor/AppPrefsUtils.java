package com.quametor;

import android.content.SharedPreferences;
import android.util.Log;

/**
 * Small helpers the screens share: logging and typed preference values.
 */
public final class AppPrefsUtils {

    private AppPrefsUtils() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    /**
     * Stores an Integer, Long, Boolean, Float or String under key; any other value as its text.
     */
    public static void writeValue(SharedPreferences prefs, String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public static long readLong(SharedPreferences prefs, String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }
}
