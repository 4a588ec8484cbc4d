package com.brilevik.utility;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brilevik.domain.resp.Resp;
import com.brilevik.domain.resp.RespSimple;
import com.brilevik.network.ResCodes;

/**
 * JSON工具
 * 
 */
public class JSONUtil {
	private static final String	TAG	= "JSON工具";

	private static Gson tool;

	static {
		// Dates in both directions must use "yyyy-MM-dd HH:mm:ss".
		GsonBuilder builder = new GsonBuilder()
				.setDateFormat("yyyy-MM-dd HH:mm:ss")
				// 允许序列化NaN、Infinity等特殊浮点值
				.serializeSpecialFloatingPointValues();

		tool = builder.create();
	}

	public static Gson getGson(){
		return tool;
	}
	
	/**
	 * 生成Json字符串
	 * 
	 * @param obj
	 * @return 失败时为null
	 */
	public static String objToJsonStr(Object obj) {
		try {
			return tool.toJson(obj);
		} catch (Exception e) {
			LogUtil.d(TAG, e);

			return null;
		}
	}

	/**
	 * 将JSON字符串转换为对象
	 * 
	 * @param <T>
	 * @param clz
	 * @param source
	 * @return source为null时返回空响应（clz不能接收空响应时为null），解析失败时为null
	 */
	public static <T> T jsonStrToObj(Class<? extends T> clz, String source) {
		if (source == null) {
			// The empty Resp is returned only where clz can hold it; any other class gets null.
			return clz.isAssignableFrom(RespSimple.class) ? (T) empty() : null;
		}
		try {
			return tool.fromJson(source, clz);
		} catch (Exception e) {
			LogUtil.d(TAG, e);
		}

		return null;
	}

	/**
	 * 生成一个空的响应
	 * 
	 * @return
	 */
	public static Resp empty() {
		Resp r = new RespSimple();
		// EMPTY with "响应为空" marks a response built locally when there was no input.
		r.setCode(ResCodes.EMPTY);
		r.setDesc("响应为空");
		return r;
	}
}
