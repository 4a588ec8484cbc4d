/*
 * Stays abstract, so each subclass still supplies getURL. The ten device fields have setters only,
 * so nothing in this class reads them back.
 */
package com.brilevik.domain.req;

/**
 * A request that also carries the phone's details; RequestGuard fills them from InfoUtil.
 */
public abstract class RichReq extends Req {

	private static final long serialVersionUID = 2745380926337105784L;

	private String brand;
	private String channel;
	/**
	 * dpi, height and width are ints, so unlike the String fields they are never null and are
	 * always sent, as 0 when never set.
	 */
	private int dpi;
	private int height;
	private int width;
	private String iccid;
	private String imsi;
	private String model;
	private String osVer;
	private String ver;

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setDpi(int dpi) {
		this.dpi = dpi;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setIccid(String iccid) {
		this.iccid = iccid;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setOsVer(String osVer) {
		this.osVer = osVer;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

}
