/*
 * Returns the MD5 digest of a string's UTF-8 bytes, either as a byte array or converted by
 * ByteUtil.toHex.
 */
package com.brilevik.utility;

import java.security.MessageDigest;

/**
 * MD5加密工具
 * 
 */
public class Md5Util {
	private static final String	TAG	= "MD5加密工具";

	/**
	 * 加密
	 * 
	 * @param source
	 * @return
	 */
	public static byte[] encrypt(String source) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// A null source throws inside the try, so the call is logged and returns null.
			return md.digest(source.getBytes("UTF-8"));
		} catch (Exception e) {
			LogUtil.d(TAG, e);
		}

		return null;
	}
	
	/**
	 * 加密并转化为hex
	 * @param source
	 * @return
	 */
	public static String encryptToHex(String source){
		return ByteUtil.toHex(encrypt(source));
	}
}
