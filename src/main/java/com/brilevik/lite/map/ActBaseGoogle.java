package com.brilevik.lite.map;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.brilevik.lite.ActBase;
import com.brilevik.utility.LogUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.Locale;

/**
 * Base of the map screens: reverse geocoding and moving the map to the phone's last known
 * location.
 */
public class ActBaseGoogle extends ActBase {

	public interface addressResultListener {
		void onSuccess(String address);

		void onFailure();
	}

	private GoogleMap map;
	/**
	 * The screen's Geocoder, made in onCreate: every getAddress lookup of the screen goes through
	 * this one instance.
	 */
	Geocoder geocoder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		geocoder = new Geocoder(this, Locale.getDefault());
	}

	/**
	 * Keeps the map that getLocation moves; the subclasses call it from onMapReady.
	 */
	protected void setMap(GoogleMap map) {
		this.map = map;
	}

	/**
	 * Blocking reverse geocode through Geocoder: call it off the main thread. The listener is called
	 * on the calling thread, with the first address line, or onFailure when there is no address or
	 * the lookup fails.
	 */
	protected void getAddress(LatLng latLng, addressResultListener listener) {
		String address = null;
		try {
			List<Address> list = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
			if (list != null && !list.isEmpty()) {
				address = list.get(0).getAddressLine(0);
			}
		} catch (Exception e) {
			LogUtil.d(TAG, e);
		}
		if (address != null) {
			listener.onSuccess(address);
		} else {
			listener.onFailure();
		}
	}

	/**
	 * Moves the kept map's camera to the first last known location of the enabled providers.
	 * Nothing moves when no map is kept yet or no provider has a location.
	 */
	protected void getLocation() {
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		for (String provider : lm.getProviders(true)) {
			Location location = lm.getLastKnownLocation(provider);
			if (location != null) {
				if (map != null) {
					map.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
				}
				return;
			}
		}
		LogUtil.d(TAG, "no last known location");
	}
}
