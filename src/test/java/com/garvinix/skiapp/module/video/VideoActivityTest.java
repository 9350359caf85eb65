/*
 * Tests VideoActivity's list of a user's videos against the fake server's videos array: day
 * headers, paging, play counting, delete, share, the empty state and offline display. open() logs
 * a user in, starts the activity and waits until the adapter holds the expected number of
 * VideoBean items. Header rows are the adapter items that are not VideoBean. row() and more()
 * reach on-screen views by list position, while video() reads the server's stored record, so
 * assertions cover both the screen and the server data.
 */
package com.garvinix.skiapp.module.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.garvinix.skiapp.AppTest;
import com.garvinix.skiapp.R;
import com.garvinix.skiapp.common.view.PinnedSectionListView;
import com.garvinix.skiapp.module.video.activity.VideoActivity;
import com.garvinix.skiapp.module.video.bean.VideoBean;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import cn.jzvd.JZVideoPlayer;

public class VideoActivityTest extends AppTest {

    private VideoActivity open(int userId, int videos) {
        login(userId);
        VideoActivity a = Robolectric.buildActivity(VideoActivity.class).setup().get();
        settle(() -> videoCount(a) == videos);
        return a;
    }

    private static ListView list(VideoActivity a) {
        return a.findViewById(R.id.listView);
    }

    private static int videoCount(VideoActivity a) {
        int n = 0;
        ListAdapter ad = list(a).getAdapter();
        // Only VideoBean items are counted; the section headers between them are other objects and
        // are skipped.
        for (int i = 0; i < ad.getCount(); i++) if (ad.getItem(i) instanceof VideoBean) n++;
        return n;
    }

    /**
     * Returns null once no record has this id, which the delete test uses to see that the server
     * dropped the video.
     */
    private JsonObject video(int id) {
        for (int i = 0; i < server.data().getAsJsonArray("videos").size(); i++) {
            JsonObject v = server.data().getAsJsonArray("videos").get(i).getAsJsonObject();
            if (v.get("id").getAsInt() == id) return v;
        }
        return null;
    }

    /**
     * Uses the device's default time zone for "now", so the result is the calendar date daysAgo
     * days back, formatted as yyyy-MM-dd.
     */
    private static String day(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    /** The row of the n-th list position on screen. */
    private static View row(VideoActivity a, int position) {
        ListView l = list(a);
        // getChildAt counts from the first visible row, so the list position is shifted by
        // getFirstVisiblePosition. A position scrolled out of view yields null.
        return l.getChildAt(position - l.getFirstVisiblePosition());
    }

    /** Taps "more" on the row and then the share sheet's row with this id. */
    private static void more(VideoActivity a, int position, int sheetRow) {
        row(a, position).findViewById(R.id.img_more).performClick();
        // The sheet is taken to be the most recently shown PopupWindow of the application.
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sheet.getContentView().findViewById(sheetRow).performClick();
    }

    /** The player's play control (an image other than the cover) or, with video true, its video surface. */
    private static View playerPart(JZVideoPlayer player, boolean video) {
        // Only the player's direct children are searched and the first match wins, so a part
        // nested in a sub-layout ends in the AssertionError.
        for (int i = 0; i < player.getChildCount(); i++) {
            View c = player.getChildAt(i);
            if (video ? c instanceof VideoView : c instanceof ImageView && c != player.thumbImageView) return c;
        }
        throw new AssertionError("no such part");
    }

    @Test
    public void listsOwnVideosUnderDayHeadersAndLoadsTheNextPageAtTheEnd() {
        // Videos 1 to 3 are dated today, yesterday and the day before, so each falls under its own
        // relative day header.
        String[] dates = {day(0), day(1), day(2)};
        for (int id = 1; id <= 3; id++) {
            video(id).addProperty("videoDate", dates[id - 1]);
            video(id).addProperty("videoStartTime", dates[id - 1] + " 10:00:00");
        }
        // Adds nine copies of video 1, with ids 11 to 19 and older dates, so they sort under
        // Earlier. With a first page of 10 videos, the list shows 1 to 3 and then 19 down to 13,
        // newest first.
        for (int id = 11; id <= 19; id++) {
            JsonObject v = video(1).deepCopy();
            v.addProperty("id", id);
            v.addProperty("videoDate", "2024-12-" + id);
            v.addProperty("videoStartTime", "2024-12-" + id + " 10:00:00");
            server.data().getAsJsonArray("videos").add(v);
        }
        VideoActivity a = open(1, 10);
        PinnedSectionListView l = (PinnedSectionListView) list(a);
        PinnedSectionListView.PinnedSectionListAdapter ad = (PinnedSectionListView.PinnedSectionListAdapter) l.getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < ad.getCount(); i++) {
            boolean pinned = ad.isItemViewTypePinned(ad.getItemViewType(i));
            // Each row must be pinned exactly when it is a header, that is, when it is not a
            // VideoBean.
            assertEquals(!(ad.getItem(i) instanceof VideoBean), pinned);
            shown.add(pinned ? ((TextView) ad.getView(i, null, l)).getText().toString() : "#" + ((VideoBean) ad.getItem(i)).getId());
        }
        assertEquals("[Today, #1, Yesterday, #2, The day before yesterday, #3, Earlier, #19, #18, #17, #16, #15, #14, #13]", shown.toString());

        // Selecting the last row reaches the end of the list, which must fetch the next page. That
        // brings in 12 and 11, for 12 videos in all; with the 4 headers, the adapter holds 16
        // items.
        l.setSelection(ad.getCount() - 1);
        settle(() -> videoCount(a) == 12);
        assertEquals(16, l.getAdapter().getCount());
        assertTrue(l.getFirstVisiblePosition() > 0); // the list stays where the user scrolled to
    }

    @Test
    public void firstStartOfAVideoCountsOnePlay() {
        VideoActivity a = open(1, 3);
        View row = row(a, 1);
        // Position 0 is a header, so position 1 is the first video shown. With the seeded data it
        // must be video 3.
        assertEquals(3, ((VideoBean) list(a).getAdapter().getItem(1)).getId());
        JZVideoPlayer player = row.findViewById(R.id.videoplayer);
        playerPart(player, false).performClick();
        TextView num = row.findViewById(R.id.tv_num);
        // The row's text must read 2 plays right after the click, before the server's
        // videoPlayCount is seen at 2, so the seeded count is expected to be 1.
        assertEquals("2 plays", num.getText().toString());
        settle(() -> video(3).get("videoPlayCount").getAsInt() == 2);

        playerPart(player, false).performClick();
        // A second start must change nothing. settle is given a condition that holds only after
        // 500 ms, which leaves time for any late request before both counts are checked again.
        long until = System.currentTimeMillis() + 500;
        settle(() -> System.currentTimeMillis() > until);
        assertEquals("2 plays", num.getText().toString());
        assertEquals(2, video(3).get("videoPlayCount").getAsInt());
    }

    @Test
    public void confirmedDeleteRemovesTheVideoAndReloads() {
        VideoActivity a = open(1, 3);
        // Opens the sheet on position 1 (video 3) and taps delete; prompt_button1 on the dialog is
        // used as the confirm button.
        more(a, 1, R.id.tv_delete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.prompt_button1).performClick();
        settle(() -> videoCount(a) == 2);
        assertEquals(null, video(3));
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        // After the reload, position 1 must hold video 2, the next video once 3 is gone.
        assertEquals(2, ((VideoBean) list(a).getAdapter().getItem(1)).getId());
    }

    @Test
    public void shareRowsHandTheVideoLinkToThePlatformShare() {
        VideoActivity a = open(1, 3);
        // Each of the four sheet rows must start a chooser wrapping an ACTION_SEND whose text
        // holds the share link for video 3. Each pass consumes one started intent, so a row that
        // starts nothing fails on a null chooser.
        for (int sheetRow : new int[]{R.id.tv_facebook, R.id.tv_twitter, R.id.tv_wp, R.id.tv_wq}) {
            more(a, 1, sheetRow);
            Intent chooser = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("/portal/views/share/html/video.html?videoId=3&"));
        }
    }

    @Test
    public void userWithoutVideosSeesTheEmptyText() {
        login(3);
        VideoActivity a = Robolectric.buildActivity(VideoActivity.class).setup().get();
        // With user 3, the empty view must become visible showing the default_shipin text, and the
        // refresh layout must be gone.
        settle(() -> a.findViewById(R.id.default_relative).getVisibility() == View.VISIBLE);
        assertEquals(a.getString(R.string.default_shipin), ((TextView) a.findViewById(R.id.de_text)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.refresh_layout).getVisibility());
    }

    @Test
    public void offlineTheListSavedFromTheLastLoadShows() {
        // The first open loads the list from the server. Then the server stops and the device
        // reports no active network, so the second activity must show the same 3 videos without
        // any request.
        open(1, 3).finish();
        server.stop();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        VideoActivity a = Robolectric.buildActivity(VideoActivity.class).setup().get();
        // There is no settle here: the saved list must already be on screen when setup returns.
        assertEquals(3, videoCount(a));
        assertEquals(View.VISIBLE, list(a).getVisibility());
        assertFalse(a.findViewById(R.id.default_relative).getVisibility() == View.VISIBLE);
    }
}
