/*
 * Lets the user pick a Bluetooth remote: it lists the saved device plus every device found by
 * discovery, and stores the tapped device's address in default shared preferences. The devices
 * list backs the displayed rows by index.
 */
package com.brilevik.remotecontrol;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.ioc.AbIocView;
import com.brilevik.lite.ActBase;
import com.brilevik.lite.R;

import java.util.ArrayList;
import java.util.List;

public class ActBluetoothRemoteControl<K> extends ActBase implements OnItemClickListener{
	public static final String KEY_BLUETOOTH_REMOTE_DEVICE="KEY_BLUETOOTH_REMOTE_DEVICE";
	private static BluetoothAdapter mBluetoothAdapter;
	@AbIocView(id=R.id.ll_connect_result)private ListView scanResultDisplay;
	@AbIocView(id=R.id.tv_connect_result)private TextView conntectState;
	@AbIocView(id=R.id.btn_start_sacn,click="scan")private Button startScan;
	private ArrayAdapter<String> adapter;
	/**
	 * Each ACTION_FOUND intent that carries a device adds it to devices and rebuilds the list.
	 */
	BroadcastReceiver scanResultBr=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			BluetoothDevice mDevice=intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			if(mDevice!=null){
				devices.add(mDevice);
				updateDisplay();
			}
		}
	}; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_bluetooth_remotecontrol);
		scanResultDisplay.setOnItemClickListener(this);
		registerReceiver(scanResultBr, new IntentFilter(BluetoothDevice.ACTION_FOUND));
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onCreate.
		unregisterReceiver(scanResultBr);
	}

	/**
	 * The saved device, if any, is listed before any scan result. Discovery is cancelled before it
	 * is started again.
	 */
	private void init(){
		mBluetoothAdapter=BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice device=getSaveDevice();
		if(device!=null)
			devices.add(device);
		mBluetoothAdapter.cancelDiscovery();
		updateDisplay();
		mBluetoothAdapter.startDiscovery();
	}
	
	/**
	 * Returns null when no address has been saved.
	 */
	private BluetoothDevice getSaveDevice(){
		SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(this);
		String address=preferences.getString(KEY_BLUETOOTH_REMOTE_DEVICE, null);
		BluetoothDevice device=null;
		if(address!=null)
			device=mBluetoothAdapter.getRemoteDevice(address);
		
		return device;
	}
	
	private void saveDevice(String address){
		SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(this);
		preferences.edit().putString(KEY_BLUETOOTH_REMOTE_DEVICE, address).apply();
	}
	
	private List<BluetoothDevice> devices=new ArrayList<BluetoothDevice>();

	/**
	 * Builds a new adapter each time. Row i shows "name[address]" for devices.get(i), so rows
	 * match list order.
	 */
	private void updateDisplay(){
		String[] str=new String[devices.size()];
		for(int i=0;i<str.length;i++){
			BluetoothDevice device=devices.get(i);
			str[i]=device.getName()+"["+device.getAddress()+"]";
		}
		adapter= new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, android.R.id.text1, str);
		scanResultDisplay.setAdapter(adapter);
	}
	
	
	public void scan(View view){
		mBluetoothAdapter.cancelDiscovery();
		// Restarts discovery with an empty device list.
		devices.clear();
		updateDisplay();
		mBluetoothAdapter.startDiscovery();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position maps directly to the devices index because the adapter was built from that list
		// in order.
		BluetoothDevice device=devices.get(position);
		saveDevice(device.getAddress());
	}

}
