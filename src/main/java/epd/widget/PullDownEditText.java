/*
 * Shows a chosen value as plain text and paints a filled, downward-pointing triangle at the right
 * padding edge, centred vertically and scaled from the text size. The view is made clickable so
 * that a click handler can open the list of choices.
 */
package epd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.TextView;

/** A field chosen from a list: shows the chosen text and a drop-down arrow; a click opens the list. */
public class PullDownEditText extends TextView {
    private final Paint arrow = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String normalText = "";

    public PullDownEditText(Context context) {
        this(context, null);
    }

    public PullDownEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        arrow.setColor(getCurrentTextColor());
    }

    public void setNormalText(String text) {
        // Null is stored as "", so getNormalText never returns null.
        normalText = text == null ? "" : text;
        setText(normalText);
    }

    /** The chosen text, "" before a choice. */
    public String getNormalText() {
        return normalText;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With a text size of 32 px, size is 16, so the triangle is 32 px wide and 16 px tall and
        // its right corner sits on the padding edge.
        float size = getTextSize() / 2, right = getWidth() - getPaddingRight(), middle = getHeight() / 2f;
        Path path = new Path();
        path.moveTo(right - size * 2, middle - size / 2);
        path.lineTo(right, middle - size / 2);
        path.lineTo(right - size, middle + size / 2);
        path.close();
        canvas.drawPath(path, arrow);
    }
}
