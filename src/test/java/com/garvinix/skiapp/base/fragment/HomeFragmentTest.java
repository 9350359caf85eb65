/*
 * Checks the home tab against the back-end for logged-in users: the figures and gauge of the
 * latest session, the chart page loaded into its web view, and a reload when the page is pulled
 * down. It also covers the screen shown from saved data offline, the weather popup for a saved
 * place, the ranking question for a user who has not answered it, the map page opened for the
 * latest record, and a sport file left in the sports folder reaching the server through MyService.
 * text() reads a TextView, and gauge() reads the texts the gauge view draws onto a canvas.
 */
package com.garvinix.skiapp.base.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvinix.skiapp.AppTest;
import com.garvinix.skiapp.R;
import com.garvinix.skiapp.base.activity.MainTabActivity;
import com.garvinix.skiapp.common.data.DataModule;
import com.garvinix.skiapp.module.home.service.MyService;
import com.garvinix.skiapp.module.pub.activity.WebViewActivity;
import com.garvinix.skiapp.module.pub.util.FilePathUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

public class HomeFragmentTest extends AppTest {

    /**
     * Logs the user in first, then runs the main screen through create, start and resume.
     */
    private MainTabActivity open(int userId) {
        login(userId);
        return Robolectric.buildActivity(MainTabActivity.class).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts the score gauge draws: its score, then the board type. */
    private static String gauge(View root, int i) {
        // Without a native graphics mode the canvas records its draw calls, so a 1×1 bitmap is
        // enough and only the text events are read.
        Canvas c = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        root.findViewById(R.id.instrumentView).draw(c);
        // The i-th drawText call the gauge made, in drawing order.
        return shadowOf(c).getDrawnTextEvent(i).text;
    }

    /** A finger pulling the page down from its top. */
    private static void pullDown(View refresh) {
        // x stays at 100 while y goes from 100 to 300 and then 1500, a long drag down, and the
        // finger is then lifted.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 300},
                {MotionEvent.ACTION_MOVE, 1500}, {MotionEvent.ACTION_UP, 1500}}) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
        }
    }

    @Test
    public void showsTheLatestSessionAndReloadsOnPull() {
        View v = open(1).getWindow().getDecorView();
        // Waits until both the figure fields and the gauge show the latest record.
        settle(() -> text(v, R.id.tv_average).equals("8") && gauge(v, 0).equals("880"));
        assertEquals("26.0", text(v, R.id.tv_angle));
        assertEquals("58.6", text(v, R.id.tv_fast));
        assertEquals("1h50m", text(v, R.id.tv_hua_time));
        assertEquals("10.4 km", text(v, R.id.tv_distance) + " " + text(v, R.id.tv_kind));
        assertEquals("19.4°", text(v, R.id.tv_degree));
        assertEquals("Niseko", text(v, R.id.title_center_txt));
        assertEquals("Skis", gauge(v, 1));
        // The chart page is passed as HTML to loadDataWithBaseURL, and the checks look for data
        // points inside it.
        String html = shadowOf((WebView) v.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("{\"x\":400,\"y\":1160,\"label\":\"旋转80°\"}"));
        assertTrue(html.contains("{\"name\":\"Edging\",\"valueText\":\"66.0%\""));
        assertTrue(html.contains("{\"name\":\"Switch riding\",\"valueText\":\"75.0%\""));

        // A copy of the fourth record with a later date, trip 12 and score 930, so only a fresh
        // fetch can show "12" and "930".
        JsonObject newer = server.data().getAsJsonArray("records").get(3).deepCopy().getAsJsonObject();
        newer.addProperty("id", 10);
        newer.addProperty("sportDate", "2025-03-01");
        newer.addProperty("sportTotalTrip", 12);
        newer.addProperty("sportTotalScore", 930);
        server.data().getAsJsonArray("records").add(newer);
        pullDown(v.findViewById(R.id.refresh_layout));
        settle(() -> text(v, R.id.tv_average).equals("12") && gauge(v, 0).equals("930"));
    }

    @Test
    public void offlineTheSavedSessionShows() {
        View first = open(1).getWindow().getDecorView();
        settle(() -> text(first, R.id.tv_average).equals("8"));
        // The first visit happens online; then the server is stopped and the network removed, so
        // the second screen can only use what was saved.
        server.stop();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        // A new main screen, which builds the home tab from scratch with no server and no network.
        View v = Robolectric.buildActivity(MainTabActivity.class).setup().get().getWindow().getDecorView();
        settle(() -> gauge(v, 0).equals("880"));
        assertEquals("8", text(v, R.id.tv_average));
        assertEquals("26.0", text(v, R.id.tv_angle));
        assertEquals("Niseko", text(v, R.id.title_center_txt));
    }

    @Test
    public void weatherButtonShowsTheWeatherOfTheSavedPlace() {
        // Saves the place before the screen opens, so the weather button uses it.
        DataModule.getInstance().saveLocation("Chongli", 40.9, 115.5);
        View v = open(1).getWindow().getDecorView();
        settle(() -> {
            // Retried inside the wait because the weather reply arrives later; each attempt reads
            // the newest popup.
            v.findViewById(R.id.btn_left_left).performClick();
            return text(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.tv_weather).endsWith("Light snow");
        });
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        assertEquals("Temperature: -15~-6℃", text(pop.getContentView(), R.id.tv_temperature));
    }

    @Test
    public void userWhoHasNotChosenIsAskedAboutTheRanking() {
        // User 3 has not chosen yet about the ranking, so opening the home tab brings up the
        // question dialog.
        open(3);
        settle(() -> ShadowDialog.getLatestDialog() != null);
        Dialog asked = ShadowDialog.getLatestDialog();
        // The first button accepts; the server's third user and the saved login user both end with
        // partakeRanking 1.
        asked.findViewById(R.id.prompt_button1).performClick();
        settle(() -> ShadowToast.getLatestToast() != null);
        assertEquals(1, server.data().getAsJsonArray("users").get(2).getAsJsonObject().get("partakeRanking").getAsInt());
        assertEquals(1, (int) DataModule.getInstance().getLoginUserInfo().getPartakeRanking());
        assertEquals("You take part in the ranking", ShadowToast.getTextOfLatestToast());
        // Only one dialog was shown, so accepting does not open the question again.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void scoreMapOpensTheLatestRecordsMapPage() {
        MainTabActivity a = open(1);
        View v = a.getWindow().getDecorView();
        settle(() -> text(v, R.id.tv_average).equals("8"));
        v.findViewById(R.id.tv_map).performClick();
        // The map button starts the web view screen; it is built here with that same intent to
        // read what it loads.
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        // The loaded address must carry user 1 and record 4.
        assertTrue(url, url.startsWith("http://portal.example:8080/portal/views/template/index.html?userId=1&recordId=4&"));
    }

    @Test
    public void sportFilesLeftOnThePhoneReachTheServer() throws Exception {
        login(1);
        // The file is placed in the sports folder before the main screen starts, and the screen's
        // start-up then starts MyService.
        Files.write(new File(FilePathUtil.getSportsPath(), "20250301093000.txt").toPath(), "run 1\n".getBytes(StandardCharsets.UTF_8));
        MainTabActivity a = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        Intent service = shadowOf(a).getNextStartedService();
        assertEquals(MyService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records started services, so the service is created and given its start
        // command by hand.
        Robolectric.buildService(MyService.class, service).create().startCommand(0, 1);
        settle(() -> server.data().getAsJsonObject("files").has("20250301093000..txt"));
        JsonObject f = server.data().getAsJsonObject("files").getAsJsonObject("20250301093000..txt");
        // The server keeps the upload as type 2 for user 1, with the file's bytes stored in
        // Base64.
        assertEquals(2, f.get("type").getAsInt());
        assertEquals(1, f.get("userId").getAsInt());
        assertEquals("run 1\n", new String(Base64.getDecoder().decode(f.get("data").getAsString()), StandardCharsets.UTF_8));
    }
}
