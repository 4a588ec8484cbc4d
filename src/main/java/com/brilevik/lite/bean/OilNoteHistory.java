/*
 * Holds one refuelling record as a plain serializable bean: an int number, a Date and five string
 * fields, each with a getter and setter that store values without any checks. Amounts, price and
 * the full-tank flag are kept as text, not numbers.
 */
package com.brilevik.lite.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 加油记录
 **/
public class OilNoteHistory implements Serializable {

	/**
	 * A fixed value keeps earlier serialized records readable. Changing it makes old streams fail
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 5161871456577222624L;
	//No.
	private int no;
	//日期
	private Date date;
	//是否加满
	private String isFull;
	//加油量 
	private String addOil;
	//地点
	private String position;
	//上次有行车记录
	private String haveDrive;
	//价格
	private String price;

	
	public int getNo() {
		return no;
	}
	public void setNo(int no) {
		this.no = no;
	}
	public Date getDate() {
		// Returns the stored Date object itself, so a caller that mutates it changes this record.
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
	}
	public String getIsFull() {
		return isFull;
	}
	public void setIsFull(String isFull) {
		this.isFull = isFull;
	}
	public String getAddOil() {
		return addOil;
	}
	public void setAddOil(String addOil) {
		this.addOil = addOil;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public String getHaveDrive() {
		return haveDrive;
	}
	public void setHaveDrive(String haveDrive) {
		this.haveDrive = haveDrive;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	
	
	
}
