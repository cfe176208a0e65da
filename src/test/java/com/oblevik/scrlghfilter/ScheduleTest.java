/*
 * Checks the schedule screen and the timer it drives. The first test sets the switches and times
 * through the UI and reads them back on a new launch. The second writes the same preferences
 * directly and sends minute ticks to see the filter start and stop. schedule builds its keys from
 * its argument, so "Start" writes isStart, startHour and startMin, the keys BootTest also sets.
 */
package com.oblevik.scrlghfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.oblevik.scrlghfilter.activity.BdMainActivity;
import com.oblevik.scrlghfilter.activity.BdScheduleActivity;
import com.oblevik.scrlghfilter.utils.BdSharedPrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
    /**
     * Opens the time picker by clicking the time text, sets the time and confirms with the
     * positive button.
     */
    static void setTime(BdScheduleActivity schedule, int timeView, int hour, int minute) {
        schedule.findViewById(timeView).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void switchesAndTimesAreKept() {
        BdScheduleActivity schedule = Host.launch(BdScheduleActivity.class, new Intent(Host.app(), BdScheduleActivity.class));
        // The start and stop rows stay hidden until the schedule switch is on.
        assertEquals(View.GONE, schedule.findViewById(R.id.layoutStart).getVisibility());
        DimTest.tap(schedule.findViewById(R.id.toggleSchedule));
        assertEquals(View.VISIBLE, schedule.findViewById(R.id.layoutStart).getVisibility());
        DimTest.tap(schedule.findViewById(R.id.toggleStart));
        DimTest.tap(schedule.findViewById(R.id.toggleStop));
        setTime(schedule, R.id.txtStartTime, 19, 5);
        setTime(schedule, R.id.txtStopTime, 7, 30);
        // Times show in 12-hour form, so 19:05 reads 07:05 PM.
        assertEquals("07:05 PM", ((TextView) schedule.findViewById(R.id.txtStartTime)).getText().toString());

        BdScheduleActivity again = Host.launch(BdScheduleActivity.class, new Intent(Host.app(), BdScheduleActivity.class));
        assertTrue(((ToggleButton) again.findViewById(R.id.toggleStart)).isChecked());
        assertTrue(((ToggleButton) again.findViewById(R.id.toggleStop)).isChecked());
        assertEquals("07:05 PM", ((TextView) again.findViewById(R.id.txtStartTime)).getText().toString());
        assertEquals("07:30 AM", ((TextView) again.findViewById(R.id.txtStopTime)).getText().toString());
        again.onBackPressed();
        // Back finishes the screen.
        assertTrue(again.isFinishing());
    }

    static Calendar nowAwayFromAMinuteChange() throws InterruptedException {
        // The time read here and the ticks that follow must fall in the same minute. Near the end
        // of a minute, sleeping three seconds moves into the next one: 10:14:59 becomes 10:15:02.
        if (Calendar.getInstance().get(Calendar.SECOND) >= 58) {
            Thread.sleep(3000);
        }
        return Calendar.getInstance();
    }

    static void schedule(String key, Calendar time) {
        BdSharedPrefsUtils.setBooleanPreference(Host.app(), "isTimer", true);
        BdSharedPrefsUtils.setBooleanPreference(Host.app(), "is" + key, true);
        BdSharedPrefsUtils.setIntegerPreference(Host.app(), key.toLowerCase() + "Hour", time.get(Calendar.HOUR_OF_DAY));
        BdSharedPrefsUtils.setIntegerPreference(Host.app(), key.toLowerCase() + "Min", time.get(Calendar.MINUTE));
    }

    static void tick() {
        // The minute tick is sent by hand, and the schedule is checked against the current time
        // when it arrives.
        Host.app().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        Host.idle();
    }

    @Test
    public void minuteTickStartsAndStopsAtTheScheduledTimes() throws InterruptedException {
        Calendar now = nowAwayFromAMinuteChange();
        Calendar later = (Calendar) now.clone();
        later.add(Calendar.MINUTE, 2);
        Host.mainWithService();
        schedule("Start", now);
        schedule("Stop", later);
        tick();
        assertTrue(BdMainActivity.isServiceRunning);
        // Start at the current minute and stop two minutes later: the tick turns the filter on at
        // 0.4.
        assertEquals(0.4f, DimTest.alpha(), 0.001f);

        schedule("Start", later);
        tick();
        // Moving start away doesn't turn a running filter off.
        assertTrue(BdMainActivity.isServiceRunning);

        schedule("Stop", nowAwayFromAMinuteChange());
        tick();
        // With stop at the current minute, the tick turns the filter off and removes the window.
        assertFalse(BdMainActivity.isServiceRunning);
        assertNull(DimTest.overlay());
    }
}
