/*
 * Holds the server-side settings as plain fields, and each getter or setter only reads or writes
 * one field without checks.
 */
package com.ralbenix.Dao;

/**
 * Server-side settings, the "config" object of the /config reply, kept as JSON in lhspf "config_json".
 */
public class Config {
	/**
	 * Int fields start at 0 and string fields start as empty strings rather than null. So the
	 * getters return null only after a setter has been given null.
	 */
	int tuijian_v;
	int gsb_lv;
	/**
	 * Starts as an empty JSON object, not an empty string. Code that parses it as JSON therefore
	 * gets a valid object even before a value is set.
	 */
	String gsb_json = "{}";
	String gsb_rule = "";
	String key_UM = "";
	int can_suoluetu;
	String DX_APPID = "";
	int need_DX;
	String guanwang = "";
	String kaijiangurl = "";
	String laba = "";
	String ls_kj = "";
	int myUrl_lv;

	public int getTuijian_v() {
		return tuijian_v;
	}

	public void setTuijian_v(int tuijian_v) {
		this.tuijian_v = tuijian_v;
	}

	public int getGsb_lv() {
		return gsb_lv;
	}

	public void setGsb_lv(int gsb_lv) {
		this.gsb_lv = gsb_lv;
	}

	public String getGsb_json() {
		return gsb_json;
	}

	public void setGsb_json(String gsb_json) {
		this.gsb_json = gsb_json;
	}

	public String getGsb_rule() {
		return gsb_rule;
	}

	public void setGsb_rule(String gsb_rule) {
		this.gsb_rule = gsb_rule;
	}

	public String getKey_UM() {
		return key_UM;
	}

	public void setKey_UM(String key_UM) {
		this.key_UM = key_UM;
	}

	public int getCan_suoluetu() {
		return can_suoluetu;
	}

	public void setCan_suoluetu(int can_suoluetu) {
		this.can_suoluetu = can_suoluetu;
	}

	public String getDX_APPID() {
		return DX_APPID;
	}

	public void setDX_APPID(String DX_APPID) {
		this.DX_APPID = DX_APPID;
	}

	public int getNeed_DX() {
		return need_DX;
	}

	public void setNeed_DX(int need_DX) {
		this.need_DX = need_DX;
	}

	public String getGuanwang() {
		return guanwang;
	}

	public void setGuanwang(String guanwang) {
		this.guanwang = guanwang;
	}

	public String getKaijiangurl() {
		return kaijiangurl;
	}

	public void setKaijiangurl(String kaijiangurl) {
		this.kaijiangurl = kaijiangurl;
	}

	public String getLaba() {
		return laba;
	}

	public void setLaba(String laba) {
		this.laba = laba;
	}

	public String getLs_kj() {
		return ls_kj;
	}

	public void setLs_kj(String ls_kj) {
		this.ls_kj = ls_kj;
	}

	public int getMyUrl_lv() {
		return myUrl_lv;
	}

	public void setMyUrl_lv(int myUrl_lv) {
		this.myUrl_lv = myUrl_lv;
	}
}
