/*
 * Shows a tracked device's position on a Google map, either as its current spot with a street
 * address or as a set of path markers. The current button sends a location request tagged
 * GET_LOCATION, and its reply reaches onResponse. That reply is resolved to an address on a
 * background thread, and the result is posted to the handler, which draws the car marker. The
 * other button runs a pooled task that fetches the path, passes the raw reply to updatePath, and
 * updatePath hands the points to drawLine. The progress dialog is opened by the button handlers
 * and closed by these reply paths, and every drawing step uses the map that onMapReady stores.
 */
package com.brilevik.lite.map;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.task.AbTaskPool;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.brilevik.domain.model.DevicePath;
import com.brilevik.domain.req.ReqGetLocation;
import com.brilevik.domain.req.ReqGetPath;
import com.brilevik.domain.resp.RespGetLocation;
import com.brilevik.domain.resp.RespGetPath;
import com.brilevik.lite.R;
import com.brilevik.lite.util.DialogUtiil;
import com.brilevik.network.RequestGuard;
import com.brilevik.network.ResCodes;
import com.brilevik.utility.InfoUtil;
import com.brilevik.utility.JSONUtil;
import com.brilevik.utility.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class ActFindCarN extends ActBaseGoogle implements OnMapReadyCallback {
    /**
     * Formats server times for the toasts, replacing the "#1#" placeholder in the car_current_time
     * string, for example "2024-05-01 08:30:00".
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final SimpleDateFormat format = new SimpleDateFormat("yyyy:MM:dd HH:ss");

    /**
     * Reassigned in onMapReady, so every clear, marker and camera call below acts on the map
     * delivered there.
     */
    @AbIocView(id = R.id.map)
    private GoogleMap mMap;
    private Marker marker;
    private LocationManager locationManager;
    private String provider;
    private LocationListener locationListener;
    /**
     * Lets updateToNewLocation move the camera only on the first fix; both button handlers set it
     * to false, so once a button is pressed, later fixes stop moving the camera.
     */
    private boolean isFirstLoc = true;

    /**
     * Each instance takes two distinct values from the shared counter, and onResponse compares the
     * intent's "tag" extra with them to route a reply.
     */
    private final int GET_PATH = REQ_TAG_GENERATOR++;
    private final int GET_LOCATION = REQ_TAG_GENERATOR++;

    @AbIocView(id = R.id.btn_current_loc, click = "current")
    private Button current;

    @AbIocView(id = R.id.btn_lasttwodays_loc, click = "lastCurrent")
    private Button lastLocation;
    /**
     * Created by current and lastCurrent; drawLine and the handler call isShowing without a null
     * check, so they rely on a button press having set it first.
     */
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("ActFindCar", "start");
        setAbContentView(R.layout.act_findcar);
        setupTitleBar(R.string.find_cat_title);
        // Without a user or a default device, only showDialog runs: no receiver is registered and
        // no map is requested, so onMapReady is never reached.
        if (InfoUtil.getUser() == null) {
            showDialog();
        } else if (InfoUtil.getUser() != null && InfoUtil.getUser().getDefaultDevice() == null) {
            showDialog();
        } else {
            if (InfoUtil.getUser() != null && InfoUtil.getUser().getDefaultDevice() == null && Long.toString(InfoUtil.getUser().getDefaultDevice().getPk()) == null) {
                showDialog();
            }
            registerNetReceiver();
            current.setBackgroundResource(R.drawable.a03_home_button_select);
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            // The GoogleMap is handed over later through onMapReady.
            mapFragment.getMapAsync(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 triggers getLocation; any other result is ignored and the superclass
        // is not called.
        if (requestCode == 1) {
            getLocation();
        }
    }

    /**
     * A null location shows the failure toast every time, while a non-null one moves the camera
     * only while isFirstLoc is still true.
     */
    private void updateToNewLocation(Location location) {
        if (location != null) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            if (isFirstLoc) {
                isFirstLoc = false;
                mMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
            }
        } else {
            Toast.makeText(this, getString(R.string.gps_locatting_fail_hand), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Needs at least one point, because points.get(size - 1) fails on an empty list; updatePath
     * only calls it with a non-empty list. With three points it leaves three markers and centres
     * the camera at zoom 12 on the third one, and marker ends up holding the last marker added.
     */
    public void drawLine(List<LatLng> points) {
        LogUtil.d("ActFindCar", "pointsSize->" + points.size());
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // Clearing first removes any car marker or earlier path, so only this path stays on
        // screen.
        mMap.clear();
        // mark every point of the path
        Iterator<LatLng> ity = points.iterator();
        while (ity.hasNext()) {
            LatLng latLng = ity.next();
            marker = mMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.mipmap.act_current_last_icon)).draggable(true));
        }
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(points.get(points.size() - 1), 12));
    }

    /**
     * Highlights this button and sets the other to brown, then sends the default device's pk as a
     * string (42 becomes "42") under the GET_LOCATION tag. The reply is handled in onResponse.
     */
    public void current(View view) {
        isFirstLoc = false;
        if (InfoUtil.getUser().getDefaultDevice() == null) {
            AbToastUtil.showToast(ActFindCarN.this, R.string.remote_no_match);
        } else {
            view.setBackgroundResource(R.drawable.a03_home_button_select);
            lastLocation.setBackgroundResource(R.color.brown);
            ReqGetLocation req = new ReqGetLocation(InfoUtil.getUser().getDefaultDevice().getPk() + "");
            dialog = DialogUtiil.showProgressDialog(this, getString(R.string.queting_now_address));
            requestNetwork(req, null, GET_LOCATION);
        }
    }

    public void lastCurrent(View view) {
        isFirstLoc = false;
        if (InfoUtil.getUser().getDefaultDevice() == null) {
            AbToastUtil.showToast(ActFindCarN.this, R.string.remote_no_match);
        } else {
            current.setBackgroundResource(R.color.brown);
            view.setBackgroundResource(R.drawable.a03_home_button_select);
            dialog = DialogUtiil.showProgressDialog(this, getString(R.string.queting_before_two_day_address));
            // The task's get fetches the path and stores the raw reply, then its update passes
            // that reply on.
            AbTaskItem item = new AbTaskItem();
            // get() fetches the path and keeps the raw reply; update() passes it to updatePath. If
            // post throws, path stays null, and updatePath closes the progress and tells the failure.
            item.setListener(new AbTaskListener() {
                String path;

                @Override
                public void get() {
                    ReqGetPath req = new ReqGetPath(InfoUtil.getUser().getDefaultDevice().getPk() + "", "2");
                    try {
                        path = RequestGuard.getInstance().post(req, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void update() {
                    updatePath(path);
                }
            });
            // Handing the item to the pool starts it; the result arrives through updatePath
            // instead of onResponse.
            AbTaskPool.getInstance().execute(item);
        }
    }

    @SuppressLint("NewApi")
    private void updatePath(String res) {
        if (res != null) {
            RespGetPath rp = JSONUtil.getGson().fromJson(res, RespGetPath.class);
            Collection<DevicePath> lls = rp.getPaths();
            LogUtil.d("ActfindCar", rp.getPaths() + "path");
            if (lls != null && lls.size() != 0) {
                Iterator<DevicePath> iterator = lls.iterator();
                // The points keep the collection's iteration order, so the last element becomes
                // the camera target in drawLine.
                List<LatLng> list = new ArrayList<LatLng>();
                while (iterator.hasNext()) {
                    DevicePath latLon = iterator.next();
                    LatLng latLng = new LatLng(latLon.getPos_lat(), latLon.getPos_lon());
                    list.add(latLng);
                }
                drawLine(list);
                String t = getString(R.string.car_current_time);
                t = t.replace("#1#", sdf.format(rp.getTime()));
                AbToastUtil.showToast(getApplicationContext(), t);
            } else {
                if(dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
                AbToastUtil.showToast(this, getString(R.string.no_record));
            }
        } else {
            if(dialog != null && dialog.isShowing()){
                dialog.dismiss();
            }
            AbToastUtil.showToast(this, getString(R.string.get_address_fail));
        }
    }

    @Override
    protected void onResponse(Context context, Intent intent) {
        // Integer.MIN_VALUE is the default, so an intent without a tag matches neither request,
        // and super.onResponse runs in every case.
        int tag = intent.getIntExtra("tag", Integer.MIN_VALUE);
        String res = intent.getStringExtra("resp");
        if (tag == GET_PATH) {
            updatePath(res);
        }
        if (tag == GET_LOCATION) {
            RespGetLocation rp = null;
            // If parsing throws, the dialog is closed and a toast is shown. rp then stays null, so
            // the else branch below also runs and shows a get_time_fail toast.
            try {
                rp = JSONUtil.getGson().fromJson(res, RespGetLocation.class);
            } catch (Exception e) {
                if(dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
                AbToastUtil.showToast(getApplicationContext(), getString(R.string.get_address_fail));
            }
            if (rp != null && ResCodes.SUCCESS.equals(rp.getCode())) {
                final LatLng carLocation = new LatLng(rp.getLatlon().getLatitude(), rp.getLatlon().getLongitude());
                // The address lookup runs on a new thread, and its callbacks only post messages,
                // so the map is changed in handleMessage on the handler's thread.
                new Thread() {
                    @Override
                    public void run() {
                        getAddress(carLocation, new addressResultListener() {

                            @Override
                            public void onSuccess(String address) {

                                // A message from obtainMessage has what set to 0, so this bundle
                                // of address and coordinates is handled by case 0.
                                Message msg = handler.obtainMessage();
                                Bundle b = new Bundle();// 存放数据
                                b.putString("address", address);
                                b.putDouble("lat", carLocation.latitude);
                                b.putDouble("lng", carLocation.longitude);
                                msg.setData(b);

                                msg.sendToTarget();
                                handler.sendEmptyMessage(0);
                            }

                            @Override
                            public void onFailure() {
                                handler.sendEmptyMessage(1);
                            }
                        });
                    }

                }.start();
                String t = getString(R.string.car_current_time);
                // With no active time, the toast shows the time_update text followed by the
                // template with its "#1#" placeholder still in it.
                if (rp.getLatlon().getAtiveTime() != null) {
                    t = t.replace("#1#", sdf.format(rp.getLatlon().getAtiveTime()));
                    AbToastUtil.showToast(ActFindCarN.this, t);
                } else {
                    AbToastUtil.showToast(getApplicationContext(), getString(R.string.time_update) + t);
                }
            } else {
                if(dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
                AbToastUtil.showToast(ActFindCarN.this, getString(R.string.get_time_fail));
            }
        }
        super.onResponse(context, intent);
    }

    /**
     * Created as a field with no Looper argument, so it binds to the thread that builds the
     * activity. Case 0 acts only while the dialog is showing: it closes the dialog, clears the
     * map, adds one car marker titled with the address and opens its info window, then zooms the
     * camera to 15. Case 1 closes a showing dialog and shows the address error toast.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    Bundle data = msg.getData();
                    String address = data.getString("address");
                    double lat = data.getDouble("lat");
                    double lng = data.getDouble("lng");
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                        mMap.clear();
                        mMap.addMarker(new MarkerOptions().position(new LatLng(lat, lng)).icon(BitmapDescriptorFactory.fromResource(R.mipmap.a03_map_car_friend)).title(address).draggable(true)).showInfoWindow();
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 15));
                    }
                case 1:
                    if(dialog.isShowing()){
                        dialog.dismiss();
                        Toast.makeText(ActFindCarN.this, ActFindCarN.this.getString(R.string.address_analyze_error), Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        UiSettings uiSettings = mMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(true);
        // Needs location permission already granted, or the Maps library throws a
        // SecurityException.
        mMap.setMyLocationEnabled(true);
        // zoomBy changes the zoom relative to the current level rather than setting an absolute
        // one, and setMap then passes the ready map to the base class.
        mMap.animateCamera(CameraUpdateFactory.zoomBy(15));
        setMap(mMap);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
