/*
 * Shows the html_string resource in the shared help layout with inter-word justification, under a
 * "HELP" toolbar header.
 */
package com.gallarel.jamini.ui.fargments;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallarel.jamini.R;
import com.gallarel.jamini.nav.ToolbarActivity;

public class HelpFragment extends Fragment {
    private TextView txtHelp;
    /**
     * setJustificationMode exists only from API 26, so older devices show the text unjustified.
     */
    @Override
    public View onCreateView( @NonNull LayoutInflater inflater,ViewGroup container,
                             Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.fragment_help, container, false);
        txtHelp=rootView.findViewById(R.id.txt_help);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            txtHelp.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
        ((ToolbarActivity)getActivity()).setHeaderText("Help".toUpperCase());
        // Unlike the other help screens, this sets the text without Html.fromHtml, so the markup
        // is not passed through the HTML parser.
        txtHelp.setText(getString(R.string.html_string));
        return rootView;
    }
}
