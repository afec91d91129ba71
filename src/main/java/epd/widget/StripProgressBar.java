/*
 * Draws three layers: a rounded grey track, a blue rounded bar whose width follows a progress
 * value from 0 to 100, and a centred white 12 sp label over both. Each setter stores its value and
 * calls invalidate so that onDraw repaints. The label is also set as the content description for
 * accessibility.
 */
package epd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A progress strip (0 to 100) with a text over it, e.g. a level's experience "120/300". */
public class StripProgressBar extends View {
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bar = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint label = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private int progress;

    public StripProgressBar(Context context) {
        this(context, null);
    }

    public StripProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        track.setColor(Color.LTGRAY);
        bar.setColor(Color.rgb(0x34, 0xaa, 0xe2));
        label.setColor(Color.WHITE);
        label.setTextAlign(Paint.Align.CENTER);
        label.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        setContentDescription(this.text);
        invalidate();
    }

    public void setProgress(int progress) {
        // Values out of range are clamped: 150 becomes 100 and -5 becomes 0, so the bar never runs
        // past the track or gets a negative width.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, track);
        // The bar width is the view width times progress/100, so a 300 px view at progress 40 gets
        // a 120 px bar.
        canvas.drawRoundRect(0, 0, getWidth() * progress / 100f, getHeight(), radius, radius, bar);
        // Ascent is negative, so subtracting half of descent+ascent moves the baseline down far
        // enough to centre the glyphs vertically on the strip.
        canvas.drawText(text, getWidth() / 2f, radius - (label.descent() + label.ascent()) / 2, label);
    }
}
