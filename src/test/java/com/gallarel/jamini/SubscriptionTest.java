/*
 * Robolectric tests of the subscription screen and the subscription check. Each test calls
 * Device.prepare itself, some passing a billing object of their own, then launches the activity
 * and reaches Subscription through a ToolbarActivity entry point. Tests that buy wait for the
 * store's price to show, tap Subscribe, and answer the purchase intent from the result queue with
 * a built order through receiveResult. Device.subscriptionOwned is set around each answer.
 * Assertions read the fragment shown, TextView texts, SharedPref's subscribed flag and the
 * scheduled alarms.
 */
package com.gallarel.jamini;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.android.vending.billing.BillingStandIn;
import com.gallarel.jamini.nav.ToolbarActivity;
import com.gallarel.jamini.ui.fargments.HomeFragment;
import com.gallarel.jamini.ui.fargments.ResultFragment;
import com.gallarel.jamini.ui.fargments.SubscriptionFragment;
import com.gallarel.jamini.utils.JaiminiLogic;
import com.gallarel.jamini.utils.SharedPref;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 11 and 12: the subscription screen and the subscription check, against the billing stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    private Activity activity;

    @Before
    public void setUp() {
        // The field is static, so without this reset a value set in an earlier test in the same
        // JVM would carry over.
        JaiminiLogic.fromFeedMeApples = false;
    }

    @After
    public void tearDown() {
        Device.stop();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Opens Subscription the way Ask for subscription's apple does, once the store has answered.
     */
    private void openSubscription() throws Exception {
        activity = Device.launch();
        ((ToolbarActivity) activity).loadAskSubscriptionFragment();
        // Runs the posted fragment transaction so the apple view exists before it is tapped.
        ShadowLooper.idleMainLooper();
        Device.tap(activity.findViewById(R.id.iv_apple));
        awaitOffer();
    }

    private void awaitOffer() throws InterruptedException {
        // The store answers asynchronously; the offer counts as arrived once the price text
        // contains 99.
        Device.await(() -> text(R.id.txt_subscription_inr).contains("99"));
    }

    /**
     * Subscribes and returns the store's purchase screen intent.
     */
    private Intent subscribe() {
        Device.tap(activity.findViewById(R.id.txt_subscribe));
        // The purchase screen is started for a result, so its intent is taken from that queue;
        // purchased answers this same intent.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    @Test
    public void showsTheStoresOfferAndOpensItsPurchaseScreen() throws Exception {
        Device.prepare();
        openSubscription();
        assertTrue(Device.screen(activity) instanceof SubscriptionFragment);
        assertEquals("INR  ₹99.00", text(R.id.txt_subscription_inr));
        assertEquals("per month", text(R.id.txt_per_month));
        assertEquals("** Free for a Week. Cancel Anytime", text(R.id.textView8));
        Intent purchase = subscribe();
        assertEquals("jaimini_subscription", purchase.getStringExtra("sku"));
        // Opening the purchase screen alone does not mark the user subscribed.
        assertFalse(SharedPref.getInstance(activity).getIsSubscribed());
    }

    /**
     * The store's answer to the purchase screen: the order, signed with this payload.
     */
    private void purchased(Intent purchase, String payload) throws Exception {
        // Set before the result is delivered; callers reset it afterwards where the purchase must
        // not count.
        Device.subscriptionOwned = true;
        // productId is copied from the purchase intent's sku extra, and the payload is whatever
        // the caller passes, which decides whether the order is accepted.
        JSONObject order = new JSONObject().put("orderId", "GPA.1").put("packageName", "com.gallarel.jamini")
                .put("productId", purchase.getStringExtra("sku")).put("purchaseState", 0)
                .put("developerPayload", payload).put("purchaseToken", "token");
        // Delivers RESPONSE_CODE 0 with the order JSON and a signature, then idles so the app
        // handles the result before the caller asserts.
        shadowOf(activity).receiveResult(purchase, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", order.toString()).putExtra("INAPP_DATA_SIGNATURE", "signature"));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void purchaseWithTheOrdersPayloadSubscribesAndGoesHome() throws Exception {
        Device.prepare(Device.paidBilling());
        Device.subscriptionOwned = false;
        activity = Device.launch();
        ((ToolbarActivity) activity).onSubscriptionNavClick();
        ShadowLooper.idleMainLooper();
        awaitOffer();
        // An order carrying another payload must be ignored: the screen stays on Subscription and
        // its button still reads subscribe.
        purchased(subscribe(), "someone-elses-payload");
        Device.subscriptionOwned = false;
        assertTrue(Device.screen(activity) instanceof SubscriptionFragment);
        assertEquals(activity.getString(R.string.subscribe), text(R.id.txt_subscribe));

        Intent purchase = subscribe();
        // Read back from the purchase intent's developerPayload extra, so this order matches what
        // the app sent.
        purchased(purchase, purchase.getStringExtra("developerPayload"));
        assertTrue(Device.screen(activity) instanceof HomeFragment);
        assertTrue(SharedPref.getInstance(activity).getIsSubscribed());
        // The paid alerts it switches on are armed.
        assertEquals(1, shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
    }

    @Test
    public void purchaseFromAskForSubscriptionShowsTheResult() throws Exception {
        Device.prepare(Device.paidBilling());
        Device.subscriptionOwned = false;
        // With birth details saved, a purchase begun from Ask for subscription ends on the result
        // screen instead of Home.
        Device.signInWithBirthDetails("Aries", "Leo");
        openSubscription();
        Intent purchase = subscribe();
        purchased(purchase, purchase.getStringExtra("developerPayload"));
        assertTrue(Device.screen(activity) instanceof ResultFragment);
    }

    @Test
    public void storeDecidesTheSubscriptionOnTheNextScreen() throws Exception {
        Device.prepare();
        activity = Device.launch();
        // The local flag is set true before the check. With the billing that Device.prepare() uses
        // without an argument, loading the question screen leaves it false, so the store's answer
        // overrides what was saved.
        SharedPref.getInstance(activity).saveData("IS_SUBSCRIBED", true);
        Device.signInWithBirthDetails("Aries", "Leo");
        ((ToolbarActivity) activity).loadQuestionFragment();
        ShadowLooper.idleMainLooper();
        assertFalse(SharedPref.getInstance(activity).getIsSubscribed());
    }

    @Test
    public void subscribeWithoutBillingSupportSaysSo() throws Exception {
        Device.prepare(new BillingStandIn(RuntimeEnvironment.getApplication()) {
            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) {
                // Answering 3 makes Subscribe show the in_app_support toast and start no purchase
                // screen.
                return 3;
            }
        });
        openSubscription();
        Device.tap(activity.findViewById(R.id.txt_subscribe));
        assertEquals(activity.getString(R.string.in_app_support), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
    }
}
