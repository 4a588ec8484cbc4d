/*
 * Vehicle catalog entry: brand, modal, displacement and type as strings, plus a pk and a float
 * liter_per_km figure. getSimpleModals builds a fixed in-memory sample list, and getKey joins the
 * four descriptive strings into one identifier.
 */
package com.brilevik.domain.model;

import java.util.ArrayList;
import java.util.List;

public class VehicleModal extends ValueObject{
	
	private static final long serialVersionUID = 1446094464473505331L;

	/**
	 * Leaves every field at its default. Gson uses a no-argument constructor when one exists, so
	 * toBean can fill an empty instance.
	 */
	public VehicleModal()
	{	}
	
	public VehicleModal(String brand, String modal, String displacement, String type)
	{
		this.brand = brand;
		this.modal = modal;
		this.displacement = displacement;
		this.type = type;
	}
	private long pk;
	private String brand;
	private String modal;
	/**
	 * Text such as "1.3", unlike the Integer displacement on User and Device.
	 */
	private String displacement;
	private String type;
	private float  liter_per_km;
	
	public long getPk() {
		return pk;
	}
	public void setPk(long pk) {
		this.pk = pk;
	}
	public String getBrand() {
		return brand;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}
	public String getModal() {
		return modal;
	}
	public void setModal(String modal) {
		this.modal = modal;
	}
	public String getDisplacement() {
		return displacement;
	}
	public void setDisplacement(String displacement) {
		this.displacement = displacement;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public float getLiter_per_km() {
		return liter_per_km;
	}
	public void setLiter_per_km(float liter_per_km) {
		this.liter_per_km = liter_per_km;
	}
	
	/**
	 * Builds a new list on each call, so callers may change it freely. pk and liter_per_km stay 0
	 * in these entries.
	 */
	public static List<VehicleModal> getSimpleModals()
	{
		List<VehicleModal> l = new ArrayList<VehicleModal>();
		
		l.add(new VehicleModal("马自达", "马自达2", "1.3", "手动"));
		l.add(new VehicleModal("东风", "景逸", "1.5", "手动"));
		l.add(new VehicleModal("现代", "悦动", "1.6", "手动"));
		l.add(new VehicleModal("上海大众", "昕动", "1.6", "自动"));
		l.add(new VehicleModal("东风雪铁龙", "标致207", "1.6", "自动"));
		
		return l;
	}
	
	/**
	 * Joins the parts with "-": the first sample gives 马自达-马自达2-1.3-手动. A null part appears as the
	 * text null, and a hyphen inside a part would make two different entries produce the same key.
	 */
	public String getKey()
	{
		StringBuilder b = new StringBuilder();
		b.append(getBrand());
		b.append("-");
		b.append(getModal());
		b.append("-");
		b.append(getDisplacement());
		b.append("-");
		b.append(getType());
		
		return b.toString();
	}

}
