/*
 * A plain data holder for one server-configured entry, where each getter and setter reads or
 * writes a single field with no checks.
 */
package com.ralbenix.Dao;

/**
 * A server-configured item: a banner (guntu_list), a notice or a recommended entry. type and url
 * say what tapping it opens (Splash.ClickType).
 */
public class UserMsg {
	/**
	 * Unlike Config, the string fields here have no initial value, so their getters return null
	 * until a setter is called.
	 */
	int id;
	int other_id;
	String title;
	String body;
	String ico_url;
	/**
	 * Kept as a string; nothing in this class parses or formats it.
	 */
	String time;
	int title_color;
	int type;
	String url;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getOther_id() {
		return other_id;
	}

	public void setOther_id(int other_id) {
		this.other_id = other_id;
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

	public String getIco_url() {
		return ico_url;
	}

	public void setIco_url(String ico_url) {
		this.ico_url = ico_url;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getTitle_color() {
		return title_color;
	}

	public void setTitle_color(int title_color) {
		this.title_color = title_color;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
