/*
 * Single recorded point of a device's path: a float latitude and longitude, the point's date and a
 * start_time value, keyed by pk.
 */
package com.brilevik.domain.model;

import java.util.Date;

public class DevicePath extends ValueObject{
	
	private static final long serialVersionUID = 9183145369044828742L;
	
	private long pk;
	/**
	 * Float coordinates match Device's current_lat and current_lon, so values can be copied
	 * between them without conversion.
	 */
	private float pos_lat;
	private float pos_lon;	
	private Date pos_date;
	private long start_time;
	
	public long getPk() {
		return pk;
	}
	public void setPk(long pk) {
		this.pk = pk;
	}
	public Date getPos_date() {
		return pos_date;
	}
	public void setPos_date(Date pos_date) {
		this.pos_date = pos_date;
	}
	public float getPos_lat() {
		return pos_lat;
	}
	public void setPos_lat(float pos_lat) {
		this.pos_lat = pos_lat;
	}
	public float getPos_lon() {
		return pos_lon;
	}
	public void setPos_lon(float pos_lon) {
		this.pos_lon = pos_lon;
	}
	public long getStart_time() {
		return start_time;
	}
	public void setStart_time(long start_time) {
		this.start_time = start_time;
	}
	
}
