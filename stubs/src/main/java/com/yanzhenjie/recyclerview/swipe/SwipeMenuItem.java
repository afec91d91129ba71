/*
 * Stand-in for the SwipeRecyclerView library (com.yanzhenjie.recyclerview.swipe, 1.0 API): list rows
 * with menus that open by swiping the row sideways. The 1.0 line is not served at a usable version
 * (1.1.4 has another API and extends the support RecyclerView, where the platform passes its own).
 */
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;

/** One menu item: background, text, text colour and size in pixels. */
public class SwipeMenuItem {
    int background;
    String text;
    int textColor;
    int width;
    int height;

    public SwipeMenuItem(Context context) {
    }

    public SwipeMenuItem setBackgroundDrawable(int resId) {
        background = resId;
        return this;
    }

    public SwipeMenuItem setText(String text) {
        this.text = text;
        return this;
    }

    public SwipeMenuItem setTextColor(int color) {
        textColor = color;
        return this;
    }

    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }
}
