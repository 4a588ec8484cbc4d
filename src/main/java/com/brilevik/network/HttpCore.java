/*
 * Wraps one Apache DefaultHttpClient set up for HTTP/1.1 with UTF-8 content and a pooled,
 * thread-safe connection manager. It offers GET and POST calls that return the raw HttpResponse.
 * The constructor builds the client. get and post encode the name-value pairs, run them through
 * that client and pass the status code to processStatus for logging. shutdown releases the pool
 * and drops the client, after which isClientAlive reports false.
 */
package com.brilevik.network;

import com.brilevik.utility.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

public class HttpCore {
	private static final String TAG = "网络连接核心引擎";
	/**
	 * Shared by every instance and decides, after an IOException, whether the same request is sent
	 * again. The rules are checked in order, so the attempt limit wins over all others, and a
	 * dropped connection is retried even for a POST.
	 */
	private static HttpRequestRetryHandler retryHandler = new HttpRequestRetryHandler() {
		public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
			// HttpClient passes the number of attempts made so far, starting at 1, so a request is
			// tried at most three times: counts 1 and 2 may retry and count 3 stops.
			if (executionCount >= 3) { // 如果超过最大重试次数, 那么就不要继续了
				return false;
			}
			if (exception instanceof NoHttpResponseException) { // 如果服务器丢掉了连接, 那么就重试
				return true;
			}
			if (exception instanceof SSLHandshakeException) { // 不要重试SSL握手异常
				return false;
			}
			HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
			// Requests that carry a body, such as HttpPost, are not resent for other I/O errors.
			// HttpGet has no entity, so it is retried.
			boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);
			if (idempotent) { // 如果请求被认为是幂等的, 那么就重试
				return true;
			}
			return false;
		}
	};
	private DefaultHttpClient client;

	public HttpCore() {
		init();
	}

	private void init() {
		HttpParams params = new BasicHttpParams();

		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

		// At most 10 connections in all and, through connPerRoute below, 3 per route. A caller
		// that waits more than 2 s for a free pooled connection times out.
		ConnManagerParams.setMaxTotalConnections(params, 10);
		ConnManagerParams.setTimeout(params, 2000); // Timeout (ms) to wait for a connection from the pool

		HttpConnectionParams.setConnectionTimeout(params, 30000); // Timeout for establishing a connection
		HttpConnectionParams.setSoTimeout(params, 100000); // Timeout to wait for data during established connection

		ConnPerRoute connPerRoute = new ConnPerRoute() {
			public int getMaxForRoute(HttpRoute route) {
				return 3;
			}
		};
		ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);

		// Only the http scheme, with default port 80, is registered with the connection manager.
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

		ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
		client = new DefaultHttpClient(cm, params);
		client.setHttpRequestRetryHandler(retryHandler);
	}

	/**
	 * get方式请求
	 */
	public HttpResponse get(String url) throws Exception {
		return get(url, null);
	}

	/**
	 * get方式请求
	 */
	public HttpResponse get(String url, List<BasicNameValuePair> param) throws Exception {
		LogUtil.d(TAG, "get方式请求：" + url);
		if (url == null) {
			throw new HttpException("请求链接为空。");
		}
		if (param != null && !param.isEmpty()) {
			String paramStr = URLEncodedUtils.format(param, HTTP.UTF_8);
			if (!url.contains("?")) {
				url = url + "?" + paramStr;
			} else {
				url = url + "&" + paramStr;
			}
		}
		HttpGet httpGet = new HttpGet(url);
		httpGet.addHeader("Accept-Charset", "UTF-8,*;q=0.5");
		// The entity is left unread here and is returned for the caller to consume.
		HttpResponse resp = client.execute(httpGet);
		if (resp != null) {
			processStatus(resp.getStatusLine().getStatusCode());
		} else {
			LogUtil.d(TAG, "请求响应为空：" + url);
		}
		return resp;
	}

	/**
	 * post方式请求
	 */
	public HttpResponse post(String url, List<BasicNameValuePair> param) throws Exception {
		return post(url, param, null);
	}

	/**
	 * post方式请求，file不为空时以multipart方式上传
	 */
	public HttpResponse post(String url, List<BasicNameValuePair> param, File file) throws Exception {
		LogUtil.d(TAG, "Post方式请求，带文件：" + url);
		HttpPost httpPost = new HttpPost(url);
		HttpEntity entity = null;
		// With a file, the body is multipart. Without one, the pairs are sent as a UTF-8
		// application/x-www-form-urlencoded body.
		if (file != null) {
			entity = createMultipartEntity(file, param);
		} else {
			entity = new UrlEncodedFormEntity(param, HTTP.UTF_8);
		}
		httpPost.setEntity(entity);
		HttpResponse resp = client.execute(httpPost);
		if (resp != null) {
			processStatus(resp.getStatusLine().getStatusCode());
		} else {
			LogUtil.d(TAG, "请求响应为空：" + url);
		}
		return resp;
	}

	/**
	 * The file part takes the file's own name as its field name, so photo.jpg is sent under
	 * photo.jpg. Each pair becomes a text part, and a null list adds no text parts.
	 */
	private HttpEntity createMultipartEntity(File file, List<BasicNameValuePair> param) {

		FileBody fb = new FileBody(file);
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();

		builder.addPart(file.getName(), fb);

		if (param != null) {
			for (BasicNameValuePair bnvp : param) {
				builder.addTextBody(bnvp.getName(), bnvp.getValue());
			}
		}

		return builder.build();
	}

	private String getCause(int code) {
		return null;
	}

	private void processStatus(int code) {
		String msg = getCause(code) + "\n";
		LogUtil.d(TAG, "响应码：" + code + "，出错信息：" + msg);
		switch (code) {
		default:
			return;
		}
	}

	/**
	 * Closes the pooled connections and clears client. A second call does nothing because client
	 * is then null.
	 */
	public void shutdown() {
		if (client != null && client.getConnectionManager() != null) {
			client.getConnectionManager().shutdown();
			client = null;
		}
	}

	public boolean isClientAlive() {
		return client != null;
	}
}
