package com.ralbenix.Dao;

/**
 * One issue of a library picture, as /gettk type=3 returns it for the first page: the picture's
 * id, the issue, its text, its image URLs (a JSON array, or a single URL), its vote (a Tp as
 * JSON, empty when it has none) and the first page of replies (Reply[] as JSON).
 */
public class Pic {
	private int tk_id;
	private long qs;
	private String body;
	private String urls;
	private String toupiao_json;
	private String huitie_json;

	public int getTk_id() {
		return tk_id;
	}

	public void setTk_id(int tk_id) {
		this.tk_id = tk_id;
	}

	public long getQs() {
		return qs;
	}

	public void setQs(long qs) {
		this.qs = qs;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getUrls() {
		return urls;
	}

	public void setUrls(String urls) {
		this.urls = urls;
	}

	public String getToupiao_json() {
		return toupiao_json;
	}

	public void setToupiao_json(String toupiao_json) {
		this.toupiao_json = toupiao_json;
	}

	public String getHuitie_json() {
		return huitie_json;
	}

	public void setHuitie_json(String huitie_json) {
		this.huitie_json = huitie_json;
	}
}
