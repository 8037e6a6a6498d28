package com.ixvaro.g3free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.service.dreams.DreamService;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

/**
 * The host's part, as Android does it on a device and Robolectric leaves out: starting an activity,
 * a live wallpaper's engine, a dream, a widget. Used by the start harness and the tests alike.
 */
public final class Host {

    private Host() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static void idle() {
        // Runs every task due now on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        // Advances the main looper's clock by millis, running tasks as they fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Creates, starts and resumes the activity, as the launcher or another app would start it. */
    public static <T extends Activity> ActivityController<T> startActivity(Class<T> cls, Intent intent) {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // AsyncTasks' work runs at once
        // setup() runs create, start, postCreate, resume and visible in order.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return controller;
    }

    /** Draws the activity's window at the display's size into a PNG. */
    public static void draw(Activity activity, File png) throws IOException {
        View decor = activity.getWindow().getDecorView();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Measure and layout at the exact display size, since nothing else lays out the decor
        // before it is drawn.
        decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Creates the missing parent directories; png must have a parent directory.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG ignores the quality argument.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Collects the texts of the shown TextViews (buttons included) under view. */
    public static void texts(View view, List<String> out) {
        // A hidden view hides its whole subtree, so its children are not visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    /** Adds an instance of the widget to the home screen; its provider's onUpdate runs. */
    public static int addWidget(Class<? extends AppWidgetProvider> provider, int layout) {
        int id = shadowOf(AppWidgetManager.getInstance(context())).createWidget(provider, layout);
        idle();
        return id;
    }

    public static View widgetView(int id) {
        return shadowOf(AppWidgetManager.getInstance(context())).getViewFor(id);
    }

    /** Starts the wallpaper service, with intent handed to onStartCommand when it is not null. */
    public static <T extends WallpaperService> T startWallpaper(Class<T> cls, Intent intent) {
        org.robolectric.android.controller.ServiceController<T> service = Robolectric.buildService(cls, intent).create();
        // A null intent skips onStartCommand, so only onCreate has run.
        return intent == null ? service.get() : service.startCommand(0, 1).get();
    }

    /** An engine of the service, with a surface of the display's size, shown. */
    public static WallpaperService.Engine showEngine(WallpaperService service) {
        // The system's order: create, surface created, surface sized to the display, then visible.
        WallpaperService.Engine engine = service.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        DisplayMetrics dm = service.getResources().getDisplayMetrics();
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, dm.widthPixels, dm.heightPixels);
        setVisible(engine, true);
        idle();
        return engine;
    }

    /** Reports the engine's visibility as the system does: isVisible() reads what it reported. */
    public static void setVisible(WallpaperService.Engine engine, boolean visible) {
        try {
            // isVisible() returns this private field, so it is set before onVisibilityChanged
            // runs, letting the engine see the new value.
            Field reported = WallpaperService.Engine.class.getDeclaredField("mReportedVisible");
            reported.setAccessible(true);
            reported.setBoolean(engine, visible);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        engine.onVisibilityChanged(visible);
    }

    /** Creates the dream, gives it a window, attaches it and starts it dreaming. */
    public static <T extends DreamService> T startDream(Class<T> cls) throws Exception {
        T dream = Robolectric.buildService(cls).create().get();
        // The dream needs a real window before it is attached; a PhoneWindow is built by name
        // through reflection.
        Window w = (Window) Class.forName("com.android.internal.policy.PhoneWindow")
                .getConstructor(Context.class).newInstance(dream);
        w.setWindowManager(dream.getSystemService(WindowManager.class), null, "dream");
        Method created = DreamService.class.getDeclaredMethod("onWindowCreated", Window.class);
        created.setAccessible(true);
        created.invoke(dream, w);
        // onDreamingStarted is queued to run once the decor is attached; addView attaches it and
        // idle runs it.
        Field after = DreamService.class.getDeclaredField("mDispatchAfterOnAttachedToWindow");
        after.setAccessible(true);
        after.set(dream, (Runnable) dream::onDreamingStarted);
        w.getWindowManager().addView(w.getDecorView(), w.getAttributes());
        idle();
        return dream;
    }
}
