/*
 * Set-only trip record: each of the seven fields has a setter and none has a getter. Nothing in
 * this class reads the values back, and no setter checks what it stores.
 */
package com.brilevik.domain.model;

import java.util.Date;

/**
 * One trip of a session (a user or a device, session_type as in Session).
 */
public class Trip extends ValueObject {

	private static final long serialVersionUID = -1094470519672608342L;

	private long session_id;
	private String session_name;
	/**
	 * Session.TYPE_DEVICE (1) or TYPE_USER (2), per the class comment; the setter stores any int.
	 */
	private int session_type;
	private double distance;
	private Date startTime;
	private Date stopTime;
	private String vechile_model;

	public void setSession_id(long session_id) {
		this.session_id = session_id;
	}

	public void setSession_name(String session_name) {
		this.session_name = session_name;
	}

	public void setSession_type(int session_type) {
		this.session_type = session_type;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public void setStopTime(Date stopTime) {
		this.stopTime = stopTime;
	}

	public void setVechile_model(String vechile_model) {
		this.vechile_model = vechile_model;
	}

}
