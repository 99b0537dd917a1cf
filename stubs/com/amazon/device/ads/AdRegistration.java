/*
 * Stand-in for the Amazon Mobile Ads SDK (not served by any registry here, and there is no ad
 * network to reach): the SDK's global settings.
 */
package com.amazon.device.ads;

/** The SDK's global settings: the application key and the logging and testing switches. */
public class AdRegistration {

    private static volatile String sAppKey;
    private static volatile boolean sLogging;
    private static volatile boolean sTesting;

    private AdRegistration() {
    }

    /**
     * Turns the SDK's logging on or off.
     *
     * @param enable whether to log
     */
    public static void enableLogging(boolean enable) {
        sLogging = enable;
    }

    /**
     * Turns test ads on or off.
     *
     * @param enable whether to request test ads
     */
    public static void enableTesting(boolean enable) {
        sTesting = enable;
    }

    /**
     * Stores the application key that ad requests are made with.
     *
     * @param appKey the key from the ad network's console
     * @throws IllegalArgumentException if the key is null or empty
     */
    public static void setAppKey(String appKey) {
        if (appKey == null || appKey.isEmpty()) throw new IllegalArgumentException("The app key must not be empty.");
        sAppKey = appKey;
    }
}
