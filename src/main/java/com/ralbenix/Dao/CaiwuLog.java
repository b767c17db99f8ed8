/*
 * Holds one log record made of three integers and three strings. A record is built either empty or
 * through the six-argument constructor, which assigns every field.
 */
package com.ralbenix.Dao;

/**
 * 财务Dao
 *
 */
public class CaiwuLog {
	int lhb;
	int type;
	int yue;
	String type_name;
	String logo;
	String time;
	
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public int getLhb() {
		return lhb;
	}
	public void setLhb(int lhb) {
		this.lhb = lhb;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getYue() {
		return yue;
	}
	public void setYue(int yue) {
		this.yue = yue;
	}
	public String getType_name() {
		return type_name;
	}
	public void setType_name(String type_name) {
		this.type_name = type_name;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public CaiwuLog(int lhb, int type, int yue, String type_name, String logo,String time) {
		super();
		this.lhb = lhb;
		this.type = type;
		this.yue = yue;
		this.type_name = type_name;
		this.logo = logo;
		this.time = time;
	}
	/**
	 * toString leaves out time, so two records that differ only in time print the same text.
	 */
	@Override
	public String toString() {
		return "CaiwuLog [lhb=" + lhb + ", type=" + type + ", yue=" + yue
				+ ", type_name=" + type_name + ", logo=" + logo + "]";
	}
	/**
	 * Unlike the six-argument constructor, this leaves the three strings null and the three
	 * integers 0.
	 */
	public CaiwuLog() {
		super();
	}

	
	
	
	
}
