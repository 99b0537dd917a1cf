package com.gallarel.jamini.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences: one instance per application over one SharedPreferences file.
 */
public class SharedPref {

    private static final String PREF_NAME = "jaimini_pref";
    private static SharedPref instance;
    private final Context appContext;
    private final SharedPreferences preferences;

    private SharedPref(Context appContext) {
        this.appContext = appContext;
        preferences = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns the instance of the application that the context belongs to.
     */
    public static synchronized SharedPref getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new SharedPref(appContext);
        }
        return instance;
    }

    /**
     * Saves a switch or flag under its key.
     */
    public void saveData(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Saves a time in milliseconds under its key.
     */
    public void saveData(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    /**
     * Saves a text, such as a lagna name, under its key.
     */
    public void saveData(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * @return whether the store last reported the subscription as owned
     */
    public boolean getIsSubscribed() {
        return preferences.getBoolean("IS_SUBSCRIBED", false);
    }

    /**
     * @return true until the MIUI autostart prompt has been shown
     */
    public boolean getIsXiaomiFirstTime() {
        return preferences.getBoolean("IS_XIAOMI_FIRST_TIME", true);
    }

    /**
     * @return the time saved under the key, 0 when none
     */
    public long getPingMeTime(String key) {
        return preferences.getLong(key, 0);
    }

    /**
     * @return whether the free Recreate alert is on
     */
    public boolean getRecreateVal() {
        return preferences.getBoolean("RECREATE_SWITCH", false);
    }

    /**
     * @return whether the free Backlog alert is on
     */
    public boolean getBacklogVal() {
        return preferences.getBoolean("BACKLOG_SWITCH", false);
    }

    /**
     * The paid switch counts only for a subscriber, or within the 24 h that a Facebook share
     * unlocks (until TIMESTAMP_TOMORROW).
     */
    public boolean getIntrospectVal() {
        return preferences.getBoolean("INTROSPECT_SWITCH", false) && isPaidAlertUnlocked();
    }

    /**
     * Same rule as getIntrospectVal.
     */
    public boolean getCautionVal() {
        return preferences.getBoolean("CAUTION_SWITCH", false) && isPaidAlertUnlocked();
    }

    private boolean isPaidAlertUnlocked() {
        return getIsSubscribed() || System.currentTimeMillis() < preferences.getLong("TIMESTAMP_TOMORROW", 0);
    }

    /**
     * Birth moment in milliseconds; 0 when no birthday is saved.
     */
    public long getBirthDay() {
        return preferences.getLong("BIRTHDAY", 0);
    }

    /**
     * @return the birth chart's janma lagna, null before birth details are saved
     */
    public String getJanmaLagna() {
        return preferences.getString("JANMA_LAGNA", null);
    }

    /**
     * @return the birth chart's kakamsha lagna, null before birth details are saved
     */
    public String getKakamshaLagna() {
        return preferences.getString("KAKAMSHA_LAGNA", null);
    }

    /**
     * Forgets everything saved, as on logout.
     */
    public void clearPref() {
        preferences.edit().clear().apply();
    }
}
