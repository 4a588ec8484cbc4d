/*
 * Position fix held as floats, filled in one step by the constructor and changed field by field
 * afterwards. Speed and direction can be set but have no getter here; latitude, longitude and the
 * time can be read back.
 */
package com.brilevik.domain.model;

import java.util.Date;

/**
 * A position fix. ativeTime (sic) is when it was taken; 0,0 means no fix.
 */
public class LatLon extends ValueObject {

	private static final long serialVersionUID = -3168046902837406265L;

	private float latitude;
	private float longitude;
	private float speed;
	private float direction;
	private Date ativeTime;

	public LatLon(float latitude, float longitude, float speed, float direction, Date ativeTime) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.speed = speed;
		this.direction = direction;
		// Keeps the caller's Date object itself, not a copy, so later changes to that object show
		// through getAtiveTime.
		this.ativeTime = ativeTime;
	}

	public float getLatitude() {
		return latitude;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	public float getLongitude() {
		return longitude;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public void setDirection(float direction) {
		this.direction = direction;
	}

	public Date getAtiveTime() {
		return ativeTime;
	}

	public void setAtiveTime(Date ativeTime) {
		this.ativeTime = ativeTime;
	}

}
