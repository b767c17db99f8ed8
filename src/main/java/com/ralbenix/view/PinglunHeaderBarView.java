package com.ralbenix.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ms6.lhzs.R;

/**
 * The bar above a comment list: one tab per title (e.g. 全部回复, 热门回复) and the sort button
 * (R.id.px). Each tab is a view with id R.id.pl_bar_tv whose tag is its index; taps on the tabs
 * and on the sort button go to the listener, which calls setSelect. The selected tab is drawn
 * highlighted and read back through getSelect.
 */
public class PinglunHeaderBarView {

    private final View view;
    private final TextView pxTv;
    private final TextView[] tabs;
    private int select = 0;

    public PinglunHeaderBarView(Activity activity, String[] titles, View.OnClickListener listener) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        view = inflater.inflate(R.layout.pinglun_header_bar, null, false);
        LinearLayout tabLay = view.findViewById(R.id.pl_bar_tabs);
        pxTv = view.findViewById(R.id.px);
        tabs = new TextView[titles.length];
        for (int i = 0; i < titles.length; i++) {
            TextView tv = (TextView) inflater.inflate(R.layout.pinglun_header_bar_tab, tabLay, false);
            tv.setText(titles[i]);
            tv.setTag(i);
            tv.setOnClickListener(listener);
            tabLay.addView(tv);
            tabs[i] = tv;
        }
        setSelect(0);
    }

    public View getView() {
        return view;
    }

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(i == select ? Color.parseColor("#d32f2f") : Color.parseColor("#666666"));
        }
    }

    public void setPxText(String text) {
        pxTv.setText(text);
    }
}
