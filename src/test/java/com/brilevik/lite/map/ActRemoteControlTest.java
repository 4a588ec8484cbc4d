/*
 * Tests the remote control screen. The camera button asks the car for pictures, which come back as
 * pushes on the keep-alive channel, and each of the six grid buttons asks for confirmation before
 * sending a power command. Helper sent collects one extra from every recorded broadcast of an
 * action. shows polls until both image views hold a drawable, carry the expected URL as tag, and
 * show the time taken from the file name.
 */
package com.brilevik.lite.map;

import static com.brilevik.lite.Waits.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilevik.domain.msg.MessageTypes;
import com.brilevik.domain.msg.UPictureFeedBack;
import com.brilevik.domain.msg.UdpPayLoad;
import com.brilevik.domain.req.ReqPowerManager;
import com.brilevik.lite.R;
import com.brilevik.network.KeepAliveReceiver;
import com.brilevik.network.RequestReceiver;
import com.brilevik.utility.JSONUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActRemoteControlTest {

	/** The extra `key` of every broadcast of `action` the app has sent so far. */
	private static List<Object> sent(String action, String key) {
		List<Intent> all = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		List<Object> found = new ArrayList<Object>();
		// Iterates while holding the list's lock, so broadcasts recorded from another thread
		// during the poll do not disturb the loop.
		synchronized (all) {
			for (Intent in : all) {
				if (action.equals(in.getAction())) {
					found.add(in.getSerializableExtra(key));
				}
			}
		}
		return found;
	}

	/** Waits until the screen shows both pictures, each with the time of its file name. */
	private static void shows(ActRemoteControl screen, String front, String back) throws Exception {
		until(front + " and " + back, () -> shows(screen, R.id.iv_front, R.id.tv_front_label, front)
				&& shows(screen, R.id.iv_back, R.id.tv_back_label, back));
	}

	private static boolean shows(ActRemoteControl screen, int image, int label, String file) {
		ImageView view = screen.findViewById(image);
		// The part of the file name before the first underscore is read as epoch milliseconds and
		// formatted without padding, so 09:05 on that day shows as 9:5.
		String time = new SimpleDateFormat("y-M-d H:m").format(Long.parseLong(file.split("_")[0]));
		// The tag must be the image's full URL under the folder for car 3.
		return view.getDrawable() != null && ("http://dev.app-server.example/res/images/3/" + file).equals(view.getTag())
				&& time.equals(((TextView) screen.findViewById(label)).getText().toString());
	}

	private static void toasts(int text) throws Exception {
		String s = RuntimeEnvironment.getApplication().getString(text);
		until(s, () -> s.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void cameraPushUpdatesTheViewsAndReopeningLoadsThem() throws Exception {
		MapTestKit.login("sampleuser");
		// a fresh push channel for this user, as after a logout
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(KeepAliveReceiver.ACTION_KEEP_ALIVE)
				.putExtra(KeepAliveReceiver.KEY_IS_COMMAND, true).putExtra(KeepAliveReceiver.KEY_COMMOND, "shutdown"));
		// Idling lets the receivers handle the shutdown before the screen opens.
		ShadowLooper.idleMainLooper();
		ActRemoteControl screen = Robolectric.setupActivity(ActRemoteControl.class);
		screen.findViewById(R.id.iv_taking_picture).performClick();
		toasts(R.string.remote_okay);
		String[] pics = new String[3];
		// Scans the keep-alive responses for picture feedback and files each URL by camera id:
		// camera 1 feeds the front view and camera 2 the back view.
		until("the pushed pictures", () -> {
			for (Object o : sent(KeepAliveReceiver.ACTION_KEEP_ALIVE_RESPONSE, KeepAliveReceiver.KEY_PAY_LOAD)) {
				UdpPayLoad load = (UdpPayLoad) o;
				if (load != null && MessageTypes.PICTURE_FEEDBACK.equals(load.getType())) {
					UPictureFeedBack fb = JSONUtil.getGson().fromJson(load.getPl(), UPictureFeedBack.class);
					pics[fb.getCameraId()] = fb.getUrl();
				}
			}
			return pics[1] != null && pics[2] != null;
		});
		shows(screen, pics[1], pics[2]);
		// A fresh screen shows the same two pictures, so they were kept and not only drawn.
		shows(Robolectric.setupActivity(ActRemoteControl.class), pics[1], pics[2]);
	}

	@Test
	public void offlineCarCameraToastsOffline() throws Exception {
		MapTestKit.login("13900000000");
		// This account's car is offline, so the camera button ends in the offline toast.
		Robolectric.setupActivity(ActRemoteControl.class).findViewById(R.id.iv_taking_picture).performClick();
		toasts(R.string.remote_offline);
	}

	@Test
	public void eachGridButtonAsksThenSendsItsCommand() throws Exception {
		MapTestKit.login("sampleuser");
		ViewGroup grid = Robolectric.setupActivity(ActRemoteControl.class).findViewById(R.id.gridview);
		assertEquals(6, grid.getChildCount());
		for (int i = 0; i < 6; i++) {
			// Each grid button's view id equals its position i.
			grid.getChildAt(i).findViewById(i).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
		}
		List<Integer> commands = new ArrayList<Integer>();
		for (Object o : sent(RequestReceiver.ACTION_SEND_REQUEST, RequestReceiver.KEY_PARAM)) {
			if (o instanceof ReqPowerManager) {
				assertEquals(3, ((ReqPowerManager) o).getDevice_pk());
				commands.add(((ReqPowerManager) o).getCommand());
			}
		}
		// Commands appear in click order, and every request targets device 3.
		assertEquals(Arrays.asList(1, 3, 5, 0, 2, 4), commands);
		// Waits for seven SEND_RESPONSE broadcasts in all, so no reply is still pending when the
		// test ends.
		until("the replies", () -> sent(RequestReceiver.ACTION_SEND_RESPONSE, "resp").size() == 7);
	}
}
