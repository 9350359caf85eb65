/*
 * Tests DiscView, a dial whose image turns as the user drags around the image's centre. Each test
 * gives the view a 100 x 100 bitmap, lays it out at 200 x 200 and draws it once with native
 * graphics. Touches then go through dispatchTouchEvent, and the test reads getCurDegree and
 * compares the image matrix with a rotation about (50, 50). Both the one-argument and the
 * two-argument constructors are used.
 */
package com.garvinix.skiapp.common.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The dial: a 100 x 100 image in a 200 x 200 view, turned by dragging round the image's centre (50, 50). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiscViewTest {

    private static DiscView dial(DiscView v) {
        v.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        return v;
    }

    private static void layOutAndDraw(View v) {
        // EXACTLY fixes the view at 200 x 200 whatever the bitmap's size, so the touch coordinates
        // below keep one meaning.
        int size = View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY);
        v.measure(size, size);
        v.layout(0, 0, 200, 200);
        // The view is drawn once before any touch, as it would be on screen.
        v.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
    }

    private static void touch(View v, int action, float x, float y) {
        // Down time and event time are both 0 and meta state is 0; only action and position matter
        // to these tests.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Drags from right above the centre to right below it: a clockwise turn of about 67.4 degrees. */
    private static void dragDown(View v) {
        // Seen from (50, 50), the point (80, 30) lies at (30, -20) and (80, 70) at (30, 20), each
        // atan(20 / 30) = 33.69 degrees off the horizontal, so the turn is 2 x 33.69 = 67.38
        // degrees.
        touch(v, MotionEvent.ACTION_MOVE, 80, 30);
        touch(v, MotionEvent.ACTION_MOVE, 80, 70);
    }

    private static Matrix turnedAboutTheCentre(float degree) {
        Matrix m = new Matrix();
        m.setRotate(degree, 50, 50);
        return m;
    }

    @Test
    public void dialMadeInCodeTurnsWhenDragged() {
        DiscView v = dial(new DiscView(RuntimeEnvironment.getApplication()));
        layOutAndDraw(v);
        touch(v, MotionEvent.ACTION_DOWN, 80, 30);
        dragDown(v);
        assertEquals(67.38f, v.getCurDegree(), 0.01f);
        // Matrix equality compares all nine values, so the image matrix must be exactly a rotation
        // about (50, 50), with no extra scale or shift.
        assertEquals(turnedAboutTheCentre(v.getCurDegree()), v.getImageMatrix());
    }

    @Test
    public void touchAtTheCentreLeavesTheDialWorking() {
        DiscView v = dial(new DiscView(RuntimeEnvironment.getApplication(), null));
        layOutAndDraw(v);
        // A down at the centre gives a zero-length vector with no defined angle; the moves that
        // follow must still turn the dial the full 67.38 degrees.
        touch(v, MotionEvent.ACTION_DOWN, 50, 50);
        dragDown(v);
        assertEquals(67.38f, v.getCurDegree(), 0.01f);
    }

    @Test
    public void degreeSetBeforeTheFirstDrawTurnsAboutTheCentre() {
        DiscView v = dial(new DiscView(RuntimeEnvironment.getApplication(), null));
        // The degree is set before the view has a size; once it is laid out and drawn, the
        // rotation must still pivot on the image's centre.
        v.setDegree(-90, false);
        layOutAndDraw(v);
        assertEquals(turnedAboutTheCentre(-90), v.getImageMatrix());
    }
}
