package com.garvinix.skiapp.module.home.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state. TransferActivity polls it from a Timer thread to learn when the phone is back on a
 * network after leaving the box's hotspot.
 */
public final class NetWorkUtils {

	private NetWorkUtils() {
	}

	/** True when the active network is connected. */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
