package com.garvinix.skiapp.common.view.waveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Battery level drawn as water in a circle. wave() lets the water rise to the level with a moving
 * wave on top for a short while; the level and the percent stay shown afterwards. setFillPercent and
 * wave may be called from any thread: they only post to the UI thread.
 */
public class WaveView extends View {

	private static final int FRAMES = 60;
	private static final long FRAME_MS = 30;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private volatile float fillPercent;
	private volatile boolean mIsRunning;
	/** Animation frame on the UI thread; FRAMES means still water at the full level. */
	private int frame = FRAMES;

	private final Runnable step = new Runnable() {
		@Override
		public void run() {
			if (!mIsRunning) {
				return;
			}
			frame++;
			invalidate();
			if (frame < FRAMES) {
				postDelayed(this, FRAME_MS);
			} else {
				mIsRunning = false;
			}
		}
	};

	public WaveView(Context context) {
		super(context);
	}

	public WaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Fill level, 0..1. */
	public void setFillPercent(float fillPercent) {
		this.fillPercent = Math.max(0, Math.min(fillPercent, 1));
		postInvalidate();
	}

	/** Starts the rising wave. */
	public void wave() {
		post(new Runnable() {
			@Override
			public void run() {
				removeCallbacks(step);
				frame = 0;
				mIsRunning = true;
				step.run();
			}
		});
	}

	/** false stops the wave where it is. */
	public void setRunning(boolean running) {
		mIsRunning = running;
		removeCallbacks(step);
		if (running) {
			post(step);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = size / 2 - 2;
		float level = fillPercent * Math.min(frame, FRAMES) / FRAMES;
		float waterTop = cy + radius - 2 * radius * level;
		float amplitude = frame < FRAMES ? radius / 12 : 0;

		canvas.save();
		path.reset();
		path.addCircle(cx, cy, radius, Path.Direction.CW);
		canvas.clipPath(path);
		path.reset();
		path.moveTo(cx - radius, cy + radius);
		for (float x = cx - radius; x <= cx + radius; x += 4) {
			path.lineTo(x, waterTop + amplitude * (float) Math.sin((x - cx) / radius * Math.PI * 2 + frame * 0.4));
		}
		path.lineTo(cx + radius, cy + radius);
		path.close();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFF4FC3F7);
		canvas.drawPath(path, paint);
		canvas.restore();

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		paint.setColor(0xFF2A8BE8);
		canvas.drawCircle(cx, cy, radius, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFF333333);
		paint.setTextSize(size / 5);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(Math.round(level * 100) + "%", cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
	}
}
