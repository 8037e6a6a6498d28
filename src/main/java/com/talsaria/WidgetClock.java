package com.talsaria;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import java.util.Calendar;

/**
 * The digital clock widget: shows the time and keeps WidgetClockReceiver's minute alarm running
 * while any instance is on the home screen.
 */
public class WidgetClock extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        WidgetClockReceiver.updateWidgets(context, Calendar.getInstance());
        // Every update also schedules the next minute's alarm, so the clock runs again after the
        // first placement or a reboot.
        WidgetClockReceiver.scheduleNextUpdate(context);
    }

    @Override
    public void onDisabled(Context context) {
        // The last instance is gone; no alarm is left running.
        WidgetClockReceiver.cancelAlarm(context);
    }
}
