/*
 * Request for /p/TeamDestination that sets a team's destination, with its name, longitude,
 * latitude and a route-search string, on behalf of the member identified by pk.
 */
package com.brilevik.domain.req;

// 组队——匹配——组队达成后的目的地
public class ReqTeamDestination extends Req {

	private static final long serialVersionUID = -5674282669215785095L;
	private String teamId;
	private String pk;
	private String destination;
	private String teamDestinationLon;
	private String teamDestinationLat;
	/**
	 * Every field is a String, so the coordinates and routeSearch are not parsed or range-checked
	 * here.
	 */
	private String routeSearch;

	public ReqTeamDestination() {
		super();
	}

	/**
	 * Six String parameters; longitude comes before latitude, so swapped arguments compile but
	 * store the coordinates the wrong way round.
	 */
	public ReqTeamDestination(String teamId, String pk, String destination,
			String teamDestinationLon, String teamDestinationLat,
			String routeSearch) {
		super();
		this.teamId = teamId;
		this.pk = pk;
		this.destination = destination;
		this.teamDestinationLon = teamDestinationLon;
		this.teamDestinationLat = teamDestinationLat;
		this.routeSearch = routeSearch;
	}

	public String getTeamId() {
		return teamId;
	}

	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}

	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getTeamDestinationLon() {
		return teamDestinationLon;
	}

	public void setTeamDestinationLon(String teamDestinationLon) {
		this.teamDestinationLon = teamDestinationLon;
	}

	public String getTeamDestinationLat() {
		return teamDestinationLat;
	}

	public void setTeamDestinationLat(String teamDestinationLat) {
		this.teamDestinationLat = teamDestinationLat;
	}

	public String getRouteSearch() {
		return routeSearch;
	}

	public void setRouteSearch(String routeSearch) {
		this.routeSearch = routeSearch;
	}

	@Override
	public String getURL() {
		return "/p/TeamDestination";
	}

}
