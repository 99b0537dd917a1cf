package com.gallarel.jamini.purchaseUtil;

import android.content.Context;
import android.widget.Toast;

public class Helper {

    /**
     * Shows the message as a short toast.
     */
    public static void displayMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
