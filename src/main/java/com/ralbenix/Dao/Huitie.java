/*
 * Holds one reply record as plain fields with getters and setters and no logic of its own. The
 * sixteen-argument constructor fills most fields, and the rest are filled through setters.
 * toString reports only the fields the constructor takes.
 */
package com.ralbenix.Dao;

public class Huitie {

	int tid;//主题贴的id
	int louceng;
	int userid;
	int jingyan;
	int dianpingshu;
	int namecolor;
	int bodycolor;
	int isVip;
	int xunzhangId;
	int xunzhangLv;
	int zhuangtai;
	int jubaoshu;
	String body;
	String time;

	String imgurl;
	String dianping1;
	String dianping2;
	String head;
	String username;
	/**
	 * Defaults to an empty string, so an object from the no-argument constructor returns "" rather
	 * than null from getUserbiaoqian. The full constructor overwrites it with whatever is passed,
	 * including null.
	 */
	String userbiaoqian ="";
	/**
	 * No constructor sets this field, so it stays null until setImgs is called. It is separate
	 * from imgurl, which the constructor does fill.
	 */
	String imgs;

	/**
	 * Leaves xunzhangId, xunzhangLv, zhuangtai and jubaoshu at 0 and imgs at null. Callers that
	 * need those values must call their setters after construction.
	 */
	public Huitie(int tid, int louceng, int userid, int jingyan, int dianpingshu, int namecolor, int bodycolor, int isVip,
			String body, String time, String imgurl, String dianping1, String dianping2, String head, String username, String userbiaoqian) {
		super();
		this.tid = tid;
		this.louceng = louceng;
		this.userid = userid;
		this.jingyan = jingyan;
		this.dianpingshu = dianpingshu;
		this.namecolor = namecolor;
		this.bodycolor = bodycolor;
		this.isVip = isVip;
		this.body = body;
		this.time = time;
		this.imgurl = imgurl;
		this.dianping1 = dianping1;
		this.dianping2 = dianping2;
		this.head = head;
		this.username = username;
		this.userbiaoqian = userbiaoqian;
	}

	public int getXunzhangLv() {
		return xunzhangLv;
	}

	public void setXunzhangLv(int xunzhangLv) {
		this.xunzhangLv = xunzhangLv;
	}

	public int getXunzhangId() {
		return xunzhangId;
	}

	/**
	 * Leaves every int at 0 and every String at null, except userbiaoqian, which keeps its
	 * empty-string default.
	 */
	public Huitie() {
	}

	public void setXunzhangId(int xunzhangId) {
		this.xunzhangId = xunzhangId;
	}

	public int getZhuangtai() {
		return zhuangtai;
	}

	public String getImgs() {
		return imgs;
	}

	public void setImgs(String imgs) {
		this.imgs = imgs;
	}

	public void setZhuangtai(int zhuangtai) {
		this.zhuangtai = zhuangtai;
	}

	public int getJubaoshu() {
		return jubaoshu;
	}

	public void setJubaoshu(int jubaoshu) {
		this.jubaoshu = jubaoshu;
	}

	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public int getLouceng() {
		return louceng;
	}

	public void setLouceng(int louceng) {
		this.louceng = louceng;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public int getJingyan() {
		return jingyan;
	}

	public void setJingyan(int jingyan) {
		this.jingyan = jingyan;
	}

	public int getDianpingshu() {
		return dianpingshu;
	}

	public void setDianpingshu(int dianpingshu) {
		this.dianpingshu = dianpingshu;
	}

	public int getNamecolor() {
		return namecolor;
	}

	public void setNamecolor(int namecolor) {
		this.namecolor = namecolor;
	}

	public int getBodycolor() {
		return bodycolor;
	}

	public void setBodycolor(int bodycolor) {
		this.bodycolor = bodycolor;
	}

	public int getIsVip() {
		return isVip;
	}

	public void setIsVip(int isVip) {
		this.isVip = isVip;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getDianping1() {
		return dianping1;
	}

	public void setDianping1(String dianping1) {
		this.dianping1 = dianping1;
	}

	public String getDianping2() {
		return dianping2;
	}

	public void setDianping2(String dianping2) {
		this.dianping2 = dianping2;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserbiaoqian() {
		return userbiaoqian;
	}

	public void setUserbiaoqian(String userbiaoqian) {
		this.userbiaoqian = userbiaoqian;
	}

	/**
	 * Omits xunzhangId, xunzhangLv, zhuangtai, jubaoshu and imgs, so output built from this string
	 * does not show those values.
	 */
	@Override
	public String toString() {
		return "Huitie [tid=" + tid + ", louceng=" + louceng + ", userid="
				+ userid + ", jingyan=" + jingyan + ", dianpingshu="
				+ dianpingshu + ", namecolor=" + namecolor + ", bodycolor="
				+ bodycolor + ", isVip=" + isVip + ", body=" + body + ", time="
				+ time + ", imgurl=" + imgurl + ", dianping1=" + dianping1
				+ ", dianping2=" + dianping2 + ", head=" + head + ", username="
				+ username + ", userbiaoqian=" + userbiaoqian + "]";
	}	
	
	
}
