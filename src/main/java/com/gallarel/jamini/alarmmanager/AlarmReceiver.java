/*
 * Reads the four alert switches through SharedPref and either schedules a daily repeating wake-up
 * alarm that fires RepeatingReceiver or cancels it. Both branches use one identically built
 * PendingIntent, so a cancel matches the alarm an earlier call armed. AlarmBootReceiver sends this
 * broadcast after a reboot.
 */
package com.gallarel.jamini.alarmmanager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gallarel.jamini.utils.SharedPref;

import java.util.Calendar;

/**
 * Arms the daily alert alarm, first at the next 09:00 local time, while any alert switch is on,
 * and cancels it when none is.
 */
public class AlarmReceiver extends BroadcastReceiver {

    private static final int ALERT_HOUR = 9;

    /**
     * Arms or cancels the daily alarm for the switches saved now.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 0 and the same target make every call address one alarm, so arming again
        // replaces the earlier schedule rather than adding a second.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(context, RepeatingReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        SharedPref sharedPref = SharedPref.getInstance(context);
        // The paid switches read true only while unlocked, so a lapsed subscription or share can
        // turn every switch off and cancel the alarm.
        if (sharedPref.getRecreateVal() || sharedPref.getBacklogVal()
                || sharedPref.getIntrospectVal() || sharedPref.getCautionVal()) {
            Calendar firstAlert = Calendar.getInstance();
            firstAlert.setTimeInMillis(System.currentTimeMillis());
            firstAlert.set(Calendar.HOUR_OF_DAY, ALERT_HOUR);
            firstAlert.set(Calendar.MINUTE, 0);
            firstAlert.set(Calendar.SECOND, 0);
            firstAlert.set(Calendar.MILLISECOND, 0);
            // At 10:15 today's 09:00 has passed, so the first alert moves to 09:00 tomorrow; at
            // 08:00 it stays today, and exactly 09:00:00.000 also moves to tomorrow.
            if (firstAlert.getTimeInMillis() <= System.currentTimeMillis()) {
                firstAlert.add(Calendar.DATE, 1);
            }
            // Inexact repeating lets the system shift each delivery, so the alert comes near 09:00
            // rather than at it.
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, firstAlert.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY, alarmIntent);
        } else {
            alarmManager.cancel(alarmIntent);
        }
    }
}
