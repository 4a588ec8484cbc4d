/*
 * Sends requests to RequestReceiver by the SEND_REQUEST broadcast, as the screens do, against
 * StandInServer, and reads each reply from the SEND_RESPONSE broadcast. A receiver registered in
 * setUp copies the "resp" extra into a one-slot array that send polls and then parses with the
 * app's Gson. setUp also writes a four-byte temp picture for the uploads. The tests cover a GET, a
 * multipart POST with a file, RAW uploads including a very long file name, and a request made
 * after RequestGuard closes its core.
 */
package com.brilevik.network;

import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brilevik.domain.req.ReqGetUserInfo;
import com.brilevik.domain.req.ReqUpdateUserInfo;
import com.brilevik.domain.resp.RespGetUserInfo;
import com.brilevik.domain.resp.RespSimple;
import com.brilevik.lite.Waits;
import com.brilevik.stub.server.StandInServer;
import com.brilevik.utility.InfoUtil;
import com.brilevik.utility.JSONUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RequestReceiverTest {
	/**
	 * One slot so the anonymous receiver can hand the reply to the waiting test thread; it starts
	 * null for each test and is never reset, so send works once per test.
	 */
	private final String[] resp = new String[1];
	private File pic;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				resp[0] = intent.getStringExtra("resp");
			}
		}, new IntentFilter(RequestReceiver.ACTION_SEND_RESPONSE));
		// Four bytes, so a stored copy can be checked by its length.
		pic = File.createTempFile("acct", ".jpg");
		pic.deleteOnExit();
		Files.write(pic.toPath(), new byte[] { 1, 2, 3, 4 });
	}

	/** Sends the request as the screens do and returns the reply, parsed as cls. */
	private <T> T send(Intent request, Class<T> cls) throws Exception {
		// The action is set here, so callers add only extras; setPackage keeps the broadcast
		// inside the app.
		RuntimeEnvironment.getApplication().sendBroadcast(request.setAction(RequestReceiver.ACTION_SEND_REQUEST)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName()));
		Waits.until("the reply", () -> resp[0] != null);
		return JSONUtil.getGson().fromJson(resp[0], cls);
	}

	private byte[] stored(String path) throws Exception {
		// Fetches the uploaded file back by the path the reply gave.
		InputStream in = new URL("http://dev.app-server.example" + path).openStream();
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}

	@Test
	public void getPassesTheFullAddress() throws Exception {
		ReqGetUserInfo req = new ReqGetUserInfo();
		req.setUserName("sampleuser");
		req.setPassWord("PASSWORD_PLACEHOLDER");
		// With type GET, these credentials get code "100" and user 465 back.
		RespGetUserInfo r = send(new Intent().putExtra("param", req).putExtra("type", "GET"), RespGetUserInfo.class);
		assertEquals("100", r.getCode());
		assertEquals(465, r.getUser().getPk());
		// The reply broadcast is also limited to this app's package.
		assertEquals(RuntimeEnvironment.getApplication().getPackageName(),
				Waits.lastBroadcast(RequestReceiver.ACTION_SEND_RESPONSE).getPackage());
	}

	@Test
	public void postWithFileGoesMultipart() throws Exception {
		// A file extra plus an explicit req address sends the request multipart to the picture
		// upload; the server files it under the user from ReqUpdateUserInfo, 465, with the temp
		// file's name.
		RespSimple r = send(new Intent().putExtra("param", new ReqUpdateUserInfo("465")).putExtra("file", pic.getPath())
				.putExtra("req", InfoUtil.getHttpServer() + "/g/UploadPicture"), RespSimple.class);
		assertEquals("/res/images/465/" + pic.getName(), r.getDesc());
		// Reading it back proves all four bytes arrived.
		assertEquals(4, stored(r.getDesc()).length);
	}

	@Test
	public void rawUploadSendsUserAndFileName() throws Exception {
		// RAW takes the user from the "user" extra, so the path holds 470.
		RespSimple r = send(new Intent().putExtra("type", "RAW").putExtra("user", "470").putExtra("file", pic.getPath()),
				RespSimple.class);
		assertEquals("/res/images/470/" + pic.getName(), r.getDesc());
		assertEquals(4, stored(r.getDesc()).length);
	}

	@Test
	public void rawUploadReadsTheWholeReply() throws Exception {
		// A 9000-character name, passed as file_name in place of the temp file's own name, makes a
		// long reply; getting it back whole in desc shows the reply was read to its end.
		String name = new String(new char[9000]).replace('\0', 'p') + ".jpg";
		RespSimple r = send(new Intent().putExtra("type", "RAW").putExtra("user", "470").putExtra("file", pic.getPath())
				.putExtra("file_name", name), RespSimple.class);
		assertEquals("/res/images/470/" + name, r.getDesc());
	}

	@Test
	public void requestsGoAfterCloseCore() throws Exception {
		// After closeCore, the same GET must still get through.
		RequestGuard.getInstance().closeCore();
		getPassesTheFullAddress();
	}
}
