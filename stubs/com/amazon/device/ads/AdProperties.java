/*
 * Stand-in for the Amazon Mobile Ads SDK (not served by any registry here, and there is no ad
 * network to reach): the properties of a loaded ad (none is made here, as no ad loads).
 */
package com.amazon.device.ads;

/** The properties of a loaded ad. */
public abstract class AdProperties {

    /** The kinds of ad. */
    public enum AdType {
        /** A static image banner. */
        IMAGE_BANNER
    }

    /**
     * @return the kind of the loaded ad
     */
    public abstract AdType getAdType();
}
