/*
 * Shows RedPackage entries in a list, one recycled row per entry, with the message, remaining over
 * total amount and count, time and username. Rows owned by the logged-in user also show a label
 * chosen from getZhuangtai() and the creation time. Each row's background is picked from
 * getType(). getView reads Splash.user, so a user must be logged in before the list is drawn.
 */
package com.ralbenix.Adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbenix.Dao.RedPackage;
import com.ralbenix.lhzs.Splash;
import com.ms6.lhzs.R;

import java.util.List;

public class MyRedpackageAdapter extends MyAdapter<RedPackage>  implements View.OnClickListener{
    private Activity mContext;

    public MyRedpackageAdapter(Activity context, List<RedPackage> list0) {
        mContext=context;
        list=list0;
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
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView=mContext.getLayoutInflater().inflate(R.layout.my_rp_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.qrr=convertView.findViewById(R.id.qrr);
            viewHolder.tv_title=convertView.findViewById(R.id.title);
            viewHolder.tv_lhb=convertView.findViewById(R.id.lhb);
            viewHolder.tv_counts=convertView.findViewById(R.id.counts);
            viewHolder.tv_time=convertView.findViewById(R.id.time);
            viewHolder.shadow=convertView.findViewById(R.id.shadow);
            viewHolder.tv_name=convertView.findViewById(R.id.rb_user);
            viewHolder.tv_chehui=convertView.findViewById(R.id.chehui);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        RedPackage rp=list.get(position);
        viewHolder.tv_title.setText(rp.getMsg());
        // Shows remaining over total; for example, 30 left of 100 becomes 30/100币.
        viewHolder.tv_lhb.setText(rp.getSurplus_lhb()+"/"+rp.getLhb()+"币");
        viewHolder.tv_counts.setText( rp.getSurplus_counts()+"/"+rp.getCounts()+"个");
        viewHolder.tv_time.setText(rp.getTime());
        viewHolder.tv_name.setText(rp.getUsername());
        // The shadow covers rows with nothing left, and is hidden again otherwise because rows are
        // recycled.
        if(rp.getSurplus_lhb()<=0) {
            viewHolder.shadow.setVisibility(View.VISIBLE);
        }else{
            viewHolder.shadow.setVisibility(View.GONE);
        }

        int type= rp.getType();
        int zhuangtai=rp.getZhuangtai();
        // Splash.user must be non-null here or getView throws. Only the owner's rows show the
        // label; all other rows hide it.
        if(Splash.user.getId()==rp.getUserId()){
            viewHolder.tv_chehui.setVisibility(View.VISIBLE);
            // State 0 is split by age. 24*60*60*1000 is 86,400,000 ms, so a package created at
            // time t shows the expired label once the clock passes t + 86,400,000, and the waiting
            // label before that. States 1, -2 and -1 have fixed labels, and any other value keeps
            // the text the row already had.
            if(zhuangtai==0){

                if((rp.getCreatTime()+24*60*60*1000)<System.currentTimeMillis()){
                    viewHolder.tv_chehui.setText("已过期,可收回");
                }else {
                    viewHolder.tv_chehui.setText("待领取");
                }
            }else if(zhuangtai==1) {
                viewHolder.tv_chehui.setText("已领完");
            }else if(zhuangtai==-2){
                viewHolder.tv_chehui.setText("已收回");
            }else if(zhuangtai==-1){
                viewHolder.tv_chehui.setText("未生效,可收回");
            }
        }else{
            viewHolder.tv_chehui.setVisibility(View.GONE);
        }
        // Types 0, 2 and 4 each have their own background shape; every other type uses
        // shape_rp_pu_bg.
        if(type==0){
            viewHolder.qrr.setBackgroundResource(R.drawable.shape_rp_pin_bg);
        }else if(type==2){
            viewHolder.qrr.setBackgroundResource(R.drawable.shape_rp_cai_bg);
        }else if(type==4) {
            viewHolder.qrr.setBackgroundResource(R.drawable.shape_rp_jie_bg);
        }else{
            viewHolder.qrr.setBackgroundResource(R.drawable.shape_rp_pu_bg);
        }

        return convertView;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }


    private class ViewHolder {
        public TextView tv_title;
        public TextView tv_lhb;
        public TextView tv_counts;
        public TextView tv_name;
        public TextView tv_time;
        public RelativeLayout qrr;
        public TextView tv_chehui;
        public View shadow;
    }
}
