package com.ralbenix.Dao;

/**
 * One comment on a picture or an article (评论): who wrote it, when and what. zl_id is the id of
 * the item commented on, id the comment's own id. time is shown as the server sends it.
 */
public class Pinglun {
	int id;
	int zl_id;
	int userid;
	String username;
	String headurl;
	String body;
	String time;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getZl_id() {
		return zl_id;
	}

	public void setZl_id(int zl_id) {
		this.zl_id = zl_id;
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

	public String getHeadurl() {
		return headurl;
	}

	public void setHeadurl(String headurl) {
		this.headurl = headurl;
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
