/*
 * An ImageView dial that the user turns by dragging around the drawable's centre. Each move
 * computes the signed angle between the previous and current touch points about that centre and
 * adds it to curDegree. The turn is applied only if the result stays within -270 to 75 degrees,
 * give or take half a degree; the image matrix is then rotated and the listener notified.
 * setCurDegree and setDegree set the angle from code. value2degree and degree2value convert
 * between angle and value, with 7.0 at 0 degrees and each 0.1 step equal to 1.5 degrees.
 */
package com.garvinix.skiapp.common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class DiscView extends ImageView {
	private float centerX, centerY;
	private float curTouchX,curTouchY;
	private float saveX,saveY;
	private float changeDegree;
	private float curDegree;
	private Matrix m;

	/**
	 * With these steps, 75 degrees maps to (7 - 75/1.5 × 0.1) = 2.0, which is MIN_VALUE, and -270
	 * degrees maps to 7 + 18 × 1 = 25.0, which is MAX_VALUE.
	 */
	private static final float fUnitDegree = 1.5f;
	private static final float fUnitValue = 0.1f;
	private static final float fBaseValue = 7.0f;
	private static final float MAX_VALUE = 25.0f;
	private static final float MIN_VALUE = 2.0f;

	private float getMinDegree()
	{
		return -270.0f; //底限刻度值为最大值
	}

	private float getMaxDegree()
	{
		return 75.0f; //上限刻度值为最小值
	}
	
	public static interface DiscViewOnChangedListener {
		public abstract void onDegreeChanged(float degree);
	}

	private DiscViewOnChangedListener _onChangedListener;
	public void setDiscViewOnChangedListener(DiscViewOnChangedListener listener) {
		_onChangedListener = listener;
	}

	public DiscView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		m = new Matrix();
		_onChangedListener = null;
	}

	public DiscView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Each constructor sets the MATRIX scale type and creates m, which every rotation
		// call uses.
		setScaleType(ScaleType.MATRIX);
		m = new Matrix();
		_onChangedListener = null;
	}

	public DiscView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setScaleType(ScaleType.MATRIX);
		m = new Matrix();
		_onChangedListener = null;
	}
	
	@Override
    protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The view centre is replaced by the drawable's half-size because the image matrix works
		// in drawable coordinates.
		centerX = getWidth() /2;
		centerY = getHeight() /2;
		int dw = getDrawable().getBounds().width();
		int dh = getDrawable().getBounds().height();
		centerX = dw/2;
		centerY = dh/2;
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// parent View Disable Onclick(), Is Standard Steps
		if( getParent() != null ) 
			 getParent().requestDisallowInterceptTouchEvent(true);

		// touch inject statement
		handleTouch(event);

		// Consuming ACTION_DOWN as well ensures the following move events reach this view.
		return true;
	}


	private void handleTouch(MotionEvent event) {	
		// touch locatetion x,y
		curTouchX = event.getX();
		curTouchY = event.getY();

		// touch action
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			{
				// first touch
				saveTouchPoint();
				break;
			}
			case MotionEvent.ACTION_MOVE:
			{
				// touch move
				handleTouchMove();
				break;	
			}
		}

	}
	
	private void handleTouchMove()
	{
		changeDegree = (float)getActionDegrees(centerX, centerY, saveX, saveY, curTouchX, curTouchY);
		float tempDegree = curDegree + changeDegree;

		// An out-of-range turn is dropped but the touch point is still saved, so the rejected
		// motion is not added again. For example, 74 + 2 = 76 is above 75.5 and is ignored.
		if ( tempDegree < getMinDegree() - 0.5 || tempDegree > getMaxDegree() + 0.5 ) 
		{
			saveTouchPoint();
			return;
		} 
		curDegree = tempDegree;

		m.setRotate(curDegree, centerX, centerY);
		setImageMatrix(m);
		
		if (_onChangedListener != null) 
		{
			_onChangedListener.onDegreeChanged(curDegree);
		}
		
		// Saving after every move keeps each change incremental, measured from the previous event.
		saveTouchPoint();
	}

	private void saveTouchPoint()
	{
		// save touch point
		saveX = curTouchX;
		saveY = curTouchY;
	}
	
	/**
	 * 根据三个点坐标计算两个向量的夹角
	 */
	private double getActionDegrees(float centerX, float centerY, float x1,float y1, float x2, float y2) {
		// 三点坐标对应点的距离
		double dLen_a = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
		// a is the chord between the two touch points, and b and c are their distances from the
		// centre. The law of cosines then gives the angle at the centre.
		double dLen_b = Math.sqrt((centerX - x2) * (centerX - x2) + (centerY - y2)
				* (centerY - y2));
		double dLen_c = Math.sqrt((x1 - centerX) * (x1 - centerX) + (y1 - centerY)
				* (y1 - centerY));

		// 两个向量的夹角
		double dLen_cosA = (dLen_b * dLen_b + dLen_c * dLen_c - dLen_a * dLen_a)
				/ (2 * dLen_b * dLen_c);
		// A point at the center gives no angle, and rounding can put the cosine just past 1.
		double dLen_tempA = dLen_b * dLen_c == 0 ? 0 : Math.acos(Math.max(-1, Math.min(1, dLen_cosA)));
		// For example, with the centre at (0,0), moving from (10,0) to (0,10) gives b = c = 10 and
		// a = √200. The cosine is 0, so the angle is 90 degrees.
		double dLen_degreesA = 180 * dLen_tempA / Math.PI;

		// When the two points straddle an axis, the crossing direction sets the sign. Screen y
		// grows downward, so a left-to-right move above the centre is clockwise and positive,
		// matching Matrix rotation.
		if ((y1 < centerY) && (y2 < centerY)) {
			if ((x1 < centerX) && (x2 > centerX)) {
				return dLen_degreesA;
			} else if ((x1 >= centerX) && (x2 <= centerX)) {
				return -dLen_degreesA;
			}
		}

		if ((y1 > centerY) && (y2 > centerY)) {
			if ((x1 < centerX) && (x2 > centerX)) {
				return -dLen_degreesA;
			} else if ((x1 > centerX) && (x2 < centerX)) {
				return dLen_degreesA;
			}
		}

		if ((x1 < centerX) && (x2 < centerX)) {
			if ((y1 < centerY) && (y2 > centerY)) {
				return -dLen_degreesA;
			} else if ((y1 > centerY) && (y2 < centerY)) {
				return dLen_degreesA;
			}
		}

		if ((x1 > centerX) && (x2 > centerX)) {
			if ((y1 > centerY) && (y2 < centerY)) {
				return -dLen_degreesA;
			} else if ((y1 < centerY) && (y2 > centerY)) {
				return dLen_degreesA;
			}
		}
		//<90
        float k11 = (y1 - centerY) / (x1 - centerX);
        // When both points share a quadrant, the slopes from the centre decide the sign. In the
        // lower right, going from (10,5) with slope 0.5 to (5,10) with slope 2 keeps the angle
        // positive; the reverse order negates it.
        float k22 = (y2 - centerY) / (x2 - centerX);
        //↘开始是刻度是小的数字,↙开始是刻度是大的数字.↙ X1>X2,↘ X1<X2,
        if( (x1 > centerX && y1 > centerY && x2 > centerX && y2 > centerY) && k11 > k22 ) { //↙
            dLen_degreesA = -dLen_degreesA;
        }
        if( (x1 > centerX && y1 < centerY && x2 > centerX && y2 < centerY) && k11 > k22 ) { //↗
            dLen_degreesA = -dLen_degreesA;
        }
        if( (x1 < centerX && y1 < centerY && x2 < centerX && y2 < centerY) && k11 > k22 ) { //↖
            dLen_degreesA = -dLen_degreesA;
        }
        if( (x1 < centerX && y1 > centerY && x2 < centerX && y2 > centerY) && k11 > k22 ) { //↘
            dLen_degreesA = -dLen_degreesA;
        }

		return dLen_degreesA;
	}

    public float getCurDegree() {
        return curDegree;
    }

    public void setCurDegree(float curDegree) {
        // Angles outside the range are ignored without notifying the listener.
        if ( curDegree < getMinDegree() || curDegree > getMaxDegree() ) {
            return;
        }
        this.curDegree = curDegree;
        // Before the first draw the pivot is still 0, so it is taken from the drawable as onDraw
        // does.
        if (centerX == 0 && centerY == 0 && getDrawable() != null) {
            centerX = getDrawable().getIntrinsicWidth() /2;
            centerY = getDrawable().getIntrinsicHeight() /2;
        }

        m.setRotate(curDegree, centerX, centerY);
        setImageMatrix(m);
    }

    public void setDegree(float degree, boolean animation)
    {
        if ( animation ) 
        {
            // Animates from the current angle to the target over 500 ms after a 200 ms delay.
            // curDegree takes the target at once, with no range check and no listener call.
            ValueAnimator animator = ValueAnimator.ofFloat(curDegree,degree);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float degree = (float) animation.getAnimatedValue();
                    m.setRotate(degree,centerX,centerY);
                    setImageMatrix(m);
                }
            });
            animator.setDuration(500);
            animator.setStartDelay(200);
            animator.start();
            this.curDegree = degree;
        }
        else
        {
            setCurDegree(degree);
        }
    }
	
	public static float value2degree(float value)
	{
		// For example, value 6.0 gives (7 - 6) / 0.1 × 1.5 = 15 degrees.
		return (fBaseValue - value) / fUnitValue * fUnitDegree;
	}
	
	public static float degree2value(float degree)
	{
		// Rounds to the nearest 1.5-degree step, halves away from zero. For example, 2 degrees
		// gives int(2.75/1.5) = 1 step, which is 6.9, and -2 degrees gives -1 step, which is 7.1.
		int n = 0;
		if( degree > 0 )
		{
			n = (int)((degree+fUnitDegree/2.0f)/fUnitDegree);
		}
		else
		{
			n = (int)((degree-fUnitDegree/2.0f)/fUnitDegree);
		}
		return fBaseValue - n * fUnitValue;
	}
}
