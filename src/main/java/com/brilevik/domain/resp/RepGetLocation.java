/*
 * Response payload that carries one LatLon position on top of the shared Resp base, exposed
 * through a plain getter and setter.
 */
package com.brilevik.domain.resp;

import com.brilevik.domain.model.LatLon;

public class RepGetLocation extends Resp{
	private static final long serialVersionUID = 4525263436085333827L;
	private LatLon latlon;

	public LatLon getLatlon() {
		return latlon;
	}

	public void setLatlon(LatLon latlon) {
		this.latlon = latlon;
	}
}
