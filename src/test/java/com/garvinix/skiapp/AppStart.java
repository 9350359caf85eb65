/*
 * Starts the back-end, upload server and box on fixed local ports, optionally seeds a logged-in
 * user, then plays the Android system's part by hand. The stack of Screen entries and the resumed
 * pointer are shared state: follow() is called on every settle() tick, turns each recorded start
 * request into a new Screen, tears down finishing ones and hands back their results, and resumes
 * whichever screen is last on the stack. Once the resumed screen has stayed the same and idle long
 * enough, start() prints that screen and renders its decor view to a PNG.
 */
package com.garvinix.skiapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvinix.skiapp.common.bean.UsersPo;
import com.garvinix.skiapp.common.data.DataModule;
import com.garvinix.skiapp.module.login.util.LoginDataUtil;
import com.garvinix.skiapp.stub.box.SkiBox;
import com.garvinix.skiapp.stub.server.BackendServer;
import com.garvinix.skiapp.stub.server.UploadServer;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The start command (not a test): {@code mvn test -Dtest=AppStart [-Dstart.user=1]}. Starts the back-end, upload
 * server and box stand-ins on this machine, launches the manifest's LAUNCHER activity as a phone would, runs the
 * app until it settles, prints the screen reached and its visible texts and saves target/screen.png. With
 * -Dstart.user=ID that seeded user is saved as logged in; without it a first run shows the intro.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /** An open screen: its activity, and who started it for which result. */
    private static class Screen {
        /**
         * Drives this activity's lifecycle; it is built unstarted, and follow() runs setup() on it
         * the first time it comes to the top.
         */
        ActivityController<? extends Activity> c;
        /**
         * The screen whose activity asked for this one; a result goes back to it only while it is
         * still on the stack.
         */
        Screen from;
        /**
         * The start request as the shadow recorded it; a requestCode below zero is treated as a
         * plain start that expects no result.
         */
        ShadowActivity.IntentForResult request;
        /**
         * Set once setup() has run, so coming back to this screen later resumes it instead of
         * creating it a second time.
         */
        boolean created;
    }

    /**
     * Open screens in the order they were started; the last entry is the one follow() keeps
     * resumed.
     */
    private final List<Screen> stack = new ArrayList<>();
    /**
     * Null until follow() resumes a screen, and again after the resumed screen finishes; settle()
     * compares it with what it last saw to spot a screen change.
     */
    private Screen resumed;

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(18080, new File("target/server-data.json"));
        UploadServer upload = UploadServer.start(18081);
        SkiBox box = SkiBox.install(SkiBox.SERIAL, new HashMap<>());
        String user = System.getProperty("start.user");
        // The id is compared as text, so the property must match the JSON id exactly, e.g.
        // -Dstart.user=1 for id 1.
        if (user != null) {
            for (JsonElement u : server.data().getAsJsonArray("users"))
                if (u.getAsJsonObject().get("id").getAsString().equals(user))
                    DataModule.getInstance().saveLoginedUserInfo(new Gson().fromJson(u, UsersPo.class));
            DataModule.getInstance().setLoginStatus(true);
            LoginDataUtil.getInstance().saveIsStarted();
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Screen first = new Screen();
        // Only built here; the first settle() tick's follow() sees it as the new top and runs
        // setup() on it.
        first.c = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        stack.add(first);
        Activity a = settle();
        print(a);
        // The decor view already has its laid-out size; the NATIVE graphics mode on the class
        // makes the draw produce real pixels for the PNG.
        View root = a.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream o = new FileOutputStream("target/screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("Screenshot: target/screen.png");
        // Shut down in the reverse order of starting.
        box.close();
        upload.stop();
        server.stop();
    }

    /** Runs the main looper as time passes until the resumed screen has stayed the same and idle for 3 s (at most 30 s). */
    private Activity settle() throws Exception {
        // end is a fixed 30 s cap, while quiet moves forward whenever something changes.
        long end = System.currentTimeMillis() + 30000, quiet = System.currentTimeMillis();
        Screen shown = null;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quiet < 3000) {
            // Advances the paused main looper by 50 ms of its clock and runs what falls due; the
            // real sleep gives reply threads time to post their work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            follow();
            // Any change of screen or pending looper work restarts the quiet timer, so the loop
            // ends only after 3 s with neither, or at the 30 s cap.
            if (resumed != shown || !shadowOf(Looper.getMainLooper()).isIdle()) {
                shown = resumed;
                quiet = System.currentTimeMillis();
            }
        }
        return shown.c.get();
    }

    /** The system's part: opens the app's screens that are started, closes finished ones and hands back their results. */
    private void follow() throws Exception {
        // Iterates over a copy because new screens are appended during the pass; screens added
        // here are only scanned on the next tick.
        for (Screen s : new ArrayList<>(stack)) {
            ShadowActivity.IntentForResult i;
            // Drains every start the activity recorded since the last tick, including plain
            // starts, which the request code later tells apart.
            while ((i = shadowOf(s.c.get()).getNextStartedActivityForResult()) != null) {
                if (i.intent.getComponent() == null) continue; // the system's own screens (permission requests)
                Screen n = new Screen();
                // Passing the intent makes it what the new activity's getIntent() returns.
                n.c = Robolectric.buildActivity(Class.forName(i.intent.getComponent().getClassName()).asSubclass(Activity.class), i.intent);
                n.from = s;
                n.request = i;
                stack.add(n);
            }
        }
        // Finished screens are removed before the top is chosen, so a finished top gives way to
        // the screen below it on the same tick.
        for (Screen s : new ArrayList<>(stack)) {
            if (!s.c.get().isFinishing()) continue;
            stack.remove(s);
            if (s == resumed) {
                // Only the resumed screen still needs pausing and stopping; the others were
                // stopped when they were left.
                s.c.pause().stop();
                resumed = null;
            }
            s.c.destroy();
            // Example: if a caller and the screen it started both finish on the same tick, the
            // caller is earlier on the stack and is removed first, so no result is delivered to
            // it.
            if (s.request != null && s.request.requestCode >= 0 && stack.contains(s.from))
                shadowOf(s.from.c.get()).receiveResult(s.request.intent, shadowOf(s.c.get()).getResultCode(), shadowOf(s.c.get()).getResultIntent());
        }
        Screen top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        // The stopped screen that was on top before is stopped first, so at most one screen is
        // resumed at a time.
        if (top != resumed && top != null) {
            if (resumed != null) resumed.c.pause().stop();
            if (top.created) top.c.resume();
            else top.c.setup();
            top.created = true;
            resumed = top;
        }
    }

    /**
     * Lists the activity's visible texts, followed by those of the most recent dialog while it is
     * still showing.
     */
    private static void print(Activity a) {
        System.out.println("Screen: " + a.getClass().getName());
        List<String> texts = new ArrayList<>();
        texts(a.getWindow().getDecorView(), texts);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) texts(d.getWindow().getDecorView(), texts);
        for (String t : texts) System.out.println("  " + t);
    }

    private static void texts(View v, List<String> out) {
        // A hidden view, or one with no part on screen, is skipped together with all its children.
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // An empty field falls back to its hint, so blank inputs still print their prompt.
            CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (s != null && s.length() > 0) out.add(s.toString());
        }
        // Walks depth-first in child order, so texts print roughly in the order they are laid out.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }
}
