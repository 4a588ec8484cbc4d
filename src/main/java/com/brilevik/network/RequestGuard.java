/*
 * Turns Req objects into HTTP calls through one shared HttpCore. Each call stamps device and app
 * details onto the request, flattens its fields into name-value pairs by reflection, and sends
 * them by GET or POST. It returns the body as a string, which the overloads that take a Class
 * parse from JSON into a Resp. The token variants run setToken first and then take the plain path.
 * rawFileUpload bypasses HttpCore and streams a file over HttpURLConnection.
 */
package com.brilevik.network;

import android.text.TextUtils;

import com.brilevik.domain.req.Req;
import com.brilevik.domain.req.RichReq;
import com.brilevik.domain.resp.Resp;
import com.brilevik.utility.InfoUtil;
import com.brilevik.utility.JSONUtil;
import com.brilevik.utility.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public final class RequestGuard {
	private static final String TAG = "RequestGuard";
	/**
	 * Created eagerly when the class loads, so an HttpCore exists before any caller asks for one.
	 */
	private static RequestGuard instance = new RequestGuard();
	private HttpCore http;

	private RequestGuard() {
		http = new HttpCore();
	}

	public static RequestGuard getInstance() {
		return instance;
	}

	/**
	 * Rebuilds the core after closeCore has dropped it. The null check is repeated under the class
	 * lock, so two threads racing here do not both build an HttpCore.
	 */
	public HttpCore getCore() {
		if (http == null) {
			synchronized (RequestGuard.class) {
				http = http == null ? new HttpCore() : http;
			}
		}

		return http;
	}

	public void closeCore() {
		if (http != null) {
			http.shutdown();
			http = null;
		}
	}

	/**
	 * Runs before every get and post and overwrites dev, os, verc, time (current epoch
	 * milliseconds) and src, so callers need not set them. RichReq instances also receive screen,
	 * SIM and build details.
	 */
	private void setReqFields(Req req) {
		req.setDev(InfoUtil.getDev());
		req.setOs(InfoUtil.getOs());
		req.setVerc(InfoUtil.getVerc());
		req.setTime(System.currentTimeMillis());
		req.setSrc("1");
		if (req instanceof RichReq) {
			setRichReqFields((RichReq) req);
		}


	}

	private void setRichReqFields(RichReq req) {
		req.setBrand(InfoUtil.getBrand());
		req.setChannel(InfoUtil.getChannel());
		req.setDpi(InfoUtil.getDpi());
		req.setHeight(InfoUtil.getHeight());
		req.setWidth(InfoUtil.getWidth());
		req.setIccid(InfoUtil.getIccid());
		req.setImsi(InfoUtil.getImsi());
		req.setModel(InfoUtil.getModel());
		req.setOsVer(InfoUtil.getOsVer());
		req.setVer(InfoUtil.getVer());
	}

	private void setToken(Req req) {
	}

	/**
	 * A null response gives null. If Content-Encoding is gzip, matched ignoring case, the body is
	 * inflated by hand in 512-byte chunks. Any other body is decoded by EntityUtils. Both paths
	 * decode as UTF-8, and the text is logged.
	 */
	public String getStr(HttpResponse resp) throws Exception {
		String res = null;

		if (resp == null) {
			res = null;
		} else {
			Header header = resp.getFirstHeader(HTTP.CONTENT_ENCODING);
			if (header != null && header.getValue().equalsIgnoreCase("gzip")) {
				InputStream is = new GZIPInputStream(resp.getEntity().getContent());
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[512];
				int len = -1;
				while ((len = is.read(buffer)) != -1) {
					baos.write(buffer, 0, len);
				}
				is.close();
				baos.close();

				res = new String(baos.toByteArray(), HTTP.UTF_8);
			} else {
				res = EntityUtils.toString(resp.getEntity(), HTTP.UTF_8);
			}
			LogUtil.d(TAG, res);
		}

		return res;
	}

	public Resp post(Req req, Class<? extends Resp> clz, String httpAddr, File file) throws Exception {
		return JSONUtil.jsonStrToObj(clz, post(req, httpAddr, file));
	}

	public String post(Req req, String httpAddr, File file) throws Exception {
		setReqFields(req);
		// An empty or null httpAddr falls back to the configured server plus the request's own
		// path. A non-empty one is used as the full URL.
		String path = TextUtils.isEmpty(httpAddr) ? InfoUtil.getHttpServer() + req.getURL() : httpAddr;

		List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
		// Fields are read starting from the runtime class, so subclass fields are included.
		prepareParams(req.getClass(), req, param);
		HttpResponse resp = getCore().post(path, param, file);
		return getStr(resp);
	}

	public Resp post(Req req, Class<? extends Resp> clz, String httpAddr) throws Exception {
		return JSONUtil.jsonStrToObj(clz, post(req, httpAddr));
	}

	public String post(Req req, String httpAddr) throws Exception {
		return post(req, httpAddr, null);
	}

	public Resp postWithToken(Req req, Class<? extends Resp> clz, String httpAddr, File file) throws Exception {
		return JSONUtil.jsonStrToObj(clz, postWithToken(req, httpAddr, file));
	}

	public String postWithToken(Req req, String httpAddr, File file) throws Exception {
		setToken(req);
		return post(req, httpAddr, file);
	}

	public Resp postWithToken(Req req, Class<? extends Resp> clz, String httpAddr) throws Exception {
		return postWithToken(req, clz, httpAddr, null);
	}

	public String postWithToken(Req req, String httpAddr) throws Exception {
		return postWithToken(req, httpAddr, null);
	}

	public Resp get(Req req, Class<? extends Resp> clz, String httpAddr) throws Exception {
		return JSONUtil.jsonStrToObj(clz, get(req, httpAddr));
	}

	public String get(Req req, String httpAddr) throws Exception {
		setReqFields(req);

		String path = TextUtils.isEmpty(httpAddr) ? InfoUtil.getHttpServer() + req.getURL() : httpAddr;

		List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
		prepareParams(req.getClass(), req, param);
		HttpResponse resp = getCore().get(path, param);
		return getStr(resp);
	}

	public Resp getWithToken(Req req, Class<? extends Resp> clz, String httpAddr) throws Exception {
		return JSONUtil.jsonStrToObj(clz, getWithToken(req, httpAddr));
	}

	public String getWithToken(Req req, String httpAddr) throws Exception {
		setToken(req);
		return get(req, httpAddr);
	}

	/**
	 * The body is user and fileName, each written with writeUTF (a two-byte length, then modified
	 * UTF-8), followed by the raw file bytes. The reply is read only for HTTP 200. Any other
	 * status returns null.
	 */
	@SuppressWarnings("null")
	public String rawFileUpload(String url, String user, String fileName, File file) throws Exception {
		String res = null;

		HttpURLConnection con = null;
		DataOutputStream dos = null;
		InputStream is = null;
		int len = 0;

		con = (HttpURLConnection) new URL(url).openConnection();
		con.setRequestMethod("POST");
		con.setDoInput(true);
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "application/octet-stream");
		con.setRequestProperty("Connection", "Keep-Alive");
		con.setRequestProperty("Charset", "UTF-8");
		dos = new DataOutputStream(con.getOutputStream());
		dos.writeUTF(user);
		dos.writeUTF(fileName);

		byte[] buffer = new byte[8096];
		is = new FileInputStream(file);
		while ((len = is.read(buffer)) != -1) {
			dos.write(buffer, 0, len);
			dos.flush();
		}
		dos.close();
		is.close();
		int code = con.getResponseCode();
		if (code == HttpStatus.SC_OK) {
			is = con.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			while ((len = is.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			is.close();
			res = new String(baos.toByteArray(), "UTF-8");
		}

		return res;
	}

	public boolean isTokenValid() {
		return true;
	}

	/**
	 * Collects every non-null field of req. It walks clz and then each superclass until
	 * getSuperclass returns null, so fields declared in a subclass come before inherited ones.
	 * Fields that are both static and final are skipped, but static non-final ones are included.
	 * Values go through String.valueOf, and private fields are opened with setAccessible.
	 */
	private void prepareParams(Class<?> clz, Object req, List<BasicNameValuePair> param)
			throws Exception {
		Field[] fields = clz.getDeclaredFields();
		String fieldName = null;
		Object val = null;
		for (Field field : fields) {
			if (!Modifier.isStatic(field.getModifiers()) || !Modifier.isFinal(field.getModifiers())) {
				field.setAccessible(true);
				fieldName = field.getName();
				val = field.get(req);
				if (val != null) {
					param.add(new BasicNameValuePair(fieldName, String.valueOf(val)));
				}
			}
		}
		Class<?> parent = clz.getSuperclass();
		if (parent != null) {
			prepareParams(parent, req, param);
		}
	}
}
