/*
 * Shows two tables for a chosen year: a twelve-row table in mb_lay and a five-row table in wx_lay.
 * initView inflates the empty rows, and initData fills them through setMabiaosxViewDate and
 * setWuxingViewDate. Every number and label comes from HmUtil lookups keyed by the year field.
 * setBallBg colours each number from HmUtil.getNumberColorIndex. Picking a year in the popup built
 * by initYearPop changes year and refills the existing rows in place. The fill methods fetch rows
 * by child index, so initMabiaoLay must run before them.
 */
package com.ralbenix.Activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbenix.POP.CheckPop;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.util.HmUtil;
import com.ralbenix.view.FitHeightTextView;
import com.ms6.lhzs.R;

import java.util.List;

public class ShuxingActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Year passed to every HmUtil lookup. The 2020 default is replaced in initView before any fill
     * runs.
     */
    private int year = 2020;
    private LinearLayout mb_lay,wx_lay;
    /**
     * Time-range text for the 12 rows, indexed like HmUtil.sx_name. Entry 0 wraps past midnight,
     * from 23 to 01.
     */
    private String[] sx_times=new String[]{"23-01","01-03","03-05","05-07","07-09","09-11",
            "11-13","13-15","15-17","17-19","19-21","21-23"};
    private Button bt_year;
    private CheckPop yearpop;
    /**
     * Position of year in the popup list, where position = year - 1976. It stays 0 if year lies
     * outside 1976..2099.
     */
    private int curYearindex = 0;
    @Override
    protected int getResourceId() {
        return R.layout.activity_shuxing;
    }

    @Override
    public void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        // Must be set before initYearPop below, which searches for this year to preselect it in
        // the popup.
        year = Splash.getMabiao_year();
        // Adds the rows now so that the fill methods called from initData find 12 children in
        // mb_lay and 5 in wx_lay.
        initMabiaoLay();
        ((FitHeightTextView) findViewById(R.id.hongbo)).setLines(2);
        ((FitHeightTextView) findViewById(R.id.lvbo)).setLines(2);
        ((FitHeightTextView) findViewById(R.id.lanbo)).setLines(2);
        bt_year = (Button)findViewById(R.id.year);
        bt_year.setOnClickListener(this);
        initYearPop();
        super.initView();
    }

    @Override
    public void initData() {
        // Fills both tables for the year set in initView. The year popup calls the same two
        // methods again after each change.
        setMabiaosxViewDate();
        setWuxingViewDate();
        super.initData();
    }
    /**
     * Appends empty rows only; text and colours are set later. Calling it twice would double the
     * rows, while the fill methods still touch only the first 12 and 5.
     */
    public void initMabiaoLay(){
        mb_lay = (LinearLayout)findViewById(R.id.mb_lay);
        for(int i=0;i<12;i++){
            View v = getMabiaoSxView();
            mb_lay.addView(v);
        }
        wx_lay = (LinearLayout)findViewById(R.id.wx_lay);
        for(int j=0;j<5;j++){
            View v2 = getWuxingView();
            wx_lay.addView(v2);
        }
    }
    public View getMabiaoSxView(){
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with a null parent, so the XML root's layout params are dropped and addView
        // gives the row the parent's default params instead.
        View v =inflater.inflate(R.layout.shuxing_mabiao_lay,null, false);
        return v;
    }
    public View getWuxingView(){
        LayoutInflater inflater = LayoutInflater.from(this);
        View v =inflater.inflate(R.layout.shuxing_wuxing_lay,null, false);
        return v;
    }
    /**
     * Writes each of the 12 rows: name, hua, zhi plus wuxing, and time text, then up to five
     * numbers from HmUtil.getsxNumList for the current year. Each number cell has three lines: the
     * number, HmUtil.getDaihao for it, and the getTianganWuxingName2 result minus its first two
     * characters.
     */
    public void setMabiaosxViewDate(){
        for(int i=0;i<12;i++){
            View v = mb_lay.getChildAt(i);
            FitHeightTextView sx_name = (FitHeightTextView) v.findViewById(R.id.sx_name);
            FitHeightTextView sx_hua = (FitHeightTextView) v.findViewById(R.id.sx_hua);
            FitHeightTextView sx_wx = (FitHeightTextView) v.findViewById(R.id.sx_wx);
            FitHeightTextView sx_time = (FitHeightTextView) v.findViewById(R.id.sx_time);
            FitHeightTextView sx_num1 = (FitHeightTextView) v.findViewById(R.id.sx_num1);
            FitHeightTextView sx_num2 = (FitHeightTextView) v.findViewById(R.id.sx_num2);
            FitHeightTextView sx_num3 = (FitHeightTextView) v.findViewById(R.id.sx_num3);
            FitHeightTextView sx_num4 = (FitHeightTextView) v.findViewById(R.id.lvbo);
            FitHeightTextView sx_num5 = (FitHeightTextView) v.findViewById(R.id.sx_num5);
            sx_num1.setLines(3);
            sx_num2.setLines(3);
            sx_num3.setLines(3);
            sx_num4.setLines(3);
            sx_num5.setLines(3);
            // Pads so the text lines up: rows 1 to 9 get two spaces after the number, e.g. "1  ",
            // and rows 10 to 12 get one, e.g. "10 ".
            if (i<9)sx_name.setText((i+1)+"  "+HmUtil.sx_name[i]);
            else sx_name.setText((i+1)+" "+HmUtil.sx_name[i]);
            sx_hua.setText(HmUtil.hua[i]);
            sx_time.setText(sx_times[i]);
            sx_wx.setText(HmUtil.zhi[i]+HmUtil.getSxWx(HmUtil.sx_name[i]));
                // The list must hold at least four numbers, because the first four are read
                // without a size check. A fifth number is optional.
                List<Integer> list = HmUtil.getsxNumList(HmUtil.sx_name[i],year);
                sx_num1.setText(list.get(0)+"\n"+HmUtil.getDaihao(year, list.get(0))+"\n"+HmUtil.getTianganWuxingName2(year,list.get(0)).substring(2));
                setBallBg(v.findViewById(R.id.num1_bg),list.get(0));
                sx_num2.setText(list.get(1)+"\n"+HmUtil.getDaihao(year,list.get(1))+"\n"+HmUtil.getTianganWuxingName2(year,list.get(1)).substring(2));
                setBallBg(v.findViewById(R.id.num2_bg),list.get(1));
                sx_num3.setText(list.get(2)+"\n"+HmUtil.getDaihao(year,list.get(2))+"\n"+HmUtil.getTianganWuxingName2(year,list.get(2)).substring(2));
                setBallBg(v.findViewById(R.id.num3_bg),list.get(2));
                sx_num4.setText(list.get(3)+"\n"+HmUtil.getDaihao(year,list.get(3))+"\n"+HmUtil.getTianganWuxingName2(year,list.get(3)).substring(2));
                setBallBg(v.findViewById(R.id.num4_bg),list.get(3));
                // With a fifth number, num5_lay is shown; otherwise it is set to GONE so it takes
                // no space. This runs on every refill, so a row that drops to four numbers after a
                // year change hides its fifth cell again.
                if (list.size()>4){
                    sx_num5.setText(list.get(4)+"\n"+HmUtil.getDaihao(year,list.get(4))+"\n"+HmUtil.getTianganWuxingName2(year,list.get(4)).substring(2));
                    setBallBg(v.findViewById(R.id.num5_bg),list.get(4));
                    v.findViewById(R.id.num5_lay).setVisibility(View.VISIBLE);
                }else  v.findViewById(R.id.num5_lay).setVisibility(View.GONE);
        }
    }
    /**
     * Fills each of the 5 rows with its name from HmUtil.wx_name, the count of numbers
     * HmUtil.getWxNums returns for the year, and up to 12 number balls. Positions past the list's
     * end get 0 from getListNum, and setBallWxBg hides those cells.
     */
    public void setWuxingViewDate(){
        for(int i=0;i<5;i++){
            View v = wx_lay.getChildAt(i);
            String name =HmUtil.wx_name[i];
            List<Integer> list = HmUtil.getWxNums(name,year);
            TextView wx_name = (TextView)v.findViewById(R.id.wx_name);
            wx_name.setText(name);
            TextView wx_length = (TextView)v.findViewById(R.id.wx_length);

            // Shows the list length, e.g. a list of 10 numbers displays "(10支)".
            wx_length.setText("("+list.size()+"支)");
            // Maps index j to the fixed ids wx1 to wx12. A list longer than 12 shows only its
            // first 12 entries.
            for(int j=0;j<12;j++){
                int num = getListNum(list,j);
                switch (j){
                    case 0:
                        setBallBg(v.findViewById(R.id.wx1_bg),num);
                        setBallWxBg((FitHeightTextView) v.findViewById(R.id.wx_num1),v.findViewById(R.id.wx1_lay),num);
                        break;
                    case 1:
                        setBallBg(v.findViewById(R.id.wx2_bg),num);
                        setBallWxBg((FitHeightTextView) v.findViewById(R.id.wx_num2),v.findViewById(R.id.wx2_lay),num);
                        break;
                    case 2:
                        setBallBg(v.findViewById(R.id.wx3_bg),num);
                        setBallWxBg((FitHeightTextView) v.findViewById(R.id.wx_num3),v.findViewById(R.id.wx3_lay),num);
                        break;
                    case 3:
                        setBallBg(v.findViewById(R.id.wx4_bg),num);
                        setBallWxBg((FitHeightTextView) v.findViewById(R.id.wx_num4),v.findViewById(R.id.wx4_lay),num);
                        break;
                    case 4:
                        setBallBg(v.findViewById(R.id.wx5_bg),num);
                        setBallWxBg((FitHeightTextView) v.findViewById(R.id.wx_num5),v.findViewById(R.id.wx5_lay),num);
                        break;
                    case 5:
                        setBallBg(v.findViewById(R.id.wx6_bg),num);
                        setBallWxBg((FitHeightTextView) v.findViewById(R.id.wx_num6),v.findViewById(R.id.wx6_lay),num);
                        break;
                    case 6:
                        setBallBg(v.findViewById(R.id.wx7_bg),num);
                        setBallWxBg((FitHeightTextView) v.findViewById(R.id.wx_num7),v.findViewById(R.id.wx7_lay),num);
                        break;
                    case 7:
                        setBallBg(v.findViewById(R.id.wx8_bg),num);
                        setBallWxBg((FitHeightTextView) v.findViewById(R.id.wx_num8),v.findViewById(R.id.wx8_lay),num);
                        break;
                    case 8:
                        setBallBg(v.findViewById(R.id.wx9_bg),num);
                        setBallWxBg((FitHeightTextView) v.findViewById(R.id.wx_num9),v.findViewById(R.id.wx9_lay),num);
                        break;
                    case 9:
                        setBallBg(v.findViewById(R.id.wx10_bg),num);
                        setBallWxBg((FitHeightTextView) v.findViewById(R.id.wx_num10),v.findViewById(R.id.wx10_lay),num);
                        break;
                    case 10:
                        setBallBg(v.findViewById(R.id.wx11_bg),num);
                        setBallWxBg((FitHeightTextView) v.findViewById(R.id.wx_num11),v.findViewById(R.id.wx11_lay),num);
                        break;
                    case 11:
                        setBallBg(v.findViewById(R.id.wx12_bg),num);
                        setBallWxBg((FitHeightTextView) v.findViewById(R.id.wx_num12),v.findViewById(R.id.wx12_lay),num);
                        break;
                }
            }
        }
    }
    /**
     * Returns 0 as the no-number marker for positions past the end, e.g. pos 11 in a 10-item list.
     */
    public int getListNum(List<Integer> list,int pos){
        if(pos<list.size())return list.get(pos);
        else return 0;
    }
    /**
     * Uses INVISIBLE rather than GONE, so all 12 cells keep their grid positions. Numbers are
     * padded to two digits: 7 shows "07" and 23 shows "23".
     */
    public void setBallWxBg(FitHeightTextView wx_tv,View wx_lay,int num){
        if (num==0){
            wx_lay.setVisibility(View.INVISIBLE);
            wx_tv.setText("00");
        }
        else{
            wx_lay.setVisibility(View.VISIBLE);
            if (num<10) {
                wx_tv.setText("0"+num);

            }else{
                wx_tv.setText(""+num);
            }
        }
    }
    /**
     * Returns early on 0, so an empty cell keeps its current background. Colour index 0 gives red,
     * 1 blue and 2 green; any other index leaves the background unchanged.
     */
    public void setBallBg(View ball_bg,int num){
        if (num==0) return;
        int i = HmUtil.getNumberColorIndex(num);
        switch (i){
            case 0:
                ball_bg.setBackgroundResource(R.drawable.ball_red_bg_tm);
                break;
            case 1:
                ball_bg.setBackgroundResource(R.drawable.ball_blue_bg_tm);
                break;
            case 2:
                ball_bg.setBackgroundResource(R.drawable.ball_green_bg_tm);
                break;

        }
    }
    @Override
    public void onClick(View view) {
        // Back closes the screen; the year button opens the popup anchored to that button.
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.year:
                yearpop.show(view);
                break;
        }
    }
    public void initYearPop(){
        // years 1976..2099, list position = year - 1976
        String[] strs=new String[124];
        for(int i =1976;i<2100;i++){
            strs[i-1976] = i+"年";
            if (year==i)curYearindex = i-1976;
        }
        yearpop = new CheckPop(this, strs, null, curYearindex, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i sets year to 1976 + i, e.g. 44 gives 2020. It then updates the button
                // label and the popup's checked item, refills both tables and closes the popup.
                curYearindex = i;
                bt_year.setText(strs[curYearindex]);
                yearpop.setCurrent_index(curYearindex);
                year = 1976+i;
                setMabiaosxViewDate();
                setWuxingViewDate();
                yearpop.dismiss();
            }
        }, "");
    }
}
