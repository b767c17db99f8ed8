/*
 * Records one entry with qs, money, zhongjiang, year and a kaijianged flag. The five-argument
 * constructor sets all of them, and the no-arg one leaves the ints at 0 and the flag false.
 */
package com.ralbenix.Dao;

public class Touzhu_log {
	int qs;
	int money;
	int zhongjiang;
	int year;
	public int getQs() {
		return qs;
	}
	public int getYear() {
		return year;
	}
	public void setYear(int year) {
		this.year = year;
	}
	public boolean isKaijianged() {
		return kaijianged;
	}
	public void setKaijianged(boolean kaijianged) {
		this.kaijianged = kaijianged;
	}
	public void setQs(int qs) {
		this.qs = qs;
	}
	public int getMoney() {
		return money;
	}
	public void setMoney(int money) {
		this.money = money;
	}
	public int getZhongjiang() {
		return zhongjiang;
	}
	public void setZhongjiang(int zhongjiang) {
		this.zhongjiang = zhongjiang;
	}
	/**
	 * The getter uses the is- prefix, as the JavaBeans convention does for boolean properties, so
	 * tools that bind by property name find it as kaijianged.
	 */
	boolean kaijianged;
	public Touzhu_log(int qs, int money, int zhongjiang,int year,boolean kaijianged) {
		super();
		this.qs = qs;
		this.money = money;
		this.zhongjiang = zhongjiang;
		this.year = year;
		this.kaijianged = kaijianged;
	}
	@Override
	public String toString() {
		return "Touzhu_log [qs=" + qs + ", money=" + money + ", zhongjiang="
				+ zhongjiang + ", year=" + year + ", kaijianged=" + kaijianged
				+ "]";
	}
	public Touzhu_log(){
		
	}
}
