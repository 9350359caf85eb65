/*
 * Tests the record detail screen, reached from the data tab of the main screen by tapping the list
 * item at position 1. newestRecord logs in user 1 and taps that item, returning the intent that
 * was started. openNewestRecord builds PeopleDetailActivity from that intent and waits until the
 * score field is filled. The tests check the shown figures, the chart page loaded into the
 * WebView, the map link opened in WebViewActivity and the share link handed to the system chooser.
 * One test stops the server first, so the record never arrives.
 */
package com.garvinix.skiapp.module.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvinix.skiapp.AppTest;
import com.garvinix.skiapp.R;
import com.garvinix.skiapp.base.activity.MainTabActivity;
import com.garvinix.skiapp.module.data.activity.PeopleDetailActivity;
import com.garvinix.skiapp.module.pub.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

public class PeopleDetailActivityTest extends AppTest {

    /** Taps the data tab of the main screen, then the newest record (record 4 of user 1): what that starts. */
    private Intent newestRecord() {
        login(1);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.tab_sj).performClick();
        // The list view is looked up afresh inside the condition, since it may not exist until the
        // data tab has built it; more than one child is needed because position 1 is clicked.
        settle(() -> main.findViewById(R.id.rvScheduleList) != null
                && ((ListView) main.findViewById(R.id.rvScheduleList)).getChildCount() > 1);
        ListView list = main.findViewById(R.id.rvScheduleList);
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Returns the intent without building the activity, so a test can stop the server before
        // the detail screen sends its request.
        return shadowOf(main).getNextStartedActivity();
    }

    private PeopleDetailActivity openNewestRecord() {
        PeopleDetailActivity a = Robolectric.buildActivity(PeopleDetailActivity.class, newestRecord()).setup().get();
        // The score text turns non-empty once the record's detail has been filled in; every check
        // after this depends on it.
        settle(() -> text(a, R.id.tv_store).length() > 0);
        return a;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheRecordWithItsChartAndOpensItsMap() {
        PeopleDetailActivity a = openNewestRecord();
        assertEquals("2025-02-08 ski day", text(a, R.id.title_center_txt));
        assertEquals("880", text(a, R.id.tv_store));
        assertEquals("26.0", text(a, R.id.tv_angle));
        assertEquals("58", text(a, R.id.tv_fast));
        assertEquals("1h50m", text(a, R.id.mine_time_detail));
        assertEquals("10.4km", text(a, R.id.mine_licheng_detail));
        assertEquals("19.4°", text(a, R.id.mine_po_detail));
        assertEquals("8 runs", text(a, R.id.mine_pingjun_detail));
        assertEquals(a.getString(R.string.home_shunag), text(a, R.id.tv_ski_type));

        // The chart is handed to the WebView as page text through loadDataWithBaseURL; the checks
        // below look for the points, bars, axis and table cells written into that text.
        String page = shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("var points = [{\"x\":0,\"y\":1200,\"label\":\"旋转80°\"},{\"x\":400,\"y\":1160,"));
        assertTrue(page.contains("{\"x\":2000,\"y\":1160,\"label\":\"旋转80°\"}];"));
        assertTrue(page.contains("{\"name\":\"Edging\",\"valueText\":\"66.0%\",\"value\":0.66"));
        assertTrue(page.contains("{\"name\":\"Slalom turns\",\"valueText\":\"27 times\",\"value\":0.87"));
        assertTrue(page.contains("var axis = { max:+1240, min: 1050 };"));
        assertTrue(page.contains("<td>50°</td>"));

        a.findViewById(R.id.tv_map).performClick();
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), map.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, map).setup().get();
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        // The assertion message is the URL itself, so a failure prints the whole link; it must
        // carry user 1's id and record 4's id.
        assertTrue(url, url.contains("/portal/views/template/index.html?userId=1&recordId=4&"));
        assertEquals(a.getString(R.string.home_map), text(web, R.id.title_center_txt));
    }

    @Test
    public void shareRowsHandTheRecordsLinkToThePlatformShare() {
        share(openNewestRecord());
    }

    @Test
    public void mapAndShareWorkBeforeTheRecordHasArrived() {
        Intent intent = newestRecord();
        // With the server stopped, the detail request fails and a toast is shown; the wait below
        // is for that toast.
        server.stop(); // the detail request fails, the record never arrives
        PeopleDetailActivity a = Robolectric.buildActivity(PeopleDetailActivity.class, intent).setup().get();
        settle(() -> ShadowToast.getLatestToast() != null);
        a.findViewById(R.id.tv_map).performClick();
        // Even without the record, the map link is built from the ids already in the intent and
        // passed as "content" in the "data" bundle.
        assertTrue(shadowOf(a).getNextStartedActivity().getBundleExtra("data").getString("content").contains("?userId=1&recordId=4&"));
        share(a);
    }

    private static void share(PeopleDetailActivity a) {
        // Checks each of the three share rows in turn; the title bar's right button is tapped
        // again for each one.
        for (int row : new int[]{R.id.tv_twitter, R.id.tv_wp, R.id.tv_wq}) {
            a.findViewById(R.id.titlebar_right_layout).performClick();
            // The share popup is taken to be the last view added to the window manager.
            List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
            windows.get(windows.size() - 1).findViewById(row).performClick();
            Intent chooser = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser wraps the real SEND intent in EXTRA_INTENT; its text must hold the share
            // link with record 4's id.
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("/share-portal/views/share/html/data.html?userId="));
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("&sportRecordId=4&"));
        }
    }
}
