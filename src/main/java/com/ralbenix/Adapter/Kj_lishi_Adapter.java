/*
 * Shows a list of KaiJiang2 draw records, one row per draw with six numbered balls plus a tm ball.
 * Each row is annotated with several HmUtil-derived labels, a date and a shortened issue number.
 * The constructor and setList both cut every record's qs down to its last eight digits in place.
 * getView asks getPaixu_num for the seven numbers in display order, which depends on hmPaiXu.
 * setHmPaiXu changes that order and redraws.
 */
package com.ralbenix.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.AppCompatTextView;

import com.ralbenix.Dao.KaiJiang2;
import com.ralbenix.util.HmUtil;
import com.ralbenix.view.FitHeightTextView;
import com.ms6.lhzs.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * ListView 历史开奖记录 小球适配器
 */
public class Kj_lishi_Adapter extends BaseAdapter {

    private List<KaiJiang2> list;
    //上下文,打气筒用到
    private Context context;

    /**
     * The sort mode read by getPaixu_num: 1 sorts all seven ascending and 2 sorts them descending.
     * 3 and 4 sort the first six ascending or descending and keep tm last. 0 or any other value
     * keeps the draw order.
     */
    private int hmPaiXu = 0;

    /**
     * format parses stored 12-character date strings, and format2 renders them as year, month and
     * day.
     */
    private SimpleDateFormat format;
    private SimpleDateFormat format2;

    public Kj_lishi_Adapter(Context context, List<KaiJiang2> list) {
        this.list = list;
        // Mutates the caller's records. Because qs is already below 100000000 after the first
        // pass, repeating it in setList changes nothing. For example, 1234567890 becomes 34567890.
        for (KaiJiang2 value : list) {
            value.setQs(value.getQs() % 100000000);
        }
        this.context = context;

        format = new SimpleDateFormat("yyyyMMddHHmm");
        format2 = new SimpleDateFormat("yyyy年MM月dd日");
    }

    public void setList(List<KaiJiang2> list) {
        this.list = list;
        for (KaiJiang2 value : list) {
            value.setQs(value.getQs() % 100000000);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of failing.
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    public List<KaiJiang2> getList() {
        return list;
    }

    @Override
    public KaiJiang2 getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /*
     * 条目的类型数量
     * (non-Javadoc)
     * @see android.widget.BaseAdapter#getViewTypeCount()
     */
    @Override
    public int getViewTypeCount() {
        //返回条目类型数量
        return super.getViewTypeCount();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.kaijiang_list_item, null);
            holder = new ViewHolder();
            holder.p1 = convertView.findViewById(R.id.p1);
            holder.p2 = convertView.findViewById(R.id.p2);
            holder.p3 = convertView.findViewById(R.id.p3);
            holder.p4 = convertView.findViewById(R.id.p4);
            holder.p5 = convertView.findViewById(R.id.p5);
            holder.p6 = convertView.findViewById(R.id.p6);
            holder.tm = convertView.findViewById(R.id.tm);

            holder.sx1 = convertView.findViewById(R.id.p1x);
            holder.sx2 = convertView.findViewById(R.id.p2x);
            holder.sx3 = convertView.findViewById(R.id.p3x);
            holder.sx4 = convertView.findViewById(R.id.p4x);
            holder.sx5 = convertView.findViewById(R.id.p5x);
            holder.sx6 = convertView.findViewById(R.id.p6x);
            holder.tx = convertView.findViewById(R.id.tx);

            holder.qs = convertView.findViewById(R.id.qs);
            holder.date = convertView.findViewById(R.id.date);
            holder.zh = convertView.findViewById(R.id.zh);
            holder.ds = convertView.findViewById(R.id.ds);
            holder.dx = convertView.findViewById(R.id.dx);
            holder.hds = convertView.findViewById(R.id.hds);
            holder.wx = convertView.findViewById(R.id.wx);
            holder.jy = convertView.findViewById(R.id.jy);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        KaiJiang2 kj = list.get(position);

        int tm = kj.getTm();
        int year = kj.getChina_year();

        // Only the first character of each HmUtil name is shown, so those names must be non-empty.
        holder.ds.setText(HmUtil.getdsName(tm).substring(0, 1));
        holder.dx.setText(HmUtil.getdxName(tm).substring(0, 1));
        holder.hds.setText(HmUtil.gethdsName(tm) + "(" + HmUtil.gethsInt(tm) + ")");
        holder.wx.setText(HmUtil.getTianganWuxingName2(year,tm).substring(2));
        holder.jy.setText(HmUtil.getjyName(year,tm).substring(0, 1));
        holder.zh.setText("总和(" + HmUtil.getzh(kj) + ")");

        //排序
        List<Integer> listNum = getPaixu_num(kj);
        HmUtil.setBallBg(listNum.get(0), holder.p1, listNum.get(0)==tm, holder.sx1, year);
        HmUtil.setBallBg(listNum.get(1), holder.p2, listNum.get(1)==tm, holder.sx2, year);
        HmUtil.setBallBg(listNum.get(2), holder.p3, listNum.get(2)==tm, holder.sx3, year);
        HmUtil.setBallBg(listNum.get(3), holder.p4, listNum.get(3)==tm, holder.sx4, year);
        HmUtil.setBallBg(listNum.get(4), holder.p5, listNum.get(4)==tm, holder.sx5, year);
        HmUtil.setBallBg(listNum.get(5), holder.p6, listNum.get(5)==tm, holder.sx6, year);
        HmUtil.setBallBg(listNum.get(6), holder.tm, listNum.get(6)==tm, holder.tx, year);

        String date = kj.getData();
        // Only 12-character strings are parsed, and the time-of-day part is dropped. Other
        // non-null strings are shown unchanged, and on a parse failure the text is left as the
        // recycled view had it.
        if (date != null && date.length() == 12) {
            try {
                holder.date.setText(format2.format(format.parse(date)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (date != null)
            holder.date.setText(kj.getData());

        long ll = kj.getQs();
        String qs = ""+ll;
        // Issue numbers above 100000 keep only their last three digits; for example, 34567890 is
        // shown as 890 followed by the period suffix.
        if (ll > 100000) {
            qs = "" + (ll % 1000);
        }
        holder.qs.setText(qs + "期");

        return convertView;
    }

    //填充数据类
    class ViewHolder {

        FitHeightTextView tm;
        FitHeightTextView p1;
        FitHeightTextView p2;
        FitHeightTextView p3;
        FitHeightTextView p4;
        FitHeightTextView p5;
        FitHeightTextView p6;

        AppCompatTextView ds;
        AppCompatTextView dx;
        AppCompatTextView hds;
        AppCompatTextView wx;
        AppCompatTextView jy;


        AppCompatTextView sx1;
        AppCompatTextView sx2;
        AppCompatTextView sx3;
        AppCompatTextView sx4;
        AppCompatTextView sx5;
        AppCompatTextView sx6;
        AppCompatTextView tx;

        AppCompatTextView zh;

        AppCompatTextView qs;
        AppCompatTextView date;

    }

    /**
     * Redraws immediately, so every visible row is re-sorted under the new mode.
     */
    public void setHmPaiXu(int hmPaiXu) {
        this.hmPaiXu = hmPaiXu;
        notifyDataSetChanged();
    }

    /**
     * Builds the list fresh on each call. For example, with p1..p6 = 30,5,12,44,1,20 and tm = 9,
     * mode 1 gives 1,5,9,12,20,30,44, mode 3 gives 1,5,12,20,30,44,9, and mode 4 gives
     * 44,30,20,12,5,1,9.
     */
    public List<Integer> getPaixu_num(KaiJiang2 kj) {

        List<Integer> listNum = new ArrayList<>();
        listNum.add(kj.getP1());
        listNum.add(kj.getP2());
        listNum.add(kj.getP3());
        listNum.add(kj.getP4());
        listNum.add(kj.getP5());
        listNum.add(kj.getP6());
        listNum.add(kj.getTm());

        int tm = kj.getTm();

        switch (hmPaiXu) {

            case 1: {
                Collections.sort(listNum);
                break;
            }

            case 2: {
                Collections.sort(listNum);
                Collections.reverse(listNum);
                break;
            }

            case 3: {
                // remove(6) removes by index, which is the tm value added last, not the number 6.
                listNum.remove(6);
                Collections.sort(listNum);
                listNum.add(tm);
                break;
            }

            case 4: {
                listNum.remove(6);
                Collections.sort(listNum);
                Collections.reverse(listNum);
                listNum.add(tm);
                break;
            }
        }

        return listNum;
    }


}
