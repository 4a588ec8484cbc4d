package com.brilevik.domain.model;

/**
 * A pairing code and the device it pairs with.
 */
public class MatchCode extends ValueObject {

	private static final long serialVersionUID = 7713045829460174418L;

	private String matchCode;
	private Device device;

	public String getMatchCode() {
		return matchCode;
	}

	public Device getDevice() {
		return device;
	}

}
