/*
 * Shows a column of text labels with one extra "+" row after the last label, and marks one row as
 * selected. The labels come from a list or from an array copied into a new list. Every call to
 * setStrs or select redraws the rows. getView colours the selected row red and bold and shows its
 * underline view, and draws every other row in grey with the underline hidden.
 */
package com.ralbenix.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ms6.lhzs.R;

import java.util.ArrayList;
import java.util.List;

public class SideAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> strs = null;
	/**
	 * Row position that getView compares against to decide which row is highlighted.
	 */
	private int select=0;
	
	public SideAdapter(List<String> strs,Context context,int select) {
		this.strs = strs;
		this.mContext = context;
		this.select=select;
	}
	/**
	 * Copies the array element by element, so later writes to the array do not reach the adapter.
	 */
	public SideAdapter(String[] strings,Context context,int select) {
		this.strs = new ArrayList<String>();
		for (int i = 0; i < strings.length; i++) {
			this.strs.add(strings[i]);
		}
		this.mContext = context;
		this.select=select;
	}
	
	
	public void setStrs(List<String> strs) {
		this.strs = strs;
		this.notifyDataSetChanged();
	}

	public void select(int p) {
		this.select=p;
		this.notifyDataSetChanged();
	}
	
	public int getSelect() {
		return select;
	}
	public String getSelectName(){
		return strs.get(select);
	}
	public List<String> getStrs() {
		return strs;
	}
	@Override
	public int getCount() {
		// One extra slot holds the "+" row, so 3 labels give 4 rows at positions 0 to 3, with "+"
		// at 3. A null list gives no rows at all, not even "+".
		return strs==null?0:strs.size()+1;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the label, and getItemId does the same.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SideAdapter.ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_side, parent, false);
			holder = new ViewHolder();
			holder.item = (TextView) convertView.findViewById(R.id.item);
			holder.line = convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		} else {
			holder = (SideAdapter.ViewHolder) convertView.getTag();
		}
		
		// The last position has no matching list entry, so it must be caught here before strs.get
		// is reached.
		if(position==getCount()-1) {
			holder.item.setText("+");
		}else{
			holder.item.setText(strs.get(position));
		}
		
		// Both branches set colour, bold and underline visibility, because a recycled view keeps
		// whatever the previous row set.
		final TextPaint paint = holder.item.getPaint();
		if (select==position) {
			holder.item.setTextColor(Color.parseColor("#ee0000"));
			paint.setFakeBoldText(true);
			holder.line.setVisibility(View.VISIBLE);
		} else {
			holder.item.setTextColor(Color.parseColor("#333333"));
			holder.line.setVisibility(View.INVISIBLE);
			paint.setFakeBoldText(false);
		}
		return convertView;
	}

	class ViewHolder {
		TextView item;
		View line;
	}

}
