/*
 * Plain data holder for one record made of text fields and integer values, read and written
 * through getters and setters; fid is kept at or below 1000 by reducing larger values modulo 1000.
 */
package com.ralbenix.Dao;

public class Zhanji_content {
	
  String body;
  String qs;
  String jg;
  String dc;
  String time;
  int fid;
  int suoding;
  int zhuqian;
  int pay;
  String beizhu;
public String getBeizhu() {
	return beizhu;
}
public void setBeizhu(String beizhu) {
	this.beizhu = beizhu;
}
public String getTime() {
	return time;
}
public void setTime(String time) {
	this.time = time;
}
public int getSuoding() {
	return suoding;
}
public void setSuoding(int suoding) {
	this.suoding = suoding;
}
public int getZhuqian() {
	return zhuqian;
}
public void setZhuqian(int zhuqian) {
	this.zhuqian = zhuqian;
}
public int getPay() {
	return pay;
}
public void setPay(int pay) {
	this.pay = pay;
}
/**
 * Unlike the longer constructor, this one leaves beizhu null.
 */
public Zhanji_content(String body, String qs, String jg, String dc, String time, int fid, int suoding, int zhuqian,
		int pay) {
	super();
	this.body = body;
	this.qs = qs;
	this.jg = jg;
	this.dc = dc;
	this.time = time;
	this.fid = fid;
	this.suoding = suoding;
	this.zhuqian = zhuqian;
	this.pay = pay;
}
public Zhanji_content() {
	super();
}
public String getBody() {
	return body;
}
public void setBody(String body) {
	this.body = body;
}
public String getQs() {
	return qs;
}
public void setQs(String qs) {
	this.qs = qs;
}
public String getJg() {
	return jg;
}
public void setJg(String jg) {
	this.jg = jg;
}
public String getDc() {
	return dc;
}
public void setDc(String dc) {
	this.dc = dc;
}
public int getFid() {
	// Reading also rewrites the stored field, since the constructors assign fid unchanged; e.g.
	// 2015 becomes 15, 1000 stays 1000 and 2000 becomes 0.
	if (fid>1000) {
		this.fid=this.fid%1000;
	}
	return fid;
}
public void setFid(int fid) {
	// Same reduction as getFid, applied before storing, so a value set here never exceeds 1000.
	if (fid>1000) {
		fid=fid%1000;
	}
	this.fid = fid;
}
@Override
public String toString() {
	return "Zhanji_content [body=" + body + ", qs=" + qs + ", jg=" + jg + ", dc=" + dc + ", time=" + time + ", beizhu="
			+ beizhu + ", fid=" + fid + ", suoding=" + suoding + ", zhuqian=" + zhuqian + ", pay=" + pay + "]";
}
/**
 * Same as the nine-argument constructor plus beizhu; fid is stored as given and only reduced when
 * it is read or set.
 */
public Zhanji_content(String body, String qs, String jg, String dc, String time, String beizhu, int fid, int suoding,
		int zhuqian, int pay) {
	super();
	this.body = body;
	this.qs = qs;
	this.jg = jg;
	this.dc = dc;
	this.time = time;
	this.beizhu = beizhu;
	this.fid = fid;
	this.suoding = suoding;
	this.zhuqian = zhuqian;
	this.pay = pay;
}
  
}
