/*
 * Adapter over the caller's Bluetooth device list. Rows come from the platform simple_list_item_1
 * layout and are reused when convertView is passed back.
 */
package com.brilevik.remotecontrol;

import android.bluetooth.BluetoothDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lists the devices as "name[address]". It wraps the caller's list, so devices added to it show
 * after notifyDataSetChanged.
 */
public class RemoteControlAdapter extends BaseAdapter {

	private ArrayList<BluetoothDevice> devices;

	public RemoteControlAdapter(ArrayList<BluetoothDevice> devices) {
		this.devices = devices;
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, not the device, so an id changes when devices are inserted
		// before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) convertView;
		if (row == null) {
			row = (TextView) LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		BluetoothDevice d = devices.get(position);
		// Reads the name and address on every bind; a null name prints as the word null before the
		// bracketed address.
		row.setText(d.getName() + "[" + d.getAddress() + "]");
		return row;
	}
}
