package com.brilevik.domain.req;

import java.io.Serializable;

/**
 * Base of every request. RequestGuard sends each non-null field, of the subclass and then of this
 * class, as a form parameter named after the field, so these names are the wire names.
 */
public abstract class Req implements Serializable {

	private static final long serialVersionUID = -3376582471024618113L;

	// 设备标识
	private String dev;
	// 系统类型
	private String os;
	// 客户端版本
	private String verc;
	// 发送时间，毫秒
	private long time;
	// 来源，RequestGuard填 "1"
	private String src;

	public Req() {
		super();
	}

	/**
	 * Path relative to InfoUtil.getHttpServer().
	 */
	public abstract String getURL();

	public void setDev(String dev) {
		this.dev = dev;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getVerc() {
		return verc;
	}

	public void setVerc(String verc) {
		this.verc = verc;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setSrc(String src) {
		this.src = src;
	}

}
