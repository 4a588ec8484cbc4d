/*
 * Checks the device picker of ActBluetoothRemoteControl with Robolectric's Bluetooth shadows. The
 * list shows an address remembered in the default preferences first and devices announced by
 * ACTION_FOUND broadcasts after it, each as name[address]. A click saves the picked address under
 * KEY_BLUETOOTH_REMOTE_DEVICE, the search button empties the list and starts discovery, and
 * destroying the screen leaves no receiver for ACTION_FOUND.
 */
package com.brilevik.remotecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.brilevik.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActBluetoothRemoteControlTest {

	@Test
	public void listsSavedAndFoundDevicesAndSavesThePickedOne() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// The name is set on the shadow device, so the remembered row reads
		// Car[00:11:22:33:44:55].
		shadowOf(adapter.getRemoteDevice("00:11:22:33:44:55")).setName("Car");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// commit writes before returning, so the activity created next sees the remembered
		// address.
		prefs.edit().putString(ActBluetoothRemoteControl.KEY_BLUETOOTH_REMOTE_DEVICE, "00:11:22:33:44:55").commit();
		ActBluetoothRemoteControl<?> act = Robolectric.setupActivity(ActBluetoothRemoteControl.class);
		BluetoothDevice found = adapter.getRemoteDevice("66:77:88:99:AA:BB");
		shadowOf(found).setName("Other");
		// The broadcast is delivered on the main looper, so the looper is idled before the list is
		// read.
		act.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
		shadowOf(Looper.getMainLooper()).idle();

		ListView list = (ListView) act.findViewById(R.id.ll_connect_result);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Car[00:11:22:33:44:55]", list.getAdapter().getItem(0));
		assertEquals("Other[66:77:88:99:AA:BB]", list.getAdapter().getItem(1));
		// Position 1 is the found device; clicking it replaces the remembered address.
		list.performItemClick(null, 1, 1);
		assertEquals("66:77:88:99:AA:BB", prefs.getString(ActBluetoothRemoteControl.KEY_BLUETOOTH_REMOTE_DEVICE, null));
	}

	@Test
	public void searchAgainEmptiesTheListAndListsWhatItFinds() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		ActBluetoothRemoteControl<?> act = Robolectric.setupActivity(ActBluetoothRemoteControl.class);
		act.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE,
				adapter.getRemoteDevice("00:11:22:33:44:55")));
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) act.findViewById(R.id.ll_connect_result);
		// With nothing remembered, the found device is the only row.
		assertEquals(1, list.getAdapter().getCount());

		act.findViewById(R.id.btn_start_sacn).performClick();
		// The search click empties the list at once, before anything new is found.
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(adapter.isDiscovering());
		act.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE,
				adapter.getRemoteDevice("66:77:88:99:AA:BB")));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getAdapter().getCount());
		// After a new search, the rows are only what that search found, so position 0 is the new
		// device.
		list.performItemClick(null, 0, 0);
		assertEquals("66:77:88:99:AA:BB", PreferenceManager.getDefaultSharedPreferences(act)
				.getString(ActBluetoothRemoteControl.KEY_BLUETOOTH_REMOTE_DEVICE, null));
	}

	@Test
	public void leavingTheScreenUnregistersItsReceiver() {
		Robolectric.buildActivity(ActBluetoothRemoteControl.class).setup().destroy();
		// After destroy, no receiver is left that an ACTION_FOUND intent would reach.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(BluetoothDevice.ACTION_FOUND)));
	}
}
