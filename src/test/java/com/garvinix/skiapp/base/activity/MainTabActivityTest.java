/*
 * Checks the main tab screen through the fragments it shows under fixed tags: each tab tap leaves
 * exactly one of them visible, a recreated activity keeps the chosen tab, and two quick back
 * presses finish the activity and call System.exit(0). open() logs user 1 in before building the
 * activity, and shown() idles the main looper first so that pending fragment transactions have
 * been committed before visibility is read.
 */
package com.garvinix.skiapp.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.garvinix.skiapp.AppTest;
import com.garvinix.skiapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

public class MainTabActivityTest extends AppTest {
    /**
     * All five fragment tags the tab screen can use; tabsSwitchAsTapped shows the video tab button
     * is GONE, so the video fragment is never tapped to.
     */
    private static final String[] TAGS = {"homeFragment", "rankFragment", "videoFragment", "dataFragment", "mineFragment"};

    /**
     * The user is saved as logged in before the activity is built, then setup() runs it through
     * create, start and resume.
     */
    private ActivityController<MainTabActivity> open() {
        login(1);
        return Robolectric.buildActivity(MainTabActivity.class).setup();
    }

    private static List<String> shown(MainTabActivity a) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> l = new ArrayList<>();
        for (String t : TAGS) {
            Fragment f = a.getSupportFragmentManager().findFragmentByTag(t);
            // isVisible() needs the fragment added, not hidden and with its view attached, so a
            // hidden fragment is not listed; the order follows TAGS.
            if (f != null && f.isVisible()) l.add(t);
        }
        return l;
    }

    private static List<String> tap(MainTabActivity a, int tab) {
        a.findViewById(tab).performClick();
        return shown(a);
    }

    @Test
    public void tabsSwitchAsTapped() {
        MainTabActivity a = open().get();
        assertEquals(View.GONE, a.findViewById(R.id.tab_sp).getVisibility());
        assertEquals(List.of("homeFragment"), shown(a));
        assertEquals(List.of("rankFragment"), tap(a, R.id.tab_ph));
        assertEquals(List.of("dataFragment"), tap(a, R.id.tab_sj));
        assertEquals(List.of("mineFragment"), tap(a, R.id.tab_wd));
        assertEquals(List.of("homeFragment"), tap(a, R.id.tab_sy));
    }

    @Test
    public void afterRecreationTheSavedTabShowsAndSwitchingShowsOne() {
        ActivityController<MainTabActivity> c = open();
        tap(c.get(), R.id.tab_wd);
        // recreate() destroys the activity and builds a new one from its saved state; the tap
        // afterwards checks that the restored fragments do not end up showing two at once.
        MainTabActivity a = c.recreate().get();
        assertEquals(List.of("mineFragment"), shown(a));
        assertEquals(List.of("rankFragment"), tap(a, R.id.tab_ph));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        MainTabActivity a = open().get();
        // The first back press only warns with the exit toast.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(a.getString(R.string.basic_exit_app), ShadowToast.getTextOfLatestToast());
        SecurityManager before = System.getSecurityManager();
        // checkPermission is left empty so that installing this manager and other checks go
        // through; only exit is turned into an exception that carries its status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // Reached only if the second back press returned without calling exit.
            throw new AssertionError("the app did not end");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restored in finally so later tests run without this manager.
            System.setSecurityManager(before);
        }
        // The activity was already finishing when exit threw, so finish() runs before the exit
        // call.
        assertTrue(a.isFinishing());
    }
}
