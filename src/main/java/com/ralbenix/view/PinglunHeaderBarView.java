package com.ralbenix.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ms6.lhzs.R;

/**
 * The bar above a comment list: one tab per title (全部回复, 只看楼主 ...) and the sort text on the
 * right. Every tab has the id pl_bar_tv and its index as tag, and its clicks go to the listener
 * given, which calls setSelect on each copy of the bar. The sort text has the id px; its listener
 * is set by the caller.
 */
public class PinglunHeaderBarView {
    private final View view;
    private final TextView[] tabs;
    private final TextView px;
    private int select = 0;

    public PinglunHeaderBarView(Activity context, String[] titles, View.OnClickListener listener) {
        view = LayoutInflater.from(context).inflate(R.layout.pinglun_header_bar, null, false);
        LinearLayout tabLay = view.findViewById(R.id.pl_bar_tabs);
        px = view.findViewById(R.id.px);
        tabs = new TextView[titles.length];
        for (int i = 0; i < titles.length; i++) {
            TextView tv = new TextView(context);
            tv.setId(R.id.pl_bar_tv);
            tv.setTag(i);
            tv.setText(titles[i]);
            tv.setGravity(Gravity.CENTER);
            int pad = (int) context.getResources().getDimension(R.dimen.pl_bar_tab_padding);
            tv.setPadding(pad, 0, pad, 0);
            tv.setOnClickListener(listener);
            tabLay.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            tabs[i] = tv;
        }
        setSelect(0);
    }

    public View getView() {
        return view;
    }

    /** The index of the selected tab, sent as the list's filter (type / px_type). */
    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == select);
            tabs[i].setTextColor(view.getResources().getColor(i == select ? R.color.pl_bar_selected : R.color.pl_bar_normal));
        }
    }

    public void setPxText(String text) {
        px.setText(text);
    }
}
