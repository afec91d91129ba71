/*
 * Reserves a gap below every child of a RecyclerView and draws a line across the middle of each
 * gap, from the parent's left padding to its right padding. A single Paint, passed in through the
 * Builder, sets both the gap height and the line.
 */
package epd.widget.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A horizontal divider line under each row of a vertical list, drawn with the given paint. */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint;

    private HorizontalDividerItemDecoration(Builder builder) {
        paint = builder.paint;
    }

    private int thickness() {
        // The stroke width is truncated and raised to at least 1 px, so the Builder's default
        // Paint, whose width is 0, still reserves and draws a 1 px divider.
        return Math.max(1, (int) paint.getStrokeWidth());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, thickness());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Adding translationY keeps the line attached to its row while the row is animated,
            // and adding half the thickness centres the stroke in the reserved gap.
            float y = child.getBottom() + child.getTranslationY() + thickness() / 2f;
            c.drawLine(parent.getPaddingLeft(), y, parent.getWidth() - parent.getPaddingRight(), y, paint);
        }
    }

    public static class Builder {
        private Paint paint = new Paint();

        public Builder(Context context) {
        }

        public Builder paint(Paint paint) {
            this.paint = paint;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
