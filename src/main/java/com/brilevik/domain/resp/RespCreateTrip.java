/*
 * Response payload that holds one TripRanking on top of the shared Resp base, read and written
 * through a plain getter and setter.
 */
package com.brilevik.domain.resp;

import com.brilevik.domain.model.TripRanking;

public class RespCreateTrip extends Resp {

	private static final long serialVersionUID = -7784553734009549028L;
	private TripRanking ranking;

	public TripRanking getRanking() {
		return ranking;
	}

	public void setRanking(TripRanking ranking) {
		this.ranking = ranking;
	}
}
