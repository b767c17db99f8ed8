/*
 * Holds the app's request routing table in two maps that the constructor fills. baseUrlMap maps a
 * group name to an array of server base addresses. map maps each request name to one of those
 * group names, so resolving a request takes two lookups: map gives the group, and baseUrlMap gives
 * the candidate addresses. The base_urls and tkkj_urls groups start as empty arrays, so putUrls or
 * setBaseUrlMap must supply their addresses before use. getBf_urls works apart from both maps and
 * draws one entry at random from its own array.
 */
package com.ralbenix.Dao;

import java.util.HashMap;
import java.util.Map;

public class AppUrl {
	/**
	 * Plain stored level value; the code here only reads and writes it through its getter and
	 * setter.
	 */
	int lv=0;
	/**
	 * Starts with one element so getBf_urls has an index 0 to return before setBf_urls replaces
	 * the array.
	 */
	String[] bf_urls={""};
	/**
	 * The HashMap made by this initializer is discarded, because the constructor assigns a fresh
	 * one before filling it.
	 */
	Map<String,String[]> baseUrlMap=new HashMap<String,String[]>();
	
	/**
	 * Keys are case-sensitive, so "init" and "Init" are two separate entries that both point at
	 * base_urls.
	 */
	Map<String,String>map;
	
	public AppUrl() {
	    String[] all_urls= new String[]{"https://api1.example","https://api2.example"};
	    String[] base_urls = new String[]{};
	    String[] tkkj_urls = new String[]{};
	    String[] im_urls = new String[]{"http://203.0.113.10/IMService"};
	    String[] upLoad_urls = new String[]{"http://203.0.113.20:8080/UpLoadPic"};
		String[] pay_urls = new String[]{"http://203.0.113.10/PayBmob"};

		baseUrlMap=new HashMap<String, String[]>();
		baseUrlMap.put("all_urls", all_urls);
		baseUrlMap.put("base_urls", base_urls);
		baseUrlMap.put("tkkj_urls", tkkj_urls);
		baseUrlMap.put("upLoad_urls", upLoad_urls);
		baseUrlMap.put("pay_urls", pay_urls);
		baseUrlMap.put("im_urls", im_urls);

		// Every value stored below is one of the group keys put into baseUrlMap above. A new
		// request name whose group key is not in baseUrlMap gets null when that group is looked up
		// there.
		map=new HashMap<String,String>();
		map.put("init", "base_urls");
		map.put("fenleilist", "base_urls");
		map.put("ZiLiao", "base_urls");
		map.put("ZiLiaoBody", "base_urls");
		map.put("Toupiao", "base_urls");
		map.put("Paihang", "base_urls");
		map.put("Niuren", "base_urls");

		map.put("ChangeInfo", "base_urls");
		map.put("gethuitielist", "base_urls");
		map.put("getdianping", "base_urls");
		map.put("dianping", "base_urls");
		map.put("guanzhu", "base_urls");
		map.put("user_tiezi", "base_urls");
		map.put("user_list", "base_urls");
		map.put("userinfo", "base_urls");
		map.put("post_user_msg", "base_urls");
		map.put("get_user_msg", "base_urls");
		map.put("uploadpic", "upLoad_urls");
		map.put("liuyan", "base_urls");
		map.put("delete", "base_urls");
		map.put("changetiezi","base_urls");
		map.put("shangbang","base_urls");
		map.put("gaoshoubang","base_urls");
		map.put("getzhanji2_4","base_urls");
		map.put("guanli","base_urls");
		map.put("getbbslist2_4","base_urls");
		map.put("peizhi","base_urls");
		map.put("peizhi2_7","base_urls");
		map.put("mingrentang","base_urls");
		map.put("fatie2_4","base_urls");
		map.put("Init","base_urls");
		map.put("kj_lishi", "base_urls");
		map.put("setgz", "base_urls");
		map.put("shangbang_2015", "base_urls");
		map.put("zj_info", "base_urls");
		map.put("zj_set", "base_urls");
		map.put("get_GSB", "base_urls");
		map.put("user_set", "base_urls");
		map.put("get_msg", "base_urls");
		map.put("add_frd", "base_urls");
		map.put("login_2015", "base_urls");
		map.put("json","base_urls");
		map.put("zhichong","base_urls");
		map.put("paylog","base_urls");
		map.put("userlist","base_urls");
		map.put("hongbao","base_urls");
		map.put("mailiao", "base_urls");
		map.put("zan", "base_urls");
		map.put("video", "base_urls");
		map.put("gl_center", "base_urls");
		map.put("Register_phone", "base_urls");

		map.put("touzhuInfo", "base_urls");
		map.put("touzhu", "base_urls");
		map.put("testpool", "base_urls");
		map.put("setzj","base_urls");
		map.put("chongzhi","base_urls");
		map.put("vip","base_urls");
		map.put("xunzhang","base_urls");
		map.put("master","base_urls");
		map.put("xiaoheiwu","base_urls");
		map.put("userxunzhang","base_urls");
		map.put("phb","base_urls");
		map.put("zoushi","base_urls");
		map.put("im_friend","base_urls");
		map.put("chongzhi_mob","base_urls");
		map.put("setmailiao", "base_urls");
		map.put("goon", "base_urls");
		map.put("zj_dszs", "base_urls");
		map.put("wtkj", "base_urls");
		map.put("notify", "base_urls");
		map.put("fatie3_0", "base_urls");
		map.put("gethuitie", "base_urls");
		map.put("jubao","base_urls");
		map.put("edit_tiezi", "base_urls");
		map.put("get_GSB2_8", "base_urls");
		map.put("pingbi", "base_urls");
		map.put("config", "base_urls");
		map.put("getTj", "base_urls");
		map.put("zj_dingyue", "base_urls");
		map.put("gsb_renwu", "base_urls");
		map.put("getrenwu", "base_urls");
		map.put("getlianxiren", "base_urls");
		map.put("getTj2", "base_urls");
		map.put("get_rw_ph", "base_urls");
		map.put("register18", "base_urls");
		map.put("getdianping3_0", "base_urls");

		// tkkj_urls is registered with an empty array, so the requests routed to it have no
		// address until putUrls or setBaseUrlMap fills that group.
		map.put("gettk", "tkkj_urls");
		map.put("tp", "base_urls");

		map.put("pay3","pay_urls");
		map.put("payConfig","pay_urls");

		map.put("getkjdate", "tkkj_urls");
		map.put("zuijiubukai", "tkkj_urls");
		map.put("zan2", "tkkj_urls");
		map.put("replytk", "tkkj_urls");
		map.put("liuyan2", "tkkj_urls");
		map.put("getliuyan2", "tkkj_urls");
		map.put("getbbsreply", "tkkj_urls");


		map.put("bbsReply","tkkj_urls");
		map.put("redpacket", "tkkj_urls");
		map.put("sendMsg","im_urls");
		map.put("getMsg","im_urls");
		map.put("chatRoom","im_urls");
		map.put("userRelationship","tkkj_urls");
		map.put("sysMsg","tkkj_urls");
		map.put("getLuntan","tkkj_urls");
		map.put("editBbsReply","tkkj_urls");
		map.put("login_2020","tkkj_urls");
		map.put("shangbang_2020","tkkj_urls");

		map.put("getZhanji3_0","base_urls");
		map.put("getKJ2_8","tkkj_urls");
		map.put("getShangbang","tkkj_urls");
		map.put("upload2","upLoad_urls");
		map.put("login4","tkkj_urls");
	}


	public Map<String, String[]> getBaseUrlMap() {
		return baseUrlMap;
	}


	/**
	 * Replaces the reference, not the contents, so later putUrls calls write into the map object
	 * the caller passed in.
	 */
	public void setBaseUrlMap(Map<String, String[]> baseUrlMap) {
		this.baseUrlMap = baseUrlMap;
	}


	public int getLv() {
		return lv;
	}


	public void setLv(int lv) {
		this.lv = lv;
	}


	/**
	 * Math.random returns a value in [0,1), so the index runs from 0 to length-1. With 3 entries,
	 * a draw of 0.7 gives 2.1, which the cast makes 2. An empty array still gives index 0 and
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public String getBf_urls() {
		//随机数0~1乘以数组长度再强制转换成int就得到数组下标
		return bf_urls[(int)(Math.random()*this.bf_urls.length)];
	}


	public void setBf_urls(String[] bf_urls) {
		this.bf_urls = bf_urls;
	}


	public Map<String, String> getMap() {
		return map;
	}


	public void setMap(Map<String, String> map2) {
		this.map = map2;
	}
	
	/**
	 * HashMap.put replaces any array already stored under key, so calling it with "base_urls" or
	 * "tkkj_urls" fills the groups the constructor left empty.
	 */
	public void putUrls(String key,String[] urls){
		this.baseUrlMap.put(key, urls);
	}
	
}
