package com.gallarel.jamini.alarmmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gallarel.jamini.utils.SharedPref;

/**
 * Fired by the daily alarm: hands every alert whose switch is on to NotificationSender.
 */
public class RepeatingReceiver extends BroadcastReceiver {

    /**
     * Hands each alert whose switch is on to NotificationSender.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPref sharedPref = SharedPref.getInstance(context);
        // In the order of NotificationSender.ALERTS.
        boolean[] switchedOn = {sharedPref.getRecreateVal(), sharedPref.getBacklogVal(),
                sharedPref.getIntrospectVal(), sharedPref.getCautionVal()};
        for (int i = 0; i < switchedOn.length; i++) {
            if (switchedOn[i]) {
                context.sendBroadcast(new Intent(context, NotificationSender.class)
                        .putExtra(NotificationSender.EXTRA_ALERT, NotificationSender.ALERTS[i]));
            }
        }
    }
}
