/*
 * Lets the user pick a destination on a Google map, either by long-pressing a point or through
 * full-screen place autocomplete, and send it to the user's default device. A long press starts a
 * background thread that resolves the point to an address through getAddress. The handler then
 * draws a marker, zooms to it and asks at once whether to send. An autocomplete result is drawn
 * the same way in onActivityResult, but it asks only when the marker is tapped. Confirming sets
 * result code 1 with the address and coordinates, then sends a ReqDestination tagged SEND_ADDRESS,
 * and onResponse turns the reply into a toast. The static progressDdialog serves both the lookup
 * and the send, and the handler acts only while it is showing.
 */
package com.brilevik.lite.map;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.brilevik.domain.req.ReqDestination;
import com.brilevik.domain.resp.RespSimple;
import com.brilevik.lite.R;
import com.brilevik.lite.util.DialogUtiil;
import com.brilevik.network.ResCodes;
import com.brilevik.utility.InfoUtil;
import com.brilevik.utility.JSONUtil;

import org.apache.http.util.TextUtils;

public class ActAddressPickerN extends ActBaseGoogle implements
		OnMapReadyCallback, GoogleMap.OnMapLongClickListener {
	private GoogleMap mMap;

	private String TAG = "ActAddressPicker";
	/**
	 * Caller's SEARCH_ADDRESS_KEY extra, copied back under the same key into every result bundle
	 * this screen sets.
	 */
	private int requestCodeAct = 0;
	/**
	 * Static, so one dialog reference is shared by all instances; it is reassigned for each
	 * address lookup and again for each send.
	 */
	private static ProgressDialog progressDdialog;
	/**
	 * Created with the no-argument constructor while the activity is built, so it runs on the main
	 * thread, and the lookup thread posts here to reach the map and dialogs. Message 0 carries
	 * address, lat and lng in its data bundle; message 1 carries none.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 搜索地址成功
				Bundle data = msg.getData();
				final String address = data.getString("address");
				final double lat = data.getDouble("lat");
				final double lng  = data.getDouble("lng");
				// The first message for a lookup dismisses the dialog, so a later message for the
				// same lookup finds it closed and draws nothing.
				if (progressDdialog.isShowing()) {
					progressDdialog.dismiss();
					// Clearing first leaves a single marker; the marker listener set next replaces
					// any earlier one, so a tap reopens the send dialog for this address.
					mMap.clear();
					mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

						@Override
						public boolean onMarkerClick(Marker marker) {	
							DialogUtiil
									.showAlertDialog(
											ActAddressPickerN.this,
											getString(R.string.send_address),
											address,
											new DialogUtiil.AlertDialogOnClickListener() {

												@Override
												public void PositiveOnClick() {//确定按钮
													Intent intent = new Intent(
															ActAddressPickerN.this,
															ActAddress.class);
													Bundle bundle = new Bundle();
													bundle.putInt(
															ActAddress.SEARCH_ADDRESS_KEY,
															requestCodeAct);
													bundle.putString("address",
															address);
													bundle.putDouble(
															"latitude", lat);
													bundle.putDouble(
															"longitude", lng);
													intent.putExtras(bundle);
													// Result code 1 (the value of RESULT_FIRST_USER);
													// setResult does not close the screen, which stays
													// open for the network reply.
													ActAddressPickerN.this
															.setResult(
																	1,
																	intent);

													// Coordinates go as Double.toString text, e.g. 59.9
													// becomes "59.9", and each id or name becomes a
													// string by concatenation with an empty string, e.g.
													// a pk of 42 becomes "42".
													ReqDestination req =
															new ReqDestination(
																	address,
																	Double.toString(lat),
																	Double.toString(lng),
																	""+InfoUtil
																			.getUser().getDefaultDevice().getPk(),
																	""+InfoUtil
																			.getUser()
																			.getDefaultDevice()
																			.getUser_name(),
																	"" + InfoUtil.getUser().getPk(),
																	""  + InfoUtil.getUser().getUser_name());
										            // The dialog shown next must still be up when the
										            // reply arrives, because onResponse parses a
										            // non-empty reply only while it is showing.
										            requestNetwork(req, null, SEND_ADDRESS);
										       		progressDdialog = DialogUtiil.showProgressDialog(
										       				ActAddressPickerN.this, getString(R.string.sending_address));
								
												}

												@Override
												public void NegativeOnClick() {//取消按钮
		
												}
											});

									return true;

								}
							});

					// showInfoWindow opens the address title at once, and newLatLngZoom centres
					// the camera on the point at zoom level 18.
					Marker marker = mMap.addMarker(new MarkerOptions()
							.position(new LatLng(lat, lng)).title(
									address));// 添加地图标
					marker.showInfoWindow();
					mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
							new LatLng(lat, lng), 18.0f));// 移动到中心
					// Asks straight away, unlike the autocomplete path, which waits for a marker
					// tap.
					sendAddressMessage(address, lat, lng);// 显示提示框

				}

				break;
			case 1:// 查询地址错误
				if (progressDdialog.isShowing()) {
					progressDdialog.dismiss();
					Toast.makeText(ActAddressPickerN.this,
							getString(R.string.address_analyze_error),
							Toast.LENGTH_SHORT).show();

				}
				break;
			}
		}
	};
	/**
	 * Takes the next value of REQ_TAG_GENERATOR when the instance is built; onResponse matches
	 * each reply's tag extra against it.
	 */
	private final int SEND_ADDRESS = REQ_TAG_GENERATOR++;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 0 when the caller set no SEARCH_ADDRESS_KEY extra.
		requestCodeAct = getIntent().getIntExtra(ActAddress.SEARCH_ADDRESS_KEY, 0);
		setAbContentView(R.layout.act_address_pick);
		setupTitleBar(R.string.loc_pick_address_title);
		registerNetReceiver();
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		// mMap stays null until onMapReady. The handler uses it without a check; onActivityResult
		// waits for it.
		mapFragment.getMapAsync(this);// 刷新地图
	}

	/************************* google地图 *************************/
	@Override
	public void onMapReady(GoogleMap map) {
		// From here on the handler, long presses and autocomplete results can draw on this map.
		this.mMap = map;
		UiSettings uiSettings = mMap.getUiSettings();
		uiSettings.setZoomControlsEnabled(true);
		// The Maps SDK throws SecurityException here unless location permission was already
		// granted.
		mMap.setMyLocationEnabled(true);
		mMap.setOnMapLongClickListener(this);
		// zoomBy is relative: it adds 15 to the current zoom, e.g. 3 becomes 18.
		mMap.animateCamera(CameraUpdateFactory.zoomBy(15));// 设置放大倍数的效果
		setMap(mMap);

	}

	/*
	 * 实现 OnMapLongClickListener的点击方法
	 */
	@Override
	public void onMapLongClick(final LatLng latlng) {
				Log.e(TAG, "onMapLongClick: 点击了");
				// Shown before the thread starts; the handler dismisses it when the lookup's first
				// message arrives.
				progressDdialog = DialogUtiil.showProgressDialog(this, getString(R.string.queting_address));
				// getAddress runs off the main thread, so its callbacks only pack results into
				// handler messages and never touch the map.
				new Thread() {
					public void run() {
						Log.d(TAG, "run: 开始");
						getAddress(latlng, new addressResultListener() {
							
							@Override
							public void onSuccess(String address) {
								 // obtainMessage already targets handler and leaves what at 0, so
								 // sendToTarget delivers this bundle as message 0.
								 Message msg = handler.obtainMessage();
	                             Bundle b = new Bundle();
	                             b.putString("address", address);
	                             b.putDouble("lat", latlng.latitude);
	                             b.putDouble("lng", latlng.longitude);
	                             msg.setData(b);
	                             msg.sendToTarget();
							      handler.sendEmptyMessage(0);
							}
							
							@Override
							public void onFailure() {
	                             // Message 1 closes the progress dialog and shows the address
	                             // error toast.
	                             handler.sendEmptyMessage(1);
							}
						});
					}
				}.start();
	}

	/*** 封装提示框，询问是否发送地址 **/
	private void sendAddressMessage(final String address, final Double lat,
			final Double lng) {
		// Same confirm flow as the marker tap in the handler: confirm sets the result, sends
		// ReqDestination and shows the sending dialog; cancel does nothing.
		DialogUtiil.showAlertDialog(
				this,
				getString(R.string.send_address),address,
				new DialogUtiil.AlertDialogOnClickListener() {

					@Override
					public void PositiveOnClick() {//确定按钮
						Intent intent = new Intent(ActAddressPickerN.this,
								ActAddress.class);
						Bundle bundle = new Bundle();
						bundle.putInt(ActAddress.SEARCH_ADDRESS_KEY,
								requestCodeAct);
						bundle.putString("address", address);
						bundle.putDouble("latitude", lat);
						bundle.putDouble("longitude", lng);
						intent.putExtras(bundle);
						ActAddressPickerN.this.setResult(
								1,
								intent);

						ReqDestination req =
								new ReqDestination(
										address,
										Double.toString(lat),
										Double.toString(lng),
										""+InfoUtil
												.getUser().getDefaultDevice().getPk(),
										""+InfoUtil
												.getUser()
												.getDefaultDevice().getUser_name(),
										"" + InfoUtil.getUser().getPk(),
										"" + InfoUtil.getUser().getUser_name());
			            requestNetwork(req, null, SEND_ADDRESS);
			       		progressDdialog = DialogUtiil.showProgressDialog(
			       				ActAddressPickerN.this, getString(R.string.sending_address));
	
					}

					@Override
					public void NegativeOnClick() {//取消按钮

					}
				});
	}
	/**
	 * Request code for the autocomplete screen; onActivityResult handles code 1 separately by
	 * calling getLocation.
	 */
	private static final int REQUEST_CODE_AUTOCOMPLETE = 0;
	
	/**
	 * AbIocView binds the ll_pick view and routes its clicks to search(View).
	 */
	@AbIocView(id=R.id.ll_pick,click="search")
	private LinearLayout search;
	
	public void  search(View v){
		
		try {
			// The chosen place comes back through onActivityResult under
			// REQUEST_CODE_AUTOCOMPLETE.
			Intent intent = new PlaceAutocomplete.IntentBuilder
					(PlaceAutocomplete.MODE_FULLSCREEN ).build(this);
			startActivityForResult(intent, REQUEST_CODE_AUTOCOMPLETE);
		} catch (GooglePlayServicesRepairableException 
				|GooglePlayServicesNotAvailableException e) {
		}
	}
	
	
	
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (requestCode == REQUEST_CODE_AUTOCOMPLETE) {
			if (resultCode == RESULT_OK) {
				// A recreated screen gets the place before its map: it is handled once the map is
				// ready.
				if (mMap == null) {
					((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
							.getMapAsync(new OnMapReadyCallback() {
								@Override
								public void onMapReady(GoogleMap map) {
									// Re-enters with the same arguments once the map exists, so
									// the code below draws the place.
									onActivityResult(requestCode, resultCode, data);
								}
							});
					return;
				}
				Place place = PlaceAutocomplete.getPlace(this, data);
				Log.e("Tag", "Place: " 
						 + place.getAddress() 
						  + place.getPhoneNumber() 
						  + place.getLatLng().latitude );
				final double lat = place.getLatLng().latitude;
				final double lng = place.getLatLng().longitude;

				
				// With no address nothing is drawn; only the error toast shows.
				final CharSequence address = place.getAddress();
				if (address == null) {
					Toast.makeText(this, getString(R.string.address_analyze_error), Toast.LENGTH_SHORT).show();
					return;
				}
				Log.e("address", address.toString());
				mMap.clear();
				PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
				// No dialog opens now: the send dialog, with a generic prompt instead of the
				// address, appears only when the marker is tapped.
				mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

					@Override
					public boolean onMarkerClick(Marker marker) {	
						DialogUtiil
								.showAlertDialog(
										ActAddressPickerN.this,
										getString(R.string.send_address),
										getString(R.string.can_you_send_address),
										new DialogUtiil.AlertDialogOnClickListener() {

											@Override
											public void PositiveOnClick() {//确定按钮
												Intent intent = new Intent(
														ActAddressPickerN.this,
														ActAddress.class);
												Bundle bundle = new Bundle();
												bundle.putString("address",
														address.toString());
												bundle.putInt(
														ActAddress.SEARCH_ADDRESS_KEY,
														requestCodeAct);
												bundle.putDouble(
														"latitude", lat);
												bundle.putDouble(
														"longitude", lng);
												intent.putExtras(bundle);
												ActAddressPickerN.this.setResult(
														1,
														intent);

												// Here the device and user names are passed as they
												// are, not concatenated with an empty string as in
												// the other two send paths.
												ReqDestination req =
														new ReqDestination(
																address.toString(),
																Double.toString(lat),
																Double.toString(lng),
																""+InfoUtil
																		.getUser()
																.getDefaultDevice().getPk(),
																InfoUtil
																		.getUser()
																		.getDefaultDevice().getUser_name(),
																""+InfoUtil.getUser().getPk(),
																InfoUtil.getUser().getUser_name());
									            requestNetwork(req, null, SEND_ADDRESS);
									       		progressDdialog = DialogUtiil.showProgressDialog(ActAddressPickerN.this, 
									       				getString(R.string.sending_address));
							
											}

											@Override
											public void NegativeOnClick() {//取消按钮
					
											}
										});

								return true;

							}
						});

						Marker marker = mMap.addMarker(new MarkerOptions()
								.position(new LatLng(lat, lng)).title(
										address.toString()));					// 添加地图标
						marker.showInfoWindow();
						mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
								new LatLng(lat, lng), 18.0f));					// 移动到中心
				
			} else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
				// Logged only; the user sees no message.
				Status status = PlaceAutocomplete.getStatus(this, data);
				Log.e("Tag", status.getStatusMessage());

			}
		}else if (requestCode == 1) {
				// Request code 1 reloads the position through the inherited getLocation.
				getLocation();
			
		}
	}

	@Override
	protected void onResponse(Context context, Intent intent) {
		// A missing tag extra defaults to Integer.MIN_VALUE.
		final int tag = intent.getIntExtra("tag", Integer.MIN_VALUE);
		if (tag == SEND_ADDRESS) {
			final String res = intent.getStringExtra("resp");
			if(!TextUtils.isEmpty(res)){
				// A non-empty reply is parsed only while the sending dialog is up; once that
				// dialog is gone, no toast is shown.
				if (progressDdialog != null && progressDdialog.isShowing()) {
					progressDdialog.dismiss();
					RespSimple simple = JSONUtil.getGson().fromJson(res,
							RespSimple.class);
					// SUCCESS and OFFLINE each get their own toast; any other code gets the
					// generic failure toast.
					if (ResCodes.SUCCESS.equals(simple.getCode())) {
						
						AbToastUtil.showToast(ActAddressPickerN.this, getString(R.string.send_address_successful));
					}else if (ResCodes.OFFLINE.equals(simple.getCode())) {
						
						AbToastUtil.showToast(ActAddressPickerN.this, 
								getString(R.string.car_not_online_send_address_fail));
					}else {
						
						AbToastUtil.showToast(ActAddressPickerN.this, getString(R.string.send_address_fail));
						
					}
				
				}
			}else {
				AbToastUtil.showToast(ActAddressPickerN.this, getString(R.string.send_address_fail));

				
			}
		}
		// Always called, so the base class also sees every reply, SEND_ADDRESS ones included.
		super.onResponse(context,intent);
	}

}
