/*
 * Tests the ranking tab of the main screen against the stub server's users and records. It covers
 * the low and high pages with the user's own row, paging in more rows on scroll, and switching
 * pages by button and by swipe. It also covers a row's avatar opening that skier's record and map;
 * the PK comparison with bars, radar and share; taps when records never arrive; pull-down refresh;
 * and users without a score. openRanking sets main, which page and row then use. page finds a
 * child fragment of the ranking fragment by class and waits until its list holds enough rows.
 * Gestures are built from raw MotionEvents, and the radar is read back from a shadow canvas.
 */
package com.garvinix.skiapp.module.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ClipDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.garvinix.skiapp.AppTest;
import com.garvinix.skiapp.R;
import com.garvinix.skiapp.base.activity.MainTabActivity;
import com.garvinix.skiapp.module.pub.activity.WebViewActivity;
import com.garvinix.skiapp.module.rank.activity.PKActivity;
import com.garvinix.skiapp.module.rank.activity.RankDetailActivity;
import com.garvinix.skiapp.module.rank.fragment.HighFragment;
import com.garvinix.skiapp.module.rank.fragment.LowFragment;
import com.garvinix.skiapp.stub.server.BackendServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RankFragmentTest extends AppTest {
    /**
     * Set by openRanking and read by every helper that looks up fragments or started activities.
     */
    private MainTabActivity main;

    /** Logs in, starts the main screen and taps the ranking tab. */
    private void openRanking(int userId) {
        login(userId);
        main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.tab_ph).performClick();
        // Idling runs the fragment switch, so the ranking fragment and its pages exist before
        // page() looks them up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of the ranking page of this class, once its list holds at least rows rows. */
    private View page(Class<? extends Fragment> type, int rows) {
        Fragment rank = main.getSupportFragmentManager().findFragmentByTag("rankFragment");
        // The pager's pages are children of the ranking fragment, so they are searched in its
        // child fragment manager.
        for (Fragment f : rank.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                ListView list = f.getView().findViewById(R.id.listView);
                // Header views are counted by the list's adapter, so they are subtracted; with
                // rows 0, the wait only needs an adapter to be set.
                settle(() -> list.getAdapter() != null
                        && list.getAdapter().getCount() - list.getHeaderViewsCount() >= rows);
                return f.getView();
            }
        }
        // Reached only if no page of that class has been created.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The list row at this position (0 = first ranked row), scrolled into view. */
    private static View row(View page, int position) {
        ListView list = page.findViewById(R.id.listView);
        // setSelection makes the list lay out the row, and the child index is the adapter position
        // minus the first visible one; for example, position 12 with no headers and first visible
        // 5 gives child 7.
        list.setSelection(position + list.getHeaderViewsCount());
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static List<String> texts(View v, int... ids) {
        List<String> l = new ArrayList<>();
        for (int id : ids) l.add(text(v, id));
        return l;
    }

    /**
     * Rank, name, location and score views, read in this order from the user's row and from list
     * rows.
     */
    private static final int[] ROW = {R.id.tv_rank, R.id.tv_name_snow, R.id.tv_address, R.id.tv_store};

    /** Eleven more skiers taking part, with lower scores than Aki and Ben, at Niseko. */
    private void seedSkiers() {
        // Adds ids 10 to 20 with records 100 to 110 scored 600 down to 600 - 10 = 590, each copied
        // from the record at index 8 so the other fields match it.
        for (int k = 0; k < 11; k++) {
            JsonObject u = new JsonObject();
            u.addProperty("id", 10 + k);
            u.addProperty("userName", "Skier " + k);
            u.addProperty("userSex", 1);
            u.addProperty("partakeRanking", 1);
            server.data().getAsJsonArray("users").add(u);
            JsonObject r = server.data().getAsJsonArray("records").get(8).getAsJsonObject().deepCopy();
            r.addProperty("id", 100 + k);
            r.addProperty("userId", 10 + k);
            r.addProperty("sportTotalScore", 600 - k);
            server.data().getAsJsonArray("records").add(r);
        }
    }

    @Test
    public void bothPagesRankTheSkiersPageByPageWithTheUsersOwnRow() {
        seedSkiers();
        openRanking(1);
        View low = page(LowFragment.class, 10);
        // Looked up on the whole page, these ids first match the user's own row, ranked 2, before
        // any list row is read.
        assertEquals(Arrays.asList("2", "Aki Tanaka", "Niseko", "Score 910"), texts(low, ROW));
        assertEquals(Arrays.asList("1", "Ben Li", "Niseko", "Score 950"), texts(row(low, 0), ROW));
        assertEquals(Arrays.asList("2", "Aki Tanaka", "Niseko", "Score 910"), texts(row(low, 1), ROW));
        assertEquals(Arrays.asList("3", "Skier 0", "Niseko", "Score 600"), texts(row(low, 2), ROW));
        ListView lowList = low.findViewById(R.id.listView);
        // The first load holds ten rows: the two seeded entrants and eight of the eleven added
        // skiers, so a page is ten rows.
        assertEquals(10, lowList.getCount());
        lowList.setSelection(9); // scrolled to the end, the next page comes
        // Waiting for 13 rows covers the second page with the three skiers left; row 12 is Skier
        // 10, scored 600 - 10 = 590.
        page(LowFragment.class, 13);
        assertEquals(Arrays.asList("13", "Skier 10", "Niseko", "Score 590"), texts(row(low, 12), ROW));

        main.findViewById(R.id.btn_high).performClick();
        ViewPager pager = main.findViewById(R.id.viewpager);
        // The high button moves the pager to item 1 and shows the high underline.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_line_high).getVisibility());
        View high = page(HighFragment.class, 10);
        assertEquals(Arrays.asList("2", "Aki Tanaka", "Niseko", "Score 910"), texts(high, ROW));
        View podium = high.findViewById(R.id.linear);
        assertTrue(podium.isShown());
        // The podium shows the top three with bare numbers, whereas rows prefix "Score". The first
        // entrant shows 990 on this page and 950 on the low page, while the user's row keeps 910
        // on both.
        assertEquals(Arrays.asList("Ben Li", "Wanlong", "990", "Aki Tanaka", "Niseko", "910", "Skier 0", "Niseko", "600"),
                texts(podium, R.id.tv_name_jin, R.id.tv_address_jin, R.id.tv_store_jin, R.id.tv_name_yin,
                        R.id.tv_address_yin, R.id.tv_store_yin, R.id.tv_name_tong, R.id.tv_address_tong, R.id.tv_store_tong));
        assertEquals(Arrays.asList("1", "Ben Li", "Wanlong", "Score 990"), texts(row(high, 0), ROW));

        // Swiping back to item 0 must swap the underlines just as the button does.
        swipeRight(pager);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_line_low).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.img_line_high).getVisibility());
    }

    /** A finger dragged from the left to the right edge of the pager. */
    private static void swipeRight(ViewPager pager) {
        // Builds a down event, ten moves 10 ms apart and an up event, from x 10 to width - 10 at
        // mid-height; on a 620-wide pager, k = 5 gives x = 10 + 600 * 5 / 10 = 310.
        long t = SystemClock.uptimeMillis();
        int w = pager.getWidth(), y = pager.getHeight() / 2;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int k = 1; k <= 10; k++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * k, MotionEvent.ACTION_MOVE, 10 + (w - 20) * k / 10f, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, w - 10, y, 0));
        // Idling a full second lets the pager finish scrolling, so getCurrentItem reports the new
        // page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aRowsAvatarOpensThatSkiersRecord() {
        openRanking(1);
        main.findViewById(R.id.btn_high).performClick();
        View high = page(HighFragment.class, 2);
        // The first high-page row is the top entrant, so the detail opened here is user 2's
        // record, as the map URL confirms.
        row(high, 0).findViewById(R.id.img_photo).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(RankDetailActivity.class.getName(), open.getComponent().getClassName());

        RankDetailActivity detail = Robolectric.buildActivity(RankDetailActivity.class, open).setup().get();
        // The record loads in the background, and a non-empty score text marks its arrival.
        settle(() -> text(detail.getWindow().getDecorView(), R.id.tv_store).length() > 0);
        View v = detail.getWindow().getDecorView();
        assertEquals(Arrays.asList("2025-02-15", "Ben Li", "Wanlong", "990", "29.5", "66", "2h6m", "13.1km", "20.8°", "10 runs", "Snowboard"),
                texts(v, R.id.title_center_txt, R.id.tv_name, R.id.tv_gps, R.id.tv_store, R.id.tv_angle, R.id.tv_fast,
                        R.id.mine_time_detail, R.id.mine_licheng_detail, R.id.mine_po_detail, R.id.mine_pingjun_detail, R.id.tv_ski_type));
        // The chart is HTML loaded into the WebView; its placeholder must be replaced by the
        // record's data, which includes 2100 and 1980.
        String chart = shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(chart, chart.contains("2100") && chart.contains("1980") && !chart.contains("{$dataList}"));

        // The map row opens the web view screen, with the URL naming the user and record in the
        // data bundle's content.
        detail.findViewById(R.id.tv_map).performClick();
        Intent map = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), map.getComponent().getClassName());
        assertTrue(map.getBundleExtra("data").getString("content").contains("userId=2&recordId=7&"));
    }

    @Test
    public void pkSetsTheUsersRecordAgainstAnotherRowsRecord() {
        openRanking(1);
        View low = page(LowFragment.class, 2);
        assertEquals(View.GONE, row(low, 1).findViewById(R.id.img_pk).getVisibility()); // the user's own row
        row(low, 0).findViewById(R.id.img_pk).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(PKActivity.class.getName(), open.getComponent().getClassName());
        // The bundle pairs the logged-in user's record id with the tapped row's record id: 2 and 6
        // here.
        assertEquals(2, open.getBundleExtra("data").getInt("mySportId"));
        assertEquals(6, open.getBundleExtra("data").getInt("pkSportId"));

        PKActivity pk = Robolectric.buildActivity(PKActivity.class, open).setup().get();
        View v = pk.getWindow().getDecorView();
        ImageView[] bars = {pk.findViewById(R.id.iv_image_clip_left1), pk.findViewById(R.id.iv_image_clip_left2),
                pk.findViewById(R.id.iv_image_clip_left3), pk.findViewById(R.id.iv_image_clip_left4),
                pk.findViewById(R.id.iv_image_clip_right1), pk.findViewById(R.id.iv_image_clip_right2),
                pk.findViewById(R.id.iv_image_clip_right3), pk.findViewById(R.id.iv_image_clip_right4)};
        // Both records must arrive before the bars get levels and the verdict text appears.
        settle(() -> bars[0].getDrawable().getLevel() > 0 && text(v, R.id.tv_right).length() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the bars grow to their shares
        assertEquals(Arrays.asList("Aki Tanaka", "910", "Ben Li", "950"), texts(v, R.id.tv_name, R.id.tv_mine, R.id.tv_name2, R.id.tv_you));
        assertEquals(View.VISIBLE, pk.findViewById(R.id.img_pk_you).getVisibility()); // Ben wins
        assertEquals(View.GONE, pk.findViewById(R.id.img_pk_mine).getVisibility());
        assertTrue(Arrays.asList(pk.getResources().getStringArray(R.array.pk_ying)).contains(text(v, R.id.tv_right)));
        assertEquals(Arrays.asList("27km/h", "12.6km", "2h11m", "21.0°", "28km/h", "11.8km", "2h0m", "22.3°"),
                texts(v, R.id.tv_ping_left, R.id.tv_dis_left, R.id.tv_time_left, R.id.tv_po_left,
                        R.id.tv_ping_right, R.id.tv_dis_right, R.id.tv_time_right, R.id.tv_po_right));
        int[] shares = {4800, 5100, 5200, 4800, 5100, 4800, 4700, 5100}; // each side's share of the pair, in 1/10000
        for (int k = 0; k < 8; k++) {
            assertTrue(bars[k].getDrawable() instanceof ClipDrawable); // shows as much of the bar as its level says
            // A delta of 100 allows for rounding; for example, a level of 4780 still passes for
            // 4800.
            assertEquals(shares[k], bars[k].getDrawable().getLevel(), 100);
        }

        // The radar draws counts for one side, and the toggle switches to the other side along
        // with its polygon colour.
        assertTrue(radar(pk).containsAll(Arrays.asList("31 times", "5 times", color(pk, R.color.seek_orange))));
        pk.findViewById(R.id.tbtn_qie).performClick();
        assertTrue(radar(pk).containsAll(Arrays.asList("29 times", "8 times", color(pk, R.color.cutline))));

        pk.findViewById(R.id.titlebar_right_layout).performClick();
        // The share menu is a popup; its entry starts a chooser wrapping an ACTION_SEND whose text
        // carries both ids as a page URL.
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        share.getContentView().findViewById(R.id.tv_twitter).performClick();
        Intent chooser = shadowOf(pk).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("/skiPK.html?mySportId=2&pkSportId=6&"));
    }

    @Test
    public void tapsBeforeTheRecordsHaveArrivedDoNotCrash() {
        openRanking(1);
        View low = page(LowFragment.class, 2);
        // Both intents are taken before the server stops, so the screens get valid ids whose
        // records then fail to load.
        row(low, 0).findViewById(R.id.img_pk).performClick();
        Intent pkIntent = shadowOf(main).getNextStartedActivity();
        row(low, 0).findViewById(R.id.img_photo).performClick();
        Intent detailIntent = shadowOf(main).getNextStartedActivity();
        server.stop(); // the requests fail, the records never arrive
        PKActivity pk = Robolectric.buildActivity(PKActivity.class, pkIntent).setup().get();
        RankDetailActivity detail = Robolectric.buildActivity(RankDetailActivity.class, detailIntent).setup().get();
        // Waiting for two toasts lets both failed requests report before the taps.
        settle(() -> ShadowToast.shownToastCount() >= 2);

        ToggleButton toggle = pk.findViewById(R.id.tbtn_qie);
        // Tapped while no records are present, the toggle must stay unchecked.
        tap(toggle);
        assertFalse(toggle.isChecked());
        pk.findViewById(R.id.titlebar_right_layout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_twitter).performClick();
        // Sharing uses only the ids from the intent, so it still builds its text without the
        // records.
        Intent send = shadowOf(pk).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("/skiPK.html?mySportId=2&pkSportId=6&"));

        // Clearing first lets the null check show that the map row started nothing while the
        // record is missing.
        shadowOf(detail).clearNextStartedActivities();
        detail.findViewById(R.id.tv_map).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    /** A finger's tap on the middle of the view. */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String color(PKActivity pk, int id) {
        // Colours are compared as hex strings of the ARGB int, the same form radar() produces for
        // the drawn paint.
        return Integer.toHexString(pk.getResources().getColor(id));
    }

    /** What the radar draws: its texts, then the colour of the last line it draws (the shown side's polygon). */
    private static List<String> radar(PKActivity pk) {
        View radar = pk.findViewById(R.id.radarView);
        // The view is laid out by hand at 600 by 600 and drawn straight onto a bitmap canvas,
        // whose shadow records each text and path paint.
        radar.layout(0, 0, 600, 600);
        Canvas c = new Canvas(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888));
        radar.draw(c);
        ShadowCanvas sc = shadowOf(c);
        List<String> drawn = new ArrayList<>();
        for (int k = 0; k < sc.getTextHistoryCount(); k++) drawn.add(sc.getDrawnTextEvent(k).text);
        drawn.add(Integer.toHexString(sc.getDrawnPathPaint(sc.getPathPaintHistoryCount() - 1).getColor()));
        return drawn;
    }

    /** A finger dragged down from the top of the page's list. */
    private static void pullDown(View page) {
        // Drags 400 px down the refresh layout, from y 100 to 500 in ten 40 px steps; nothing is
        // idled here, so callers wait afterwards.
        View v = page.findViewById(R.id.refresh_layout);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int k = 1; k <= 10; k++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * k, MotionEvent.ACTION_MOVE, 100, 100 + 40 * k, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 100, 500, 0));
    }

    @Test
    public void aUserWhoStartsTakingPartSeesTheirRankAfterAPullDown() {
        openRanking(3);
        // User 3 opts in only after the pages have loaded, so only a refresh can show the new
        // rank: third, with 720.
        server.data().getAsJsonArray("users").get(2).getAsJsonObject().addProperty("partakeRanking", 1);
        for (Class<? extends Fragment> type : Arrays.asList(LowFragment.class, HighFragment.class)) {
            if (type == HighFragment.class) main.findViewById(R.id.btn_high).performClick();
            View p = page(type, 2);
            pullDown(p);
            // Before the refresh, the score view holds the not-ranked remark; it turns into a
            // Score text once reloaded.
            settle(() -> text(p, R.id.tv_store).startsWith("Score"));
            assertEquals(Arrays.asList("3", "Chen Wei", "Niseko", "Score 720"), texts(p, ROW));
            assertEquals(View.VISIBLE, p.findViewById(R.id.tv_rank).getVisibility());
        }
    }

    @Test
    public void afterAFailedLoadAPullDownLoadsAgain() throws Exception {
        server.stop();
        openRanking(1);
        View low = page(LowFragment.class, 0);
        // The refresh layout's first child is its header, whose text returns to the pull hint once
        // the failed load has ended.
        TextView header = (TextView) ((ViewGroup) low.findViewById(R.id.refresh_layout)).getChildAt(0);
        settle(() -> ShadowToast.getLatestToast() != null
                && header.getText().toString().equals(main.getString(R.string.refresh_pull_hint)));
        // A new server on the same port and data file brings the backend back, and the field now
        // refers to it.
        server = BackendServer.start(18080, new File(tmp.getRoot(), "server-data.json"));
        pullDown(low);
        // Two rows arriving shows that the pull-down loaded again after the failure.
        page(LowFragment.class, 2);
    }

    @Test
    public void aUserWithoutAScoreIsNotRankedAndGetsNoPkIcons() {
        openRanking(3);
        for (Class<? extends Fragment> type : Arrays.asList(LowFragment.class, HighFragment.class)) {
            if (type == HighFragment.class) main.findViewById(R.id.btn_high).performClick();
            View p = page(type, 2);
            // User 3 has no score, so the own row shows the remark and the rank is made invisible,
            // keeping its space.
            assertEquals(main.getString(R.string.rank_remark_mine), text(p, R.id.tv_store));
            assertEquals(View.INVISIBLE, p.findViewById(R.id.tv_rank).getVisibility());
            // Neither of the first two rows offers PK to a user who has no record to set against
            // them.
            assertEquals(View.GONE, row(p, 0).findViewById(R.id.img_pk).getVisibility());
            assertEquals(View.GONE, row(p, 1).findViewById(R.id.img_pk).getVisibility());
        }
    }
}
