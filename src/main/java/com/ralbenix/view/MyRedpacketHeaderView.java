package com.ralbenix.view;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralbenix.Activity.MyRedpackageActivity;
import com.ms6.lhzs.R;

/**
 * Header row of the red-packet wallet: the coin, red-packet and deposit balances, the transfer and
 * deposit buttons, and the tabs that pick the list (1 sent, 2 received, 3 log). Every button is
 * handled by the activity's onClick.
 */
public class MyRedpacketHeaderView {

    public final int COLOR_GREAY = Color.parseColor("#888888");
    public final int COLOR_RED = Color.parseColor("#DD0000");

    private View view;
    private TextView tv_lhb_yue, tv_rp_yue, tv_yajin_yue;
    private TextView tv_give, tv_get, tv_log;
    private int type = 1;

    public MyRedpacketHeaderView(MyRedpackageActivity context) {
        view = LayoutInflater.from(context).inflate(R.layout.my_rp_header, null, false);
        tv_lhb_yue = (TextView) view.findViewById(R.id.lhb_yue);
        tv_rp_yue = (TextView) view.findViewById(R.id.rp_yue);
        tv_yajin_yue = (TextView) view.findViewById(R.id.yajin_yue);
        tv_give = (TextView) view.findViewById(R.id.give);
        tv_get = (TextView) view.findViewById(R.id.get);
        tv_log = (TextView) view.findViewById(R.id.log);
        int[] ids = {R.id.give, R.id.get, R.id.log, R.id.in, R.id.out, R.id.yajin};
        for (int id : ids) {
            view.findViewById(id).setOnClickListener(context);
        }
        setType(type);
    }

    public View getView() {
        return view;
    }

    public int getType() {
        return type;
    }

    /**
     * Marks the chosen tab; the activity reloads the list after calling this.
     */
    public void setType(int type) {
        this.type = type;
        tv_give.setTextColor(type == 1 ? COLOR_RED : COLOR_GREAY);
        tv_get.setTextColor(type == 2 ? COLOR_RED : COLOR_GREAY);
        tv_log.setTextColor(type == 3 ? COLOR_RED : COLOR_GREAY);
    }

    public void setYue(int lhb_yue, int rp_yue, int yajin_yue) {
        tv_lhb_yue.setText("" + lhb_yue);
        tv_rp_yue.setText("" + rp_yue);
        tv_yajin_yue.setText("" + yajin_yue);
    }
}
