/*
 * Fills the shared help layout with the html_string resource rendered as styled HTML, and sets the
 * toolbar header to "HOW IT WORKS" through the host activity. The host must be a ToolbarActivity
 * or the cast throws ClassCastException.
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

public class AboutFragment extends Fragment {
    private TextView txtHelp;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.fragment_help, container, false);
        txtHelp = rootView.findViewById(R.id.txt_help);
        ((ToolbarActivity) getActivity()).setHeaderText("How It Works".toUpperCase());
        // The fromHtml overload that takes a flag exists only from API 24, so older devices use
        // the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txtHelp.setText(Html.fromHtml(getResources().getString(R.string.html_string), Html.FROM_HTML_MODE_LEGACY));
        } else {
            txtHelp.setText(Html.fromHtml(getResources().getString(R.string.html_string)));
        }
        return rootView;
    }
}
