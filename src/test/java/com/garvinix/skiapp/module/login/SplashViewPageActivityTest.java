/*
 * Drives the first-run flow end to end: the splash screen starts the paging intro for a result,
 * the test pages to the last page and taps its start button, and then feeds the intro's result
 * back to the splash, which must next start the login screen. SplashActivityTest.next reads the
 * same splash twice: first the intro request, then the start that follows the result.
 */
package com.garvinix.skiapp.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.garvinix.skiapp.AppTest;
import com.garvinix.skiapp.R;
import com.garvinix.skiapp.module.login.activity.LoginActivity;
import com.garvinix.skiapp.module.login.activity.SplashActivity;
import com.garvinix.skiapp.module.login.activity.SplashViewPageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class SplashViewPageActivityTest extends AppTest {

    @Test
    public void pagingToTheEndReturns101AndTheLoginScreenFollows() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The intro is built from the very intent the splash asked for, so anything that intent
        // carries reaches the intro as it would in the app.
        ShadowActivity.IntentForResult request = SplashActivityTest.next(splash);
        SplashViewPageActivity intro = Robolectric.buildActivity(SplashViewPageActivity.class, request.intent).setup().get();
        ViewPager pager = intro.findViewById(R.id.viewpager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        // Idling the main looper lets the pager switch pages and lay out the last page before its
        // children are searched.
        shadowOf(Looper.getMainLooper()).idle();
        View start = null;
        // The pager keeps neighbouring pages as children too, each with its own start button, so
        // the visible one is picked; if none is visible, start stays null and the click throws.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View b = pager.getChildAt(i).findViewById(R.id.btn_start);
            if (b.getVisibility() == View.VISIBLE) start = b;
        }
        start.performClick();
        assertEquals(101, shadowOf(intro).getResultCode());
        assertTrue(intro.isFinishing());
        // Handing the intro's own result code and data to the splash plays the return from the
        // for-result start.
        shadowOf(splash).receiveResult(request.intent, shadowOf(intro).getResultCode(), shadowOf(intro).getResultIntent());
        assertEquals(LoginActivity.class.getName(), SplashActivityTest.next(splash).intent.getComponent().getClassName());
    }
}
