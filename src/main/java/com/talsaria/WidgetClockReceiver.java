/*
 * Keeps the digital clock widgets current by rescheduling itself once a minute. Each broadcast
 * sets the Time text of every WidgetClock instance to the current time as 24-hour hours and
 * minutes. It then schedules a one-shot RTC alarm for the start of the next minute that broadcasts
 * timerIntent. scheduleNextUpdate first cancels any pending alarm with the same request code and
 * intent, so at most one stays queued; calling cancelAlarm alone stops the cycle.
 */
package com.talsaria;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.ixvaro.g3free.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class WidgetClockReceiver extends BroadcastReceiver {

    /**
     * Zero-padded 24-hour time, so 9:05 pm shows as "21:05".
     */
    public static final DateFormat timeFormat = new SimpleDateFormat(
            "HH:mm");

    /**
     * Together with request code 1, this intent identifies the one PendingIntent that is scheduled
     * and cancelled.
     */
    public static final Intent timerIntent = new Intent("com.quametor.ACTION_TIMER");

    @Override
    public void onReceive(Context context, Intent intent) {
        final Calendar c = Calendar.getInstance();

        updateWidgets(context, c);

        scheduleNextUpdate(context);
    }

    public static void updateWidgets(Context context, Calendar calendar) {

        AppWidgetManager appWidgetManager = AppWidgetManager
                .getInstance(context);

        if (appWidgetManager != null) {

            int[] appWidgetIds = appWidgetManager
                    .getAppWidgetIds(new ComponentName(context,
                            WidgetClock.class));

            // Each widget gets fresh RemoteViews for the whole layout, replacing what it showed
            // before.
            for (int appWidgetId : appWidgetIds) {
                RemoteViews views = new RemoteViews(context.getPackageName(),
                        R.layout.widget_digitalclock);
                views.setTextViewText(R.id.Time,
                        timeFormat.format(calendar.getTime()));
                appWidgetManager.updateAppWidget(appWidgetId, views);
            }
        }
    }

    public static void cancelAlarm(Context context) {

        // The request code, intent and FLAG_ONE_SHOT must match those in scheduleNextUpdate, or
        // this finds nothing. FLAG_NO_CREATE returns null when none is pending.
        PendingIntent pi = PendingIntent.getBroadcast(context, 1, timerIntent,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_ONE_SHOT);
        if (pi != null) {
            AlarmManager am = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            am.cancel(pi);
            pi.cancel();
        }
    }

    public static void scheduleNextUpdate(Context context) {
        final Calendar c = Calendar.getInstance();
        // Zeroing seconds and milliseconds and then adding a minute turns 10:15:42.300 into
        // 10:16:00.000; Calendar carries over into the next hour or day.
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        c.add(Calendar.MINUTE, 1);

        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        cancelAlarm(context);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1,
                timerIntent, PendingIntent.FLAG_ONE_SHOT);

        // From KITKAT on, set may deliver late in a batch, so setExact keeps the tick on the
        // minute; an RTC alarm does not wake a sleeping device.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setAlarm(am, AlarmManager.RTC, c.getTimeInMillis(), pendingIntent);
        } else {
            am.set(AlarmManager.RTC, c.getTimeInMillis(), pendingIntent);
        }

    }

    /**
     * Marks setExact as API 19, which is allowed because the only call sits behind the KITKAT
     * check.
     */
    @TargetApi(19)
    private static void setAlarm(AlarmManager am, int type, long timeInMillis,
                                 PendingIntent pendingIntent) {
        am.setExact(type, timeInMillis, pendingIntent);
    }
}
