package com.brilevik.lite.map;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.brilevik.domain.model.Device;
import com.brilevik.domain.model.MatchCode;
import com.brilevik.domain.model.User;
import com.brilevik.domain.req.ReqMatchByCode;
import com.brilevik.domain.req.ReqMatchCodeFind;
import com.brilevik.domain.resp.RespMatchCodeFind;
import com.brilevik.domain.resp.RespSimple;
import com.brilevik.lite.ActBase;
import com.brilevik.lite.R;
import com.brilevik.network.ResCodes;
import com.brilevik.utility.InfoUtil;
import com.brilevik.utility.JSONUtil;

/**
 * Car Pair
 * 
 * Watches the accelerometer for shocks and pairs the user's account
 * with a device by its match code.
 */
public class ActCarPair extends ActBase implements SensorEventListener {
	public static final String ACTION_CAR_PAIR_OK = "com.brilevik.action.car.ok";
	/**
	 * Two distinct tags, assigned once when the class loads, so REQ_FIND_MATCH_CODE and
	 * REQ_DO_MATCH replies cannot be confused.
	 */
	public static final int REQ_FIND_MATCH_CODE = REQ_TAG_GENERATOR++;
	public static final int REQ_DO_MATCH = REQ_TAG_GENERATOR++;

	@AbIocView(click = "pairSwings", id = R.id.act_pair_swings)
	private TextView text;

	private int locationUpdateCount;

	/**
	 * In m/s², like accelerometer values. (2, 3, 19) gives shock |19 − 9.8| = 9.2 and trips it; a
	 * phone lying flat, (0, 0, 9.8), gives 0.
	 */
	private float tolerance = 8.0f;
	/**
	 * One-shot latch. It turns false on the first shock over tolerance (or a tap) and returns to true
	 * only on cancel, a wrong code, a failed match or no last known location.
	 */
	private boolean monitor = true;
	private long lastSent = 0;
	private SensorManager sensorManager;
	private Sensor accelerometer;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setAbContentView(R.layout.act_car_pair);
		setupLeftMainMenu();
		setupTitleBar(R.string.title_activity_act_carpair);
		monitor = true;
		registerNetReceiver();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		// Registered on resume and removed on pause, so the sensor runs only while this screen is
		// in front.
		sensorManager.registerListener(this, accelerometer,   SensorManager.SENSOR_DELAY_NORMAL);
	}
	@Override
	protected void onPause() {
		super.onPause();

		sensorManager.unregisterListener(this,accelerometer);

	}

	@Override
	protected void onResponse(Context context, Intent intent) {
		final int tag = intent.getIntExtra("tag", Integer.MIN_VALUE);
		final String res = intent.getStringExtra("resp");

		if (tag == REQ_FIND_MATCH_CODE) {
			AbDialogUtil.removeDialog(this);
			RespMatchCodeFind rp = JSONUtil.getGson().fromJson(res, RespMatchCodeFind.class);
			// Any exception while building the code dialog is dropped; shaking starts a new
			// search again.
			try {
				findMathCodeResult(rp);
			} catch (Exception e) {
				monitor = true;
			}
		}
		if (tag == REQ_DO_MATCH) {
			AbDialogUtil.removeDialog(this);
			RespSimple rp = JSONUtil.getGson().fromJson(res, RespSimple.class);
			doMatchResult(rp);
		}

	}

	/**
	 * Swing action Controller
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();
		float[] values = event.values;
		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			//X,Y,Z
			float maxValue = 0f;
			// Takes the largest signed reading, not the largest magnitude. (-15, 0, 9.8) gives max
			// 9.8 and shock 0.
			if (values[0] > values[1]) {
				maxValue = values[0];
			} else {
				maxValue = values[1];
			}

			if (maxValue > values[2]) {

			} else {
				maxValue = values[2];
			}
			// 9.8 approximates gravity, which a resting axis reads.
			float shock = Math.abs((float) (maxValue - 9.8));

			Log.d("ActCarPair", "shock-->" + shock);
			if (monitor) {
				if (shock > tolerance) {
					
					Log.d(TAG, "Security - " + shock + "|" + tolerance + "|" + monitor);
					pairSwings(text);
				}
			}
		}
	}

	/**
	 * Tap on act_pair_swings, or a shock: asks for the match code of a car near the phone's last
	 * known location. The REQ_FIND_MATCH_CODE reply removes the progress dialog.
	 */
	public void pairSwings(View v) {
		monitor = false;
		Location l = ((LocationManager) getSystemService(LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (l == null) {
			AbToastUtil.showToast(this, R.string.gps_locatting_fail_hand);
			monitor = true;
			return;
		}
		showProgress(getString(R.string.searching_wait));
		requestNetwork(new ReqMatchCodeFind("" + l.getLatitude(), "" + l.getLongitude()), null, REQ_FIND_MATCH_CODE);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}


	/*****************************************************************
	 * Data section
	 *****************************************************************/
	/**
	 * get match info
	 * 
	 * @param res
	 */
	private void findMathCodeResult(RespMatchCodeFind res) {
		if (ResCodes.SUCCESS.equals(res.getCode())) {
			final MatchCode mc = res.getMatchCode();
			AlertDialog.Builder buidler = new AlertDialog.Builder(this);
			String text = getString(R.string.match_code_input);
			// "#1#" in the string resource is the placeholder for the device nickname.
			text = text.replace("#1#", mc.getDevice().getNickname());
			buidler.setTitle(text);
			final EditText edit = new EditText(this);
			edit.setGravity(Gravity.CENTER);
			FrameLayout frameLayout = new FrameLayout(this);
			frameLayout.addView(edit);
			buidler.setView(frameLayout);
			buidler.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					String t = edit.getText().toString();
					// The server checks the typed code, spaces at either end ignored; its refusal
					// comes back to doMatchResult.
					doMatch(mc, t.trim());
				}
			});

			buidler.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					monitor = true;
				}
			});
			buidler.show();
		} else {
			AbToastUtil.showToast(this, res.getDesc());
			monitor = true;
		}
	}
	private Device matchDevice;

	/**
	 * Begin match
	 * @param mc
	 * @param code the code the user typed
	 */
	private void doMatch(MatchCode mc, String code) {
		// Kept so doMatchResult can save it and make it the user's default device after success.
		matchDevice = mc.getDevice();
		// Closed by removeDialog when the REQ_DO_MATCH reply arrives.
		AbDialogUtil.showAlertDialog(this, getString(R.string.match_inprogress));
		ReqMatchByCode req = new ReqMatchByCode("" + InfoUtil.getUser().getPk(), "" + mc.getDevice().getPk(),
				code);
		// setPackage keeps the broadcast inside this app. The tag routes the reply back to
		// onResponse.
		sendBroadcast(new Intent("com.brilevik.network.SEND_REQUEST").setPackage(getPackageName())
				.putExtra("param", req).putExtra("tag", REQ_DO_MATCH));
	}

	/**
	 * Commit match result
	 * @param res
	 */
	private void doMatchResult(RespSimple res) {
		if (!ResCodes.SUCCESS.equals(res.getCode())) {
			Log.d(TAG, "--------" + res.getDesc());
			AbToastUtil.showToast(this, res.getDesc());
			monitor = true;
		} else {
			AbToastUtil.showToast(this, R.string.match_okay);
			CarPairFlag = true;
			// The device is saved first, then set as the user's default and the user saved, before
			// the screen closes.
			if (matchDevice != null) {
				InfoUtil.saveDevice(matchDevice);
				User u = InfoUtil.getUser();
				u.setDefaultDevice(matchDevice);
				InfoUtil.saveUser(u);
			}
			finish();
		}
	}


}
