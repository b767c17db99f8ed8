/*
 * Groups a list of Tj items with an id, an int array of fids, a qs value and a list of strings.
 * The three-argument constructor leaves qs at 0 and jgs null, the five-argument one sets all five
 * fields, and the no-arg one leaves everything at its default.
 */
package com.ralbenix.Dao;

import java.util.Arrays;
import java.util.List;

public class Tj_bankuai {
	List<Tj> list;
	int tj_bankuai_id;
	int[] fids;//对应板块的id
	int qs;
	List<String> jgs;
	public int getQs() {
		return qs;
	}
	public List<String> getJgs() {
		return jgs;
	}
	public void setJgs(List<String> jgs) {
		this.jgs = jgs;
	}
	public void setQs(int qs) {
		this.qs = qs;
	}
	public int[] getFids() {
		return fids;
	}
	/**
	 * Stores the caller's array reference without copying it, so later writes to that array show
	 * up here.
	 */
	public void setFids(int[] fids) {
		this.fids = fids;
	}
	public List<Tj> getList() {
		return list;
	}
	public void setList(List<Tj> list) {
		this.list = list;
	}
	public int getTj_bankuai_id() {
		return tj_bankuai_id;
	}
	public void setTj_bankuai_id(int tj_bankuai_id) {
		this.tj_bankuai_id = tj_bankuai_id;
	}
	@Override
	public String toString() {
		// Arrays.toString prints the fids contents rather than the array's identity. The output
		// also adds the class, the hash code and Object.toString, but leaves out qs and jgs.
		return "Tj_bankuai [list=" + list + ", tj_bankuai_id=" + tj_bankuai_id
				+ ", fids=" + Arrays.toString(fids) + ", getFids()="
				+ Arrays.toString(getFids()) + ", getList()=" + getList()
				+ ", getTj_bankuai_id()=" + getTj_bankuai_id() + ", getClass()="
				+ getClass() + ", hashCode()=" + hashCode() + ", toString()="
				+ super.toString() + "]";
	}
	public Tj_bankuai(List<Tj> list, int tj_bankuai_id,int[] fids) {
		super();
		this.list = list;
		this.tj_bankuai_id = tj_bankuai_id;
		this.fids=fids;
	}
	public Tj_bankuai(List<Tj> list, int qs,int tj_bankuai_id,
			int[] fids, List<String> jgs) {
		super();
		this.list=list;
		this.qs = qs;
		this.tj_bankuai_id = tj_bankuai_id;
		this.fids = fids;
		this.jgs = jgs;
	}
	public Tj_bankuai(){
		
	}
}
