package com.ralbenix.Dao;

/**
 * One account that has logged in on this device, as kept in the "lhuser" preferences under
 * "logined_user" (newest first). The cid lets the account switch back without a password.
 */
public class LoginInfo {
	int id;
	String name;
	String headurl;
	String cid;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadurl() {
		return headurl;
	}

	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}
}
