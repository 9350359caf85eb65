/*
 * Tests PathPainterEffect's tracing animation. The view is laid out at 500 x 800 and drawn once,
 * then clicked. Three seconds of main-looper time are run, and the view is redrawn onto a cleared
 * bitmap so that only the final frame is checked.
 */
package com.garvinix.skiapp.common.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PathPainterEffectTest {

    @Test
    public void tracingToTheEndShowsTheWholeSecondContour() {
        PathPainterEffect v = new PathPainterEffect(RuntimeEnvironment.getApplication());
        v.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 500, 800);
        Bitmap screen = Bitmap.createBitmap(500, 800, Bitmap.Config.ARGB_8888);
        // This first draw happens before the click, as the view would be shown on screen before
        // being tapped.
        v.draw(new Canvas(screen));
        v.performClick();
        // The main looper's clock moves on three seconds and runs the frames posted for that time;
        // if tracing takes longer, the checked pixel is not yet drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Clearing the bitmap drops the pre-click frame, so the pixel check sees only what the
        // last draw puts there.
        screen.eraseColor(Color.TRANSPARENT);
        v.draw(new Canvas(screen));
        // The second contour's last line, from (300, 100) back to its start at (200, 100).
        assertEquals(Color.GREEN, screen.getPixel(250, 100));
    }
}
