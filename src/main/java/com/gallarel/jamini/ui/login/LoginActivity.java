package com.gallarel.jamini.ui.login;

import android.os.Bundle;

import com.gallarel.jamini.BaseActivity;
import com.gallarel.jamini.R;

/**
 * Hosts the sign-in screen.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, LoginFragment.newInstance())
                    .commitNow();
        }
    }
}
