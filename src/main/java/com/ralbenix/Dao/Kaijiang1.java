package com.ralbenix.Dao;

import com.ralbenix.util.HmUtil;

/**
 * One draw as /zoushi returns it: year, issue number (qs), the six numbers p1..p6 with their
 * zodiac indexes p1x..p6x, the special number tm and its zodiac index tx.
 */
public class Kaijiang1 {

	private int year;
	private int qs;
	private int p1;
	private int p2;
	private int p3;
	private int p4;
	private int p5;
	private int p6;
	private int p1x;
	private int p2x;
	private int p3x;
	private int p4x;
	private int p5x;
	private int p6x;
	private int tm;
	private int tx;

	/**
	 * Colour of a number as a chart category: 1 red, 2 blue, 3 green (the "波色" row of the trend
	 * screen, whose slot 0 is blank).
	 */
	public static int getBs_index(int number) {
		return HmUtil.getNumberColorIndex(number) + 1;
	}

	public int getYear() {
		return year;
	}
	public void setYear(int year) {
		this.year = year;
	}
	public int getQs() {
		return qs;
	}
	public void setQs(int qs) {
		this.qs = qs;
	}
	public int getP1() {
		return p1;
	}
	public void setP1(int p1) {
		this.p1 = p1;
	}
	public int getP2() {
		return p2;
	}
	public void setP2(int p2) {
		this.p2 = p2;
	}
	public int getP3() {
		return p3;
	}
	public void setP3(int p3) {
		this.p3 = p3;
	}
	public int getP4() {
		return p4;
	}
	public void setP4(int p4) {
		this.p4 = p4;
	}
	public int getP5() {
		return p5;
	}
	public void setP5(int p5) {
		this.p5 = p5;
	}
	public int getP6() {
		return p6;
	}
	public void setP6(int p6) {
		this.p6 = p6;
	}
	public int getP1x() {
		return p1x;
	}
	public void setP1x(int p1x) {
		this.p1x = p1x;
	}
	public int getP2x() {
		return p2x;
	}
	public void setP2x(int p2x) {
		this.p2x = p2x;
	}
	public int getP3x() {
		return p3x;
	}
	public void setP3x(int p3x) {
		this.p3x = p3x;
	}
	public int getP4x() {
		return p4x;
	}
	public void setP4x(int p4x) {
		this.p4x = p4x;
	}
	public int getP5x() {
		return p5x;
	}
	public void setP5x(int p5x) {
		this.p5x = p5x;
	}
	public int getP6x() {
		return p6x;
	}
	public void setP6x(int p6x) {
		this.p6x = p6x;
	}
	public int getTm() {
		return tm;
	}
	public void setTm(int tm) {
		this.tm = tm;
	}
	public int getTx() {
		return tx;
	}
	public void setTx(int tx) {
		this.tx = tx;
	}
}
