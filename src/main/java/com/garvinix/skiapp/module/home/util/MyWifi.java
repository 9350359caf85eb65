package com.garvinix.skiapp.module.home.util;

import android.content.Context;
import android.os.Handler;

import com.garvinix.skiapp.R;
import com.garvinix.skiapp.common.view.waveview.ContextHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

/**
 * TCP client to the box's hotspot file server, MySocket's sibling with the address from the settings
 * (box_wifi_host, box_wifi_port). It reports to the Handler: 2448 connected, 2449 connect failed,
 * 2450 with obj = the bytes of each read.
 */
public class MyWifi {
	public static final int CONNECTED = 2448;
	public static final int CONNECT_FAIL = 2449;
	public static final int RECEIVED = 2450;
	private static final int CONNECT_TIMEOUT = 5000;

	private Handler mHandler;
	private Socket mSocket;
	private OutputStream out;
	private boolean connecting = false;

	public MyWifi(Handler handler) {
		this.mHandler = handler;
	}

	/** Connects on a background thread, then reads until the box closes; nothing if already connected. */
	public synchronized void connectThread() {
		if (connecting || getWifiConnectState()) {
			return;
		}
		connecting = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				connectAndRead();
			}
		}).start();
	}

	private void connectAndRead() {
		Context context = ContextHelper.getContext();
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(context.getString(R.string.box_wifi_host),
					context.getResources().getInteger(R.integer.box_wifi_port)), CONNECT_TIMEOUT);
			synchronized (this) {
				mSocket = socket;
				out = socket.getOutputStream();
				connecting = false;
			}
		} catch (IOException e) {
			synchronized (this) {
				connecting = false;
			}
			mHandler.sendEmptyMessage(CONNECT_FAIL);
			return;
		}
		mHandler.sendEmptyMessage(CONNECTED);
		try {
			InputStream in = socket.getInputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				mHandler.obtainMessage(RECEIVED, Arrays.copyOf(buf, n)).sendToTarget();
			}
		} catch (IOException e) {
			// the link dropped
		}
		close(socket);
	}

	private synchronized void close(Socket socket) {
		if (mSocket == socket) {
			mSocket = null;
			out = null;
		}
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
	}

	public synchronized boolean getWifiConnectState() {
		return mSocket != null;
	}

	/** Writes and flushes; does nothing when not connected. */
	public synchronized void sendData(byte[] data) {
		if (out == null) {
			return;
		}
		try {
			out.write(data);
			out.flush();
		} catch (IOException e) {
			close(mSocket);
		}
	}
}
