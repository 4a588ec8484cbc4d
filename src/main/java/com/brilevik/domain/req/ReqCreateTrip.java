/*
 * Request to /g/CreateTrip whose single form parameter, trip, carries the text passed to the
 * constructor.
 */
package com.brilevik.domain.req;

// 上传行程，trip 为行程的JSON
public class ReqCreateTrip extends Req {

	private static final long serialVersionUID = 6987862831916868175L;
	private String trip;

	public ReqCreateTrip(String trip) {
		super();
		this.trip = trip;
	}

	@Override
	public String getURL() {
		return "/g/CreateTrip";
	}

}
