/*
 * Screen that shows the two latest pictures from the user's default device and sends remote
 * commands to it. onCreate builds six grid buttons from two parallel arrays and, when a default
 * device exists, asks the server for the last two pictures. Server replies come back through
 * onResponse, matched by an integer tag, and pushed picture notices through onPushArrived; both
 * render with display and displayTime. A grid tap asks for confirmation, then sends a
 * power-manager request whose command number depends on the button. The camera icon sends a
 * take-picture request and shows a progress dialog that the matching reply dismisses.
 */
package com.brilevik.lite.map;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.util.AbLogUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.google.gson.Gson;
import com.brilevik.domain.model.User;
import com.brilevik.domain.msg.MessageTypes;
import com.brilevik.domain.msg.UPictureFeedBack;
import com.brilevik.domain.msg.UdpPayLoad;
import com.brilevik.domain.req.ReqLastTwoPicture;
import com.brilevik.domain.req.ReqPowerManager;
import com.brilevik.domain.req.ReqTakingPicture;
import com.brilevik.domain.resp.RespLastTwoPicture;
import com.brilevik.domain.resp.RespSimple;
import com.brilevik.lite.ActBase;
import com.brilevik.lite.App;
import com.brilevik.lite.BaseViewHolder;
import com.brilevik.lite.Mygridview;
import com.brilevik.lite.R;
import com.brilevik.lite.util.DialogUtiil;
import com.brilevik.network.ResCodes;
import com.brilevik.utility.InfoUtil;
import com.brilevik.utility.JSONUtil;
import com.brilevik.utility.LogUtil;

import java.util.Calendar;

import org.apache.http.util.TextUtils;

public class ActRemoteControl extends ActBase {
	
	/**
	 * title and gridbtn are parallel: position i pairs label i with drawable i, and onClick
	 * switches on the same position, so both arrays must keep the same length and order.
	 */
	private static String[] title = null; 
	private static int[] gridbtn = null;
	/**
	 * Assigned only in takingPicture; the REMOTE_CONTROL branch of onResponse dereferences it, so
	 * that reply is expected only after takingPicture has run.
	 */
	private ProgressDialog dialog;
	
	/**
	 * Each tag takes the next value of the shared REQ_TAG_GENERATOR counter, so requests get
	 * distinct tags; these static ones are fixed once per class load.
	 */
	private static final int ACT_SHUTDOWN_DEVICE = REQ_TAG_GENERATOR++;
	private static final int ACT_REBOOT_DEVICE = REQ_TAG_GENERATOR++;
	private static final int ACT_CANCEL_SEC = REQ_TAG_GENERATOR++;
	private static final int ACT_START_SEC = REQ_TAG_GENERATOR++;
	private static final int ACT_CANCEL_BACKGROUND_VIDEO = REQ_TAG_GENERATOR++;
	private static final int ACT_START_BACKGROUND_VIDEO = REQ_TAG_GENERATOR++;
	
	/**
	 * Instance fields, so each new activity instance draws fresh tag values from the counter, and
	 * onResponse compares against this instance's values.
	 */
	private final int REMOTE_CONTROL = REQ_TAG_GENERATOR++;
	private final int LAST_PICS = REQ_TAG_GENERATOR++;
	
	@AbIocView(id = R.id.tv_back_label)
	private TextView backPicTime;
	
	@AbIocView(id = R.id.tv_front_label)
	private TextView firstPicTime;
	
	@AbIocView(id = R.id.iv_front)
	private ImageView front; 
	
	@AbIocView(id = R.id.iv_back)
	private ImageView back;
	
	/**
	 * The click attribute names takingPicture as the handler for taps on this image.
	 */
	@AbIocView(click = "takingPicture", id = R.id.iv_taking_picture)
	private ImageView takingPicture;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.act_remote_control);
		setupTitleBar(R.string.car_takepicture); 
		
		// Order matters: indices 0 to 5 are the cases handled in MyGridAdapter.onClick.
		title = new String[]{getString(R.string.close_mirror), getString(R.string.close_security), getString(R.string.close_background_video), getString(R.string.restart_mirror), getString(R.string.open_security), getString(R.string.open_background_video)};
		gridbtn = new int[]{R.drawable.shutdown_device_selector, R.drawable.stop_sec_selector, R.drawable.stop_video_selector, R.drawable.reboot_device_selector, R.drawable.start_sec_selector, R.drawable.start_video_selector};
		
		setupLeftMainMenu();
		registerNetReceiver();
		registerPushReceiver();
		startKeepAliveService(); 
		
		GridView gridview = (Mygridview) findViewById(R.id.gridview);
		MyGridAdapter adapter = new MyGridAdapter();
		gridview.setAdapter(adapter);
		
		// Without a default device, only a toast is shown and no picture request is made; the
		// device pk is sent as a string.
		if (InfoUtil.getUser().getDefaultDevice() == null) {
			AbToastUtil.showToast(this, R.string.remote_no_match);
		} else {
			final ReqLastTwoPicture req = new ReqLastTwoPicture();
			req.setPk("" + InfoUtil.getUser().getDefaultDevice().getPk());
			requestNetwork(req, null, LAST_PICS);
		}
	}
	
	/*
	 * 
	 * { 	"code":"100",
			"desc":"",
			"pics":
			{ 	"url1":"1421054678564_v1_1_0.jpg",
				"url2":"1421054652507_v1_2_0.jpg"
			} 
		}
	 */
	@Override
	protected void onResponse(Context context, Intent intent) { 
		super.onResponse(context, intent);
		// Integer.MIN_VALUE is the fallback when the intent carries no tag.
		final int tag = intent.getIntExtra("tag", Integer.MIN_VALUE); 
		final String res = intent.getStringExtra("resp");
		if (tag == REMOTE_CONTROL) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// SUCCESS and OFFLINE each get a toast; any other code is only logged with its
			// description.
			final RespSimple rs = JSONUtil.getGson().fromJson(res, RespSimple.class);
			if (ResCodes.SUCCESS.equals(rs.getCode())) {
				AbToastUtil.showToast(this, R.string.remote_okay);
			} else if (ResCodes.OFFLINE.equals(rs.getCode())) {
				AbToastUtil.showToast(this, R.string.remote_offline);
			} else {
				AbLogUtil.d(this, rs.getDesc());
			} 
		} else if (tag == LAST_PICS) {
			// Per the sample reply above, url1 goes to the front view and url2 to the back view;
			// an empty url leaves that view unchanged.
			final RespLastTwoPicture last = JSONUtil.getGson().fromJson(res, RespLastTwoPicture.class);
			if (ResCodes.SUCCESS.equals(last.getCode())) { 
				final RespLastTwoPicture.Pictures p = last.getPics();
				if (!TextUtils.isEmpty(p.getUrl1())) {
					display(front, p.getUrl1());
					displayTime(firstPicTime, p.getUrl1());
				}
				if (!TextUtils.isEmpty(p.getUrl2())) {
					display(back, p.getUrl2());
					displayTime(backPicTime, p.getUrl2());
				} 
			}
		}
	}
	
	
	private void display(ImageView iv, String url) {
		String srv = InfoUtil.getHttpServer(); 
		srv = srv.substring(0, srv.lastIndexOf('/') + 1);
		srv += "res/images/" + InfoUtil.getUser().getDefaultDevice().getPk() + "/" + url;
		
		App.imageLoader.display(iv, srv);
	}
	
	/**
	 * The digits before the first underscore are read as epoch milliseconds, e.g.
	 * "1421054678564_v1_1_0.jpg" gives 1421054678564. A name with no underscore makes substring
	 * throw, and a non-numeric prefix makes parseLong throw. The default time zone is used, the
	 * 0-based month gets +1, and minutes are not zero-padded, so 9:05 prints as 9:5.
	 */
	private void displayTime(TextView view, String url) {
		final long time = Long.parseLong(url.substring(0, url.indexOf("_")));
		final Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		view.setText(c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH) + " "  
				+ c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE));
	}
	
	@Override
	protected void onPushArrived(Context context, Intent intent) { 
		// Only PICTURE_FEEDBACK payloads are handled; Integer.equals keeps a null type from
		// matching.
		final UdpPayLoad load = (UdpPayLoad) intent.getSerializableExtra("pay_load");
		final Integer type = load.getType();
		final Gson g = JSONUtil.getGson();
		LogUtil.d(this, "----" + type);
		if (MessageTypes.PICTURE_FEEDBACK.equals(type)) { 
			final UPictureFeedBack u = g.fromJson(load.getPl(), UPictureFeedBack.class);
			LogUtil.d(this, "-----" + (u != null ? u.getUrl() : null));
			// Camera id 1 updates the front view and 2 the back view; any other id or a null
			// payload is ignored.
			if (u != null && u.getCameraId() == 1) {
				display(front, u.getUrl());
				displayTime(firstPicTime, u.getUrl());
			} else if (u != null && u.getCameraId() == 2) {
				display(back, u.getUrl());
				displayTime(backPicTime, u.getUrl());
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * One adapter instance serves as the click listener for every button and tells them apart by
	 * the id set in getView.
	 */
	class MyGridAdapter extends BaseAdapter implements View.OnClickListener {

		@Override
		public int getCount() {
			// The grid size follows title; gridbtn is indexed by the same positions.
			return title.length;
		}

		@Override
		public Object getItem(int position) {
			// Items carry no data object; the position itself is returned.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled cell is reused; only a missing one is inflated.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(ActRemoteControl.this);
				convertView = inflater.inflate(R.layout.item_gridview_view, parent, false);
			}
			final TextView text = BaseViewHolder.get(convertView, R.id.tv_gridtext);
			final Button btn = BaseViewHolder.get(convertView, R.id.btn_gridbtn);
			text.setText(title[position]);
			btn.setBackgroundResource(gridbtn[position]);
			// Replaces the button's layout id with its position so onClick can switch on it.
			btn.setId(position);
			btn.setOnClickListener(this);
			return convertView;
		}

		@Override
		public void onClick(View v) {
			// With no default device, isPairDevice shows a dialog and no command is sent.
			if (isPairDevice()) {
				// Positions map to command numbers: 0 shutdown sends 1, 1 stop security sends 3, 2
				// stop background video sends 5, 3 reboot sends 0, 4 start security sends 2, 5
				// start background video sends 4.
				switch (v.getId()) {
				case 0:
					DialogUtiil.showAlertDialog(ActRemoteControl.this, getString(R.string.obd_remind), getString(R.string.is_close_car_machine),
							new DialogUtiil.AlertDialogOnClickListener() {

								@Override
								public void PositiveOnClick() {
									// The request is built only after the user confirms;
									// NegativeOnClick does nothing.
									ReqPowerManager req = new ReqPowerManager();
									req.setCommand(1);
									req.setDevice_pk(InfoUtil.getUser().getDefaultDevice().getPk());
									requestNetwork(req, null, ACT_SHUTDOWN_DEVICE);
								}

								@Override
								public void NegativeOnClick() {
								}
							});
					break;
				case 1:
					DialogUtiil.showAlertDialog(ActRemoteControl.this, getString(R.string.remind), getString(R.string.is_close_security),
							new DialogUtiil.AlertDialogOnClickListener() {

								@Override
								public void PositiveOnClick() {
									ReqPowerManager req = new ReqPowerManager();
									req.setCommand(3);
									req.setDevice_pk(InfoUtil.getUser().getDefaultDevice().getPk());
									requestNetwork(req, null, ACT_CANCEL_SEC);
								}

								@Override
								public void NegativeOnClick() {
								}
							});
					break;
				case 2:
					DialogUtiil.showAlertDialog(ActRemoteControl.this, getString(R.string.obd_remind), getString(R.string.is_close_video),
							new DialogUtiil.AlertDialogOnClickListener() {

								@Override
								public void PositiveOnClick() {
									ReqPowerManager req = new ReqPowerManager();
									req.setCommand(5);
									req.setDevice_pk(InfoUtil.getUser().getDefaultDevice().getPk());
									requestNetwork(req, null, ACT_CANCEL_BACKGROUND_VIDEO);
								}

								@Override
								public void NegativeOnClick() {
								}
							});
					break;
				case 3:
					DialogUtiil.showAlertDialog(ActRemoteControl.this, getString(R.string.obd_remind), getString(R.string.is_restart_car_machine),
							new DialogUtiil.AlertDialogOnClickListener() {

								@Override
								public void PositiveOnClick() {
									ReqPowerManager req = new ReqPowerManager();
									req.setCommand(0);
									req.setDevice_pk(InfoUtil.getUser().getDefaultDevice().getPk());
									requestNetwork(req, null, ACT_REBOOT_DEVICE);
								}

								@Override
								public void NegativeOnClick() {
								}
							});
					break;
				case 4:
					DialogUtiil.showAlertDialog(ActRemoteControl.this, getString(R.string.obd_remind), getString(R.string.is_open_security),
							new DialogUtiil.AlertDialogOnClickListener() {

								@Override
								public void PositiveOnClick() {
									ReqPowerManager req = new ReqPowerManager();
									req.setCommand(2);
									req.setDevice_pk(InfoUtil.getUser().getDefaultDevice().getPk());
									requestNetwork(req, null, ACT_START_SEC);
								}

								@Override
								public void NegativeOnClick() {
								}
							});
					break;
				case 5:
					DialogUtiil.showAlertDialog(ActRemoteControl.this, getString(R.string.obd_remind), getString(R.string.is_open_video),
							new DialogUtiil.AlertDialogOnClickListener() {

								@Override
								public void PositiveOnClick() {
									ReqPowerManager req = new ReqPowerManager();
									req.setCommand(4);
									req.setDevice_pk(InfoUtil.getUser().getDefaultDevice().getPk());
									requestNetwork(req, null, ACT_START_BACKGROUND_VIDEO);
								}

								@Override
								public void NegativeOnClick() {
								}
							});
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Sends the device pk, device user name, user pk, user name and mobile, all as strings, tagged
	 * REMOTE_CONTROL.
	 */
	public void takingPicture(View v) {
		final User u = InfoUtil.getUser(); 
		if (u.getDefaultDevice() == null) {
			AbToastUtil.showToast(this, R.string.remote_no_match);
		} else {
			final ReqTakingPicture req = new ReqTakingPicture(u.getDefaultDevice().getPk() + "",
					u.getDefaultDevice().getUser_name(), u.getPk() + "", u.getUser_name(), u.getMobile() + "");
			requestNetwork(req, null, REMOTE_CONTROL);
			// The progress dialog is created after the request is sent; onResponse dismisses it
			// when the REMOTE_CONTROL reply arrives.
			dialog = DialogUtiil.showProgressDialog(this, getString(R.string.remote_processing));
		}
	}
	
	/**
	 * Returns true when a default device exists; otherwise calls showDialog and returns false.
	 */
	private boolean isPairDevice() {
		boolean result = true;
		if (InfoUtil.getUser().getDefaultDevice() == null) {
			result = false;
			showDialog();
		}
		return result;
	}
}
