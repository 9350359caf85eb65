package com.garvinix.skiapp.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top with a progress of 0..100 and shows it as a percent text
 * in its middle.
 */
public class CircularRingPercentageView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private float progress;
	private int textColor = Color.BLACK;

	public CircularRingPercentageView(Context context) {
		super(context);
	}

	public CircularRingPercentageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		invalidate();
	}

	public void setProgress(float progress) {
		this.progress = Math.max(0, Math.min(progress, 100));
		invalidate();
	}

	public float getProgress() {
		return progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		float stroke = size / 12;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = size / 2 - stroke;
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		// A dark blue track and a white arc, both apart from the screens' blue.
		paint.setColor(0xFF0D47A1);
		canvas.drawCircle(cx, cy, radius, paint);
		paint.setColor(0xFFFFFFFF);
		canvas.drawArc(oval, -90, 360 * progress / 100, false, paint);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(textColor);
		paint.setTextSize(size / 5);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText((int) progress + "%", cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
	}
}
