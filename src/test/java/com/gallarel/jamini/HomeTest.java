/*
 * Robolectric tests of the launch screen and its navigation drawer. Each test starts from a
 * freshly launched activity and uses the Device helpers to read the visible texts and the current
 * fragment and to tap views. Idling the main looper after taps lets posted UI work finish before
 * the texts are read. The link test registers browser resolvers so that the outgoing web intents
 * can be inspected.
 */
package com.gallarel.jamini;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.gallarel.jamini.ui.fargments.AboutFragment;
import com.gallarel.jamini.ui.fargments.DisclaimerFragment;
import com.gallarel.jamini.ui.fargments.HomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 1, 2 and 16: Home at the start, the drawer, and the screens and links it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Replaced in every setUp, so no screen state carries between tests.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Device.prepare must come before Device.launch, as it does in every test here.
        Device.prepare();
        activity = Device.launch();
    }

    @After
    public void tearDown() {
        Device.stop();
    }

    @Test
    public void startShowsHome() {
        // The first visible text is the heading, and the first page of the home_pagger string
        // array shows in the slider.
        assertTrue(Device.screen(activity) instanceof HomeFragment);
        assertEquals("YOUR GENIE", Device.texts(activity).get(0));
        assertTrue(Device.texts(activity).contains(activity.getResources().getStringArray(R.array.home_pagger)[0]));
        assertTrue(Device.texts(activity).contains("Ping me"));
    }

    @Test
    public void drawerOpensTheTextScreensForAGuest() throws Exception {
        // The slider's private timer is read by reflection while Home is still the screen. After
        // navigating away, Device.screen returns another fragment, so the timer has to be captured
        // first.
        Field sliderTimer = HomeFragment.class.getDeclaredField("timer");
        sliderTimer.setAccessible(true);
        Timer timer = (Timer) sliderTimer.get(Device.screen(activity));
        Device.tap(activity.findViewById(R.id.img_nav_image));
        // Advances the main looper by one second so the drawer's opening work has run before its
        // texts are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (String entry : new String[]{"Close", "Help", "Disclaimer", "How It Works", "Visit us on Facebook"}) {
            assertTrue(entry, Device.texts(activity).contains(entry));
        }
        // These entries must be hidden, since this test calls no sign-in.
        for (String entry : new String[]{"Logout", "Birthday Details", "Jaimini Alerts", "Subscription"}) {
            assertFalse(entry, Device.texts(activity).contains(entry));
        }

        Device.tap(Device.findText(activity.getWindow().getDecorView(), "Disclaimer"));
        assertTrue(Device.screen(activity) instanceof DisclaimerFragment);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(Device.texts(activity).contains("DISCLAIMER"));
        // java.util.Timer.schedule throws IllegalStateException once the timer is cancelled, so
        // reaching fail means that leaving Home left the slider running.
        try {
            // Home's slider stops with Home.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 0);
            fail("The slider's timer still runs");
        } catch (IllegalStateException cancelled) {
            // Cancelled.
        }
        // The Facebook entry is no longer visible, so choosing an entry closed the drawer.
        assertFalse(Device.texts(activity).contains("Visit us on Facebook"));

        Device.tap(Device.findText(activity.getWindow().getDecorView(), "How It Works"));
        assertTrue(Device.screen(activity) instanceof AboutFragment);
        String howItWorks = ((android.widget.TextView) activity.findViewById(R.id.txt_help)).getText().toString();
        // The text must contain Ping me and no literal <b>, meaning the markup was rendered rather
        // than shown as raw characters.
        assertTrue(howItWorks, howItWorks.contains("Ping me") && !howItWorks.contains("<b>"));

        Device.tap(Device.findText(activity.getWindow().getDecorView(), "Close"));
        assertTrue(Device.screen(activity) instanceof HomeFragment);
    }

    @Test
    public void helpAndFacebookFallBackToTheWebWithoutTheirApps() {
        // With checkActivities on, Robolectric throws when no activity resolves a started intent.
        // Only the ACTION_VIEW intents registered below can start, so Help and Facebook pass only
        // if they fall back to those web addresses.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String store = "https://play.google.com/store/apps/details?id=com.gallarel.jamini";
        String page = "https://www.facebook.com/example-page-1000000000000000/";
        for (String url : new String[]{store, page}) {
            ResolveInfo browser = new ResolveInfo();
            browser.activityInfo = new android.content.pm.ActivityInfo();
            browser.activityInfo.packageName = "browser";
            browser.activityInfo.name = "Browser";
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
        }

        View root = activity.getWindow().getDecorView();
        Device.tap(Device.findText(root, "Help"));
        // getNextStartedActivity takes the oldest queued intent, so each assertion sees the intent
        // from the tap just before it.
        assertEquals(store, shadowOf(activity).getNextStartedActivity().getDataString());
        Device.tap(Device.findText(root, "Visit us on Facebook"));
        assertEquals(page, shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
