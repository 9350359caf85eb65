/*
 * Writes debug messages to the Android log under a default or given tag, and reports whether the
 * context's connectivity service has an active, connected network.
 */
package com.garvinix.skiapp.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * Debug logging and a network check.
 */
public class MyUtil {
    private static final String TAG = "skiapp";

    public static void showLog(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void showLog(String tag, Object msg) {
        Log.d(tag == null ? TAG : tag, String.valueOf(msg));
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network both count as not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
