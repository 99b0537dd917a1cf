/*
 * Stand-in for the ColorDialog library (not served by any registry here): a small dialog built in
 * code, with an optional image, a title, a content text and a row of negative/positive buttons on
 * a panel painted in the given colour.
 */
package cn.refactor.lib.colordialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog showing an optional image, a title, a content text and up to two buttons on a panel in
 * one colour. A button is shown only once its listener is set; its listener decides whether the
 * dialog is dismissed.
 */
public class ColorDialog extends Dialog {

    /** Receives clicks on the positive button. */
    public interface OnPositiveListener {
        /**
         * Called when the positive button is clicked.
         *
         * @param dialog the dialog holding the button
         */
        void onClick(ColorDialog dialog);
    }

    /** Receives clicks on the negative button. */
    public interface OnNegativeListener {
        /**
         * Called when the negative button is clicked.
         *
         * @param dialog the dialog holding the button
         */
        void onClick(ColorDialog dialog);
    }

    private final LinearLayout mContentView;
    private final ImageView mImageView;
    private final TextView mTitleView;
    private final TextView mTextView;
    private final LinearLayout mButtonRow;
    private final Button mNegativeButton;
    private final Button mPositiveButton;
    private final float mDensity;
    private OnPositiveListener mPositiveListener;
    private OnNegativeListener mNegativeListener;
    private boolean mAnimationEnable;

    /**
     * Builds the dialog's views: image, title and content text (each hidden until set) and the
     * button row, on a white panel until {@link #setColor(int)} is called.
     *
     * @param context the context the dialog is shown in (an activity)
     */
    public ColorDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDensity = context.getResources().getDisplayMetrics().density;
        int pad = dp(16);
        mContentView = new LinearLayout(context);
        mContentView.setOrientation(LinearLayout.VERTICAL);
        mContentView.setPadding(pad, pad, pad, pad / 2);
        mContentView.setMinimumWidth(dp(280));
        mImageView = new ImageView(context);
        mImageView.setAdjustViewBounds(true);
        mImageView.setMaxHeight(dp(96));
        mImageView.setVisibility(View.GONE);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageParams.gravity = Gravity.CENTER_HORIZONTAL;
        imageParams.bottomMargin = dp(8);
        mContentView.addView(mImageView, imageParams);
        mTitleView = new TextView(context);
        mTitleView.setTextSize(20);
        mTitleView.setTypeface(Typeface.DEFAULT_BOLD);
        mTitleView.setPadding(0, 0, 0, dp(8));
        mTitleView.setVisibility(View.GONE);
        mContentView.addView(mTitleView);
        mTextView = new TextView(context);
        mTextView.setTextSize(16);
        mTextView.setVisibility(View.GONE);
        mContentView.addView(mTextView);
        mButtonRow = new LinearLayout(context);
        mButtonRow.setOrientation(LinearLayout.HORIZONTAL);
        mButtonRow.setGravity(Gravity.END);
        mButtonRow.setPadding(0, dp(16), 0, 0);
        mButtonRow.setVisibility(View.GONE);
        mNegativeButton = new Button(context);
        mNegativeButton.setVisibility(View.GONE);
        mNegativeButton.setOnClickListener(v -> {
            if (mNegativeListener != null) mNegativeListener.onClick(this);
        });
        mButtonRow.addView(mNegativeButton);
        mPositiveButton = new Button(context);
        mPositiveButton.setVisibility(View.GONE);
        mPositiveButton.setOnClickListener(v -> {
            if (mPositiveListener != null) mPositiveListener.onClick(this);
        });
        mButtonRow.addView(mPositiveButton);
        mContentView.addView(mButtonRow);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(mContentView);
        setColor(Color.WHITE);
    }

    /**
     * Shows the title in the dialog's own title view (the window has no title bar).
     *
     * @param title the title; null or empty hides it
     */
    @Override
    public void setTitle(CharSequence title) {
        setText(mTitleView, title);
    }

    /**
     * Sets the content text.
     *
     * @param text the text; null or empty hides it
     * @return this dialog
     */
    public ColorDialog setContentText(CharSequence text) {
        setText(mTextView, text);
        return this;
    }

    /**
     * Paints the dialog's panel in the colour; title and content text turn black or white,
     * whichever reads better on it.
     *
     * @param color an ARGB colour
     * @return this dialog
     */
    public ColorDialog setColor(int color) {
        GradientDrawable panel = new GradientDrawable();
        panel.setColor(color);
        panel.setCornerRadius(dp(6));
        mContentView.setBackground(panel);
        boolean light = Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114 > 150000;
        mTitleView.setTextColor(light ? Color.BLACK : Color.WHITE);
        mTextView.setTextColor(light ? Color.DKGRAY : Color.WHITE);
        return this;
    }

    /**
     * Sets the image shown above the title.
     *
     * @param drawable the image; null hides it
     * @return this dialog
     */
    public ColorDialog setContentImage(Drawable drawable) {
        mImageView.setImageDrawable(drawable);
        mImageView.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * Turns the show/dismiss animation on or off: the panel fades and scales in when shown, and
     * the window fades out when dismissed (the dismissal itself is immediate).
     *
     * @param enable whether to animate
     * @return this dialog
     */
    public ColorDialog setAnimationEnable(boolean enable) {
        mAnimationEnable = enable;
        if (enable) getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
        return this;
    }

    /**
     * Shows the positive button with the given text; a click calls the listener with this dialog.
     *
     * @param text the button text
     * @param listener the click listener; null hides the button
     * @return this dialog
     */
    public ColorDialog setPositiveListener(CharSequence text, OnPositiveListener listener) {
        mPositiveListener = listener;
        setButton(mPositiveButton, text, listener != null);
        return this;
    }

    /**
     * Shows the negative button with the given text; a click calls the listener with this dialog.
     *
     * @param text the button text
     * @param listener the click listener; null hides the button
     * @return this dialog
     */
    public ColorDialog setNegativeListener(CharSequence text, OnNegativeListener listener) {
        mNegativeListener = listener;
        setButton(mNegativeButton, text, listener != null);
        return this;
    }

    /** Fades and scales the panel in when the animation is enabled. */
    @Override
    protected void onStart() {
        super.onStart();
        if (!mAnimationEnable) return;
        mContentView.setAlpha(0f);
        mContentView.setScaleX(0.9f);
        mContentView.setScaleY(0.9f);
        mContentView.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(200).start();
    }

    /** Sets a text view's text, hiding the view when the text is empty. */
    private static void setText(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /** Sets a button's text and visibility, and shows the row while any button is shown. */
    private void setButton(Button button, CharSequence text, boolean shown) {
        button.setText(text);
        button.setVisibility(shown ? View.VISIBLE : View.GONE);
        boolean any = mPositiveListener != null || mNegativeListener != null;
        mButtonRow.setVisibility(any ? View.VISIBLE : View.GONE);
    }

    /** Converts density-independent pixels to pixels. */
    private int dp(int value) {
        return Math.round(value * mDensity);
    }
}
