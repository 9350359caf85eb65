// Stand-in for the litesuits BLE library's BleLog: hands on to android.util.Log.
package com.litesuits.bluetooth.log;

import android.util.Log;

public final class BleLog {
    private BleLog() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
