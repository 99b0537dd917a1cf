/*
 * Takes an alert key from the broadcast, finds its index in ALERTS, and uses that one index for
 * the title, the text and the notification id. On Android O and later it registers the channel
 * before posting. Tapping the notification opens ToolbarActivity and removes the notification.
 */
package com.gallarel.jamini.alarmmanager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.gallarel.jamini.R;
import com.gallarel.jamini.nav.ToolbarActivity;

import java.util.Arrays;

/**
 * Posts one alert, named by its switch key, as a notification that opens the app.
 */
public class NotificationSender extends BroadcastReceiver {

    /**
     * RepeatingReceiver puts one of the ALERTS keys under this extra.
     */
    public static final String EXTRA_ALERT = "ALERT";
    /**
     * The alert keys; alert i gets notification id i + 1 and the i-th title and text.
     */
    public static final String[] ALERTS = {"RECREATE_SWITCH", "BACKLOG_SWITCH", "INTROSPECT_SWITCH", "CAUTION_SWITCH"};
    /**
     * TITLES and TEXTS must keep the length and order of ALERTS, because the index found in ALERTS
     * reads all three arrays.
     */
    private static final int[] TITLES = {R.string.alert_recreate_title, R.string.alert_backlog_title,
            R.string.alert_introspect_title, R.string.alert_caution_title};
    private static final int[] TEXTS = {R.string.alert_recreate_text, R.string.alert_backlog_text,
            R.string.alert_introspect_text, R.string.alert_caution_text};
    private static final String CHANNEL_ID = "jaimini_alerts";

    /**
     * Posts the notification of the alert named by EXTRA_ALERT.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing or unknown key gives -1, and nothing is posted.
        int alert = Arrays.asList(ALERTS).indexOf(intent.getStringExtra(EXTRA_ALERT));
        if (alert < 0) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O a notification needs an existing channel, so the channel is created here
        // before every post.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.alert_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // All four alerts share this request code and target, so they share one PendingIntent that
        // opens the app's main screen.
        PendingIntent openApp = PendingIntent.getActivity(context, 0,
                new Intent(context, ToolbarActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.genie_icon)
                .setContentTitle(context.getString(TITLES[alert]))
                .setContentText(context.getString(TEXTS[alert]))
                .setContentIntent(openApp)
                .setAutoCancel(true);
        // The ids run from 1 to 4. For example, BACKLOG_SWITCH has index 1 and so gets id 2, and a
        // new Backlog alert replaces the old Backlog notification instead of stacking.
        manager.notify(alert + 1, builder.build());
    }
}
