/*
 * Exercises the profile screen the way the app reaches it: the main tabs, then the mine tab and
 * its info icon, then the profile built from that very intent. The fields keep the tabs activity,
 * that intent and the profile's controller, so tests can hand a result back to the tabs or
 * recreate the profile. The tests cover the shown name, sex and contact. Edits are saved to the
 * stub server and the cached login user with result code 103. An empty name is refused. The avatar
 * goes from album or camera through a crop app to an upload.
 */
package com.garvinix.skiapp.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvinix.skiapp.AppTest;
import com.garvinix.skiapp.R;
import com.garvinix.skiapp.base.activity.MainTabActivity;
import com.garvinix.skiapp.common.data.DataModule;
import com.garvinix.skiapp.module.mine.activity.MineInfoActivity;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;

public class MineInfoActivityTest extends AppTest {
    /**
     * Filled by open(): tabs and toInfo let a test deliver the profile's result back, and info
     * lets it recreate the profile while the camera is in front.
     */
    private MainTabActivity tabs;
    private Intent toInfo;
    private ActivityController<MineInfoActivity> info;

    /** Opens the main tabs, the mine tab, then the profile from its info icon. */
    private MineInfoActivity open(int userId) {
        login(userId);
        tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        tabs.findViewById(R.id.tab_wd).performClick();
        shadowOf(tabs.getMainLooper()).idle();
        tabs.getSupportFragmentManager().findFragmentByTag("mineFragment").getView().findViewById(R.id.image_info).performClick();
        // The info icon starts the profile for a result, so its intent comes from the for-result
        // queue and is kept for receiveResult later.
        toInfo = shadowOf(tabs).getNextStartedActivityForResult().intent;
        info = Robolectric.buildActivity(MineInfoActivity.class, toInfo).setup();
        return info.get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Indexes the server's users array by id - 1, so user 3 is element 2; this relies on the seed
     * listing users by id from 1.
     */
    private JsonObject serverUser(int id) {
        return server.data().getAsJsonArray("users").get(id - 1).getAsJsonObject();
    }

    @Test
    public void showsNameSexAndContact() {
        MineInfoActivity a = open(3);
        assertEquals("Chen Wei", text(a, R.id.mine_name_detail));
        assertEquals("Male", text(a, R.id.mine_sex_detail));
        assertEquals("13800000003", text(a, R.id.mine_phone_detail));
        // With nothing edited, the save button is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.btn_right).getVisibility());
    }

    @Test
    public void changedNameAndSexAreSaved() {
        MineInfoActivity a = open(1);
        ((EditText) a.findViewById(R.id.mine_name_detail)).setText("Aki T.");
        a.findViewById(R.id.rel_sex).performClick();
        // The sex picker is a popup window rather than a dialog, so it is found as the
        // application's latest popup; item 0 gives Male.
        ListView sexes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.single_lv);
        sexes.performItemClick(null, 0, 0);
        assertEquals("Male", text(a, R.id.mine_sex_detail));
        a.findViewById(R.id.btn_right).performClick();
        settle(a::isFinishing);
        // Saving must set result 103, update the server record and refresh the cached login user,
        // all checked below.
        assertEquals(103, shadowOf(a).getResultCode());
        assertEquals("Aki T.", serverUser(1).get("userName").getAsString());
        assertEquals(1, serverUser(1).get("userSex").getAsInt());
        assertEquals("Aki T.", DataModule.getInstance().getLoginUserInfo().getUserNickname());

        // Delivering 103 with the kept intent and no data is enough for the mine fragment to show
        // the new name.
        shadowOf(tabs).receiveResult(toInfo, 103, null);
        View mine = tabs.getSupportFragmentManager().findFragmentByTag("mineFragment").getView();
        assertEquals("Aki T.", ((TextView) mine.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void emptyNameIsRefused() {
        MineInfoActivity a = open(1);
        ((EditText) a.findViewById(R.id.mine_name_detail)).setText("");
        a.findViewById(R.id.btn_right).performClick();
        assertEquals(a.getString(R.string.regist_name), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // The server still holds user 1's seeded name, so no update reached it.
        assertEquals("Aki Tanaka", serverUser(1).get("userName").getAsString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start command draws
    public void albumPhotoBecomesTheAvatar() throws Exception {
        MineInfoActivity a = open(3);
        a.findViewById(R.id.rel_photo).performClick();
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.prompt_list);
        choices.performItemClick(null, 0, 0);

        // The gallery answers with the picked image, then the crop app, another app, writes through the URI it is granted.
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The crop request must read the picked image and write to a URI under the app's own
        // provider authority. That URI is repeated in ClipData with the write-grant flag, because
        // another app can write only through a granted URI.
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(picked, crop.intent.getData());
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.garvinix.provider", out.getAuthority());
        assertEquals(out, crop.intent.getClipData().getItemAt(0).getUri());
        assertTrue((crop.intent.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        // The test plays the crop app: it writes a 400 by 400 JPEG through the resolver to the
        // granted URI, then reports success.
        try (OutputStream o = a.getContentResolver().openOutputStream(out)) {
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        // The upload runs in the background, so the test waits until the server's user 3 gains
        // userImg.
        settle(() -> serverUser(3).has("userImg"));
        String stored = serverUser(3).get("userImg").getAsString();
        // userImg is a path under /files/, and the rest of it keys the server's files map; for
        // example, /files/ab.jpg gives ab.jpg.
        JsonObject file = server.data().getAsJsonObject("files").getAsJsonObject(stored.substring("/files/".length()));
        assertEquals(1, file.get("type").getAsInt());
        assertEquals(3, file.get("userId").getAsInt());
        // A rounded drawable shows that the image loader has actually displayed the new avatar,
        // not just that a request was made.
        settle(() -> ((ImageView) a.findViewById(R.id.img_photo)).getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
        // The cached user holds the server base URL followed by the stored path.
        assertEquals(server.baseUrl() + stored, DataModule.getInstance().getLoginUserInfo().getUserImg());
        assertEquals(103, shadowOf(a).getResultCode());
        assertTrue(stored.endsWith(".jpg"));
    }

    @Test
    public void cameraPhotoReachesTheCropAfterTheProfileIsRecreated() {
        // Granting the camera permission up front keeps the second choice from stopping at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MineInfoActivity a = open(3);
        a.findViewById(R.id.rel_photo).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.prompt_list)).performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

        // The system recreates the profile while the camera is in front, then hands the new one the result.
        MineInfoActivity b = info.recreate().get();
        // The result arrives with null data, so the crop can get the camera's output URI only if
        // the profile kept it across recreation.
        shadowOf(b).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        assertEquals(photo, shadowOf(b).getNextStartedActivityForResult().intent.getData());
    }
}
