/*
 * Checks the birth details screen and the API client against the local astrology API server that
 * Device.prepare starts. Each test builds BirthDateActivity with the fromlogin extra and clears
 * SharedPref. It then fills the form through Device.saveBirthDetails and reads back SharedPref,
 * toasts and the next started activity. The default time zone is Asia/Kolkata during a test and is
 * restored afterwards. chart asks the same server directly, so the expected lagnas come from the
 * server's reply, not from fixed strings.
 */
package com.gallarel.jamini;

import android.app.Activity;
import android.content.Intent;

import com.gallarel.jamini.data.remote.JaiminiApiClient;
import com.gallarel.jamini.data.remote.JaiminiResponse;
import com.gallarel.jamini.data.remote.LagnaTable;
import com.gallarel.jamini.data.remote.Planets;
import com.gallarel.jamini.nav.ToolbarActivity;
import com.gallarel.jamini.ui.birthdate.BirthDateActivity;
import com.gallarel.jamini.utils.SharedPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 5 and 6: the birth details screen and the astrology API client, against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BirthDateTest {

    /**
     * The content type passed with each direct request in this class; the client takes it as an
     * argument.
     */
    private static final String FORM = "application/x-www-form-urlencoded";
    private Activity activity;
    private SharedPref sharedPref;

    @Before
    public void setUp() {
        // Set before the activity is built, so the entered date and time convert to the
        // millisecond value the first test expects.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        Device.prepare();
        activity = Robolectric.buildActivity(BirthDateActivity.class,
                new Intent().putExtra("fromlogin", "fromlogin")).setup().get();
        sharedPref = SharedPref.getInstance(activity);
        // Clears anything saved before, so getBirthDay reads 0 and the lagnas read null until the
        // screen saves.
        sharedPref.clearPref();
    }

    @After
    public void tearDown() {
        Device.stop();
        // A null argument makes TimeZone go back to the JVM's own default zone.
        TimeZone.setDefault(null);
    }

    private JaiminiResponse chart(int day, int month, int year, int hour, int min, float lat, float lon, float tzone)
            throws Exception {
        // A synchronous call whose parsed body is returned as it is.
        return JaiminiApiClient.getJaiminiService()
                .getJaiminiDetails("Basic test", FORM, day, month, year, hour, min, lat, lon, tzone).execute().body();
    }

    @Test
    public void savesTheLagnasComputedForTheInputAndOpensHome() throws Exception {
        Device.saveBirthDetails(activity, "15-08-1990", "10:30", "28.61", "77.21");
        // The save finishes on another thread and posts back, so the test polls for up to 5 s
        // until a birthday is stored.
        Device.await(() -> sharedPref.getBirthDay() != 0);
        // The same input with tzone 5.5, the Kolkata offset, so these lagnas must equal the ones
        // the screen saved.
        JaiminiResponse expected = chart(15, 8, 1990, 10, 30, 28.61f, 77.21f, 5.5f);
        assertEquals(expected.getJanmaLagna(), sharedPref.getJanmaLagna());
        assertEquals(expected.getKakamshaLagna(), sharedPref.getKakamshaLagna());
        // The birthday the screen must store for 15-08-1990 10:30 in this zone.
        assertEquals(650696400000L, sharedPref.getBirthDay());
        // A successful save opens ToolbarActivity and finishes this screen.
        assertEquals(ToolbarActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyOrUnreadableFieldsSendNothing() {
        Device.saveBirthDetails(activity, "", "10:30", "28.61", "77.21");
        // An empty date fails the fill-in check; a non-numeric latitude gets a different message.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please fill in"));
        Device.saveBirthDetails(activity, "15-08-1990", "10:30", "north", "77.21");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please enter"));
        // Neither rejected form makes a request to the server.
        assertEquals(0, Device.api.requestCount());
        assertEquals(0, sharedPref.getBirthDay());
    }

    @Test
    public void noServerSavesNothing() throws Exception {
        // With the server stopped, the request fails, which must show a toast and leave SharedPref
        // empty.
        Device.stop();
        Device.saveBirthDetails(activity, "15-08-1990", "10:30", "28.61", "77.21");
        Device.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Could not reach"));
        assertEquals(0, sharedPref.getBirthDay());
        assertNull(sharedPref.getJanmaLagna());
        // Restarts the server so that tearDown's stop meets a running server.
        Device.api.start();
    }

    @Test
    public void clientParsesPlanetsAndTheLagnaTable() throws Exception {
        List<Planets> planets = JaiminiApiClient.getJaiminiService()
                .getPlanets("Basic test", FORM, 15, 8, 1990, 10, 30, 28.61f, 77.21f, 5.5f).execute().body();
        // The reply lists ten planets, with Sun first.
        assertEquals(10, planets.size());
        assertEquals("Sun", planets.get(0).getName());
        List<LagnaTable> table = JaiminiApiClient.getJaiminiService()
                .getPanchangLagna("Basic test", FORM, 15, 8, 1990, 28.61f, 77.21f, 5.5f).execute().body();
        // The first row of the lagna table starts at 00:00.
        assertEquals("00:00", table.get(0).getStartTime());
    }
}
