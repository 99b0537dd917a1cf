package com.gallarel.jamini.alarmmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Alarms do not survive a reboot: on BOOT_COMPLETED this hands on to AlarmReceiver, which arms
 * the daily alarm again.
 */
public class AlarmBootReceiver extends BroadcastReceiver {

    /**
     * Asks AlarmReceiver to arm the daily alarm after a boot.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            context.sendBroadcast(new Intent(context, AlarmReceiver.class));
        }
    }
}
