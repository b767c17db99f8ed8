/*
 * Holds a title, a type, the min_tp and max_tp limits, a cantoupiao value and two lists, namse and
 * counts, that are indexed alike. getZs, getItemNum and getMaxNum all read counts.
 */
package com.ralbenix.Dao;

import java.util.List;

public class Tp {
	public int getMin_tp() {
		return min_tp;
	}

	public void setMin_tp(int min_tp) {
		this.min_tp = min_tp;
	}

	public int getMax_tp() {
		return max_tp;
	}

	public void setMax_tp(int max_tp) {
		this.max_tp = max_tp;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCantoupiao() {
		return cantoupiao;
	}

	public void setCantoupiao(int cantoupiao) {
		this.cantoupiao = cantoupiao;
	}
    int min_tp;
    int max_tp;
	public List<String> getNamse() {
		return namse;
	}

	public void setNamse(List<String> namse) {
		this.namse = namse;
	}

	public List<Integer> getCounts() {
		return counts;
	}

	public void setCounts(List<Integer> counts) {
		this.counts = counts;
	}
    String title;
    int type;
    int cantoupiao;
    List<String> namse;
    List<Integer> counts;
    /**
     * Sums counts, so [3, 5, 2] gives 10 and an empty list gives 0. A null list or a null element
     * throws NullPointerException, and the int sum can overflow.
     */
    public int getZs(){
    	int zs=0;
    	for(int a:counts){
    		zs+=a;
    	}
    	return zs;
    }
    /**
     * Throws IndexOutOfBoundsException when i is outside 0 to size minus 1.
     */
    public int getItemNum(int i){
    	return counts.get(i);
    }
    /**
     * Starts from 0, so [3, 5, 2] gives 5, but an empty list or an all-negative list gives 0.
     */
    public int getMaxNum(){
    	int max=0;
    	for(int a:counts){
    		if(a>max){
    			max=a;
    		}
    	}
    	return max;
    }
}
