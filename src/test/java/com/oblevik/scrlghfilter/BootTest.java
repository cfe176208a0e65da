/*
 * Sends the boot broadcast to BootReceiver and checks the daily start and stop alarms it schedules
 * from the saved timer settings. It also checks that the main screen opens whether or not the
 * timer is on. The preference keys match those the schedule screen stores, and the alarms are read
 * back from Robolectric's AlarmManager shadow.
 */
package com.oblevik.scrlghfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.oblevik.scrlghfilter.activity.BdMainActivity;
import com.oblevik.scrlghfilter.receiever.BootReceiver;
import com.oblevik.scrlghfilter.utils.BdSharedPrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BootTest {
    static List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    static void boot() {
        // The explicit class targets BootReceiver directly; the idle below lets its onReceive run
        // before the checks.
        Host.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setClass(Host.app(), BootReceiver.class));
        Host.idle();
    }

    @Test
    public void bootSetsTheDailyAlarmsAtTheirNextTimeAndOpensTheApp() {
        BdSharedPrefsUtils.setBooleanPreference(Host.app(), "isTimer", true);
        BdSharedPrefsUtils.setBooleanPreference(Host.app(), "isStart", true);
        BdSharedPrefsUtils.setBooleanPreference(Host.app(), "isStop", true);
        // Start at 21:15 and stop at midnight, so the two alarms can be told apart by their hour
        // and minute.
        BdSharedPrefsUtils.setIntegerPreference(Host.app(), "startHour", 21);
        BdSharedPrefsUtils.setIntegerPreference(Host.app(), "startMin", 15);
        BdSharedPrefsUtils.setIntegerPreference(Host.app(), "stopHour", 0);
        BdSharedPrefsUtils.setIntegerPreference(Host.app(), "stopMin", 0);
        boot();

        // One alarm for each enabled switch: start and stop.
        assertEquals(2, alarms().size());
        long now = System.currentTimeMillis();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            // The saved intent's action picks out the start alarm; any other action is checked as
            // the stop alarm.
            boolean start = BdMainActivity.ACTION_START.equals(intent.getAction());
            assertEquals(start ? 21 : 0, at.get(Calendar.HOUR_OF_DAY));
            assertEquals(start ? 15 : 0, at.get(Calendar.MINUTE));
            // Each alarm is the next occurrence of its time within a day. At 22:00, for example,
            // the start alarm falls at 21:15 tomorrow and the stop alarm at the coming midnight.
            assertTrue(alarm.getTriggerAtMs() > now && alarm.getTriggerAtMs() <= now + AlarmManager.INTERVAL_DAY);
            // Both alarms repeat daily.
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        }
        assertEquals(BdMainActivity.class.getName(), shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withTheScheduleOffBootSetsNoAlarm() {
        // Start is on, but isTimer was never set and reads as off. No alarm is set, and the app
        // still opens.
        BdSharedPrefsUtils.setBooleanPreference(Host.app(), "isStart", true);
        boot();
        assertTrue(alarms().isEmpty());
        assertEquals(BdMainActivity.class.getName(), shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());
    }
}
