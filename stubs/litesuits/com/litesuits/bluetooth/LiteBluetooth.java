// Stand-in for the litesuits BLE library's LiteBluetooth: a thin layer over Android's BluetoothAdapter
// and BluetoothGatt, written from what BlueUtil and YepeLiteBlue(Test) call.
package com.litesuits.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.litesuits.bluetooth.conn.ConnectError;
import com.litesuits.bluetooth.conn.ConnectListener;
import com.litesuits.bluetooth.conn.ConnectState;
import com.litesuits.bluetooth.scan.PeriodScanCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class LiteBluetooth {
    private final Context context;
    private final BluetoothAdapter adapter;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Conn> conns = new ArrayList<>();

    public LiteBluetooth(Context context) {
        this.context = context.getApplicationContext();
        adapter = ((BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    public void startScan(PeriodScanCallback callback) {
        if (adapter.startLeScan(callback)) {
            callback.notifyScanStarted();
        }
    }

    public void stopScan(BluetoothAdapter.LeScanCallback callback) {
        adapter.stopLeScan(callback);
    }

    /** Closes earlier connections, then connects on the main thread; results go to the listener. */
    public void connect(final BluetoothDevice device, final boolean autoConnect, ConnectListener listener) {
        closeAllConnects();
        final Conn conn = new Conn(listener);
        synchronized (conns) {
            conns.add(conn);
        }
        Runnable open = new Runnable() {
            @Override
            public void run() {
                if (!conn.closed) {
                    conn.gatt = device.connectGatt(context, autoConnect, conn);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            open.run();
        } else {
            main.post(open);
        }
    }

    /** Disconnects and closes every GATT this instance opened; their listeners hear nothing more. */
    public void closeAllConnects() {
        List<Conn> all;
        synchronized (conns) {
            all = new ArrayList<>(conns);
            conns.clear();
        }
        for (Conn c : all) {
            c.closed = true;
            if (c.gatt != null) {
                c.gatt.disconnect();
                c.gatt.close();
            }
        }
    }

    public BluetoothGattCharacteristic getCharacteristic(BluetoothGatt gatt, String serviceUuid, String charUuid) {
        BluetoothGattService service = gatt == null ? null : gatt.getService(UUID.fromString(serviceUuid));
        return service == null ? null : service.getCharacteristic(UUID.fromString(charUuid));
    }

    private static class Conn extends BluetoothGattCallback {
        final ConnectListener listener;
        volatile BluetoothGatt gatt;
        volatile boolean closed;

        Conn(ConnectListener listener) {
            this.listener = listener;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (closed) {
                return;
            }
            if (status != BluetoothGatt.GATT_SUCCESS) {
                listener.onFailed(ConnectError.ConnectFailed);
            }
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                listener.onStateChanged(ConnectState.Connected);
                if (!gatt.discoverServices()) {
                    listener.onFailed(ConnectError.ServiceDiscoverFailed);
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                listener.onStateChanged(ConnectState.DisConnected);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (closed) {
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                listener.onServicesDiscovered(gatt);
            } else {
                listener.onFailed(ConnectError.ServiceDiscoverFailed);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (!closed) {
                listener.onCharacteristicWrite(gatt, characteristic, status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (!closed) {
                listener.onCharacteristicRead(gatt, characteristic, status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (!closed) {
                listener.onCharacteristicChanged(gatt, characteristic);
            }
        }

        // API 33+ hands the value separately; the app reads characteristic.getValue().
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            characteristic.setValue(value);
            onCharacteristicChanged(gatt, characteristic);
        }
    }
}
