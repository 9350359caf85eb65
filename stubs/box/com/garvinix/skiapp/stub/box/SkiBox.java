// Stand-in for the ski box (a device), test scope. Under Robolectric it is a Bluetooth device named by its
// serial: classic discovery finds it, it can be bonded (and is then among the adapter's bonded devices), and its
// GATT offers the services of both firmware protocols (fff0 and 0783b03e) and answers their commands from what it
// holds: battery, ski files, clock, hotspot name and password, hotspot on or off, deletions, live data from a ski
// file's samples. While its hotspot is on, a TCP file server on 127.0.0.1:18082 sends a requested file's bytes and
// then says "file done" over Bluetooth.
// Notifications reach only characteristics whose CCCD the app has written, and arrive on the main looper,
// one 20-byte chunk per message. Ski files must not hold the bytes 57 75 (the frames' tail).
package com.garvinix.skiapp.stub.box;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class SkiBox {
    /** A serial that SearchBlueActivity lists: it holds "YEPE" and has 'C' at index 6. */
    public static final String SERIAL = "YEPE01C00001";
    public static final int HOTSPOT_PORT = 18082;

    static final UUID NEW_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    static final UUID NEW_NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    static final UUID NEW_WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    static final UUID OLD_SERVICE = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cb7");
    static final UUID OLD_NOTIFY = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cb8");
    static final UUID OLD_WRITE = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cba");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** 2000-01-01 00:00 +08:00: a box file name counts 10-second steps from here. */
    private static final long EPOCH = 946656000L;
    private static final TimeZone ZONE = TimeZone.getTimeZone("GMT+08:00");
    private static final int MILLIVOLT = 3900;
    private static final int CHUNK = 200;
    private static final long LIVE_MILLIS = 200;

    private static SkiBox current;
    private static int installed;

    private final String serial;
    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final List<String> deleted = new ArrayList<>();
    private final List<Link> links = new CopyOnWriteArrayList<>();
    private final ArrayDeque<Object[]> outbox = new ArrayDeque<>();
    private final AtomicBoolean discoveryAnswerPending = new AtomicBoolean();
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    private boolean pumping;
    private volatile boolean listed;
    private Link live;
    private int liveSample;
    private volatile boolean closed;
    private int battery = 80;
    private long clockOffset;
    private boolean wifiOn;
    private String wifiName;
    private String wifiPassword = "88888888";
    private ServerSocket hotspot;

    /**
     * Puts a box in range of the phone's Bluetooth adapter (discoverable, not bonded) holding the given ski
     * files (8-digit box name, see {@link #fileName}, to bytes). A box installed earlier is closed.
     */
    public static synchronized SkiBox install(String serial, Map<String, byte[]> files) {
        if (current != null) {
            current.close();
        }
        current = new SkiBox(serial, files);
        return current;
    }

    private SkiBox(String serial, Map<String, byte[]> files) {
        this.serial = serial;
        this.wifiName = serial;
        this.files.putAll(files);
        Context app = RuntimeEnvironment.getApplication();
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        if (adapter.getBondedDevices() == null) {
            shadowAdapter().setBondedDevices(new HashSet<BluetoothDevice>());
        }
        device = adapter.getRemoteDevice(String.format("C0:FF:EE:00:00:%02X", ++installed & 0xff));
        ShadowBluetoothDevice shadow = Shadow.extract(device);
        shadow.setName(serial);
        shadow.setBondState(BluetoothDevice.BOND_NONE);
        shadow.setCreatedBond(true);
        shadow.setGattConnectionInterceptor(this::onNewGatt);
        Thread radio = new Thread(this::watchDiscovery, "ski-box-radio");
        radio.setDaemon(true);
        radio.start();
    }

    /** The box's name in the file list for a ski file recorded at the given Unix time. */
    public static String fileName(long unixSeconds) {
        return String.format(Locale.US, "%08d", (unixSeconds - EPOCH) / 10);
    }

    /** Bonds the box with the phone: it is then among the adapter's bonded devices. */
    public SkiBox bond() {
        listed = true;
        ((ShadowBluetoothDevice) Shadow.extract(device)).setBondState(BluetoothDevice.BOND_BONDED);
        Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
        bonded.add(device);
        shadowAdapter().setBondedDevices(bonded);
        return this;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public synchronized int getBattery() {
        return battery;
    }

    public synchronized void setBattery(int percent) {
        battery = percent;
    }

    public synchronized boolean isWifiOn() {
        return wifiOn;
    }

    public synchronized String getWifiName() {
        return wifiName;
    }

    public synchronized String getWifiPassword() {
        return wifiPassword;
    }

    /** The box's clock, as the app last set it. */
    public synchronized long getTimeMillis() {
        return System.currentTimeMillis() + clockOffset;
    }

    /** The files left on the box. */
    public synchronized Map<String, byte[]> getFiles() {
        return new LinkedHashMap<>(files);
    }

    /** The names of the files deleted so far, in order. */
    public synchronized List<String> getDeleted() {
        return new ArrayList<>(deleted);
    }

    /** Switches the box off: hotspot closed, no more answers. */
    public synchronized void close() {
        closed = true;
        setWifi(false);
        ((ShadowBluetoothDevice) Shadow.extract(device)).setGattConnectionInterceptor(null);
    }

    private ShadowBluetoothAdapter shadowAdapter() {
        return Shadow.extract(adapter);
    }

    // ---- classic discovery: while the phone discovers, the box is found, then discovery ends; once the phone has
    // bonded it, it is listed among the bonded devices

    private void watchDiscovery() {
        while (!closed) {
            if (adapter.isDiscovering() && discoveryAnswerPending.compareAndSet(false, true)) {
                main.post(this::answerDiscovery);
            }
            if (!listed && device.getBondState() == BluetoothDevice.BOND_BONDED) {
                listed = true;
                main.post(this::bond);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void answerDiscovery() {
        discoveryAnswerPending.set(false);
        if (closed || !adapter.isDiscovering()) {
            return;
        }
        adapter.cancelDiscovery();
        Context app = RuntimeEnvironment.getApplication();
        Intent found = new Intent(BluetoothDevice.ACTION_FOUND);
        found.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        found.putExtra(BluetoothDevice.EXTRA_NAME, serial);
        found.putExtra(BluetoothDevice.EXTRA_RSSI, (short) -50);
        app.sendBroadcast(found);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
    }

    // ---- GATT: a Link sits between each of the app's connections and its callback

    private void onNewGatt(BluetoothGatt gatt) {
        final ShadowBluetoothGatt shadow = Shadow.extract(gatt);
        Link link = new Link(gatt, shadow.getGattCallback());
        shadow.addDiscoverableService(link.service(NEW_SERVICE, NEW_NOTIFY, NEW_WRITE));
        shadow.addDiscoverableService(link.service(OLD_SERVICE, OLD_NOTIFY, OLD_WRITE));
        shadow.setGattCallback(link);
        links.add(link);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!closed) {
                    shadow.notifyConnection(device.getAddress());
                }
            }
        });
    }

    private class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final BluetoothGattCallback app;
        final Map<UUID, BluetoothGattCharacteristic> notifiers = new LinkedHashMap<>();
        final Set<UUID> enabled = new HashSet<>();
        final ByteArrayOutputStream pending = new ByteArrayOutputStream();

        Link(BluetoothGatt gatt, BluetoothGattCallback app) {
            this.gatt = gatt;
            this.app = app;
        }

        BluetoothGattService service(UUID uuid, UUID notify, UUID write) {
            BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            BluetoothGattCharacteristic n = new BluetoothGattCharacteristic(notify,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            n.addDescriptor(new BluetoothGattDescriptor(CCCD,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(n);
            service.addCharacteristic(new BluetoothGattCharacteristic(write, BluetoothGattCharacteristic.PROPERTY_WRITE
                    | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
            notifiers.put(notify, n);
            return service;
        }

        boolean connected() {
            return ((ShadowBluetoothGatt) Shadow.extract(gatt)).isConnected();
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (CCCD.equals(descriptor.getUuid())) {
                byte[] v = descriptor.getValue();
                synchronized (SkiBox.this) {
                    if (v != null && v.length > 0 && (v[0] & 1) != 0) {
                        enabled.add(descriptor.getCharacteristic().getUuid());
                    } else {
                        enabled.remove(descriptor.getCharacteristic().getUuid());
                    }
                }
            }
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            received(this, characteristic.getUuid(), characteristic.getValue().clone());
            app.onCharacteristicWrite(g, characteristic, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            app.onCharacteristicRead(g, characteristic, status);
        }
    }

    // ---- commands

    private synchronized void received(Link link, UUID characteristic, byte[] data) {
        if (closed) {
            return;
        }
        if (OLD_WRITE.equals(characteristic)) {
            if (data.length == 20 && data[0] == 0x7F && data[1] == (byte) 0xF7) {
                oldCommand(link, data);
            }
            return;
        }
        if (!NEW_WRITE.equals(characteristic)) {
            return;
        }
        // Frames may come in 20-byte writes: gather until a tail whose checksum holds.
        link.pending.write(data, 0, data.length);
        byte[] b = link.pending.toByteArray();
        int start = 0;
        while (b.length - start >= 6) {
            if (b[start] != 0x7F || b[start + 1] != (byte) 0xF7) {
                start = b.length;
                break;
            }
            int end = -1;
            for (int i = start + 5; i < b.length && end < 0; i++) {
                if (b[i - 1] == 0x57 && b[i] == 0x75 && b[i - 2] == sum(b, start + 2, i - 2)) {
                    end = i;
                }
            }
            if (end < 0) {
                break;
            }
            newCommand(link, Arrays.copyOfRange(b, start + 2, end - 2));
            start = end + 1;
        }
        link.pending.reset();
        link.pending.write(b, start, b.length - start);
    }

    /** The newer protocol: payload = command byte and parameters. */
    private void newCommand(Link link, byte[] p) {
        switch (p[0]) {
            case 0x01:
                clockOffset = le32(p, 1) * 1000L - System.currentTimeMillis();
                send(link, NEW_NOTIFY, p);
                break;
            case 0x04:
                send(link, NEW_NOTIFY, bytes(0x04, MILLIVOLT & 0xff, MILLIVOLT >> 8, battery));
                break;
            case 0x06: {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(0x06);
                out.write(p.length > 1 ? p[1] : 0);
                out.write(p.length > 2 ? p[2] : 0);
                out.write(files.size() & 0xff);
                out.write(files.size() >> 8);
                for (String name : files.keySet()) {
                    out.write(name.getBytes(StandardCharsets.US_ASCII), 0, 8);
                }
                send(link, NEW_NOTIFY, out.toByteArray());
                break;
            }
            case 0x07:
                if (p.length > 1 && p[1] == 0x02) {
                    deleted.addAll(files.keySet());
                    files.clear();
                } else if (p.length >= 12) {
                    delete(new String(p, 4, 8, StandardCharsets.US_ASCII));
                }
                send(link, NEW_NOTIFY, bytes(0x07, 0));
                break;
            case 0x09:
                setWifi(p.length > 1 && p[1] != 0);
                send(link, NEW_NOTIFY, bytes(0x09, wifiOn ? 1 : 0));
                break;
            case 0x0E:
                if (p.length >= 35) {
                    wifiName = new String(p, 3, p[1], StandardCharsets.US_ASCII);
                    wifiPassword = new String(p, 19, p[2], StandardCharsets.US_ASCII);
                }
                send(link, NEW_NOTIFY, bytes(0x0E));
                break;
            default:
                send(link, NEW_NOTIFY, p);
                break;
        }
    }

    /** The older protocol: a 20-byte command 7F F7 cmd p3..p16 SUM 57 75; the tag is 12 ASCII digits at p3..p14. */
    private void oldCommand(Link link, byte[] c) {
        String tag = new String(c, 3, 12, StandardCharsets.US_ASCII);
        switch (c[2]) {
            case 0x30: {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                int count = Math.min(files.size(), 86);
                out.write(0x30);
                out.write(count);
                for (String name : new ArrayList<>(files.keySet()).subList(0, count)) {
                    out.write(tagOf(name).getBytes(StandardCharsets.US_ASCII), 0, 12);
                }
                send(link, OLD_NOTIFY, out.toByteArray());
                break;
            }
            case 0x31: {
                byte[] data = files.get(nameOf(tag));
                int size = data == null ? 0 : data.length;
                int packets = (size + CHUNK - 1) / CHUNK;
                send(link, OLD_NOTIFY, bytes(0x31, size, size >> 8, size >> 16, size >> 24, packets, packets >> 8));
                break;
            }
            case 0x32: {
                byte[] data = files.get(nameOf(tag));
                for (int i = 0; data != null && i * CHUNK < data.length; i++) {
                    byte[] part = Arrays.copyOfRange(data, i * CHUNK, Math.min(data.length, (i + 1) * CHUNK));
                    byte[] p = new byte[part.length + 3];
                    p[0] = 0x33;
                    p[1] = (byte) i;
                    p[2] = (byte) (i >> 8);
                    System.arraycopy(part, 0, p, 3, part.length);
                    send(link, OLD_NOTIFY, p);
                }
                break;
            }
            case 0x35:
                send(link, OLD_NOTIFY, bytes(0x35, battery));
                break;
            case 0x50:
                delete(nameOf(tag));
                send(link, OLD_NOTIFY, bytes(0x50));
                break;
            case 0x51:
                send(link, OLD_NOTIFY, bytes(0x51));
                live = link;
                main.removeCallbacks(liveFrame);
                main.postDelayed(liveFrame, LIVE_MILLIS);
                break;
            case 0x52:
                live = null;
                send(link, OLD_NOTIFY, bytes(0x52));
                break;
            default:
                send(link, OLD_NOTIFY, bytes(c[2]));
                break;
        }
    }

    /** While live data is on: every LIVE_MILLIS a frame 51 and the next 34-byte sample of the first ski file. */
    private final Runnable liveFrame = new Runnable() {
        @Override
        public void run() {
            synchronized (SkiBox.this) {
                if (closed || live == null) {
                    return;
                }
                byte[] file = files.isEmpty() ? new byte[1] : files.values().iterator().next();
                byte[] p = new byte[35];
                p[0] = 0x51;
                for (int i = 1; i < p.length; i++) {
                    p[i] = file[(liveSample * 34 + i - 1) % file.length];
                }
                liveSample++;
                send(live, OLD_NOTIFY, p);
            }
            main.postDelayed(this, LIVE_MILLIS);
        }
    };

    private void delete(String name) {
        if (files.remove(name) != null) {
            deleted.add(name);
        }
    }

    /** The older firmware's tag (yyMMddHHmmss, box time) of a box file name. */
    private static String tagOf(String name) {
        return format().format(new Date((Long.parseLong(name) * 10 + EPOCH) * 1000));
    }

    private static String nameOf(String tag) {
        try {
            return fileName(format().parse(tag).getTime() / 1000);
        } catch (ParseException e) {
            return "";
        }
    }

    private static SimpleDateFormat format() {
        SimpleDateFormat f = new SimpleDateFormat("yyMMddHHmmss", Locale.US);
        f.setTimeZone(ZONE);
        return f;
    }

    // ---- notifications: framed, cut into 20-byte chunks, one chunk per main-looper message

    private void send(Link link, UUID notify, byte[] payload) {
        if (!link.enabled.contains(notify)) {
            return;
        }
        byte[] f = new byte[payload.length + 5];
        f[0] = 0x7F;
        f[1] = (byte) 0xF7;
        System.arraycopy(payload, 0, f, 2, payload.length);
        f[f.length - 3] = sum(f, 2, f.length - 3);
        f[f.length - 2] = 0x57;
        f[f.length - 1] = 0x75;
        synchronized (outbox) {
            for (int i = 0; i < f.length; i += 20) {
                outbox.add(new Object[]{link, notify, Arrays.copyOfRange(f, i, Math.min(f.length, i + 20))});
            }
            if (!pumping) {
                pumping = true;
                main.post(this::pump);
            }
        }
    }

    private void pump() {
        Object[] next;
        synchronized (outbox) {
            next = outbox.poll();
            if (next == null) {
                pumping = false;
                return;
            }
        }
        Link link = (Link) next[0];
        byte[] chunk = (byte[]) next[2];
        if (!closed && link.connected()) {
            BluetoothGattCharacteristic ch = link.notifiers.get((UUID) next[1]);
            ch.setValue(chunk);
            link.app.onCharacteristicChanged(link.gatt, ch, chunk.clone());
        }
        main.post(this::pump);
    }

    // ---- the hotspot's file server

    private void setWifi(boolean on) {
        if (on == wifiOn) {
            return;
        }
        wifiOn = on;
        try {
            if (on) {
                hotspot = new ServerSocket();
                hotspot.setReuseAddress(true);
                hotspot.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), HOTSPOT_PORT));
                final ServerSocket server = hotspot;
                Thread accept = new Thread(() -> accept(server), "ski-box-hotspot");
                accept.setDaemon(true);
                accept.start();
            } else {
                hotspot.close();
                for (Socket s : clients) {
                    s.close();
                }
                clients.clear();
            }
        } catch (IOException e) {
            throw new IllegalStateException("ski box hotspot on port " + HOTSPOT_PORT, e);
        }
    }

    private void accept(ServerSocket server) {
        while (!server.isClosed()) {
            try {
                final Socket s = server.accept();
                clients.add(s);
                Thread t = new Thread(() -> serve(s), "ski-box-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Requests are 7F F7 20 d1..d8 00 00 00 00 SUM 57 75; the answer is the file's raw bytes. */
    private void serve(Socket s) {
        try (Socket socket = s) {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[256];
            int n;
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
                byte[] all = buf.toByteArray();
                int i = 0;
                for (; all.length - i >= 18; i++) {
                    if (all[i] == 0x7F && all[i + 1] == (byte) 0xF7 && all[i + 2] == 0x20) {
                        byte[] data;
                        synchronized (this) {
                            data = files.get(new String(all, i + 3, 8, StandardCharsets.US_ASCII));
                        }
                        if (data != null) {
                            out.write(data);
                            out.flush();
                        }
                        Thread.sleep(300);
                        fileDone();
                        i += 17;
                    }
                }
                buf.reset();
                buf.write(all, i, all.length - i);
            }
        } catch (IOException | InterruptedException e) {
            // the phone left or the hotspot went off
        }
    }

    private synchronized void fileDone() {
        for (Link link : links) {
            send(link, NEW_NOTIFY, bytes(0x21, 0));
        }
    }

    // ---- bytes

    private static byte sum(byte[] b, int from, int to) {
        int s = 0;
        for (int i = from; i < to; i++) {
            s += b[i];
        }
        return (byte) s;
    }

    private static long le32(byte[] b, int at) {
        return (b[at] & 0xffL) | (b[at + 1] & 0xffL) << 8 | (b[at + 2] & 0xffL) << 16 | (b[at + 3] & 0xffL) << 24;
    }

    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }
}
