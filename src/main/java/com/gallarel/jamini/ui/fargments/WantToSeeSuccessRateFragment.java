/*
 * Shows a yes/no screen with an animated clip and a share button, and hands navigation back to the
 * hosting ToolbarActivity. "Yes" lets a subscribed user wait ten seconds behind an hourglass
 * overlay with touches blocked, then loads the result screen; an unsubscribed user goes to the
 * subscription screen instead. "No" shows a dialog and then closes navigation. The share button
 * turns four lines of text into bitmaps with createTextBitmap, stacks them with two drawables in
 * mergeBitmap, and passes the image to the Facebook share dialog. A successful share reaches the
 * callback registered in onCreateView only because onActivityResult forwards results to
 * callbackManager; for unsubscribed users it also stores a 24-hour window and notifies
 * AlarmReceiver.
 */
package com.gallarel.jamini.ui.fargments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.refactor.lib.colordialog.ColorDialog;

import com.bumptech.glide.Glide;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.gallarel.jamini.R;
import com.gallarel.jamini.alarmmanager.AlarmReceiver;
import com.gallarel.jamini.nav.ToolbarActivity;
import com.gallarel.jamini.utils.SharedPref;

import java.io.IOException;
import java.util.Calendar;
import java.util.Objects;
import java.util.TimeZone;

public class WantToSeeSuccessRateFragment extends Fragment {

    /**
     * Bound in onCreateView and read later by the click handlers, so those handlers only work once
     * the view has been created.
     */
    TextView txtYes, txtNo, txtfacbook;
    FrameLayout frameLayout;
    ImageView gifHourglass;
    SharedPref sharedPref;
    /**
     * Facebook Related work
     **/
    CallbackManager callbackManager;
    /**
     * Built with this fragment, so share results come back through this fragment's
     * onActivityResult, which passes them to callbackManager.
     */
    private ShareDialog shareDialog;
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that builds the
     * fragment. It holds the delayed runnable from clickOnYes, and onDestroy clears it.
     */
    private final Handler handler = new Handler();

    public static WantToSeeSuccessRateFragment newInstance() {
        return new WantToSeeSuccessRateFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.want_to_see_fragment, container, false);
        sharedPref = SharedPref.getInstance(getActivity());
        // A new dialog and callback manager are made each time the view is created, and the share
        // callback below is registered on that pair.
        shareDialog = new ShareDialog(this);
        callbackManager = CallbackManager.Factory.create();
        /**
         *
         * Assign the Views
         * */
        txtYes = view.findViewById(R.id.txt_yes);
        txtNo = view.findViewById(R.id.txt_no);
        txtfacbook = view.findViewById(R.id.txt_facbook);
        frameLayout = view.findViewById(R.id.frame);
        gifHourglass = view.findViewById(R.id.gifHourglass);

        /**
         *
         * Click Listener
         * */
        txtYes.setOnClickListener(view1 -> clickOnYes());

        txtNo.setOnClickListener(view1 -> clickOnNo());

        txtfacbook.setOnClickListener(view1 -> facebookShare());

        // requireNonNull throws if the fragment is not attached to an activity when the view is
        // built.
        Glide.with(Objects.requireNonNull(getActivity()))
                .load(R.raw.vid)
                .into((ImageView) view.findViewById(R.id.gifView));

        // Only onSuccess acts. A cancelled or failed share does nothing and shows no dialog.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {

                // unsubscribed users get the switches enabled for the next 24 hours
                if (!sharedPref.getIsSubscribed()) {
                    // The window starts now and ends 24 hours later; a share at 09:00 stores 09:00
                    // the next day as TIMESTAMP_TOMORROW.
                    Calendar c = Calendar.getInstance(TimeZone.getDefault());
                    SharedPref.getInstance(getActivity()).saveData("TIMESTAMP_TODAY", c.getTimeInMillis());
                    c.add(Calendar.HOUR_OF_DAY, 24);
                    SharedPref.getInstance(getActivity()).saveData("TIMESTAMP_TOMORROW", c.getTimeInMillis());
                    sharedPref.saveData("INTROSPECT_SWITCH", true);
                    sharedPref.saveData("CAUTION_SWITCH", true);
                    // An explicit broadcast to AlarmReceiver, sent only after both timestamps and
                    // both switches are saved.
                    getActivity().sendBroadcast(new Intent(getActivity(), AlarmReceiver.class));
                }

                // The thanks dialog appears after every successful share, whether or not the user
                // is subscribed.
                ColorDialog dialog2 = new ColorDialog(getActivity());
                dialog2.setContentText("Thanks for sharing.");
                dialog2.setCancelable(false);
                dialog2.setAnimationEnable(true);
                dialog2.setPositiveListener("OK", new ColorDialog.OnPositiveListener() {
                    @Override
                    public void onClick(ColorDialog dialog) {
                        dialog.dismiss();
                    }
                });
                dialog2.show();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        });
        return view;
    }

    /**
     * For Share Facebook Data
     */

    private void facebookShare() {

        // The icon becomes the main image in mergeBitmap, and the fb_post_logo drawable decoded
        // below becomes its last subimage.
        Bitmap icon = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.genie_icon_share);
        // Declared outside the try block so mergeBitmap can receive them afterwards.
        Bitmap wow_bmp = null, thinking_bmp = null, download_bmp = null, check_bmp = null;

        try {
            wow_bmp = createTextBitmap("Wow..Genie knows that", false);
            // QuestionFragment.facebookShare holds the question accepted last.
            thinking_bmp = createTextBitmap("I was thinking about " + QuestionFragment.facebookShare, true);
            download_bmp = createTextBitmap("Download the app from playstore", false);
            check_bmp = createTextBitmap("and check what genie thinks about you.", false);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap fb = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.fb_post_logo);
        // Photo content needs the share dialog to support SharePhotoContent; otherwise a
        // non-cancelable dialog asks the user to install the Facebook app.
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(mergeBitmap(icon, wow_bmp, thinking_bmp, download_bmp, check_bmp, fb))
                    .build();
            SharePhotoContent content = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build();
            shareDialog.show(content);
        } else {
            ColorDialog dialog1 = new ColorDialog(getActivity());
            dialog1.setTitle("Facebook app not installed");
            dialog1.setContentText("You need to install Facebook app to share the contents.");
            dialog1.setCancelable(false);
            dialog1.setAnimationEnable(true);
            dialog1.setPositiveListener("OK", new ColorDialog.OnPositiveListener() {
                @Override
                public void onClick(ColorDialog dialog) {
                    dialog.dismiss();
                }
            });
            dialog1.show();
        }
    }

    /**
     * Stacks the subimages below mainimage on one canvas, tall enough for the lowest of the
     * images at their fixed offsets.
     */
    public Bitmap mergeBitmap(Bitmap mainimage, Bitmap subimage1, Bitmap subimage2, Bitmap subimage3, Bitmap subimage4, Bitmap subimage5) {
        int height = 0;
        int width = 0;
        // Only the main image and subimage5 count toward the height. The text bitmaps are 170
        // tall, so subimage4 at y 1045 ends at 1215, above subimage5 at 1225. Example: an icon 300
        // tall gives 415, and a logo 100 tall gives 1325, so the height is 1325.
        height = Math.max(115 + mainimage.getHeight(), 1225 + subimage5.getHeight());
        // Together these steps give subimage2's width plus the largest width among the main image
        // and subimages 1, 3, 4 and 5. Example: subimage2 is 1500 and the widest of the rest is
        // 1000, giving 2500, and 2700 after the 200 margin.
        if (subimage2.getWidth() + subimage1.getWidth() < mainimage.getWidth() + subimage2.getWidth())
            width = mainimage.getWidth() + subimage2.getWidth();
        else
            width = subimage2.getWidth() + subimage1.getWidth();
        if (width < subimage2.getWidth() + subimage3.getWidth())
            width = subimage2.getWidth() + subimage3.getWidth();
        if (width < subimage2.getWidth() + subimage4.getWidth())
            width = subimage2.getWidth() + subimage4.getWidth();
        if (width < subimage2.getWidth() + subimage5.getWidth())
            width = subimage2.getWidth() + subimage5.getWidth();
        width = width + 200;
        Bitmap finalbitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(finalbitmap);
        Paint imagePaint = new Paint();
        // The main image sits at (70, 115). Each subimage starts at x = main width − 150, so an
        // icon 400 wide puts the text at x 250, with tops at y 525, 670, 900, 1045 and 1225.
        canvas.drawBitmap(mainimage, 70f, 115f, imagePaint);
        // A null paint and the default imagePaint both draw the bitmap as it is.
        canvas.drawBitmap(subimage1, mainimage.getWidth() - 150, 525, null);
        canvas.drawBitmap(subimage2, mainimage.getWidth() - 150, 670, null);
        canvas.drawBitmap(subimage3, mainimage.getWidth() - 150, 900, null);
        canvas.drawBitmap(subimage4, mainimage.getWidth() - 150, 1045, null);
        canvas.drawBitmap(subimage5, mainimage.getWidth() - 150, 1225, imagePaint);
        return finalbitmap;
    }

    /**
     * Builds a link share whose quote joins the fixed phrase with the question held in
     * QuestionFragment.facebookShare. It shows nothing when the dialog cannot show link content.
     */
    public void shareDialog() {

        String text = "Wow..Genie knows that I was thinking about " + QuestionFragment.facebookShare
                + "Download the app now and check what genie thinks about you.";

        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentTitle("Jaimini")
                    .setQuote(text)
                    .setContentDescription(" Facebook Description")
                    .build();
            shareDialog.show(linkContent);
        }
    }

    Bitmap createTextBitmap(String text, boolean italic) throws IOException {

        // An anonymous TextPaint subclass whose initializer block sets white, left-aligned,
        // anti-aliased 120 px text, plus an italic "Arial" typeface when requested.
        TextPaint textPaintName = new TextPaint() {
            {
                setColor(Color.WHITE);
                setTextAlign(Paint.Align.LEFT);
                setTextSize(120);
                setAntiAlias(true);
                if (italic) {
                    setTypeface(Typeface.create("Arial", Typeface.ITALIC));
                }
            }
        };
        Rect rect = new Rect();
        // Only the measured width is used. The bitmap is that width plus 50 and a fixed 170 tall,
        // so text 1000 px wide gives a 1050×170 bitmap.
        textPaintName.getTextBounds(text, 0, text.length(), rect);
        Bitmap bitmapText = Bitmap.createBitmap(rect.width() + 50, 170, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapText);
        // The baseline sits at y 120 from x 0, which leaves 50 px below it for descenders within
        // the 170 px height.
        canvas.drawText(text, 0, 120, textPaintName);
        return bitmapText;
    }

    /**
     * For view operations
     */
    private void clickOnYes() {
        // The subscription flag alone decides between the timed wait and the subscription screen.
        if (sharedPref.getIsSubscribed()) {
            frameLayout.setVisibility(View.VISIBLE);
            // The hourglass animation plays inside the overlay frame that was just made visible.
            Glide.with(getActivity()).load(R.raw.hourglass).into(gifHourglass);
            if (getActivity() != null) {
                // Touches are blocked on the whole window so no other action can start during the
                // wait, and they are cleared again in the delayed runnable, or in onDestroy.
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            // After 10000 ms the runnable hides the overlay, restores touches and asks the
            // activity to load the result screen. Because it is posted through handler, onDestroy
            // can cancel it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    frameLayout.setVisibility(View.GONE);
                    if (getActivity() != null) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                    ((ToolbarActivity) getActivity()).loadResultFragment();
                }
            }, 10000);
        } else {
            ((ToolbarActivity) getActivity()).loadAskSubscriptionFragment();
        }
    }

    private void clickOnNo() {

        // The dialog cannot be cancelled, so OK is the only way out. OK both dismisses it and
        // closes navigation through the activity.
        ColorDialog dialog2 = new ColorDialog(getActivity());
        dialog2.setContentText("Ok Malik, See You Tomorrow Again");
        dialog2.setCancelable(false);
        dialog2.setPositiveListener("OK", new ColorDialog.OnPositiveListener() {
            @Override
            public void onClick(ColorDialog dialog) {
                dialog.dismiss();
                ((ToolbarActivity) getActivity()).onCloseNavClick();
            }
        });
        dialog2.show();
    }


    /**
     * Only calls super; the fragment's setup happens in onCreateView.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Leaving during the wait after "Yes" cancels it and gives the window its touches back.
     */
    @Override
    public void onDestroy() {
        // Passing null removes every pending callback and message on this handler, including the
        // 10-second runnable.
        handler.removeCallbacksAndMessages(null);
        if (getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the FacebookCallback registered in onCreateView would never
        // receive the share result.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks the package manager for the com.facebook.katana package. Found gives true;
     * NameNotFoundException gives false.
     */
    public Boolean checkFbInstalled() {
        PackageManager pm = getActivity().getPackageManager();
        Boolean isInstalled = true;
        try {
            pm.getPackageInfo("com.facebook.katana", PackageManager.GET_ACTIVITIES);
            isInstalled = true;

        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }
        return isInstalled;
    }
}
