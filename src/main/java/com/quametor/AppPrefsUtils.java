package com.quametor;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Log;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Small helpers the screens share: logging, typed preference values, the screen size, messages and
 * saving a picture into the app's files.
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
            // A null value is stored as the text "null", and a Double as its text, so such keys
            // must be read back with getString.
            editor.putString(key, String.valueOf(value));
        }
        // Written in the background; reads in this process see the new value at once.
        editor.apply();
    }

    public static long readLong(SharedPreferences prefs, String key, long defaultValue) {
        // getLong throws ClassCastException when the key holds another type, such as one written
        // from an Integer; read those with readInt.
        return prefs.getLong(key, defaultValue);
    }

    public static int readInt(SharedPreferences prefs, String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    /**
     * The display's size in pixels.
     */
    public static Point getScreenSize(Activity activity) {
        Point size = new Point();
        // Can exclude the system bars, so it may be smaller than the physical display.
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }

    public static void showMessage(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Writes the bitmap as a JPEG into the app's files dir under name; true when written.
     */
    public static boolean saveBitmap(Context context, Bitmap bitmap, String name) {
        // MODE_PRIVATE replaces any earlier file of that name. The stream is closed on failure
        // too.
        try (FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
            // Quality 95 of 100. A false result still leaves the file created.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            log("AppPrefsUtils", "saveBitmap: " + e);
            return false;
        }
    }
}
