/*
 * Lays the header and the content at the same top-left spot and moves them only by translation,
 * never by relayout. Intercepting takes over a gesture only when the content cannot scroll further
 * up and the finger has moved down past the touch slop. onTouchEvent turns the pull into an offset
 * of half its distance, and setOffset shifts the content by that offset with the header just above
 * it. On release the layout refreshes or springs back, and the listener hears the distance,
 * whether a release would refresh, and the refresh.
 */
package epd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pull to refresh around one scrolling child: pulling down while the child is at its top moves it
 * down by half the pull and shows the header above it; letting go past the header's height
 * refreshes (the header stays until setRefreshing(false)), else it springs back.
 */
public class CustomSwipeRefreshLayout extends ViewGroup {
    public interface OnPullRefreshListener {
        void onRefresh();

        void onPullDistance(int distance);

        void onPullEnable(boolean enable);
    }

    /**
     * Kept at child index 0; content() treats the first other child as the scrolling view.
     */
    private View header;
    private OnPullRefreshListener listener;
    /**
     * Distance in pixels a finger must move down before the gesture counts as a pull.
     */
    private final int touchSlop;
    private float startY;
    private boolean dragging;
    private boolean refreshing;
    /**
     * Reapplied in onLayout so the header's translation follows its newly measured height.
     */
    private int offset;

    public CustomSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeaderView(View view) {
        // Removing the old header first keeps exactly one header child.
        if (header != null) {
            removeView(header);
        }
        header = view;
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        // While refreshing, the content is held down by exactly the header height so the whole
        // header shows. false snaps both back with no animation.
        setOffset(refreshing ? headerHeight() : 0);
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != header) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private int headerHeight() {
        // At least 1, so a header not yet measured still needs some pull to count as reached. With
        // no header it is 0, and any release of a drag refreshes.
        return header == null ? 0 : Math.max(header.getMeasuredHeight(), 1);
    }

    private void setOffset(int value) {
        offset = value;
        View content = content();
        if (content != null) {
            content.setTranslationY(value);
        }
        if (header != null) {
            // Puts the header's bottom edge at the content's top: with a 120 px header and an
            // offset of 50, the header sits at -70 and shows its lower 50 px.
            header.setTranslationY(value - header.getMeasuredHeight());
            // Hidden at rest, since its layout position is the top of the content.
            header.setVisibility(value > 0 ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The header gets unlimited height to wrap its own content; every other child fills
            // the height inside the padding.
            child.measure(width, child == header ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
        }
        setOffset(offset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        // While refreshing, with no content, or while the content can still scroll up, the gesture
        // stays with the child. The start point keeps resetting, so a later pull is measured from
        // where the content reached its top.
        if (refreshing || content == null || content.canScrollVertically(-1)) {
            startY = ev.getY();
            dragging = false;
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() - startY > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            // Claiming a DOWN that no child consumed keeps the rest of the gesture coming to this
            // layout.
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN && !refreshing;
        }
        // Half the finger travel, never negative: a finger 300 px below startY gives 150, and a
        // finger above startY gives 0.
        int distance = (int) Math.max(0, (ev.getY() - startY) / 2);
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            setOffset(distance);
            if (listener != null) {
                listener.onPullDistance(distance);
                listener.onPullEnable(distance >= headerHeight());
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            // CANCEL always springs back. UP refreshes only when the offset reached the header
            // height: with a 120 px header, a finger 260 px down gives 130, which refreshes.
            boolean refresh = ev.getActionMasked() == MotionEvent.ACTION_UP && distance >= headerHeight();
            setRefreshing(refresh);
            if (refresh && listener != null) {
                listener.onRefresh();
            }
        }
        return true;
    }
}
