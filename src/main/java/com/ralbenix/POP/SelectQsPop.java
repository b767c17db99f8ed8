/*
 * Shows a popup with two wheel pickers, one for a year and one for an issue number, and turns the
 * pair into a single value of the form year times 1000 plus issue. The constructor splits an
 * incoming value such as 2020015 into year 2020 and issue 15. show() then builds the picker lists,
 * preselects them and dims the host activity until the popup closes. The OK button is wired to the
 * caller's listener, which is expected to read getQs() and call dismiss(). setView() re-selects
 * the pickers from qs and relies on the lists and pickers that show() creates, so it must run
 * after show().
 */
package com.ralbenix.POP;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralbenix.view.PickerView;
import com.ms6.lhzs.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SelectQsPop implements  View.OnClickListener{

    private Activity context;
    private View.OnClickListener click;
    private long qs;
    private PopupWindow popwindow;
    PickerView year_pic,qs_pic;
    private List<String> years,qss;
    private String title;
    /**
     * Defaults used when no value is parsed; end_qs is used by show() as the exclusive upper bound
     * of the year list, not as an issue count.
     */
    private int select_year =2020,select_qs =1,end_qs=2030;

    public SelectQsPop(Activity context, long qs, View.OnClickListener click)
    {
        this.qs=qs;
        // Everything after the first four digits is the issue, so 2020015 gives "015", which is
        // 15; qs must have more than four digits or this parse throws.
        select_qs= Integer.parseInt((""+qs).substring(4));
        select_year=Integer.parseInt((""+qs).substring(0,4));
        this.context=context;
        this.click=click;
    }

    public void setTitle(String title){
        this.title=title;
    }

    /**
     * Each call inflates a fresh view and a new PopupWindow and rebuilds both lists, replacing the
     * fields that setView(), dismiss() and onClick() use.
     */
    public void show(View parent){

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pop_select_qs, null);
        // OK goes straight to the caller's listener, so the popup does not close itself on OK;
        // only cancel is handled here.
        view.findViewById(R.id.ok).setOnClickListener(click);
        view.findViewById(R.id.cancle).setOnClickListener(this);
        year_pic=view.findViewById(R.id.year_pick);
        if(title!=null)
            ((TextView)view.findViewById(R.id.title)).setText(title);
        years =new ArrayList<>();
        qss=new ArrayList<>();
        qs_pic=view.findViewById(R.id.qs_pick);
        // With the default end_qs of 2030 the years run from 1976 to 2029.
        for(int i=1976;i<end_qs;i++)
            years.add(i+"年");
        // Issues run from 1 to 159.
        for(int i=1;i<160;i++) //期数
            qss.add(i+"期");

        year_pic.setData(years);
        qs_pic.setData(qss);
        // Preselection matches on the same label text built above, so the suffixes must agree with
        // the loops.
        year_pic.setSelected(select_year+"年");
        qs_pic.setSelected(select_qs+"期");

        // Both listeners strip the suffix and keep select_qs and select_year in step with the
        // wheels, which is what getQs() reads.
        qs_pic.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                select_qs=Integer.parseInt(text.replaceAll("期",""));
            }
        });
        year_pic.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                select_year=Integer.parseInt(text.replaceAll("年",""));
            }
        });
        popwindow = new PopupWindow(view,  LayoutParams.MATCH_PARENT,  LayoutParams.WRAP_CONTENT);
        popwindow.setFocusable(true);
        popwindow.setOutsideTouchable(false);
        popwindow.setBackgroundDrawable(new BitmapDrawable());
        WindowManager wm = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
        LayoutParams lp = context.getWindow().getAttributes();
        // Dims the whole activity to 60% while the popup is open; the dismiss listener below
        // restores full opacity however the popup is closed.
        lp.alpha = 0.6f;
        context.getWindow().setAttributes(lp);
        popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = context.getWindow().getAttributes();
                lp.alpha = 1f;
                context.getWindow().setAttributes(lp);
            }
        });
        popwindow.setAnimationStyle(R.style.PopupAnimation);
        popwindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public void setEnd_qs(int end_qs)
    {
        this.end_qs=end_qs;
    }

    public void setQs(long qs){ this.qs=qs;}

    public void setSelect_qs(int select_qs){ this.select_qs=select_qs;}
    public void setSelect_year(int select_year){ this.select_year=select_year;}

    public void dismiss(){
        popwindow.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancle:
                popwindow.dismiss();
                break;
        }
    }

    /**
     * Combines the current picks, so year 2020 and issue 15 give 2020015. Issues stay below 1000,
     * so they fit the last three digits. The result is also stored in qs for a later setView().
     */
    public int getQs()
    {
        qs= select_year *1000+ select_qs;
        return  select_year *1000+ select_qs;
    }

    /**
     * Reads qs back into the pickers. A value below 200 is taken as an issue of the current year;
     * Date.getYear() counts from 1900, hence the +1900. A 7-digit value is split into 4 and 3
     * digits. Any other length leaves year and qsid at 0, which matches no label, so the selection
     * is unchanged.
     */
    public void setView(){

        String str=qs+"";
        int qsid=0,year=0;
        if(qs<200) //只有期号时按当年处理
        {
            year= new Date().getYear()+1900;
            qsid=Integer.parseInt(""+qs);
        }else {
            if (str.length() == 7) {
                year = Integer.parseInt(str.substring(0, 4));
                qsid = Integer.parseInt(str.substring(4,7));
            }
        }
        // Linear scan for the label matching the year; a match moves the wheel by index and
        // updates select_year.
        for (int i = 0; i < years.size(); i++) {
            if ((years.get(i)).equals(""+year+"年")) {
                year_pic.setSelected(i);
                select_year =year;
            }
        }
        for (int i = 0; i < qss.size(); i++) {
            // Each label is parsed back to a number, so "015" and "15" in qs both match the item
            // "15期".
            int item_qs =Integer.parseInt(qss.get(i).replaceAll("期", ""));
            if (item_qs ==qsid) {
                select_qs =item_qs;
                qs_pic.setSelected(i);
            }
        }
    }
}
