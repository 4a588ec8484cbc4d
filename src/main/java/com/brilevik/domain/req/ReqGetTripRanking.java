/*
 * Request bound to /g/TripRanking with no fields of its own.
 */
package com.brilevik.domain.req;

public class ReqGetTripRanking extends Req {

	private static final long serialVersionUID = -2706830669323681023L;

	@Override
	public String getURL() {
		return "/g/TripRanking";
	}

}
