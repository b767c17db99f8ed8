package com.ralbenix.Dao;

import java.util.List;

/**
 * One section of the statistics: the items of the expert board whose records are tallied together
 * (fids, a row of Gsb.tj_itme_fids), its index (id), the lottery (caiType), its name, whether its
 * items pick the special number (istema), and the tally (tjs, most chosen first).
 */
public class Tongji_item {
	int id;
	int caiType;
	String name;
	List<Tj> tjs;
	boolean istema;
	int[] fids;

	public Tongji_item(int id, int caiType, String name, List<Tj> tjs, boolean istema, int[] fids) {
		this.id = id;
		this.caiType = caiType;
		this.name = name;
		this.tjs = tjs;
		this.istema = istema;
		this.fids = fids;
	}

	public String getName() {
		return name;
	}

	public void setTjs(List<Tj> tjs) {
		this.tjs = tjs;
	}

	public boolean isIstema() {
		return istema;
	}

	/** The key that db_tongji keeps this section under: caiType*1000 + id. */
	public int getTongji_bankuai() {
		return caiType * 1000 + id;
	}
}
