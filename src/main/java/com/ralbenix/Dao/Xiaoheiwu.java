package com.ralbenix.Dao;

/**
 * One entry of the punishment log (小黑屋): the punished user, the moderator, what was done and
 * why, and when (epoch milliseconds).
 */
public class Xiaoheiwu {
	String username;
	String headurl;
	String guanliname;// 操作的管理员
	String caozuo;// 操作，如禁言3天
	String beizhu;// 原因
	long time;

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

	public String getGuanliname() {
		return guanliname;
	}

	public void setGuanliname(String guanliname) {
		this.guanliname = guanliname;
	}

	public String getCaozuo() {
		return caozuo;
	}

	public void setCaozuo(String caozuo) {
		this.caozuo = caozuo;
	}

	public String getBeizhu() {
		return beizhu;
	}

	public void setBeizhu(String beizhu) {
		this.beizhu = beizhu;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
