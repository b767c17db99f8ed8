/*
 * Shows log records held in one JSONArray as list rows. setList swaps the whole array and addList
 * appends to it, and both call notifyDataSetChanged so that getCount and getView read the new
 * contents. getView reads the keys time, money, pay_info, jieguo and beizhu from the JSONObject at
 * each row's position.
 */
package com.ralbenix.Adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ms6.lhzs.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TixianLogAdapter extends BaseAdapter {

    private Activity context;
    /**
     * Starts empty, so getCount is 0 before any data arrives; setList may later set it to null,
     * which getCount also treats as 0.
     */
    private JSONArray list=new JSONArray();


    public void setList(JSONArray list){
        this.list=list;
        notifyDataSetChanged();
    }
    /**
     * Copies entries one at a time onto the end of the current array, so earlier rows keep their
     * positions; _list must not be null because its length is read directly.
     */
    public void addList(JSONArray _list){
        if(list==null)
            list=new JSONArray();
        for(int i=0;i<_list.length();i++){
            try {
                list.put(_list.get(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        notifyDataSetChanged();
    }


    public TixianLogAdapter(Activity context){
        this.context=context;
    }

    @Override
    public int getCount() {
        if(list==null)
            return 0;
        return list.length();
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
            view = context.getLayoutInflater().inflate(R.layout.tixian_log_list_item, viewGroup, false);
            vh=new ViewHolder();
            vh.money=view.findViewById(R.id.rmb);
            vh.pay_info=view.findViewById(R.id.tixian_type);
            vh.time=view.findViewById(R.id.time);
            vh.beizhu=view.findViewById(R.id.beizhu);
            vh.jieguo=view.findViewById(R.id.jieguo);
            view.setTag(vh);
        }else{
            vh=(ViewHolder)view.getTag();
        }

        Log.e("TixianLogAdapter",i+"");
        try {
            JSONObject o=(JSONObject) list.get(i);
            vh.time.setText(o.getString("time")+"");
            // The money string gets the suffix "元", so "12.5" shows as "12.5元".
            vh.money.setText(o.getString("money")+"元");
            vh.pay_info.setText(" "+o.getString("pay_info"));
            String status=o.getString("jieguo");
            Log.e("TixianLogAdapter",status+"");
            vh.jieguo.setText(status);
            Log.e("TixianLogAdapter",status);
            String beizhu=o.getString("beizhu");
            // Only the exact status "成功" gets the first color; every other status, including an
            // empty one, gets the second.
            if(status.equals("成功")){
                vh.jieguo.setTextColor(Color.parseColor("#ff444444"));
            }else{
                vh.jieguo.setTextColor(Color.parseColor("#fff3460e"));
            }

            // A note equal to "提现" hides the note view and any other note is shown; both branches
            // set visibility because a reused row may carry the other state.
            if(beizhu.equals("提现")){
                vh.beizhu.setVisibility(View.GONE);
            }else{
                vh.beizhu.setVisibility(View.VISIBLE);
                vh.beizhu.setText(o.getString("beizhu"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }
    private class ViewHolder{
        public TextView money;
        public TextView pay_info;
        public TextView time;
        public TextView beizhu;
        public TextView jieguo;
    }
}
