/*
 * Lays out a list of XuanHaoItem groups as one flat grid of cells. Each group contributes
 * getAllItemCounts cells, and a grid position is matched to group i and cell j by walking the
 * groups in order and counting. Each cell's selection count sits in its group's getItme_select
 * list: 0 means unselected and higher values mean repeated picks. select toggles a count between 0
 * and 1, and select_add and select_sub step it. getView, getTongjiTimes and tongji read these
 * counts to draw the cells and to turn the selections into sets or tallies over the numbers 1 to
 * 49.
 */
package com.ralbenix.Adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.ralbenix.Activity.XuanhaoActivirty;
import com.ralbenix.Dao.XuanHaoItem;
import com.ralbenix.view.MaBiaoView;
import com.ms6.lhzs.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Side_gv_shuxing_Adapter extends BaseAdapter {
	private List<XuanHaoItem> list;
	/**
	 * Seventeen drawables picked by group index modulo 17 in getColor, so group 17 reuses the
	 * first one.
	 */
	private  int[] colors2= {R.drawable.shuru_et_color1,
			R.drawable.shuru_et_color2,
			R.drawable.shuru_et_color3,
			R.drawable.shuru_et_color4,
			R.drawable.shuru_et_color5,
			R.drawable.shuru_et_color6,
			R.drawable.shuru_et_color7,
			R.drawable.shuru_et_color8,
			R.drawable.shuru_et_color9,
			R.drawable.shuru_et_color10,
			R.drawable.shuru_et_color11,
			R.drawable.shuru_et_color12,
			R.drawable.shuru_et_color13,
			R.drawable.shuru_et_color14,
			R.drawable.shuru_et_color15,
			R.drawable.shuru_et_color16,
			R.drawable.shuru_et_color17};
	/**
	 * Seventeen colour-state-list resources used by getView for text and stroke, cycled per group
	 * by the same modulo 17.
	 */
	private  int[] colors= {R.drawable.roundbtn_bg_color1,
			R.drawable.roundbtn_bg_color2,
			R.drawable.roundbtn_bg_color3,
			R.drawable.roundbtn_bg_color4,
			R.drawable.roundbtn_bg_color5,
			R.drawable.roundbtn_bg_color6,
			R.drawable.roundbtn_bg_color7,
			R.drawable.roundbtn_bg_color8,
			R.drawable.roundbtn_bg_color9,
			R.drawable.roundbtn_bg_color10,
			R.drawable.roundbtn_bg_color11,
			R.drawable.roundbtn_bg_color12,
			R.drawable.roundbtn_bg_color13,
			R.drawable.roundbtn_bg_color14,
			R.drawable.roundbtn_bg_color15,
			R.drawable.roundbtn_bg_color16,
			R.drawable.roundbtn_bg_color17};
	private Context mContext;
	public Side_gv_shuxing_Adapter(List<XuanHaoItem> list, Context mContext) {
		super();
		this.list = list;
		this.mContext = mContext;
	}

	/**
	 * Replaces the data without redrawing; updateItems does both.
	 */
	public void setList(List<XuanHaoItem> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		if (list == null) {
			return 0;
		}
		// Sums the group sizes. Groups of 12 and 5 cells give 17 positions, and position 13 is
		// cell 1 of the second group.
		int count = 0;
		for (int i = 0; i < list.size(); i++) {
			count += list.get(i).getAllItemCounts();
		}
		return count;
	}

	public List<XuanHaoItem> getList() {
		return list;
	}

	/**
	 * Sets every cell count to 0 and redraws. Each group's select list must have at least
	 * getAllItemCounts entries.
	 */
	public void reset() {
		for (int i = 0; i < list.size(); i++) {
			for (int j = 0; j < list.get(i).getAllItemCounts(); j++) {
				list.get(i).getItme_select().set(j, 0);
			}
		}
		this.notifyDataSetChanged();
	}

	
	/**
	 * Returns a tally for each number 1 to 49, every key starting at 0. Each selected cell adds
	 * its own count to every number it holds, so a cell picked 3 times holding [5, 17] adds 3 to
	 * keys 5 and 17.
	 */
	public Map<Integer, Integer> getTongjiTimes() {
		List<Integer> list_loss = new ArrayList<Integer>();
		Map<Integer, Integer> map_times=new HashMap<Integer, Integer>();
//		初始化
		for (int i = 1; i < 50; i++) {
			map_times.put(i, 0);
		}
		
//		统计重复出现的号码次数
		for (int i = 0; i < list.size(); i++) {
			for (int j = 0; j < list.get(i).getAllItemCounts(); j++) {
				int index=list.get(i).getItme_select().get(j);
				if (index>0) {
					
					// A cell's numbers are looked up by the cell's name, not by its index.
					List<Integer> nums = list.get(i).getItme_nums()
							.get(list.get(i).getItem_names()[j]);
					for (int k = 0; k < nums.size(); k++) {
						int temp=nums.get(k);
						map_times.put(temp, map_times.get(temp)+index);
					}
			
				}
			}
		}
		
		
		return map_times;
	}
	/**
	 * Starts from 1 to 49 and, for each group, keeps only numbers in the union of that group's
	 * cells whose count is exactly 1. A group with no such cell changes nothing. For example,
	 * group A with {1,2} and {3} selected and group B with {2,4} selected leave {2}. The
	 * MaBiaoView selection then narrows the result further, unless that selection is empty.
	 */
	public List<Integer> tongji(MaBiaoView maBiaoView) {
		List<Integer> list_loss = new ArrayList<Integer>();
		for (int i = 1; i < 50; i++) {
			list_loss.add(i);
		}
		for (int i = 0; i < list.size(); i++) {
			List<List<Integer>> list2 = new ArrayList<List<Integer>>();
			for (int j = 0; j < list.get(i).getAllItemCounts(); j++) {
				if (list.get(i).getItme_select().get(j) == 1) {
					list2.add(list.get(i).getItme_nums()
							.get(list.get(i).getItem_names()[j]));
				}
			}
			List<Integer> tongji = new ArrayList<Integer>();
			for (int m = 0; m < list2.size(); m++) {
				tongji.addAll(list2.get(m));
			}
			if (!tongji.isEmpty()) {
				list_loss.retainAll(tongji);
			}

		}
		List<Integer> selectSxNums = maBiaoView.getSelectSxNums();
		if (!selectSxNums.isEmpty()) {
			list_loss.retainAll(selectSxNums);
		}
		return list_loss;
	}

	/**
	 * Finds the cell at position and adds one to its count, up to 99. At 99 it shows a toast and
	 * returns false with nothing changed. A position outside the grid matches no cell but still
	 * redraws and returns true.
	 */
	public boolean select_add(int position) {

		int count = 0;
		for (int i = 0; i < list.size(); i++) {

			for (int j = 0; j < list.get(i).getAllItemCounts(); j++) {
				// The loop does not stop at the match; count keeps growing, so no later cell can
				// match again.
				if (count == position) {
					int num = list.get(i).getItme_select().get(j);
					if (num>=99) {
						Toast.makeText(mContext, "最多选择99次哦~", Toast.LENGTH_SHORT).show();
						return false;
					}
					list.get(i).getItme_select().set(j, ++num);
				}
				count++;
			}
		}

		notifyDataSetChanged();
		return true;
	}
	
	/**
	 * Refused when the count is already 0 or below, so a count never drops below 0. getView and
	 * getTongjiTimes treat any value below 1 as unselected.
	 */
	public boolean select_sub(int position) {

		int count = 0;
		for (int i = 0; i < list.size(); i++) {

			for (int j = 0; j < list.get(i).getAllItemCounts(); j++) {
				if (count == position) {
					int num = list.get(i).getItme_select().get(j);
					if (num<=0){
						return false;
					}
					list.get(i).getItme_select().set(j, --num);
				}
				count++;
			}
		}

		notifyDataSetChanged();
		return true;
	}
	
	/**
	 * Any nonzero count, including counts above 1 built up by select_add, goes back to 0; only 0
	 * becomes 1.
	 */
	public void select(int position) {
		int count = 0;
		for (int i = 0; i < list.size(); i++) {

			for (int j = 0; j < list.get(i).getAllItemCounts(); j++) {
				if (count == position) {

					if (list.get(i).getItme_select().get(j) == 0) {
						list.get(i).getItme_select().set(j, 1);

					} else {
						list.get(i).getItme_select().set(j, 0);
					}
				}
				count++;
			}
		}

		notifyDataSetChanged();
	}

	public void updateItems(List<XuanHaoItem> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Returns the cell's name, or "" when the position is past the last cell.
	 */
	@Override
	public Object getItem(int position) {
		int count = 0;
		for (int i = 0; i < list.size(); i++) {
			for (int j = 0; j < list.get(i).getAllItemCounts(); j++) {
				if (count == position) {

					return list.get(i).getItem_names()[j];
				}
				count++;
			}
		}
		return "";
	}
	/**
	 * Gives the colors2 drawable for the group that owns the cell, falling back to the first entry
	 * when the position is past the end.
	 */
	public int getColor(int position) {
	
		int count = 0;
		for (int i = 0; i < list.size(); i++) {
			for (int j = 0; j < list.get(i).getAllItemCounts(); j++) {
				if (count == position) {
					int num=i%17;
					
					return colors2[num];
				}
				count++;
			}
		}
		return colors2[0];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gv_itme_side_shuxing, parent, false);
			holder = new ViewHolder();
			holder.shuxing = convertView.findViewById(R.id.shuxing);
			holder.times = convertView.findViewById(R.id.times);
			holder.lay = convertView.findViewById(R.id.lay);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Walks to the cell at position. Only that cell's text, colours, counter and background
		// are set from it.
		int count = 0;
		for (int i = 0; i < list.size(); i++) {
			for (int j = 0; j < list.get(i).getAllItemCounts(); j++) {
				if (count == position) {
					holder.shuxing.setText(list.get(i).getItem_names()[j]);

					QMUIRoundButtonDrawable bg = new QMUIRoundButtonDrawable();
					ColorStateList color = mContext.getResources()
							.getColorStateList(colors[i % 17]);

					// A group with no select list is drawn in the filled style. It uses white text
					// and a stroke sized from the shared XuanhaoActivirty.btn_hight, and the
					// counter is hidden.
					if (list.get(i).getItme_select() == null) {
						// getMeasuredHeight is 0 before the first layout pass, so the shared
						// height is only overwritten once a real measurement exists.
						int h=holder.shuxing.getMeasuredHeight();
						if(h>0){
							XuanhaoActivirty.btn_hight=h;
						}
						holder.shuxing.setTextColor(Color.WHITE);
						holder.times.setTextColor(Color.WHITE);
						bg.setStrokeData(XuanhaoActivirty.btn_hight/2 + 5, color);
						holder.times.setVisibility(View.GONE);
					} else {

						// An unselected cell gets a 1-pixel outline, with text in the group colour
						// and no counter.
						if ((int) (list.get(i).getItme_select().get(j)) < 1) {

							holder.times.setVisibility(View.GONE);
							holder.shuxing.setTextColor(color);
							holder.times.setTextColor(color);
							bg.setStrokeData(1, color);
						} else {
							// When a new measured height differs from the shared one, it is stored
							// in the static field and committed to the "xuanhao" preferences under
							// "sx_width". Later reads can then reuse it.
							int h=holder.shuxing.getMeasuredHeight();
							if(h>0&&XuanhaoActivirty.btn_hight!=h){
								XuanhaoActivirty.btn_hight=h;
								mContext.getSharedPreferences("xuanhao",0).edit().putInt("sx_width",h).commit();
							}
							holder.shuxing.setTextColor(Color.WHITE);
							holder.times.setTextColor(Color.WHITE);
							bg.setStrokeData(XuanhaoActivirty.btn_hight/2 + 5, color);
//							超过一次显示选次数
							if ((int) (list.get(i).getItme_select().get(j)) > 1) {
								holder.times.setVisibility(View.VISIBLE);
								holder.times.setText("("
										+ String.valueOf(list.get(i)
												.getItme_select().get(j)) + ")");

							} else {
								holder.times.setVisibility(View.GONE);
							}
						}
					}
					// A fresh drawable is built and set on every bind, so no styling leaks between
					// recycled views.
					holder.lay.setBackground(bg);
				}
				count++;
			}
		}

		return convertView;
	}

	class ViewHolder {
		 AutoLinearLayout lay;
		AppCompatTextView shuxing, times;
	}

}
