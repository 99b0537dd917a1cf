/*
 * Stand-in for the Amazon Mobile Ads SDK (not served by any registry here, and there is no ad
 * network to reach): a banner ad view whose requests always fail,
 * answered later on the main thread like a network reply.
 */
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A banner ad view. No ad network is reachable here, so every request ends in a failure. */
public class AdLayout extends FrameLayout implements Ad {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AdListener mListener;

    /**
     * Creates the view from a layout file.
     *
     * @param context the context the view lives in
     * @param attrs the layout attributes
     */
    public AdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the listener told about ad requests and ad state changes.
     *
     * @param listener the listener, or null for none
     */
    public void setListener(AdListener listener) {
        mListener = listener;
    }

    /**
     * Requests an ad. With no ad network here, the listener's onAdFailedToLoad is called later on
     * the main thread with a NETWORK_ERROR.
     *
     * @return true: the request was made
     */
    public boolean loadAd() {
        mHandler.post(() -> {
            if (mListener != null) {
                mListener.onAdFailedToLoad(this, new AdError(AdError.ErrorCode.NETWORK_ERROR, "No ad network is reachable."));
            }
        });
        return true;
    }

    /**
     * Shows a loaded ad.
     *
     * @return false: no ad is ever loaded here
     */
    public boolean showAd() {
        return false;
    }
}
