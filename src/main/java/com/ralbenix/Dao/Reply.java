/*
 * Mutable record of one reply: ids, counters, text fields, two JSON strings and a nested-reply id.
 * Every field except hongbao_json and toupiao_json has an explicit default (0, an empty string, or
 * "1" for head), so those two are the only fields a new instance leaves null. No constructor is
 * declared, so instances come from the implicit no-arg constructor and are filled through setters.
 */
package com.ralbenix.Dao;

public class Reply {
	public String getToupiao_json() {
		return toupiao_json;
	}
	public void setToupiao_json(String toupiao_json) {
		this.toupiao_json = toupiao_json;
	}
	public String getHongbao_json() {
		return hongbao_json;
	}
	public void setHongbao_json(String hongbao_json) {
		this.hongbao_json = hongbao_json;
	}

	/**
	 * The field declarations are scattered among the accessors, but each one still takes its
	 * default when the object is built, whatever its position.
	 */
	int id=0;

	public String getAtUserids() {
		return atUserids;
	}
	public int getFloor() {
		return floor;
	}
	public void setFloor(int floor) {
		this.floor = floor;
	}
	public void setAtUserids(String atUserids) {
		this.atUserids = atUserids;
	}
	public int getRe_replyId() {
		return re_replyId;
	}
	public void setRe_replyId(int re_replyId) {
		this.re_replyId = re_replyId;
	}
	public int getZanshu() {
		return zanshu;
	}
	public void setZanshu(int zanshu) {
		this.zanshu = zanshu;
	}
	int floor=0;
	/**
	 * id2, id3 and id4 have only plain accessors, and nothing in this class ties them to id or to
	 * each other.
	 */
	int id2=0;
	int id3=0;
	int id4=0;
	int userid=0;
	int jingyan=0;
	int dianpingshu=0;
	String body="";
	String time="";
	String imgs="";
	String dianping1="";
	/**
	 * The getter returns long even though the field and setVipLv use int; the value widens on
	 * return, so storing it back in an int needs a cast.
	 */
	public long getVipLv() {
		return vipLv;
	}
	public void setVipLv(int vipLv) {
		this.vipLv = vipLv;
	}

	String dianping2="";
	/**
	 * head starts as the string "1" rather than as an empty string, unlike the other String
	 * fields.
	 */
	String head="1";
	String username="";
	/**
	 * hongbao_json and toupiao_json have no initialiser, so they stay null until their setters
	 * run, and callers must check for null before using them.
	 */
	String hongbao_json;

	String toupiao_json;
	int jubaoshu=0;
	int xunzhangId=0;
	int zanshu=0;
	int zhuangtai=0;
	int vipLv=0;//虎贲等级
	String atUserids="";
	/**
	 * It stays 0 until set, and this class does not tell a default 0 apart from a real id.
	 */
	int re_replyId=0;//楼中楼回复的id
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getId2() {
		return id2;
	}
	public void setId2(int id2) {
		this.id2 = id2;
	}
	public int getId3() {
		return id3;
	}
	public void setId3(int id3) {
		this.id3 = id3;
	}
	public int getId4() {
		return id4;
	}
	public void setId4(int id4) {
		this.id4 = id4;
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
	public String getImgs() {
		return imgs;
	}
	public void setImgs(String imgs) {
		this.imgs = imgs;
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
	public int getJubaoshu() {
		return jubaoshu;
	}
	public void setJubaoshu(int jubaoshu) {
		this.jubaoshu = jubaoshu;
	}
	public int getXunzhangId() {
		return xunzhangId;
	}
	public void setXunzhangId(int xunzhangId) {
		this.xunzhangId = xunzhangId;
	}
	public int getZhuangtai() {
		return zhuangtai;
	}
	public void setZhuangtai(int zhuangtai) {
		this.zhuangtai = zhuangtai;
	}
}
