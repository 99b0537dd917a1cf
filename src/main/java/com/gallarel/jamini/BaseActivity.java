package com.gallarel.jamini;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

/**
 * Common parent of the app's activities: an AppCompatActivity that can show one fragment as its
 * whole screen.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Shows the fragment as the whole screen on a fresh start; on recreation the fragment manager
     * restores the one shown before.
     */
    protected void setContentFragment(Bundle savedInstanceState, Fragment fragment) {
        setContentView(R.layout.activity_container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment)
                    .commitNow();
        }
    }
}
