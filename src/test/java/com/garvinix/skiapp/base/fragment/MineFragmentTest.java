/*
 * Tests the mine tab of the main screen against the test server and login set up by AppTest. Each
 * test goes through openMine, which logs a user in, builds MainTabActivity, taps the mine tab and
 * returns the fragment's view. The tests then tap toggles, rows and dialog list items on that
 * view. They check the text shown, the user stored on the server, the DataModule singleton and the
 * activities started from tabs. Because openMine keeps the activity in the tabs field, tests can
 * read started intents and deliver results to it after openMine returns.
 */
package com.garvinix.skiapp.base.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvinix.skiapp.AppTest;
import com.garvinix.skiapp.R;
import com.garvinix.skiapp.base.activity.MainTabActivity;
import com.garvinix.skiapp.common.data.DataModule;
import com.garvinix.skiapp.module.login.activity.LoginActivity;
import com.garvinix.skiapp.module.mine.activity.MineInfoActivity;
import com.garvinix.skiapp.module.mine.activity.SettingActivity;
import com.garvinix.skiapp.module.video.activity.VideoActivity;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class MineFragmentTest extends AppTest {
    /**
     * Set by each openMine call; the row and log-out tests read the activities it started and hand
     * it a result through its shadow.
     */
    private MainTabActivity tabs;

    /** Opens the main tabs and taps the mine tab; returns the tab's view. */
    private View openMine(int userId) {
        login(userId);
        tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        tabs.findViewById(R.id.tab_wd).performClick();
        // Idling runs the fragment transaction posted by the tab click; before that, the fragment
        // lookup below can find no fragment, or one that has no view yet.
        shadowOf(tabs.getMainLooper()).idle();
        // If the tag used when the fragment was added differs, findFragmentByTag gives null and
        // getView throws NullPointerException.
        return tabs.getSupportFragmentManager().findFragmentByTag("mineFragment").getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Only valid after a row click has shown a prompt dialog; the list item is clicked with the
     * same number as position and id, and with no item view.
     */
    private static void pick(int item) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.prompt_list);
        list.performItemClick(null, item, item);
    }

    private JsonObject serverUser(int id) {
        // Assumes the server's users array holds user n at index n - 1, so openMine(1) pairs with
        // serverUser(1); id 0 or an id past the array's end throws.
        return server.data().getAsJsonArray("users").get(id - 1).getAsJsonObject();
    }

    @Test
    public void showsAvatarNameAndTotals() {
        View v = openMine(1);
        // Waits for both the total and the avatar; the avatar counts as loaded only once it is a
        // RoundedDrawable, the drawable type the rounded displayer sets.
        settle(() -> text(v, R.id.tv_num).equals("4")
                && ((ImageView) v.findViewById(R.id.img_photo)).getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
        assertEquals("Aki Tanaka", text(v, R.id.tv_name));
        // Distance and its unit sit in two views and are joined with one space here, so "38.1" and
        // "km" give "38.1 km".
        assertEquals("38.1 km", text(v, R.id.tv_longth) + " " + text(v, R.id.tv_kind));
        assertEquals("6h43m", text(v, R.id.tv_time));
    }

    /** A phone without a geocoder backend: the lookup gives null. */
    @Implements(Geocoder.class)
    public static class NoGeocoderBackend {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return null;
        }
    }

    @Test
    @Config(shadows = NoGeocoderBackend.class)
    public void withoutAGeocoderTheTabStillShows() {
        View v = openMine(1);
        assertEquals("Aki Tanaka", text(v, R.id.tv_name));
    }

    @Test
    public void togglesSaveTheProfileAndTheRankingChoice() {
        View v = openMine(1);
        // The weight row starts hidden and shows only once the skid toggle has set skisType to 1.
        assertEquals(View.GONE, v.findViewById(R.id.rel_mine_weight).getVisibility());
        v.findViewById(R.id.tbtn_skid).performClick();
        settle(() -> serverUser(1).get("skisType").getAsInt() == 1 && v.findViewById(R.id.rel_mine_weight).getVisibility() == View.VISIBLE);
        v.findViewById(R.id.tbtn_weight).performClick();
        // Each toggle is checked twice: once in the server's stored user and once in the logged-in
        // user held by DataModule.
        settle(() -> serverUser(1).get("skiBarycenter").getAsString().equals("R")
                && DataModule.getInstance().getLoginUserInfo().getSkiBarycenter().equals("R"));
        v.findViewById(R.id.tbtn_rank).performClick();
        settle(() -> serverUser(1).get("partakeRanking").getAsInt() == 2
                && DataModule.getInstance().getLoginUserInfo().getPartakeRanking() == 2);
        // The skisType from the first toggle must still be held locally after the two later
        // toggles.
        assertEquals(1, (int) DataModule.getInstance().getLoginUserInfo().getSkisType());
        assertEquals("You do not take part in the ranking", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void trackMapAndCountryStayOnThePhone() {
        View v = openMine(1);
        // Snapshot of the stored user as JSON text, compared at the end to show that track, map
        // and country choices change nothing on the server.
        String before = serverUser(1).toString();
        v.findViewById(R.id.tbtn_guiji).performClick();
        assertEquals(1, DataModule.getInstance().getGui());
        v.findViewById(R.id.rel_map).performClick();
        pick(1);
        assertEquals(1, DataModule.getInstance().getMap());
        // Picking item 1 in the map dialog both stores 1 in DataModule and changes the row's
        // label.
        assertEquals("Satellite map", text(v, R.id.setting_address));
        v.findViewById(R.id.rel_country).performClick();
        pick(1);
        assertEquals(1, DataModule.getInstance().getCountry());
        assertEquals("Japan", text(v, R.id.setting_country));
        // Country 1 shows the video row, and picking country 0 below hides it again.
        assertEquals(View.VISIBLE, v.findViewById(R.id.rel_mine_video).getVisibility());
        v.findViewById(R.id.rel_country).performClick();
        pick(0);
        assertEquals(View.GONE, v.findViewById(R.id.rel_mine_video).getVisibility());
        assertEquals(before, serverUser(1).toString());
    }

    @Test
    public void rowsOpenProfileSettingsAndVideos() {
        View v = openMine(1);
        // Country 1 is picked first so that the video row is visible; the video click further down
        // needs it.
        v.findViewById(R.id.rel_country).performClick();
        pick(1);
        v.findViewById(R.id.img_photo).performClick();
        // Profile and settings are started for a result, so they are read with
        // getNextStartedActivityForResult; the video screen is read with a plain start.
        assertEquals(MineInfoActivity.class.getName(), shadowOf(tabs).getNextStartedActivityForResult().intent.getComponent().getClassName());
        v.findViewById(R.id.rel_mine_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(tabs).getNextStartedActivityForResult().intent.getComponent().getClassName());
        v.findViewById(R.id.rel_mine_video).performClick();
        assertEquals(VideoActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logOutInSettingsOpensTheLoginScreen() {
        View v = openMine(1);
        v.findViewById(R.id.rel_mine_setting).performClick();
        // The same intent is used to build SettingActivity and to route its result back to tabs
        // below.
        Intent toSettings = shadowOf(tabs).getNextStartedActivityForResult().intent;
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, toSettings).setup().get();
        settings.findViewById(R.id.login_out).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_button1).performClick();
        assertTrue(settings.isFinishing());
        // Result code 102 is the value that is then handed back to tabs.
        assertEquals(102, shadowOf(settings).getResultCode());

        // The finished SettingActivity's result is delivered by hand through receiveResult; tabs
        // then clears the login, starts LoginActivity and finishes.
        shadowOf(tabs).receiveResult(toSettings, 102, null);
        assertNull(DataModule.getInstance().getLoginUserInfo());
        assertEquals(LoginActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tabs.isFinishing());
    }
}
