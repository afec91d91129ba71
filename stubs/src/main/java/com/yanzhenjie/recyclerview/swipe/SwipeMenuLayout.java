/*
 * Stand-in for the SwipeRecyclerView library (com.yanzhenjie.recyclerview.swipe, 1.0 API): list rows
 * with menus that open by swiping the row sideways. The 1.0 line is not served at a usable version
 * (1.1.4 has another API and extends the support RecyclerView, where the platform passes its own).
 */
package com.yanzhenjie.recyclerview.swipe;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row with its menus beside it, off screen: a sideways swipe past half a menu's width opens it,
 * anything less springs back; a menu item's click goes to the list's listener.
 */
class SwipeMenuLayout extends ViewGroup implements Closeable {
    private final SwipeMenuRecyclerView list;
    private final View content;
    private final LinearLayout left, right;
    private final int touchSlop;
    private float downX, downY;
    private int startScroll;
    private boolean dragging;

    SwipeMenuLayout(SwipeMenuRecyclerView list, View content, SwipeMenu leftMenu, SwipeMenu rightMenu) {
        super(list.getContext());
        this.list = list;
        this.content = content;
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        ViewGroup.LayoutParams params = content.getLayoutParams();
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.height));
        left = menu(leftMenu, 1);
        right = menu(rightMenu, -1);
        addView(content);
    }

    private LinearLayout menu(SwipeMenu menu, final int direction) {
        LinearLayout row = new LinearLayout(getContext());
        for (int i = 0; i < menu.items.size(); i++) {
            SwipeMenuItem item = menu.items.get(i);
            TextView view = new TextView(getContext());
            view.setText(item.text);
            view.setTextColor(item.textColor);
            view.setGravity(Gravity.CENTER);
            if (item.background != 0) {
                view.setBackgroundResource(item.background);
            }
            final int position = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (list.itemClickListener != null) {
                        list.itemClickListener.onItemClick(SwipeMenuLayout.this, list.getChildAdapterPosition(SwipeMenuLayout.this),
                                position, direction);
                    }
                }
            });
            row.addView(view, new LinearLayout.LayoutParams(item.width, item.height > 0 ? item.height : -1));
        }
        addView(row);
        return row;
    }

    @Override
    public void smoothCloseMenu() {
        // The menu closes at once, unlike the library, which scrolls the row shut with an
        // animation.
        scrollTo(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        int height = content.getMeasuredHeight();
        for (View menu : new View[]{left, right}) {
            menu.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        content.layout(0, 0, width, content.getMeasuredHeight());
        left.layout(-left.getMeasuredWidth(), 0, 0, left.getMeasuredHeight());
        right.layout(width, 0, width + right.getMeasuredWidth(), right.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            startScroll = getScrollX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop
                && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
            dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int scroll = Math.max(-left.getMeasuredWidth(), Math.min(right.getMeasuredWidth(), startScroll + (int) (downX - ev.getX())));
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // A row whose content takes no touch gets the moves here, not through the intercept.
                dragging |= Math.abs(ev.getX() - downX) > touchSlop;
                if (dragging) {
                    scrollTo(scroll, 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // The row jumps straight to the open or closed position with no animation,
                    // unlike the library, which scrolls there smoothly; for example, with a
                    // 200-pixel right menu, a release at scroll 120 opens it fully and a release
                    // at 80 closes it.
                    scrollTo(scroll > right.getMeasuredWidth() / 2 ? right.getMeasuredWidth()
                            : scroll < -left.getMeasuredWidth() / 2 ? -left.getMeasuredWidth() : 0, 0);
                    return true;
                }
                return super.onTouchEvent(ev);
            default:
                super.onTouchEvent(ev);
                return true;
        }
    }
}
