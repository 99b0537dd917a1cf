/*
 * Stand-in for the Amazon Mobile Ads SDK (not served by any registry here, and there is no ad
 * network to reach): the reason an ad request failed.
 */
package com.amazon.device.ads;

/** Why an ad request failed: a code and a message. */
public class AdError {

    /** The kinds of failure. */
    public enum ErrorCode {
        /** The ad network could not be reached. */
        NETWORK_ERROR
    }

    private final ErrorCode mCode;
    private final String mMessage;

    /** Creates an error with the given code and message. */
    AdError(ErrorCode code, String message) {
        mCode = code;
        mMessage = message;
    }

    /**
     * @return the kind of failure
     */
    public ErrorCode getCode() {
        return mCode;
    }

    /**
     * @return a readable description of the failure
     */
    public String getMessage() {
        return mMessage;
    }
}
