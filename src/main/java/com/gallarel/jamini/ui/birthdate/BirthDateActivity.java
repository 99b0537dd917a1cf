package com.gallarel.jamini.ui.birthdate;

import android.os.Bundle;

import com.gallarel.jamini.BaseActivity;
import com.gallarel.jamini.R;

/**
 * Hosts the birth details screen after a sign-in (extra "fromlogin").
 */
public class BirthDateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new BirthDateFragment())
                    .commitNow();
        }
    }
}
