package com.ralbenix.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralbenix.Dao.Xuanhao_item;
import com.ms6.lhzs.R;

import java.util.List;

/**
 * Tags of the old number picker (XuanHaoActivity2) on a DragGrid2. A picked tag (selector 1) is
 * drawn highlighted. DragGrid2 moves a dragged tag to the cell it is dropped on through exchange.
 */
public class DragAdapter2 extends BaseAdapter {

	/** Set when the tags were renamed, added or moved since the list was loaded. */
	public static boolean isListChanged = false;

	private final Context context;
	public List<Xuanhao_item> xuanhao_list;

	public DragAdapter2(Context context, List<Xuanhao_item> xuanhao_list) {
		this.context = context;
		this.xuanhao_list = xuanhao_list;
	}

	@Override
	public int getCount() {
		return xuanhao_list == null ? 0 : xuanhao_list.size();
	}

	@Override
	public Xuanhao_item getItem(int position) {
		return xuanhao_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.drag_grid_item2, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.text_item);
		Xuanhao_item item = getItem(position);
		name.setText(item.getName());
		if (item.getSelector() == 1) {
			name.setBackgroundResource(R.drawable.drag_item_selected);
			name.setTextColor(Color.WHITE);
		} else {
			name.setBackgroundResource(R.drawable.drag_item_normal);
			name.setTextColor(Color.rgb(51, 51, 51));
		}
		return convertView;
	}

	public void addItem(Xuanhao_item item) {
		xuanhao_list.add(item);
		notifyDataSetChanged();
	}

	/** Moves the tag at from to the position to; the tags between shift by one. */
	public void exchange(int from, int to) {
		if (from == to || from < 0 || to < 0 || from >= getCount() || to >= getCount()) {
			return;
		}
		Xuanhao_item item = xuanhao_list.remove(from);
		xuanhao_list.add(to, item);
		isListChanged = true;
		notifyDataSetChanged();
	}

	public List<Xuanhao_item> getChannnelLst() {
		return xuanhao_list;
	}

	public void setListDate(List<Xuanhao_item> list) {
		xuanhao_list = list;
	}
}
