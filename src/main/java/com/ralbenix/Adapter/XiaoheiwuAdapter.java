/*
 * Binds a list of Xiaoheiwu records to RecyclerView rows, filling username, guanliname, caozuo,
 * beizhu, a formatted time and a head image loaded through Splash.setHead. The list reference is
 * shared state: setXhwList replaces it and addXhwList appends into it. Each then calls
 * notifyDataSetChanged so that getItemCount and onBindViewHolder see the change.
 */
package com.ralbenix.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralbenix.Dao.Xiaoheiwu;
import com.ralbenix.lhzs.Splash;
import com.ms6.lhzs.R;

import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class XiaoheiwuAdapter extends RecyclerView.Adapter<XiaoheiwuAdapter.Holder> {
    private List<Xiaoheiwu> xhwList;
    private Context context;


    public XiaoheiwuAdapter(Context context,List<Xiaoheiwu> xhwList){
        this.xhwList=xhwList;
        this.context=context;
    }

    @NonNull
    @Override
    public XiaoheiwuAdapter.Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated without a parent, so the root's layout attributes from the XML are not applied.
        View v= View.inflate(context,R.layout.xiaoheiwu_list_item,null);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull XiaoheiwuAdapter.Holder holder, int i) {
        Xiaoheiwu xhw=xhwList.get(i);
        holder.userName.setText(xhw.getUsername());

        holder.guanliname.setText(xhw.getGuanliname());
        holder.caozuo.setText(xhw.getCaozuo());
        holder.beizhu.setText(xhw.getBeizhu());
        // getTime is taken as milliseconds since the epoch, and the pattern shows only month-day
        // and hour:minute in the device's default time zone.
        Date d=new Date(xhw.getTime());
        DateFormat format=new SimpleDateFormat("MM-dd HH:mm");
        holder.time.setText(format.format(d));
        Splash.setHead(context,holder.head,xhw.getHeadurl());

    }

    public void setXhwList(List<Xiaoheiwu> _xhwList){
        this.xhwList=_xhwList;
        notifyDataSetChanged();
    }

    public void addXhwList(List<Xiaoheiwu> _xhwList){
        // Appends into the current list object in place, so that list, including one passed to the
        // constructor, must be non-null and support addAll.
        this.xhwList.addAll(_xhwList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return xhwList.size();
    }

    /**
     * Looks up the six row views once at creation, so binding only sets their content.
     */
    public class Holder extends RecyclerView.ViewHolder{
            private final TextView userName;
            private final TextView guanliname;
            private final TextView caozuo;
            private final TextView beizhu;
            private final TextView time;
            private final ImageView head;
            public Holder(View v){
                super(v);
                userName = (TextView) v.findViewById(R.id.username);
                guanliname= (TextView) v.findViewById(R.id.guanliname);
                caozuo= (TextView) v.findViewById(R.id.caozuo);
                beizhu= (TextView) v.findViewById(R.id.beizhu);
                time= (TextView) v.findViewById(R.id.time);
                head=(ImageView)v.findViewById(R.id.head);
            }
        }
}
