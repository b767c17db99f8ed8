/*
 * Lists records held in a JSONArray whose entries are JSON object strings, showing each record's
 * time, title, yue and lhb fields in a recycled row. setList replaces the array and addList
 * appends to it, and both refresh the list.
 */
package com.ralbenix.Adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ms6.lhzs.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayLogAdapter extends BaseAdapter {
    private Activity context;
    /**
     * Null until setList is called.
     */
    private JSONArray list;

    public PayLogAdapter(Activity context) {
        this.context = context;
    }
    public void setList(JSONArray list) {
        this.list = list;
        notifyDataSetChanged();
    }
    /**
     * Appends to the array given to setList, so setList must be called first; with a null list
     * this throws.
     */
    public void addList(JSONArray list0) {
        for (int i = 0; i < list0.length(); i++) {
            try {
                list.put(list0.get(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With no array set yet, the list is empty instead of throwing.
        if(list==null){
            return 0;
        }
        return  list.length();
    }
    @Override
    public Object getItem(int position) {
        return  position;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView=context.getLayoutInflater().inflate(R.layout.caiwu_list_item, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.money=convertView.findViewById(R.id.lhb);
            viewHolder.name=convertView.findViewById(R.id.name);
            viewHolder.time=convertView.findViewById(R.id.time);
            viewHolder.yue=convertView.findViewById(R.id.yue);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        try {
            // Each entry must be a String holding a JSON object. A missing key or bad JSON is
            // caught and leaves the row's texts as they were, for example those of a recycled row.
            String str =(String) list.get(position);
            JSONObject record = new JSONObject(str);

            viewHolder.time.setText(""+record.getString("time"));
            viewHolder.name.setText( record.getString("title"));
            viewHolder.yue.setText(""+ record.getString("yue"));
            viewHolder.money.setText(""+ record.getString("lhb"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    private class ViewHolder {
        public TextView name;
        public TextView time;
        public TextView  yue;
        public TextView  money;
    }
}
