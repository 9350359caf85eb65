package com.garvinix.skiapp.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Score gauge: a 270 degree dial from 0 to MAX with a needle and a filled arc up to the score, the
 * score in the middle and the ski type label (single / double board) under it.
 */
public class InstrumentView extends View {

	/** Highest score on the dial. */
	public static final int MAX = 1000;

	private static final float START = 135;
	private static final float SWEEP = 270;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int progress;
	private String textSD = "";

	public InstrumentView(Context context) {
		super(context);
	}

	public InstrumentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	public void setTextSD(String textSD) {
		this.textSD = textSD == null ? "" : textSD;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		float stroke = size / 16;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = size / 2 - stroke;
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		float fraction = Math.max(0, Math.min(progress, MAX)) / (float) MAX;

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(stroke);
		paint.setColor(0xFFDDDDDD);
		canvas.drawArc(oval, START, SWEEP, false, paint);
		paint.setColor(0xFFFF8C00);
		canvas.drawArc(oval, START, SWEEP * fraction, false, paint);

		// Needle from the centre to just inside the arc.
		double angle = Math.toRadians(START + SWEEP * fraction);
		float needle = radius - stroke * 1.5f;
		paint.setStrokeWidth(stroke / 3);
		paint.setColor(0xFF555555);
		canvas.drawLine(cx, cy, cx + (float) (needle * Math.cos(angle)), cy + (float) (needle * Math.sin(angle)), paint);

		paint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(cx, cy, stroke / 2, paint);
		paint.setTextAlign(Paint.Align.CENTER);
		// Score and label in white and pale blue, readable on the home's blue.
		paint.setColor(0xFFFFFFFF);
		paint.setTextSize(size / 7);
		canvas.drawText(String.valueOf(progress), cx, cy + radius / 2, paint);
		paint.setTextSize(size / 14);
		paint.setColor(0xFFE3F2FD);
		canvas.drawText(textSD, cx, cy + radius * 0.78f, paint);
	}
}
