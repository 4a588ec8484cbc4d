/*
 * Response payload that holds a single LatLon value on top of the Resp base, exposed through a
 * plain getter and setter.
 */
package com.brilevik.domain.resp;

import com.brilevik.domain.model.LatLon;

public class RespGetLocation extends Resp{
	private static final long serialVersionUID = -1852050347348289463L;
	private LatLon latlon;

	public LatLon getLatlon() {
		return latlon;
	}

	public void setLatlon(LatLon latlon) {
		this.latlon = latlon;
	}
}
