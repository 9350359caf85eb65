/*
 * Robolectric tests for moving ski files: the box screen (BoxActivity), the transfer screen
 * (TransferActivity) that takes files from a bonded SkiBox and sends them on, and the upload
 * screen (UpdateActivity) that sends files already in the phone's sports folder. Setup prepares a
 * phone with Bluetooth LE and granted permissions, fills the box with three files, bonds it,
 * starts an UploadServer on port 18081 and logs in. Each test taps through the screens and
 * dialogs, then polls with settle or waitFor until a screen finishes or a time passes. It then
 * checks what the server holds, what the box still has and what is left in the sports folder.
 * Tests that stop and restart the server assign the new one to the upload field, so teardown stops
 * whichever server is current.
 */
package com.garvinix.skiapp.module.home.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.garvinix.skiapp.AppTest;
import com.garvinix.skiapp.R;
import com.garvinix.skiapp.common.util.DialogUtil;
import com.garvinix.skiapp.common.view.CircularRingPercentageView;
import com.garvinix.skiapp.module.home.bean.BoxBean;
import com.garvinix.skiapp.module.pub.util.FilePathUtil;
import com.garvinix.skiapp.stub.box.SkiBox;
import com.garvinix.skiapp.stub.server.UploadServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The ski files: box to phone to upload server (TransferActivity), and files left on the phone (UpdateActivity). */
public class SkiFilesTest extends AppTest {
    /**
     * The box's files by the name SkiBox.fileName gives them, kept in insertion order; the tests
     * compare uploads against these bytes.
     */
    private final Map<String, byte[]> boxFiles = new LinkedHashMap<>();
    private SkiBox box;
    private UploadServer upload;

    @Before
    public void phone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Turns the default Bluetooth adapter on, together with the LE feature set just above.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Three files of different sizes and seeds, so no two share their bytes and each can be
        // matched by content alone.
        boxFiles.put(SkiBox.fileName(1520168340L), content(3000, 1));
        boxFiles.put(SkiBox.fileName(1520170000L), content(500, 2));
        boxFiles.put(SkiBox.fileName(1520180000L), content(1200, 3));
        box = SkiBox.install(SkiBox.SERIAL, boxFiles).bond();
        upload = UploadServer.start(18081);
        login(1);
    }

    @After
    public void off() throws Exception {
        // Runs after every test, including tests that stopped and restarted the server.
        box.close();
        upload.stop();
    }

    @Test
    public void movesTheSkiFilesFromTheBoxToTheUploadServer() {
        ActivityController<BoxActivity> c = openBox();
        BoxActivity boxScreen = c.get();
        Button upButton = boxScreen.findViewById(R.id.btn_connect);
        Intent intent = tapUpload(boxScreen);
        // The box screen is paused and stopped, as when the transfer screen covers it, but it is
        // kept for the result check below.
        c.pause().stop();

        // The screen goes off and on again while the files come: each "file done" still counts once.
        TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class, intent).setup().pause().resume().get();
        CircularRingPercentageView ring = transfer.findViewById(R.id.circle_bar);
        List<Float> progress = new ArrayList<>();
        // ArrayList.add returns true, so the lambda records one ring reading on every poll and
        // then ends the wait once the transfer screen finishes. The list therefore always holds at
        // least one reading.
        waitFor(60, () -> progress.add(ring.getProgress()) && transfer.isFinishing());
        assertEquals(boxScreen.getString(R.string.box_update_success), ShadowToast.getTextOfLatestToast());
        assertRises(progress);
        Map<String, byte[]> held = upload.files();
        // Matching by equal count plus bytes does not depend on the names the server stores the
        // files under.
        assertEquals(boxFiles.size(), held.size());
        for (byte[] f : boxFiles.values()) {
            assertTrue(held.values().stream().anyMatch(h -> Arrays.equals(f, h)));
        }
        assertTrue(box.getFiles().isEmpty());
        assertFalse(box.isWifiOn());
        // After a full transfer, the phone's copies in the sports folder are gone too.
        assertEquals(0, new File(FilePathUtil.getSportsPath()).list().length);

        // Hands the transfer screen's result code back to the box screen, as the system would on
        // return. The restart then shows that the upload button is hidden afterwards.
        shadowOf(boxScreen).receiveResult(intent, shadowOf(transfer).getResultCode(), null);
        c.restart().resume();
        assertEquals(View.GONE, upButton.getVisibility());
    }

    @Test
    public void uploadsTheFilesLeftOnThePhoneFromWhereTheServerStopped() throws Exception {
        byte[] first = content(3000, 3), second = content(1500, 4), third = content(2100, 5);
        // Three leftover files on the phone, named by time with a .txt suffix.
        Files.write(new File(FilePathUtil.getSportsPath(), "20180304205900.txt").toPath(), first);
        Files.write(new File(FilePathUtil.getSportsPath(), "20180304212640.txt").toPath(), second);
        Files.write(new File(FilePathUtil.getSportsPath(), "20180305091500.txt").toPath(), third);
        // The server already holds the first 1000 bytes of the first file. The final check expects
        // all 3000 bytes, so the app must send only the rest.
        upload.preload("20180304205900.", Arrays.copyOf(first, 1000));
        BoxActivity boxScreen = openBox().get();
        settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The box screen offers the leftover files in a dialog; button1 accepts and opens the
        // upload screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_button1).performClick();

        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, next(boxScreen)).setup().get();
        CircularRingPercentageView ring = update.findViewById(R.id.circle_bar);
        List<Float> progress = new ArrayList<>();
        settle(() -> progress.add(ring.getProgress()) && update.isFinishing());
        assertEquals(update.getString(R.string.box_update_success), ShadowToast.getTextOfLatestToast());
        assertRises(progress);
        // The server keys a file by the phone's name with ".txt" cut down to the trailing dot.
        assertArrayEquals(first, upload.files().get("20180304205900."));
        assertArrayEquals(second, upload.files().get("20180304212640."));
        assertArrayEquals(third, upload.files().get("20180305091500."));
        assertEquals(0, new File(FilePathUtil.getSportsPath()).list().length);
    }

    @Test
    public void withTheUploadServerDownTheFilesStayAndItKeepsTrying() throws Exception {
        // The server is stopped before the upload screen opens, so every attempt in the next 7
        // seconds fails.
        upload.stop();
        byte[] data = content(800, 5);
        File left = new File(FilePathUtil.getSportsPath(), "20180304205900.txt");
        Files.write(left.toPath(), data);
        Bundle bundle = new Bundle();
        bundle.putSerializable("box", bound());
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class,
                new Intent().putExtra("data", bundle)).setup().get();
        long until = System.currentTimeMillis() + 7000;
        // A clock condition turns settle into a timed wait of about 7 seconds.
        settle(() -> System.currentTimeMillis() > until);
        assertTrue(left.exists());
        assertFalse(update.isFinishing());

        // A new server on the same port; the screen's own retries must find it without any further
        // tap.
        upload = UploadServer.start(18081);
        settle(update::isFinishing);
        assertArrayEquals(data, upload.files().get("20180304205900."));
        // The phone's copy is removed only once the upload has succeeded.
        assertFalse(left.exists());
    }

    @Test
    public void leavingWhileThePhoneWaitsForANetworkUploadsNothingLater() {
        ActivityController<BoxActivity> c = openBox();
        Intent intent = tapUpload(c.get());
        c.pause().stop();
        ActivityController<TransferActivity> t = Robolectric.buildActivity(TransferActivity.class, intent).setup();
        ConnectivityManager cm = (ConnectivityManager) t.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be restored later.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // The box deletes its files just before the phone starts waiting for a network.
        waitFor(60, () -> box.getFiles().isEmpty());
        t.pause().stop().destroy();
        // The network comes back a moment after the user has left.
        long back = System.currentTimeMillis() + 1000;
        settle(() -> System.currentTimeMillis() > back);
        shadowOf(cm).setActiveNetworkInfo(online);
        // Six seconds after the network returns, the destroyed screen must not have uploaded
        // anything. All three files must still be in the sports folder.
        long until = System.currentTimeMillis() + 6000;
        settle(() -> System.currentTimeMillis() > until);
        assertTrue(upload.files().isEmpty());
        assertEquals(boxFiles.size(), new File(FilePathUtil.getSportsPath()).list().length);
    }

    @Test
    public void leavingTheUploadScreenStopsItsRetries() throws Exception {
        upload.stop();
        File left = new File(FilePathUtil.getSportsPath(), "20180304205900.txt");
        Files.write(left.toPath(), content(800, 5));
        Bundle bundle = new Bundle();
        bundle.putSerializable("box", bound());
        ActivityController<UpdateActivity> c = Robolectric.buildActivity(UpdateActivity.class,
                new Intent().putExtra("data", bundle)).setup();
        // Lets the screen fail at least once against the stopped server before it is destroyed.
        long retrying = System.currentTimeMillis() + 2000;
        settle(() -> System.currentTimeMillis() > retrying);
        c.pause().stop().destroy();
        upload = UploadServer.start(18081);
        long until = System.currentTimeMillis() + 6000;
        settle(() -> System.currentTimeMillis() > until);
        // The file is still there and the restarted server got nothing, so no retry outlived the
        // screen.
        assertTrue(left.exists());
        assertTrue(upload.files().isEmpty());
    }

    @Test
    public void aFileMovedAgainReplacesItsCopyLeftOnThePhone() throws Exception {
        // The phone names a box file by its time in the phone's zone; an earlier move left part of the first one.
        String name = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(1520168340000L));
        byte[] box1 = boxFiles.get(SkiBox.fileName(1520168340L));
        // A partial copy, the first 700 of 3000 bytes, under the name the phone would give that
        // box file.
        Files.write(new File(FilePathUtil.getSportsPath(), name + ".txt").toPath(), Arrays.copyOf(box1, 700));
        ActivityController<BoxActivity> c = openBox();
        BoxActivity boxScreen = c.get();
        settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Button2 turns down the leftover-files dialog, so the partial copy is dealt with only
        // through the new transfer.
        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_button2).performClick();
        Intent intent = tapUpload(boxScreen);
        c.pause().stop();
        TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class, intent).setup().get();
        waitFor(60, transfer::isFinishing);
        // The server ends up with the whole box file, not the 700-byte copy.
        assertArrayEquals(box1, upload.files().get(name + "."));
    }

    @Test
    public void whenTheUploadServerHangsUpTheAppConnectsAgainAndUploads() throws Exception {
        upload.stop();
        byte[] data = content(800, 6);
        Files.write(new File(FilePathUtil.getSportsPath(), "20180304205900.txt").toPath(), data);
        ServerSocket hangsUp = new ServerSocket();
        // bind throws IOException while the stopped server still holds the port, so settle retries
        // it until the port is free.
        settle(() -> {
            try {
                hangsUp.bind(new InetSocketAddress("127.0.0.1", 18081)); // once the stopped server has let go
                return true;
            } catch (IOException e) {
                return false;
            }
        });
        // Takes exactly one connection and reads 69 bytes. It then closes the listener, and
        // try-with-resources closes the connection, so the app's first connection is cut after it
        // has sent them.
        new Thread(() -> {
            try (Socket s = hangsUp.accept()) {
                new DataInputStream(s.getInputStream()).readFully(new byte[69]); // the app's registration
                hangsUp.close();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }).start();
        Bundle bundle = new Bundle();
        bundle.putSerializable("box", bound());
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class,
                new Intent().putExtra("data", bundle)).setup().get();
        // Waits until the listener has closed before a real server takes the port.
        settle(hangsUp::isClosed);
        upload = UploadServer.start(18081);
        settle(update::isFinishing);
        assertArrayEquals(data, upload.files().get("20180304205900."));
    }

    /** Taps the box screen's upload button and joins the box's hotspot; returns what starts the transfer screen. */
    private static Intent tapUpload(BoxActivity boxScreen) {
        Button upButton = boxScreen.findViewById(R.id.btn_connect);
        // The button is usable only once it is enabled and shows the box_data_updata text.
        settle(() -> upButton.isEnabled() && upButton.getText().toString().equals(boxScreen.getString(R.string.box_data_updata)));
        // Clears the shared dialog reference, so a dialog left from earlier cannot pass the wait
        // below.
        DialogUtil.mDialog = null;
        upButton.performClick();
        settle(() -> DialogUtil.mDialog != null && DialogUtil.mDialog.isShowing());
        // Confirms the dialog, which makes the phone join the box's hotspot and start the transfer
        // screen.
        DialogUtil.mDialog.findViewById(R.id.btn_send).performClick();
        return next(boxScreen);
    }

    /** The progress ring's readings only go up, and end full. */
    private static void assertRises(List<Float> progress) {
        // Each reading must be at least the one before: [0, 40, 40, 100] passes, while [0, 50, 30]
        // fails at 30.
        for (int i = 1; i < progress.size(); i++) {
            assertTrue("the ring goes back from " + progress.get(i - 1) + " to " + progress.get(i),
                    progress.get(i) >= progress.get(i - 1));
        }
        // The last reading must be within 0.01 of 100.
        assertEquals(100f, progress.get(progress.size() - 1), 0.01f);
    }

    /**
     * A BoxBean for the test box's serial, with binding type 1 and a fixed binding time, sent as
     * the "box" extra.
     */
    private static BoxBean bound() {
        BoxBean b = new BoxBean();
        b.setBoxSn(SkiBox.SERIAL);
        b.setBindingType(1);
        b.setBindingTime("2018-03-04 20:00:00");
        return b;
    }

    /** Opens the box screen as the home tab does for the user's bound box. */
    private static ActivityController<BoxActivity> openBox() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("box", bound());
        return Robolectric.buildActivity(BoxActivity.class, new Intent().putExtra("data", bundle)).setup();
    }

    private static Intent next(Activity from) {
        // A one-slot array lets the lambda store the intent it found. getNextStartedActivity
        // removes it, so each started screen is returned once.
        Intent[] next = new Intent[1];
        settle(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Like settle, for the transfer's 14-second wait on a java.util.Timer thread, longer than settle allows. */
    private static void waitFor(int seconds, BooleanSupplier done) {
        // seconds * 1000L is computed in long; for example, 60 gives 60000 ms.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("the app did not get there");
            // Each turn moves the main looper 50 ms of virtual time and sleeps 10 ms of real time,
            // so the Timer thread can run between looper steps.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        // Runs whatever the last step posted to the main looper before the caller checks the
        // results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Test bytes without 0x57, which the box stand-in cannot carry. */
    private static byte[] content(int size, int seed) {
        byte[] b = new byte[size];
        for (int i = 0; i < size; i++) {
            // The value wraps modulo 256; with seed 1, i = 0 gives 1 and i = 1 gives 32. A size of
            // 0 gives an empty array.
            b[i] = (byte) (i * 31 + seed);
            if (b[i] == 0x57) b[i] = 0x58;
        }
        return b;
    }
}
