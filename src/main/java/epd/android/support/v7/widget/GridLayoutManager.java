package epd.android.support.v7.widget;

import android.content.Context;

/**
 * The support library's GridLayoutManager under the platform's package. It is not a subclass of
 * the platform's LinearLayoutManager: APIs taking both take the support library's type.
 */
public class GridLayoutManager extends android.support.v7.widget.GridLayoutManager {
    public GridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
