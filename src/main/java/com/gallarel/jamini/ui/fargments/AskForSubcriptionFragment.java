/*
 * Shows a subscription prompt with an animated image. Tapping the iv_apple view sets
 * JaiminiLogic.fromFeedMeApples and then asks the hosting ToolbarActivity to open the subscription
 * screen.
 */
package com.gallarel.jamini.ui.fargments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gallarel.jamini.R;
import com.gallarel.jamini.nav.ToolbarActivity;
import com.gallarel.jamini.utils.JaiminiLogic;

public class AskForSubcriptionFragment extends Fragment {


    public static AskForSubcriptionFragment newInstance() {
        return new AskForSubcriptionFragment();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ask_for_subcription_fragment, container, false);
        rootView.findViewById(R.id.iv_apple).setOnClickListener(view -> clickOnApple());
        ImageView gifView = rootView.findViewById(R.id.gifView);
        // Glide loads the raw vid resource into gifView so an animated file plays there, and the
        // request is tied to the activity's lifecycle.
        Glide.with(getActivity()).load(R.raw.vid).into(gifView);
        return rootView;
    }

    private void clickOnApple() {
        // The static flag is set before navigating, so anything run by onSubscriptionNavClick
        // already sees it as true. Nothing in this class resets it.
        JaiminiLogic.fromFeedMeApples = true;
        ((ToolbarActivity) getActivity()).onSubscriptionNavClick();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }
}
