/*
 * Tests the feedback screen against the stub server. A non-empty text is stored with the user's
 * id, platform and version, and the screen closes with a toast. An empty text shows a prompt,
 * sends nothing and leaves the screen open. A stopped server gives the network error text and the
 * screen stays open. open() logs in as user 1, types the text and taps submit, so each test only
 * waits for its condition and checks.
 */
package com.garvinix.skiapp.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.garvinix.skiapp.AppTest;
import com.garvinix.skiapp.R;
import com.garvinix.skiapp.module.mine.activity.FeedBackActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FeedBackActivityTest extends AppTest {

    private FeedBackActivity open(String text) {
        login(1);
        FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_data)).setText(text);
        a.findViewById(R.id.btn_up).performClick();
        return a;
    }

    @Test
    public void sendsFeedbackThatTheServerKeeps() {
        FeedBackActivity a = open("The lift queue view is great");
        settle(a::isFinishing);
        // Only the first feedback entry is read, which relies on the store starting empty; the
        // empty-text test shows this by asserting a size of 0.
        JsonObject kept = server.data().getAsJsonArray("feedback").get(0).getAsJsonObject();
        assertEquals("The lift queue view is great", kept.get("content").getAsString());
        assertEquals(1, kept.get("userId").getAsInt());
        assertEquals("Android", kept.get("platform").getAsString());
        assertEquals("1.0", kept.get("version").getAsString());
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
    }

    @Test
    public void emptyTextIsNotSent() {
        FeedBackActivity a = open("");
        settle(() -> ShadowToast.getLatestToast() != null);
        assertEquals(a.getString(R.string.feed_remark), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.data().getAsJsonArray("feedback").size());
        assertFalse(a.isFinishing());
    }

    @Test
    public void serverDownShowsTheNetworkFailureText() {
        // Stopping the server before the screen opens makes the submit fail at the network level
        // rather than get an error reply.
        server.stop();
        FeedBackActivity a = open("hello");
        settle(() -> ShadowToast.getLatestToast() != null);
        assertEquals(a.getString(R.string.reterror_network_java_net_error), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }
}
