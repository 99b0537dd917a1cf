package com.gallarel.jamini;

import android.support.v7.app.AppCompatActivity;

/**
 * Common parent of the app's activities; the AppCompat theme and window features come from here.
 */
public class BaseActivity extends AppCompatActivity {
}
