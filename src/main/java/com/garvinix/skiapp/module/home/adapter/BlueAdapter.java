/*
 * Backs a list of Bluetooth devices, where each row is inflated from item_list_device and shows
 * the device's name and address. Every call reads the list it was given, so items added to that
 * list appear once notifyDataSetChanged is called.
 */
package com.garvinix.skiapp.module.home.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvinix.skiapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists found boxes: a row shows the device name (the box SN) and its address.
 */
public class BlueAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The list starts empty, so getCount returns 0 before setData is called.
	 */
	private List<BluetoothDevice> mDataList = new ArrayList<>();

	public BlueAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * The list is held by reference, not copied: callers add to it and then call notifyDataSetChanged.
	 */
	public void setData(List<BluetoothDevice> list) {
		this.mDataList = list;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public BluetoothDevice getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so an id follows the row and not the device when the
		// list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_list_device, null);
			// The holder stores itself as the view's tag, which the getTag cast below relies on; a
			// recycled row already carries its tag.
			new ViewHolder(convertView);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		BluetoothDevice device = getItem(position);
		// getName can return null for a device that has not reported a name, and setText then
		// shows empty text.
		holder.device_name.setText(device.getName());
		holder.device_addr.setText(device.getAddress());
		return convertView;
	}

	class ViewHolder {
		TextView device_name;
		TextView device_addr;

		public ViewHolder(View view) {
			this.device_name = view.findViewById(R.id.device_name);
			this.device_addr = view.findViewById(R.id.device_addr);
			view.setTag(this);
		}
	}
}
