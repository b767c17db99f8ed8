/*
 * Holds the data for one thread as plain fields with getters and setters. A 15-argument
 * constructor sets the core fields, and toString prints the same core fields. Two static
 * setTitleColor overloads turn a status code and a sub-code into a text colour. One overload
 * targets a TextView and the other a QMUIQQFaceView. These static methods read no instance state,
 * so the caller must pass the codes in.
 */
package com.ralbenix.Dao;

import android.graphics.Color;
import android.widget.TextView;

import com.qmuiteam.qmui.qqface.QMUIQQFaceView;

public class BBS {
	/**
	 * The 15-argument constructor does not set these fields, nor imgs, jubaoshu, jingyan and
	 * readNum, and toString does not print them. They keep 0 or null unless their setters are
	 * called.
	 */
	int qs,redPacketType;
	int read_type=0;
	int xunzhangId;

	public String getImgs() {
		return imgs;
	}

	public void setImgs(String imgs) {
		this.imgs = imgs;
	}

	String imgs;
	public int getJubaoshu() {
		return jubaoshu;
	}

	public void setJubaoshu(int jubaoshu) {
		this.jubaoshu = jubaoshu;
	}

	int jubaoshu;
	int jingyan;
	int readNum;
	public int getJingyan() {
		return jingyan;
	}

	public void setJingyan(int jingyan) {
		this.jingyan = jingyan;
	}

	public int getReadNum() {
		return readNum;
	}

	public void setReadNum(int readNum) {
		this.readNum = readNum;
	}

	int tid;//主题id
	int fid;
	int huifushu;
	int titleColour;//状态颜色
	int zhuangtai;//状态
	int userid;
	int name_color;
	String title;//主题
	String body;//主题内容
	String zhaiyao;//摘要
	String imgurl;
	String time;
	String username;//用户名
	String endtime;
	String head;//头像路径
	public int getQs() {
		return qs;
	}

	public void setQs(int qs) {
		this.qs = qs;
	}

	public int getRedPacketType() {
		return redPacketType;
	}

	public void setRedPacketType(int redPacketType) {
		this.redPacketType = redPacketType;
	}

	public int getRead_type() {
		return read_type;
	}

	public void setRead_type(int read_type) {
		this.read_type = read_type;
	}

	public int getXunzhangId() {
		return xunzhangId;
	}

	public void setXunzhangId(int xunzhangId) {
		this.xunzhangId = xunzhangId;
	}


	public BBS() {
		super();
	}

	/**
	 * Assigns the 15 fields in parameter order. Many neighbouring parameters share the type int or
	 * String, so a caller that swaps two arguments still compiles and silently stores the wrong
	 * values.
	 */
	public BBS(int tid, int fid, int huifushu, int titleColour, int zhuangtai, int userid, int name_color, String title, String body, String zhaiyao, String imgurl, String time, String username, String endtime, String head) {
		super();
		this.tid = tid;
		this.fid = fid;
		this.huifushu = huifushu;
		this.titleColour = titleColour;
		this.zhuangtai = zhuangtai;
		this.userid = userid;
		this.name_color = name_color;
		this.title = title;
		this.body = body;
		this.zhaiyao = zhaiyao;
		this.imgurl = imgurl;
		this.time = time;
		this.username = username;
		this.endtime = endtime;
		this.head = head;
	}
	public int getTid() {
		return tid;
	}
	public void setTid(int tid) {
		this.tid = tid;
	}
	public int getFid() {
		return fid;
	}
	public void setFid(int fid) {
		this.fid = fid;
	}
	public int getHuifushu() {
		return huifushu;
	}
	public void setHuifushu(int huifushu) {
		this.huifushu = huifushu;
	}
	public int getTitleColour() {
		return titleColour;
	}
	public void setTitleColour(int titleColour) {
		this.titleColour = titleColour;
	}
	public int getZhuangtai() {
		return zhuangtai;
	}
	public void setZhuangtai(int zhuangtai) {
		this.zhuangtai = zhuangtai;
	}
	public int getUserid() {
		return userid;
	}
	public void setUserid(int userid) {
		this.userid = userid;
	}
	public int getName_color() {
		return name_color;
	}
	public void setName_color(int name_color) {
		this.name_color = name_color;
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
	public String getZhaiyao() {
		return zhaiyao;
	}
	public void setZhaiyao(String zhaiyao) {
		this.zhaiyao = zhaiyao;
	}
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getEndtime() {
		return endtime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public String getHead() {
		return head;
	}
	public void setHead(String head) {
		this.head = head;
	}
	@Override
	public String toString() {
		return "BBS [tid=" + tid + ", fid=" + fid + ", huifushu=" + huifushu + ", titleColour=" + titleColour + ", zhuangtai=" + zhuangtai + ", userid=" + userid + ", name_color=" + name_color + ", title=" + title + ", body=" + body + ", zhaiyao=" + zhaiyao + ", imgurl=" + imgurl + ", time=" + time + ", username=" + username + ", endtime=" + endtime + ", head=" + head + "]";
	}

	/**
	 * Status 0 takes its RGB from zhuangtai_color. Statuses 1 to 7 each set one fixed RGB and
	 * ignore zhuangtai_color. Any other status leaves the view's current colour untouched. For
	 * example, status 0 with sub-code 2 sets rgb(170,170,170), while status 3 sets rgb(255,255,0)
	 * whatever the sub-code.
	 */
	public static void setTitleColor(int zhuangtai, TextView zhuangtai1, int zhuangtai_color) {
		switch (zhuangtai) {
		
		case 0:
			// Sub-codes outside 1 to 5, including 0 and negatives, set no colour, so the view
			// keeps whatever colour it had.
			switch (zhuangtai_color) {
			case 1:
				zhuangtai1.setTextColor(Color.rgb(51, 51, 51));
				break;
			case 2:
				zhuangtai1.setTextColor(Color.rgb(170, 170, 170));
				break;
			case 3:
				zhuangtai1.setTextColor(Color.rgb(91, 149, 214));
				break;
			case 4:
				zhuangtai1.setTextColor(Color.rgb(255, 255, 255));
				break;
			case 5:
				zhuangtai1.setTextColor(Color.rgb(91, 149, 214));
				break;
			default:
				break;
			}
			break;
		case 1:
			zhuangtai1.setTextColor(Color.rgb(255, 0, 0));
			break;
		case 2:

			zhuangtai1.setTextColor(Color.rgb(255, 97, 0));
			break;
		case 3:
			zhuangtai1.setTextColor(Color.rgb(255, 255, 0));
			break;
		case 4:
			zhuangtai1.setTextColor(Color.rgb(0, 255, 0));
			break;
		case 5:
			zhuangtai1.setTextColor(Color.rgb(0, 255, 255));
			break;
		case 6:
			zhuangtai1.setTextColor(Color.rgb(0, 0, 255));
			break;
		case 7:
			zhuangtai1.setTextColor(Color.rgb(255, 0, 255));
			break;
		
		default:
			break;
		}
	}

	/**
	 * Applies the same status and sub-code table as the TextView overload, but to a
	 * QMUIQQFaceView. A change to either table has to be copied into the other, or the two view
	 * types will show different colours for the same status.
	 */
	public static void setTitleColor(int zhuangtai, QMUIQQFaceView zhuangtai1, int zhuangtai_color) {
		switch (zhuangtai) {
		case 0:
			switch (zhuangtai_color) {
			case 1:
				zhuangtai1.setTextColor(Color.rgb(51, 51, 51));
				break;
			case 2:
				zhuangtai1.setTextColor(Color.rgb(170, 170, 170));
				break;
			case 3:
				zhuangtai1.setTextColor(Color.rgb(91, 149, 214));
				break;
			case 4:
				zhuangtai1.setTextColor(Color.rgb(255, 255, 255));
				break;
			case 5:
				zhuangtai1.setTextColor(Color.rgb(91, 149, 214));
				break;
			default:
				break;
			}
			break;
		case 1:
			zhuangtai1.setTextColor(Color.rgb(255, 0, 0));
			break;
		case 2:
			zhuangtai1.setTextColor(Color.rgb(255, 97, 0));
			break;
		case 3:
			zhuangtai1.setTextColor(Color.rgb(255, 255, 0));
			break;
		case 4:
			zhuangtai1.setTextColor(Color.rgb(0, 255, 0));
			break;
		case 5:
			zhuangtai1.setTextColor(Color.rgb(0, 255, 255));
			break;
		case 6:
			zhuangtai1.setTextColor(Color.rgb(0, 0, 255));
			break;
		case 7:
			zhuangtai1.setTextColor(Color.rgb(255, 0, 255));
			break;
		default:
			break;
		}
	}

}
