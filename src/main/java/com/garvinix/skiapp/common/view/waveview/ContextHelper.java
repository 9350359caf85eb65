package com.garvinix.skiapp.common.view.waveview;

import android.content.Context;

/**
 * Holds the application context for code that has no context of its own (Bluetooth helpers).
 */
public class ContextHelper {

	private static Context context;

	public static void init(Context context) {
		ContextHelper.context = context.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
