package com.gallarel.jamini.ui.birthdate;

import android.os.Bundle;

import com.gallarel.jamini.BaseActivity;

/**
 * Hosts the birth details screen after a sign-in (extra "fromlogin").
 */
public class BirthDateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentFragment(savedInstanceState, new BirthDateFragment());
    }
}
