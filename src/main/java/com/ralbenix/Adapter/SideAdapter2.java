/*
 * Shows an array of labels as rows with one selected index, in the same way for each row. The
 * selected row gets red text, the first divider view shown, the second hidden and select_bgColor
 * as background. Other rows get grey text, the reverse divider visibility and bgColor. Both
 * background colours are parsed from strings on every bind.
 */
package com.ralbenix.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ms6.lhzs.R;

public class SideAdapter2 extends BaseAdapter {
	private Context context;
	private String[] strs;
	/**
	 * Index of the highlighted row; starts at the first row.
	 */
	private int left_select = 0;
	private String bgColor = "";
	private String select_bgColor = "";
	private class ViewHolder {
		public TextView bd;
		public View line;
		public View line2;
		public LinearLayout bg;
	}

	public SideAdapter2(String[] strs, Context context) {
		this.context = context;
		this.strs = strs;
	}

	/**
	 * There is no bounds check, so an index outside the array just leaves no row highlighted.
	 */
	public void setSelect(int left_select) {
		this.left_select = left_select;
		notifyDataSetChanged();
	}

	public int getSelect() {
		return this.left_select;
	}

	@Override
	public int getCount() {
		return strs.length;
	}

	/**
	 * Does not redraw; the new colour shows on the next bind. It must be a string Color.parseColor
	 * accepts, such as "#f5f5f5", before any row is drawn.
	 */
	public void setBgColor(String bgColor) {
		this.bgColor = bgColor;
	}

	public void setSelect_bgColor(String select_bgColor) {
		this.select_bgColor = select_bgColor;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.zhanji_side_list_item, parent, false);
			holder = new ViewHolder();
			holder.bd = (TextView) convertView.findViewById(R.id.bd);
			holder.line = convertView.findViewById(R.id.line);
			holder.line2 = convertView.findViewById(R.id.line2);
			holder.bg = (LinearLayout) convertView.findViewById(R.id.bg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.bd.setText(strs[position]);
		// All four properties are set in both branches, because recycled views carry the previous
		// row's state.
		if (left_select == position) {
			holder.bd.setTextColor(Color.parseColor("#ee0000"));
			holder.line.setVisibility(View.VISIBLE);
			holder.line2.setVisibility(View.INVISIBLE);
			holder.bg.setBackgroundColor(Color.parseColor(select_bgColor));
		} else {
			holder.bd.setTextColor(Color.parseColor("#666666"));
			holder.line.setVisibility(View.INVISIBLE);
			holder.line2.setVisibility(View.VISIBLE);
			holder.bg.setBackgroundColor(Color.parseColor(bgColor));
		}
		
		return convertView;
	}

}
