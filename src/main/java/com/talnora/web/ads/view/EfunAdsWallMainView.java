package com.talnora.web.ads.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnora.core.component.EfunWebView;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.web.ads.bean.EfunAdsWallConfigEntity;

/**
 * The wall's screen, built in code for a wall of width x height px: the web view, a close button
 * (top right), a back button (top left: the page before), the "don't show today" bar at the bottom
 * with its check box and text, and for unauthorized walls a "next" button (bottom right). A part
 * the config leaves out is null. Button and bar heights are the config's fractions of the wall's
 * height, or a tenth and a twelfth of its smaller side when not set.
 */
public class EfunAdsWallMainView extends FrameLayout {
    private final EfunWebView mWebView;
    private ImageView mCloseBtn;
    private ImageView mBackBtn;
    private ImageView mCheckBox;
    private ImageView mUnAuthorizedBackBtn;
    private TextView mDailyHintContent;

    public EfunAdsWallMainView(Context context, EfunAdsWallConfigEntity config, int width, int height) {
        super(context);
        int side = Math.min(width, height);
        int button = size(height, config.getCloseButtonHeightPercentage(), side / 10);
        int bar = size(height, config.getDailyHintHeightPercentage(), side / 12);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mWebView = new EfunWebView(context);
        column.addView(mWebView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        if (config.isShowDailyHint()) {
            LinearLayout hint = new LinearLayout(context);
            hint.setGravity(Gravity.CENTER_VERTICAL);
            GradientDrawable background = new GradientDrawable();
            background.setColor(config.getDailyHintBackgroundColor());
            background.setCornerRadius(config.getDailyHintBackgroundRadius());
            hint.setBackground(background);
            mCheckBox = new ImageView(context);
            mCheckBox.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(context, "sdk_checkbox"));
            LinearLayout.LayoutParams boxParams = new LinearLayout.LayoutParams(bar / 2, bar / 2);
            boxParams.setMargins(bar / 3, 0, bar / 4, 0);
            hint.addView(mCheckBox, boxParams);
            mDailyHintContent = new TextView(context);
            mDailyHintContent.setText(config.getDailyHintText());
            mDailyHintContent.setTextColor(config.getDailyHintTextColor());
            mDailyHintContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, bar * 0.4f);
            hint.addView(mDailyHintContent);
            column.addView(hint, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, bar));
        }
        if (config.isShowBackBtn()) {
            mBackBtn = button(context, "efun_adswall_back", button, Gravity.TOP | Gravity.LEFT);
            mBackBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    }
                }
            });
        }
        if (config.isShowCloseBtn()) {
            mCloseBtn = button(context, "efun_adswall_close", button, Gravity.TOP | Gravity.RIGHT);
        }
        if (config.isUnauthorize()) {
            mUnAuthorizedBackBtn = button(context, "efun_adswall_next", config.isShowDailyHint() ? bar : button,
                    Gravity.BOTTOM | Gravity.RIGHT);
        }
    }

    private static int size(int height, float percentage, int otherwise) {
        return percentage > 0 ? (int) (height * percentage) : otherwise;
    }

    /** A picture button of the drawable and the string of the name, in a corner. */
    private ImageView button(Context context, String name, int size, int gravity) {
        ImageView view = new ImageView(context);
        view.setImageResource(EfunResourceUtil.findDrawableIdByName(context, name));
        view.setContentDescription(EfunResourceUtil.findStringByName(context, name));
        view.setClickable(true);
        addView(view, new LayoutParams(size, size, gravity));
        return view;
    }

    public EfunWebView getWebView() {
        return mWebView;
    }

    public ImageView getCloseBtn() {
        return mCloseBtn;
    }

    public ImageView getBackBtn() {
        return mBackBtn;
    }

    public ImageView getCheckBox() {
        return mCheckBox;
    }

    public ImageView getUnAuthorizedBackBtn() {
        return mUnAuthorizedBackBtn;
    }

    public View getDailyHintContent() {
        return mDailyHintContent;
    }
}
