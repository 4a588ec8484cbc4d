/*
 * In-memory group of sessions travelling together, with a static registry of all teams keyed by
 * teamId. A team is built from a Device or a User, whose pk becomes its id, and is registered with
 * addTeam. Members are sessions keyed by id, and a separate map keeps each member's latest
 * position, filled by updatePosition. searchNearBy scans every registered team and uses the
 * haversine distance to find teams with a member within 1000 m of a point.
 */
package com.brilevik.domain.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Team extends ValueObject{	
	
	private static final long serialVersionUID = -7105150788887967527L;
	public static int EXPIRE_TIME = 10800;
	
	private Long teamId;
	private String teamName;
	private Session teamLead;
	private Map<Long, Session> teamMember;	
	private String destination;
	private boolean searchRoute;
	private Date createTime;
	private LatLon teamDestinationLatLon;

	/**
	 * Latest position per session id. addMember does not create an entry, so a member has none
	 * until its first updatePosition; removeMember drops it.
	 */
	private Map<Long, LatLon> positions;
		
	private static Map<Long, Team> teams = new HashMap<Long, Team>();
			
	public static Map<Long, Team> allTeams()
	{
		return teams;
	}
	
	public static Team getTeam(Long teamId)
	{
		return null == teams ? null : teams.get(teamId);
	}
	
	/**
	 * Stamps createTime and stores the team under its teamId, replacing any team already
	 * registered with that id. Teams built from a Device and from a User share this key space.
	 */
	public static void addTeam(Team team)
	{
		team.setCreateTime(new Date());		
		teams.put(team.getTeamId(), team);
	}
	
	public static void removeTeam(Long teamId)
	{
		teams.remove(teamId);
	}	
	
	/**
	 * Id and name come from the device's pk and user_name; teamLead, destination and createTime
	 * stay null until set.
	 */
	public Team(Device d)
	{
		this.teamMember = new HashMap<Long, Session>();
		this.positions = new HashMap<Long, LatLon>();
		
		this.teamId = d.getPk();
		this.teamName = d.getUser_name();
	}
	
	public Team(User u)
	{
		this.teamMember = new HashMap<Long, Session>();
		this.positions = new HashMap<Long, LatLon>();
		
		this.teamId = u.getPk();
		this.teamName = u.getUser_name();
	}
	
	public Long getTeamId() {
		return teamId;
	}
	public void setTeamId(Long teamId) {
		this.teamId = teamId;
	}
	public String getTeamName() {
		return teamName;
	}
	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}
	public Session getTeamLead() {
		return teamLead;
	}
	public void setTeamLead(Session teamLead) {
		this.teamLead = teamLead;
	}
	/**
	 * Returns the map's live values view, so it reflects later adds and removals.
	 */
	public Collection<Session> getTeamMember() {
		return teamMember.values();
	}
	
	public String getDestination() {
		return destination;
	}
	public void setDestination(String destination) {
		this.destination = destination;
	}
	public LatLon getTeamDestinationLatLon() {
		return teamDestinationLatLon;
	}
	public void setTeamDestinationLatLon(LatLon teamDestinationLatLon) {
		this.teamDestinationLatLon = teamDestinationLatLon;
	}
	public boolean isSearchRoute() {
		return searchRoute;
	}
	public void setSearchRoute(boolean searchRoute) {
		this.searchRoute = searchRoute;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	
	/**
	 * Keeps the first session stored for an id; a later session with the same id is ignored, not
	 * swapped in.
	 */
	public void addMember(Session session)
	{
		if (!teamMember.containsKey(session.getId()))
			teamMember.put(session.getId(), session);
	}
	
	public void removeMember(Long sessionId)
	{
		if (positions.get(sessionId) != null)
			positions.remove(sessionId);
		
		teamMember.remove(sessionId);
	}
	
	/**
	 * The int is cast to long because the keys are Long: get(5) without the cast would box to
	 * Integer 5, which never equals Long 5.
	 */
	public Session getMember(int sessionId)
	{
		return teamMember.get((long) sessionId);
	}
	
	public boolean containMemeber(int sessionId)
	{
		return teamMember.containsKey((long) sessionId);
	}
	
	public Collection<Session> allMembers()
	{
		return teamMember.values();
	}
	
	public Set<Long> allMembersKey()
	{
		return teamMember.keySet();
	}
	
	public int getTeamSize()
	{
		return teamMember.size();
	}
		
	/**
	 * On the first report a new LatLon is created; after that the stored object is updated in
	 * place, so a LatLon obtained earlier from getPosition sees the new values. Ids need not
	 * belong to members.
	 */
	public void updatePosition(Long sessionId, float lat, float lon, float speed, float direction)
	{
		LatLon latLon = positions.get(sessionId);
		if (null == latLon)
		{
			latLon = new LatLon(lat, lon, speed, direction, new Date());			
		}
		else
		{
			latLon.setLatitude(lat);
			latLon.setLongitude(lon);
			latLon.setSpeed(speed);
			latLon.setAtiveTime(new Date());
			latLon.setDirection(direction);
		}
		
		positions.put(sessionId, latLon);
		
	}
	
	public LatLon getPosition(long sessionId)
	{
		return positions.get(sessionId);
	}
	
	public static Device getDefaultTeamLeader(Team team) throws Exception
	{
		return null;

	}
	
	/**
	 * Returns null, not an empty list, when both coordinates are 0, the value treated here as no
	 * fix. Otherwise each team is added at most once, as soon as one member's stored position is
	 * within range. Members with no position, or at exactly (0,0), are skipped.
	 */
	public static Collection<Team> searchNearBy(float lat, float lon)
	{
		if (lat == 0 && lon == 0)
			return null;
		
		final double SEARCH_RANGE = 1000.0;
		
		Collection<Team> teams = allTeams().values();
		Collection<Team> teamsNearBy = new ArrayList<Team>();
		for (Team t : teams) {
						
			for (Session d : t.allMembers()) {
				LatLon loc = t.getPosition(d.getId());
				if (loc != null)
				{
					double targetLat = loc.getLatitude();
					double tagetLon = loc.getLongitude();
					if (targetLat == 0 && tagetLon == 0)
						continue;
					
					double distance = getDistance(lat, lon, targetLat, tagetLon);
					if (distance <= SEARCH_RANGE)
					{
						teamsNearBy.add(t);
						// Stops checking this team's members once one matches, so the team is not
						// added twice.
						break;
					}
				}
			}
		}
		
		return teamsNearBy;
	}
	
	/**
	 * Haversine great-circle distance in metres on a sphere of radius 6371 km. Example: two points
	 * 0.01 degrees of latitude apart on one meridian give c of about 1.745e-4 rad and d of about
	 * 1112 m, just outside searchNearBy's 1000 m range.
	 */
	private static double getDistance(double userLat, double userLon, double destLat, double destLon)
	{
		 double R = 6371; // km
		 double dLat = Math.toRadians(destLat-userLat);
		 double dLon = Math.toRadians(destLon-userLon);

		 double a = Math.sin(dLat/2) * Math.sin(dLat/2) +
		         Math.cos(Math.toRadians(userLat)) * Math.cos(Math.toRadians(destLat)) *
		         Math.sin(dLon/2) * Math.sin(dLon/2);
		 double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
		 double d = R * c * 1000; //unit is meter

		 return d;
	}
	
}
