package com.ralbenix.Dao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The expert-board rules, parsed from Config.getGsb_json(): the items (item_list), the names of
 * the boards they belong to (bankuainames; an item's bankuai_id is 1 + the index of its board
 * name) and the statistics sections (tj_itme_fids: each row lists the item fids that are tallied
 * together). item_map looks an item up by its fid.
 */
public class Gsb {
	List<GSB_Item> item_list = new ArrayList<>();
	String[] bankuainames = new String[0];
	int[][] tj_itme_fids = new int[0][];
	private Map<Integer, GSB_Item> item_map;

	public List<GSB_Item> getItem_list() {
		return item_list;
	}

	public void setItem_list(List<GSB_Item> item_list) {
		this.item_list = item_list;
		item_map = null;
	}

	public String[] getBankuainames() {
		return bankuainames;
	}

	public void setBankuainames(String[] bankuainames) {
		this.bankuainames = bankuainames;
	}

	public int[][] getTj_itme_fids() {
		return tj_itme_fids;
	}

	public void setTj_itme_fids(int[][] tj_itme_fids) {
		this.tj_itme_fids = tj_itme_fids;
	}

	/** The items by fid, built from item_list on first use. */
	public Map<Integer, GSB_Item> getItem_map() {
		if (item_map == null) {
			Map<Integer, GSB_Item> map = new HashMap<>();
			for (GSB_Item item : item_list) {
				map.put(item.getFid(), item);
			}
			item_map = map;
		}
		return item_map;
	}
}
