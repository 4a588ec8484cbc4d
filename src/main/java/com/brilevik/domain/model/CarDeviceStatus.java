/*
 * Status report from an in-car device: location, timestamps from server and device, a temperature
 * reading, and several on/off flags, all public fields.
 */
package com.brilevik.domain.model;

/**
 * 主动上报的车机信息
 *
 */
public class CarDeviceStatus extends ValueObject {

	private static final long serialVersionUID = 4629103487022718240L;
	
	public LatLon loc;
	public String obd;
	public long srvTime;
	public long devTime;
	public double cpuTmp;
	public int bri;
	public boolean bVideo;
	public boolean fVideo;
	public boolean wifi;
	public boolean bt;
	public boolean power;
	public boolean security;
	public long pk;
	
}
