/*
 * Receives request broadcasts and performs the HTTP call that the intent's extras describe,
 * through RequestGuard on an AbTaskPool worker. It answers with a broadcast carrying the response
 * text, limited to this app's package.
 */
package com.brilevik.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.task.AbTaskPool;
import com.brilevik.domain.req.Req;
import com.brilevik.domain.resp.Resp;
import com.brilevik.domain.resp.RespSimple;
import com.brilevik.utility.InfoUtil;
import com.brilevik.utility.JSONUtil;
import com.brilevik.utility.LogUtil;

import java.io.File;

public class RequestReceiver extends BroadcastReceiver {
	public static final String KEY_PARAM = "param";
	public static final String KEY_REQ_URL = "req";
	public static final String VALUE_TYPE_GET = "GET";
	public static final String VALUE_TYPE_POST = "POST";
	public static final String VALUE_TYPE_RAW_FILE_UPLOAD = "RAW";
	public static final String KEY_REQ_TYPE = "type";
	public static final String KEY_FILE = "file";
	public static final String KEY_TAG = "tag";
	public static final String KEY_STRING_RESP = "resp";
	public static final String KEY_USER = "user";
	public static final String KEY_FILE_NAME = "file_name";
	public static final String ACTION_SEND_REQUEST = "com.brilevik.network.SEND_REQUEST";
	public static final String ACTION_SEND_RESPONSE = "com.brilevik.network.SEND_RESPONSE";
	public static final String TAG = "网络请求广播";
	private static AbTaskPool taskPool = AbTaskPool.getInstance();

	@Override
	public void onReceive(final Context context, final Intent data) {
		service(data);
	}
	
	

	private void service(final Intent data) {
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListener() {

			@Override
			public void get() {
				Intent in = new Intent(ACTION_SEND_RESPONSE);
				// The caller's tag is echoed back with the reply. Integer.MIN_VALUE marks a
				// request that was sent without one.
				in.putExtra(KEY_TAG, data.getIntExtra(KEY_TAG, Integer.MIN_VALUE));

				RequestGuard rg = RequestGuard.getInstance();
				Req param = (Req) data.getSerializableExtra(KEY_PARAM);
				try {
					String res = null;
					// GET and RAW are matched exactly. Any other type, including none, is sent as
					// a POST, and it becomes a multipart upload when a file path is given.
					if (VALUE_TYPE_GET.equals(data.getStringExtra(KEY_REQ_TYPE))) {
						res = rg.get(param, data.getStringExtra(KEY_REQ_URL));
						in.putExtra(KEY_STRING_RESP, res);
					} else if (VALUE_TYPE_RAW_FILE_UPLOAD.equals(data.getStringExtra(KEY_REQ_TYPE))) {
						String user = data.getStringExtra(KEY_USER);
						String fileName = data.getStringExtra(KEY_FILE_NAME);
						String file = data.getStringExtra(KEY_FILE);
						if (TextUtils.isEmpty(fileName)) {
							// The default name is the text after the last slash, so
							// /sdcard/a/b.jpg gives b.jpg. A path without a slash is used whole,
							// because lastIndexOf returns -1 and -1 + 1 is 0.
							fileName = file.substring(file.lastIndexOf('/') + 1);
						}
						String url = data.getStringExtra(KEY_REQ_URL);
						if (TextUtils.isEmpty(url)) {
							url = InfoUtil.getHttpServer() + "/g/UploadPicture";
						}
						res = rg.rawFileUpload(url, user, fileName, new File(file));
					} else {
						File file = null;
						if (!TextUtils.isEmpty(data.getStringExtra(KEY_FILE))) {
							file = new File(data.getStringExtra(KEY_FILE));
						}
						res = rg.post(param, data.getStringExtra(KEY_REQ_URL), file);
					}
					in.putExtra(KEY_STRING_RESP, res);
				} catch (Exception e) {
					// Any failure is sent back as a RespSimple in JSON, with GENERAL_ERROR, the
					// exception message and, when a request is present, its time. The reply
					// broadcast is therefore sent either way.
					LogUtil.d(TAG, e);
					Resp res = new RespSimple();
					res.setCode(ResCodes.GENERAL_ERROR);
					res.setDesc(e.getMessage());
					if (param != null) {
						res.setTime(param.getTime());
					}
					in.putExtra(KEY_STRING_RESP, JSONUtil.getGson().toJson(res));
				}

				in.setPackage(InfoUtil.getApp().getPackageName());
				InfoUtil.getApp().sendBroadcast(in);
			}
		});
		taskPool.execute(item);
	}
}
