package com.brilevik.lite.map;

import android.location.Address;
import android.location.Geocoder;

import com.brilevik.domain.model.User;
import com.brilevik.domain.req.ReqGetUserInfo;
import com.brilevik.domain.resp.RespGetUserInfo;
import com.brilevik.lite.R;
import com.brilevik.network.RequestGuard;
import com.brilevik.stub.server.StandInServer;
import com.brilevik.utility.InfoUtil;
import com.brilevik.utility.JSONUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/** Login on the stand-in server, the map and Geocoder answers. */
final class MapTestKit {
	private MapTestKit() {
	}

	/** Logs in as ActLogin does: GetUserInfo, then InfoUtil.saveUser of the user it returns. */
	static User login(String account) throws Exception {
		StandInServer.start();
		String json = RequestGuard.getInstance().post(new ReqGetUserInfo(account, "PASSWORD_PLACEHOLDER"), null);
		User user = JSONUtil.getGson().fromJson(json, RespGetUserInfo.class).getUser();
		InfoUtil.saveUser(user);
		return user;
	}

	/** The map the screen's fragment hands out, as the screen gets it. */
	static GoogleMap map(ActBaseGoogle screen) {
		final GoogleMap[] map = new GoogleMap[1];
		((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
		ShadowLooper.idleMainLooper();
		return map[0];
	}

	/** Makes geocoder answer every lookup with one address at lat, lon. */
	static void answer(Geocoder geocoder, String line, double lat, double lon) {
		Address a = new Address(java.util.Locale.getDefault());
		a.setAddressLine(0, line);
		a.setLatitude(lat);
		a.setLongitude(lon);
		Shadows.shadowOf(geocoder).setFromLocation(Collections.singletonList(a));
	}
}
