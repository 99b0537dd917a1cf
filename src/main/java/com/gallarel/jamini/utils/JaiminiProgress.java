package com.gallarel.jamini.utils;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * One progress dialog for the screen that initialised it last.
 */
public class JaiminiProgress {

    private static ProgressDialog progressDialog;

    /**
     * Makes the "Please wait..." dialog for the activity.
     */
    public static void initDialog(Activity activity) {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Please wait...");
        // Back dismisses it, so a cancelled sign-in does not leave the screen blocked.
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Shows the dialog unless it is showing.
     */
    public static void show() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Hides the dialog if it is showing.
     */
    public static void dismiss() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
