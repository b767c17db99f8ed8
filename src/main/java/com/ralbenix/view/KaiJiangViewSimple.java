/*
 * Shows one stored draw result, looked up by issue number, in a compact view inflated once from
 * kj_view_simple. The constructor finds the ball and label views. Each getView call reloads kj
 * through Kj_Db.getKJByQs, fills the seven balls and the issue number, and returns the same view
 * instance.
 */
package com.ralbenix.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralbenix.Dao.KaiJiang2;
import com.ralbenix.db.Kj_Db;
import com.ralbenix.util.HmUtil;
import com.ms6.lhzs.R;

public class KaiJiangViewSimple {
    private View view;
    private FitHeightTextView p1, p2, p3, p4, p5, p6, tm;
    private TextView p1x, p2x, p3x, p4x, p5x, p6x, tx, qs;
    private KaiJiang2 kj;

    public KaiJiangViewSimple(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.kj_view_simple, null, false);
        p1 = view.findViewById(R.id.p1);
        p1x = view.findViewById(R.id.p1x);
        p2 = view.findViewById(R.id.p2);
        p2x = view.findViewById(R.id.p2x);
        p3 = view.findViewById(R.id.p3);
        p3x = view.findViewById(R.id.p3x);
        p4 = view.findViewById(R.id.p4);
        p4x = view.findViewById(R.id.p4x);
        p5 = view.findViewById(R.id.p5);
        p5x = view.findViewById(R.id.p5x);
        p6 = view.findViewById(R.id.p6);
        p6x = view.findViewById(R.id.p6x);
        tm = view.findViewById(R.id.tm);
        tx = view.findViewById(R.id.tx);

        qs = view.findViewById(R.id.qs);
    }

    /**
     * The parameter qs shadows the qs field, so the TextView is reached as this.qs; a new Kj_Db is
     * made on every call.
     */
    public View getView(long qs) {
        Kj_Db db = new Kj_Db();
        kj = db.getKJByQs(qs);
        // When no record exists for the number, the view is hidden with GONE rather than cleared,
        // so it takes no space while the old ball text stays in it.
        if (kj != null) {
            p1.setText(HmUtil.getNumStr(kj.getP1()));
            p2.setText(HmUtil.getNumStr(kj.getP2()));
            p3.setText(HmUtil.getNumStr(kj.getP3()));
            p4.setText(HmUtil.getNumStr(kj.getP4()));
            p5.setText(HmUtil.getNumStr(kj.getP5()));
            p6.setText(HmUtil.getNumStr(kj.getP6()));
            tm.setText(HmUtil.getNumStr(kj.getTm()));
            HmUtil.setBallBg(kj.getP1(), p1, false, p1x, kj.getChina_year());
            HmUtil.setBallBg(kj.getP2(), p2, false, p2x, kj.getChina_year());
            HmUtil.setBallBg(kj.getP3(), p3, false, p3x, kj.getChina_year());
            HmUtil.setBallBg(kj.getP4(), p4, false, p4x, kj.getChina_year());
            HmUtil.setBallBg(kj.getP5(), p5, false, p5x, kj.getChina_year());
            HmUtil.setBallBg(kj.getP6(), p6, false, p6x, kj.getChina_year());
            HmUtil.setBallBg(kj.getTm(), tm, true, tx, kj.getChina_year());
            long qishu = kj.getQs();
            if (("" + qishu).length() == 7) {//七位期数只显示后三位
                this.qs.setText(("" + qishu).substring(4));
            } else {
                // Issue numbers below 100 are padded to three digits, so 7 shows 007 and 45 shows
                // 045; other lengths show as they are.
                if (qishu < 10) {
                    this.qs.setText("00" + qishu);
                } else if (qishu < 100) {
                    this.qs.setText("0" + qishu);
                } else {
                    this.qs.setText("" + qishu);
                }
            }
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
        // The view is returned whether visible or gone, so the caller can add it without a null
        // check.
        return view;
    }
}
