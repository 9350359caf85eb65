/*
 * Draws a light grey 1 px dashed line horizontally through the middle of the view's drawing rect.
 * Only the two-argument constructor exists, so the view is created from XML layouts.
 */
package com.garvinix.skiapp.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class DashedLine extends View { 
	// Dash Line
	private float startX,startY,endX,endY;
	private final String namespace = "http://dashedline.example";
	private Rect mRect;
	
	@Override 
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Rect r = new Rect();
		getDrawingRect(r);
		
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.argb(255, 220, 220, 220));
		paint.setStrokeWidth(1);
		
		Path path = new Path();
        // Integer division puts the line at floor(height/2); a 5 px tall view draws at y = 2.
        path.moveTo(0, r.height()/2);
        path.lineTo(r.width(), r.height()/2);
		// Ten pixels drawn, five skipped, with the pattern shifted by a phase of 1 px.
		PathEffect effects = new DashPathEffect(new float[]{10,5}, 1);
		paint.setPathEffect(effects);
		canvas.drawPath(path, paint);
	}
	
	
	public DashedLine(Context context, AttributeSet attrs) { 
		super(context, attrs); 
		return; 
	}
}
