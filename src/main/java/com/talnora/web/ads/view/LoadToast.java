/*
 * Builds a rounded bar in code and attaches it to the activity's content on the first show();
 * later calls only change its visibility. One shared Runnable hides it. Each show, success and
 * error first removes any pending post of it, so a delay left over from an earlier error() cannot
 * hide a bar that was shown again.
 */
package com.talnora.web.ads.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small "loading" bar over the top of an activity: a spinner and a text. show() puts it up,
 * success() takes it down, error() stops the spinner and takes it down after two seconds.
 */
public class LoadToast {
    private final Activity mActivity;
    private final LinearLayout mView;
    private final ProgressBar mProgress;
    private final TextView mText;
    private final GradientDrawable mBackground = new GradientDrawable();
    /**
     * Bound to the main looper, so the delayed hide always runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            mView.setVisibility(View.GONE);
        }
    };

    public LoadToast(Context context) {
        // The cast throws ClassCastException unless the context is an Activity, which show() needs
        // for addContentView.
        mActivity = (Activity) context;
        // 8dp in pixels. At density 2.0, pad is 16, giving 8px top and bottom padding, 32px on the
        // right and a 48px corner radius.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        mView = new LinearLayout(context);
        mView.setGravity(Gravity.CENTER_VERTICAL);
        mView.setPadding(pad, pad / 2, pad * 2, pad / 2);
        mBackground.setCornerRadius(pad * 3);
        mView.setBackground(mBackground);
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mView.addView(mProgress);
        mText = new TextView(context);
        mText.setPadding(pad, 0, 0, 0);
        mView.addView(mText);
        mView.setVisibility(View.GONE);
    }

    public LoadToast setText(String text) {
        mText.setText(text);
        return this;
    }

    public LoadToast setTextColor(int color) {
        mText.setTextColor(color);
        return this;
    }

    public LoadToast setBackgroundColor(int color) {
        mBackground.setColor(color);
        return this;
    }

    public LoadToast setProgressColor(int color) {
        mProgress.setIndeterminateTintList(ColorStateList.valueOf(color));
        return this;
    }

    public void show() {
        // Attaches only once; after that the same view is reused and only shown again.
        if (mView.getParent() == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            // Twice the left padding, so 2 × pad, which is 32px at density 2.0.
            params.topMargin = mView.getPaddingLeft() * 2;
            mActivity.addContentView(mView, params);
        }
        mHandler.removeCallbacks(mHide);
        // Turns the spinner back on, since error() may have hidden it.
        mProgress.setVisibility(View.VISIBLE);
        mView.setVisibility(View.VISIBLE);
    }

    public void success() {
        mHandler.removeCallbacks(mHide);
        // Hides at once on the calling thread instead of posting the hide.
        mHide.run();
    }

    public void error() {
        mProgress.setVisibility(View.GONE);
        mHandler.removeCallbacks(mHide);
        // The bar goes GONE after 2000 ms unless a show() in between cancels the pending hide.
        mHandler.postDelayed(mHide, 2000);
    }
}
