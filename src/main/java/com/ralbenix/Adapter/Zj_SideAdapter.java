/*
 * Builds a side list of the categories in Splash.getGsb().getItem_list(), led by an extra "全部" row
 * when needAll is set. left_select marks the highlighted row: setSelect changes it and redraws,
 * and getSelectFid maps it back to a category fid. Every count and bind reads the category list
 * from Splash at call time rather than holding a copy.
 */
package com.ralbenix.Adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbenix.lhzs.Splash;
import com.ms6.lhzs.R;

public class Zj_SideAdapter extends BaseAdapter {



    private Activity context;
    /**
     * Holds a row position, not a category index; with needAll, row 0 is the "全部" row and category
     * k sits at row k+1.
     */
    private int left_select=0;
    private boolean needAll;

    public void setSelect(int index){
        left_select=index;
        notifyDataSetChanged();
    }
    /**
     * With needAll, row 0 returns fid 0 and row 3 returns the fid of category index 2; without
     * needAll, the row number is the category index.
     */
    public int getSelectFid(){
        if(needAll){
            if(left_select==0)
                return 0;
            else{
                return Splash.getGsb().getItem_list().get(left_select-1).getFid();
            }
        }else{
            return Splash.getGsb().getItem_list().get(left_select).getFid();
        }
    }

    public Zj_SideAdapter(Activity context,boolean needAll){
        this.context=context;
        this.needAll=needAll;
    }


    @Override
    public int getCount() {
        if(needAll)
        return Splash.getGsb().getItem_list().size()+1;
        else
            return Splash.getGsb().getItem_list().size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder vh=null;
        if(view == null){
          view = context.getLayoutInflater().inflate(R.layout.zhanji_side_list_item, viewGroup, false);
          vh=new ViewHolder();
          vh.bd=view.findViewById(R.id.bd);
          vh.line=view.findViewById(R.id.line);
          vh.line2=view.findViewById(R.id.line2);
          vh.bg=view.findViewById(R.id.bg);
          view.setTag(vh);
        }else{
            vh=(ViewHolder)view.getTag();
        }
        if(needAll){
            if(i==0)
                vh.bd.setText("全部");
            else
                vh.bd.setText(Splash.getGsb().getItem_list().get(i-1).getName());
        }else {
            vh.bd.setText(Splash.getGsb().getItem_list().get(i).getName());
        }

        // The selected row shows line and hides line2 on a tinted background, and every other row
        // does the reverse; both branches set each property because rows are reused.
        if(left_select==i){
            vh.bd.setTextColor(Color.parseColor("#ee0000"));
            vh.line.setVisibility(View.VISIBLE);
            vh.line2.setVisibility(View.INVISIBLE);
            vh.bg.setBackgroundColor(Color.parseColor("#eeeeee"));
        }else{
            vh.bd.setTextColor(Color.parseColor("#666666"));
            vh.line.setVisibility(View.INVISIBLE);
            vh.line2.setVisibility(View.VISIBLE);
            vh.bg.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        return view;
    }


    private class ViewHolder{
        public TextView bd;
        public View line2;
        public View line;
        public LinearLayout bg;
    }
}
