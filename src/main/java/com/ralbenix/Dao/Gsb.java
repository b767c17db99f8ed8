package com.ralbenix.Dao;

import java.util.ArrayList;
import java.util.List;

/**
 * The expert-board rules, parsed from Config.getGsb_json().
 */
public class Gsb {
	List<GSB_Item> item_list = new ArrayList<>();

	public List<GSB_Item> getItem_list() {
		return item_list;
	}

	public void setItem_list(List<GSB_Item> item_list) {
		this.item_list = item_list;
	}
}
