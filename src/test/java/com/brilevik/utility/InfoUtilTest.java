/*
 * Tests InfoUtil's saved login and car settings, its storage paths, its sunrise and sunset times
 * and its check for a paired OBD adapter, plus JSONUtil's handling of absent JSON. The login test
 * saves values through InfoUtil and then overwrites its static caches by reflection. It reloads
 * them with setApp, so the asserts pass only if the values come from persistent storage and not
 * from memory. All of these calls share InfoUtil's static state.
 */
package com.brilevik.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Environment;

import com.brilevik.domain.model.Device;
import com.brilevik.domain.model.MatchCode;
import com.brilevik.domain.model.User;
import com.brilevik.domain.resp.Resp;
import com.brilevik.domain.resp.RespSimple;
import com.brilevik.network.ResCodes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class InfoUtilTest {

	@Test
	public void savesRestoresAndClearsTheLogin() {
		User user = new User();
		user.setUser_code("u1");
		InfoUtil.saveUser(user);
		Device device = new Device();
		device.setImei_number("861234567890123");
		InfoUtil.saveDevice(device);
		InfoUtil.saveEngineDisplacement(1.6f);
		InfoUtil.saveOilConsumptionFactor(1200f);
		// A new start: the cached car values are unset and setApp loads the rest.
		ReflectionHelpers.setStaticField(InfoUtil.class, "engineDisplacement", -1f);
		// The factor is set to a value other than the saved 1200, so the assert below passes only
		// if setApp replaces the cached value with the stored one.
		ReflectionHelpers.setStaticField(InfoUtil.class, "oilConsumptionFactor", 1456.5f);
		InfoUtil.setApp(RuntimeEnvironment.getApplication());
		assertEquals("u1", InfoUtil.getUser().getUser_code());
		assertEquals("861234567890123", InfoUtil.getDevice().getImei_number());
		assertEquals(1.6f, InfoUtil.getEngineDisplacement(), 0);
		assertEquals(1200f, InfoUtil.getOilConsumptionFactor(), 0);

		// cleanUserInfo must clear storage as well as memory: after the reload with setApp,
		// neither the user nor the device comes back.
		InfoUtil.cleanUserInfo();
		assertNull(InfoUtil.getUser());
		InfoUtil.setApp(RuntimeEnvironment.getApplication());
		assertNull(InfoUtil.getUser());
		assertNull(InfoUtil.getDevice());
	}

	@Test
	public void findsTheStorageRoot() {
		// Robolectric supplies the external storage directory; InfoUtil's root is its absolute
		// path with a trailing slash, and the home directory is a folder directly below that root.
		String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		assertEquals(root, InfoUtil.getExternalStorageRoot());
		assertEquals(root + "Brilevik_momo/", InfoUtil.prepareBrilevikHomeDir());
	}

	@Test
	public void givesSunriseAndSunsetOnTheEquator() {
		// Longitude 90 is two hours west of the 120 degree zone meridian.
		assertTime(8, 0, InfoUtil.getSunrise(0, 90));
		// On the equator, day and night are close to 12 hours each, so sunset comes about 12 hours
		// 10 minutes after the 8:00 sunrise.
		assertTime(20, 10, InfoUtil.getSunset(0, 90));
	}

	/**
	 * Reads the millis in the default time zone and compares hour and minute as one string, so a
	 * failure shows both; minutes are not padded, so 8:00 is written "8:0".
	 */
	private static void assertTime(int hour, int minute, long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		assertEquals(hour + ":" + minute, c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE));
	}

	@Test
	public void findsAPairedObdDevice() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		Set<BluetoothDevice> paired = new HashSet<BluetoothDevice>();
		paired.add(adapter.getRemoteDevice("00:11:22:33:44:55"));
		shadowOf(adapter.getRemoteDevice("00:11:22:33:44:55")).setName("Phone");
		shadowOf(adapter).setBondedDevices(paired);
		// The only paired device is named Phone, and a non-OBD name does not count.
		assertFalse(InfoUtil.hasObdDevicePaired());
		paired.add(adapter.getRemoteDevice("66:77:88:99:AA:BB"));
		shadowOf(adapter.getRemoteDevice("66:77:88:99:AA:BB")).setName("OBDII");
		shadowOf(adapter).setBondedDevices(paired);
		// Adding a device named OBDII to the bonded set turns the check true; the check goes by
		// the paired devices' names.
		assertTrue(InfoUtil.hasObdDevicePaired());
	}

	@Test
	public void noJsonGivesTheEmptyResponseOnlyToAResponseType() {
		// With null JSON, a Resp subclass gets a response whose code is ResCodes.EMPTY, while a
		// type that is not a response gets null, so callers of that kind must check for null.
		Resp empty = JSONUtil.jsonStrToObj(RespSimple.class, null);
		assertEquals(ResCodes.EMPTY, empty.getCode());
		MatchCode match = JSONUtil.jsonStrToObj(MatchCode.class, null);
		assertNull(match);
	}
}
