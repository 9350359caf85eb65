package com.garvinix.skiapp.common.view.radarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Radar (spider) chart: one axis per vertex label, a web of four rings, and one filled polygon per
 * RadarData with values of 0..1. Each vertex shows its name and, under it, its value text.
 */
public class RadarView extends View {

	private static final int RINGS = 4;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private final List<RadarData> dataList = new ArrayList<>();
	private List<String> names = Collections.emptyList();
	private List<String> valueTexts = Collections.emptyList();
	private boolean rotationEnable = true;
	private boolean radarLineEnable = true;
	private float vertexTextOffset;
	/** Turn of the whole chart in degrees, changed by dragging when rotation is on. */
	private float rotation;
	private double lastTouchAngle;
	private final float density;

	public RadarView(Context context) {
		this(context, null);
	}

	public RadarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		vertexTextOffset = 8 * density;
	}

	/** Axis names and, per axis, the value text shown under the name. */
	public void setVertexText(List<String> names, List<String> valueTexts) {
		this.names = names == null ? Collections.<String>emptyList() : names;
		this.valueTexts = valueTexts == null ? Collections.<String>emptyList() : valueTexts;
		invalidate();
	}

	public void addData(RadarData data) {
		if (data != null && !dataList.contains(data)) {
			dataList.add(data);
			invalidate();
		}
	}

	/** Null or a series that was never added is ignored. */
	public void removeRadarData(RadarData data) {
		if (dataList.remove(data)) {
			invalidate();
		}
	}

	public void setRotationEnable(boolean rotationEnable) {
		this.rotationEnable = rotationEnable;
	}

	/** Whether the spokes from the centre to each vertex are drawn. */
	public void setRadarLineEnable(boolean radarLineEnable) {
		this.radarLineEnable = radarLineEnable;
		invalidate();
	}

	/** Gap in dp between the outer ring and the vertex texts. */
	public void setVertexTextOffset(float offsetDp) {
		this.vertexTextOffset = offsetDp * density;
		invalidate();
	}

	private int axisCount() {
		int n = names.size();
		for (RadarData data : dataList) {
			n = Math.max(n, data.values.size());
		}
		return n;
	}

	private float x(float cx, float r, int i, int n) {
		return cx + r * (float) Math.cos(Math.toRadians(rotation - 90 + 360.0 * i / n));
	}

	private float y(float cy, float r, int i, int n) {
		return cy + r * (float) Math.sin(Math.toRadians(rotation - 90 + 360.0 * i / n));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int n = axisCount();
		if (n < 3) {
			return;
		}
		float textSize = 12 * density;
		paint.setTextSize(textSize);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy) - vertexTextOffset - textSize * 2.5f;
		if (radius <= 0) {
			return;
		}

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(density);
		paint.setColor(0xFFCCCCCC);
		for (int ring = 1; ring <= RINGS; ring++) {
			polygon(cx, cy, n, radius * ring / RINGS, null);
			canvas.drawPath(path, paint);
		}
		if (radarLineEnable) {
			for (int i = 0; i < n; i++) {
				canvas.drawLine(cx, cy, x(cx, radius, i, n), y(cy, radius, i, n), paint);
			}
		}

		for (RadarData data : dataList) {
			polygon(cx, cy, n, radius, data.values);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor((data.color & 0x00FFFFFF) | 0x66000000);
			canvas.drawPath(path, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2 * density);
			paint.setColor(data.color);
			canvas.drawPath(path, paint);
		}

		paint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < n; i++) {
			float tx = x(cx, radius + vertexTextOffset, i, n);
			float ty = y(cy, radius + vertexTextOffset, i, n);
			float dx = tx - cx;
			paint.setTextAlign(Math.abs(dx) < radius * 0.1f ? Paint.Align.CENTER
					: dx > 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
			// Texts above the centre grow upwards, those below grow downwards.
			float top = ty < cy - radius * 0.1f ? ty - textSize * 2 : ty < cy + radius * 0.1f ? ty - textSize : ty;
			if (i < names.size()) {
				paint.setColor(0xFF333333);
				canvas.drawText(names.get(i), tx, top + textSize, paint);
			}
			if (i < valueTexts.size()) {
				paint.setColor(0xFF888888);
				canvas.drawText(valueTexts.get(i), tx, top + textSize * 2.1f, paint);
			}
		}
	}

	/** Puts into path the polygon through value i (0..1, or 1 when values is null) on each axis. */
	private void polygon(float cx, float cy, int n, float radius, List<Float> values) {
		path.reset();
		for (int i = 0; i < n; i++) {
			float v = 1;
			if (values != null) {
				Float value = i < values.size() ? values.get(i) : null;
				v = value == null || value.isNaN() ? 0 : Math.max(0, Math.min(value, 1));
			}
			float px = x(cx, radius * v, i, n);
			float py = y(cy, radius * v, i, n);
			if (i == 0) {
				path.moveTo(px, py);
			} else {
				path.lineTo(px, py);
			}
		}
		path.close();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!rotationEnable) {
			return super.onTouchEvent(event);
		}
		double angle = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			rotation += (float) (angle - lastTouchAngle);
			invalidate();
		}
		lastTouchAngle = angle;
		return true;
	}
}
