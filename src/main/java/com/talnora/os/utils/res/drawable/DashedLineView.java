/*
 * Draws a grey dashed line across the view's width, with stroke, dashes and gaps scaled by screen
 * density.
 */
package com.talnora.os.utils.res.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.View;

/** A grey dashed line along the top of the view. */
public class DashedLineView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DashedLineView(Context context) {
		super(context);
		float unit = context.getResources().getDisplayMetrics().density;
		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(unit);
		// At density 2: a 2 px stroke, 8 px dashes and 6 px gaps.
		paint.setPathEffect(new DashPathEffect(new float[]{4 * unit, 3 * unit}, 0));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Drawn at y equal to the stroke width, so the stroke, centred on that line, is not cut
		// off at the top edge.
		canvas.drawLine(0, paint.getStrokeWidth(), getWidth(), paint.getStrokeWidth(), paint);
	}
}
