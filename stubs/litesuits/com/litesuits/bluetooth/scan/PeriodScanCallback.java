// Stand-in for the litesuits BLE library's PeriodScanCallback: an LE scan callback that stops the scan
// and calls onScanTimeout on the main thread timeoutMillis after LiteBluetooth.startScan.
package com.litesuits.bluetooth.scan;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;

public abstract class PeriodScanCallback implements BluetoothAdapter.LeScanCallback {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long timeoutMillis;
    private final BluetoothAdapter adapter;
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            adapter.stopLeScan(PeriodScanCallback.this);
            onScanTimeout();
        }
    };

    protected PeriodScanCallback(long timeoutMillis, BluetoothAdapter adapter) {
        this.timeoutMillis = timeoutMillis;
        this.adapter = adapter;
    }

    public abstract void onScanTimeout();

    /** Called by LiteBluetooth.startScan once the scan runs. */
    public void notifyScanStarted() {
        handler.removeCallbacks(timeout);
        handler.postDelayed(timeout, timeoutMillis);
    }

    public void stopScanAndNotify() {
        handler.removeCallbacks(timeout);
        adapter.stopLeScan(this);
    }
}
