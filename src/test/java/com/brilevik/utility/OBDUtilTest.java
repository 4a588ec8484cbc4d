/*
 * Drives OBDUtil against a fake OBD adapter built on Robolectric's shadow Bluetooth socket. A
 * thread waits until init has created the socket, then reads each command line OBDUtil writes and
 * answers it from the replies map, ending each answer with the > prompt. Because the map is read
 * on every line, a test can change an answer between calls. The first test checks parsed readings
 * and the sentinel values for bad replies; the second checks that OBDUtil's reader records an
 * EOFException when the adapter closes the stream.
 */
package com.brilevik.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import com.brilevik.lite.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class OBDUtilTest {

	/** The adapter's reply to each command line, "OK" by default, none for ""; each ends with the prompt. */
	private final Map<String, String> replies = new ConcurrentHashMap<String, String>();

	private void startAdapter(final OBDUtil obd) {
		new Thread() {
			public void run() {
				try {
					BluetoothSocket socket;
					// OBDUtil creates the socket inside init, so the fake adapter polls the
					// private field every 5 ms until it appears.
					while ((socket = ReflectionHelpers.getField(obd, "socket")) == null) {
						Thread.sleep(5);
					}
					// The socket's output sink carries what OBDUtil sends and its input feeder
					// what it receives, so reading the one and writing the other plays the
					// adapter's side of the link.
					BufferedReader in = new BufferedReader(new InputStreamReader(shadowOf(socket).getOutputStreamSink()));
					OutputStream out = shadowOf(socket).getInputStreamFeeder();
					// The loop ends when readLine returns null, once the sink's stream has ended.
					for (String line; (line = in.readLine()) != null;) {
						String reply = replies.get(line);
						// A blank line gets no answer, and neither does a command mapped to the
						// empty string, which lets a test make OBDUtil wait out its timeout.
						if (line.length() > 0 && !"".equals(reply)) {
							// Commands not in the map get OK, and "\r\n>" ends every answer with
							// the prompt.
							out.write(((reply == null ? "OK" : reply) + "\r\n>").getBytes());
							out.flush();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Test
	public void initsAndReadsTheAdaptersReplies() throws Exception {
		OBDUtil obd = OBDUtil.getInstance();
		replies.put("0100", "4100BE3EB811");
		replies.put("0105", "41057B");
		replies.put("010C", "410C1F40");
		replies.put("010D", "410D3C");
		replies.put("010B", "410B1E");
		replies.put("ATRV", "12.6V");
		replies.put("0003", "{\"index\":1,\"name\":\"a.log\",\"size\":5,\"content\":\"hello\"}");
		replies.put("0005a.log", "OK");
		startAdapter(obd);
		BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
		shadowOf(bluetooth).setEnabled(true);
		assertTrue(obd.init(bluetooth.getRemoteDevice("00:11:22:33:44:55"), true));
		assertTrue(obd.isObdReady());

		// Replies are parsed by the OBD-II formulas: 0x7B = 123, minus 40, gives 83 degrees;
		// 0x1F40 = 8000, divided by 4, gives 2000 rpm; 0x3C = 60 gives 60 km/h.
		assertEquals(83, obd.getTemperature());
		assertEquals(2000, obd.getEngineRPM());
		assertEquals(60, obd.getSpeed());
		assertEquals("12.6V", obd.getVoltage());
		InfoUtil.saveEngineDisplacement(8f);
		InfoUtil.saveOilConsumptionFactor(1f);
		// 30 is 010B's reply 0x1E and 2000 is the rpm above; the car values saved just before
		// enter the formula, and the expected result is about 13355.04.
		assertEquals(30 * 2000 * 4 / 17.97075, obd.getCurrentOilConsumption(), 0.01);
		assertEquals("hello", obd.readAFile().content);
		assertTrue(obd.deleteAFile("a.log"));

		// Replies without their marker, or a file shorter than its size, give the sentinels.
		replies.put("0105", "NO DATA");
		replies.put("010C", "NO DATA");
		replies.put("0003", "{\"index\":1,\"name\":\"a.log\",\"size\":9,\"content\":\"hello\"}");
		// Temperature falls back to Integer.MIN_VALUE. With 010C failing, oil consumption falls
		// back to Double.MIN_VALUE, which is the smallest positive double, not a negative number.
		assertEquals(Integer.MIN_VALUE, obd.getTemperature());
		assertEquals(Double.MIN_VALUE, obd.getCurrentOilConsumption(), 0);
		// A size of 9 with only 5 content bytes marks the file as incomplete, so readAFile returns
		// null.
		assertNull(obd.readAFile());
		// No answer to the voltage command within its timeout gives null.
		replies.put("ATRV", "");
		assertNull(obd.getVoltage());
		obd.shutdown();
	}

	@Test
	public void theReaderStopsWhenTheAdapterEndsTheLink() throws Exception {
		OBDUtil obd = OBDUtil.getInstance();
		startAdapter(obd);
		BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
		shadowOf(bluetooth).setEnabled(true);
		assertTrue(obd.init(bluetooth.getRemoteDevice("00:11:22:33:44:55"), false));
		obd.getLastException();
		BluetoothSocket socket = ReflectionHelpers.getField(obd, "socket");
		// Closing the feeder ends OBDUtil's input stream; its reader should then stop and keep the
		// EOFException, which Waits.until polls for.
		shadowOf(socket).getInputStreamFeeder().close();
		Waits.until("the reader to stop", () -> obd.getLastException() instanceof EOFException);
		obd.shutdown();
	}
}
