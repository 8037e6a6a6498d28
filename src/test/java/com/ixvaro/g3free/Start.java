/*
 * Runs the class named by the start property under Robolectric with native graphics and prints
 * what it shows. Before starting anything it copies pref. properties into default preferences and
 * extra. and intextra. properties into an intent, and sets data and type. It then branches on the
 * kind of class. Activities are drawn to target/start/NAME.png and their texts printed; wallpapers
 * and dreams run for -Dseconds; widgets are added with a layout found by name; providers are
 * queried and can open a row as an image. Any other class fails.
 */
package com.ixvaro.g3free;

import android.app.Activity;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.service.dreams.DreamService;
import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The start harness: does the host's part for the class named by -Dstart and shows what it does.
 * Inputs: -Ddata=URI (or a path: another app's file) and -Dtype=MIME for an activity's intent,
 * -Dextra.NAME=VALUE (-Dintextra.NAME=N) for its extras (an activity's or a wallpaper's), -Dpref.NAME=VALUE
 * for default preferences, -Dseconds=N for how long a wallpaper or a dream runs, -Dlayout=NAME for a
 * widget's layout, -Dopen=ID for a provider's row to open.
 * Left out of the normal test run: mvn -q test -Dtest=Start -Dstart=CLASS
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // Without -Dstart the name is null and Class.forName throws, so this test fails if run in
        // the normal suite.
        Class<?> cls = Class.forName(System.getProperty("start"));
        // Defaults to 3 seconds; a value that is not a number also gives 3.
        long seconds = Long.getLong("seconds", 3);
        android.content.SharedPreferences.Editor prefs = android.preference.PreferenceManager
                .getDefaultSharedPreferences(Host.context()).edit();
        Intent intent = new Intent(Host.context(), cls);
        // Every system property is scanned; only those with the three prefixes are used here, and
        // the rest are read later by name.
        for (String name : System.getProperties().stringPropertyNames()) {
            String value = System.getProperty(name);
            if (name.startsWith("pref.")) {
                String key = name.substring(5);
                // Same rule as the tests: only the exact strings true and false become booleans.
                if (value.equals("true") || value.equals("false")) {
                    prefs.putBoolean(key, Boolean.parseBoolean(value));
                } else {
                    prefs.putString(key, value);
                }
            } else if (name.startsWith("extra.")) {
                intent.putExtra(name.substring(6), value);
            } else if (name.startsWith("intextra.")) {
                // A non-numeric intextra value throws NumberFormatException.
                intent.putExtra(name.substring(9), Integer.parseInt(value));
            }
        }
        // Committed before anything is created, so the started class reads these values from its
        // first call.
        prefs.commit();
        if (System.getProperty("data") != null || System.getProperty("type") != null) {
            String data = System.getProperty("data");
            // A value starting with a slash is a local file served through OtherAppFiles; anything
            // else is parsed as a URI, and a type given without data sets null data.
            intent.setDataAndType(data == null ? null : data.startsWith("/") ? OtherAppFiles.share(new File(data))
                    : Uri.parse(data), System.getProperty("type"));
        }

        if (Activity.class.isAssignableFrom(cls)) {
            // The action defaults to MAIN, as a launcher start would use.
            intent.setAction(System.getProperty("action", Intent.ACTION_MAIN));
            Activity activity = Host.startActivity(cls.asSubclass(Activity.class), intent).get();
            File png = new File("target/start/" + cls.getSimpleName() + ".png");
            Host.draw(activity, png);
            List<String> texts = new ArrayList<>();
            Host.texts(activity.getWindow().getDecorView(), texts);
            System.out.println("Shown: " + texts + "\nDrawn to " + png);
        } else if (WallpaperService.class.isAssignableFrom(cls)) {
            // The intent reaches the wallpaper only when it has extras; with null, startWallpaper
            // skips onStartCommand.
            WallpaperService service = Host.startWallpaper(cls.asSubclass(WallpaperService.class),
                    intent.getExtras() == null ? null : intent);
            WallpaperService.Engine engine = Host.showEngine(service);
            // Advances the main looper by the given seconds of simulated time, running the frames
            // due in that span.
            Host.idleFor(seconds * 1000);
            System.out.println("Engine ran " + seconds + " s: " + engine + ", visible " + engine.isVisible());
            engine.onDestroy();
            service.onDestroy();
        } else if (DreamService.class.isAssignableFrom(cls)) {
            DreamService dream = Host.startDream(cls.asSubclass(DreamService.class));
            Host.idleFor(seconds * 1000);
            System.out.println("Dreamed " + seconds + " s"
                    + ", interactive " + dream.isInteractive() + ", fullscreen " + dream.isFullscreen());
            dream.onDreamingStopped();
        } else if (AppWidgetProvider.class.isAssignableFrom(cls)) {
            String layout = System.getProperty("layout");
            int id = Host.addWidget(cls.asSubclass(AppWidgetProvider.class),
                    Host.context().getResources().getIdentifier(layout, "layout", Host.context().getPackageName()));
            List<String> texts = new ArrayList<>();
            Host.texts(Host.widgetView(id), texts);
            System.out.println("Widget " + id + " shows: " + texts);
        } else if (ContentProvider.class.isAssignableFrom(cls)) {
            Robolectric.setupContentProvider(cls.asSubclass(ContentProvider.class));
            // The authority comes from -Dauthority, or else from the provider's manifest entry.
            Uri uri = Uri.parse("content://" + System.getProperty("authority", Host.context().getPackageManager()
                    .getProviderInfo(new ComponentName(Host.context(), cls), 0).authority));
            Cursor cursor = Host.context().getContentResolver().query(uri, null, null, null, null);
            System.out.println("Provider answered " + (cursor == null ? "nothing" : cursor.getCount() + " rows"));
            while (cursor != null && cursor.moveToNext()) {
                System.out.println(DatabaseUtils.dumpCurrentRowToString(cursor));
            }
            if (cursor != null) {
                cursor.close();
            }
            if (System.getProperty("open") != null) {
                // Opens the row by appending its id to the provider URI, decodes the stream and
                // prints its size and pixel 0,0 as hex ARGB.
                Bitmap image;
                try (java.io.InputStream in = Host.context().getContentResolver()
                        .openInputStream(Uri.withAppendedPath(uri, System.getProperty("open")))) {
                    image = BitmapFactory.decodeStream(in);
                }
                System.out.println("Opened " + System.getProperty("open") + ": " + image.getWidth() + "x"
                        + image.getHeight() + ", colour #" + Integer.toHexString(image.getPixel(0, 0)));
            }
        } else {
            // Reached for any class that is not an activity, wallpaper, dream, widget provider or
            // content provider.
            throw new IllegalArgumentException("Not a start: " + cls);
        }
    }
}
