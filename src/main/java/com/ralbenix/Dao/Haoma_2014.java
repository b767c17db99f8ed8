/*
 * Builds a fixed table of 49 Haoma records, each holding eight int values, and returns it as a new
 * mutable ArrayList. init2014 is the only entry point, and it constructs new objects on every
 * call, so a caller that edits entries through the setters changes only its own copy.
 */
package com.ralbenix.Dao;

import java.util.ArrayList;
import java.util.List;

public class Haoma_2014 {
	
	/**
	 * Entries are added at explicit indexes 0 through 48 in ascending order, so each add(i, …)
	 * lands at the current end of the list. Adding an index greater than the current size would
	 * throw IndexOutOfBoundsException, so new rows must keep the sequence unbroken.
	 */
	public static List<Haoma> init2014(){
		List<Haoma> lise=new ArrayList<Haoma>();
		// Across the table, the sixth and seventh arguments count up with the index: ts*10 + ws
		// equals index + 1. For example, index 9 has ts 1 and ws 0, giving 10, and index 48 has ts
		// 4 and ws 9, giving 49.
		lise.add(0,new Haoma(7,1, 2,1,1,0,1,1));//0
		lise.add(1,new Haoma(6,2, 2,2,1,0,2,3));//1
		lise.add(2,new Haoma(5,1, 2,2,2,0,3,3));//2
		lise.add(3,new Haoma(4,2,2,2,2,0,4,2));//3
		lise.add(4,new Haoma(3,1,2,2,3,0,5,2));//4
		lise.add(5,new Haoma(2,2,2,1,3,0,6,4));//5
		lise.add(6,new Haoma(1,1,2,2,1,0,7,4));//6
		lise.add(7,new Haoma(12,2,2,1,1,0,8,5));//7
		lise.add(8,new Haoma(11,1,2,1,2,0,9,5));//8
		lise.add(9,new Haoma(10,2,2,1,2,1,0,3));//9
		
		lise.add(10,new Haoma(9,1,2,2,3,1,1,3));
		lise.add(11,new Haoma(8,2,2,1,1,1,2,2));
		lise.add(12,new Haoma(7,1,2,1,1,1,3,2));
		lise.add(13,new Haoma(6,2,2,2,2,1,4,1));
		lise.add(14,new Haoma(5,1,2,2,2,1,5,1));
		lise.add(15,new Haoma(4,2,2,2,3,1,6,5));
		lise.add(16,new Haoma(3,1,2,2,3,1,7,5));
		lise.add(17,new Haoma(2,2,2,1,1,1,8,3));//17
		lise.add(18,new Haoma(1,1,2,2,1,1,9,3));
		lise.add(19,new Haoma(12,2,2,1,2,2,0,4));//19
		
		lise.add(20,new Haoma(11,1,2,1,3,2,1,4));//20
		lise.add(21,new Haoma(10,2,2,1,3,2,2,1));//21
		lise.add(22,new Haoma(9,1,2,2,1,2,3,1));//22
		lise.add(23,new Haoma(8,2,2,1,1,2,4,5));//23
		lise.add(24,new Haoma(7,1,1,1,2,2,5,5));//24
		lise.add(25,new Haoma(6,2,1,2,2,2,6,2));//25
		lise.add(26,new Haoma(5,1,1,2,3,2,7,2));//26
		lise.add(27,new Haoma(4,2,1,2,3,2,8,4));//27
		lise.add(28,new Haoma(3,1,1,2,1,2,9,4));//28
		lise.add(29,new Haoma(2,2,1,1,1,3,0,1));//29
		
		lise.add(30,new Haoma(1,1,1,2,2,3,1,1));//30
		
		lise.add(31,new Haoma(12,2,1,1,3,3,2,3));//31
		lise.add(32,new Haoma(11,1,1,1,3,3,3,3));//32
		lise.add(33,new Haoma(10,2,1,1,1,3,4,2));//33
		lise.add(34,new Haoma(9,1,1,2,1,3,5,2));//34
		lise.add(35,new Haoma(8,2,1,1,2,3,6,4));//35
		lise.add(36,new Haoma(7,1,1,1,2,3,7,4));//36
		lise.add(37,new Haoma(6,2,1,2,3,3,8,5));//37
		lise.add(38,new Haoma(5,1,1,2,3,3,9,5));//38
		lise.add(39,new Haoma(4,2,1,2,1,4,0,3));//39
		
		lise.add(40,new Haoma(3,1,1,2,2,4,1,3));//40
		lise.add(41,new Haoma(2,2,1,1,2,4,2,2));//41
		lise.add(42,new Haoma(1,1,1,2,3,4,3,2));//42
		lise.add(43,new Haoma(12,2,1,1,3,4,4,1));//43
		lise.add(44,new Haoma(11,1,1,1,1,4,5,1));//44
		lise.add(45,new Haoma(10,2,1,1,1,4,6,5));//45
		lise.add(46,new Haoma(9,1,1,2,2,4,7,5));//46
		lise.add(47,new Haoma(8,2,1,1,2,4,8,3));//47
		lise.add(48,new Haoma(7,1,1,1,3,4,9,3));//48
		
		return lise;
	}
	/**
	 * Being static nested, it is created without an enclosing Haoma_2014. Its package-private
	 * fields can be read directly by code in com.ralbenix.Dao as well as through the getters.
	 */
	public static class Haoma{
		int sx;
		int ds;
		int dx;
		int jy;
		int bs;
		int ts;
		int ws;
		int wx;
		/**
		 * Arguments are stored in declaration order. The table in init2014 passes them
		 * positionally, so reordering the parameters would shuffle the values of every row.
		 */
		public Haoma(int sx, int ds, int dx, int jy, int bs, int ts, int ws,
				int wx) {
			super();
			this.sx = sx;
			this.ds = ds;
			this.dx = dx;
			this.jy = jy;
			this.bs = bs;
			this.ts = ts;
			this.ws = ws;
			this.wx = wx;
		}
		public int getSx() {
			return sx;
		}
		public void setSx(int sx) {
			this.sx = sx;
		}
		public int getDs() {
			return ds;
		}
		public void setDs(int ds) {
			this.ds = ds;
		}
		public int getDx() {
			return dx;
		}
		public void setDx(int dx) {
			this.dx = dx;
		}
		public int getJy() {
			return jy;
		}
		public void setJy(int jy) {
			this.jy = jy;
		}
		public int getBs() {
			return bs;
		}
		public void setBs(int bs) {
			this.bs = bs;
		}
		public int getTs() {
			return ts;
		}
		public void setTs(int ts) {
			this.ts = ts;
		}
		public int getWs() {
			return ws;
		}
		public void setWs(int ws) {
			this.ws = ws;
		}
		public int getWx() {
			return wx;
		}
		public void setWx(int wx) {
			this.wx = wx;
		}
		
		
	}
}
