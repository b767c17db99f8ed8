/*
 * Holds a set of app-level values, each with a default set at its declaration, read and written
 * through getters and setters.
 */
package com.ralbenix.Dao;

public class Info {
	int info_lv;
	int year=2018;
	int qs=0;
	long kj_time=0L;
	int mabiao_year=2018;
	int config_lv=1;
	/**
	 * The String fields all start non-null, so the getters return text even on a
	 * default-constructed object. The two list-named fields start as the text "[]".
	 */
	String laba=".";
	String guntu_list="[]";
	String splash_ad_json="[]";

	public Info() {
	}
	/**
	 * Takes neither info_lv nor splash_ad_json, so info_lv stays 0 and splash_ad_json keeps its
	 * "[]" default. Both must be set separately.
	 */
	public Info(int year, int qs, long kj_time, int mabiao_year, int config_lv, String laba, String guntu_list) {
		super();
		this.year = year;
		this.qs = qs;
		this.kj_time = kj_time;
		this.mabiao_year = mabiao_year;
		this.config_lv = config_lv;
		this.laba = laba;
		this.guntu_list = guntu_list;
	}

	public int getInfo_lv() {
		return info_lv;
	}

	public void setInfo_lv(int info_lv) {
		this.info_lv = info_lv;
	}

	public String getSplash_ad_json() {
		return splash_ad_json;
	}

	public void setSplash_ad_json(String splash_ad_json) {
		this.splash_ad_json = splash_ad_json;
	}

	public int getYear() {
		return year;
	}
	public void setYear(int year) {
		this.year = year;
	}
	public int getQs() {
		return qs;
	}
	public void setQs(int qs) {
		this.qs = qs;
	}
	public long getKj_time() {
		return kj_time;
	}
	public void setKj_time(long kj_time) {
		this.kj_time = kj_time;
	}
	public int getMabiao_year() {
		return mabiao_year;
	}
	public void setMabiao_year(int mabiao_year) {
		this.mabiao_year = mabiao_year;
	}
	public int getConfig_lv() {
		return config_lv;
	}
	public void setConfig_lv(int config_lv) {
		this.config_lv = config_lv;
	}
	public String getLaba() {
		return laba;
	}
	public void setLaba(String laba) {
		this.laba = laba;
	}
	public String getGuntu_list() {
		return guntu_list;
	}
	public void setGuntu_list(String guntu_list) {
		this.guntu_list = guntu_list;
	}
	
	
}
