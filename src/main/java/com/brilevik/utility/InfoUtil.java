/*
 * Holds process-wide device, app, storage, server and login state in static fields for the rest of
 * the app. setApp must run first: it stores the Application and calls init, which reads telephony
 * IDs, package version, manifest channel, build and display data, folder paths, the saved user and
 * device, and the storage home directory. init also queues two pool tasks, so udpServer and
 * allApps stay null until those tasks run. Most getters return what init cached, while getDev, the
 * engine and fuel settings and is302 load their value lazily. Session data and user-set values are
 * written to the default SharedPreferences with commit.
 */
package com.brilevik.utility;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.task.AbTaskPool;
import com.ab.task.AbTaskQueue;
import com.brilevik.domain.model.AppInfo;
import com.brilevik.domain.model.Device;
import com.brilevik.domain.model.Session;
import com.brilevik.domain.model.Team;
import com.brilevik.domain.model.User;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * 全局常用基础信息
 */
public class InfoUtil {
	public static final int SD_CARD_PRIMARY = 1;
	public static final int SD_CARD_SECONDARY = 2;

	private static final String TAG = "全局常用基础信息";

	// REQ_ID的起始值
	public static volatile int REQ_TAG_GENERATOR = Integer.MIN_VALUE + 1;

	/**
	 * Methods that read preferences or system services dereference this, so setApp has to run
	 * before any of them.
	 */
	private static Application app;

	/**
	 * Filled by getImei; getDev queries again while this is null or not 15 characters long.
	 */
	private static String dev;
	private static String verc;
	private static String ver;
	private static String os;
	private static String iccid;
	private static String imsi;
	private static int phoneType;
	private static int netType;
	private static String channel;
	private static String osVer;
	private static String brand;
	private static String model;
	/**
	 * Screen size and density are read once in init and never refreshed, so they reflect the
	 * orientation at startup.
	 */
	private static int width;
	private static int height;
	private static int dpi;

	// udp server
	private static InetSocketAddress udpServer;
	// http server
	private static String httpServer;

	// 临时文件保存路径
	private static String tempFolder;
	// 错误临时目录
	private static String tempErrorFolder;
	// app目录
	private static String appFolder;

	/**
	 * Cached copies of the objects stored in default SharedPreferences: read by init, replaced by
	 * saveUser/saveDevice and cleared by cleanUserInfo.
	 */
	private static User user;
	private static Device device;

	// 当前默认坐标系，目前分为百度(百度地图)和国测局(gps)，一般都设为百度
	private static String coorType;

	/**
	 * Kept only in memory and set only through setCurrentTeam; it is not persisted.
	 */
	private static Team currentTeam;

	/**
	 * Null when getExternalStorageRoot found no storage root.
	 */
	private static String brilevikHomeDir;

	/**
	 * Stays null until the first loadPackages task finishes on the pool thread.
	 */
	private static List<AppInfo> allApps;

	/**
	 * 初始化
	 * 
	 * @param application
	 */
	public static void setApp(Application application) {
		// Assigned before init because every step of init reads app.
		app = application;

		// Obtains the task pool and queue singletons ahead of init, which submits tasks to the
		// pool.
		AbTaskPool.getInstance();
		AbTaskQueue.getInstance();

		init();
	}

	/**
	 * 获取手机基础信息
	 */
	private static void getImei() {
		// One catch covers all four reads. If a call throws, fields assigned before it keep their
		// new values and later ones keep their old values.
		try {
			TelephonyManager tm = (TelephonyManager) app
					.getSystemService(Context.TELEPHONY_SERVICE);

			dev = tm.getDeviceId();// 获取设备IMEI，就是系统的设置里的IMEI设备号

			iccid = tm.getSimSerialNumber();
			// IMSI号要插入SIM卡才能获取到
			imsi = tm.getSubscriberId();
			phoneType = tm.getPhoneType();
		} catch (Exception e) {
			LogUtil.d(TAG, e);
		}

	}

	private static void init() {
		PackageManager pkm = app.getPackageManager();

		// Runs before the channel lookup because the fallback channel string includes dev.
		getImei();

		try {
			verc = pkm.getPackageInfo(app.getPackageName(), 0).versionCode + "";
			ver = pkm.getPackageInfo(app.getPackageName(), 0).versionName;
		} catch (Exception e) {
			LogUtil.d(TAG, e);
		}

		// Channel comes from manifest meta-data. If the key is missing the value is "unknown - "
		// plus dev. If the manifest has no meta-data at all, the lookup throws, the exception is
		// caught and channel stays null.
		try {
			Object c = pkm.getApplicationInfo(app.getPackageName(),
					PackageManager.GET_META_DATA).metaData
					.get("BaiduMobAd_CHANNEL");
			if (c != null)
				channel = c.toString();
			else
				channel = "unknown" + " - " + dev;
		} catch (Exception e) {
			LogUtil.d(TAG, e);
		}

		os = "android";
		osVer = Build.VERSION.RELEASE;
		brand = Build.BRAND;
		model = Build.MODEL;

		DisplayMetrics m = new DisplayMetrics();
		WindowManager wm = (WindowManager) app
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(m);
		width = m.widthPixels;
		height = m.heightPixels;
		dpi = m.densityDpi;

		// Runs on the pool because constructing an InetSocketAddress from a host name resolves it,
		// so getUdpServer may return null right after init.
		setUdpServer("dev.app-server.example", 3001);
		httpServer = "http://dev.app-server.example/app";

		// These three folders use the primary external storage directory. brilevikHomeDir may sit
		// on a different volume.
		String root = Environment.getExternalStorageDirectory()
		.getAbsolutePath();
		// All three paths end in '/', so callers can append file names directly.
		tempFolder = root + "/BrileVik/temp/";
		tempErrorFolder = root + "/BrileVik/error/";
		appFolder = root + "/BrileVik/newapp/";

		// Both loads read the default SharedPreferences through app.
		loadUser();
		loadDevice();

		// 默认百度
		coorType = "bd09ll";

		// Runs cat /proc/mounts synchronously on the thread that called setApp.
		prepareBrilevikHomeDir();
		
		loadPackages();
	}
	
	
	/**
	 * Builds the list in a local variable and assigns allApps only after the loop ends, so a
	 * caller never gets a list that is still being filled.
	 */
	public static void loadPackages(){
		AbTaskItem item=new AbTaskItem();
		item.setListener(new AbTaskListener() {
			
			@Override
			public void get() {
				List<AppInfo> temp=new ArrayList<AppInfo>();
				AppInfo appInfo = null;
				List<PackageInfo> packages = app.getPackageManager()
						.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
				for (int i = 0; i < packages.size(); i++) {
					PackageInfo packageInfo = packages.get(i);
					appInfo = new AppInfo();
					// loadLabel gives the display name shown to users, not the package name.
					appInfo.setAppname(packageInfo.applicationInfo.loadLabel(
							app.getPackageManager()).toString());
					appInfo.setPackagename(packageInfo.packageName);
					appInfo.setVersionName(packageInfo.versionName);
					appInfo.setVersionCode(packageInfo.versionCode);
					temp.add(appInfo);
				}
				allApps=temp;
			}
		});
		AbTaskPool.getInstance().execute(item);
	}
	

	/**
	 * 获取图谋存储卡根目录
	 */
	public static String getExternalStorageRoot() {
		// Takes each /proc/mounts line containing ".android_secure" and keeps the text from its
		// first '/' up to that marker. For example, "tmpfs /mnt/sdcard/.android_secure tmpfs ro 0
		// 0" yields "/mnt/sdcard/".
		String cmd = "cat /proc/mounts";
		List<String> paths = new ArrayList<String>();

		try {
			Process process = Runtime.getRuntime().exec(cmd);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			String path;
			while ((path = reader.readLine()) != null) {
				if (path.contains(".android_secure")) {
					int index = path.indexOf('/');
					path = path.substring(index,
							path.indexOf(".android_secure"));
					paths.add(path);
				}
			}
			reader.close();
			process.destroy();
		} catch (Exception e) {
			LogUtil.d(TAG, e);
		}

		// Used when no mount line matched or when the command failed.
		if (paths.size() == 0) {
			String path = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			// Appends a trailing '/' so both branches yield paths ending in '/', as
			// prepareBrilevikHomeDir expects.
			if (!TextUtils.isEmpty(path) && !path.endsWith("/")) {
				path += "/";
			}
			if (!TextUtils.isEmpty(path)) {
				paths.add(path);
			}
		}

		String path = null;
		// With several roots, keeps the one with the largest total size. The long casts prevent
		// overflow, for example 7,000,000 blocks × 4096 bytes = 28,672,000,000. On a tie the
		// earlier path is kept.
		if (paths.size() == 1) {
			path = paths.get(0);
		} else if (paths.size() > 1) {	
			// 多个存储卡时选择容量最大的
			path = paths.get(0);
			StatFs last = new StatFs(path);
			for (int i = 1; i < paths.size(); i++) {
				StatFs tmp = new StatFs(paths.get(i));
				if ((long) tmp.getBlockCount() * tmp.getBlockSize() <= (long) last
						.getBlockCount() * last.getBlockSize()) {
					continue;
				} else {
					path = paths.get(i);
					last = tmp;
				}
			}
		}

		// Null only when no candidate path was found.
		return path;
	}

	/**
	 * Only computes and stores the path; it creates no directory.
	 */
	public static String prepareBrilevikHomeDir() {
		String path = getExternalStorageRoot();
		String tmp = "Brilevik_momo" + "/";
		if (TextUtils.isEmpty(path)) {
			LogUtil.d(TAG, "未能找到存储卡位置。");
			brilevikHomeDir = null;
		} else {
			// path already ends with '/', e.g. "/mnt/sdcard/" gives "/mnt/sdcard/Brilevik_momo/".
			brilevikHomeDir = path + tmp;	
		}

		return brilevikHomeDir;
	}

	/**
	 * Loading depends on whether the "user_code" key exists. If "user" is missing, the "{}"
	 * default parses to an empty User.
	 */
	private static void loadUser() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(app);
		if (prefs == null || prefs.getString("user_code", null) == null) {
			user = null;
		} else {
			user = JSONUtil.getGson().fromJson(prefs.getString("user", "{}"),
					User.class);
		}
	}

	/**
	 * Updates memory before the write. commit writes synchronously on the calling thread, and user
	 * must not be null.
	 */
	public static void saveUser(User user) {
		InfoUtil.user = user;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(app);
		prefs.edit().putString("user_code", user.getUser_code())
				.putString("user", JSONUtil.getGson().toJson(user)).commit();
	}

	/**
	 * Same scheme as loadUser, with "device_imei" deciding whether "device" is parsed.
	 */
	private static void loadDevice() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(app);
		if (prefs == null || prefs.getString("device_imei", null) == null) {
			device = null;
		} else {
			device = JSONUtil.getGson().fromJson(
					prefs.getString("device", "{}"), Device.class);
		}
	}

	public static void saveDevice(Device device) {
		InfoUtil.device = device;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(app);
		prefs.edit()
				.putString("device_imei", device.getImei_number())
				.putString("device", JSONUtil.getGson().toJson(device))
				.commit();
	}

	/**
	 * 清除device和user信息，退出时使用
	 */
	public static void cleanUserInfo() {
		// Clears memory and all four preference keys, so the next loadUser and loadDevice both
		// produce null.
		device = null;
		user = null;

		// 清除配置
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(app);

		prefs.edit().remove("device_imei").remove("device").remove("user_code")
				.remove("user").commit();
	}

	/**
	 * Each retry calls getImei, which also overwrites iccid, imsi and phoneType.
	 */
	public static String getDev() {
		if ((dev == null || dev.length() != 15))
			getImei();
		return dev;
	}

	public static String getVerc() {
		return verc;
	}

	public static String getOs() {
		return os;
	}

	public static String getIccid() {
		return iccid;
	}

	public static String getImsi() {
		return imsi;
	}

	public static int getPhoneType() {
		return phoneType;
	}

	public static int getNetType() {
		return netType;
	}

	public static String getOsVer() {
		return osVer;
	}

	public static String getBrand() {
		return brand;
	}

	public static String getModel() {
		return model;
	}

	public static int getWidth() {
		return width;
	}

	public static int getHeight() {
		return height;
	}

	public static int getDpi() {
		return dpi;
	}

	public static String getChannel() {
		return channel;
	}

	public static String getVer() {
		return ver;
	}

	/**
	 * Returns before resolution. A failure, such as a port outside 0–65535, is logged and the
	 * previous udpServer is kept.
	 */
	public static void setUdpServer(final String host, final int port) {
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListener() {

			@Override
			public void get() {
				try {
					udpServer = new InetSocketAddress(host, port);
				} catch (Exception e) {
					LogUtil.d(TAG, e);
				}
			}
		});
		AbTaskPool.getInstance().execute(item);
	}

	public static InetSocketAddress getUdpServer() {
		return udpServer;
	}

	public static void setHttpServer(String server) {
		if (!TextUtils.isEmpty(server)) {
			if (!server.startsWith("http://"))
				server = "http://" + server;
			httpServer = server;
		}
	}

	public static String getHttpServer() {
		return httpServer;
	}

	public static String getTempFolder() {
		return tempFolder;
	}
	
	public static String getTempErrorFolder() {
		return tempErrorFolder;
	}
	
	public static String getAppFolder() {
		return appFolder;
	}

	public static Application getApp() {
		return app;
	}

	public static User getUser() {
		return user;
	}

	public static Device getDevice() {
		return device;
	}

	public static String getCoorType() {
		return coorType;
	}

	/**
	 * When both device and user are set, the user branch runs second and overwrites the team, so
	 * the user wins. Returns null when neither is set.
	 */
	public static Team getDefaultTeam() {
		Team team = null;

		if (device != null || user != null) {
			if (device != null) {
				team = new Team(device);

				Session session = new Session(device);
				team.setTeamLead(session);
			}
			if (user != null) {
				team = new Team(user);

				Session session = new Session(user);
				team.setTeamLead(session);
			}
		}

		return team;
	}

	public static Team getCurrentTeam() {
		return currentTeam;
	}

	public static void setCurrentTeam(Team team) {
		InfoUtil.currentTeam = team;
	}

	public static String getBrilevikHomeDir() {
		return brilevikHomeDir;
	}

	public static boolean isNetworkAvailable() {
		ConnectivityManager mgr = (ConnectivityManager) app
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network can be null, for example in airplane mode, and that case counts as
		// unavailable.
		NetworkInfo ni = mgr.getActiveNetworkInfo();
		return ni != null && ni.isAvailable();
	}

	/**
	 * 通过反射获取所有存储卷路径
	 */
	private static List<String> getAllSdcardPath(Context mContext) {
		// Calls the StorageManager method getVolumePaths by reflection. If any of the four caught
		// reflection exceptions occurs, the list comes back empty; otherwise it keeps the order
		// the platform returned.
		StorageManager storageManager = (StorageManager) mContext
				.getSystemService(Context.STORAGE_SERVICE);
		List<String> paths = new ArrayList<String>();
		try {

			Class<?> storageManagerClass = StorageManager.class;
			Method getVolumePathsMethod = storageManagerClass.getMethod(
					"getVolumePaths", new Class[0]);
			getVolumePathsMethod.setAccessible(true);

			Object volumePaths = getVolumePathsMethod.invoke(storageManager,
					new Object[0]);

			for (int i = 0; i < ((String[]) volumePaths).length; i++) {
				paths.add(((String[]) volumePaths)[i]);
			}

		} catch (NoSuchMethodException e1) {
			e1.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		return paths;

	}

	public static void saveEngineDisplacement(float engineDisplacement) {
		InfoUtil.engineDisplacement = engineDisplacement;
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(app);
		sp.edit().putFloat("displacement", engineDisplacement).commit();
	}

	/**
	 * -1 means not loaded yet. The getter reads preferences again on each call until a positive
	 * value is cached.
	 */
	private static float engineDisplacement = -1f;

	public static float getEngineDisplacement() {
		if (engineDisplacement <= 0) {
			engineDisplacement = PreferenceManager
					.getDefaultSharedPreferences(app).getFloat("displacement",
							-1f);
		}
		return engineDisplacement;
	}

	public static void saveOilConsumptionFactor(float oilConsumptionFactor) {
		InfoUtil.oilConsumptionFactor = oilConsumptionFactor;
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putFloat("consumption_factor", oilConsumptionFactor).commit();
	}

	/**
	 * Preferences are read while the field still holds its initial value. If that same value is
	 * saved, every call reads preferences again but gets the same result.
	 */
	public static float getOilConsumptionFactor() {
		if (oilConsumptionFactor == 1456.5f) {
			oilConsumptionFactor = PreferenceManager
					.getDefaultSharedPreferences(app).getFloat(
							"consumption_factor", 1456.5f);
		}
		return oilConsumptionFactor;
	}

	private static float oilConsumptionFactor = 1456.5f;

	/**
	 * 可能为null，调用者要做判断
	 */
	public static String getPrimarySdCardPath(Context context) {
		// Returns the first volume that getAllSdcardPath listed.
		List<String> p = InfoUtil.getAllSdcardPath(context);

		return p.size() > 0 ? p.get(0) : null;
	}

	/**
	 * 可能为null，调用者要做判断
	 */
	public static String getSecondarySdCardPath(Context context) {
		// Uses the second listed volume and makes sure the app's Android/data directory exists on
		// it. Returns null when there are fewer than two volumes or the directory cannot be
		// created.
		List<String> p = InfoUtil.getAllSdcardPath(context);
		LogUtil.d(TAG, "-1--" + p);
		String path = null;
		if (p.size() > 1) {
			path = p.get(1);
			LogUtil.d(TAG, "-22-" + path);
			try {
				File f = new File(path
						+ "/Android/data/com.brilevik.carac/");
				LogUtil.d(TAG, "-pp--" + f);
				if (!f.exists()) {
					if (!f.mkdirs()) {
						path = null;
					}
				}
			} catch (Exception e) {
				LogUtil.d(TAG, e);
				path = null;
			}
		}

		return path;
	}

	/**
	 * Both flags live only in memory and go back to false when the process restarts.
	 */
	private static boolean navigationReady = false;

	public static boolean isNavigationReady() {
		return navigationReady;
	}

	public static void setNavigationReady(boolean navigationReady) {
		InfoUtil.navigationReady = navigationReady;
	}

	private static boolean carRunning = false;

	public static boolean isCarRunning() {
		return carRunning;
	}

	public static void setCarRunning(boolean carRunning) {
		InfoUtil.carRunning = carRunning;
	}

	/**
	 * 按OBD-有无配对来判断，现在使用
	 * 
	 * @return 已配对设备名中含OBD、IM或im时为true
	 */
	public static boolean hasObdDevicePaired() {
		// cancelDiscovery stops any scan that is running, including one started elsewhere in the
		// app.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// A device without Bluetooth has no adapter and nothing paired.
		if (adapter == null)
			return false;
		// 是否在有发现,取消
		adapter.cancelDiscovery();
		Set<BluetoothDevice> devices = adapter.getBondedDevices();
		if (devices != null) {
			LogUtil.d(TAG, devices.size() + " paired devices -> " + devices);
			for (BluetoothDevice device : devices) {
				LogUtil.d(TAG, "device -> " + device.getName() + " - "
						+ device.getAddress() + " - " + device.getBondState());
				String name = device.getName();
				// Case-sensitive substring match, so names like "OBDII" or "Timer" both match. A
				// name not yet known is skipped.
				if (name != null && (name.contains("OBD") || name.contains("IM")
						|| name.contains("im"))) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * 按当天的太阳赤纬估算日出时刻（以东经120度为时区中心经度）
	 * 
	 * @param j
	 *            纬度
	 * @param l
	 *            经度
	 * @return 日出时刻，单位为小时
	 */
	private static double getSunriseTime(double j, double l) {
		// 太阳赤纬（弧度）
		double b = -23.4 * Math.cos(2 * Math.PI
				* (Calendar.getInstance().get(Calendar.DAY_OF_YEAR) + 9) / 365)
				* Math.PI / 180;
		// 时角（角度）
		double ha = Math.acos(-Math.tan(b) * Math.tan(Math.PI * j / 180))
				* 180 / Math.PI;

		// Angle in degrees, later divided by 15°/hour. At l=120 on an equinox, b≈0 and ha=90, so
		// time=90°, which is 6.0 hours. If |tan b·tan j| exceeds 1, acos gives NaN, and the int
		// casts in doubleTimeToLong turn that into 0.
		double time = 180 + 120 - l - ha;

		return 24 * time / 360;
	}

	public static long getSunrise(double j, double l) {
		// The returned epoch millis fall on today's date.
		return doubleTimeToLong(getSunriseTime(j,l));
	}

	public static long getSunset(double j, double l) {
		double tmp = (120 - l) / 180.0;
		// sunset = 24·(1+(120−l)/180) − sunrise, then 0.17 h is added. At l=120 with sunrise 6.0
		// this gives 18.17 h, which is 18:10.
		double sunsetDoubleTime = 0 - getSunriseTime(j, l) + 24 * (1 + tmp);
		return doubleTimeToLong(0.17 + sunsetDoubleTime);
	}

	/**
	 * Truncates to whole minutes, for example 18.17 gives hour 18 and minute 10. Seconds and
	 * milliseconds are left at the current time's values.
	 */
	private static long doubleTimeToLong(double hours) {
		// 小时数(double) -> 当天的时、分
		int hour = (int) hours;
		int minute = (int) (60 * (hours - hour));
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		return c.getTimeInMillis();
	}
	
	/**
	 * str302 caches the property string, so build.prop is read only once per process.
	 */
	private static boolean is302=false;//302平台
	private static String str302;
	
	public static boolean is302(){
		if(str302==null){
			Properties props= new Properties();
			try {
				// If the file is missing or unreadable the property lookup returns null, str302
				// becomes "unknown" and the result is false.
				FileInputStream in = new FileInputStream("/system/build.prop");
				props.load(in);
				in.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			str302= props.getProperty("ro.sys.brilevik.project");
			if(str302==null)str302="unknown";
			
			is302="m302".equalsIgnoreCase(str302);
			
			
		}
		
		return is302;
	
	}

	/**
	 * Returns null until the loadPackages task has finished.
	 */
	public static List<AppInfo> getAllApps() {
		return allApps;
	}
}
