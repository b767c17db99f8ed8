/*
 * Holds one push notification as a type code, a title, a body and a JSON string, plus a user id.
 * The four-argument constructor sets everything but the user id, which stays 0 until setUserid is
 * called; the no-arg constructor leaves all fields at their defaults for the setters to fill.
 */
package com.ralbenix.Dao;

public class Push {
	int userid;
	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}
	/**
	 * These are plain int constants, and neither setTypeid nor the constructor checks that a type
	 * code is one of them.
	 */
	public static final int Add_Friend=1;
	public static final int HONGBAO=2;
	public static final int MAILIAO=3;
	public static final int BBS=4;
	public static final int System=5;
	public static final int zj_DingYue=6;	//订阅的老师中奖 
	public static final int CHANGE_URL=9;	//切换新地址 
	int typeid;
	
	String title;
	String body;
	String json;
	public Push(){
		
	}
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	
	@Override
	public String toString() {
		// The output leaves out userid, so two pushes for different users can print the same text.
		return "Push [typeid=" + typeid + ", title=" + title + ", body=" + body
				+ ", json=" + json + "]";
	}

	public Push(int typeid, String title, String body, String json) {
		super();
		this.typeid = typeid;
		this.title = title;
		this.body = body;
		this.json = json;
	}
	public int getTypeid() {
		return typeid;
	}
	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}
	public String getJson() {
		return json;
	}
	public void setJson(String json) {
		this.json = json;
	}
	public void get(){
		
	}
}
