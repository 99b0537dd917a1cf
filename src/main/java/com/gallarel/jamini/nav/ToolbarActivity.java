/*
 * Hosts the app's screens as fragments in frag_container behind a drawer whose custom entries live
 * in the NavigationView header. Drawer clicks and public load methods called from fragments set
 * the static navItemIndex and CURRENT_TAG, then call loadHomeFragment, which maps the index
 * through getHomeFragment and replaces the fragment unless one with that tag already exists. Each
 * onStart binds the store billing service, and once it connects the subscription state is written
 * to SharedPref as IS_SUBSCRIBED. Logout flips the alarm components, signs out of FirebaseAuth,
 * clears preferences and opens LoginActivity.
 */
package com.gallarel.jamini.nav;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.refactor.lib.colordialog.ColorDialog;

import com.android.vending.billing.IInAppBillingService;
import com.google.firebase.auth.FirebaseAuth;
import com.gallarel.jamini.BaseActivity;
import com.gallarel.jamini.R;
import com.gallarel.jamini.alarmmanager.AlarmBootReceiver;
import com.gallarel.jamini.alarmmanager.AlarmReceiver;
import com.gallarel.jamini.alarmmanager.NotificationSender;
import com.gallarel.jamini.alarmmanager.RepeatingReceiver;
import com.gallarel.jamini.ui.birthdate.BirthDateFragment;
import com.gallarel.jamini.ui.fargments.AboutFragment;
import com.gallarel.jamini.ui.fargments.AskForSubcriptionFragment;
import com.gallarel.jamini.ui.fargments.DisclaimerFragment;
import com.gallarel.jamini.ui.fargments.HelpFragment;
import com.gallarel.jamini.ui.fargments.HomeFragment;
import com.gallarel.jamini.ui.fargments.NotificationFragment;
import com.gallarel.jamini.ui.fargments.QuestionFragment;
import com.gallarel.jamini.ui.fargments.ResultFragment;
import com.gallarel.jamini.ui.fargments.SubscriptionFragment;
import com.gallarel.jamini.ui.fargments.WantToSeeSuccessRateFragment;
import com.gallarel.jamini.ui.login.LoginActivity;
import com.gallarel.jamini.utils.SharedPref;

public class ToolbarActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    // index to identify current nav menu item
    public static int navItemIndex = 0;

    // tags used to attach the fragments
    private static final String TAG_HOME = "HOME";
    /**
     * Static and public, so it outlives this instance and is visible to other classes. It must be
     * set together with navItemIndex before loadHomeFragment, because this tag is what decides
     * whether the load is skipped.
     */
    public static String CURRENT_TAG =TAG_HOME;

    private static final String TAG_RATE_US ="RATE US";
    private static final String TAG_Logout = "Logout";
    private static final String TAG_SUBSCRIPTION ="Subscription";
    private static final String TAG_JAIMINI_ALERTS ="Jaimini Alerts";
    private static final String TAG_BIRTHDATE_DETAILS ="Birthday Details";
    private static final String TAG_Disclaimer ="Disclaimer";
    private static final String TAG_About_Us ="About Us";
    private static final String TAG_HELP = "HELP";

    /**
     * These tags belong to screens reached through the public load methods rather than the drawer
     * entries.
     */
    private static final String TAG_ASK_SUBSCRIPTION = "ASK_SUBSCRIPTION";
    private static final String TAG_WANT_TO_SEE = "TAG_WANT_TO_SEE";

    private static final String TAG_Result ="Result";
    public static final String TAG_QUESTION = "QUESTION";
    // flag to load home fragment when user presses back key
    private boolean shouldLoadHomeFragOnBackPress = true;
    /**
     * Static, so it points to the drawer of the most recently created instance, assigned in
     * onCreate.
     */
    public static DrawerLayout drawer;
    private Handler mHandler;
    private NavigationView navigationView;
    private ImageView navImage;
    /**
     * These are views inside the header layout, not menu items, and onCreate wires each one to its
     * own click handler.
     */
    private View navHeader, navItemClose,navVisitUsOnFB, navSubscription, navAlert, navBirthDay, navHelp, navDisclaimer, navAboutUs, navLogout;
    /**
     * True only between onServiceConnected and onServiceDisconnected; it gates
     * checkIfUserIsSUBSCRIBED and is reported by isServiceConnected.
     */
    private boolean serviceSate;
    private TextView navHeaderText;

    /**
     * Flips AlarmReceiver, AlarmBootReceiver, RepeatingReceiver and NotificationSender together,
     * with DONT_KILL_APP so the process keeps running. The state of AlarmReceiver alone decides
     * the direction: enabled turns all four off, and disabled turns all four on. A state that is
     * neither, such as COMPONENT_ENABLED_STATE_DEFAULT, matches no branch, and nothing changes.
     */
    public static void toggleReceiverStatus(Context context){
        ComponentName alarmReceiver = new ComponentName(context, AlarmReceiver.class);
        ComponentName bootReceiver = new ComponentName(context, AlarmBootReceiver.class);
        ComponentName repeatingReceiver = new ComponentName(context, RepeatingReceiver.class);
        ComponentName notificationSender = new ComponentName(context, NotificationSender.class);

         int status = context.getPackageManager().getComponentEnabledSetting(alarmReceiver);
        if(status==PackageManager.COMPONENT_ENABLED_STATE_ENABLED){
            context.getPackageManager().setComponentEnabledSetting(alarmReceiver,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(bootReceiver,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(repeatingReceiver,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(notificationSender,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        } else if(status==PackageManager.COMPONENT_ENABLED_STATE_DISABLED){

            context.getPackageManager().setComponentEnabledSetting(alarmReceiver,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(bootReceiver,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(repeatingReceiver,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
            context.getPackageManager().setComponentEnabledSetting(notificationSender,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        }

    }

    private SharedPref sharedPref;
    private IInAppBillingService mService;
    public ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing both means later subscription checks return early instead of using a dead
            // binder.
            mService = null;
            serviceSate=false;

        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            System.out.println("##########  connected #############");
            // Wraps the raw binder in the AIDL proxy before any billing call is made.
            mService = IInAppBillingService.Stub.asInterface(service);
            serviceSate=true;
            String packageName = getPackageName();
            // Runs on each successful connection, so the stored flag is refreshed every time
            // onStart binds again.
            checkIfUserIsSUBSCRIBED(packageName);
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // bindService rejects implicit service intents on newer Android versions, so setPackage
        // pins this intent to the store app.
        Intent serviceIntent =
                new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_toolbar);
        mHandler = new Handler();
        sharedPref=SharedPref.getInstance(this);
         drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        navHeaderText=findViewById(R.id.txt_header);
        navigationView.setNavigationItemSelectedListener(this);
        // Index 0 is the inflated header layout that holds every custom drawer entry found below.
        navHeader=navigationView.getHeaderView(0);

        navItemClose=navHeader.findViewById(R.id.txt_nav_close);
        navSubscription =navHeader.findViewById(R.id.txt_nav_subscription);
        navAlert=navHeader.findViewById(R.id.txt_nav_jaimini_alert);
        navBirthDay=navHeader.findViewById(R.id.txt_nav_birthday);
        navHelp=navHeader.findViewById(R.id.txt_nav_help);
        navDisclaimer =navHeader.findViewById(R.id.txt_nav_disclaimer);
        navAboutUs=navHeader.findViewById(R.id.txt_nav_how_it_works);
        navVisitUsOnFB = navHeader.findViewById(R.id.txt_nav_visit_fb);

        navLogout=navHeader.findViewById(R.id.txt_nav_logout);




        // Logout, birthday and alerts are shown only to a signed-in user, while the subscription
        // entry is hidden in both cases.
        if(FirebaseAuth.getInstance().getCurrentUser()!=null){
            navLogout.setVisibility(View.VISIBLE);
            navBirthDay.setVisibility(View.VISIBLE);
            navAlert.setVisibility(View.VISIBLE);
            navSubscription.setVisibility(View.GONE);
        }else{
            navLogout.setVisibility(View.GONE);
            navBirthDay.setVisibility(View.GONE);
            navAlert.setVisibility(View.GONE);
            navSubscription.setVisibility(View.GONE);
        }

        navImage = findViewById(R.id.img_nav_image);
        navImage.setOnClickListener(view -> {
            drawer.openDrawer(Gravity.LEFT);

        });

        // A fresh start loads home explicitly; after recreation the fragment manager restores the
        // fragments itself, and the static index and tag keep their values.
        if (savedInstanceState == null) {
            navItemIndex = 0;
            CURRENT_TAG = TAG_HOME;
            loadHomeFragment();
        }
        navItemClose.setOnClickListener(view -> onCloseNavClick());
        navSubscription.setOnClickListener(view -> onSubscriptionNavClick());
        navAlert.setOnClickListener(view -> onAlertNavClick());
        navBirthDay.setOnClickListener(view -> onBirthdayNavClick());
        navHelp.setOnClickListener(view -> onHelpNavClick());
        navDisclaimer.setOnClickListener(view -> onDisclaimerNavClick());
        navAboutUs.setOnClickListener(view -> onAboutUsNavClick());

        navLogout.setOnClickListener(view -> onLogoutNavClick());
        navVisitUsOnFB.setOnClickListener(view -> redirectToFBPage());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onStart bound the connection, whether or not the service came up or stayed connected,
        // and one unbind releases all its bindings.
        unbindService(mServiceConn);
    }

    /**
     * Tries the app deep link first. If no activity handles it, startActivity throws
     * ActivityNotFoundException, which the broad catch takes, and the page opens as a web URL
     * instead. The log line substitutes a fixed text when the exception has no message.
     */
    private void redirectToFBPage() {
        try {
            Intent facebookAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/1000000000000000/"));
            startActivity(facebookAppIntent);
        } catch (Exception e) {
            Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/example-page-1000000000000000/"));
            startActivity(facebookIntent);
            Log.e("FacebookAppNotFound", e.getMessage()==null?"Message is empty":e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("@@@@@@@ "+requestCode+" @@@@@@@  @@@@@@@ "+data);
        List<Fragment> listOfFragment= getSupportFragmentManager().getFragments();
        for(Fragment fragment1:listOfFragment){
            fragment1.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        QuestionFragment.qstPos=0;
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            return;
        }

        if (shouldLoadHomeFragOnBackPress) {
            if (navItemIndex != 0) {
                navItemIndex = 0;
                CURRENT_TAG = TAG_HOME;
                loadHomeFragment();
                return;
            }

            finishAffinity();
        }
    }

    /***
     * Load the fragment for the current nav item unless it is already shown
     */
    private void loadHomeFragment() {

        // Each replace uses CURRENT_TAG, so a found fragment means that screen is already shown.
        // Tapping Disclaimer while Disclaimer is shown therefore only closes the drawer.
        if (getSupportFragmentManager().findFragmentByTag(CURRENT_TAG) != null) {
            drawer.closeDrawers();
            return;
        }

        // getHomeFragment reads navItemIndex when the runnable runs, not when it is posted.
        // commitAllowingStateLoss avoids the exception that a commit after onSaveInstanceState
        // would throw, but such a transaction can be lost on restore.
        Runnable mPendingRunnable = () -> {
            Fragment fragment = getHomeFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frag_container,fragment,CURRENT_TAG);
            transaction.commitAllowingStateLoss();
        };

        // Posting defers the transaction to a later turn of the main loop, so the drawer close
        // below starts first.
        mHandler.post(mPendingRunnable);

        drawer.closeDrawers();
        invalidateOptionsMenu();

    }

    /**
     * Returns a new instance on every call; indexes outside 0 to 10 fall back to HomeFragment.
     */
    private Fragment getHomeFragment() {
        switch (navItemIndex) {

            case 0:
                return new HomeFragment();
            case 1:
                return new SubscriptionFragment();
            case 2:
                return new NotificationFragment();
            case 3:
                return new BirthDateFragment();
            case 4:
                return new HelpFragment();
            case 5:
                return new DisclaimerFragment();
            case 6:
                return new AboutFragment();
            case 7:
                return new QuestionFragment();
            case 8:
                return new ResultFragment();
            case 9:
                return new AskForSubcriptionFragment();
            case 10:
                return new WantToSeeSuccessRateFragment();
            default:
                return new HomeFragment();
        }
    }


    /**
     * Returns to home; if home is already shown, only the drawer closes.
     */
    public void onCloseNavClick() {
        navItemIndex = 0;
        CURRENT_TAG = TAG_HOME;
        loadHomeFragment();
    }
    public void onSubscriptionNavClick() {
        navItemIndex = 1;
        CURRENT_TAG = TAG_SUBSCRIPTION;
        loadHomeFragment();
    }

    private void onAlertNavClick() {
        navItemIndex = 2;
        CURRENT_TAG = TAG_JAIMINI_ALERTS;
        loadHomeFragment();
    }

    public void onBirthdayNavClick() {
        navItemIndex = 3;
        CURRENT_TAG = TAG_BIRTHDATE_DETAILS;
        loadHomeFragment();
    }

    /**
     * Leaves the current fragment and index unchanged and opens the app's store listing. If no
     * activity handles the market scheme, it falls back to the https listing.
     */
    private void onHelpNavClick() {
        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }


    private void onDisclaimerNavClick() {
        navItemIndex = 5;
        CURRENT_TAG = TAG_Disclaimer;
        loadHomeFragment();
    }

    private void onAboutUsNavClick() {
        navItemIndex = 6;
        CURRENT_TAG = TAG_About_Us;
        loadHomeFragment();
    }

    /**
     * Public so fragments can start this flow; qstPos is reset before the load so QuestionFragment
     * starts from position 0.
     */
    public void loadQuestionFragment(){
        QuestionFragment.qstPos=0;
        navItemIndex = 7;
        CURRENT_TAG = TAG_QUESTION;
        loadHomeFragment();
    }

    public void loadResultFragment(){
        navItemIndex = 8;
        CURRENT_TAG = TAG_Result;
        loadHomeFragment();
    }

    public void loadAskSubscriptionFragment(){
        navItemIndex = 9;
        CURRENT_TAG = TAG_ASK_SUBSCRIPTION;
        loadHomeFragment();
    }

    public void loadWantToSeeFragment() {
        navItemIndex = 10;
        CURRENT_TAG = TAG_WANT_TO_SEE;
        loadHomeFragment();
    }



    private void onLogoutNavClick() {
        // YES runs dismiss, drawer close, receiver flip, sign-out, preference clear, then login,
        // in that order; NO only dismisses.
        ColorDialog dialog=new ColorDialog(this);
        dialog.setTitle("Logout");
        dialog.setContentText("Do you want to logout?");
        dialog.setPositiveListener("YES", dialog1 -> {
            dialog1.dismiss();
            drawer.closeDrawers();
            // This toggles rather than disables, so the result depends on AlarmReceiver's state at
            // that moment.
            toggleReceiverStatus(ToolbarActivity.this);
            FirebaseAuth.getInstance().signOut();
            SharedPref.getInstance(ToolbarActivity.this).clearPref();
            navigateToLogin();
        })
        .setNegativeListener("NO", dialog2 -> dialog2.dismiss())
        .show();

    }

    public boolean isServiceConnected(){
        return serviceSate;
    }

    /**
     * Keeps IS_SUBSCRIBED in step with the store: true while the user owns a "subs" purchase.
     * Before the billing service is connected it does nothing.
     */
    public void checkIfUserIsSUBSCRIBED(String packageName){
        // mService is null until the connection callback has run, so the store is not queried
        // before then.
        if (!serviceSate) {
            return;
        }
        try {
            // Asks billing API version 3 for owned "subs" items; the null continuation token
            // requests the first batch of results.
            Bundle ownedItems = mService.getPurchases(3, packageName, "subs", null);
            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
            // For example, a list with one purchase stores true and an empty list stores false; a
            // RemoteException leaves the earlier stored value in place.
            sharedPref.saveData("IS_SUBSCRIBED", purchaseDataList.size() > 0);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }



    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        item.getItemId();

        if(item.isChecked()) {
            item.setChecked(false);

        }else{
            item.setChecked(true);
        }
        item.setChecked(true);



        loadHomeFragment();
        return true;
    }

    /**
     * Public so other code can change the text of the txt_header view looked up in onCreate.
     */
    public void setHeaderText(String message){
        navHeaderText.setText(message);
    }
    /**
     * finish() removes this activity, so back from the login screen does not return here.
     */
    private void navigateToLogin() {
        startActivity(new Intent(ToolbarActivity.this, LoginActivity.class));
        finish();
    }


}
