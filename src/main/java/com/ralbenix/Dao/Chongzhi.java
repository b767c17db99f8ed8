/*
 * Holds three integer flags and four strings, with getters, setters and a toString that prints all
 * seven fields. zhichong_url and appid start as "", while kefu_str and kefu_qq start as null, and
 * the integers start at 0.
 */
package com.ralbenix.Dao;

public class Chongzhi {
	public Chongzhi() {
		super();
	}
	/**
	 * Sets six of the seven fields but not appid, which keeps its "" default until setAppid is
	 * called.
	 */
	public Chongzhi(int can_zhichong, int can_yechong, int can_kefu,
			String zhichong_url, String kefu_str, String kefu_qq) {
		super();
		this.can_zhichong = can_zhichong;
		this.can_yechong = can_yechong;
		this.can_kefu = can_kefu;
		this.zhichong_url = zhichong_url;
		this.kefu_str = kefu_str;
		this.kefu_qq = kefu_qq;
	}
	int can_zhichong;
	int can_yechong;
	int can_kefu;

	public int getCan_zhichong() {
		return can_zhichong;
	}
	public void setCan_zhichong(int can_zhichong) {
		this.can_zhichong = can_zhichong;
	}
	public int getCan_yechong() {
		return can_yechong;
	}
	public void setCan_yechong(int can_yechong) {
		this.can_yechong = can_yechong;
	}
	public int getCan_kefu() {
		return can_kefu;
	}
	public void setCan_kefu(int can_kefu) {
		this.can_kefu = can_kefu;
	}
	String zhichong_url="";
	String appid="";
	public String getZhichong_url() {
		return zhichong_url;
	}
	public void setZhichong_url(String zhichong_url) {
		this.zhichong_url = zhichong_url;
	}
	public String getKefu_str() {
		return kefu_str;
	}
	public void setKefu_str(String kefu_str) {
		this.kefu_str = kefu_str;
	}
	public String getKefu_qq() {
		return kefu_qq;
	}
	public void setKefu_qq(String kefu_qq) {
		this.kefu_qq = kefu_qq;
	}
	String kefu_str;
	String kefu_qq;
	@Override
	public String toString() {
		return "Chongzhi [can_zhichong=" + can_zhichong + ", can_yechong="
				+ can_yechong + ", can_kefu=" + can_kefu + ", zhichong_url="
				+ zhichong_url + ", kefu_str=" + kefu_str + ", kefu_qq="
				+ kefu_qq + ", appid=" + appid + "]";
	}
	public String getAppid() {
		return appid;
	}
	public void setAppid(String appid) {
		this.appid = appid;
	}

}
