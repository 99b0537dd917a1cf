/*
 * Drives the alert screen of a launched, signed-in app under Robolectric and checks what its
 * switches leave in SharedPref and in the shadow alarm manager. setUp prepares the device, saves a
 * user with the Aries and Leo lagnas, launches the launcher activity and keeps the shadow of its
 * AlarmManager, which the tests read after they act. tearDown stops the API server that prepare
 * started. alertsPosted plays the part of the alarm firing by broadcasting straight to
 * RepeatingReceiver, so a test can see which notification titles a given set of saved switches
 * produces without waiting for the trigger time.
 */
package com.gallarel.jamini;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.Switch;

import com.gallarel.jamini.alarmmanager.RepeatingReceiver;
import com.gallarel.jamini.ui.fargments.NotificationFragment;
import com.gallarel.jamini.ui.fargments.SubscriptionFragment;
import com.gallarel.jamini.utils.SharedPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 14 and 15: the alert switches, the daily alarm and the notifications it brings.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertsTest {

    private Activity activity;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        Device.prepare();
        Device.signInWithBirthDetails("Aries", "Leo");
        activity = Device.launch();
        // The tests read scheduled alarms through this shadow, with peekNextScheduledAlarm and
        // getScheduledAlarms, to see what a switch set or cancelled.
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    @After
    public void tearDown() {
        Device.stop();
    }

    private void openAlerts() {
        Device.tap(activity.findViewById(R.id.txt_nav_jaimini_alert));
        assertTrue(Device.screen(activity) instanceof NotificationFragment);
    }

    private void flip(int switchId) {
        ((Switch) activity.findViewById(switchId)).toggle();
        // Runs what the toggle posted to the main looper, so the switch's effects are in place
        // before the test checks them.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Fires the daily alarm, as the alarm manager would, and gives the titles it posted.
     */
    private List<String> alertsPosted() {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears notifications from earlier calls so that the returned titles belong to this
        // firing only; a second call in one test would otherwise also return the first call's
        // alerts.
        manager.cancelAll();
        // An explicit intent reaches the receiver at once, without waiting for the scheduled
        // trigger time.
        activity.sendBroadcast(new Intent(activity, RepeatingReceiver.class));
        ShadowLooper.idleMainLooper();
        List<String> titles = new ArrayList<>();
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            // The order of the list follows the shadow manager's list, which the assertion on
            // Introspect before Caution depends on.
            titles.add(notification.extras.getString(Notification.EXTRA_TITLE));
        }
        return titles;
    }

    @Test
    public void freeSwitchesArmTheDailyAlarmAndItsAlerts() {
        openAlerts();
        flip(R.id.sw_free_alarm_recreate);
        assertTrue(SharedPref.getInstance(activity).getRecreateVal());
        // The first alarm due; the checks below expect it at hour 9 local time, within the next
        // day, repeating daily and aimed at RepeatingReceiver.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        Calendar nine = Calendar.getInstance();
        nine.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(9, nine.get(Calendar.HOUR_OF_DAY));
        // Strictly in the future and at most one day ahead: for example, at 10:00 the next 09:00
        // is 23 hours away, and at 08:00 it is one hour away.
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis()
                && alarm.getTriggerAtMs() <= System.currentTimeMillis() + AlarmManager.INTERVAL_DAY);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(RepeatingReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // With only the free Recreate switch on, the firing posts exactly one notification.
        assertEquals(List.of("Recreate"), alertsPosted());

        // Turning the same switch off again must leave no alarm scheduled at all.
        flip(R.id.sw_free_alarm_recreate);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void paidAlertsNeedASubscriptionOrADayAfterAShare() {
        openAlerts();
        // With no subscription, the paid switch opens SubscriptionFragment and its value stays
        // false.
        flip(R.id.sw_paid_alarm_introspect);
        assertTrue(Device.screen(activity) instanceof SubscriptionFragment);
        assertFalse(SharedPref.getInstance(activity).getIntrospectVal());
        assertTrue(alertsPosted().isEmpty());

        // What a successful share saves (WantToSeeSuccessRateFragment), on the device's clock.
        SharedPref sharedPref = SharedPref.getInstance(activity);
        long now = System.currentTimeMillis();
        // Sets the device clock to a known now, so the one-day window below is measured from it.
        SystemClock.setCurrentTimeMillis(now);
        // The paid alerts are open until now plus one day; with both paid switches saved on, a
        // firing within that window posts Introspect and then Caution.
        sharedPref.saveData("TIMESTAMP_TOMORROW", now + AlarmManager.INTERVAL_DAY);
        sharedPref.saveData("INTROSPECT_SWITCH", true);
        sharedPref.saveData("CAUTION_SWITCH", true);
        assertEquals(List.of("Introspect", "Caution"), alertsPosted());
        // One millisecond past the saved timestamp, the same saved switches post nothing.
        SystemClock.setCurrentTimeMillis(now + AlarmManager.INTERVAL_DAY + 1);
        assertTrue(alertsPosted().isEmpty());
    }

    @Test
    public void rebootArmsTheAlarmAgain() {
        // Saving a switch directly schedules no alarm, so the single alarm seen after the boot
        // broadcast comes from the boot handling.
        SharedPref.getInstance(activity).saveData("BACKLOG_SWITCH", true);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        activity.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertEquals(1, alarms.getScheduledAlarms().size());
    }
}
