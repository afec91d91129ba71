package com.dalsafen.game.window.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsafen.game.window.FloatingWindowManager;
import com.dalsafen.game.window.bean.FloatItemBean;
import com.dalsafen.game.window.listener.PopItemClickListener;
import com.dalsafen.game.window.util.AreaUtil;

import java.util.ArrayList;

/**
 * The row of items that opens in place of the float button when it is clicked, on the side of the
 * screen where the button sits. A click on an item goes to the listener with the row's window;
 * the listener may remove that window, and the row is then built again on the next open.
 */
public class FunctionViewGroup {
    private final Activity activity;
    private final ArrayList<FloatItemBean> items;
    private final String area;
    private LinearLayout pw;
    private WindowManager.LayoutParams params;
    private PopItemClickListener listener;
    private int logoSize;

    public FunctionViewGroup(Activity activity, ArrayList<FloatItemBean> items, String area) {
        this.activity = activity;
        this.items = items;
        this.area = area;
    }

    /** Not built yet. */
    public boolean isMustCreate() {
        return pw == null;
    }

    /** Built, but its window was taken away (an item opened a page). */
    public boolean isCreatedAgain() {
        return pw != null && pw.getParent() == null;
    }

    /** Builds the row, items logoSize high, and adds it hidden to the window manager. */
    public void createPop(int logoSize, PopItemClickListener listener, WindowManager windowManager) {
        this.logoSize = logoSize;
        this.listener = listener;
        pw = new LinearLayout(activity);
        pw.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(AreaUtil.isEfunPlatForm(area) ? 0xcc1f4e79 : 0xcc222222);
        background.setCornerRadius(logoSize / 2f);
        pw.setBackground(background);
        pw.setPadding(logoSize / 4, 0, logoSize / 4, 0);
        for (final FloatItemBean item : items) {
            TextView view = new TextView(activity);
            view.setText(item.getItemName());
            view.setTextColor(Color.WHITE);
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(logoSize / 4f, 12));
            view.setGravity(Gravity.CENTER);
            view.setPadding(logoSize / 4, 0, logoSize / 4, 0);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FunctionViewGroup.this.listener != null) {
                        FunctionViewGroup.this.listener.itemClicked(item, pw);
                    }
                }
            });
            pw.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, logoSize));
        }
        params = new WindowManager.LayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = logoSize;
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.type = 1999;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        pw.setVisibility(View.GONE);
        windowManager.addView(pw, params);
    }

    /** The listener of the items from now on. */
    public void reCreatePop(PopItemClickListener listener) {
        this.listener = listener;
    }

    /** Opens the row beside the float button: from its left edge, or up to its right edge on the right half. */
    public void showPop(WindowManager windowManager) {
        if (pw == null || pw.getParent() == null) {
            return;
        }
        WindowManager.LayoutParams button = FloatingBtn.windowParams;
        int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        pw.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int x = button == null ? 0 : Math.max(0, button.x);
        if (button != null && button.x + logoSize / 2 > screenWidth / 2) {
            x = Math.max(0, Math.min(button.x, screenWidth - logoSize) + logoSize - pw.getMeasuredWidth());
        }
        params.x = x;
        params.y = button == null ? 0 : button.y;
        pw.setVisibility(View.VISIBLE);
        windowManager.updateViewLayout(pw, params);
    }

    /** The row's time is up: if it still shows, it closes and the float button comes back. */
    public void autoDismiss() {
        if (pw == null || !pw.isShown()) {
            return;
        }
        popDismiss();
        FloatingWindowManager.getInstance().windowManagerRestart(activity);
    }

    public void popDismiss() {
        if (pw != null) {
            pw.setVisibility(View.GONE);
        }
    }

    /** The row's window; null while it is not in the window manager (not built, or taken away). */
    public ViewGroup getPw() {
        return pw == null || pw.getParent() == null ? null : pw;
    }
}
