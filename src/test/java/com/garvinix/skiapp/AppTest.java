package com.garvinix.skiapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.garvinix.skiapp.base.application.MyApplication;
import com.garvinix.skiapp.common.bean.UsersPo;
import com.garvinix.skiapp.common.data.DataModule;
import com.garvinix.skiapp.stub.server.BackendServer;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Base of the app's tests: the back-end stand-in on a fresh copy of its data, and helpers to log in and settle. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        MyApplication.getActivityList().clear();
        // FileProvider caches its roots statically, but each test has storage folders of its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        DataModule.getInstance().saveLoginedUserInfo(null);
        server = BackendServer.start(18080, new File(tmp.getRoot(), "server-data.json"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Saves the server's user as the logged-in user, as LoginActivity does. */
    protected UsersPo login(int userId) {
        for (JsonElement u : server.data().getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("id").getAsInt() == userId) {
                UsersPo user = new Gson().fromJson(u, UsersPo.class);
                DataModule.getInstance().saveLoginedUserInfo(user);
                DataModule.getInstance().setLoginStatus(true);
                return user;
            }
        }
        throw new AssertionError("no user " + userId);
    }

    /** Runs the main looper as time passes until done holds (network replies come from other threads). */
    protected static void settle(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("the app did not get there");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
