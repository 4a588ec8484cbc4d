/*
 * Remote-photo request for /p/TakingPicture carrying device and user keys and names and a feedback
 * number.
 */
package com.brilevik.domain.req;

public class ReqTakingPicture extends Req {

	private static final long serialVersionUID = -8153583570588978668L;

	// 设备主键
	private String device_pk;
	// 设备名称
	private String device_name;
	// 用户主键
	private String user_id;
	// 用户名称
	private String user_name;
	//反馈
	private String feedBackNumber;

	/**
	 * Leaves every field null for filling through the setters.
	 */
	public ReqTakingPicture() {
		super();
	}

	/**
	 * Five String parameters in the order device key, device name, user id, user name, feedback
	 * number; a wrong order still compiles.
	 */
	public ReqTakingPicture(String device_pk, String device_name,
			String user_id, String user_name, String feedBackNumber) {
		super();
		this.device_pk = device_pk;
		this.device_name = device_name;
		this.user_id = user_id;
		this.user_name = user_name;
		this.feedBackNumber = feedBackNumber;
	}

	public String getDevice_pk() {
		return device_pk;
	}

	public void setDevice_pk(String device_pk) {
		this.device_pk = device_pk;
	}

	public String getFeedBackNumber() {
		return feedBackNumber;
	}

	public void setFeedBackNumber(String feedBackNumber) {
		this.feedBackNumber = feedBackNumber;
	}

	
	public String getDevice_name() {
		return device_name;
	}

	public void setDevice_name(String device_name) {
		this.device_name = device_name;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	@Override
	public String getURL() {
		return "/p/TakingPicture";
	}

}
