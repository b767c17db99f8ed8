package com.ralbenix.Dao;

/**
 * One comment (点评): a row of the comment lists, and the first two comments that a Reply carries
 * as JSON in dianping1 and dianping2. time is shown as the server sends it.
 */
public class Dianping {
	int id;
	int userid;
	String username;
	String userhead;
	String body;
	String time;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserhead() {
		return userhead;
	}

	public void setUserhead(String userhead) {
		this.userhead = userhead;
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
}
