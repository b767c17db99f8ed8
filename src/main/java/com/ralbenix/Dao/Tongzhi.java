package com.ralbenix.Dao;

/**
 * A notice from the server (/getKJ2_8 "tongzhi"), or an update prompt ("update", type 2, whose
 * show_times holds the download address). The app remembers the id of the one the user chose not
 * to see again.
 */
public class Tongzhi {
	int id;
	int type;
	String title;
	String body;
	String show_times;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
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

	public String getShow_times() {
		return show_times;
	}

	public void setShow_times(String show_times) {
		this.show_times = show_times;
	}
}
