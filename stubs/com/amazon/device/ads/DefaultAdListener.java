/*
 * Stand-in for the Amazon Mobile Ads SDK (not served by any registry here, and there is no ad
 * network to reach): an ad listener that ignores every callback.
 */
package com.amazon.device.ads;

/** An {@link AdListener} whose callbacks do nothing; subclasses override the ones they need. */
public class DefaultAdListener implements AdListener {
    /** Does nothing. */
    @Override
    public void onAdLoaded(Ad ad, AdProperties adProperties) {
    }

    /** Does nothing. */
    @Override
    public void onAdFailedToLoad(Ad ad, AdError error) {
    }

    /** Does nothing. */
    @Override
    public void onAdExpanded(Ad ad) {
    }

    /** Does nothing. */
    @Override
    public void onAdCollapsed(Ad ad) {
    }
}
