package com.ralbenix.Dao;

/**
 * One bought or sold prediction: its price in coins, the issue (qs), the other party's name, the
 * prediction's state as text and its board (fid, a key of the GSB item map; 0 when none).
 */
public class MaiLiao {

	int money;
	int qs;
	String name;
	String zhuangtai;
	int fid;

	public int getMoney() {
		return money;
	}
	public int getQs() {
		return qs;
	}
	public String getName() {
		return name;
	}
	public String getZhuangtai() {
		return zhuangtai;
	}
	public int getFid() {
		return fid;
	}
	public void setMoney(int money) {
		this.money = money;
	}
	public void setQs(int qs) {
		this.qs = qs;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setZhuangtai(String zhuangtai) {
		this.zhuangtai = zhuangtai;
	}
	public void setFid(int fid) {
		this.fid = fid;
	}
}
