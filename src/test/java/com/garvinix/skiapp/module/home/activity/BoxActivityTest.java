/*
 * Tests the box screens, reached from the box icon in the title bar of the main screen: the search
 * screen, the box screen and the hotspot screen. Before each test, phone() marks the phone as
 * having Bluetooth LE, turns the adapter on and installs a SkiBox holding one file; off() closes
 * the box after each test. Ownership of a box is a JSON entry in the server's "boxes" array, added
 * by ownsTheBox. openBoundBox adds that entry and bonds the box, then taps the icon and waits for
 * the connected text. started waits for a started intent of the given class and builds the
 * activity from it; tapBoxIcon logs in user 1 and then calls started.
 */
package com.garvinix.skiapp.module.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garvinix.skiapp.AppTest;
import com.garvinix.skiapp.R;
import com.garvinix.skiapp.base.activity.MainTabActivity;
import com.garvinix.skiapp.common.util.DialogUtil;
import com.garvinix.skiapp.module.home.bean.BoxBean;
import com.garvinix.skiapp.stub.box.SkiBox;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The box jobs, each from the home tab's box icon, against the box stand-in. */
public class BoxActivityTest extends AppTest {
    /**
     * Set in phone() and closed in off(); tests change its battery, bond it and read back the
     * hotspot settings written to it.
     */
    private SkiBox box;

    @Before
    public void phone() {
        // Declares the Bluetooth LE feature so that the box screens see LE support when they
        // start.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        box = SkiBox.install(SkiBox.SERIAL, Collections.singletonMap(SkiBox.fileName(1520168340L), new byte[]{1, 2, 3}));
    }

    @After
    public void off() {
        // Every box installed in phone() is closed here, after each test.
        box.close();
    }

    @Test
    public void findsAndBindsTheBoxThenConnectsOnLaterVisits() {
        SearchBlueActivity search = tapBoxIcon(SearchBlueActivity.class).get();
        ListView list = search.findViewById(R.id.listView);
        // Exactly one device must be found: the installed box, which the next line checks by name.
        settle(() -> list.getCount() == 1);
        assertEquals(SkiBox.SERIAL, ((BluetoothDevice) list.getItemAtPosition(0)).getName());
        shadowOf(list).performItemClick(0);
        // Picking the box finishes the search screen and starts BoxActivity, which is built here
        // from that intent.
        ActivityController<BoxActivity> c = started(search, BoxActivity.class);
        BoxActivity a = c.get();
        assertTrue(search.isFinishing());
        // Binding adds an entry to the server's "boxes" array linking user 1 to the box's serial.
        JsonObject held = boxes().get(0).getAsJsonObject();
        assertEquals(1, held.get("userId").getAsInt());
        assertEquals(SkiBox.SERIAL, held.get("boxSn").getAsString());
        settle(() -> text(a, R.id.tbtn_start).equals(a.getString(R.string.box_connect_true)));

        // The next visit finds the box by discovery and bonds it; the one after finds it among the bonded devices.
        for (int visit = 0; visit < 2; visit++) {
            // The earlier box screen is fully destroyed before each new visit, so only one screen
            // at a time holds the link.
            c.pause().stop().destroy();
            c = tapBoxIcon(BoxActivity.class);
            BoxActivity again = c.get();
            settle(() -> text(again, R.id.tbtn_start).equals(again.getString(R.string.box_connect_true)));
        }
    }

    /** As on a phone, discovery does not start while Bluetooth is off. */
    @Implements(BluetoothAdapter.class)
    public static class OffRadio extends ShadowBluetoothAdapter {
        @Implementation
        protected boolean startDiscovery() {
            // Delegates to the default shadow only while the adapter is enabled, so each screen
            // must get Bluetooth turned on before it can find the box.
            return isEnabled() && super.startDiscovery();
        }
    }

    @Test
    @Config(shadows = OffRadio.class)
    public void findsTheBoxOnceBluetoothIsTurnedOnFromThePrompt() {
        // Bluetooth is off before the search screen opens, so the screen must ask to enable it.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        SearchBlueActivity search = tapBoxIcon(SearchBlueActivity.class).get();
        turnOn(search);
        ListView list = search.findViewById(R.id.listView);
        settle(() -> list.getCount() == 1);
        shadowOf(list).performItemClick(0);
        settle(search::isFinishing);
        // Taken here, so that the box icon's own start below is not confused with it.
        assertEquals(BoxActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());

        // Off again for the second part: the box screen, now opened because the box is bound, must
        // ask to enable Bluetooth as well.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        BoxActivity a = tapBoxIcon(BoxActivity.class).get();
        turnOn(a);
        settle(() -> text(a, R.id.tbtn_start).equals(a.getString(R.string.box_connect_true)));
    }

    @Test
    public void onAPhoneWithoutBluetoothTheBoxScreensClose() {
        // Marks the phone as having no Bluetooth; both screens must finish during setup.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        ActivityController<SearchBlueActivity> search = Robolectric.buildActivity(SearchBlueActivity.class).setup();
        assertTrue(search.get().isFinishing());
        search.pause().stop().destroy();
        Bundle bundle = new Bundle();
        // The box screen gets the box as a serialized BoxBean under "box" inside a "data" bundle.
        bundle.putSerializable("box", ownsTheBox());
        ActivityController<BoxActivity> c = Robolectric.buildActivity(BoxActivity.class, new Intent().putExtra("data", bundle)).setup();
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
    }

    @Test
    public void asksForThePermissionsOncePerVisitWhenRefused() {
        ownsTheBox();
        ActivityController<BoxActivity> c = tapBoxIcon(BoxActivity.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(c.get()).getLastRequestedPermission();
        // Every permission in the request is answered as denied.
        int[] refused = new int[asked.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        // The refusal closes the permission dialog, which resumes the screen.
        c.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
        // A pause and resume stands for the permission dialog closing; the last request must still
        // be the same object, so no new request was made.
        c.pause().resume();
        assertSame(asked, shadowOf(c.get()).getLastRequestedPermission());
        // A full stop, restart and resume counts as a new visit, and the screen asks again.
        c.pause().stop().restart().resume();
        assertNotSame(asked, shadowOf(c.get()).getLastRequestedPermission());
    }

    @Test
    public void boxScreenShowsTheBoxAndHandlesEachMessageOnceAfterComingBack() {
        box.setBattery(65);
        ActivityController<BoxActivity> c = openBoundBox();
        BoxActivity a = c.get();
        assertEquals(SkiBox.SERIAL, text(a, R.id.mine_id_detail));
        assertEquals("2024-01-05 09:30", text(a, R.id.mine_data_detail));
        assertEquals(a.getString(R.string.box_data), text(a, R.id.mine_cache_detail));
        // fillPercent is a private field of the wave view, read by reflection; a battery of 65
        // must fill it to 0.65.
        settle(() -> (float) ReflectionHelpers.getField(a.findViewById(R.id.waveview), "fillPercent") == 0.65f);
        // Coming back to the screen must not leave duplicate message handling: one click on the
        // connect button has to add exactly one dialog.
        c.pause().stop().restart().resume();
        int shown = ShadowDialog.getShownDialogs().size();
        a.findViewById(R.id.btn_connect).performClick();
        settle(() -> ShadowDialog.getShownDialogs().size() > shown);
        assertTrue(box.isWifiOn());
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        // The one new dialog must be the dialog kept in DialogUtil.mDialog.
        assertSame(DialogUtil.mDialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void setsTheBoxHotspotNameAndPassword() {
        BoxActivity screen = openBoundBox().get();
        screen.findViewById(R.id.rel_wifi).performClick();
        WifiActivity w = started(screen, WifiActivity.class).get();
        assertEquals(SkiBox.SERIAL, text(w, R.id.et_wifi));
        // Toasts are counted from here so that the two refused saves can be told apart from any
        // earlier toast.
        int toasts = ShadowToast.shownToastCount();
        // A 17-character name with a 9-character password, then a 6-character name with a
        // 7-character password: both are refused with a toast, and the screen stays open.
        save(w, "SkiNet-0123456789", "secret123");
        save(w, "SkiNet", "secret1");
        settle(() -> ShadowToast.shownToastCount() == toasts + 2);
        assertEquals("输入错误", ShadowToast.getTextOfLatestToast());
        assertFalse(w.isFinishing());
        // Only this pair is accepted; the screen finishes and the box holds the new name and
        // password.
        save(w, "SkiNet", "secret123");
        settle(w::isFinishing);
        assertEquals("SkiNet", box.getWifiName());
        assertEquals("secret123", box.getWifiPassword());
    }

    @Test
    public void ownerUnbindsTheBox() {
        BoxActivity a = openBoundBox().get();
        a.findViewById(R.id.btn_right).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The unbind prompt's first button confirms; the screen then finishes and the server entry
        // is removed.
        confirm.findViewById(R.id.prompt_button1).performClick();
        settle(a::isFinishing);
        assertEquals(0, boxes().size());
    }

    @Test
    public void afterTheBoxDropsTheLinkTheUploadButtonSaysItIsNotConnected() {
        BoxActivity a = openBoundBox().get();
        // The last GATT opened on the box's device is the live link; notifying its disconnection
        // runs the screen's connection callback.
        List<BluetoothGatt> links = shadowOf(box.getDevice()).getBluetoothGatts();
        shadowOf(links.get(links.size() - 1)).notifyDisconnection(box.getDevice().getAddress());
        // Idling lets the screen handle the lost link before the button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.btn_connect).performClick();
        settle(() -> a.getString(R.string.box_remark_device).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** User 1 owns the box on the server, the phone is bonded with it; the box icon opens the connected box screen. */
    private ActivityController<BoxActivity> openBoundBox() {
        // Ownership and bonding must both be in place before the icon is tapped, so that the icon
        // opens the box screen rather than the search screen.
        ownsTheBox();
        box.bond();
        ActivityController<BoxActivity> c = tapBoxIcon(BoxActivity.class);
        settle(() -> text(c.get(), R.id.tbtn_start).equals(c.get().getString(R.string.box_connect_true)));
        return c;
    }

    /** User 1 owns the box on the server. */
    private BoxBean ownsTheBox() {
        JsonObject b = new JsonObject();
        b.addProperty("id", 1);
        b.addProperty("userId", 1);
        b.addProperty("boxSn", SkiBox.SERIAL);
        b.addProperty("bindingType", 1);
        b.addProperty("bindingTime", "2024-01-05 09:30:00");
        boxes().add(b);
        // The edited data is saved here, before any screen asks the server for the user's boxes.
        server.save();
        // The same JSON is turned into a BoxBean for tests that put the box into an intent
        // themselves.
        return new Gson().fromJson(b, BoxBean.class);
    }

    /** The user turns Bluetooth on from the screen's prompt. */
    private static void turnOn(Activity a) {
        ShadowActivity.IntentForResult prompt;
        // Started activities that come before the enable request are skipped; if none is the
        // request, prompt becomes null and the loop throws.
        do {
            prompt = shadowOf(a).getNextStartedActivityForResult();
        } while (!BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(prompt.intent.getAction()));
        // The adapter is turned on before the result is delivered, so the screen sees Bluetooth
        // enabled when it handles RESULT_OK.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(a).receiveResult(prompt.intent, Activity.RESULT_OK, null);
    }

    private JsonArray boxes() {
        return server.data().getAsJsonArray("boxes");
    }

    private <T extends Activity> ActivityController<T> tapBoxIcon(Class<T> opens) {
        login(1);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.titlebar_right_layout).performClick();
        return started(main, opens);
    }

    /** Starts the screen of the given class once from has asked for it. */
    private static <T extends Activity> ActivityController<T> started(Activity from, Class<T> cls) {
        // A one-element array lets the lambda keep the intent it finds across calls.
        Intent[] next = new Intent[1];
        settle(() -> {
            Intent i = shadowOf(from).getNextStartedActivity();
            // Intents for other classes are taken off the queue and dropped while waiting.
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) next[0] = i;
            return next[0] != null;
        });
        return Robolectric.buildActivity(cls, next[0]).setup();
    }

    /** Types the name and password and taps the screen's save button (the layout's btn_right). */
    private static void save(WifiActivity w, String name, String password) {
        ((TextView) w.findViewById(R.id.et_wifi)).setText(name);
        ((TextView) w.findViewById(R.id.et_password)).setText(password);
        // The save button is taken to be the last child of the name field's parent, so this
        // depends on the layout's order.
        ViewGroup form = (ViewGroup) w.findViewById(R.id.et_wifi).getParent();
        form.getChildAt(form.getChildCount() - 1).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
