/*
 * Tests the device screen, opened from the about screen, against a SkiBox that holds the given log
 * files. opened grants the LE feature, location and storage permissions, turns the adapter on,
 * installs the box and logs in user 1. It then taps the about image five times and builds
 * DeviceActivity from the intent that is started. connected then searches, picks the single device
 * found and waits for the connected text. The tests cover syncing files and uploading them to the
 * server's "files" object, live samples, a failed log upload, a lost link and a file that cannot
 * be saved.
 */
package com.garvinix.skiapp.module.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvinix.skiapp.AppTest;
import com.garvinix.skiapp.R;
import com.garvinix.skiapp.module.mine.activity.AboutActivity;
import com.garvinix.skiapp.module.pub.util.FilePathUtil;
import com.garvinix.skiapp.stub.box.SkiBox;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class DeviceActivityTest extends AppTest {
    /**
     * Set by each opened call, so a test that installs again replaces it; off() closes whichever
     * box is current.
     */
    private SkiBox box;

    @After
    public void off() {
        box.close();
    }

    /** Opens the device screen, finds the box holding the given files and connects. */
    private DeviceActivity connected(Map<String, byte[]> files) {
        DeviceActivity device = opened(files).get();
        device.findViewById(R.id.btn_sou).performClick();
        ListView list = device.findViewById(R.id.listview);
        settle(() -> list.getCount() == 1);
        shadowOf(list).performItemClick(0);
        TextView state = device.findViewById(R.id.tv_shuju);
        // The state text must reach the screen's connected text before any of the screen's box
        // buttons are used.
        settle(() -> state.getText().toString().equals("连接成功"));
        return device;
    }

    /** Opens the device screen as AboutActivity does, with the box holding the given files in range. */
    private ActivityController<DeviceActivity> opened(Map<String, byte[]> files) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        box = SkiBox.install(SkiBox.SERIAL, files);
        login(1);

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Five taps on the about image start the device screen; the intent is taken from the about
        // screen's started queue.
        for (int i = 0; i < 5; i++) about.findViewById(R.id.imageView).performClick();
        Intent intent = shadowOf(about).getNextStartedActivity();
        return Robolectric.buildActivity(DeviceActivity.class, intent).setup();
    }

    @Test
    public void beforeTheSearchItsButtonsDoNothingAndLeavingReleasesItsReceiver() {
        ActivityController<DeviceActivity> c = opened(Collections.emptyMap());
        TextView state = c.get().findViewById(R.id.tv_shuju);
        // The state text is kept so that the taps made before any search can be shown to change
        // nothing.
        String shown = state.getText().toString();
        c.get().findViewById(R.id.btn_shuju).performClick();
        c.get().findViewById(R.id.btn_delete).performClick();
        c.get().findViewById(R.id.btn_ss).performClick();
        settle(() -> true);
        assertEquals(shown, state.getText().toString());
        c.pause().stop().destroy();
        // After destroy, no receiver for ACTION_FOUND may remain registered with the application.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(BluetoothDevice.ACTION_FOUND)));
    }

    @Test
    public void syncsTheOlderBoxsFilesAndUploadsThem() {
        // LinkedHashMap keeps insertion order, so the older file is handed to the box first.
        Map<String, byte[]> files = new LinkedHashMap<>();
        files.put(SkiBox.fileName(1520168340L), new byte[]{1, 2, 3, 4, 5});
        files.put(SkiBox.fileName(1520170000L), new byte[]{6, 7, 8});
        DeviceActivity device = connected(files);
        TextView state = device.findViewById(R.id.tv_shuju);
        device.findViewById(R.id.btn_shuju).performClick();
        // The state text ends with the number of files synced, 2 here.
        settle(() -> state.getText().toString().endsWith("2"));
        ((EditText) device.findViewById(R.id.et_title)).setText("run");
        // Upload uses the typed title "run" with an index added, so the first file's entry is
        // titled "run0".
        device.findViewById(R.id.btn_bc).performClick();

        JsonObject held = server.data().getAsJsonObject("files");
        // The wait is on the second file's entry, the one expected to arrive last.
        settle(() -> held.has("20180304212640.txt"));
        JsonObject first = held.getAsJsonObject("20180304205900.txt");
        assertEquals(100, first.get("type").getAsInt());
        assertEquals("run0", first.get("title").getAsString());
        // The first file's data is checked against a fixed Base64 string, the second against the
        // JDK encoder's output for its bytes.
        assertEquals("AQIDBAU=", first.get("data").getAsString());
        assertEquals(Base64.getEncoder().encodeToString(new byte[]{6, 7, 8}),
                held.getAsJsonObject("20180304212640.txt").get("data").getAsString());
    }

    @Test
    public void liveDataShowsTheBoxsSamplesUntilStopped() {
        DeviceActivity device = connected(Collections.singletonMap(SkiBox.fileName(1520168340L), new byte[]{1, 2, 3, 4, 5}));
        device.findViewById(R.id.btn_ss).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TextView live = popup.findViewById(R.id.tv_text);
        // The first sample starts 01 02: pitch 0x0201 tenths of a degree.
        settle(() -> live.getText().toString().contains("pitch：51.3"));
        // The popup's close button stops the samples; the half-second wait lets updates already on
        // their way land before the text is read.
        popup.findViewById(R.id.btn_gb).performClick();
        long until = System.currentTimeMillis() + 500;
        settle(() -> System.currentTimeMillis() > until);
        String stopped = live.getText().toString();
        // A further second with no change shows that no more samples reach the text.
        long later = System.currentTimeMillis() + 1000;
        settle(() -> System.currentTimeMillis() > later);
        assertEquals(stopped, live.getText().toString());
    }

    @Test
    public void uploadingALogFileThatIsNotThereFails() {
        DeviceActivity device = connected(Collections.singletonMap(SkiBox.fileName(1520168340L), new byte[]{1, 2, 3, 4, 5}));
        device.findViewById(R.id.btn_lian).performClick();
        // The box holds a data file but no log file, so the log upload ends with the "Empty file"
        // toast.
        settle(() -> "Empty file".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aLinkLostBeforeTheBoxsServicesAreFoundLetsTheUserSearchAgain() {
        DeviceActivity device = connected(Collections.<String, byte[]>emptyMap());
        // Searched again, out of reach this time: the link fails (GATT error 133) before any service is found.
        box = SkiBox.install(SkiBox.SERIAL, Collections.emptyMap());
        // The failure is posted to the main looper rather than called at once, so it reaches the
        // screen after the connect call returns.
        shadowOf(box.getDevice()).setGattConnectionInterceptor(gatt -> new Handler(Looper.getMainLooper()).post(() ->
                shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED)));
        ListView list = device.findViewById(R.id.listview);
        device.findViewById(R.id.btn_sou).performClick();
        // The wait is for the list to hold exactly one device and for it to be the newly installed
        // box, not the one found before.
        settle(() -> list.getAdapter().getCount() == 1 && list.getAdapter().getItem(0).equals(box.getDevice()));
        shadowOf(list).performItemClick(0);
        // Idling delivers the failed connection callback before the next search starts.
        shadowOf(Looper.getMainLooper()).idle();
        // Back in reach: a new search connects, and the box answers.
        box = SkiBox.install(SkiBox.SERIAL, Collections.singletonMap(SkiBox.fileName(1520168340L), new byte[]{1}));
        device.findViewById(R.id.btn_sou).performClick();
        settle(() -> list.getAdapter().getCount() == 1 && list.getAdapter().getItem(0).equals(box.getDevice()));
        shadowOf(list).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        device.findViewById(R.id.btn_shuju).performClick();
        TextView state = device.findViewById(R.id.tv_shuju);
        // The state text shows the synced file's short name and the count 1, so the second link
        // reached the box's services.
        settle(() -> state.getText().toString().equals("180304205900 1"));
    }

    @Test
    public void aSyncedFileThatCannotBeSavedIsNeitherShownDoneNorUploaded() {
        DeviceActivity device = connected(Collections.singletonMap(SkiBox.fileName(1520168340L), new byte[]{1, 2, 3, 4, 5}));
        // A folder holds the synced file's name, so the phone cannot write the file.
        assertTrue(new File(FilePathUtil.getLogPath(), "20180304205900.txt").mkdirs());
        TextView state = device.findViewById(R.id.tv_shuju);
        device.findViewById(R.id.btn_shuju).performClick();
        // Syncing still counts the file, so the state text ends with 1.
        settle(() -> state.getText().toString().endsWith("1"));
        ((EditText) device.findViewById(R.id.et_title)).setText("run");
        device.findViewById(R.id.btn_bc).performClick();
        // A second passes after the upload tap, so a late upload would have time to reach the
        // server.
        long until = System.currentTimeMillis() + 1000;
        settle(() -> System.currentTimeMillis() > until);
        // The state text stays as it was after the sync, and the server has no entry for the file.
        assertEquals("180304205900 1", state.getText().toString());
        assertFalse(server.data().getAsJsonObject("files").has("20180304205900.txt"));
    }
}
