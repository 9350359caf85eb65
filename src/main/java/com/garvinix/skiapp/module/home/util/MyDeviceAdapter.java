/*
 * ListView adapter that shows each MyDeviceInfo as a row of name, address and signal strength. It
 * keeps the caller's list itself rather than a copy, so rows follow changes to that list after
 * notifyDataSetChanged.
 */
package com.garvinix.skiapp.module.home.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvinix.skiapp.R;

import java.util.ArrayList;

public class MyDeviceAdapter extends BaseAdapter{
	
	private Context mContext;
	private ArrayList<MyDeviceInfo> mDataList;

	public MyDeviceAdapter(ArrayList<MyDeviceInfo> arrayList, Context context) {
		this.mContext=context;
		this.mDataList = arrayList;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public MyDeviceInfo getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids change when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_list_device, null);
			// The ViewHolder constructor stores itself as the row's tag, so the getTag below works
			// for fresh and recycled rows alike.
			holder = new ViewHolder(convertView);
		}

		holder = (ViewHolder) convertView.getTag();
		MyDeviceInfo deviceInfo= getItem(position);
		
		String name=deviceInfo.getDeviceName();
		String addr=deviceInfo.getDeviceAddr();
		int rssi=deviceInfo.getDeviceRssi();
		
		holder.device_name.setText(name);
		holder.device_addr.setText(addr);
		// Shown as a plain integer with a unit, so -67 appears as "-67dBm".
		holder.device_rssi.setText(rssi+"dBm");
		return convertView;
	}

	class ViewHolder {
		TextView device_name;
		TextView device_addr;
		TextView device_rssi;

		public ViewHolder(View view) {
			this.device_name = view.findViewById(R.id.device_name);
			this.device_addr = view.findViewById(R.id.device_addr);
			this.device_rssi = view.findViewById(R.id.device_rssi);

			view.setTag(this);
		}
	}
}
