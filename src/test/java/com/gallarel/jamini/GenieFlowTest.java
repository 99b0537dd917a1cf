/*
 * Walks the home screen's Ping me flow through the genie's questions, the want-to-see and
 * subscription screens, the result screen and the Facebook share, and checks the lagna arithmetic
 * in JaiminiLogic. The clock helper moves SystemClock to an ISO instant while the default zone is
 * UTC, so the rising lagna is fixed for each test. setUp resets two static fields,
 * QuestionFragment.qstPos and JaiminiLogic.fromFeedMeApples, which would otherwise carry over from
 * one test to the next. Most tests prepare the device, sign in with two lagnas, launch, and then
 * drive taps through Device, letting the main looper run for fixed seconds where the app waits on
 * timers.
 */
package com.gallarel.jamini;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.gallarel.jamini.data.jaminidb.JammniDB;
import com.gallarel.jamini.data.jaminidb.QuestionSetDao;
import com.gallarel.jamini.data.jaminidb.QuestionSetModel;
import com.gallarel.jamini.nav.ToolbarActivity;
import com.gallarel.jamini.ui.birthdate.BirthDateFragment;
import com.gallarel.jamini.ui.fargments.AskForSubcriptionFragment;
import com.gallarel.jamini.ui.fargments.HomeFragment;
import com.gallarel.jamini.ui.fargments.QuestionFragment;
import com.gallarel.jamini.ui.fargments.ResultFragment;
import com.gallarel.jamini.ui.fargments.SubscriptionFragment;
import com.gallarel.jamini.ui.fargments.WantToSeeSuccessRateFragment;
import com.gallarel.jamini.utils.JaiminiLogic;
import com.gallarel.jamini.utils.SharedPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 7 to 10 and 13: Ping me, the genie's questions, Want to see, Ask for subscription and the
 * success rate, on the device's clock (UTC here).
 */
@RunWith(RobolectricTestRunner.class)
public class GenieFlowTest {

    private Activity activity;

    @Before
    public void setUp() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // Both fields are static and outlive an activity; without this reset a test could start
        // mid-list or already marked as coming from the apples screen.
        QuestionFragment.qstPos = 0;
        JaiminiLogic.fromFeedMeApples = false;
    }

    @After
    public void tearDown() {
        Device.stop();
        TimeZone.setDefault(null);
    }

    private static void clock(String isoTime) {
        // The argument must be a full ISO instant with its zone, for example 2025-08-20T10:30:00Z.
        SystemClock.setCurrentTimeMillis(Instant.parse(isoTime).toEpochMilli());
    }

    private String question() {
        return ((TextView) activity.findViewById(R.id.txt_ques)).getText().toString();
    }

    private void pingMeAt(String isoTime) {
        clock(isoTime);
        Device.tap(activity.findViewById(R.id.txt_ping_me));
        // The frame view shows while the genie is pinged; ten seconds of looper time let its delay
        // run out before the question screen is expected.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frame).getVisibility());
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(Device.screen(activity) instanceof QuestionFragment);
    }

    @Test
    public void rulesOfTheLagnas() {
        clock("2025-04-13T07:00:00Z");
        // Pisces is the result both at 13 April 07:00 and at 14 April 05:00 UTC.
        assertEquals("Pisces", JaiminiLogic.getCurrentLagnaName());
        clock("2025-04-14T05:00:00Z");
        assertEquals("Pisces", JaiminiLogic.getCurrentLagnaName());
        clock("2025-08-20T10:30:00Z");
        // Libra rises at this time, which the calls below and the Ping me tests rely on.
        assertEquals("Libra", JaiminiLogic.getCurrentLagnaName());
        assertEquals(3, JaiminiLogic.getDefferenceOfLagna("Leo"));
        // The arguments follow the order kakamsha lagna, rising lagna, janma lagna as the tests
        // sign in: Leo, Libra, Aries gives the 85 that subscriberSeesTheSuccessRate expects, and
        // Scorpio, Libra, Virgo gives the 45 that aRateUnderFiftyGetsTheLowBandMessage expects.
        assertEquals(85, JaiminiLogic.getProgress("Leo", "Libra", "Aries"));
        assertEquals(45, JaiminiLogic.getProgress("Scorpio", "Libra", "Virgo"));
        try {
            // A name outside the expected sign names must throw IllegalArgumentException.
            JaiminiLogic.getDefferenceOfLagna("Mesha");
            fail();
        } catch (IllegalArgumentException expected) {
            // HomeFragment catches it.
        }
    }

    @Test
    public void pingMeAsksTheQuestionsOfTheHouseRisingNow() throws Exception {
        Device.prepare();
        Device.signInWithBirthDetails("Aries", "Leo");
        activity = Device.launch();
        pingMeAt("2025-08-20T10:30:00Z");
        // Libra rises, the 7th house from Aries.
        assertEquals("marriage", question());
        // No, confirmed with Yes on the dialog, drops the current topic and shows the next one of
        // house 7.
        Device.tap(activity.findViewById(R.id.txt_no));
        Device.tapDialogButton("Yes");
        assertEquals("a partner", question());
        // Left through the drawer mid-list, the next Ping me starts at the first topic again.
        Device.tap(Device.findText(activity.getWindow().getDecorView(), "Close"));
        pingMeAt("2025-08-20T10:30:00Z");
        assertEquals("marriage", question());
        // After the confirmed No, the next two No taps move on with no dialog, which reaches the
        // fourth topic.
        Device.tap(activity.findViewById(R.id.txt_no));
        Device.tapDialogButton("Yes");
        Device.tap(activity.findViewById(R.id.txt_no));
        Device.tap(activity.findViewById(R.id.txt_no));
        assertEquals("a meeting with someone new", question());
        Device.tap(activity.findViewById(R.id.txt_no));
        // No on the last topic gives the sorry text, and OK returns home.
        assertEquals(activity.getString(R.string.sorry_malik_text), question());
        Device.tap(activity.findViewById(R.id.txt_ok));
        assertTrue(Device.screen(activity) instanceof HomeFragment);
    }

    @Test
    public void theOnlyTopicOfASetEndsInSorryAfterTheConfirmedNo() throws Exception {
        Device.prepare();
        Device.signInWithBirthDetails("Aries", "Leo");
        activity = Device.launch();
        QuestionSetDao sets = JammniDB.getDatabase(activity).questionSetDao();
        // House 7 with a single topic.
        QuestionSetModel house7 = sets.getQuestionSet().get(6);
        house7.setOptionList(new String[]{"marriage"});
        // Stored before Ping me, so the question screen reads the one-topic set.
        sets.update(house7);
        pingMeAt("2025-08-20T10:30:00Z");
        Device.tap(activity.findViewById(R.id.txt_no));
        Device.tapDialogButton("Yes");
        // With the only topic dropped, the sorry text comes straight after the confirmation.
        assertEquals(activity.getString(R.string.sorry_malik_text), question());
    }

    @Test
    public void yesKeepsTheTopicFirstAndAsksForASubscription() throws Exception {
        Device.prepare();
        Device.signInWithBirthDetails("Aries", "Leo");
        activity = Device.launch();
        pingMeAt("2025-08-20T10:30:00Z");
        Device.tap(activity.findViewById(R.id.txt_no));
        Device.tapDialogButton("Yes");
        // Yes on a topic waits about four seconds before the want-to-see screen opens.
        Device.tap(activity.findViewById(R.id.txt_yes));
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue(Device.screen(activity) instanceof WantToSeeSuccessRateFragment);
        // The accepted topic, a partner, moves to the front and the others keep their order.
        assertArrayEquals(new String[]{"a partner", "marriage", "a business deal", "a meeting with someone new"},
                JammniDB.getDatabase(activity).questionSetDao().getQuestionSet().get(6).getOptionList());

        Device.tap(activity.findViewById(R.id.txt_yes));
        // Without a subscription, Yes asks for one.
        assertTrue(Device.screen(activity) instanceof AskForSubcriptionFragment);
        Device.tap(activity.findViewById(R.id.iv_apple));
        // The apple icon opens the subscription screen and sets fromFeedMeApples, which setUp
        // resets.
        assertTrue(Device.screen(activity) instanceof SubscriptionFragment);
        assertTrue(JaiminiLogic.fromFeedMeApples);
    }

    @Test
    public void subscriberSeesTheSuccessRate() throws Exception {
        // paidBilling makes getPurchases report the subscription, so the same Yes taps lead to the
        // result screen.
        Device.prepare(Device.paidBilling());
        Device.signInWithBirthDetails("Aries", "Leo");
        activity = Device.launch();
        pingMeAt("2025-08-20T10:30:00Z");
        // The first question is accepted at once, with no No and confirmation first.
        Device.tap(activity.findViewById(R.id.txt_yes));
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Device.tap(activity.findViewById(R.id.txt_yes));
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(Device.screen(activity) instanceof ResultFragment);
        assertEquals("YOUR GENIE", ((TextView) activity.findViewById(R.id.txt_header)).getText().toString());
        // 85 comes from getProgress with Leo, Libra and Aries; at this rate the message is
        // msg_for_75, while the 45 below gets msg_for_25.
        assertEquals("85 %", ((TextView) activity.findViewById(R.id.txt_progress)).getText().toString());
        assertEquals(85, ((ProgressBar) activity.findViewById(R.id.progress_rate)).getProgress());
        assertEquals(activity.getString(R.string.msg_for_75), ((TextView) activity.findViewById(R.id.textView5)).getText().toString());
        // With a Facebook token present, the share tap opens FacebookActivity.
        AccessToken.setCurrentAccessToken(Device.facebookToken());
        Device.tap(activity.findViewById(R.id.txt_facbook));
        assertEquals("com.facebook.FacebookActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRateUnderFiftyGetsTheLowBandMessage() throws Exception {
        Device.prepare();
        Device.signInWithBirthDetails("Virgo", "Scorpio");
        activity = Device.launch();
        clock("2025-08-20T10:30:00Z");
        ((ToolbarActivity) activity).loadResultFragment();
        ShadowLooper.idleMainLooper();
        assertEquals("45 %", ((TextView) activity.findViewById(R.id.txt_progress)).getText().toString());
        assertEquals(activity.getString(R.string.msg_for_25), ((TextView) activity.findViewById(R.id.textView5)).getText().toString());
    }

    @Test
    public void leavingDuringAWaitCancelsItAndGivesTheTouchesBack() throws Exception {
        Device.prepare(Device.paidBilling());
        Device.signInWithBirthDetails("Aries", "Leo");
        activity = Device.launch();
        pingMeAt("2025-08-20T10:30:00Z");
        Device.tap(activity.findViewById(R.id.txt_yes));
        // Back during the four-second wait must return home with the window taking touches again.
        backToHomeAndWait(4);
        ((ToolbarActivity) activity).loadWantToSeeFragment();
        ShadowLooper.idleMainLooper();
        Device.tap(activity.findViewById(R.id.txt_yes));
        // The same holds for back during the ten-second wait on the result.
        backToHomeAndWait(10);
        // The phone turned while the genie is pinged.
        Device.tap(activity.findViewById(R.id.txt_ping_me));
        // Recreated while the ping frame shows; the test passes if the delay then runs out without
        // an exception.
        activity.recreate();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
    }

    private void backToHomeAndWait(int seconds) {
        activity.onBackPressed();
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        assertTrue(Device.screen(activity) instanceof HomeFragment);
        // Masking with FLAG_NOT_TOUCHABLE gives 0 only when that flag is cleared.
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Test
    public void shareUnlocksThePaidAlertsForADayAndNoGoesHome() throws Exception {
        Device.prepare();
        Device.signInWithBirthDetails("Aries", "Leo");
        activity = Device.launch();
        // Sets the shadow clock to the JVM's current time, so the one-day window the share saves
        // is measured from it.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        ((ToolbarActivity) activity).loadWantToSeeFragment();
        ShadowLooper.idleMainLooper();
        // The whole composed image: the logo, lowest, fits on the canvas.
        Bitmap logo = BitmapFactory.decodeResource(activity.getResources(), R.drawable.fb_post_logo);
        Bitmap line = Bitmap.createBitmap(600, 170, Bitmap.Config.ARGB_8888);
        Bitmap merged = ((WantToSeeSuccessRateFragment) Device.screen(activity)).mergeBitmap(
                BitmapFactory.decodeResource(activity.getResources(), R.drawable.genie_icon_share), line, line, line, line, logo);
        // The merged image must be at least 1225 pixels plus the logo's height tall, so the logo
        // at the bottom is not cut off.
        assertTrue(merged.getHeight() >= 1225 + logo.getHeight());
        // What Yes on the questions leaves for the share.
        QuestionFragment.facebookShare = "a partner";
        // Signed in with Google and without the Facebook app, the photo can't be shared.
        Device.tap(activity.findViewById(R.id.txt_facbook));
        // Without a token, a dialog says the Facebook app is missing, and no activity starts.
        assertTrue(Device.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Facebook app not installed") != null);
        Device.tapDialogButton("OK");
        assertNull(shadowOf(activity).getNextStartedActivity());

        AccessToken.setCurrentAccessToken(Device.facebookToken());
        // With a token, the tap starts the share intent, which the test answers below.
        Device.tap(activity.findViewById(R.id.txt_facbook));
        Intent share = shadowOf(activity).getNextStartedActivity();
        // A second tap still shares the accepted question.
        assertEquals("a partner", QuestionFragment.facebookShare);

        // What the Facebook app reports for that share when it was posted.
        Bundle bridge = share.getBundleExtra("com.facebook.platform.protocol.BRIDGE_ARGS");
        Bundle posted = new Bundle();
        posted.putString("completionGesture", "post");
        // The bridge arguments are sent back with the reply so the SDK can match it to the
        // request; completionGesture post marks the share as posted.
        Intent result = new Intent().putExtra("com.facebook.platform.protocol.PROTOCOL_VERSION", 20170417)
                .putExtra("com.facebook.platform.protocol.BRIDGE_ARGS", bridge)
                .putExtra("com.facebook.platform.protocol.RESULT_ARGS", posted);
        // Delivers the reply to the activity as the result of the share intent.
        shadowOf(activity).receiveResult(share, Activity.RESULT_OK, result);
        ShadowLooper.idleMainLooper();
        SharedPref sharedPref = SharedPref.getInstance(activity);
        // A posted share turns both paid switches on, schedules one daily alarm and shows a thanks
        // dialog.
        assertTrue(sharedPref.getIntrospectVal() && sharedPref.getCautionVal());
        assertEquals(1, shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
        assertTrue(Device.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Thanks for sharing.") != null);
        Device.tapDialogButton("OK");

        // No on the want-to-see screen shows a dialog whose OK returns home.
        Device.tap(activity.findViewById(R.id.txt_no));
        Device.tapDialogButton("OK");
        assertTrue(Device.screen(activity) instanceof HomeFragment);
    }

    @Test
    public void pingMeWantsAutomaticTimeAndABirthday() throws Exception {
        Device.prepare();
        Device.signInWithBirthDetails("Aries", "Leo");
        // Birthday 0 and automatic time off: the time check must block Ping me first and leave the
        // home screen showing.
        SharedPref.getInstance(activity = Device.launch()).saveData("BIRTHDAY", 0L);
        Settings.Global.putInt(activity.getContentResolver(), Settings.Global.AUTO_TIME, 0);
        Device.tap(activity.findViewById(R.id.txt_ping_me));
        assertEquals("System date shouldn't be set manually!", ShadowToast.getTextOfLatestToast());
        assertTrue(Device.screen(activity) instanceof HomeFragment);

        Settings.Global.putInt(activity.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        Device.tap(activity.findViewById(R.id.txt_ping_me));
        // With automatic time on, the missing birthday sends Ping me to the birth details form.
        assertTrue(Device.screen(activity) instanceof BirthDateFragment);
        Device.saveBirthDetails(activity, "15-08-1990", "10:30", "28.61", "77.21");
        // Saving the form returns home with fromPingMe cleared.
        Device.await(() -> Device.screen(activity) instanceof HomeFragment);
        assertTrue(Device.screen(activity) instanceof HomeFragment);
        assertFalse(HomeFragment.fromPingMe);
    }
}
