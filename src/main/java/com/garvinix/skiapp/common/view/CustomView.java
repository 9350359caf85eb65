/*
 * Draws a square radar dial with three parts: an outer grey ring, a disc filled with a sweep
 * gradient, and a filled inner disc. startRun posts a runnable that, every 10 ms, rotates a shared
 * matrix by scanSpeed degrees about the centre and invalidates the view. onDraw then applies that
 * matrix to the gradient disc and the inner circles. stopRun removes the pending runnable, which
 * freezes the rotation. onMeasure shrinks both sizes to the smaller measured side, and every
 * radius scales from that width.
 */
package com.garvinix.skiapp.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.garvinix.skiapp.R;

public class CustomView extends View {

    private int mWidth,mHeight;
    private Paint mPaintCircle,mPaintRadar;
    /**
     * Radii as fractions of the width: index 0 is the inner disc and index 1 is the outer ring, so
     * a 200 px view gives radii of 30 and 90 px.
     */
    private float[] radiusRatios={0.15f, 0.45f};
    private int scanAngle;
    private Matrix matrix=new Matrix();
    private int scanSpeed=1;
    private Shader scanShader;

    public CustomView(Context context) {
        super(context);
        init(context);
    }

    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        mPaintCircle=new Paint();
        mPaintCircle.setStyle(Paint.Style.STROKE);
        mPaintCircle.setStrokeWidth(1);
        mPaintCircle.setAntiAlias(true);
        mPaintCircle.setColor(Color.parseColor("#5e5e5e"));
        mPaintCircle.setAlpha(100);

        mPaintRadar=new Paint();
        mPaintRadar.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaintRadar.setAntiAlias(true);

    }
    public void startRun(){
        post(run);
    }
    public void stopRun(){
        removeCallbacks(run);
    }
    private Runnable run=new Runnable() {
        @Override
        public void run() {
            // The angle wraps at 360, so 359 + 1 becomes 0. The matrix is never reset and keeps
            // accumulating rotation instead.
            scanAngle= (scanAngle + scanSpeed) % 360;
            matrix.postRotate(scanSpeed, mWidth / 2, mHeight / 2);
            invalidate();
            // Reposting keeps the animation running until stopRun removes the callback.
            postDelayed(run, 10);
        }
    };


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(mWidth/2,mHeight/2,mWidth*radiusRatios[1],mPaintCircle);
        // The save/restore pair confines the matrix rotation to the gradient disc and inner
        // circles; the outer ring is drawn first and does not rotate.
        canvas.save();
        scanShader=new SweepGradient(mWidth/2,mHeight/2, new int[]{
                Color.TRANSPARENT,
                getResources().getColor(R.color.default_titlebar),
                getResources().getColor(R.color.default_titlebar_1)
        }, null);
        mPaintRadar.setShader(scanShader);
        canvas.concat(matrix);
        // Two pixels smaller than the outer ring, so the grey stroke stays visible around the
        // gradient.
        canvas.drawCircle(mWidth/2,mHeight/2,(mWidth*radiusRatios[1]-2.0f),mPaintRadar);
        Paint discPaint=new Paint();
        discPaint.setAntiAlias(true);
        discPaint.setColor(getResources().getColor(R.color.home_back));
        canvas.drawCircle(mWidth/2,mHeight/2,mWidth*radiusRatios[0],mPaintCircle);
        canvas.drawCircle(mWidth/2,mHeight/2,(mWidth*radiusRatios[0]-2.0f),discPaint);
        canvas.restore();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        // Forces a square, so the centre and radii computed from mWidth fit the shorter side.
        mWidth=mHeight=Math.min(mWidth,mHeight);
    }
}
