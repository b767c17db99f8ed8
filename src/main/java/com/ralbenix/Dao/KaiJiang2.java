/*
 * Holds one record: a long qs, seven ints p1 to p6 and tm, and a date string. From these it
 * derives a year, the issue without its year prefix, a time in milliseconds and a lunar year via
 * LunarUtil. The date-based methods read through getData, which replaces null or empty text with a
 * fixed 8-character fallback. Those methods parse only 8- or 12-character strings.
 */
package com.ralbenix.Dao;

import com.ralbenix.lhzs.Splash;
import com.ralbenix.util.LunarUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 开奖记录，对应表 "KAI_JIANG2"。
 */
public class KaiJiang2 {

	private long qs=2021001;
	int p1=0;
	int p2=0;
	int p3=0;
	int p4=0;
	int p5=0;
	int p6=0;
	int tm=0;
	private String data = "202001012130";
	public KaiJiang2(long qs, int p1, int p2, int p3, int p4, int p5, int p6, int tm, String data) {
		this.qs = qs;
		this.p1 = p1;
		this.p2 = p2;
		this.p3 = p3;
		this.p4 = p4;
		this.p5 = p5;
		this.p6 = p6;
		this.tm = tm;
		this.data = data;
	}
	public KaiJiang2() {
	}
	public long getQs() {
		return this.qs;
	}
	public void setQs(long qs) {
		this.qs = qs;
	}
	public int getP1() {
		return this.p1;
	}
	public void setP1(int p1) {
		this.p1 = p1;
	}
	public int getP2() {
		return this.p2;
	}
	public void setP2(int p2) {
		this.p2 = p2;
	}
	public int getP3() {
		return this.p3;
	}
	public void setP3(int p3) {
		this.p3 = p3;
	}
	public int getP4() {
		return this.p4;
	}
	public void setP4(int p4) {
		this.p4 = p4;
	}
	public int getP5() {
		return this.p5;
	}
	public void setP5(int p5) {
		this.p5 = p5;
	}
	public int getP6() {
		return this.p6;
	}
	public void setP6(int p6) {
		this.p6 = p6;
	}
	public int getTm() {
		return this.tm;
	}
	public void setTm(int tm) {
		this.tm = tm;
	}
	public String getData() {
		// The fallback is written back into the field, so this getter changes state. Because
		// KaiJiang2Dao.bindValues reads through it, the DAO never sees null here.
		if(data==null||data.length()==0){
			data="20200101";
		}
		return this.data;
	}
	public void setData(String data) {
		this.data = data;
	}



	public int getChina_year(){
		int china_year=0;
		try {
			SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd");
			Date date=new Date();
			// Strings whose length is neither 8 nor 12 skip parsing and leave date at the current
			// time, so the lunar year of today is returned.
			if(getData().length()==8){
				 date = new SimpleDateFormat("yyyyMMdd").parse(getData());
			}
			if(getData().length()==12){
				date = new SimpleDateFormat("yyyyMMddHHmm").parse(getData());
			}
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			LunarUtil lunarUtil = new LunarUtil(calendar);
			china_year=lunarUtil.getYear();
		} catch (ParseException e) {
			e.printStackTrace();
			// A parse failure, such as non-digit text of a valid length, returns the year from
			// Splash instead of 0.
			china_year= Splash.getMabiao_year();
		}
		return china_year;
	}

	public int getYear(){
		int year=2023;
		// Reads the field directly, not through getData, so null data skips the fallback. A string
		// longer than four characters yields its first four characters. Otherwise a qs above
		// 100000 yields its first four digits, and anything else returns the hard-coded default. A
		// non-numeric prefix throws an uncaught NumberFormatException.
		if(data!=null&&data.length()>4){
			year=Integer.parseInt(data.substring(0,4));
		}else if(getQs()>100000){
			year= Integer.parseInt((""+getQs()).substring(0,4));
		}
		return year;
	}
	public int getQsWithNotYear(){
		int qs;
		// For qs above 100000, the first four digits are dropped. For example, 2030045 becomes
		// "045" and then 45. Smaller values are returned unchanged.
		if(getQs()>100000){
			qs= Integer.parseInt((""+getQs()).substring(4));
		}else{
			qs= Integer.parseInt(""+getQs());
		}
		return qs;
	}
	public long getKjTimeLong (){
		long time=0;
		try {
			String kjTime =getData();
			// An 8-character date gets "2130" appended so it parses with the 12-character pattern.
			// Other lengths leave date at the current time, and a parse failure returns 0.
			if(getData().length()==8){
				kjTime =kjTime+"2130";
			}
			Date date=new Date();
			if(kjTime.length()==12){
				date = new SimpleDateFormat("yyyyMMddHHmm").parse(kjTime);
			}
			time=date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}
	
}
