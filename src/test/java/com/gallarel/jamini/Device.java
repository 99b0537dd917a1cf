package com.gallarel.jamini;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.ViewModelProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.vending.billing.BillingStandIn;
import com.android.vending.billing.IInAppBillingService;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookInitProvider;
import com.gallarel.jamini.data.remote.JaiminiApiClient;
import com.gallarel.jamini.utils.SharedPref;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import astrologyapi.AstrologyApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the device's part for the start and the tests, and nothing that the app should hold:
 * a fresh install, automatic time on, the manifest's content provider created, the Play Store's billing service
 * bound, and the astrology API stand-in running with jaimini.api.url pointing at it.
 */
public final class Device {

    public static final Intent BILLING_BIND =
            new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
    public static AstrologyApiServer api;
    public static boolean subscriptionOwned;

    private Device() {
    }

    public static void prepare() {
        prepare(new BillingStandIn(RuntimeEnvironment.getApplication()));
    }

    public static void prepare(IInAppBillingService.Stub billing) {
        Application app = RuntimeEnvironment.getApplication();
        // A fresh install: INTERNET granted with it, nobody signed in.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        FirebaseAuth.getInstance().signOut();
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        FacebookSdk.setExecutor(task -> { });
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.gallarel.jamini.FacebookInitProvider");
        AccessToken.setCurrentAccessToken(null);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(BILLING_BIND,
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), billing);
        api = new AstrologyApiServer(0);
        System.setProperty("jaimini.api.url", api.start());
        JaiminiApiClient.jaiminiService = null;
        resetViewModelFactory();
    }

    /**
     * A phone runs one Application per process; each Robolectric test makes a new one, so the
     * view model factory that keeps the first is cleared.
     */
    private static void resetViewModelFactory() {
        try {
            Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
            factory.setAccessible(true);
            factory.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The billing stand-in made paid, as only tests may: the user owns the subscription while
     * subscriptionOwned is true.
     */
    public static BillingStandIn paidBilling() {
        subscriptionOwned = true;
        return new BillingStandIn(RuntimeEnvironment.getApplication()) {
            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                Bundle owned = super.getPurchases(apiVersion, packageName, type, continuationToken);
                if (subscriptionOwned) {
                    owned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST").add("jaimini_subscription");
                }
                return owned;
            }
        };
    }

    /**
     * Signs a user in through the sign-in stand-in and saves a birthday with its lagnas, as the
     * login and birth details screens do.
     */
    public static void signInWithBirthDetails(String janmaLagna, String kakamshaLagna) {
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("token", null));
        SharedPref sharedPref = SharedPref.getInstance(RuntimeEnvironment.getApplication());
        sharedPref.saveData("BIRTHDAY", 650696400000L);
        sharedPref.saveData("JANMA_LAGNA", janmaLagna);
        sharedPref.saveData("KAKAMSHA_LAGNA", kakamshaLagna);
    }

    /**
     * The access token that a Facebook sign-in leaves.
     */
    public static AccessToken facebookToken() {
        return new AccessToken("facebook-token", "000000000000000", "7", Collections.singleton("public_profile"),
                null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, new Date(System.currentTimeMillis() + 3600000), new Date(), null);
    }

    public static void stop() {
        api.stop();
    }

    /**
     * Launches the manifest's launcher activity as the home screen would.
     */
    public static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Class<? extends Activity> activityClass = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activityClass, launcher.setClassName(app, info.activityInfo.name))
                .setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * The texts of the TextViews that show on the activity's screen, top to bottom, once the
     * screen has drawn a frame (which ends finished scroll animations).
     */
    public static List<String> texts(Activity activity) {
        frame(activity);
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new Rect())
                && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * The TextView (or Button) under root whose text is exactly text, or null.
     */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Lets the main looper run until the condition holds (work on other threads, such as network
     * calls, posts back to it), for 5 s at the most.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Fills in the birth details screen and taps Save.
     */
    public static void saveBirthDetails(Activity activity, String date, String time, String latitude, String longitude) {
        ((EditText) activity.findViewById(R.id.edt_birth_date)).setText(date);
        ((EditText) activity.findViewById(R.id.edt_birth_time)).setText(time);
        ((EditText) activity.findViewById(R.id.edt_latitude)).setText(latitude);
        ((EditText) activity.findViewById(R.id.edt_longitude)).setText(longitude);
        tap(activity.findViewById(R.id.txt_save));
    }

    /**
     * Taps the view as a finger would and lets the main looper run what that posts.
     */
    public static void tap(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Taps the button with that text on the dialog shown last.
     */
    public static void tapDialogButton(String text) {
        tap(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
    }

    /**
     * The fragment that ToolbarActivity shows now.
     */
    public static Fragment screen(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.frag_container);
    }

    /**
     * Draws the activity's window into a PNG.
     */
    public static void screenshot(Activity activity, String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            frame(activity).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static Bitmap frame(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }
}
