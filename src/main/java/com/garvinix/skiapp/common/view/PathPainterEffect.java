/*
 * Draws a fixed two-contour polyline as a thick green stroke and, when tapped, animates the line
 * being traced from its start over two seconds. Each onDraw pass rebuilds the path, paint,
 * measurement and animator, and registers the view as its own click listener. onClick starts the
 * animator from the latest pass. Each animation frame stores a new DashPathEffect in mEffect and
 * invalidates, and the next onDraw copies mEffect onto its new Paint, so the effect reaches the
 * canvas through that field.
 */
package com.garvinix.skiapp.common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.garvinix.skiapp.module.pub.bean.PointM;

/**
 * Implements OnClickListener so that onDraw can register the view itself as the tap handler that
 * starts the trace animation.
 */
public class PathPainterEffect extends View implements View.OnClickListener {
    private Path mPath;
    private Paint mPaint;
    /**
     * Null until the first animation frame, so draws before any tap stroke the whole path solid.
     * Afterwards it keeps the last frame's dash effect, which each later onDraw reapplies.
     */
    private PathEffect mEffect;
    private PathMeasure mPathMeasure;
    /**
     * Holds the latest animated value, running from 1 down to 0. The update listener writes it and
     * uses it at once to set the dash phase.
     */
    private float fraction = 0.0F;
    /**
     * Replaced on every onDraw, so onClick always starts the animator built by the most recent
     * draw pass.
     */
    private ValueAnimator mAnimator;

    private int measureWidthSpec;
    private int measureHeightSpec;


    public PathPainterEffect(Context context) {
        super(context);
    }

    public PathPainterEffect(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PathPainterEffect(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The raw measure specs are stored exactly as passed in, without extracting a mode or
        // size.
        measureWidthSpec = widthMeasureSpec;
        measureHeightSpec = heightMeasureSpec;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mPath = new Path();
        mPath.reset();


        PointM pointM1 = new PointM(116.49278f, 39.947685f);
        PointM pointM2 = new PointM(116.49275f, 39.94778f);
        PointM pointM3 = new PointM(116.492744f, 39.947865f);
        PointM pointM4 = new PointM(116.49275f, 39.94795f);
        PointM pointM5 = new PointM(116.492744f, 39.948036f);
        PointM pointM6 = new PointM(116.49275f, 39.948154f);
        PointM pointM7 = new PointM(116.492744f, 39.94823f);
        PointM pointM8 = new PointM(116.492744f, 39.948288f);
        PointM pointM9 = new PointM(116.492744f, 39.948406f);
        PointM pointM10 = new PointM(116.49275f, 39.948452f);
        PointM pointM11 = new PointM(116.492744f, 39.948517f);
        PointM pointM12 = new PointM(116.492744f, 39.948563f);
        PointM pointM13 = new PointM(116.492744f, 39.948612f);
        PointM pointM14 = new PointM(116.49281f, 39.948715f);
        PointM pointM15 = new PointM(116.49286f, 39.94875f);
        PointM pointM16 = new PointM(116.49288f, 39.948776f);
        PointM pointM17 = new PointM(116.49294f, 39.948833f);
        PointM pointM18 = new PointM(116.49302f, 39.94895f);
        PointM pointM19 = new PointM(116.49309f, 39.94902f);
        PointM pointM20 = new PointM(116.493126f, 39.949066f);
        PointM pointM21 = new PointM(116.49318f, 39.949116f);
        PointM pointM22 = new PointM(116.493195f, 39.949192f);
        PointM pointM23 = new PointM(116.493195f, 39.949226f);
        PointM pointM24 = new PointM(116.49318f, 39.94927f);
        PointM pointM25 = new PointM(116.49318f, 39.94933f);
        PointM pointM26 = new PointM(116.49317f, 39.949368f);
        PointM pointM27 = new PointM(116.49307f, 39.949352f);
        PointM pointM28 = new PointM(116.49299f, 39.94933f);
        PointM pointM29 = new PointM(116.49292f, 39.949318f);
        PointM pointM30 = new PointM(116.49286f, 39.94929f);
        PointM pointM31 = new PointM(116.492744f, 39.949303f);
        PointM pointM32 = new PointM(116.49266f, 39.94931f);
        PointM pointM33 = new PointM(116.49254f, 39.94938f);
        PointM pointM34 = new PointM(116.49249f, 39.94943f);
        PointM pointM35 = new PointM(116.49241f, 39.949482f);
        PointM pointM36 = new PointM(116.49225f, 39.949608f);
        PointM pointM37 = new PointM(116.49215f, 39.94966f);
        PointM pointM38 = new PointM(116.49211f, 39.949684f);
        PointM pointM39 = new PointM(116.49204f, 39.94972f);
        PointM pointM40 = new PointM(116.49186f, 39.949814f);
        PointM pointM41 = new PointM(116.49175f, 39.94988f);
        PointM pointM42 = new PointM(116.49164f, 39.949883f);
        PointM pointM43 = new PointM(116.49149f, 39.949898f);
        PointM pointM44 = new PointM(116.49137f, 39.94992f);
        PointM pointM45 = new PointM(116.49129f, 39.94992f);
        PointM pointM46 = new PointM(116.49127f, 39.949932f);
        PointM pointM47 = new PointM(116.49135f, 39.949863f);
        PointM pointM48 = new PointM(116.49145f, 39.949734f);
        PointM pointM49 = new PointM(116.49148f, 39.949657f);
        PointM pointM50 = new PointM(116.4915f, 39.94959f);
        PointM pointM51 = new PointM(116.49152f, 39.949516f);
        PointM pointM52 = new PointM(116.4915f, 39.94949f);
        PointM pointM53 = new PointM(116.49148f, 39.94942f);
        PointM pointM54 = new PointM(116.49143f, 39.949394f);
        PointM pointM55 = new PointM(116.49137f, 39.949326f);
        PointM pointM56 = new PointM(116.49135f, 39.94931f);
        PointM pointM57 = new PointM(116.49143f, 39.949276f);
        PointM pointM58 = new PointM(116.4915f, 39.94921f);
        PointM pointM59 = new PointM(116.49159f, 39.94913f);
        PointM pointM60 = new PointM(116.49169f, 39.949047f);
        PointM pointM61 = new PointM(116.49169f, 39.949047f);
        PointM pointM62 = new PointM(116.49175f, 39.94897f);
        PointM pointM63 = new PointM(116.49182f, 39.948883f);
        PointM pointM64 = new PointM(116.491844f, 39.9488f);
        PointM pointM65 = new PointM(116.49188f, 39.948704f);
        PointM pointM66 = new PointM(116.491905f, 39.948586f);
        PointM pointM67 = new PointM(116.49188f, 39.948475f);
        PointM pointM68 = new PointM(116.49179f, 39.94835f);
        PointM pointM69 = new PointM(116.49173f, 39.948257f);
        PointM pointM70 = new PointM(116.4917f, 39.94819f);
        PointM pointM71 = new PointM(116.49158f, 39.948067f);
        PointM pointM72 = new PointM(116.491486f, 39.948025f);
        PointM pointM73 = new PointM(116.49135f, 39.94795f);
        PointM pointM74 = new PointM(116.49144f, 39.947857f);
        PointM pointM75 = new PointM(116.49151f, 39.94781f);
        PointM pointM76 = new PointM(116.49162f, 39.947735f);
        PointM pointM77 = new PointM(116.49163f, 39.947674f);
        PointM pointM78 = new PointM(116.49162f, 39.94763f);
        PointM pointM79 = new PointM(116.49175f, 39.947636f);
        PointM pointM80 = new PointM(116.49191f, 39.947636f);
        PointM pointM81 = new PointM(116.49208f, 39.947636f);
        PointM pointM82 = new PointM(116.492165f, 39.94765f);
        PointM pointM83 = new PointM(116.49226f, 39.947643f);
        PointM pointM84 = new PointM(116.49234f, 39.947643f);
        PointM pointM85 = new PointM(116.49244f, 39.947636f);
        PointM pointM86 = new PointM(116.49254f, 39.947643f);
        PointM pointM87 = new PointM(116.49264f, 39.94765f);
        PointM pointM88 = new PointM(116.49267f, 39.94765f);
        PointM pointM89 = new PointM(116.492744f, 39.94765f);


        // First contour: an open polyline that starts at (100,100) and ends at (200,100).
        mPath.moveTo(100, 100);
        mPath.lineTo(90, 200);
        mPath.lineTo(100, 300);
        mPath.lineTo(110, 600);
        mPath.lineTo(150, 650);
        mPath.lineTo(160, 400);
        mPath.lineTo(180, 300);
        mPath.lineTo(300, 700);
        mPath.lineTo(200, 200);
        mPath.lineTo(200, 100);

        // moveTo begins a new contour, so PathMeasure counts this polyline separately from the
        // first one, even though it starts at the first one's end point.
        mPath.moveTo(200, 100);
        mPath.lineTo(10, 200);
        mPath.lineTo(300, 300);
        mPath.lineTo(200, 600);
        mPath.lineTo(300, 500);
        mPath.lineTo(300, 400);
        mPath.lineTo(400, 300);
        mPath.lineTo(300, 700);
        mPath.lineTo(200, 200);

        mPath.lineTo(300, 100);
        // close adds a segment from (300,100) back to this contour's start at (200,100), and that
        // segment counts toward the contour's measured length.
        mPath.close();

        mPaint = new Paint();
        mPaint.setColor(Color.GREEN);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(20);
        // Copies over whatever the last animation frame left in mEffect. A finished animation ends
        // at fraction 0, which leaves the full line drawn.
        mPaint.setPathEffect(mEffect);


        // forceClosed is false, so lengths follow the segments as added. getLength reports only
        // the current contour, and the dash starts over on each contour, so the dash takes the
        // longest contour's length.
        mPathMeasure = new PathMeasure(mPath, false);
        float contourLength = mPathMeasure.getLength();
        while (mPathMeasure.nextContour()) {
            contourLength = Math.max(contourLength, mPathMeasure.getLength());
        }
        // Copied into a final local so the anonymous update listener can capture it. Both contours
        // then share one dash length, so the shorter contour is fully drawn before the longer one.
        final float length = contourLength;

        // fraction 从 1 变化到 0，路径从无到有逐渐画出
        mAnimator = ValueAnimator.ofFloat(1, 0);
        mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // Each tap plays the trace over 2000 ms. The interpolator eases the start and the end, so
        // the line grows slowly at first and last and fastest in the middle.
        mAnimator.setDuration(2000);

        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                fraction = (float) valueAnimator.getAnimatedValue();
                // The pattern is one dash of the contour length followed by an equal gap, and the
                // phase sets how far into the pattern drawing begins. With length 1000 and
                // fraction 0.25, the phase is 250, so the first 750 units of each contour are
                // drawn before the gap begins. Fraction 1 starts inside the gap, so nothing is
                // drawn.
                mEffect = new DashPathEffect(new float[]{length, length}, fraction * length);
                // Sets the effect on the Paint that is current at this moment. The redraw that
                // follows builds a new Paint and picks the effect up again from mEffect.
                mPaint.setPathEffect(mEffect);

                // The redraw calls onDraw, which builds a new animator, but the animator already
                // running keeps sending frames to this listener until it finishes.
                invalidate();
            }
        });

        // Registered again on every draw. Setting the same listener each time has no further
        // effect, and a tap only starts an animation after at least one draw has built mAnimator.
        setOnClickListener(this);

        // Draws each contour with the 20-pixel green stroke, dashed once an animation frame has
        // set mEffect.
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public void onClick(View view) {
        mAnimator.start();
    }
}
