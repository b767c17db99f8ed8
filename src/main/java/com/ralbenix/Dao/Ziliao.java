package com.ralbenix.Dao;

/**
 * One article of the old "资料" lists (/ZiLiao, /sousuo): title, summary body, author, date
 * ("yyyy-MM-dd HH:mm:ss.S"), picture URL and comment count.
 */
public class Ziliao {

	private int id;
	private String title;
	private String body;
	private String zuozhe;
	private String date;
	private String imgUrl;
	private int pinglunshu;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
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
	public String getZuozhe() {
		return zuozhe;
	}
	public void setZuozhe(String zuozhe) {
		this.zuozhe = zuozhe;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public int getPinglunshu() {
		return pinglunshu;
	}
	public void setPinglunshu(int pinglunshu) {
		this.pinglunshu = pinglunshu;
	}
}
