/*
 * Drives the data tab against the back-end, editing the server's record JSON before the tab opens
 * so that chosen days carry or lack records. openDataTab() logs in, builds the main screen, taps
 * the data tab and waits for the first month and the first history page. cell(), marked() and
 * tapDay() work on the calendar's child views by index: cell() turns a day into a touch point in
 * the grid, marked() draws the grid and samples the pixel under that day's cell, and tapDay()
 * pages months with the arrows before touching. The tests cover month marks and fetching, day
 * selection, year-grouped paging, empty states and offline use.
 */
package com.garvinix.skiapp.base.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garvinix.skiapp.AppTest;
import com.garvinix.skiapp.R;
import com.garvinix.skiapp.base.activity.MainTabActivity;
import com.garvinix.skiapp.common.view.calendar.DayGridView;
import com.garvinix.skiapp.module.data.activity.PeopleDetailActivity;
import com.garvinix.skiapp.module.data.bean.SkiSportRecordsPo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

public class DataFragmentTest extends AppTest {
    /**
     * Assigned inside openDataTab's wait condition as soon as the tagged fragment exists.
     */
    private DataFragment f;
    /**
     * Children used by index: 0 is the bar with the previous and next arrows at 0 and 2, 1 is the
     * day grid, and 2 is the week/month toggle text.
     */
    private ViewGroup calendar;

    /** Logs the user in, starts the main screen, taps the data tab and waits for the month and the first page. */
    private void openDataTab(int userId) {
        login(userId);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.tab_sj).performClick();
        // Done once listYearM holds one fetched month and the list either has rows or the empty
        // layout shows.
        settle(() -> (f = (DataFragment) main.getSupportFragmentManager().findFragmentByTag("dataFragment")) != null
                && f.listYearM.size() == 1 && (list().getCount() > 0 || view(R.id.rlNoTask).getVisibility() == View.VISIBLE));
        calendar = (ViewGroup) view(R.id.calendar);
    }

    private View view(int id) {
        return f.getView().findViewById(id);
    }

    private ListView list() {
        return (ListView) view(R.id.rvScheduleList);
    }

    /**
     * Returns the object inside the server's own data, so edits made to it change what the server
     * answers afterwards.
     */
    private JsonObject record(int id) {
        for (JsonElement r : server.data().getAsJsonArray("records"))
            if (r.getAsJsonObject().get("id").getAsInt() == id) return r.getAsJsonObject();
        throw new AssertionError("no record " + id);
    }

    private DayGridView grid() {
        return (DayGridView) calendar.getChildAt(1);
    }

    private boolean weekShown() {
        // The toggle offers "show month" while the week is displayed, so its text tells which mode
        // is on.
        return ((TextView) calendar.getChildAt(2)).getText().toString().equals(f.getString(R.string.calendar_show_month));
    }

    /** Centre of the day's cell in the week or month the grid shows. */
    private PointF cell(LocalDate day) {
        LocalDate start = weekShown() ? grid().getShown() : grid().getShown().withDayOfMonth(1);
        // Rows start on a Sunday: Joda's day of week runs from 1 for Monday to 7 for Sunday, so %7
        // gives the days to go back, e.g. a Wednesday (3) goes back 3 days to Sunday; i is the
        // day's index counted from that Sunday.
        int i = Days.daysBetween(start.minusDays(start.getDayOfWeek() % 7), day).getDays();
        float dp = f.getResources().getDisplayMetrics().density;
        // Columns are a seventh of the width and rows are 40 dp tall below a 24 dp header; e.g. i
        // = 10 gives column 3 and row 1, so x = 3.5·w/7 and y = 24 dp + 1.5·40 dp = 84 dp.
        return new PointF((i % 7 + 0.5f) * grid().getWidth() / 7f, 24 * dp + (i / 7 + 0.5f) * 40 * dp);
    }

    /** Whether the day's cell has the record dot (drawn below the day number). */
    private boolean marked(LocalDate day) {
        // The condition already holds, so this only idles the main looper once so that the drawing
        // is current.
        settle(() -> true);
        Bitmap b = Bitmap.createBitmap(grid().getWidth(), grid().getHeight(), Bitmap.Config.ARGB_8888);
        grid().draw(new Canvas(b));
        PointF c = cell(day);
        // The pixel 12 dp below the cell centre must equal the dot colour exactly.
        return b.getPixel((int) c.x, (int) (c.y + 12 * f.getResources().getDisplayMetrics().density)) == 0xFFFF8C00;
    }

    /** Pages the month view to the day's month with the arrows and taps the day. */
    private void tapDay(LocalDate day) {
        // Switches to month view first so that the arrows page whole months and cell() indexes
        // from the first of the month.
        if (weekShown()) calendar.getChildAt(2).performClick();
        ViewGroup bar = (ViewGroup) calendar.getChildAt(0);
        while (grid().getShown().withDayOfMonth(1).isAfter(day)) bar.getChildAt(0).performClick();
        while (grid().getShown().withDayOfMonth(1).isBefore(day.withDayOfMonth(1))) bar.getChildAt(2).performClick();
        PointF c = cell(day);
        // A down and an up at the same point make a tap on the grid.
        grid().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, c.x, c.y, 0));
        grid().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, c.x, c.y, 0));
    }

    /**
     * Keeps the looper running for a second of real time, for checks that nothing further happens.
     */
    private static void waitAWhile() {
        long end = System.currentTimeMillis() + 1000;
        settle(() -> System.currentTimeMillis() > end);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void monthViewMarksSkiDaysFetchesPastMonthsOnceAndShowsAChosenDay() {
        LocalDate today = LocalDate.now(), past = today.minusMonths(2), future = today.plusMonths(1);
        // Record 3 moves to today and record 2 to two months back, so each of the two months has
        // one marked day.
        record(3).addProperty("sportDate", today.toString());
        record(2).addProperty("sportDate", past.toString());
        openDataTab(1);
        settle(() -> marked(today));
        // A Saturday sits in the last column, so its neighbour in the same row is the day before
        // rather than the next Sunday.
        assertFalse(marked(today.plusDays(today.getDayOfWeek() % 7 == 6 ? -1 : 1)));

        tapDay(past);
        // Paging to the past month makes the fragment fetch it, so listYearM grows to two months.
        settle(() -> f.listYearM.size() == 2 && marked(past));
        // The month in the title is not zero-padded, e.g. month 3 shows as "-3".
        assertEquals(past.getYear() + "-" + past.getMonthOfYear(), ((TextView) view(R.id.title_center_txt)).getText().toString());
        assertTrue(marked(past));
        // Paging alone does not open the single-day panel.
        assertEquals(View.GONE, view(R.id.linear_single).getVisibility());

        tapDay(past);
        tapDay(past);
        ListView day = (ListView) view(R.id.lv_single);
        assertEquals(View.VISIBLE, view(R.id.linear_single).getVisibility());
        assertEquals(View.GONE, view(R.id.linear_list).getVisibility());
        // The day panel shows the year of the chosen day, and its list holds only record 2.
        assertEquals("" + past.getYear(), ((TextView) view(R.id.tv_year)).getText().toString());
        assertEquals(1, day.getCount());
        assertEquals(2, ((SkiSportRecordsPo) day.getItemAtPosition(0)).getId());

        tapDay(future);
        waitAWhile();
        // After waiting, a month after the current one has still not been fetched.
        assertEquals(2, f.listYearM.size());

        // The all button brings back the full history list in place of the day panel.
        view(R.id.tv_all).performClick();
        assertEquals(View.VISIBLE, view(R.id.linear_list).getVisibility());
        assertEquals(View.GONE, view(R.id.linear_single).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void historyLoadsPageByPageGroupedByYearUntilTheServerSaysNoMore() {
        JsonArray records = server.data().getAsJsonArray("records");
        for (int k = 0; k < 19; k++) {
            JsonObject r = record(1).deepCopy();
            r.addProperty("id", 100 + k);
            // k/10 puts k = 0..9 in one year and k = 10..18 in the year before, on day 10 + k%10
            // of March, giving 19 extra records for user 1.
            r.addProperty("sportDate", (2023 - k / 10) + "-03-" + (10 + k % 10));
            records.add(r);
        }
        openDataTab(1);
        ListView list = list();
        StringBuilder years = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            SkiSportRecordsPo r = (SkiSportRecordsPo) list.getItemAtPosition(i);
            // A row with index 1 opens a year group; the first four characters of its date are the
            // year.
            if (r.getIndex() == 1) years.append(r.getSportDate(), 0, 4).append(' ');
        }
        assertEquals("2025 2024 2023 ", years.toString());
        // The first page holds 13 rows in all.
        assertEquals(13, list.getCount());

        // A record row at the top: its year header stays pinned over it.
        list.setSelectionFromTop(1, -5);
        // setSelectionFromTop takes effect on layout, so the test waits until row 1 is the first
        // visible.
        settle(() -> list.getFirstVisiblePosition() == 1);
        Bitmap b = Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888);
        list.draw(new Canvas(b));
        // The pixel near the top left has the header background, showing a year header drawn over
        // the partly scrolled record row.
        assertEquals(f.getResources().getColor(R.color.home_back), b.getPixel(5, 2));

        // The footer text is the third child of the refresh layout.
        TextView footer = (TextView) ((ViewGroup) view(R.id.refresh_layout)).getChildAt(2);
        // Each scroll to the last row loads one more page: 13 becomes 24, then 27.
        for (int count : new int[]{24, 27}) {
            list.setSelection(list.getCount() - 1);
            settle(() -> list.getCount() == count);
        }
        list.setSelection(list.getCount() - 1);
        // A further scroll past the end gets no more rows, only the footer text, and the count
        // stays 27.
        settle(() -> footer.getText().toString().equals("No more records"));
        assertEquals(27, list.getCount());
    }

    @Test
    public void aDayWithoutRecordsShowsTheEmptyState() {
        // asList() is a view of the array, so this deletes every record of user 1 from the server
        // data.
        server.data().getAsJsonArray("records").asList().removeIf(r -> r.getAsJsonObject().get("userId").getAsInt() == 1);
        openDataTab(1);
        assertEquals(View.VISIBLE, view(R.id.rlNoTask).getVisibility());
        assertEquals(View.GONE, view(R.id.refresh_layout).getVisibility());
        // Tapping today when user 1 has no records keeps the empty state and leaves the day panel
        // closed.
        tapDay(LocalDate.now());
        assertEquals(View.VISIBLE, view(R.id.rlNoTask).getVisibility());
        assertEquals(View.GONE, view(R.id.linear_single).getVisibility());
    }

    @Test
    public void choosingADayWithoutRecordsKeepsTheShownDayUsable() {
        LocalDate today = LocalDate.now();
        record(3).addProperty("sportDate", today.toString());
        openDataTab(1);
        settle(() -> {
            // Retried until the day panel opens, since today's records may only arrive after the
            // first taps.
            tapDay(today);
            return view(R.id.linear_single).getVisibility() == View.VISIBLE;
        });
        // An empty day leaves the shown day as it was; its rows once lost their data behind the list's back.
        tapDay(today.getDayOfMonth() > 1 ? today.minusDays(1) : today.plusDays(1));
        ListView day = (ListView) view(R.id.lv_single);
        assertEquals(View.VISIBLE, view(R.id.linear_single).getVisibility());
        // Clicking the first row must still open the detail of record 3, passed as the id in the
        // data bundle.
        day.performItemClick(day.getChildAt(0), 0, 0);
        Intent detail = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(PeopleDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3, detail.getBundleExtra("data").getInt("id"));
    }

    @Test
    public void offlineWithNothingSavedDaysCanBeChosenAndAMonthLoadsWhenOnline() {
        LocalDate past = LocalDate.now().minusMonths(2);
        record(2).addProperty("sportDate", past.toString());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Removes the active network so the fragment starts offline; the saved info is put back
        // later.
        shadowOf(cm).setActiveNetworkInfo(null);
        login(1);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.tab_sj).performClick();
        // Nothing loads offline, so this only idles the looper once instead of waiting for a list.
        settle(() -> true);
        f = (DataFragment) main.getSupportFragmentManager().findFragmentByTag("dataFragment");
        calendar = (ViewGroup) view(R.id.calendar);
        tapDay(LocalDate.now());
        assertEquals(View.VISIBLE, view(R.id.rlNoTask).getVisibility());
        assertEquals(View.GONE, view(R.id.linear_single).getVisibility());

        shadowOf(cm).setActiveNetworkInfo(online);
        // Once the network is back, the past day is tapped again until its single record arrives.
        settle(() -> {
            tapDay(past);
            return ((ListView) view(R.id.lv_single)).getCount() == 1;
        });
        assertEquals(2, ((SkiSportRecordsPo) ((ListView) view(R.id.lv_single)).getItemAtPosition(0)).getId());
    }
}
