package com.ralbenix.Dao;

/**
 * A server-line configuration pushed to the app ("myurlJson"); a higher lv replaces the saved one.
 */
public class MyUrl {
	int lv;

	public int getLv() {
		return lv;
	}

	public void setLv(int lv) {
		this.lv = lv;
	}
}
