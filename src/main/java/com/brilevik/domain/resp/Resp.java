package com.brilevik.domain.resp;

import java.io.Serializable;

/**
 * Base of every reply. Gson reads the JSON keys "code", "desc" and "time" into these fields;
 * codes are listed in network.ResCodes.
 */
public abstract class Resp implements Serializable {

	private static final long serialVersionUID = 5307718236146582905L;

	// 返回码
	private String code;
	// 描述
	private String desc;
	// 请求时间，毫秒
	private long time;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

}
