package epd.android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The platform's RecyclerView: the support library's, under the platform's own package so that
 * layouts and casts name one class. Adapter, ViewHolder, OnScrollListener and ItemDecoration are
 * the support library's nested types, inherited.
 */
public class RecyclerView extends android.support.v7.widget.RecyclerView {
    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
