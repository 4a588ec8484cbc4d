/*
 * Registration code issued for a phone number, with its creation time. Every constructed instance
 * goes into a static map keyed by phone number. Lookups and removals go through get and remove on
 * that key.
 */
package com.brilevik.domain.model;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class RegisterCode extends ValueObject {
	
	private static final long serialVersionUID = -217822281660997353L;
	
	private String registerCode;
	private String phoneNumber;	
	private Date TimeCreate;
	
	public RegisterCode(String code, String phone) {
		registerCode = code;
		phoneNumber = phone;
		TimeCreate = new Date();
		
		// Registers itself before the constructor returns; HashMap.put overwrites, so a second
		// code for the same phone replaces the first.
		RegisterCode.add(phoneNumber, this);
	}

	public String getRegisterCode() {
		return registerCode;
	}

	public void setRegisterCode(String registerCode) {
		this.registerCode = registerCode;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	/**
	 * Changing the number does not move the map entry, which stays under the phone given at
	 * construction.
	 */
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public Date getTimeCreate() {
		return TimeCreate;
	}

	public void setTimeCreate(Date timeCreate) {
		TimeCreate = timeCreate;
	}
	
	private static Map<String, RegisterCode> registerCodes = new HashMap<String, RegisterCode>();
	public static void add(String phoneNumber, RegisterCode registerCode)
	{
		registerCodes.put(phoneNumber, registerCode);
	}
	
	public static void remove(String phoneNumber)
	{
		registerCodes.remove(phoneNumber);
	}
	
	public static RegisterCode get(String phoneNumber)
	{
		return registerCodes.get(phoneNumber);
	}
	
	/**
	 * Returns the live map, not a copy, so changes by the caller alter the registry itself.
	 */
	public static Map<String, RegisterCode> allRegisterCodes()
	{
		return registerCodes;
	}
}
