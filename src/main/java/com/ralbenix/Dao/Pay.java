package com.ralbenix.Dao;

/**
 * One coin movement between two users as the payment log lists it (a red packet or gift): the
 * amount (positive when received), the other party's name, the time and the sender's note.
 */
public class Pay {

	int money;
	String payname;
	String time;
	String beizhu;

	public int getMoney() {
		return money;
	}
	public String getPayname() {
		return payname;
	}
	public String getTime() {
		return time;
	}
	public String getBeizhu() {
		return beizhu;
	}
	public void setMoney(int money) {
		this.money = money;
	}
	public void setPayname(String payname) {
		this.payname = payname;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setBeizhu(String beizhu) {
		this.beizhu = beizhu;
	}
}
