/*
 * On receiving a broadcast, re-registers the daily start and stop alarms from stored preferences,
 * then opens the main activity in a new task. onReceive calls initData first to load the saved
 * hours, minutes and flags into fields. Only then does it call setTimer, which reads those fields.
 * Each alarm fires a broadcast carrying BdMainActivity's start or stop action.
 */
package com.oblevik.scrlghfilter.receiever;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oblevik.scrlghfilter.activity.BdMainActivity;
import com.oblevik.scrlghfilter.utils.BdSharedPrefsUtils;

import java.util.Calendar;

public class BootReceiver extends BroadcastReceiver {

    int startHour, stopHour;
    int startMin, stopMin;
    /**
     * Distinct request codes keep the start and stop alarms as separate PendingIntents, so setting
     * one does not replace the other.
     */
    int startReqCode = 333;
    int stopReqCode = 777;
    boolean isTimer;
    boolean isStart;
    boolean isStop;


    @Override
    public void onReceive(Context context, Intent intent) {

        initData(context);
        // Nothing is scheduled unless the timer is enabled; the start and stop alarms are then
        // each gated by their own flag.
        if (isTimer) {
            if (isStart) {
                setTimer(startHour, startMin, 1, context);
            }
            if (isStop) {
                setTimer(stopHour, stopMin, 0, context);
            }

        }
        Intent intent1 = new Intent(context, BdMainActivity.class);
        // Needed because the activity is started from a receiver's context rather than from an
        // activity.
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent1);
    }

    private void initData(Context context) {
        Calendar now = Calendar.getInstance();
        // Missing times default to the current hour and minute.
        startHour = BdSharedPrefsUtils.getIntegerPreference(context, "startHour", now.get(Calendar.HOUR_OF_DAY));
        stopHour = BdSharedPrefsUtils.getIntegerPreference(context, "stopHour", now.get(Calendar.HOUR_OF_DAY));
        startMin = BdSharedPrefsUtils.getIntegerPreference(context, "startMin", now.get(Calendar.MINUTE));
        stopMin = BdSharedPrefsUtils.getIntegerPreference(context, "stopMin", now.get(Calendar.MINUTE));
        isTimer = BdSharedPrefsUtils.getBooleanPreference(context, "isTimer", false);
        isStart = BdSharedPrefsUtils.getBooleanPreference(context, "isStart", false);
        isStop = BdSharedPrefsUtils.getBooleanPreference(context, "isStop", false);

    }


    /**
     * actionValue 0 schedules the stop alarm and any other value the start alarm; the chosen time
     * is also written back to preferences.
     */
    private void setTimer(int time_hours, int time_minutes, int actionValue, Context context) {
        Intent alarmIntent;
        int reqCode;
        if (actionValue == 0) {
            alarmIntent = new Intent(BdMainActivity.ACTION_STOP);
            BdSharedPrefsUtils.setIntegerPreference(context, "stopHour", time_hours);
            BdSharedPrefsUtils.setIntegerPreference(context, "stopMin", time_minutes);
            reqCode = stopReqCode;
        } else {
            alarmIntent = new Intent(BdMainActivity.ACTION_START);
            BdSharedPrefsUtils.setIntegerPreference(context, "startHour", time_hours);
            BdSharedPrefsUtils.setIntegerPreference(context, "startMin", time_minutes);

            reqCode = startReqCode;
        }
        // FLAG_UPDATE_CURRENT with the fixed request code reuses the same PendingIntent, so
        // rescheduling replaces the earlier alarm instead of adding one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, reqCode, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        // The trigger is the given time today or, if that has already passed, tomorrow; the
        // alarm then repeats roughly daily.
        calendar.set(Calendar.HOUR_OF_DAY, time_hours);
        calendar.set(Calendar.MINUTE, time_minutes);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // With seconds zeroed, a time equal to the current minute usually counts as passed. With
        // no saved time, initData's defaults give the current minute, so the first trigger lands
        // on that minute tomorrow.
        if (calendar.before(Calendar.getInstance())) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Inexact repeating lets the system shift delivery, so the start or stop action may run
        // somewhat after the set time.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }

}
