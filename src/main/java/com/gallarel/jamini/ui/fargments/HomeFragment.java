/*
 * Drives the home screen: a text slider that advances by itself, two animated images, an Amazon
 * banner ad and a "ping me" button. A java.util.Timer fires every 5 s on its own thread and posts
 * the Update runnable to a main-thread Handler, which moves the pager forward until the last page.
 * A ping-me tap first checks for automatic device time, a signed-in Firebase user and a saved
 * birthday. It then blocks touches and shows a waiting overlay for 10 s before asking the hosting
 * ToolbarActivity to load the question screen. The static fields fromPingMe and lagnaDiff carry
 * state to other screens.
 */
package com.gallarel.jamini.ui.fargments;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.refactor.lib.colordialog.ColorDialog;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DefaultAdListener;
import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.gallarel.jamini.R;
import com.gallarel.jamini.homepager.HomePagerAdapter;
import com.gallarel.jamini.nav.ToolbarActivity;
import com.gallarel.jamini.ui.login.LoginActivity;
import com.gallarel.jamini.utils.JaiminiLogic;
import com.gallarel.jamini.utils.JaiminiUitis;
import com.gallarel.jamini.utils.SharedPref;

import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class HomeFragment extends Fragment {
    private HomePagerAdapter homePagerAdapter;
    private ViewPager viewPager;
    private String[] pagerTexts;
    ImageView gifView;
    ImageView gifHourglass;
    private Timer timer;
    Handler handler = null;
    Runnable Update = null;
    /**
     * currentPage starts at 1 because page 0 is already showing, and NUM_PAGES is the slide count.
     * With 3 texts, the ticks show pages 1 and 2; then currentPage equals 3 and later ticks do
     * nothing.
     */
    private int currentPage = 1, NUM_PAGES;
    /**
     * The first slide change comes 5 s after scheduling, then one every 5 s.
     */
    private static final long DELAY_MS = 5000; // delay in milliseconds before task is to be executed
    private static final long PERIOD_MS = 5000;
    TextView txtPingMe;
    FrameLayout frameLayout;
    private static final String LOG_TAG = "Ad";
    private AdLayout adView;
    private SharedPref sharedPref;
    /**
     * Set when a ping-me tap is sent to the birthday screen because no birthday is saved. Nothing
     * in this class clears it.
     */
    public static boolean fromPingMe=false;
    /**
     * Written by loadQuestionFragment just before the question screen loads. It keeps its previous
     * value if that computation throws.
     */
    public static int lagnaDiff = 0;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.home_fragment, container, false);
        ((ToolbarActivity) getActivity()).checkIfUserIsSUBSCRIBED("com.gallarel.jamini");
        txtPingMe = rootView.findViewById(R.id.txt_ping_me);
        sharedPref = SharedPref.getInstance(getActivity());
        viewPager = rootView.findViewById(R.id.vp_txt_slider);
        gifView = rootView.findViewById(R.id.gifView);
        gifHourglass = rootView.findViewById(R.id.gifHourglass);
        frameLayout = rootView.findViewById(R.id.frame);
        pagerTexts = getActivity().getResources().getStringArray(R.array.home_pagger);

        homePagerAdapter = new HomePagerAdapter(getActivity(), pagerTexts);
        viewPager.setAdapter(homePagerAdapter);
        NUM_PAGES = pagerTexts.length;
        // The Handler is created on the main thread in onCreateView, so Update runs on the main
        // looper, where the ViewPager may be touched.
        handler = new Handler();
        Update = new Runnable() {
            public void run() {
                // Advance the slider until the last page has been reached
                if (currentPage != NUM_PAGES) {
                    // The post-increment shows the current index, then advances it for the next
                    // tick.
                    viewPager.setCurrentItem(currentPage++, true);
                }
            }
        };

        //Auto start pagger slide
        timer = new java.util.Timer();
        // The TimerTask runs on the Timer's background thread, so it only posts Update to the
        // main-thread handler and never changes the pager itself.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, DELAY_MS, PERIOD_MS);

        Glide.with(getActivity()).load(R.raw.vid).into(gifView);
        Glide.with(getActivity()).load(R.raw.hourglass).into(gifHourglass);

        // Enable logging of ad network activities
        AdRegistration.enableLogging(true);
        // Enable testing
        AdRegistration.enableTesting(true);

        adView = rootView.findViewById(R.id.ad_view);
        // The listener is attached before the ad is loaded in onActivityCreated, so load results
        // reach AmazonAdListener.
        adView.setListener(new AmazonAdListener());
        // An IllegalArgumentException from setAppKey is only logged. The view is still returned
        // and the ad load is still attempted.
        try {
            AdRegistration.setAppKey("YOUR_AMAZON_APP_KEY");
        } catch (final IllegalArgumentException e) {
            Log.e(LOG_TAG, "IllegalArgumentException thrown: " + e.toString());
        }


        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((ToolbarActivity) getActivity()).setHeaderText("Your Genie".toUpperCase());
        // The checks run in order: automatic device time, then a signed-in Firebase user, then a
        // saved birthday (0 means none). Failing them shows a toast, opens LoginActivity, or opens
        // the birthday screen with fromPingMe set.
        txtPingMe.setOnClickListener(view -> {
            if (JaiminiUitis.isTimeAutomatic(getActivity())) {
                if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                    if (sharedPref.getBirthDay() != 0) {
                        // Disabling the button stops repeated taps from queuing several delayed
                        // loads during the wait.
                        txtPingMe.setEnabled(false);
                        txtPingMe.setClickable(false);
                        // Block touches while the waiting animation is shown
                        if (getActivity() != null) {
                            // FLAG_NOT_TOUCHABLE makes the whole window ignore touches until the
                            // delayed task clears it. The null check covers a fragment that is
                            // already detached.
                            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                        frameLayout.setVisibility(View.VISIBLE);
                        // After 10000 ms the button, the overlay and the window touch flag are
                        // restored, and only then is the question screen requested. No input
                        // returns before the wait ends.
                        handler.postDelayed(() -> {
                            txtPingMe.setEnabled(true);
                            txtPingMe.setClickable(true);
                            frameLayout.setVisibility(View.GONE);
                            if (getActivity() != null) {
                                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            }
                            loadQuestionFragment();
                        }, 10000);
                    } else {
                        fromPingMe = true;
                        ((ToolbarActivity) Objects.requireNonNull(getActivity())).onBirthdayNavClick();
                    }
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity();
                }
            } else {
                Toast.makeText(getActivity(), "System date shouldn't be set manually!", Toast.LENGTH_SHORT).show();
            }
        });

        // Load an ad
        adView.loadAd();

    }

    /**
     * Runs only when Build.MANUFACTURER matches the checked string, ignoring case, and the
     * first-time flag is still set. On OK, the dialog clears that flag before starting the
     * autostart settings screen by explicit component, so it appears at most once even if the
     * launch fails. Any exception from the launch is printed and swallowed.
     */
    private void ignorebatteryOptimizations() {
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            if (sharedPref.getIsXiaomiFirstTime()) {
                ColorDialog dialog = new ColorDialog(getActivity());
                dialog.setCancelable(false);
                dialog.setPositiveListener("OK", dialog1 -> {
                    sharedPref.saveData("IS_XIAOMI_FIRST_TIME", false);
                    dialog1.dismiss();
                    try {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
                dialog.setContentText("Please enable auto start permission for this app to function properly.");
                dialog.show();
            }
        }
    }

    /**
     * If no PING_ME_TIME deadline is stored (value 0), this stores the start of the next local day
     * and returns true. Otherwise it returns true and resets the value to 0 only when the current
     * time is strictly after that deadline, and returns false before then.
     */
    private boolean isAfterOneDay() {
        Date newDate;
        long time = SharedPref.getInstance(getActivity()).getPingMeTime("PING_ME_TIME");
        if (time == 0) {
            Calendar calendar = Calendar.getInstance();
            try {
                newDate = new Date(System.currentTimeMillis());
                calendar.setTime(newDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Adding a day and zeroing the time fields gives the next midnight in the default time
            // zone. For example, a call at 15:30 stores 00:00:00.000 of the following day.
            calendar.add(Calendar.DATE, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            SharedPref.getInstance(getActivity()).saveData("PING_ME_TIME", calendar.getTimeInMillis());
            return true;
        } else {
            newDate = new Date(System.currentTimeMillis());
            Date pingMeTime = new Date(time);
            if (newDate.after(pingMeTime)) {
                SharedPref.getInstance(getActivity()).saveData("PING_ME_TIME", 0L);
                return true;
            }
            return false;
        }
    }

    /**
     * lagnaDiff is computed from the saved janma lagna before the host is asked to load the
     * question screen, so the value is in place first. If the computation throws, the trace is
     * printed and navigation still happens.
     */
    final void loadQuestionFragment() {
        try {
            HomeFragment.lagnaDiff = JaiminiLogic.getDefferenceOfLagna(SharedPref.getInstance(getActivity()).getJanmaLagna());
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("ping me");
        ((ToolbarActivity) Objects.requireNonNull(getActivity())).loadQuestionFragment();
    }


    /**
     * This method initiates the display of an ad.
     */
    public void showAd() {
        // showAd returns false when nothing was shown, and that case is only logged.
        boolean wasAdShown = adView.showAd();
        if (!wasAdShown) {
            Log.w(LOG_TAG, "The ad was not shown. Check the logcat for more information.");
        }
    }

    /**
     * Logs the results of ad requests and the state changes of the shown ad.
     */
    class AmazonAdListener extends DefaultAdListener {
        /**
         * Called when an ad is loaded successfully.
         *
         * @param ad The ad that was loaded successfully.
         */
        @Override
        public void onAdLoaded(final Ad ad, final AdProperties adProperties) {
            Log.i(LOG_TAG, adProperties.getAdType().toString() + " ad loaded successfully.");

        }

        /**
         * Called when an ad request failed.
         *
         * @param ad The ad for which the error occurred.
         * @param error An object that contains a detailed error code and message.
         */
        @Override
        public void onAdFailedToLoad(final Ad ad, final AdError error) {
            Log.w(LOG_TAG, "Ad failed to load. Code: " + error.getCode() + ", Message: " + error.getMessage());

        }

        /**
         * Called when an ad has expanded.
         *
         * @param ad The ad that expanded.
         */
        @Override
        public void onAdExpanded(final Ad ad) {
            Log.i(LOG_TAG, "Ad expanded.");
        }

        /**
         * Called when an expanded ad has collapsed.
         *
         * @param ad The ad that collapsed.
         */
        @Override
        public void onAdCollapsed(final Ad ad) {
            Log.i(LOG_TAG, "Ad collapsed.");
        }
    }

    /**
     * Builds a dialog in the primary colour with the genie icon. It cannot be cancelled, so only
     * its OK button dismisses it.
     */
    public void showDialog() {
        ColorDialog warningColorDialog = new ColorDialog(getActivity());
        warningColorDialog.setColor(getResources().getColor(R.color.colorPrimary));
        warningColorDialog.setContentImage(getResources().getDrawable(R.drawable.genie_icon));
        warningColorDialog.setTitle("Hey Malik!");
        warningColorDialog.setContentText("I am done for today.Please ping me tomorrow.");
        warningColorDialog.setAnimationEnable(true);
        warningColorDialog.setCancelable(false);
        warningColorDialog.setPositiveListener("OK", dialog -> dialog.dismiss());
        warningColorDialog.show();
    }

    @Override
    public void onDestroy() {
        // Stops the slider's timer and removes any queued Update posts and a pending ping, so
        // nothing runs on this handler after destruction.
        if (timer != null)
            timer.cancel();
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
