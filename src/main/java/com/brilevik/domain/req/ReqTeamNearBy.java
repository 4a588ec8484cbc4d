/*
 * Request to /g/TeamNearBy with the same two parameters as ReqMatchCodeFind, current_lat and
 * current_lon, sent to a different path.
 */
package com.brilevik.domain.req;

// 组队——附近的队伍
public class ReqTeamNearBy extends Req {

	private static final long serialVersionUID = 6552755443543573921L;
	private String current_lat;
	private String current_lon;

	public ReqTeamNearBy(String current_lat, String current_lon) {
		super();
		this.current_lat = current_lat;
		this.current_lon = current_lon;
	}

	@Override
	public String getURL() {
		return "/g/TeamNearBy";
	}

}
