/*
 * Opens the sign-in screen by placing a new LoginFragment in BaseActivity's container when it
 * starts fresh.
 */
package com.gallarel.jamini.ui.login;

import android.os.Bundle;

import com.gallarel.jamini.BaseActivity;

/**
 * Hosts the sign-in screen.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentFragment(savedInstanceState, LoginFragment.newInstance());
    }
}
