/*
 * Stand-in for the Amazon Mobile Ads SDK (not served by any registry here, and there is no ad
 * network to reach): the SDK's global settings, which have no ad requests to change here.
 */
package com.amazon.device.ads;

/** The SDK's global settings: the application key and the logging and testing switches. */
public class AdRegistration {

    private AdRegistration() {
    }

    /**
     * Turns the SDK's logging on or off.
     *
     * @param enable whether to log
     */
    public static void enableLogging(boolean enable) {
    }

    /**
     * Turns test ads on or off.
     *
     * @param enable whether to request test ads
     */
    public static void enableTesting(boolean enable) {
    }

    /**
     * Sets the application key that ad requests are made with.
     *
     * @param appKey the key from the ad network's console
     */
    public static void setAppKey(String appKey) {
    }
}
