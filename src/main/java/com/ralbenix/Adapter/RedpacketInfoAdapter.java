/*
 * Lists the recipients of one RedPackage with their number, coin amount, time, head image and
 * beizhu text. Whenever the data changes, notifyDataSetChanged numbers the entries, moves the
 * largest amount to the top when rp.getCounts() is no more than the list size, and puts the
 * logged-in user first, recording which row gets the shouqi badge. getView reads that order and
 * index, and a head click opens UserCenterActivity for the tapped row's user id.
 */
package com.ralbenix.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbenix.Dao.RedPackage;
import com.ralbenix.Dao.User2;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.lhzs.UserCenterActivity;
import com.ms6.lhzs.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RedpacketInfoAdapter extends MyAdapter<User2> implements View.OnClickListener{

    private Activity mContext;

    /**
     * Row that shows the shouqi badge; -1 means none, and it keeps its previous value when no best
     * entry is found.
     */
    private int shouqi_index=-1;

    private RedPackage rp;

    public RedpacketInfoAdapter(Activity context, List<User2> list,RedPackage rp){
        this.mContext = context;
        this.list = list;
        this.rp=rp;
    }

    @Override
    public int getCount() {
        return list.size();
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
        User2 me=null;
        User2 best=null;
        int max=0;
        for (int i = 0; i < list.size(); i++) {
            // Numbers follow the list's order at the time of the call, before any reordering, so
            // moved rows keep the label of their old place.
            list.get(i).setArg1(i+1);
            if(Splash.user!=null&&list.get(i).getUserid()==Splash.user.getId()){
                me=list.get(i);
            }
            // A strict comparison against a max that starts at 0, so ties keep the earlier entry
            // and zero amounts never qualify.
            if(list.get(i).getJinbi()>max&&rp.getCounts()<=list.size()){//手气最佳
                best=list.get(i);
                max=list.get(i).getJinbi();
            }
        }
        // Example: amounts A 5, B 9 and C 3, with C the logged-in user and a count of 3, give
        // labels 1, 2, 3, best B, final order C, B, A and shouqi_index 1.
        if(best!=null){
            list.remove(best);
            list.add(0,best);//选到第一个为手气最佳
            if(me!=null){
                if(me.getUserid()==best.getUserid()){
                    shouqi_index=0;
                }else{
                    list.remove(me);
                    list.add(0,me);//我为第一个，手气最佳为第二个
                    shouqi_index=1;
                }
            }else{
                shouqi_index=0;
            }
        }else{
            if(me!=null){
                list.remove(me);
                list.add(0,me);//我为第一个
            }
        }
        super.notifyDataSetChanged();
    }

    private class ViewHolder {
        public TextView username;
        public TextView time;
        public TextView lhb;
        public CircleImageView head;
        public TextView shouqi;
        public TextView cai;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = mContext.getLayoutInflater().inflate(R.layout.redpacket_list_item, parent,false);
            vh = new ViewHolder();
            vh.username = (TextView) convertView.findViewById(R.id.username);
            vh.time = (TextView) convertView.findViewById(R.id.time);
            vh.lhb = (TextView) convertView.findViewById(R.id.lhb);
            vh.head=(CircleImageView)convertView.findViewById(R.id.head);
            vh.shouqi=(TextView)convertView.findViewById(R.id.shouqi);
            vh.cai=(TextView)convertView.findViewById(R.id.cai);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        User2 user2=list.get(position);
        vh.username.setText(user2.getArg1()+"#  "+user2.getName());
        vh.lhb.setText(user2.getJinbi()+"币");
        String time=user2.getTime();
        // time holds epoch milliseconds as a string. A null or empty value clears the field so a
        // recycled row does not keep an old time.
        if(time==null||time.isEmpty()){
            vh.time.setText("");
        }else{
            SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date=new Date(Long.parseLong(time));
            String te=format.format(date);
            vh.time.setText(te);
        }
        Splash.setHead(mContext,vh.head,user2.getHeadurl());
        vh.head.setTag(R.id.head,position);

        // Both branches set visibility because recycled rows may still carry the badge state of
        // another position.
        if(position==shouqi_index){
            vh.shouqi.setVisibility(View.VISIBLE);
        }else{
            vh.shouqi.setVisibility(View.GONE);
        }
        String beizhu=user2.getBeizhu();
        if(beizhu!=null&&!beizhu.isEmpty()){
            vh.cai.setText(beizhu);
        }else{
            vh.cai.setText("");
        }

        return convertView;
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.head){
            Intent intent=new Intent();
            // The tag is the adapter position stored in getView; it selects the user whose id is
            // passed as the userid extra.
            int position=(int)view.getTag(R.id.head);
            intent.putExtra("userid",list.get(position).getUserid());
            intent.setClass(mContext,UserCenterActivity.class);//利用id进入个人中心
            mContext.startActivity(intent);
        }
    }
}
