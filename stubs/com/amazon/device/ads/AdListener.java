/*
 * Stand-in for the Amazon Mobile Ads SDK (not served by any registry here, and there is no ad
 * network to reach): the callbacks of an ad view.
 */
package com.amazon.device.ads;

/** Receives the results of ad requests and the state changes of a shown ad. */
public interface AdListener {
    /**
     * Called when an ad has loaded.
     *
     * @param ad the ad that loaded
     * @param adProperties the properties of the loaded ad
     */
    void onAdLoaded(Ad ad, AdProperties adProperties);

    /**
     * Called when an ad request has failed.
     *
     * @param ad the ad whose request failed
     * @param error the reason
     */
    void onAdFailedToLoad(Ad ad, AdError error);

    /**
     * Called when an ad has expanded.
     *
     * @param ad the ad that expanded
     */
    void onAdExpanded(Ad ad);

    /**
     * Called when an expanded ad has collapsed.
     *
     * @param ad the ad that collapsed
     */
    void onAdCollapsed(Ad ad);
}
