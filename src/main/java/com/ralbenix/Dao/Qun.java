/*
 * Mutable bean with three int and five String fields, each read and written through a getter and
 * setter that pass the value straight through. No constructor is declared, so the implicit one
 * leaves the ints at 0 and the Strings null.
 */
package com.ralbenix.Dao;

public class Qun {
	/**
	 * The fields are package-private, so other classes in this package can read and write them
	 * directly, without the accessors.
	 */
	int id;
	int qunzhuid;
	int number;
	String qunhao;
	String qunname;
	String qunzhuname;
	String ico;
	String jianjie;
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getQunzhuid() {
		return qunzhuid;
	}

	public void setQunzhuid(int qunzhuid) {
		this.qunzhuid = qunzhuid;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getQunhao() {
		return qunhao;
	}

	public void setQunhao(String qunhao) {
		this.qunhao = qunhao;
	}

	public String getQunname() {
		return qunname;
	}

	public void setQunname(String qunname) {
		this.qunname = qunname;
	}

	public String getQunzhuname() {
		return qunzhuname;
	}

	public void setQunzhuname(String qunzhuname) {
		this.qunzhuname = qunzhuname;
	}

	public String getIco() {
		return ico;
	}

	public void setIco(String ico) {
		this.ico = ico;
	}

	public String getJianjie() {
		return jianjie;
	}

	public void setJianjie(String jianjie) {
		this.jianjie = jianjie;
	}
}
