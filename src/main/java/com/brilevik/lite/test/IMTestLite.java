/*
 * Exercises the app's server API end to end from an Android test runner. Each test builds a
 * request object and posts it through the RequestGuard singleton to the base address joined with
 * that request's getURL(). It then parses the returned JSON into a response class with the shared
 * Gson instance, logs parts of it, and asserts the response code as a string. The update and trip
 * tests chain two calls: they log in to fetch a User, then reuse that user's fields in a second
 * request. The tests expect different codes: "100" for most, and "800", "701", "702" or "601" for
 * others.
 */
package com.brilevik.lite.test;

import android.test.AndroidTestCase;
import android.util.Log;

import com.google.gson.Gson;
import com.brilevik.domain.model.DevicePath;
import com.brilevik.domain.model.LatLon;
import com.brilevik.domain.model.Session;
import com.brilevik.domain.model.Team;
import com.brilevik.domain.model.Trip;
import com.brilevik.domain.model.User;
import com.brilevik.domain.req.ReqCreateTrip;
import com.brilevik.domain.req.ReqCreateUser;
import com.brilevik.domain.req.ReqDestination;
import com.brilevik.domain.req.ReqGetLocation;
import com.brilevik.domain.req.ReqGetPath;
import com.brilevik.domain.req.ReqGetUserInfo;
import com.brilevik.domain.req.ReqMatchByCode;
import com.brilevik.domain.req.ReqMatchCodeFind;
import com.brilevik.domain.req.ReqRegisterCodeNew;
import com.brilevik.domain.req.ReqResetPassword;
import com.brilevik.domain.req.ReqTakingPicture;
import com.brilevik.domain.req.ReqTeamAccessCode;
import com.brilevik.domain.req.ReqTeamCancel;
import com.brilevik.domain.req.ReqTeamDestination;
import com.brilevik.domain.req.ReqTeamExit;
import com.brilevik.domain.req.ReqTeamJoin;
import com.brilevik.domain.req.ReqTeamMember;
import com.brilevik.domain.req.ReqTeamNearBy;
import com.brilevik.domain.req.ReqTeamSearch;
import com.brilevik.domain.req.ReqUpdateUserInfo;
import com.brilevik.domain.resp.RespCreateTrip;
import com.brilevik.domain.resp.RespGetLocation;
import com.brilevik.domain.resp.RespGetPath;
import com.brilevik.domain.resp.RespGetUserInfo;
import com.brilevik.domain.resp.RespMatchCodeFind;
import com.brilevik.domain.resp.RespRegisterCodeNew;
import com.brilevik.domain.resp.RespSimple;
import com.brilevik.domain.resp.RespTeamAccessCode;
import com.brilevik.domain.resp.RespTeamMember;
import com.brilevik.domain.resp.RespTeamNearBy;
import com.brilevik.domain.resp.RespTeamSearch;
import com.brilevik.network.RequestGuard;
import com.brilevik.utility.JSONUtil;

import java.util.Collection;
import java.util.Date;

import junit.framework.Assert;

/**
 * JUnit 3 style test case: the runner picks up every public method whose name starts with "test"
 * and calls setUp before each one.
 */
public class IMTestLite extends AndroidTestCase{

	private  static String TAG = "IMTestLite";
	
	/**
	 * Joined to each request's getURL() by plain string concatenation with no separator added, so
	 * the full endpoint depends on both strings as written.
	 */
	private String server = "http://dev.sample-server.example/app";
	/**
	 * Stays null until setUp runs; every test dereferences it, so a test must not run without
	 * setUp.
	 */
	private Gson g = null;
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		// One parser from JSONUtil is reused for every response type, so date and field handling
		// match whatever that utility configures.
		g = JSONUtil.getGson();
	}
	
	/**
	 * The current time in milliseconds makes the fields unique per run. For example, 1400000000000
	 * gives login_no "t_1400000000000", user_name "test_1400000000000", and mobile
	 * "1400000000000".
	 */
	public void testGreateUser() throws Exception{
		
		User u = new User();
		
		String t = new Date().getTime()+"";
		
		u.setLogin_no("t_"+t);
		u.setLogin_pwd("02280228");
		u.setUser_name("test_"+t);
		u.setMobile(t);
		
		// The user is sent as its toString() output, so the request body depends on how User
		// formats itself.
		ReqCreateUser req = new ReqCreateUser(u.toString(), "0228");
		String json = RequestGuard.getInstance().post(req, server+req.getURL());
		RespSimple res = g.fromJson(json, RespSimple.class);
		Log.d(TAG, "[return] - "+u);
		// The code is compared as a String, so a numeric 100 in the response only matches if Gson
		// maps it to the string "100".
		Assert.assertEquals("100", res.getCode());
	}
	
	public void testGetUserInfo() throws Exception{
		ReqGetUserInfo req = new ReqGetUserInfo("sampleuser","PASSWORD_PLACEHOLDER");
		String json = RequestGuard.getInstance().post(req, server+req.getURL());
		// The raw JSON is logged before parsing, so the server reply stays visible in the log even
		// if fromJson fails.
		Log.d(TAG, "[json] - "+json);
		RespGetUserInfo resp = g.fromJson(json, RespGetUserInfo.class);
		User u = resp.getUser();	
		
		Log.d(TAG, "[User] - "+u);
		
		Assert.assertEquals("100", resp.getCode());
	}
	
	public void testGetLocation() throws Exception{
		
		
		// Uses the same identifier as testGetPath, so both tests query the same record.
		ReqGetLocation req = new ReqGetLocation("141466158442000000");
		
		String json = RequestGuard.getInstance().post(req, server+req.getURL());
		
		Log.d(TAG, "[json] - "+ json);
		
		RespGetLocation rp = g.fromJson(json, RespGetLocation.class);
		
		LatLon ll = rp.getLatlon();
		
		Log.d(TAG, "[LatLon] - "+ll);
		
		Assert.assertEquals("100", rp.getCode());
		
		
	}
	
	public void testGetPath() throws Exception{
		
		ReqGetPath req = new ReqGetPath("141466158442000000","30");
		
		String json = RequestGuard.getInstance().post(req, server+req.getURL());
		
		Log.d(TAG, "[json] - "+ json);
		
		RespGetPath rp = g.fromJson(json, RespGetPath.class);
		
		Collection<DevicePath> lls = rp.getPaths();
		
		// size() is called before the code check. If the parsed paths collection is null, the test
		// ends with an exception rather than an assertion failure.
		Log.d(TAG, "[user] - "+lls.size());
		
		Assert.assertEquals("100", rp.getCode());
		
	}
	
	
	public void testUpdateInfo() throws Exception{
		ReqGetUserInfo req = new ReqGetUserInfo("13900000000","PASSWORD_PLACEHOLDER");
		
		String json = RequestGuard.getInstance().post(req, server+req.getURL());
		
		// Login and update are chained. If the first reply carries no user, setUser_name below
		// throws before any update is sent.
		User u = g.fromJson(json, RespGetUserInfo.class).getUser();
		
		u.setUser_name("ttttt");
		
		Log.d(TAG, "[user] - "+u);
		
		// The whole modified user is sent back, not just the changed name.
		ReqUpdateUserInfo r2 = new ReqUpdateUserInfo(u.toString());
		
		String json2 = RequestGuard.getInstance().post(r2, server+r2.getURL());
		RespSimple res = g.fromJson(json2, RespSimple.class);
		
		Log.d(TAG, "[return]: "+json2);
		
		Assert.assertEquals("100", res.getCode());
	}
	
	
	
	
	public void testCreateTrip() throws Exception{
		
		// Takes the session owner from a live login, so this test depends on that account existing
		// on the server.
		ReqGetUserInfo req = new ReqGetUserInfo("13900000000","PASSWORD_PLACEHOLDER");
		
		String json = RequestGuard.getInstance().post(req, server+req.getURL());
		
		User u = g.fromJson(json, RespGetUserInfo.class).getUser();
		
		Trip trip = new Trip();
		
		// The trip's session comes from the user's primary key and name, with session type 2.
		trip.setSession_id(u.getPk());
		trip.setSession_name(u.getUser_name());
		trip.setSession_type(2);

		trip.setDistance(10.0);
		// Start and stop are two consecutive new Date() calls, so the trip spans at most a few
		// milliseconds while claiming distance 10.0.
		trip.setStartTime(new Date());
		trip.setStopTime(new Date());
		trip.setVechile_model("12321-13212-131-456");
		
		
		ReqCreateTrip req0 = new ReqCreateTrip(trip.toString());
		String j = RequestGuard.getInstance().post(req0, server+req0.getURL());
		RespCreateTrip resp = g.fromJson(j, RespCreateTrip.class);
		
		Assert.assertEquals("100", resp.getCode());
	}
	
	public void testRegisterCodeNew() throws Exception{
		// Uses the same phone number as testResetPassword.
		ReqRegisterCodeNew req = new ReqRegisterCodeNew("18900000000");
		
		String json = RequestGuard.getInstance().post(req, server+req.getURL());
		
		RespRegisterCodeNew res = g.fromJson(json, RespRegisterCodeNew.class);
		
		// The register code is nested inside another object. If that object is absent, this line
		// throws before the assertion.
		Log.d(TAG, "[RegisterCode] " + res.getRegisterCode().getRegisterCode());
		
		Assert.assertEquals("100", res.getCode());
		
	}
	
	public void testResetPassword() throws Exception{
		ReqResetPassword req = new ReqResetPassword("18900000000");
		
		String json = RequestGuard.getInstance().post(req, server+req.getURL());
		
		RespSimple res = g.fromJson(json, RespSimple.class);
		
		Log.d(TAG, "[Return] " + res.getDesc());
		
		Assert.assertEquals("100", res.getCode());
		
	}
	
	public void testDestination() throws Exception{
		ReqDestination req = new ReqDestination("测试地址",
				"23.1200491","113.30764968","2","12321","333","23423");
		String json = RequestGuard.getInstance().post(req, server+req.getURL());
		RespSimple res = g.fromJson(json, RespSimple.class);
		
		Log.d(TAG, "[Return] " + res.getDesc());
		
		// Expects "800" rather than "100", the same code testTakingPicture expects for a request
		// sharing the trailing argument values "2", "12321", "333", "23423".
		Assert.assertEquals("800", res.getCode());
	}
	
	public void testMatchCodeFind() throws Exception{
		// Reuses the coordinates given in testDestination and testTeamNearBy, so all three hit the
		// same location.
		ReqMatchCodeFind req = new ReqMatchCodeFind("23.1200491","113.30764968");
		String json = RequestGuard.getInstance().post(req, server+req.getURL());
		RespMatchCodeFind res = g.fromJson(json, RespMatchCodeFind.class);
		
		// Passes only when the server answers exactly "701"; a "100" reply fails.
		Assert.assertEquals("701", res.getCode());
	}
	
	public void testMatchByCode() throws Exception{
		ReqMatchByCode req = new ReqMatchByCode("465","2","1234");
		
		String json = RequestGuard.getInstance().post(req, server+req.getURL());
		
		RespSimple res = g.fromJson(json, RespSimple.class);
		
		Log.d(TAG, "[return] " + res.getDesc());
		
		// Expects "702" for this code-based match request.
		Assert.assertEquals("702", res.getCode());
	}
	
	public void testTakingPicture() throws Exception{
		
		ReqTakingPicture req = new ReqTakingPicture("2","12321","333","23423","1234");
		String json = RequestGuard.getInstance().post(req, server+req.getURL());
		
		Log.d(TAG, "[json] "+json);
		
		// The raw JSON is logged above, then the parsed object is logged through its toString().
		RespSimple res = g.fromJson(json, RespSimple.class);
		
		Log.d(TAG, "[return] " + res );
		
		Assert.assertEquals("800", res.getCode());
	}
	
	public void testTeamSearch() throws Exception{
		ReqTeamSearch req = new ReqTeamSearch("\u012b\ufffd\ufffd\u02bf");
		
		String json = RequestGuard.getInstance().post(req, server+req.getURL());
		
		Log.d(TAG, "[json] - "+ json);
		
		RespTeamSearch rp = g.fromJson(json, RespTeamSearch.class);
		Collection<Team> lls = rp.getTeams();
		
		// As with paths, a null teams collection would throw here before the code is checked.
		Log.d(TAG, "[teams count] - "+lls.size());
		
		Assert.assertEquals("100", rp.getCode());
	}
	
	public void testTeamAccessCode() throws Exception{
		
		// Session.TYPE_DEVICE is turned into a string by concatenating it with "", since the
		// request takes strings.
		ReqTeamAccessCode req = new ReqTeamAccessCode("2",Session.TYPE_DEVICE+"");
		
		String json = RequestGuard.getInstance().post(req, server+req.getURL());
		
		Log.d(TAG, "[json] - "+ json);
		
		RespTeamAccessCode rp = g.fromJson(json, RespTeamAccessCode.class);
		
		Log.d(TAG, "[acccess code] - "+rp.getAccess_code());
		
		Assert.assertEquals("100", rp.getCode());
	}
	
	public void testTeamMember() throws Exception{
		
		ReqTeamMember req = new ReqTeamMember("2");
		
		String json = RequestGuard.getInstance().post(req, server+req.getURL());
		
		Log.d(TAG, "[json] - "+ json);
		
		RespTeamMember rp = g.fromJson(json, RespTeamMember.class);
		
		Log.d(TAG, "[acccess code] - "+rp.getMembers());
		
		// Team "2" is shared by this test and the cancel, destination and exit tests, and each of
		// them expects "601".
		Assert.assertEquals("601", rp.getCode());
	}
	
	public void testTeamNearBy() throws Exception{
		ReqTeamNearBy req = new ReqTeamNearBy("23.1200491","113.30764968");
		
		String json = RequestGuard.getInstance().post(req, server+req.getURL());
		
		Log.d(TAG, "[json] - "+ json);
		
		RespTeamNearBy rp = g.fromJson(json, RespTeamNearBy.class);
		
		// The collection is logged whole via its toString(); unlike the search test, no size is
		// taken, so null does not throw here.
		Collection<Team> lls = rp.getTeams();
		
		Log.d(TAG, "[teams] - "+lls);
		
		Assert.assertEquals("100", rp.getCode());
		
	}
	
	public void testTeamCancel() throws Exception{
		// Cancel, destination and exit all pass the same pair ("2", "2").
		ReqTeamCancel req = new ReqTeamCancel("2","2");
		
		String json = RequestGuard.getInstance().post(req, server+req.getURL());
		
		Log.d(TAG, "[json] - "+ json);
		
		RespSimple res = g.fromJson(json, RespSimple.class );
		
		Log.d(TAG, "[return] - "+res.getDesc());
		
		Assert.assertEquals("601", res.getCode());
	}
	
	public void testTeamDestination() throws Exception{
		// Same fixed address text and coordinates as testDestination, followed by a final flag
		// "1".
		ReqTeamDestination req = new ReqTeamDestination("2","2",
				"测试地址", "23.1200491","113.30764968","1");
		
		String json = RequestGuard.getInstance().post(req, server+req.getURL());
		
		Log.d(TAG, "[json] - "+ json);
		
		RespSimple res = g.fromJson(json, RespSimple.class );
		
		Log.d(TAG, "[return] - "+res.getDesc());
		
		Assert.assertEquals("601", res.getCode());
	}
	
	public void testTeamExit() throws Exception{
		ReqTeamExit req = new ReqTeamExit("2","2");
		
		String json = RequestGuard.getInstance().post(req, server+req.getURL());
		
		Log.d(TAG, "[json] - "+ json);
		
		RespSimple res = g.fromJson(json, RespSimple.class );
		
		Log.d(TAG, "[return] - "+res.getDesc());
		
		Assert.assertEquals("601", res.getCode());
	}
	
	public void testTeamtJoin() throws Exception{
		
		// Both identifiers are "469" and both type arguments are Session.TYPE_USER, converted to
		// strings by concatenation.
		ReqTeamJoin req = new ReqTeamJoin("469", "469", Session.TYPE_USER+"", Session.TYPE_USER+"");
		
		String json = RequestGuard.getInstance().post(req, server+req.getURL());
		
		Log.d(TAG, "[json] - "+json);
		
		RespSimple res = g.fromJson(json, RespSimple.class);
		
		Log.d(TAG, "[return] - "+res.getDesc());
		
		// Expects "100", unlike the other team tests on team "2", which expect "601".
		Assert.assertEquals("100", res.getCode());
	}
	
}
