/*
 * Robolectric tests of sign-in, the local user store and logout, each starting with the store
 * emptied through a LoginViewModel built on the application. The sign-in tests tap a provider
 * button, take the intent the activity started, answer it with receiveResult as the provider's
 * activity would, and idle the main looper so the sign-in callbacks run. A shared helper then
 * checks the Firebase user, the single stored user and the hand-off to the birth-details screen.
 */
package com.gallarel.jamini;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;

import com.facebook.AccessToken;
import com.gallarel.jamini.data.local.user.UserModel;
import com.gallarel.jamini.ui.birthdate.BirthDateActivity;
import com.gallarel.jamini.ui.login.LoginActivity;
import com.gallarel.jamini.ui.login.LoginViewModel;
import com.gallarel.jamini.utils.SharedPref;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 3, 4 and 17: sign in with Google or Facebook, the local user store, and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Used both to arrange stored users and to check them.
     */
    private LoginViewModel users;

    @Before
    public void setUp() {
        Device.prepare();
        users = new LoginViewModel(RuntimeEnvironment.getApplication());
        // Emptying the store first lets assertions such as "exactly one stored user" hold whatever
        // earlier tests stored.
        users.deleteUser();
    }

    @After
    public void tearDown() {
        Device.stop();
    }

    @Test
    public void pingMeWithNobodySignedInOpensLogin() throws Exception {
        Activity home = Device.launch();
        Device.tap(home.findViewById(R.id.txt_ping_me));
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void googleSignInKeepsOnlyThatUserAndAsksForTheBirthDetails() throws Exception {
        // An earlier user is stored first, so finding a single stored user afterwards proves that
        // sign-in replaced it rather than adding to it.
        users.setUserDetails("old", "Old user", null, "old@example.invalid", "x", "google.com");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Device.tap(login.findViewById(R.id.txt_google));
        // Taken from the started-activity queue so that the result below answers this exact
        // request.
        Intent signIn = shadowOf(login).getNextStartedActivity();

        // What Google Play services hands back for an account with an id token.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"1\",\"tokenId\":\"google-id-token\","
                + "\"email\":\"a@example.invalid\",\"expirationTime\":\"9999999999\",\"grantedScopes\":[],"
                + "\"obfuscatedIdentifier\":\"1\"}");
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        // Runs the sign-in work that the result posted before anything is checked.
        ShadowLooper.idleMainLooper();

        assertSignedInAndAskedForBirthDetails(login, "google.com");
    }

    @Test
    public void facebookSignInKeepsOnlyThatUserAndAsksForTheBirthDetails() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Device.tap(login.findViewById(R.id.txt_facebook));
        Intent facebookLogin = shadowOf(login).getNextStartedActivity();

        // What Facebook's login activity hands back: the request answered with an access token.
        Parcelable request = facebookLogin.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        AccessToken token = Device.facebookToken();
        // createTokenResult is not public, so it is found by reflection and made accessible. It
        // builds the success result for the captured request and the token.
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        tokenResult.setAccessible(true);
        Intent data = new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, token));
        shadowOf(login).receiveResult(facebookLogin, Activity.RESULT_OK, data);
        ShadowLooper.idleMainLooper();

        assertSignedInAndAskedForBirthDetails(login, "facebook.com");
    }

    /**
     * Shared check after a successful sign-in: a Firebase user exists, and the store holds exactly
     * that user, keyed by its uid, with the given provider as its social type. The next started
     * activity must be BirthDateActivity with "fromlogin" as its fromlogin extra.
     */
    private void assertSignedInAndAskedForBirthDetails(Activity login, String provider) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        assertNotNull(user);
        List<UserModel> stored = users.getAllUser();
        assertEquals(1, stored.size());
        assertEquals(user.getUid(), stored.get(0).getUserKey());
        assertEquals(provider, stored.get(0).getSocialType());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(BirthDateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("fromlogin", next.getStringExtra("fromlogin"));
    }

    /**
     * A cancelled Google result must leave Firebase and the store empty and start nothing. The
     * wait dialog stays up until back is pressed, which dismisses it.
     */
    @Test
    public void failedGoogleSignInSignsNobodyInAndBackLiftsTheWait() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Device.tap(login.findViewById(R.id.txt_google));
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(users.getAllUser().isEmpty());
        assertNull(shadowOf(login).getNextStartedActivity());
        // The latest dialog shown is taken as the wait dialog opened by the Google tap.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        wait.onBackPressed();
        assertFalse(wait.isShowing());
    }

    @Test
    public void userStoreFindsAndForgetsUsers() throws Exception {
        users.setUserDetails("k1", "One", "123", "one@example.invalid", "u1", "google.com");
        users.setUserDetails("k2", "Two", null, "two@example.invalid", "u2", "facebook.com");
        assertEquals("One", users.getUserById("k1").getCustomerName());
        // An unknown key gives null.
        assertNull(users.getUserById("k3"));
        // A one-element array lets the observer lambda write the value, since captured locals must
        // be effectively final.
        UserModel[] live = new UserModel[1];
        users.getLiveUserById("k2").observeForever(user -> live[0] = user);
        // The live value may arrive after the call returns, so the test waits until the observer
        // has set it.
        Device.await(() -> live[0] != null);
        assertEquals("two@example.invalid", live[0].getCustomerEmail());
        assertEquals(2, users.getAllUser().size());
        // deleteUser removes both stored users, not one key.
        users.deleteUser();
        assertTrue(users.getAllUser().isEmpty());
    }

    @Test
    public void logoutAsksThenSignsOutClearsAndOpensLogin() throws Exception {
        // The first argument is the janma lagna, which the Leo assertion below reads back.
        Device.signInWithBirthDetails("Leo", "Aries");
        Activity home = Device.launch();
        // These entries show for this signed-in user, unlike for the guest in HomeTest.
        for (int entry : new int[]{R.id.txt_nav_logout, R.id.txt_nav_birthday, R.id.txt_nav_jaimini_alert}) {
            assertEquals(android.view.View.VISIBLE, home.findViewById(entry).getVisibility());
        }

        Device.tap(Device.findText(home.getWindow().getDecorView(), "Logout"));
        // NO must leave the Firebase user and the saved janma lagna untouched.
        Device.tapDialogButton("NO");
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("Leo", SharedPref.getInstance(home).getJanmaLagna());

        Device.tap(Device.findText(home.getWindow().getDecorView(), "Logout"));
        Device.tapDialogButton("YES");
        // YES signs out of Firebase, clears the saved janma lagna and starts LoginActivity.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(SharedPref.getInstance(home).getJanmaLagna());
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
