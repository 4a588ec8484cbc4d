/*
 * Base class for the model beans: makes them Serializable, renders them as JSON through Gson in
 * toString, and parses JSON back with toBean.
 */
package com.brilevik.domain.model;

import com.brilevik.utility.JSONUtil;

import java.io.Serializable;

public class ValueObject implements Serializable{

	private static final long serialVersionUID = -4565319137206897865L;
	
	@Override
	public String toString() {
		
		return JSONUtil.getGson().toJson(this);
	}
	
	public static <T> T toBean(String json, Class<T> clazz)
	{
		return JSONUtil.getGson().fromJson(json, clazz);
	}
}
