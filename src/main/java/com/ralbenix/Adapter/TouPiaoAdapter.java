/*
 * Lays out the options of one Tp vote as grid cells, one for each entry of getCounts. Each cell's
 * checkbox is hidden when getCantoupiao() is 1, and getType() chooses where its label text comes
 * from.
 */
package com.ralbenix.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;

import com.ralbenix.Dao.Tp;
import com.ralbenix.util.HmUtil;
import com.ms6.lhzs.R;

public class TouPiaoAdapter extends BaseAdapter {
    private Tp tp;
    private Context context;


    public TouPiaoAdapter(Context context,Tp tp){
        this.tp=tp;
        this.context=context;
    }

    @Override
    public int getCount() {
        // A null Tp gives no rows, so getView, which reads tp without a check, is not reached.
        if(tp!=null)
            return tp.getCounts().size();
        else
            return 0;
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View o, ViewGroup viewGroup) {
        ViewHolder vh;
        if(o==null){
            o=View.inflate(context,R.layout.toupiao_gv_item,null);
            vh=new ViewHolder();
            vh.name=o.findViewById(R.id.tp_name);
            vh.pb=o.findViewById(R.id.pb);
            vh.cb=o.findViewById(R.id.cb);
            o.setTag(vh);
        }else{
            vh=(ViewHolder)o.getTag();
        }

        if(tp.getCantoupiao()==1){
            vh.cb.setVisibility(View.GONE);
        }else{
            vh.cb.setVisibility(View.VISIBLE);
        }

        if(tp.getType()==0){
            // Type 0 labels come from the names list; when that list is shorter than the counts,
            // the extra cells keep any text left from a reused view.
            if(tp.getNamse().size()>i)
            vh.name.setText(tp.getNamse().get(i));
        }else if(tp.getType()==1){
            vh.name.setText(HmUtil.sx_name[i]);
        }else if(tp.getType()==2){
            // Type 2 labels are one-based, so cell 0 asks getNumStr for 1.
            vh.name.setText(HmUtil.getNumStr(i+1));
        }

        return o;
    }

    class ViewHolder{
        AppCompatTextView name;
        ProgressBar pb;
        CheckBox cb;
    }
}
