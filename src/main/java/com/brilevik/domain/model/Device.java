/*
 * Bean for a registered vehicle device: identifiers, owner and vehicle details, the last known
 * position with its time, an access code and two linked User records. Each field has a getter and
 * setter that keep the field's underscore spelling. ValueObject.toString renders it as JSON
 * through Gson, which reads the fields directly, so renaming a field changes the JSON key.
 */
package com.brilevik.domain.model;

import java.util.Date;

public class Device extends ValueObject{
	
	private static final long serialVersionUID = -5958936858384032372L;
	
	private long pk;
	private String imei_number;
	private String user_name;	
	private String nickname;
	private String vechile_model;
	/**
	 * Boxed, so it can be null when unknown, unlike the primitive coordinates, which default to 0.
	 */
	private Integer displacement;
	private String board_plate;
	private String frame_number;
	private String engine_number;
	/**
	 * The getter returns this same Date instance, so a caller that mutates it changes the stored
	 * value.
	 */
	private Date   purchase_date;	
	/**
	 * Float precision limits the position: a longitude near 116 is held in steps of 2^-17, about
	 * 7.6e-6 degrees, which is under a metre on the ground.
	 */
	private float  current_lat;
	private float  current_lon;	
	/**
	 * Set by its own setter, apart from current_lat and current_lon; nothing here keeps the three
	 * in step, so a caller that moves the device must set this too.
	 */
	private Date  current_loc_time;	
	private String access_code;
	
	/**
	 * Both User links are held by reference, so getParent and getWeixin return objects the caller
	 * can change in place.
	 */
	private User parent;
	private User weixin;
		
	public long getPk() {
		return pk;
	}
	public void setPk(long pk) {
		this.pk = pk;
	}
	public String getImei_number() {
		return imei_number;
	}
	public void setImei_number(String imei_number) {
		this.imei_number = imei_number;
	}
	
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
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
	public String getBoard_plate() {
		return board_plate;
	}
	public void setBoard_plate(String board_plate) {
		this.board_plate = board_plate;
	}
	public String getFrame_number() {
		return frame_number;
	}
	public void setFrame_number(String frame_number) {
		this.frame_number = frame_number;
	}
	public String getEngine_number() {
		return engine_number;
	}
	public void setEngine_number(String engine_number) {
		this.engine_number = engine_number;
	}
	
	public Date getPurchase_date() {
		return purchase_date;
	}
	public void setPurchase_date(Date purchase_date) {
		this.purchase_date = purchase_date;
	}
		
	public float getCurrent_lat()
	{		
		return current_lat;
	}
	
	public void setCurrent_lat(float lat)
	{	
		current_lat = lat;
	}
	
	public float getCurrent_lon()
	{	
		return current_lon;
	}
	
	public void setCurrent_lon(float lon)
	{	
		current_lon = lon;
	}
	
	public Date getCurrent_loc_time()
	{		
		return current_loc_time;
	}
	
	
	public String getAccess_code() {
		return access_code;
	}
	public void setAccess_code(String access_code) {
		this.access_code = access_code;
	}
	public void setCurrent_loc_time(Date loc_time)
	{	
		 current_loc_time = loc_time;
	}
	public User getParent() {
		return parent;
	}
	public void setParent(User parent) {
		this.parent = parent;
	}
	public User getWeixin() {
		return weixin;
	}
	public void setWeixin(User weixin) {
		this.weixin = weixin;
	}
	
}
