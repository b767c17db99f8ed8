/*
 * Shows a fixed array of strings as rows, with an optional check mark that depends on an index set
 * only in the constructor. With a negative index every row is grey and no icon is shown. Otherwise
 * every row shows an icon: the row at the index gets the check_ok image and red text, and the rest
 * get check_no in grey.
 */
package com.ralbenix.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ms6.lhzs.R;

public class StringListSelectAdapter extends BaseAdapter {
    private Context context;
    private String[] strs;
    /**
     * A negative value means nothing is selected and hides the icons on every row.
     */
    private int current_index=0;

    public StringListSelectAdapter(Context context, String[] strs,int current_index) {
        this.context = context;
        this.strs = strs;
        this.current_index=current_index;
    }

    @Override
    public int getCount() {
        return strs.length;
    }

    /**
     * Returns the label itself, unlike getItemId, which returns the position.
     */
    @Override
    public String getItem(int position) {
        return strs[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            //赋值操作
            convertView = View.inflate(context, R.layout.pop_check_item2, null);
            holder = new ViewHolder();
            holder.tv = convertView.findViewById(R.id.tv);
            holder.iv=convertView.findViewById(R.id.right);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
       holder.tv.setText(strs[position]);
       // An index beyond the array still takes the else branch, so every row shows an unchecked
       // icon.
       if(current_index<0){
       //没选中  

       holder.iv.setVisibility(View.GONE);
        holder.tv.setTextColor(Color.parseColor("#666666"));
       }else{
           //选中了
           holder.iv.setVisibility(View.VISIBLE);
           // Colour and icon are set in both branches, because recycled rows keep the last row's
           // settings.
           if(current_index==position){
            holder.iv.setImageResource(R.drawable.check_ok);
            holder.tv.setTextColor(Color.parseColor("#fe5b5c"));
           }
           else {
               holder.iv.setImageResource(R.drawable.check_no);
               holder.tv.setTextColor(Color.parseColor("#666666"));
           
           }
       }
        return convertView;
    }


    class ViewHolder {
        TextView tv;
        ImageView iv;
    }
}
