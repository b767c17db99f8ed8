package com.ralbenix.Dao;

/**
 * One line of a statistics tally: a pick (name, e.g. "鼠" or "07") and how many of the tallied
 * records chose it (num), out of all of them (total).
 */
public class Tj {
	String name;
	int num;
	int total;

	public Tj() {
	}

	public Tj(String name, int num, int total) {
		this.name = name;
		this.num = num;
		this.total = total;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	/** The share of the records that chose this pick, in whole percent. */
	public int getPercent() {
		return total == 0 ? 0 : num * 100 / total;
	}
}
