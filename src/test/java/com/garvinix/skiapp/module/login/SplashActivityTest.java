/*
 * Robolectric tests for SplashActivity's choices: the intro on first run, login or the main tabs,
 * going on while offline, and the update dialog with its download. updateDialog sets a newer
 * versionCode and isMust in the test server's data before starting the splash, then waits for its
 * dialog. failedDownload points the version at a file the server lacks and returns the dialog that
 * follows the failed download. next skips the system permission requests the splash starts and
 * returns the first other screen, so checks see only real navigation.
 */
package com.garvinix.skiapp.module.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.garvinix.skiapp.AppTest;
import com.garvinix.skiapp.R;
import com.garvinix.skiapp.base.activity.MainTabActivity;
import com.garvinix.skiapp.module.login.activity.LoginActivity;
import com.garvinix.skiapp.module.login.activity.SplashActivity;
import com.garvinix.skiapp.module.login.activity.SplashViewPageActivity;
import com.garvinix.skiapp.module.login.util.LoginDataUtil;
import com.garvinix.skiapp.module.pub.util.FilePathUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

public class SplashActivityTest extends AppTest {
    /**
     * The action of the system's permission-request intent, which next discards.
     */
    private static final String PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    private SplashActivity splash;

    private SplashActivity start() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** Waits for the next screen the splash opens (not the system's permission request) and returns its intent. */
    static ShadowActivity.IntentForResult next(android.app.Activity a) {
        // When the next started intent is a permission request, it is taken and the wait goes on.
        // Any other intent ends the wait without being taken, and the line below then takes it.
        settle(() -> {
            ShadowActivity.IntentForResult i = shadowOf(a).peekNextStartedActivityForResult();
            if (i == null || !PERMISSIONS.equals(i.intent.getAction())) return i != null;
            shadowOf(a).getNextStartedActivityForResult();
            return false;
        });
        return shadowOf(a).getNextStartedActivityForResult();
    }

    private Dialog updateDialog(int isMust) {
        // Version 2 on the server makes the splash show the update dialog; isMust 1 marks the
        // update as forced.
        server.data().getAsJsonObject("version").addProperty("versionCode", 2);
        server.data().getAsJsonObject("version").addProperty("isMust", isMust);
        splash = start();
        settle(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Taps "update now" while the server lacks the file, and returns the download-failed dialog. */
    private Dialog failedDownload(int isMust) {
        // "gone.apk" is not among the server's files, so the download fails.
        server.data().getAsJsonObject("version").addProperty("file", "gone.apk");
        Dialog update = updateDialog(isMust);
        update.findViewById(R.id.prompt_button1).performClick();
        // The failure dialog is a dialog other than the update one that has a second button.
        settle(() -> ShadowDialog.getLatestDialog() != update && ShadowDialog.getLatestDialog().findViewById(R.id.prompt_button2) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void firstRunOpensTheIntro() {
        ShadowActivity.IntentForResult i = next(start());
        assertEquals(SplashViewPageActivity.class.getName(), i.intent.getComponent().getClassName());
        // The intro is started for a result with request code 100.
        assertEquals(100, i.requestCode);
    }

    @Test
    public void nobodySavedOpensLogin() {
        // Marks the intro as seen, so the splash goes to login when no user is saved.
        LoginDataUtil.getInstance().saveIsStarted();
        SplashActivity a = start();
        assertEquals(LoginActivity.class.getName(), next(a).intent.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void savedUserOpensTheMainTabs() {
        LoginDataUtil.getInstance().saveIsStarted();
        login(1);
        assertEquals(MainTabActivity.class.getName(), next(start()).intent.getComponent().getClassName());
    }

    @Test
    public void offlineGoesStraightOn() {
        // With the server stopped and no active network, the splash must still go to the main
        // tabs.
        server.stop();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        login(1);
        SplashActivity a = start();
        assertEquals(MainTabActivity.class.getName(), next(a).intent.getComponent().getClassName());
        settle(a::isFinishing);
    }

    @Test
    public void newerVersionShowsItsDescriptionAndNextTimeGoesOn() {
        Dialog d = updateDialog(0);
        assertEquals("Bug fixes and a faster ranking page.", ((TextView) d.findViewById(R.id.prompt_message)).getText().toString());
        d.findViewById(R.id.prompt_button2).performClick();
        // Button2 postpones the update, and the splash carries on to the intro, because this run
        // counts as a first run.
        assertEquals(SplashViewPageActivity.class.getName(), next(splash).intent.getComponent().getClassName());
    }

    @Test
    public void forcedUpdateHasNoCancel() {
        Dialog d = updateDialog(1);
        assertEquals(View.GONE, d.findViewById(R.id.prompt_button2).getVisibility());
        assertFalse(shadowOf(d).isCancelable());
    }

    @Test
    public void updateNowDownloadsTheFileAndOpensTheInstaller() throws Exception {
        Dialog d = updateDialog(0);
        d.findViewById(R.id.prompt_button1).performClick();
        Intent install = next(splash).intent;
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The server's copy is stored as Base64; its decoded bytes must equal update.apk in the
        // download folder.
        byte[] served = Base64.getDecoder().decode(server.data().getAsJsonObject("files").getAsJsonObject("skiapp.apk").get("data").getAsString());
        assertArrayEquals(served, Files.readAllBytes(new File(FilePathUtil.getDownloadPath(), "update.apk").toPath()));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void failedForcedUpdateExitsAndFailedOptionalUpdateCancelGoesOn() {
        failedDownload(1).findViewById(R.id.prompt_button2).performClick();
        assertTrue(splash.isFinishing());

        // The second call starts a new splash and replaces the splash field. The optional case's
        // cancel goes on to the intro instead of exiting.
        failedDownload(0).findViewById(R.id.prompt_button2).performClick();
        assertEquals(SplashViewPageActivity.class.getName(), next(splash).intent.getComponent().getClassName());
    }

    @Test
    public void locationUpdatesStopWhenTheSplashGoesOn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
        // Setup with the fine location permission granted registers one GPS request. After destroy
        // none is left.
        assertEquals(1, shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).size());
        next(c.get());
        c.pause().stop().destroy();
        assertTrue(shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }
}
