/*
 * Holds a record of nine int fields plus a user name, a head URL and a user id. The
 * twelve-argument constructor fills all of them. The nine-argument one leaves the three user
 * fields at null, null and 0, and the no-arg one leaves every field at its default so the setters
 * can fill it. toString prints all twelve fields, so it shows null user fields when the short
 * constructor was used.
 */
package com.ralbenix.Dao;

public class Renwu {
	int began_qs;
	int fid;
	int rw_zqs;
	int rw_ds;
	int rw_baoming;
	int rw_jl;
	int zs;
	int ds;
	int zhuangtai;
	/**
	 * The user-field accessors come before the field declarations further down; Java allows this
	 * because a field is visible throughout the class body.
	 */
	public String getUsername() {
		return username;
	}
	/**
	 * The argument order matches the field order, with the three user fields last. Swapping two
	 * int arguments compiles silently, because nine of the parameters share the int type.
	 */
	public Renwu(int began_qs, int fid, int rw_zqs, int rw_ds, int rw_baoming,
			int rw_jl, int zs, int ds, int zhuangtai, String username,
			String headurl, int userid) {
		super();
		this.began_qs = began_qs;
		this.fid = fid;
		this.rw_zqs = rw_zqs;
		this.rw_ds = rw_ds;
		this.rw_baoming = rw_baoming;
		this.rw_jl = rw_jl;
		this.zs = zs;
		this.ds = ds;
		this.zhuangtai = zhuangtai;
		this.username = username;
		this.headurl = headurl;
		this.userid = userid;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getHeadurl() {
		return headurl;
	}
	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}
	public int getUserid() {
		return userid;
	}
	public void setUserid(int userid) {
		this.userid = userid;
	}
	String username;
	String headurl;
	int userid;
	
	/**
	 * Sets only the nine int fields, so getUsername and getHeadurl return null and getUserid
	 * returns 0 until they are set.
	 */
	public Renwu(int began_qs, int fid, int rw_zqs, int rw_ds, int rw_baoming,
			int rw_jl, int zs, int ds, int zhuangtai) {
		super();
		this.began_qs = began_qs;
		this.fid = fid;
		this.rw_zqs = rw_zqs;
		this.rw_ds = rw_ds;
		this.rw_baoming = rw_baoming;
		this.rw_jl = rw_jl;
		this.zs = zs;
		this.ds = ds;
		this.zhuangtai = zhuangtai;
	}
	@Override
	public String toString() {
		return "Renwu [began_qs=" + began_qs + ", fid=" + fid + ", rw_zqs="
				+ rw_zqs + ", rw_ds=" + rw_ds + ", rw_baoming=" + rw_baoming
				+ ", rw_jl=" + rw_jl + ", zs=" + zs + ", ds=" + ds
				+ ", zhuangtai=" + zhuangtai + ", username=" + username
				+ ", headurl=" + headurl + ", userid=" + userid + "]";
	}
	public int getBegan_qs() {
		return began_qs;
	}
	public void setBegan_qs(int began_qs) {
		this.began_qs = began_qs;
	}
	public int getFid() {
		return fid;
	}
	public void setFid(int fid) {
		this.fid = fid;
	}
	public int getRw_zqs() {
		return rw_zqs;
	}
	public void setRw_zqs(int rw_zqs) {
		this.rw_zqs = rw_zqs;
	}
	public int getRw_ds() {
		return rw_ds;
	}
	public void setRw_ds(int rw_ds) {
		this.rw_ds = rw_ds;
	}
	public int getRw_baoming() {
		return rw_baoming;
	}
	public void setRw_baoming(int rw_baoming) {
		this.rw_baoming = rw_baoming;
	}
	public int getRw_jl() {
		return rw_jl;
	}
	public void setRw_jl(int rw_jl) {
		this.rw_jl = rw_jl;
	}
	public int getZs() {
		return zs;
	}
	public void setZs(int zs) {
		this.zs = zs;
	}
	public int getDs() {
		return ds;
	}
	public void setDs(int ds) {
		this.ds = ds;
	}
	public int getZhuangtai() {
		return zhuangtai;
	}
	public void setZhuangtai(int zhuangtai) {
		this.zhuangtai = zhuangtai;
	}
	/**
	 * Leaves every int at 0 and both Strings null, so callers must use the setters to fill it.
	 */
	public Renwu() {
		
	}

}
