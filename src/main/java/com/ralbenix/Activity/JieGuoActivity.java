/*
 * Lists the strings passed in the "jieguo" string-array extra and lets the user copy them to the
 * clipboard. Each row's copy button copies header followed by that row's text, and the copy-all
 * button copies header followed by every entry. Both paths show the same short confirmation toast.
 */
package com.ralbenix.Activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ms6.lhzs.R;

import java.util.ArrayList;
import java.util.List;

public class JieGuoActivity extends AppCompatActivity implements View.OnClickListener {
    private Jieguo_list_Adapter adapter;
    private List<String> strs_list;
    private ListView listview;

    /**
     * Prepended once to every copy, whether a single row or the whole list; it ends in a newline,
     * so the copied text starts on a new line.
     */
    public static String header = "【掌上码表】www.app.example \n";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jieguo);
        Intent intent = getIntent();
        // The extra is read as-is; the loop below copies it into a list that the adapter and
        // copy-all both use.
        String[] str = intent.getStringArrayExtra("jieguo");
        strs_list = new ArrayList<String>();
        for (int i = 0; i < str.length; i++) {
            strs_list.add(str[i]);
        }
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.copy_all).setOnClickListener(this);
        listview = (ListView) findViewById(R.id.listview);
        adapter = new Jieguo_list_Adapter(strs_list, this);
        listview.setAdapter(adapter);
    }

    /**
     * Each row's copy button stores its row position as a tag and shares this adapter as its click
     * listener, so one handler serves all rows.
     */
    public class Jieguo_list_Adapter extends BaseAdapter implements View.OnClickListener {

        private List<String> strs = null;

        private Context mContext;

        public void setStrs(List<String> strs) {
            this.strs = strs;
            this.notifyDataSetChanged();
        }

        public List<String> getStrs() {
            return strs;
        }

        public Jieguo_list_Adapter(List<String> datas, Context mContext) {
            this.strs = datas;
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            if (strs != null) return strs.size();
            else return 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the string; the rows' text is read straight from
            // strs.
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
        public View getView(int position, View converChildView, ViewGroup parent) {
            ViewHolder holder;
            // Reuses recycled rows through the ViewHolder kept in the view's tag, so findViewById
            // only runs when a row is first inflated.
            if (converChildView == null) {
                converChildView = LayoutInflater.from(mContext).inflate(R.layout.jieguo_list_item,
                        parent, false);
                holder = new ViewHolder();
                holder.item = (TextView) converChildView.findViewById(R.id.body);
                holder.copy = (TextView) converChildView.findViewById(R.id.copy2);
                converChildView.setTag(holder);
            } else {
                holder = (ViewHolder) converChildView.getTag();
            }
            holder.item.setText(strs.get(position));
            // Tags the copy button with its current position on every bind, because a recycled row
            // may now show a different entry.
            holder.copy.setTag(R.id.copy2, position);
            holder.copy.setOnClickListener(this);
            return converChildView;
        }

        @Override
        public void onClick(View v) {
            // Reads back the position set in getView and copies header plus that entry, for
            // example header + "A".
            int p = (int) v.getTag(R.id.copy2);
            ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("text", header + strs.get(p));
            cm.setPrimaryClip(mClipData);
            Toast.makeText(mContext, "复制成功~", Toast.LENGTH_SHORT).show();
        }

        class ViewHolder {
            TextView item;
            TextView copy;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // Builds header plus each entry followed by a blank line; entries "A" and "B" give
            // header + "A\n\nB\n\n".
            case R.id.copy_all:
                String str = header;
                for (int i = 0; i < strs_list.size(); i++) {
                    str = str + strs_list.get(i) + "\n\n";
                }
                JieGuoActivity.copyToClipboard(JieGuoActivity.this, str);
                break;
        }

    }

    /**
     * Puts s on the clipboard as plain text labelled "text" and shows the same toast as the
     * per-row copy.
     */
    public static void copyToClipboard(Context context, String s) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("text", s);
        cm.setPrimaryClip(mClipData);
        Toast.makeText(context, "复制成功~", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
