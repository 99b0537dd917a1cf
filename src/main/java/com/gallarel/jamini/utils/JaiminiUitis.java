package com.gallarel.jamini.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * Small device checks.
 */
public class JaiminiUitis {

    /**
     * True when the device takes its date and time from the network.
     */
    public static boolean isTimeAutomatic(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1;
    }
}
