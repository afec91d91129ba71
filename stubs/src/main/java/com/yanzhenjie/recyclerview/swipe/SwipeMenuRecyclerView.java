/*
 * Stand-in for the SwipeRecyclerView library (com.yanzhenjie.recyclerview.swipe, 1.0 API): list rows
 * with menus that open by swiping the row sideways. The 1.0 line is not served at a usable version
 * (1.1.4 has another API and extends the support RecyclerView, where the platform passes its own).
 */
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.util.AttributeSet;

import epd.android.support.v7.widget.RecyclerView;

/** The list whose rows (made by a SwipeMenuAdapter) get the creator's menus. */
public class SwipeMenuRecyclerView extends RecyclerView {
    SwipeMenuCreator creator;
    OnSwipeMenuItemClickListener itemClickListener;

    public SwipeMenuRecyclerView(Context context) {
        super(context);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        this.creator = creator;
    }

    public void setSwipeMenuItemClickListener(OnSwipeMenuItemClickListener listener) {
        itemClickListener = listener;
    }
}
