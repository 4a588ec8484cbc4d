/*
 * Mutable holder: name can only be set here, while the address text and both double coordinates
 * each have a getter and a setter.
 */
package com.brilevik.domain.model;

/**
 * A saved address with its label and coordinates. latitiude (sic) is the field's name.
 */
public class Address extends ValueObject {

	private static final long serialVersionUID = 2651390478115392087L;

	private String name;
	private String address;
	/**
	 * The accessors follow this spelling, getLatitiude and setLatitiude, so renaming the field
	 * means renaming them too.
	 */
	private double latitiude;
	private double longitude;

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getLatitiude() {
		return latitiude;
	}

	public void setLatitiude(double latitiude) {
		this.latitiude = latitiude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

}
