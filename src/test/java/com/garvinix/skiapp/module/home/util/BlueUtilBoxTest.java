package com.garvinix.skiapp.module.home.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garvinix.skiapp.common.view.waveview.ContextHelper;
import com.garvinix.skiapp.module.pub.util.FilePathUtil;
import com.garvinix.skiapp.stub.box.SkiBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** BlueUtil, MyWifi and YepeLiteBlueTest against the ski box stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BlueUtilBoxTest {
    private static final long T1 = 1520168340L;
    private static final long T2 = 1520170000L;

    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final List<Object[]> received = new CopyOnWriteArrayList<>();
    private SkiBox box;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ContextHelper.init(app);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        files.put(SkiBox.fileName(T1), content(3000, 1));
        files.put(SkiBox.fileName(T2), content(500, 2));
        box = SkiBox.install(SkiBox.SERIAL, files);
        IntentFilter filter = new IntentFilter("action_box");
        filter.addAction("action_box_send");
        filter.addAction("action_box_wifi");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(new Object[]{intent.getAction(), intent.getBundleExtra("data")});
            }
        }, filter, Context.RECEIVER_EXPORTED);
    }

    @After
    public void tearDown() {
        box.close();
    }

    @Test
    public void connectsAndReadsBatteryAndFileList() throws Exception {
        BlueUtil blue = connect();
        blue.getBattery();
        assertEquals(80, await("action_box", 5).getInt("bat"));
        assertEquals(names(), fileList(blue));
    }

    @Test
    public void switchesWifiAndSetsItsNameAndPassword() throws Exception {
        BlueUtil blue = connect();
        blue.startWifi();
        await("action_box", 6);
        assertTrue(box.isWifiOn());
        blue.setWIfi("SkiNet", "secret123");
        await("action_box_wifi", 1);
        assertEquals("SkiNet", box.getWifiName());
        assertEquals("secret123", box.getWifiPassword());
        blue.closeWifi();
        await("action_box_send", 2);
        assertFalse(box.isWifiOn());
    }

    @Test
    public void downloadsAFileOverTheHotspotThenDeletesAll() throws Exception {
        BlueUtil blue = connect();
        List<String> list = fileList(blue);
        blue.startWifi();
        await("action_box", 6);
        blue.startCon();
        await("action_box", 8);
        blue.updateData(list.get(0));
        await("action_box_send", 1);
        File saved = new File(FilePathUtil.getSportsPath() + "20" + list.get(0).substring(0, 12) + ".txt");
        assertArrayEquals(files.get(SkiBox.fileName(T1)), Files.readAllBytes(saved.toPath()));
        BlueUtil.deleInt = 0;
        blue.deleteFile();
        await("action_box_send", 3);
        assertTrue(box.getFiles().isEmpty());
        assertEquals(new ArrayList<>(files.keySet()), box.getDeleted());
    }

    @Test
    public void yepeLiteBlueTestListsTagsAndSyncsAFile() throws Exception {
        final List<Object[]> messages = new CopyOnWriteArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(new Object[]{msg.what, new Bundle(msg.getData())});
            }
        };
        YepeLiteBlueTest yepe = new YepeLiteBlueTest();
        yepe.OnInit(handler);
        yepe.OnConnectYepe(box.getDevice());
        awaitMessage(messages, 1);
        yepe.OnGetHistoryDataTags();
        @SuppressWarnings("unchecked")
        List<String> tags = (List<String>) awaitMessage(messages, 2).getSerializable("list");
        assertEquals(2, tags.size());
        assertEquals("180304205900", tags.get(0));
        String path = FilePathUtil.getLogPath() + "/20" + tags.get(0) + ".txt";
        yepe.OnSyncHistoryData(path + "," + tags.get(0));
        awaitMessage(messages, 4);
        assertArrayEquals(files.get(SkiBox.fileName(T1)), Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void discoveryFindsTheBoxUnderANameSearchBlueActivityLists() throws Exception {
        final List<BluetoothDevice> found = new CopyOnWriteArrayList<>();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                found.add((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
            }
        }, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        BluetoothAdapter.getDefaultAdapter().startDiscovery();
        for (int i = 0; i < 100 && found.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String name = found.get(0).getName();
        assertTrue(name.contains("YEPE") && name.substring(6, 7).equals("C"));
        assertEquals(box.getDevice(), found.get(0));
    }

    private BlueUtil connect() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BlueUtil blue = new BlueUtil(activity);
        blue.connect(box.getDevice());
        await("action_box", 1);
        return blue;
    }

    private List<String> fileList(BlueUtil blue) throws InterruptedException {
        blue.ShowGetFileName();
        @SuppressWarnings("unchecked")
        List<String> list = new ArrayList<>((List<String>) await("action_box", 2).getSerializable("list"));
        return list;
    }

    /** The names BlueUtil makes of the box's list: the phone's local time, then ".ye". */
    private static List<String> names() {
        List<String> names = new ArrayList<>();
        for (long t : new long[]{T1, T2}) {
            names.add(new SimpleDateFormat("yyMMddHHmmss").format(new Date(t * 1000)) + ".ye");
        }
        return names;
    }

    private Bundle await(String action, int index) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Object[] r : received) {
                Bundle data = (Bundle) r[1];
                if (action.equals(r[0]) && data.getInt("index") == index) {
                    received.remove(r);
                    return data;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + action + " index " + index);
    }

    private static Bundle awaitMessage(List<Object[]> messages, int what) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Object[] m : messages) {
                if ((int) m[0] == what) {
                    messages.remove(m);
                    return (Bundle) m[1];
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no message " + what);
    }

    /** Test bytes without 0x57, so no frame tail (57 75) can appear inside. */
    private static byte[] content(int size, int seed) {
        byte[] b = new byte[size];
        for (int i = 0; i < size; i++) {
            b[i] = (byte) (i * 31 + seed);
            if (b[i] == 0x57) {
                b[i] = 0x58;
            }
        }
        return b;
    }
}
