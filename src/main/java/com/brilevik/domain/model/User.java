/*
 * Account bean: login details, contact data, vehicle details, an access code, a default Device,
 * the creation date, a stop flag and a source marker. Each field has a getter and setter that keep
 * the field's underscore spelling. JSON output comes from ValueObject.toString through Gson, which
 * reads the fields themselves, so the field names are the JSON keys.
 */
package com.brilevik.domain.model;

import java.util.Date;

public class User extends ValueObject{
	
	private static final long serialVersionUID = -897462516937814342L;
	
	/**
	 * Values intended for the source field. They are public and not final, so any code can
	 * reassign them, and comparisons should use equals rather than ==.
	 */
	public static String  SOURCE_LITE = "L";
	public static String  SOURCE_WEIXIN = "W";
	
	private long pk;	
	private String  login_no;
	private String  login_pwd;
	private String 	user_code;
	private String  user_name;
	private String  address;
	private String  phone;
	private String  fax;	
	private String  email;
	private String  mobile;
	private String  description;	
	private String access_code;
	private String vechile_model;
	/**
	 * Integer, like Device's displacement, while VehicleModal keeps displacement as a String such
	 * as "1.6"; moving values between them needs a conversion.
	 */
	private Integer  displacement;
	/**
	 * Held by reference. A Device can itself point back to User records through parent and weixin,
	 * so the two classes form a linked object graph.
	 */
	private Device  defaultDevice;
	private Date  date_create;
	/**
	 * Primitive flag, false by default; its getter is named isIsstop, following the boolean "is"
	 * plus property pattern.
	 */
	private boolean isstop;
	/**
	 * Meant to hold SOURCE_LITE or SOURCE_WEIXIN, but setSource accepts any string, including
	 * null.
	 */
	private String  source;
	
	public long getPk() {
		return pk;
	}
	public void setPk(long pk) {
		this.pk = pk;
	}
	public String getAddress() {
		return address;
	}
	public String getDescription() {
		return description;
	}
	public String getEmail() {
		return email;
	}
	public String getFax() {
		return fax;
	}
	public boolean isIsstop() {
		return isstop;
	}
	public String getLogin_no() {
		return login_no;
	}
	public String getLogin_pwd() {
		return login_pwd;
	}
	public String getMobile() {
		return mobile;
	}
	public String getPhone() {
		return phone;
	}	
	public String getUser_code() {
		return user_code;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setFax(String fax) {
		this.fax = fax;
	}
	public void setIsstop(boolean isstop) {
		this.isstop = isstop;
	}
	public void setLogin_no(String login_no) {
		this.login_no = login_no;
	}
	public void setLogin_pwd(String login_pwd) {
		this.login_pwd = login_pwd;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	public void setUser_code(String user_code) {
		this.user_code = user_code;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getAccess_code() {
		return access_code;
	}
	public void setAccess_code(String access_code) {
		this.access_code = access_code;
	}
	public String getVechile_model() {
		return vechile_model;
	}
	public void setVechile_model(String vechile_model) {
		this.vechile_model = vechile_model;
	}
	public Integer getDisplacement() {
		return displacement;
	}
	public void setDisplacement(Integer displacement) {
		this.displacement = displacement;
	}
	public Date getDate_create() {
		return date_create;
	}
	public void setDate_create(Date date_create) {
		this.date_create = date_create;
	}
	public Device getDefaultDevice() {
		return defaultDevice;
	}
	public void setDefaultDevice(Device defaultDevice) {
		this.defaultDevice = defaultDevice;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
}
