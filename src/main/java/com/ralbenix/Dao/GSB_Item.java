package com.ralbenix.Dao;

/**
 * One item of the expert board (Gsb.item_list): its board, its pick rules, its ranking rules and
 * its challenge terms. istema is 1 when the item picks the special number (特码). A challenge
 * (rw_*) runs over rw_zqs[i] periods and needs rw_ds[i][j] right picks; its sign-up fee is
 * rw_baoming[k] (0 free, -1 VIP, -2 senior VIP, above 0 coins) and rw_jl[i][j] the base reward.
 */
public class GSB_Item {
	int bankuai_id;
	Integer fid;
	String name;
	String bg_color;
	int item_type;
	String[] items;
	int max_select;
	int min_select;
	int sb_qs;
	int sb_zql;
	int[] rw_zqs;
	int[][] rw_ds;
	int[] rw_baoming;
	int[][] rw_jl;
	int istema;

	public int getBankuai_id() {
		return bankuai_id;
	}

	public void setBankuai_id(int bankuai_id) {
		this.bankuai_id = bankuai_id;
	}

	public Integer getFid() {
		return fid;
	}

	public void setFid(Integer fid) {
		this.fid = fid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBg_color() {
		return bg_color;
	}

	public void setBg_color(String bg_color) {
		this.bg_color = bg_color;
	}

	public int getItem_type() {
		return item_type;
	}

	public void setItem_type(int item_type) {
		this.item_type = item_type;
	}

	public String[] getItems() {
		return items;
	}

	public void setItems(String[] items) {
		this.items = items;
	}

	public int getMax_select() {
		return max_select;
	}

	public void setMax_select(int max_select) {
		this.max_select = max_select;
	}

	public int getMin_select() {
		return min_select;
	}

	public void setMin_select(int min_select) {
		this.min_select = min_select;
	}

	public int getSb_qs() {
		return sb_qs;
	}

	public void setSb_qs(int sb_qs) {
		this.sb_qs = sb_qs;
	}

	public int getSb_zql() {
		return sb_zql;
	}

	public void setSb_zql(int sb_zql) {
		this.sb_zql = sb_zql;
	}

	public int[] getRw_zqs() {
		return rw_zqs;
	}

	public void setRw_zqs(int[] rw_zqs) {
		this.rw_zqs = rw_zqs;
	}

	public int[][] getRw_ds() {
		return rw_ds;
	}

	public void setRw_ds(int[][] rw_ds) {
		this.rw_ds = rw_ds;
	}

	public int[] getRw_baoming() {
		return rw_baoming;
	}

	public void setRw_baoming(int[] rw_baoming) {
		this.rw_baoming = rw_baoming;
	}

	public int[][] getRw_jl() {
		return rw_jl;
	}

	public void setRw_jl(int[][] rw_jl) {
		this.rw_jl = rw_jl;
	}

	public int getIstema() {
		return istema;
	}

	public void setIstema(int istema) {
		this.istema = istema;
	}
}
