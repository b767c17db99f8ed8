/*
 * Holds one selection group: display items, a parallel list of 0/1 flags marking which items are
 * picked, a pick limit, and for each item the list of numbers it stands for. Flags and number
 * lists share indexes with items, so getjg turns the picked positions into one flat result and
 * getChecked_counts counts them.
 */
package com.ralbenix.Dao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Xuanhao {

	String name="";
	String[] items;
	
	List<Integer> selecteds;
	int maxCheck;
	
	List<List<Integer>> list_nums;

	public Xuanhao() {
	}
	

	public Xuanhao(String name, String[] items, List<Integer> selecteds,int maxCheck,List<List<Integer>> list_nums) {
		super();
		this.name = name;
		this.items = items;
		// With no flags given, one 0 flag is built per item, so items must not be null in that
		// case; a list that is passed in is kept as it is.
		if (selecteds==null) {
			selecteds= new ArrayList<Integer>();
			for (int i = 0; i < items.length; i++) {
				selecteds.add(0);
			}
			
		}
		this.selecteds = selecteds;
		this.maxCheck=maxCheck;
		this.list_nums=list_nums;
	}
	
	/**
	 * 选号的已选数据转化为结果数字
	 *list_nums数据和字符串选号顺序一致可直接对应 
	 */
	public List<Integer> getjg()
	{
		List<Integer> list =new ArrayList<Integer>();
		
		for (int i = 0; i < selecteds.size(); i++) {
			// Only a flag equal to 1 counts as a pick; number lists are appended in item order and
			// duplicates are kept, e.g. flags [1,0,1] with lists [[1,2],[3],[4,5]] give [1,2,4,5].
			if (selecteds.get(i)==1) {
				list.addAll(list_nums.get(i));
			}
		}
		return list;
	}
	
	public int getChecked_counts()
	{
		int counts=0;
		for (int i = 0; i < selecteds.size(); i++) {
			if (selecteds.get(i)==1) {
				counts++;
			}
		}
		return counts;
	}
	
	@Override
	public String toString() {
		return "Xuanhao [name=" + name + ", items=" + Arrays.toString(items) + ", selecteds=" + selecteds
				+ ", maxCheck=" + maxCheck + ", list_nums=" + list_nums + "]";
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public String[] getItems() {
		return items;
	}


	public void setItems(String[] items) {
		this.items = items;
	}


	public List<Integer> getSelecteds() {
		return selecteds;
	}


	public void setSelecteds(List<Integer> selecteds) {
		this.selecteds = selecteds;
	}


	public int getMaxCheck() {
		return maxCheck;
	}


	public void setMaxCheck(int maxCheck) {
		this.maxCheck = maxCheck;
	}


	public List<List<Integer>> getList_nums() {
		return list_nums;
	}


	public void setList_nums(List<List<Integer>> list_nums) {
		this.list_nums = list_nums;
	}
	
	

}
