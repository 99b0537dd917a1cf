/*
 * Stand-in for the Amazon Mobile Ads SDK (not served by any registry here, and there is no ad
 * network to reach): the type of an ad, as passed to AdListener.
 */
package com.amazon.device.ads;

/** An ad: here only the {@link AdLayout} banner view. */
public interface Ad {
}
