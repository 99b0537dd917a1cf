/*
 * Reuses the help layout to show the html_string_privacy_policy resource as styled HTML under a
 * "DISCLAIMER" toolbar header. The host activity must be a ToolbarActivity for the header cast to
 * succeed.
 */
package com.gallarel.jamini.ui.fargments;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallarel.jamini.R;
import com.gallarel.jamini.nav.ToolbarActivity;

public class DisclaimerFragment extends Fragment {
    private TextView txtHelp;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.fragment_help, container, false);
        txtHelp = rootView.findViewById(R.id.txt_help);
        ((ToolbarActivity) getActivity()).setHeaderText("Disclaimer".toUpperCase());
        // API 24 and above take the FROM_HTML_MODE_LEGACY flag, while earlier versions only offer
        // the one-argument fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txtHelp.setText(Html.fromHtml(getResources().getString(R.string.html_string_privacy_policy), Html.FROM_HTML_MODE_LEGACY));
        } else {
            txtHelp.setText(Html.fromHtml(getResources().getString(R.string.html_string_privacy_policy)));
        }
        return rootView;
    }
}
