/*
 * Tests the settings screen as reached from the mine tab: the cache size label and clearing, the
 * update check against the stub server's version entry, the about and feedback rows, and a forced
 * update whose download fails. openSettings is static and package-visible, so other tests reuse
 * it; it expects a logged-in user, so each test logs in first. Tests that need an update edit the
 * server's version entry before the screen opens.
 */
package com.garvinix.skiapp.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.garvinix.skiapp.AppTest;
import com.garvinix.skiapp.R;
import com.garvinix.skiapp.base.activity.MainTabActivity;
import com.garvinix.skiapp.base.application.MyApplication;
import com.garvinix.skiapp.module.mine.activity.AboutActivity;
import com.garvinix.skiapp.module.mine.activity.FeedBackActivity;
import com.garvinix.skiapp.module.mine.activity.SettingActivity;
import com.garvinix.skiapp.module.pub.util.FilePathUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class SettingActivityTest extends AppTest {

    /** Opens the main tabs, the mine tab, then its settings row. */
    static SettingActivity openSettings() {
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        tabs.findViewById(R.id.tab_wd).performClick();
        shadowOf(tabs.getMainLooper()).idle();
        tabs.getSupportFragmentManager().findFragmentByTag("mineFragment").getView().findViewById(R.id.rel_mine_setting).performClick();
        // Settings is started for a result, so its intent comes from the for-result queue.
        return Robolectric.buildActivity(SettingActivity.class, shadowOf(tabs).getNextStartedActivityForResult().intent).setup().get();
    }

    private static String cacheLabel(SettingActivity a) {
        return ((TextView) a.findViewById(R.id.settings_tv_cache)).getText().toString();
    }

    @Test
    public void showsTheCacheSizeAndClearsTheCache() throws Exception {
        login(1);
        File cached = new File(FilePathUtil.getCachePath(), "tile.bin");
        // 3072 bytes / 1024 gives 3.0, shown as 3.0KB, so the label must count only this file in
        // the cache folder.
        Files.write(cached.toPath(), new byte[3072]);
        SettingActivity a = openSettings();
        assertEquals("3.0KB", cacheLabel(a));
        a.findViewById(R.id.rel_cache).performClick();
        // After clearing, the folder is empty and the label is blank rather than showing zero.
        assertEquals(0, new File(FilePathUtil.getCachePath()).listFiles().length);
        assertEquals("", cacheLabel(a));
        assertEquals(a.getString(R.string.mine_settings_cache_cleaned), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkUpdateOffersANewerVersion() {
        // Raising the server's versionCode to 2 is what makes the check offer an update.
        server.data().getAsJsonObject("version").addProperty("versionCode", 2);
        login(1);
        SettingActivity a = openSettings();
        a.findViewById(R.id.rel_version).performClick();
        settle(() -> ShadowDialog.getLatestDialog() != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.update_title), ((TextView) d.findViewById(R.id.prompt_title)).getText().toString());
        assertEquals("Bug fixes and a faster ranking page.", ((TextView) d.findViewById(R.id.prompt_message)).getText().toString());
    }

    @Test
    public void aboutAndFeedbackOpen() {
        login(1);
        SettingActivity a = openSettings();
        a.findViewById(R.id.rel_about).performClick();
        shadowOf(a.getMainLooper()).idle();
        assertEquals(AboutActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.rel_feed).performClick();
        shadowOf(a.getMainLooper()).idle();
        assertEquals(FeedBackActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedForcedUpdateExitsTheApp() {
        server.data().getAsJsonObject("version").addProperty("versionCode", 2);
        // isMust 1 makes the update mandatory, and the file name points the download at something
        // that makes it fail.
        server.data().getAsJsonObject("version").addProperty("isMust", 1);
        server.data().getAsJsonObject("version").addProperty("file", "gone.apk");
        login(1);
        SettingActivity a = openSettings();
        a.findViewById(R.id.rel_version).performClick();
        settle(() -> ShadowDialog.getLatestDialog() != null);
        Dialog update = ShadowDialog.getLatestDialog();
        update.findViewById(R.id.prompt_button1).performClick();
        // The wait needs a new dialog, not the update one, that has a second button: the failure
        // prompt offering to exit.
        settle(() -> ShadowDialog.getLatestDialog() != update && ShadowDialog.getLatestDialog().findViewById(R.id.prompt_button2) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_button2).performClick();
        // Exiting finishes every activity the application tracks; after openSettings there are two
        // of them.
        assertEquals(2, MyApplication.getActivityList().size());
        for (Activity open : MyApplication.getActivityList()) assertTrue(open.isFinishing());
    }
}
