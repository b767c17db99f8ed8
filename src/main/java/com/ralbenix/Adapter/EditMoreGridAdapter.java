/*
 * Supplies a grid of labeled icons for the editor's extra actions, pairing each label in strs with
 * the drawable at the same index in res. The entry labeled "红包" shows the attached RedPackage
 * amount in red once setRedPackage is called. It returns to the plain look while redPackage is
 * null.
 */
package com.ralbenix.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbenix.Dao.RedPackage;
import com.ms6.lhzs.R;

public class EditMoreGridAdapter extends BaseAdapter{

	private Context context;
	String[] strs =  {
			  "表情", "图片", "红包","@好友" };
	int[] res =  {
			R.drawable.fatie_biaoqing,R.drawable.fatie_pic,R.drawable.fatie_redpacket,R.drawable.fatie_at};
	private RedPackage redPackage;
	public EditMoreGridAdapter(Context context) {
		this.context = context;
	}
	/**
	 * res must be at least as long as strs, since getCount uses strs.length and getView indexes
	 * res by the same position.
	 */
	public EditMoreGridAdapter(Context context, String[] strs,int[] res) {
		this.strs = strs;
		this.context = context;
		this.res = res;
	}
	
	public String[] getStrs() {
		return strs;
	}
	public int[] getRes() {
		return res;
	}
	@Override
	public int getCount() {
		return strs.length;
	}
	public void setRedPackage(RedPackage redPackage) {
		this.redPackage = redPackage;
		this.notifyDataSetChanged();
	}
	public RedPackage getRedPackage() {
		return redPackage;
	}
	/**
	 * Neither setStrs nor setRes refreshes the grid; notifyDataSetChanged must be called
	 * afterwards.
	 */
	public void setStrs(String[] strs) {
		this.strs = strs;
	}
	public void setRes(int[] res) {
		this.res = res;
	}
	@Override
	public Object getItem(int position) {

		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}
	
	class ViewHolder {
		ImageView icon;
		TextView title;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null ){
		holder = new ViewHolder();
		convertView = View.inflate(context, R.layout.huitie_more_gv_item, null);
		holder.icon = (ImageView) convertView.findViewById(R.id.iv_plate_icon);
		holder.title = (TextView) convertView.findViewById(R.id.tv_plate_title);
		
		convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The red-package entry is found by its label, not its position, so a custom strs array
		// with that label gets the same handling.
		if(strs[position].equals("红包")){
			if(redPackage==null){
				holder.title.setText(strs[position]);
				holder.icon.setImageResource(res[position]);
				// Every branch sets text, icon and color, so recycled cells never keep the red
				// styling.
				holder.title.setTextColor(Color.parseColor("#000000"));
			}else{
				holder.title.setText("红包【"+redPackage.getLhb()+"币】");
				holder.title.setTextColor(Color.parseColor("#dd0000"));
				holder.icon.setImageResource(R.drawable.fatie_redpacket_d);
			}
		}else{
			holder.icon.setImageResource(res[position]);
			holder.title.setText(strs[position]);
			holder.title.setTextColor(Color.parseColor("#000000"));
		}
		return convertView;
	}

}
