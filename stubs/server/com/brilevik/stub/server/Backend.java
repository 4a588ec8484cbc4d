/*
 * Answers the app's form posts by looking up the request class whose getURL matches the path,
 * reading its fields through P and building a Resp. Any Bad thrown on the way becomes an error
 * reply instead. The seed file is read in the constructor, so users and cars exist before the
 * first request, and new users get the next free pk that no car holds. UDP packets record where
 * each sender was last heard, which push and relay need before they can reach anyone. Team
 * location and voice packets are relayed only within an active team. Picture feedback is pushed
 * 300 ms later from the scheduler thread, which takes the same lock as handle and udp.
 */
package com.brilevik.stub.server;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.brilevik.domain.model.*;
import com.brilevik.domain.msg.*;
import com.brilevik.domain.req.*;
import com.brilevik.domain.resp.*;
import com.brilevik.utility.JSONUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.brilevik.network.ResCodes.*;

/**
 * Part of the stand-in for the app's backend and the cars it commands (see StandInServer): its
 * state and rules. It keeps the accounts, the cars (online flag, match code, position, path,
 * pictures, destination, last power command), trips, and the last UDP address of every user or car.
 * Teams live in the domain Team registry, verify codes in the RegisterCode registry. One lock
 * guards it all; HTTP and UDP threads call in.
 */
public final class Backend {
	/** Metres within which MatchCodeFind finds a car, the range Team.searchNearBy uses. */
	static final double FIND_RANGE = 1000.0;
	static final long DAY = 24 * 3600 * 1000L;
	private static final Pattern PICTURE = Pattern.compile("(\\d+)_v1_([12])_\\d+\\.jpg");

	/** A car as the seed describes it, plus what the stand-in keeps about it. */
	static final class Car {
		Device device;
		boolean online;
		String matchCode;
		Integer fixMinutesAgo;
		/** [lat, lon, minutes ago] */
		List<double[]> path;
		transient List<DevicePath> paths = new ArrayList<DevicePath>();
		transient String[] pics = new String[3];
		transient Address destination;
		/** the last UPowerManager command it carried out */
		transient int lastCommand = -1;
	}

	static final class Seed {
		int liteVersion;
		List<User> users;
		List<Car> cars;
	}

	static final class Bad extends RuntimeException {
		final String code;

		Bad(String code, String desc) {
			super(desc);
			this.code = code;
		}
	}

	/** A request's form fields; every name read must be a field of its Req class. */
	static final class P {
		final Class<?> req;
		final Map<String, String> m;

		P(Class<?> req, Map<String, String> m) {
			this.req = req;
			this.m = m;
		}

		String s(String name) {
			if (field(req, name) == null) {
				throw new IllegalStateException(req.getSimpleName() + " has no field " + name);
			}
			String v = m.get(name);
			return v == null ? null : v.trim();
		}

		String need(String name, String code) {
			String v = s(name);
			fail(v == null || v.isEmpty() || "null".equals(v), code, "缺少 " + name);
			return v;
		}

		long asLong(String name) {
			try {
				return Long.parseLong(need(name, ACCOUNT_NULL));
			} catch (NumberFormatException e) {
				throw new Bad(ACCOUNT_NULL, name + " 不是数字");
			}
		}

		double dbl(String name) {
			try {
				double d = Double.parseDouble(need(name, ACCOUNT_NULL));
				if (Double.isNaN(d) || Double.isInfinite(d)) {
					throw new NumberFormatException();
				}
				return d;
			} catch (NumberFormatException e) {
				throw new Bad(ACCOUNT_NULL, name + " 不是数字");
			}
		}

		int type(String name) {
			int t = (int) asLong(name);
			fail(t != Session.TYPE_DEVICE && t != Session.TYPE_USER, ACCOUNT_NULL, name + " 只能是 1 或 2");
			return t;
		}

		long time() {
			try {
				return Long.parseLong(m.get("time"));
			} catch (Exception e) {
				return now();
			}
		}
	}

	private final Gson gson = JSONUtil.getGson();
	private final DatagramSocket udp;
	private final Random random = new Random();
	private final Map<String, Class<? extends Req>> routes = new HashMap<String, Class<? extends Req>>();
	private final Map<Long, User> users = new LinkedHashMap<Long, User>();
	private final Map<Long, Car> cars = new LinkedHashMap<Long, Car>();
	private final List<Trip> trips = new ArrayList<Trip>();
	private final Map<String, InetSocketAddress> addrs = new HashMap<String, InetSocketAddress>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final ScheduledExecutorService later = Executors.newSingleThreadScheduledExecutor(StandInServer.daemons("stand-in car"));
	private int liteVersion;

	Backend(File seedFile, DatagramSocket udp) {
		this.udp = udp;
		for (Class<? extends Req> c : Arrays.<Class<? extends Req>> asList(ReqGetUserInfo.class, ReqCreateUser.class,
				ReqRegisterCodeNew.class, ReqResetPassword.class, ReqUpdateUserInfo.class, ReqCreateTrip.class,
				ReqMatchByCode.class, ReqMatchCodeFind.class, ReqGetLocation.class, ReqGetPath.class,
				ReqDestination.class, ReqTakingPicture.class, ReqPowerManager.class, ReqLastTwoPicture.class,
				ReqCheckLiteVersion.class, ReqTeamJoin.class, ReqTeamExit.class, ReqTeamCancel.class,
				ReqTeamMember.class, ReqTeamDestination.class, ReqTeamSearch.class, ReqTeamNearBy.class,
				ReqTeamAccessCode.class, ReqTeamInvite.class, ReqSearchUser.class)) {
			routes.put(blank(c).getURL(), c);
		}
		load(seedFile);
	}

	/** An instance of a request class, made with its first constructor and empty arguments. */
	private static Req blank(Class<? extends Req> c) {
		try {
			Constructor<?> k = c.getDeclaredConstructors()[0];
			Object[] args = new Object[k.getParameterTypes().length];
			for (int i = 0; i < args.length; i++) {
				Class<?> t = k.getParameterTypes()[i];
				args[i] = !t.isPrimitive() ? null : t == boolean.class ? (Object) false : t == long.class ? (Object) 0L : (Object) 0;
			}
			k.setAccessible(true);
			return (Req) k.newInstance(args);
		} catch (Exception e) {
			throw new IllegalStateException(c.getName(), e);
		}
	}

	private void load(File f) {
		Seed seed;
		try {
			Reader r = new InputStreamReader(new FileInputStream(f), "UTF-8");
			try {
				seed = gson.fromJson(r, Seed.class);
			} finally {
				r.close();
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot read the seed " + f.getAbsolutePath(), e);
		}
		liteVersion = seed.liteVersion;
		long now = now();
		int pathPk = 1;
		for (Car c : seed.cars) {
			if (c.fixMinutesAgo != null) {
				c.device.setCurrent_loc_time(new Date(now - c.fixMinutesAgo * 60000L));
			}
			if (c.path != null) {
				long start = c.path.isEmpty() ? 0 : now - (long) (c.path.get(0)[2] * 60000L);
				for (double[] pt : c.path) {
					DevicePath dp = new DevicePath();
					dp.setPk(pathPk++);
					dp.setPos_lat((float) pt[0]);
					dp.setPos_lon((float) pt[1]);
					dp.setPos_date(new Date(now - (long) (pt[2] * 60000L)));
					dp.setStart_time(start);
					c.paths.add(dp);
				}
			}
			cars.put(c.device.getPk(), c);
		}
		for (User u : seed.users) {
			if (u.getDefaultDevice() != null) {
				u.setDefaultDevice(car(u.getDefaultDevice().getPk()).device);
			}
			users.put(u.getPk(), u);
		}
	}

	/** The answer to a request under /app, or null for a path it does not serve. */
	synchronized Object handle(String path, Map<String, String> form, Map<String, byte[]> upload) {
		if ("/g/UploadPicture".equals(path)) {
			return upload(form, upload);
		}
		Class<? extends Req> c = routes.get(path);
		if (c == null) {
			return null;
		}
		P p = new P(c, form);
		try {
			switch (c.getSimpleName()) {
			case "ReqGetUserInfo": return login(p);
			case "ReqCreateUser": return register(p);
			case "ReqRegisterCodeNew": return verifyCode(p);
			case "ReqResetPassword": return resetPassword(p);
			case "ReqUpdateUserInfo": return updateUser(p);
			case "ReqCreateTrip": return createTrip(p);
			case "ReqMatchByCode": return match(p);
			case "ReqMatchCodeFind": return findMatchCode(p);
			case "ReqGetLocation": return location(p);
			case "ReqGetPath": return path(p);
			case "ReqDestination": return destination(p);
			case "ReqTakingPicture": return takePicture(p);
			case "ReqPowerManager": return power(p);
			case "ReqLastTwoPicture": return lastPictures(p);
			case "ReqCheckLiteVersion": return liteVersion(p);
			case "ReqTeamJoin": return teamJoin(p);
			case "ReqTeamExit": return teamExit(p);
			case "ReqTeamCancel": return teamCancel(p);
			case "ReqTeamMember": return teamMembers(p);
			case "ReqTeamDestination": return teamDestination(p);
			case "ReqTeamSearch": return teamSearch(p);
			case "ReqTeamNearBy": return teamNearBy(p);
			case "ReqTeamAccessCode": return accessCode(p);
			case "ReqTeamInvite": return teamInvite(p);
			default: return searchUser(p);
			}
		} catch (Bad b) {
			// an error reply has only code, desc and time, which every Resp class reads
			return resp(RespSimple.class, b.code, b.getMessage(), p);
		}
	}

	// ---- accounts

	private Object login(P p) {
		User u = account(p.need("userName", ACCOUNT_NULL));
		if (u == null) {
			return resp(RespGetUserInfo.class, SUCCESS, "该账号还没有注册", p);
		}
		fail(!String.valueOf(u.getLogin_pwd()).equals(p.s("passWord")), PASSWORD_ERROR, "密码错误");
		return with(resp(RespGetUserInfo.class, SUCCESS, "登录成功", p), "user", u);
	}

	private Object register(P p) {
		User u = parse(p.need("user", ACCOUNT_NULL), User.class);
		fail(empty(u.getLogin_no()), ACCOUNT_NULL, "账号为空");
		fail(empty(u.getUser_name()), NICK_NAME_NULL, "用户名为空");
		fail(empty(u.getLogin_pwd()), PASSWORD_ERROR, "密码为空");
		boolean taken = account(u.getLogin_no()) != null || (!empty(u.getMobile()) && account(u.getMobile()) != null);
		fail(taken, ACCOUNT_ALREAD_EXISTS, "账号已经注册过了");
		String code = p.need("registerCode", VERIFY_CODE_NULL);
		RegisterCode issued = empty(u.getMobile()) ? null : RegisterCode.get(u.getMobile());
		// with no code issued to this mobile (no SMS here), any four digits pass
		boolean right = issued != null ? issued.getRegisterCode().equals(code) : code.matches("\\d{4}");
		fail(!right, VERIFY_CODE_ERROR, "验证码错误");
		if (issued != null) {
			RegisterCode.remove(u.getMobile());
		}
		long pk = 1;
		for (long k : users.keySet()) {
			pk = Math.max(pk, k + 1);
		}
		while (cars.containsKey(pk)) {
			pk++;
		}
		u.setPk(pk);
		u.setUser_code("U" + pk);
		u.setDate_create(new Date(now()));
		u.setDefaultDevice(null);
		u.setAccess_code(null);
		if (u.getSource() == null) {
			u.setSource(User.SOURCE_LITE);
		}
		users.put(pk, u);
		return with(resp(RespCreateUser.class, SUCCESS, "注册成功", p), "user", u);
	}

	private Object verifyCode(P p) {
		String mobile = p.need("mobile", ACCOUNT_NULL);
		fail(!mobile.matches("\\d{5,20}"), ACCOUNT_NULL, "手机号不正确");
		RegisterCode rc = new RegisterCode(String.format("%04d", random.nextInt(10000)), mobile);
		RespRegisterCodeNew r = resp(RespRegisterCodeNew.class, SUCCESS, "验证码已发出（替身服务器不发短信，验证码在回复里）", p);
		r.setRegisterCode(rc);
		return r;
	}

	private Object resetPassword(P p) {
		String mobile = p.need("mobile", ACCOUNT_NULL);
		User u = null;
		for (User x : users.values()) {
			if (mobile.equals(x.getMobile())) {
				u = x;
			}
		}
		fail(u == null, ACCOUNT_NULL, "该手机号还没有注册");
		String pwd = String.format("%06d", random.nextInt(1000000));
		u.setLogin_pwd(pwd);
		return resp(RespSimple.class, SUCCESS, "新密码已通过短信发送（替身服务器不发短信，新密码：" + pwd + "）", p);
	}

	private Object updateUser(P p) {
		User in = parse(p.need("user", ACCOUNT_NULL), User.class);
		User u = users.get(in.getPk());
		fail(u == null, ACCOUNT_NULL, "没有这个用户");
		User other = empty(in.getLogin_no()) ? null : account(in.getLogin_no());
		fail(other != null && other != u, ACCOUNT_ALREAD_EXISTS, "账号已被占用");
		// every field the client sent replaces the stored one; pk, pairing and creation stay
		for (Field f : User.class.getDeclaredFields()) {
			String n = f.getName();
			if (Modifier.isStatic(f.getModifiers()) || n.equals("pk") || n.equals("defaultDevice")
					|| n.equals("date_create") || n.equals("user_code")) {
				continue;
			}
			Object v = get(in, n);
			if (v != null && !(v instanceof String && ((String) v).isEmpty() && n.startsWith("login_"))) {
				set(u, n, v);
			}
		}
		return resp(RespSimple.class, SUCCESS, "用户信息已更新", p);
	}

	private Object createTrip(P p) {
		Trip t = parse(p.need("trip", ACCOUNT_NULL), Trip.class);
		long session = (Long) get(t, "session_id");
		int type = (Integer) get(t, "session_type");
		boolean known = type == Session.TYPE_USER ? users.containsKey(session) : cars.containsKey(session);
		fail(!known, ACCOUNT_NULL, "没有这个用户或车镜：" + session);
		double distance = (Double) get(t, "distance");
		fail(distance < 0 || get(t, "startTime") == null, ACCOUNT_NULL, "行程不完整");
		trips.add(t);
		// ranks by distance: among all trips, trips of the same car model, and trips of the same day
		int all = 1, model = 1, day = 1;
		Object m = get(t, "vechile_model");
		long d = dayOf((Date) get(t, "startTime"));
		for (Trip o : trips) {
			if ((Double) get(o, "distance") > distance) {
				all++;
				model += m != null && m.equals(get(o, "vechile_model")) ? 1 : 0;
				day += get(o, "startTime") != null && dayOf((Date) get(o, "startTime")) == d ? 1 : 0;
			}
		}
		RespCreateTrip r = resp(RespCreateTrip.class, SUCCESS, "行程已保存", p);
		r.setRanking(new TripRanking(true, all, model, day));
		return r;
	}

	// ---- cars

	private Object match(P p) {
		User u = user(p.asLong("user_pk"));
		String qr = p.s("wUrl");
		Car c;
		if (!empty(qr)) {
			c = carByCode(codeInQr(qr));
			fail(c == null, MATCH_CODE_NOT_EXIST, "二维码里的配对码不存在");
		} else {
			c = cars.get(p.asLong("device_pk"));
			fail(c == null || c.matchCode == null, MATCH_CODE_NOT_EXIST, "该车镜没有配对码");
			fail(!c.matchCode.equals(p.s("matchCode")), MATCH_CODE_INCORRECTED, "配对码错误");
		}
		u.setDefaultDevice(c.device);
		// ActCarPair reads this reply as RespSimple, the menu as MatchCode: it carries both
		JsonObject o = gson.toJsonTree(resp(RespSimple.class, SUCCESS, "配对成功", p)).getAsJsonObject();
		for (Map.Entry<String, JsonElement> e : gson.toJsonTree(matchCode(c)).getAsJsonObject().entrySet()) {
			o.add(e.getKey(), e.getValue());
		}
		return o;
	}

	/** The match code a QR text carries: its matchCode= or code= parameter, else its last segment. */
	static String codeInQr(String qr) {
		Matcher m = Pattern.compile("(?:^|[?&])(?:matchCode|code)=([^&#]*)").matcher(qr);
		try {
			if (m.find()) {
				return URLDecoder.decode(m.group(1), "UTF-8").trim();
			}
		} catch (Exception e) {
			// fall through to the last segment
		}
		int i = Math.max(qr.lastIndexOf('/'), Math.max(qr.lastIndexOf('='), qr.lastIndexOf(':')));
		return qr.substring(i + 1).trim();
	}

	private Object findMatchCode(P p) {
		double lat = p.dbl("current_lat"), lon = p.dbl("current_lon");
		Car best = null;
		double bestD = FIND_RANGE;
		for (Car c : cars.values()) {
			if (c.online && c.matchCode != null && hasFix(c)) {
				double d = DistanceUtil.getDistance(new LatLng(lat, lon),
						new LatLng(c.device.getCurrent_lat(), c.device.getCurrent_lon()));
				if (d <= bestD) {
					best = c;
					bestD = d;
				}
			}
		}
		fail(best == null, MATCH_CODE_NOT_EXIST, "附近没有等待配对的车镜");
		RespMatchCodeFind r = resp(RespMatchCodeFind.class, SUCCESS, "找到车镜", p);
		r.setMatchCode(matchCode(best));
		return r;
	}

	private Object location(P p) {
		Car c = car(p.asLong("devicePk"));
		fail(!hasFix(c), EMPTY, "车镜还没有上报位置");
		RespGetLocation r = resp(RespGetLocation.class, SUCCESS, "成功", p);
		Device d = c.device;
		r.setLatlon(new LatLon(d.getCurrent_lat(), d.getCurrent_lon(), 0, 0, d.getCurrent_loc_time()));
		return r;
	}

	private Object path(P p) {
		Car c = car(p.asLong("devicePk"));
		long days = p.asLong("day");
		fail(days < 1, ACCOUNT_NULL, "day 至少为 1");
		long since = now() - days * DAY;
		List<DevicePath> l = new ArrayList<DevicePath>();
		for (DevicePath dp : c.paths) {
			if (dp.getPos_date().getTime() >= since) {
				l.add(dp);
			}
		}
		RespGetPath r = resp(RespGetPath.class, SUCCESS, l.size() + " 个位置", p);
		r.setPaths(l);
		if (!l.isEmpty()) {
			// ActFindCarN shows this as the time of the car's latest position
			r.setTime(l.get(l.size() - 1).getPos_date().getTime());
		}
		return r;
	}

	private Object destination(P p) {
		Car c = car(p.asLong("device_pk"));
		Address a = new Address();
		a.setAddress(p.s("address"));
		a.setLatitiude(p.dbl("lat"));
		a.setLongitude(p.dbl("lon"));
		fail(!c.online, OFFLINE, "车镜不在线");
		c.destination = a;
		return resp(RespSimple.class, SUCCESS, "目的地已发到车镜：" + a.getAddress(), p);
	}

	private Object takePicture(P p) {
		final Car c = car(p.asLong("device_pk"));
		final String to = p.need("user_id", ACCOUNT_NULL);
		fail(!c.online, OFFLINE, "车镜不在线");
		// the car takes one picture with each camera, stores it and reports it to the asking user
		long t = now();
		final List<UPictureFeedBack> done = new ArrayList<UPictureFeedBack>();
		for (int cam = 1; cam <= 2; cam++) {
			String name = (t + cam - 1) + "_v1_" + cam + "_0.jpg";
			store(String.valueOf(c.device.getPk()), name, Pictures.placeholder(cam, c.device.getPk()));
			UPictureFeedBack fb = new UPictureFeedBack(cam, name);
			fb.setFrom(String.valueOf(c.device.getPk()));
			fb.setTo(to);
			fb.setMsgId(String.valueOf(t + cam));
			done.add(fb);
		}
		later.schedule(new Runnable() {
			@Override
			public void run() {
				synchronized (Backend.this) {
					for (UPictureFeedBack fb : done) {
						push(to, fb);
					}
				}
			}
		}, 300, TimeUnit.MILLISECONDS);
		return resp(RespSimple.class, SUCCESS, "车镜正在拍照", p);
	}

	private Object power(P p) {
		Car c = car(p.asLong("device_pk"));
		int cmd = (int) p.asLong("command");
		fail(cmd < 0 || cmd > 5, ACCOUNT_NULL, "没有这个命令：" + cmd);
		fail(!c.online, OFFLINE, "车镜不在线");
		c.lastCommand = cmd;
		return resp(RespSimple.class, SUCCESS, "命令 " + cmd + " 已发到车镜", p);
	}

	private Object lastPictures(P p) {
		Car c = car(p.asLong("pk"));
		RespLastTwoPicture.Pictures pics = new RespLastTwoPicture.Pictures();
		set(pics, "url1", c.pics[1]);
		set(pics, "url2", c.pics[2]);
		return with(resp(RespLastTwoPicture.class, SUCCESS, "成功", p), "pics", pics);
	}

	private Object liteVersion(P p) {
		long v;
		try {
			v = Long.parseLong(p.need("verc", ACCOUNT_NULL));
		} catch (NumberFormatException e) {
			throw new Bad(ACCOUNT_NULL, "verc 不是版本号");
		}
		return resp(RespSimple.class, SUCCESS, v < liteVersion ? "有新版本：" + liteVersion : "已是最新版本", p);
	}

	/** The raw upload (or a multipart one): stored under /res/images/<user>/<file name>. */
	private Object upload(Map<String, String> form, Map<String, byte[]> upload) {
		String user = form.get("user");
		if (empty(user) || upload.isEmpty()) {
			return resp(RespSimple.class, ACCOUNT_NULL, "缺少用户或文件", null);
		}
		Map.Entry<String, byte[]> f = upload.entrySet().iterator().next();
		String name = f.getKey();
		if (!name.matches("[\\w.-]+") || !user.matches("\\w+")) {
			return resp(RespSimple.class, ACCOUNT_NULL, "文件名不正确", null);
		}
		store(user, name, f.getValue());
		return resp(RespSimple.class, SUCCESS, "/res/images/" + user + "/" + name, null);
	}

	private void store(String owner, String name, byte[] data) {
		files.put("/res/images/" + owner + "/" + name, data);
		Matcher m = PICTURE.matcher(name);
		Car c = owner.matches("\\d+") ? cars.get(Long.parseLong(owner)) : null;
		if (c != null && m.matches()) {
			int cam = Integer.parseInt(m.group(2));
			String old = c.pics[cam];
			if (old == null || Long.parseLong(old.substring(0, old.indexOf('_'))) <= Long.parseLong(m.group(1))) {
				c.pics[cam] = name;
			}
		}
	}

	synchronized byte[] file(String path) {
		return files.get(path);
	}

	// ---- teams

	private Object teamJoin(P p) {
		long id = p.asLong("teamId"), pk = p.asLong("pk");
		int type = p.type("sessionType"), leadType = p.type("teamLeadType");
		Session s = session(pk, type);
		Team t = team(id);
		if (t == null) {
			// only the leader brings its own team up
			fail(pk != id || type != leadType, TEAM_OFF_LINE, "队伍没有激活");
			t = newTeam(id, leadType);
		}
		t.addMember(s);
		Car c = type == Session.TYPE_DEVICE ? cars.get(pk) : null;
		if (c != null && hasFix(c)) {
			t.updatePosition(pk, c.device.getCurrent_lat(), c.device.getCurrent_lon(), 0, 0);
		}
		RespTeamJoin r = resp(RespTeamJoin.class, SUCCESS, "已加入队伍 " + t.getTeamName(), p);
		r.setTeamDestinationLatLon(t.getTeamDestinationLatLon());
		return r;
	}

	private Object teamExit(P p) {
		Team t = activeTeam(p);
		long pk = p.asLong("pk");
		fail(!t.allMembersKey().contains(pk), ACCOUNT_NULL, "不在这个队伍里");
		t.removeMember(pk);
		UTeamExit m = new UTeamExit();
		tell(t, pk, m);
		if (t.getTeamSize() == 0) {
			Team.removeTeam(t.getTeamId());
		}
		return resp(RespSimple.class, SUCCESS, "已退出队伍", p);
	}

	private Object teamCancel(P p) {
		Team t = activeTeam(p);
		long pk = p.asLong("pk");
		fail(t.getTeamLead() == null || t.getTeamLead().getId() != pk, TEAM_CAN_NOT_DISMISS, "只有队长能解散队伍");
		tell(t, pk, new UTeamCancel(t));
		Team.removeTeam(t.getTeamId());
		return resp(RespSimple.class, SUCCESS, "队伍已解散", p);
	}

	private Object teamMembers(P p) {
		Team t = activeTeam(p);
		RespTeamMember r = resp(RespTeamMember.class, SUCCESS, t.getTeamSize() + " 个成员", p);
		r.setMembers(new ArrayList<Session>(t.allMembers()));
		return r;
	}

	private Object teamDestination(P p) {
		Team t = activeTeam(p);
		long pk = p.asLong("pk");
		double lat = p.dbl("teamDestinationLat"), lon = p.dbl("teamDestinationLon");
		fail(!t.allMembersKey().contains(pk), ACCOUNT_NULL, "不在这个队伍里");
		t.setDestination(p.s("destination"));
		t.setTeamDestinationLatLon(new LatLon((float) lat, (float) lon, 0, 0, new Date(now())));
		t.setSearchRoute("1".equals(p.s("routeSearch")) || "true".equals(p.s("routeSearch")));
		tell(t, pk, new UTeamDestination());
		return resp(RespSimple.class, SUCCESS, "队伍目的地：" + t.getDestination(), p);
	}

	private Object teamSearch(P p) {
		String key = p.s("keyWord");
		fail(key == null, ACCOUNT_NULL, "缺少 keyWord");
		List<Team> l = new ArrayList<Team>();
		for (Team t : activeTeams()) {
			if (t.getTeamName() != null && t.getTeamName().toLowerCase().contains(key.toLowerCase())) {
				l.add(t);
			}
		}
		return with(resp(RespTeamSearch.class, SUCCESS, l.size() + " 个队伍", p), "teams", l);
	}

	private Object teamNearBy(P p) {
		float lat = (float) p.dbl("current_lat"), lon = (float) p.dbl("current_lon");
		fail(lat == 0 && lon == 0, ACCOUNT_NULL, "没有位置");
		activeTeams();
		Collection<Team> l = Team.searchNearBy(lat, lon);
		return with(resp(RespTeamNearBy.class, SUCCESS, l.size() + " 个队伍", p), "teams", l);
	}

	private Object accessCode(P p) {
		long id = p.asLong("teamId");
		String code;
		if (p.type("teamLeadType") == Session.TYPE_USER) {
			User u = user(id);
			if (u.getAccess_code() == null) {
				u.setAccess_code(String.format("%06d", random.nextInt(1000000)));
			}
			code = u.getAccess_code();
		} else {
			Device d = car(id).device;
			if (d.getAccess_code() == null) {
				d.setAccess_code(String.format("%06d", random.nextInt(1000000)));
			}
			code = d.getAccess_code();
		}
		RespTeamAccessCode r = resp(RespTeamAccessCode.class, SUCCESS, "成功", p);
		r.setAccess_code(code);
		return r;
	}

	private Object teamInvite(P p) {
		long id = p.asLong("teamId"), pk = p.asLong("pk");
		List<Long> to;
		try {
			to = gson.fromJson(p.need("receivers", ACCOUNT_NULL), new TypeToken<List<Long>>() {
			}.getType());
		} catch (RuntimeException e) {
			throw new Bad(ACCOUNT_NULL, "receivers 不是 id 列表");
		}
		fail(to == null || to.isEmpty(), ACCOUNT_NULL, "没有接收人");
		Team t = team(id);
		if (t == null) {
			// the inviter's own team comes up with its first invitation
			fail(pk != id, TEAM_OFF_LINE, "队伍没有激活");
			t = newTeam(id, "1".equals(p.s("isLite")) ? Session.TYPE_USER : Session.TYPE_DEVICE);
			t.addMember(t.getTeamLead());
		}
		int sent = 0;
		for (Long r : to) {
			UTeamInvite m = new UTeamInvite();
			set(m, "teamId", String.valueOf(t.getTeamId()));
			set(m, "teamName", t.getTeamName());
			set(m, "teamSource", String.valueOf(t.getTeamLead().getSource()));
			set(m, "invitationTime", now());
			set(m, "inviterName", empty(p.s("inviter")) ? t.getTeamLead().getName() : p.s("inviter"));
			m.setFrom(String.valueOf(pk));
			m.setTo(String.valueOf(r));
			m.setMsgId(String.valueOf(now()));
			sent += push(String.valueOf(r), m) ? 1 : 0;
		}
		return resp(RespSimple.class, SUCCESS, "邀请已发出：" + sent + "/" + to.size() + " 人在线", p);
	}

	private Object searchUser(P p) {
		String key = p.need("keyWord", ACCOUNT_NULL);
		List<Session> l = new ArrayList<Session>();
		for (User u : users.values()) {
			if ((u.getUser_name() != null && u.getUser_name().contains(key))
					|| (u.getMobile() != null && u.getMobile().contains(key)) || key.equals(u.getLogin_no())) {
				l.add(new Session(u));
			}
		}
		return with(resp(RespSearchUser.class, SUCCESS, l.size() + " 个用户", p), "users", l);
	}

	private Team activeTeam(P p) {
		Team t = team(p.asLong("teamId"));
		fail(t == null, TEAM_OFF_LINE, "队伍没有激活");
		return t;
	}

	/** The active team with this id; a team older than Team.EXPIRE_TIME seconds is dropped. */
	private Team team(long id) {
		Team t = Team.getTeam(id);
		if (t != null && t.getCreateTime() != null && now() - t.getCreateTime().getTime() > Team.EXPIRE_TIME * 1000L) {
			Team.removeTeam(id);
			t = null;
		}
		return t;
	}

	private Collection<Team> activeTeams() {
		for (Long id : new ArrayList<Long>(Team.allTeams().keySet())) {
			team(id);
		}
		return Team.allTeams().values();
	}

	private Team newTeam(long id, int leadType) {
		Team t;
		if (leadType == Session.TYPE_USER) {
			User u = user(id);
			t = new Team(u);
			t.setTeamLead(new Session(u));
		} else {
			Device d = car(id).device;
			t = new Team(d);
			t.setTeamLead(new Session(d));
		}
		Team.addTeam(t);
		return t;
	}

	private Session session(long pk, int type) {
		return type == Session.TYPE_USER ? new Session(user(pk)) : new Session(car(pk).device);
	}

	/** Pushes a message to every member of the team but one. */
	private void tell(Team t, long but, BaseMsg m) {
		m.setFrom(String.valueOf(but));
		m.setTo(String.valueOf(t.getTeamId()));
		m.setMsgId(String.valueOf(now()));
		for (Long k : t.allMembersKey()) {
			if (k != but) {
				push(String.valueOf(k), m);
			}
		}
	}

	// ---- UDP

	/** One datagram from a client: byte 0 = 0, a JSON UdpPayLoad; 1, a voice packet. */
	synchronized void udp(byte[] data, InetSocketAddress from) {
		if (data[0] == 0) {
			UdpPayLoad pl = gson.fromJson(new String(data, 1, data.length - 1, StandardCharsets.UTF_8).trim(),
					UdpPayLoad.class);
			JsonObject msg = pl == null || pl.getPl() == null ? null : JsonParser.parseString(pl.getPl()).getAsJsonObject();
			if (msg == null || !msg.has("from")) {
				return;
			}
			String sender = msg.get("from").getAsString();
			addrs.put(sender, from);
			if (pl.getType() == MessageTypes.TEAM_LOCATION && msg.has("tid")) {
				// a member's position: kept for TeamNearBy and passed on to the rest of the team
				Team t = team(Long.parseLong(msg.get("tid").getAsString()));
				long id = Long.parseLong(sender);
				if (t != null && t.allMembersKey().contains(id)) {
					t.updatePosition(id, f(msg, "lat"), f(msg, "lon"), f(msg, "speed"), f(msg, "angle"));
					relay(t, data, from);
				}
			}
		} else if (data[0] == 1 && data.length >= 3) {
			// voice: 1, user id length, team id length, user id, team id, encoded audio
			int idLen = data[1], teamLen = data[2];
			if (idLen < 0 || teamLen < 0 || 3 + idLen + teamLen > data.length) {
				return;
			}
			String sender = new String(data, 3, idLen, StandardCharsets.UTF_8);
			Team t;
			try {
				t = team(Long.parseLong(new String(data, 3 + idLen, teamLen, StandardCharsets.UTF_8)));
			} catch (NumberFormatException e) {
				return;
			}
			addrs.put(sender, from);
			if (t != null && (t.allMembersKey().contains(Long.parseLong(sender)) || memberAt(t, from))) {
				relay(t, data, from);
			}
		}
	}

	private static float f(JsonObject o, String k) {
		try {
			return Float.parseFloat(o.get(k).getAsString());
		} catch (Exception e) {
			return 0;
		}
	}

	private boolean memberAt(Team t, InetSocketAddress a) {
		for (Long k : t.allMembersKey()) {
			if (a.equals(addrs.get(String.valueOf(k)))) {
				return true;
			}
		}
		return false;
	}

	/** Sends a packet as it came to every member of the team heard from, except its sender. */
	private void relay(Team t, byte[] data, InetSocketAddress from) {
		for (Long k : t.allMembersKey()) {
			InetSocketAddress a = addrs.get(String.valueOf(k));
			if (a != null && !a.equals(from)) {
				send(data, a);
			}
		}
	}

	/** The address a sender's last JSON or voice packet came from; null when never heard from. */
	public synchronized InetSocketAddress heard(String sender) {
		return addrs.get(sender);
	}

	/** Pushes a message to the last address heard from `to`; false when it was never heard from. */
	boolean push(String to, BaseMsg m) {
		InetSocketAddress a = addrs.get(to);
		if (a == null) {
			StandInServer.log("push " + m.getType() + " to " + to + ": never heard from");
			return false;
		}
		UdpPayLoad pl = new UdpPayLoad();
		pl.setType(m.getType());
		pl.setPl(gson.toJsonTree(m));
		byte[] json = gson.toJson(pl).getBytes(StandardCharsets.UTF_8);
		byte[] data = new byte[json.length + 1];
		System.arraycopy(json, 0, data, 1, json.length);
		send(data, a);
		StandInServer.log("push " + m.getType() + " to " + to + " at " + a);
		return true;
	}

	private void send(byte[] data, InetSocketAddress a) {
		try {
			udp.send(new DatagramPacket(data, data.length, a));
		} catch (Exception e) {
			StandInServer.log("udp send to " + a + ": " + e);
		}
	}

	// ---- helpers

	private User account(String name) {
		for (User u : users.values()) {
			if (name.equals(u.getLogin_no()) || name.equals(u.getMobile())) {
				return u;
			}
		}
		return null;
	}

	private User user(long pk) {
		User u = users.get(pk);
		fail(u == null, ACCOUNT_NULL, "没有这个用户：" + pk);
		return u;
	}

	private Car car(long pk) {
		Car c = cars.get(pk);
		fail(c == null, ACCOUNT_NULL, "没有这个车镜：" + pk);
		return c;
	}

	private Car carByCode(String code) {
		for (Car c : cars.values()) {
			if (c.matchCode != null && c.matchCode.equals(code)) {
				return c;
			}
		}
		return null;
	}

	private static MatchCode matchCode(Car c) {
		MatchCode mc = new MatchCode();
		set(mc, "matchCode", c.matchCode);
		set(mc, "device", c.device);
		return mc;
	}

	private static boolean hasFix(Car c) {
		return c.device.getCurrent_loc_time() != null && (c.device.getCurrent_lat() != 0 || c.device.getCurrent_lon() != 0);
	}

	private <T> T parse(String json, Class<T> c) {
		try {
			T t = gson.fromJson(json, c);
			fail(t == null, ACCOUNT_NULL, "空的 JSON");
			return t;
		} catch (RuntimeException e) {
			if (e instanceof Bad) {
				throw e;
			}
			throw new Bad(ACCOUNT_NULL, "不是 " + c.getSimpleName() + " 的 JSON");
		}
	}

	private static <T extends Resp> T resp(Class<T> c, String code, String desc, P p) {
		try {
			T r = c.newInstance();
			r.setCode(code);
			r.setDesc(desc);
			r.setTime(p == null ? now() : p.time());
			return r;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Ends the request with an error reply (code and desc) when cond holds. */
	private static void fail(boolean cond, String code, String desc) {
		if (cond) {
			throw new Bad(code, desc);
		}
	}

	private static <T> T with(T o, String field, Object v) {
		set(o, field, v);
		return o;
	}

	static Field field(Class<?> c, String name) {
		for (; c != null; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getName().equals(name) && !Modifier.isStatic(f.getModifiers())) {
					return f;
				}
			}
		}
		return null;
	}

	/** Sets a field the domain class has no setter for; a wrong name fails loudly. */
	static void set(Object o, String name, Object v) {
		try {
			Field f = field(o.getClass(), name);
			f.setAccessible(true);
			f.set(o, v);
		} catch (Exception e) {
			throw new IllegalStateException(o.getClass().getSimpleName() + "." + name, e);
		}
	}

	static Object get(Object o, String name) {
		try {
			Field f = field(o.getClass(), name);
			f.setAccessible(true);
			return f.get(o);
		} catch (Exception e) {
			throw new IllegalStateException(o.getClass().getSimpleName() + "." + name, e);
		}
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	/** Wall-clock ms, read the way the domain classes read it (new Date()). */
	static long now() {
		return new Date().getTime();
	}

	private static long dayOf(Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		return c.get(Calendar.YEAR) * 1000L + c.get(Calendar.DAY_OF_YEAR);
	}
}
