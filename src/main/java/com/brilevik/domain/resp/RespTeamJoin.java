/*
 * Response payload that holds one LatLon, the team destination, on top of the Resp base; the
 * setter stores the reference and the getter returns it.
 */
package com.brilevik.domain.resp;

import com.brilevik.domain.model.LatLon;

public class RespTeamJoin extends Resp {

	private static final long serialVersionUID = -1953762298043756111L;
	
	private LatLon teamDestinationLatLon;

	public LatLon getTeamDestinationLatLon() {
		return teamDestinationLatLon;
	}

	public void setTeamDestinationLatLon(LatLon teamDestinationLatLon) {
		this.teamDestinationLatLon = teamDestinationLatLon;
	}
}
