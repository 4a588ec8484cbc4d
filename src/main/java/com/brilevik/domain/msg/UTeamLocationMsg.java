package com.brilevik.domain.msg;

/**
 * Type 1012, a member's position sent to the team: team id, lat, lon, speed and angle, all as
 * text.
 */
public class UTeamLocationMsg extends BaseMsg {

	private static final long serialVersionUID = 2904567519023865497L;

	private String tid;
	private String lat;
	private String lon;
	private String speed;
	private String angle;

	@Override
	public int getType() {
		return MessageTypes.TEAM_LOCATION;
	}

	@Override
	public void execute() throws Exception {

	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public void setAngle(String angle) {
		this.angle = angle;
	}

}
