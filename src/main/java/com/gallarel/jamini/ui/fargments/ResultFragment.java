/*
 * Shows the user's success percentage three ways: as text, as a progress bar and as one of four
 * band messages. The number comes from JaiminiLogic.getProgress, fed with the kakamsha and janma
 * lagna stored in SharedPref and the current lagna name. The share label opens a Facebook photo
 * share of a bundled icon captioned with that percentage. The ShareDialog is created in
 * onCreateView with this fragment, so sharing only works once the view has been built.
 */
package com.gallarel.jamini.ui.fargments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.gallarel.jamini.R;
import com.gallarel.jamini.nav.ToolbarActivity;
import com.gallarel.jamini.utils.JaiminiLogic;
import com.gallarel.jamini.utils.SharedPref;

public class ResultFragment extends Fragment {


    /**
     * Display form of the rate with a " %" suffix, reused as the share caption.
     */
    private String successRate = "0";
    private TextView tvShare;
    private ShareDialog shareDialog;
    /**
     * Raw integer rate that picks the band message and sets the progress bar; stays 0 until
     * onCreateView runs.
     */
    private int successRateForCalculation = 0;


    public static ResultFragment newInstance() {
        return new ResultFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view
                = inflater.inflate(R.layout.result_fragment, container, false);

        ((ToolbarActivity) getActivity()).setHeaderText("YOUR GENIE");
        ((ToolbarActivity)getActivity()).checkIfUserIsSUBSCRIBED("com.gallarel.jamini");

        Glide.with(getActivity())
                .load(R.raw.vid)
                .into((ImageView) view.findViewById(R.id.gifView));
        tvShare = view.findViewById(R.id.txt_facbook);
        shareDialog = new ShareDialog(this);

        // getProgress is called twice with the same inputs, once for the labelled string and once
        // for the raw number, e.g. a result of 82 becomes "82 %" here and falls in the 75 band
        // below.
        successRate = JaiminiLogic.getProgress(SharedPref.getInstance(getActivity()).getKakamshaLagna(),
                JaiminiLogic.getCurrentLagnaName(), SharedPref.getInstance(getActivity()).getJanmaLagna()) + " %";

        successRateForCalculation = JaiminiLogic.getProgress(SharedPref.getInstance(getActivity()).getKakamshaLagna(),
                JaiminiLogic.getCurrentLagnaName(), SharedPref.getInstance(getActivity()).getJanmaLagna());

        // Bands are checked from the top: 90 and above, 75 to 89, 50 to 74, and below 50.
        if (successRateForCalculation >= 90) {
            ((TextView) view.findViewById(R.id.textView5)).setText(getString(R.string.msg_for_90));
        } else if (successRateForCalculation >= 75) {
            ((TextView) view.findViewById(R.id.textView5)).setText(getString(R.string.msg_for_75));
        } else if (successRateForCalculation >= 50) {
            ((TextView) view.findViewById(R.id.textView5)).setText(getString(R.string.msg_for_50));
        } else {
            ((TextView) view.findViewById(R.id.textView5)).setText(getString(R.string.msg_for_25));
        }

        ((TextView) view.findViewById(R.id.txt_progress)).setText(successRate);

        ((ProgressBar) view.findViewById(R.id.progress_rate)).setProgress(successRateForCalculation);

        // Tapping the share label opens the photo share, not the link share.
        tvShare.setOnClickListener(view1 -> ShareImageDialog());

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Shows link content with a fixed title, quote and description when ShareDialog.canShow
     * reports link content can be shown; otherwise it does nothing.
     */
    public void shareDialog() {
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentTitle("Facebook ")
                    .setQuote("helll")
                    .setContentDescription(" Facebook Description").build();

            shareDialog.show(content);
        }
    }

    public void ShareImageDialog() {
        // The caption reuses successRate, e.g. "My success rate 82 %"; if ShareDialog.canShow
        // rejects photo content, no dialog opens.
        Bitmap myBitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.genie_icon);

        if (ShareDialog.canShow(SharePhotoContent.class)) {
            SharePhoto photo = new SharePhoto.Builder().setBitmap(myBitmap).setCaption("My success rate " + successRate)
                    .build();
            SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo)
                    .build();

            shareDialog.show(content);
        }
    }
}
