/*
 * Adds the digital clock widget through Host.addWidget and reads its time text through
 * Host.widgetView, while ShadowAlarmManager records the alarm the widget sets. Adding shows the
 * time and schedules the next tick, firing that alarm redraws the text, and the disabled broadcast
 * cancels the alarm.
 */
package com.talsaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.ixvaro.g3free.Host;
import com.ixvaro.g3free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetClockTest {

    private final Context context = Host.context();
    private final ShadowAlarmManager alarms =
            shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

    private String shownTime(int id) {
        return ((TextView) Host.widgetView(id).findViewById(R.id.Time)).getText().toString();
    }

    @Test
    public void addedWidgetShowsTimeAndTicksEachMinute() {
        long before = System.currentTimeMillis();
        int id = Host.addWidget(WidgetClock.class, R.layout.widget_digitalclock);
        String shown = shownTime(id);
        // The minute may turn during the add, so either formatted time passes, and shown is used
        // as the failure message.
        assertTrue(shown, shown.equals(WidgetClockReceiver.timeFormat.format(before))
                || shown.equals(WidgetClockReceiver.timeFormat.format(System.currentTimeMillis())));

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.RTC, alarm.getType());
        // The trigger must fall on a whole minute after before; for example, before = 90500 ms
        // gives 120000. The extra 1000 ms leaves room for the time spent adding the widget.
        assertEquals(0, alarm.getTriggerAtMs() % 60000);
        assertTrue(alarm.getTriggerAtMs() > before && alarm.getTriggerAtMs() <= before + 60000 + 1000);

        TextView time = (TextView) Host.widgetView(id).findViewById(R.id.Time);
        // Blanking the text first shows that the fired alarm, and not the first update, wrote the
        // HH:mm time.
        time.setText("");
        alarms.fireAlarm(alarm);
        Host.idle();
        assertTrue(shownTime(id).matches("\\d\\d:\\d\\d"));
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertNotNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void removingTheLastWidgetCancelsTheAlarm() {
        Host.addWidget(WidgetClock.class, R.layout.widget_digitalclock);
        assertNotNull(alarms.peekNextScheduledAlarm());
        // The disabled broadcast goes straight to onReceive, which is the call the system makes
        // when the last widget is removed.
        new WidgetClock().onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
