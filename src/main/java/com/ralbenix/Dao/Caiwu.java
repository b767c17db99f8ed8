/*
 * Holds five string fields and an integer userid, with getters and setters for each. The
 * no-argument constructor leaves every string at "". The five-argument constructor fills the
 * strings but not userid. toString prints all six fields.
 */
package com.ralbenix.Dao;

/**
 * 财务Dao
 *
 */
public class Caiwu {
	String name="";
	String yinghang="";
	String zhihang="";
	String kahao="";
	String shouji="";
	int userid;
	
	public Caiwu() {
		super();
	}
	/**
	 * userid is not a parameter here, so it stays 0 until setUserid is called.
	 */
	public Caiwu(String name, String yinghang, String zhihang, String kahao,
			String shouji) {
		super();
		this.name = name;
		this.yinghang = yinghang;
		this.zhihang = zhihang;
		this.kahao = kahao;
		this.shouji = shouji;
	}
	public int getUserid() {
		return userid;
	}
	public void setUserid(int userid) {
		this.userid = userid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getYinghang() {
		return yinghang;
	}
	public void setYinghang(String yinghang) {
		this.yinghang = yinghang;
	}
	public String getZhihang() {
		return zhihang;
	}
	public void setZhihang(String zhihang) {
		this.zhihang = zhihang;
	}
	public String getKahao() {
		return kahao;
	}
	public void setKahao(String kahao) {
		this.kahao = kahao;
	}
	public String getShouji() {
		return shouji;
	}
	public void setShouji(String shouji) {
		this.shouji = shouji;
	}
	@Override
	public String toString() {
		return "Caiwu [name=" + name + ", yinghang=" + yinghang + ", zhihang="
				+ zhihang + ", kahao=" + kahao + ", shouji=" + shouji
				+ ", userid=" + userid + "]";
	}
	
	
	
}
