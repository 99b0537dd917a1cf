/*
 * Stand-in for the Amazon Mobile Ads SDK (not served by any registry here, and there is no ad
 * network to reach): the properties of a loaded ad (never created here, as no ad loads).
 */
package com.amazon.device.ads;

/** The properties of a loaded ad. */
public class AdProperties {

    /** The kinds of ad. */
    public enum AdType {
        /** A static image banner. */
        IMAGE_BANNER
    }

    private final AdType mAdType;

    /** Creates the properties of an ad of the given type. */
    AdProperties(AdType adType) {
        mAdType = adType;
    }

    /**
     * @return the kind of the loaded ad
     */
    public AdType getAdType() {
        return mAdType;
    }
}
