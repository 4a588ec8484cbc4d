/*
 * Wraps android.util.Log. Text messages are logged at debug level, tagged with either a given
 * string or a class's simple name, and Throwables are logged at error level using the text built
 * by getStackTrace.
 */
package com.brilevik.utility;

import android.util.Log;

public class LogUtil{

	public static final boolean DEBUG = true;

	public static void d(Class<Object> z, String text) {
		d(z.getSimpleName(), text);
	}

	/**
	 * Uses the runtime class of o, so o must not be null.
	 */
	public static void d(Object o, String text) {
		d(o.getClass().getSimpleName(), text);
	}

	public static void d(String tag,String text){
		Log.d(tag,text);
	}
	
	/**
	 * 用到Throwable时使用这个。
	 * 
	 * @param tag
	 * @param t
	 */
	public static void d(String tag, Throwable t) {
		// Logs at error level even though the method is named d.
		Log.e(tag, LogUtil.getStackTrace(t));
	}

	/**
	 * 写入到文件
	 * @param tag
	 * @param str
	 */
	public static void dToFile(String tag, String str) {
	}

	/**
	 * get Throwable stack trace
	 * 
	 * @param t
	 * @return
	 */
	public static String getStackTrace(Throwable t) {
		// Writes the throwable and its message first, then each cause in turn, then the stack
		// frames of t.
		StringBuilder stack = new StringBuilder();
		stack.append(t).append('\n');
		stack.append(t.getMessage()).append('\n');
		Throwable cause = t.getCause();
		while (null != cause) {
			stack.append('\n').append("Root Cause: \n");
			stack.append(cause).append('\n');
			stack.append(cause.getMessage()).append('\n');
			stack.append("StackTrace:\n");
			stack.append(cause).append('\n');
			cause = cause.getCause();
		}

		for (StackTraceElement ste : t.getStackTrace()) {
			stack.append(ste.toString()).append('\n');
		}

		return stack.toString();
	}
}
