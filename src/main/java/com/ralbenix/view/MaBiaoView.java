/*
 * Shows a 60-cell number grid and optional filter tabs, and tracks which numbers are selected. The
 * outer class inflates the layout and holds twelve per-zodiac flags for callers. It also holds a
 * map of active filter tabs, and each tap on a tab re-derives the selection. The inner NumAdapter
 * keeps one int per cell and draws each cell from it. It maps a cell to a number by zodiac column
 * and row, and also lays out a row of command labels. showSimpleSx must run before any tab is
 * handled, because it creates the filter map and registers the tab listeners; getView must be
 * called to attach the adapter to the grid.
 */
package com.ralbenix.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.ralbenix.Adapter.Side_gv_shuxing_Adapter;
import com.ralbenix.POP.GsbFabiaoPop;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.util.HmUtil;
import com.ms6.lhzs.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Owns the inflated layout and forwards most selection calls to its adapter, so callers work
 * through this object rather than the grid directly.
 */
public class MaBiaoView implements View.OnClickListener {
    Context mContext;
    NumAdapter adapter;
    MyGridView gv;
    View view;
    TextView tv_qing,tv_dan,tv_shuang,tv_da,tv_xiao,tv_jia,tv_ye,tv_red,tv_green,tv_blue,tv_wx1,tv_wx2,tv_wx3,tv_wx4,tv_wx5,tv_sx1,tv_sx2,tv_sx3,tv_sx4,tv_sx5,tv_sx6,tv_sx7,tv_sx8,tv_sx9,tv_sx10,tv_sx11,tv_sx12;
    private HorizontalScrollView hs;
    /**
     * Twelve 0/1 flags, one per entry of HmUtil.sx_name in order; getSelectSxNums turns every flag
     * set to 1 into that zodiac's numbers.
     */
    private List<Integer> sx_select_list;
    private Side_gv_shuxing_Adapter side_adapter;
    private GsbFabiaoPop fbPop;
    /**
     * The year passed to every HmUtil number lookup, for grid cells and filters alike; the field
     * initializer runs first, so the year-taking constructor replaces it afterwards.
     */
    private int chinaYear=Splash.getMabiao_year();
    private int mode=0;
    private int h;
    /**
     * Builds the view and adapter, but the grid gets the adapter only in getView(); the filter
     * tabs other than the zodiac ones stay unbound until showSimpleSx.
     */
    public MaBiaoView(Context mContext){
        this.mContext=mContext;
        view = LayoutInflater.from(mContext).inflate(R.layout.layout_mabiao, null, false);
        gv = view.findViewById(R.id.gv);
        hs = view.findViewById(R.id.simple_sx_lay);
        adapter = new NumAdapter(null, mContext);
        tv_sx1=view.findViewById(R.id.sx1);
        tv_sx2=view.findViewById(R.id.sx2);
        tv_sx3=view.findViewById(R.id.sx3);
        tv_sx4=view.findViewById(R.id.sx4);
        tv_sx5=view.findViewById(R.id.sx5);
        tv_sx6=view.findViewById(R.id.sx6);
        tv_sx7=view.findViewById(R.id.sx7);
        tv_sx8=view.findViewById(R.id.sx8);
        tv_sx9=view.findViewById(R.id.sx9);
        tv_sx10=view.findViewById(R.id.sx10);
        tv_sx11=view.findViewById(R.id.sx11);
        tv_sx12=view.findViewById(R.id.sx12);
        // Reads the row height from the layout params; the cast assumes the zodiac tabs sit
        // directly inside a LinearLayout.
        h= ((LinearLayout.LayoutParams) tv_sx12.getLayoutParams()).height;
        // Fills sx_select_list with twelve zeros, so getSelectSxNums and reSet can rely on it
        // being non-null.
        setSxSelect();

    }
    /**
     * Same setup as the other constructor, except the zodiac-to-number lookups use the given year
     * instead of the splash default.
     */
    public MaBiaoView(Context mContext,int year){
        this.mContext=mContext;
        this.chinaYear=year;
        view = LayoutInflater.from(mContext).inflate(R.layout.layout_mabiao, null, false);
        gv = view.findViewById(R.id.gv);
        hs = view.findViewById(R.id.simple_sx_lay);
        adapter = new NumAdapter(null, mContext);
        tv_sx1=view.findViewById(R.id.sx1);
        tv_sx2=view.findViewById(R.id.sx2);
        tv_sx3=view.findViewById(R.id.sx3);
        tv_sx4=view.findViewById(R.id.sx4);
        tv_sx5=view.findViewById(R.id.sx5);
        tv_sx6=view.findViewById(R.id.sx6);
        tv_sx7=view.findViewById(R.id.sx7);
        tv_sx8=view.findViewById(R.id.sx8);
        tv_sx9=view.findViewById(R.id.sx9);
        tv_sx10=view.findViewById(R.id.sx10);
        tv_sx11=view.findViewById(R.id.sx11);
        tv_sx12=view.findViewById(R.id.sx12);
        h= ((LinearLayout.LayoutParams) tv_sx12.getLayoutParams()).height;

        setSxSelect();
    }

    /**
     * Optional popup that is told to refresh its body after each filter change; when it is null,
     * that refresh is skipped.
     */
    public void setFbPop(GsbFabiaoPop fbPop) {
        this.fbPop = fbPop;
    }

    /**
     * Creates a fresh, empty filter map, so calling this again drops any active filters. It also
     * reveals the filter strip and registers this object as click handler for every tab.
     */
    public void showSimpleSx(){
        // onClick, updateSimpleTab and getSimpleSxList all dereference this map, so none of them
        // may run before this point.
        simple_sx_num_list=new HashMap<>();
        simple_str_list=new ArrayList<>();
        hs.setVisibility(View.VISIBLE);
        tv_qing=view.findViewById(R.id.clear);
        tv_qing.setOnClickListener(this);
        tv_dan=view.findViewById(R.id.dan);
        tv_dan.setOnClickListener(this);
        tv_shuang=view.findViewById(R.id.shuang);
        tv_shuang.setOnClickListener(this);
        tv_da=view.findViewById(R.id.da);
        tv_da.setOnClickListener(this);
        tv_xiao=view.findViewById(R.id.xiao);
        tv_xiao.setOnClickListener(this);
        tv_jia=view.findViewById(R.id.jia);
        tv_jia.setOnClickListener(this);
        tv_ye=view.findViewById(R.id.ye);
        tv_ye.setOnClickListener(this);
        tv_red=view.findViewById(R.id.red);
        tv_red.setOnClickListener(this);
        tv_green=view.findViewById(R.id.green);
        tv_green.setOnClickListener(this);
        tv_blue=view.findViewById(R.id.blue);
        tv_blue.setOnClickListener(this);
        tv_wx1=view.findViewById(R.id.jin);
        tv_wx1.setOnClickListener(this);
        tv_wx2=view.findViewById(R.id.mu);
        tv_wx2.setOnClickListener(this);
        tv_wx3=view.findViewById(R.id.shui);
        tv_wx3.setOnClickListener(this);
        tv_wx4=view.findViewById(R.id.huo);
        tv_wx4.setOnClickListener(this);
        tv_wx5=view.findViewById(R.id.tu);
        tv_wx5.setOnClickListener(this);
        tv_sx1.setOnClickListener(this);
        tv_sx2.setOnClickListener(this);
        tv_sx3.setOnClickListener(this);
        tv_sx4.setOnClickListener(this);
        tv_sx5.setOnClickListener(this);
        tv_sx6.setOnClickListener(this);
        tv_sx7.setOnClickListener(this);
        tv_sx8.setOnClickListener(this);
        tv_sx9.setOnClickListener(this);
        tv_sx10.setOnClickListener(this);
        tv_sx11.setOnClickListener(this);
        tv_sx12.setOnClickListener(this);
    }
    /**
     * Re-colours every tab from the filter map, then recomputes the filtered numbers. It pushes
     * them into the grid, which replaces any manual grid selection, and finally refreshes the
     * popup.
     */
    public void updateSimpleTab(){
        setSimpleTabTextView(tv_dan);
        setSimpleTabTextView(tv_shuang);
        setSimpleTabTextView(tv_da);
        setSimpleTabTextView(tv_xiao);
        setSimpleTabTextView(tv_jia);
        setSimpleTabTextView(tv_ye);
        setSimpleTabTextView(tv_red);
        setSimpleTabTextView(tv_green);
        setSimpleTabTextView(tv_blue);
        setSimpleTabTextView(tv_wx1);
        setSimpleTabTextView(tv_wx2);
        setSimpleTabTextView(tv_wx3);
        setSimpleTabTextView(tv_wx4);
        setSimpleTabTextView(tv_wx5);
        setSxTvBg(tv_sx1);
        setSxTvBg(tv_sx2);
        setSxTvBg(tv_sx3);
        setSxTvBg(tv_sx4);
        setSxTvBg(tv_sx5);
        setSxTvBg(tv_sx6);
        setSxTvBg(tv_sx7);
        setSxTvBg(tv_sx8);
        setSxTvBg(tv_sx9);
        setSxTvBg(tv_sx10);
        setSxTvBg(tv_sx11);
        setSxTvBg(tv_sx12);
        // An empty result clears the grid, because selectListNum resets before marking.
        List<Integer> snl=getSimpleSxList();
        adapter.selectListNum(snl);
        if(fbPop!=null) fbPop.updateTvBody();
    }
    /**
     * Looks the tab up by its visible text, so tab labels must match the map keys used in onClick
     * exactly; a key holding a null value counts as inactive.
     */
    public void setSimpleTabTextView(TextView tv){
        if (simple_sx_num_list.get(tv.getText().toString())!=null){
            tv.setTextColor(Color.parseColor("#fe5b5c"));
        }else {
            tv.setTextColor(Color.parseColor("#666666"));
        }
    }
    /**
     * Same lookup as setSimpleTabTextView, but it marks the zodiac tabs by background colour
     * instead of text colour.
     */
    public void setSxTvBg(TextView tv){
        if (simple_sx_num_list.get(tv.getText().toString())==null){
            tv.setBackgroundColor(Color.parseColor("#F4F8F8"));
        }else {
            tv.setBackgroundColor(Color.parseColor("#B7F5F2"));
        }
    }

    /**
     * Unions the active lists within each group (odd/even, big/small, the domestic/wild pair, the
     * three colours, the five elements, the twelve zodiacs) and intersects the unions across
     * groups. Example: with 单 and 红 active, the result is 1..49 kept to the odd list, then kept to
     * the red list.
     */
    public List<Integer> getSimpleSxList(){
        String[][] s ={new String[]{"单","双"},new String[]{"大","小"},new String[]{"家","野"},new String[]{"红","绿","蓝"},HmUtil.wx_name,HmUtil.sx_name};
        boolean isClear=true;
        List<Integer> wl=new ArrayList<>();
        // Starts from every number 1 through 49, so groups with nothing active leave the set
        // unchanged.
        for(int num=1;num<50;num++)  wl.add(num);
        for(int i=0;i<6;i++){
            List<Integer> tl=new ArrayList<>();
            for (int j=0;j<s[i].length;j++){
                // A key that holds null (toggled off) is skipped just like a missing key.
                if (simple_sx_num_list.get(s[i][j])!=null){
                    isClear=false;
                    tl.addAll(simple_sx_num_list.get(s[i][j]));
                }
            }
            // Only a group with at least one active tab narrows the set; an empty union would
            // otherwise wipe out everything.
            if (!tl.isEmpty()) wl.retainAll(tl);
        }
        // With no tab active at all, the method returns an empty list rather than all 49 numbers,
        // so the grid is cleared instead of fully selected.
        if (isClear) wl.clear();
        return wl;

    }

    public void setSide_adapter(Side_gv_shuxing_Adapter side_adapter) {
        this.side_adapter = side_adapter;
    }

    /**
     * Keeps the caller's list itself when it has entries, so a later reSet clears the caller's
     * list in place. A null or empty argument is replaced by twelve zeros.
     */
    public void setSx_select_list(List<Integer> sx_select_list) {
        this.sx_select_list = sx_select_list;
        if (sx_select_list==null||sx_select_list.isEmpty()){
            this.sx_select_list=new ArrayList<>();
            this.sx_select_list.add(0);
            this.sx_select_list.add(0);
            this.sx_select_list.add(0);
            this.sx_select_list.add(0);
            this.sx_select_list.add(0);
            this.sx_select_list.add(0);
            this.sx_select_list.add(0);
            this.sx_select_list.add(0);
            this.sx_select_list.add(0);
            this.sx_select_list.add(0);
            this.sx_select_list.add(0);
            this.sx_select_list.add(0);
        }
    }
    /**
     * Only initialises when the list is null; an existing list, even a short one, is left as it
     * is.
     */
    public void setSxSelect() {
        if (sx_select_list==null){
            sx_select_list=new ArrayList<>();
            sx_select_list.add(0);
            sx_select_list.add(0);
            sx_select_list.add(0);
            sx_select_list.add(0);
            sx_select_list.add(0);
            sx_select_list.add(0);
            sx_select_list.add(0);
            sx_select_list.add(0);
            sx_select_list.add(0);
            sx_select_list.add(0);
            sx_select_list.add(0);
            sx_select_list.add(0);

        }
    }
    public List<Integer> getSx_select_list() {
        return sx_select_list;
    }

    /**
     * Walks the flags in sx_name order and collects every flagged zodiac's numbers for chinaYear.
     * The list is never longer than sx_name, so index i stays in range.
     */
    public List<Integer> getSelectSxNums(){
        List<Integer> sx_select=new ArrayList<>();
        for (int i=0;i<sx_select_list.size();i++){
            if (sx_select_list.get(i)==1){
                // Appends without removing duplicates; two flagged zodiacs add their numbers one
                // after the other.
                sx_select.addAll(HmUtil.getsxNumList(HmUtil.sx_name[i],chinaYear));
            }
        }
        return  sx_select;
    }

    /**
     * Mode 1 wipes all selections; any other value only redraws the grid, which also recomputes
     * the adapter's max/min counts.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if (mode==1){
            reSet();
        }else {
            adapter.notifyDataSetChanged();
        }

    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener){
        gv.setOnItemClickListener(onItemClickListener);
    }
    public void setMaxSel(int max){
        adapter.setMax_select(max);
    }
    /**
     * Clears the zodiac flags back to twelve zeros, clears the filter tabs if they were ever
     * shown, and clears the grid.
     */
    public void reSet(){
        sx_select_list.clear();
        sx_select_list.add(0);
        sx_select_list.add(0);
        sx_select_list.add(0);
        sx_select_list.add(0);
        sx_select_list.add(0);
        sx_select_list.add(0);
        sx_select_list.add(0);
        sx_select_list.add(0);
        sx_select_list.add(0);
        sx_select_list.add(0);
        sx_select_list.add(0);
        sx_select_list.add(0);
        // The list is already non-null here, so this call leaves it unchanged.
        setSxSelect();
        // The filter map exists only after showSimpleSx, so this guard lets reSet work on views
        // that never show the filter strip.
        if (simple_sx_num_list!=null){
            reSetSimpleSx();
        }
        adapter.reSet();
    }
    public NumAdapter getAdapter(){
        return adapter;
    }
    /**
     * Attaches the adapter on every call, so the grid is only populated once this has been called.
     */
    public View getView(){
        gv.setAdapter(adapter);
        return view;
    }
    /**
     * Joins the selected numbers with dashes, with an extra leading dash. Example: [3,15] gives
     * "--3-15-", and an empty selection gives "--".
     */
    public String getBody(){
        List<Integer> ll=adapter.getSelectedNums();
        String bd="-";
        for (int j=0;j<ll.size();j++){
            bd+="-"+ll.get(j);
        }
        bd+="-";
        return bd;
    }
    public int getNum(int index){
        return adapter.getNum(index);
    }
    public void select(int i){
        adapter.select(i);
    }

    /**
     * Each tab toggles its own map entry. The first tap stores that category's number list under
     * the tab's label, and the next tap stores null. The grid and tab colours are then refreshed.
     */
    @Override
    public void onClick(View v) {
        // Every key put below must equal the matching tab's displayed text, because the tab
        // colouring looks entries up by that text.
        switch (v.getId()){
            // The clear tab removes every filter; updateSimpleTab then sees none active and
            // empties the grid.
            case R.id.clear:
                simple_sx_num_list.clear();
                break;
            case R.id.dan:
                // The odd/even, big/small and colour lists are fetched without a year, while the
                // domestic/wild, element and zodiac lists below depend on chinaYear.
                if (simple_sx_num_list.get("单")==null){
                    simple_sx_num_list.put("单",HmUtil.getdsNumList("单数"));
                }else {
                    // Stores null instead of removing the key; all the readers treat a null value
                    // as inactive.
                    simple_sx_num_list.put("单",null);
                }
                break;
            case R.id.shuang:
                if (simple_sx_num_list.get("双")==null){
                    simple_sx_num_list.put("双",HmUtil.getdsNumList("双数"));
                }else {
                    simple_sx_num_list.put("双",null);
                }
                break;
            case R.id.da:
                if (simple_sx_num_list.get("大")==null){
                    simple_sx_num_list.put("大",HmUtil.getdxNumList("大数"));
                }else {
                    simple_sx_num_list.put("大",null);
                }
                break;
            case R.id.xiao:
                if (simple_sx_num_list.get("小")==null){
                    simple_sx_num_list.put("小",HmUtil.getdxNumList("小数"));
                }else {
                    simple_sx_num_list.put("小",null);
                }
                break;
            case R.id.jia:
                if (simple_sx_num_list.get("家")==null){
                    simple_sx_num_list.put("家",HmUtil.getjyNumList("家禽",chinaYear));
                }else {
                    simple_sx_num_list.put("家",null);
                }
                break;
            case R.id.ye:
                if (simple_sx_num_list.get("野")==null){
                    simple_sx_num_list.put("野",HmUtil.getjyNumList("野兽",chinaYear));
                }else {
                    simple_sx_num_list.put("野",null);
                }
                break;
            case R.id.red:
                if (simple_sx_num_list.get("红")==null){
                    simple_sx_num_list.put("红",HmUtil.getbsNumList("红波"));
                }else {
                    simple_sx_num_list.put("红",null);
                }
                break;
            case R.id.green:
                if (simple_sx_num_list.get("绿")==null){
                    simple_sx_num_list.put("绿",HmUtil.getbsNumList("绿波"));
                }else {
                    simple_sx_num_list.put("绿",null);
                }
                break;
            case R.id.blue:
                if (simple_sx_num_list.get("蓝")==null){
                    simple_sx_num_list.put("蓝",HmUtil.getbsNumList("蓝波"));
                }else {
                    simple_sx_num_list.put("蓝",null);
                }
                break;
            case R.id.jin:
                if (simple_sx_num_list.get("金")==null){
                    simple_sx_num_list.put("金",HmUtil.getWxNums("金",chinaYear));
                }else {
                    simple_sx_num_list.put("金",null);
                }
                break;
            case R.id.mu:
                if (simple_sx_num_list.get("木")==null){
                    simple_sx_num_list.put("木",HmUtil.getWxNums("木",chinaYear));
                }else {
                    simple_sx_num_list.put("木",null);
                }
                break;
            case R.id.shui:
                if (simple_sx_num_list.get("水")==null){
                    simple_sx_num_list.put("水",HmUtil.getWxNums("水",chinaYear));
                }else {
                    simple_sx_num_list.put("水",null);
                }
                break;
            case R.id.tu:
                if (simple_sx_num_list.get("土")==null){
                    simple_sx_num_list.put("土",HmUtil.getWxNums("土",chinaYear));
                }else {
                    simple_sx_num_list.put("土",null);
                }
                break;
            case R.id.huo:
                if (simple_sx_num_list.get("火")==null){
                    simple_sx_num_list.put("火",HmUtil.getWxNums("火",chinaYear));
                }else {
                    simple_sx_num_list.put("火",null);
                }
                break;
            case R.id.sx1:
                if (simple_sx_num_list.get("鼠")==null){
                    simple_sx_num_list.put("鼠",HmUtil.getsxNumList("鼠",chinaYear));
                }else {
                    simple_sx_num_list.put("鼠",null);
                }
                break;
            case R.id.sx12:
                if (simple_sx_num_list.get("猪")==null){
                    simple_sx_num_list.put("猪",HmUtil.getsxNumList("猪",chinaYear));
                }else {
                    simple_sx_num_list.put("猪",null);
                }
                break;
            case R.id.sx11:
                if (simple_sx_num_list.get("狗")==null){
                    simple_sx_num_list.put("狗",HmUtil.getsxNumList("狗",chinaYear));
                }else {
                    simple_sx_num_list.put("狗",null);
                }
                break;
            case R.id.sx10:
                if (simple_sx_num_list.get("鸡")==null){
                    simple_sx_num_list.put("鸡",HmUtil.getsxNumList("鸡",chinaYear));
                }else {
                    simple_sx_num_list.put("鸡",null);
                }
                break;
            case R.id.sx9:
                if (simple_sx_num_list.get("猴")==null){
                    simple_sx_num_list.put("猴",HmUtil.getsxNumList("猴",chinaYear));
                }else {
                    simple_sx_num_list.put("猴",null);
                }
                break;
            case R.id.sx8:
                if (simple_sx_num_list.get("羊")==null){
                    simple_sx_num_list.put("羊",HmUtil.getsxNumList("羊",chinaYear));
                }else {
                    simple_sx_num_list.put("羊",null);
                }
                break;
            case R.id.sx7:
                if (simple_sx_num_list.get("马")==null){
                    simple_sx_num_list.put("马",HmUtil.getsxNumList("马",chinaYear));
                }else {
                    simple_sx_num_list.put("马",null);
                }
                break;
            case R.id.sx6:
                if (simple_sx_num_list.get("蛇")==null){
                    simple_sx_num_list.put("蛇",HmUtil.getsxNumList("蛇",chinaYear));
                }else {
                    simple_sx_num_list.put("蛇",null);
                }
                break;
            case R.id.sx5:
                if (simple_sx_num_list.get("龙")==null){
                    simple_sx_num_list.put("龙",HmUtil.getsxNumList("龙",chinaYear));
                }else {
                    simple_sx_num_list.put("龙",null);
                }
                break;
            case R.id.sx4:
                if (simple_sx_num_list.get("兔")==null){
                    simple_sx_num_list.put("兔",HmUtil.getsxNumList("兔",chinaYear));
                }else {
                    simple_sx_num_list.put("兔",null);
                }
                break;
            case R.id.sx3:
                if (simple_sx_num_list.get("虎")==null){
                    simple_sx_num_list.put("虎",HmUtil.getsxNumList("虎",chinaYear));
                }else {
                    simple_sx_num_list.put("虎",null);
                }
                break;
            case R.id.sx2:
                if (simple_sx_num_list.get("牛")==null){
                    simple_sx_num_list.put("牛",HmUtil.getsxNumList("牛",chinaYear));
                }else {
                    simple_sx_num_list.put("牛",null);
                }
                break;
            default:
                break;
        }
        // Runs after every branch, including unknown ids, so any click through this handler
        // re-derives the grid selection.
        updateSimpleTab();
    }
    /**
     * Filter label to the number list it contributes, or null when toggled off. It is created only
     * in showSimpleSx, and the list after it is created there too but not read in this class.
     */
    private Map<String,List<Integer>> simple_sx_num_list;
    private List<String> simple_str_list;

    public void reSetSimpleSx(){
        simple_sx_num_list.clear();
        updateSimpleTab();
    }
    public void selectSimpleSx(){

    }
    /**
     * One cell per zodiac column (12) and row (5), which gives 60 cells. Rows 0–3 always hold
     * numbers. Row 4 holds 49 in one column and command labels in the others.
     */
    public class NumAdapter extends BaseAdapter{
        private Context mContext;
        /**
         * One int per cell, with 60 entries. 1 marks a plain selection, values above 1 are hit
         * counts, 0 is unselected and -1 is disabled.
         */
        private List<Integer> selected_index;
        /**
         * Numbers in the order they were picked; getSelectedNums and getBody2 prefer this over
         * scanning the cell states.
         */
        private List<Integer> selectNums=new ArrayList<>();
        /**
         * Upper limit for select(); a value of 1 switches select() to single choice and 0 blocks
         * it. The other int fields are recomputed or set during drawing.
         */
        int max_select=49;
        int min_select=0;
        int max_times=1;
        int min_times=0;
        int lie49=0;
        /**
         * Labels for the row-4 cells that do not hold 49, filled left to right while skipping the
         * 49 column.
         */
        private String[] btn_strs={"重选","反选","挑码","年份","复制","分享","建议"};
        private boolean showWuXing=true;
        /**
         * Without a list, starts with 60 zeros so every grid position has a state; a supplied list
         * is used as given, and its size sets how many cells later loops touch.
         */
        public NumAdapter(List<Integer> selected_index, Context context) {
            this.selected_index = selected_index;
            if (selected_index==null){
                this.selected_index=new ArrayList<>();
                for (int i=0;i<60;i++){
                    this.selected_index.add(0);
                }
            }else {
                this.selected_index=selected_index;
            }
            mContext = context;
        }

        /**
         * Loads counts: each cell takes its number's value from map, or -1 when the number is
         * absent. Then each occurrence of a number in items adds one. Example: map {7:0} and items
         * [7,7] make the cell for 7 hold 2.
         */
        public void setSelected_index(Map<Integer, Integer> map, List<Integer> items) {
            for (int i=0;i<selected_index.size();i++){
                if (map.get(getNum(i))!=null){
                    selected_index.set(i,map.get(getNum(i)));
                }else {
                    // Cells whose number is missing from the map become -1, which getView draws
                    // gray.
                    selected_index.set(i,-1);
                }
            }

            // A number that occurs several times in items is incremented once per occurrence.
            for (int i=0;i<items.size();i++){
                for (int j=0;j<selected_index.size();j++) {
                    if (items.get(i)==getNum(j)){
                        selected_index.set(j,selected_index.get(j)+1);
                    }
                }
            }
            notifyDataSetChanged();

        }

        public List<Integer> getSelected_index() {
            return selected_index;
        }

        /**
         * Null becomes an empty array, so every row-4 label cell then renders invisible.
         */
        public void setBtn_strs(String[] btn_strs) {
            if (btn_strs==null){
                btn_strs=new String[0];
            }
            this.btn_strs = btn_strs;
            notifyDataSetChanged();
        }

        public void canShowWx(boolean showWx){
            showWuXing=showWx;
            notifyDataSetChanged();
        }
        /**
         * Replaces one label in place; index must lie inside the current array.
         */
        public void setBtn_strs(int index,String str){
            btn_strs[index]=str;
            notifyDataSetChanged();
        }
        public void setMax_select(int max) {
            this.max_select = max;
        }
        public void setMin_select(int min) {
            this.min_select = min;
        }
        /**
         * Swaps 0 and 1 only; counts above 1 and disabled -1 cells stay as they are, and
         * selectNums is not touched.
         */
        public void fanxuan(){
            for (int i=0;i<selected_index.size();i++){
                if (selected_index.get(i)==0){
                    selected_index.set(i,1);
                }else if (selected_index.get(i)==1){
                    selected_index.set(i,0);
                }
            }
            notifyDataSetChanged();
        }
        /**
         * Column position%12 picks the zodiac and row position/12 picks the entry in its list.
         * Example: position 25 gives the third number of sx_name[1]. A row past the list's end
         * returns 0.
         */
        public int getNum(int position){
            int p2=position/12;
            List<Integer> ll= HmUtil.getsxNumList(HmUtil.sx_name[position%12],chinaYear);
            if (ll.size()>p2){
                return ll.get(p2);
            }else {
                return 0;
            }

        }
        /**
         * Returns a copy of the pick-order list when it has entries; only when it is empty does it
         * rebuild from cells flagged exactly 1, in grid order.
         */
        public List<Integer> getSelectedNums(){
            List<Integer> sl=new ArrayList<>();
            sl.addAll(selectNums);
            // Counts above 1 are not included by this fallback, only cells equal to 1.
            if (sl.isEmpty()){
                for (int i=0;i<selected_index.size();i++){
                    if (selected_index.get(i)==1){
                        sl.add(getNum(i));
                    }
                }
            }
            return sl;
        }

        public List<Integer> getSelectNums() {
            return selectNums;
        }

        /**
         * Counts only cells equal to 1, which is what select() compares against max_select.
         */
        public int getSelected_counts(){
            int counts=0;
            for (int i=0;i<selected_index.size();i++){
                if (selected_index.get(i)==1){
                    counts+=1;
                }
            }
            return counts;
        }

        /**
         * Resets first, so the given numbers replace the whole selection; each number marks every
         * cell that maps to it. Numbers 0 or outside 1..49 match no cell that holds a number.
         */
        public void selectListNum(List<Integer> nums){
            reSet();
            for (int m=0;m<nums.size();m++){
                int num=nums.get(m);
                for (int i=0;i<60;i++){
                    if (num==getNum(i)){
                        selected_index.set(i,1);
                    }
                }

            }
            // Keeps the caller's list as the pick-order list, so later select() calls add to and
            // remove from that same list.
            selectNums=nums;
            notifyDataSetChanged();
        }

        public void setSelected_index(List<Integer> selected_index) {
            this.selected_index = selected_index;
        }
        /**
         * Sets a raw state for every cell holding num, but does not redraw; the caller must
         * trigger notifyDataSetChanged.
         */
        public void selectNum(int num,int index){
            for (int i=0;i<selected_index.size();i++){
                if (getNum(i)==num){
                    selected_index.set(i,index);
                }
            }

        }
        /**
         * Adds one hit to a cell. A -1 cell becomes 0 this way.
         */
        public void selectAdd(int pos){
            int index=selected_index.get(pos);
            index++;
            selected_index.set(pos,index);
            notifyDataSetChanged();
        }
        /**
         * Toggles one cell between 0 and 1 and keeps selectNums in step. It refuses with a toast
         * once max_select cells are already flagged 1.
         */
        public void select(int pos){
            int num=getNum(pos);
            // Single choice: every cell is cleared and only this one is marked. This branch runs
            // before the zero-number check below.
            if (max_select==1){
                for (int i=0;i<selected_index.size();i++){
                    selected_index.set(i,0);
                }
                selectNums.clear();
                selectNums.add(num);
                selected_index.set(pos,1);
                notifyDataSetChanged();
                return;
            }
            // Cells without a number (getNum 0) and a limit of 0 leave the selection unchanged.
            if (num==0||max_select==0) return;
            int state=selected_index.get(pos);
            if (state==0){
                // Count is taken before adding, so with max_select 3 and three cells flagged, a
                // fourth tap only shows the toast.
                if (getSelected_counts()>=max_select){
                    Splash.showToast(mContext,false,"最多选"+ max_select +"个！");
                }else {

                    selectNums.add(num);
                    selected_index.set(pos,1);
                    notifyDataSetChanged();
                }
            }else if(state==1){
                // Removes every occurrence of num from the pick order as well as clearing the
                // flag.
                selected_index.set(pos,0);
                for (int i=0;i<selectNums.size();i++){
                    if (selectNums.get(i)==num){
                        selectNums.remove(i);
                    }
                }
                notifyDataSetChanged();
            }

        }
        /**
         * Like the outer getBody but without the extra leading dash. Example: [3,15] gives "-3"
         * after the first pass and "-3-15-" at the end; empty gives "".
         */
        public String getBody2(){
            if (selectNums==null||selectNums.isEmpty()) {
                return "";
            }

            String bd="-";
            for (int j=0;j<selectNums.size();j++){
                if (j==0){
                    bd="-"+selectNums.get(j);
                }else {
                    bd+="-"+selectNums.get(j);
                }
            }
            bd+="-";
            return bd;
        }
        /**
         * Zeroes every state, including -1 and counts, and empties the pick-order list.
         */
        public void reSet(){
            for (int i=0;i<selected_index.size();i++){
                selected_index.set(i,0);
            }
            selectNums.clear();
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            // Fixed at 60, which matches the 12×5 layout; selected_index must hold at least 60
            // entries or getView will read past it.
            return 60;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void notifyDataSetChanged() {
            if (selected_index!=null){
                int max=1;
                int min=9999;
                for (int j=0;j<selected_index.size();j++){
                    if (max<selected_index.get(j)){
                        max=selected_index.get(j);
                    }
                    if (min>selected_index.get(j)&&selected_index.get(j)>=0){
                        min=selected_index.get(j);
                    }
                }
                max_times=max;
                min_times=min;
            }
            super.notifyDataSetChanged();
        }

        /**
         * Draws one cell: its number and element label, or a command label in row 4. The colour
         * depends on the cell state relative to max_times.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder=null;
            if (convertView==null){
                holder=new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.gv_itme_num, parent, false);
                holder.tm_number=convertView.findViewById(R.id.tm_number);
                holder.tm_wx=convertView.findViewById(R.id.tm_wx);
                holder.lay=convertView.findViewById(R.id.lay);
                convertView.setTag(holder);
            }else {
                holder=(ViewHolder)convertView.getTag();
            }
            // Column zodiac's numbers for the current year; rows 0–3 read them directly, so every
            // list must hold at least four numbers.
            List<Integer> ll= HmUtil.getsxNumList(HmUtil.sx_name[position%12],chinaYear);
            // The column whose list has five entries holds 49 in row 4. Recording it here is what
            // row-4 label cells use to skip that column.
            if (ll.size()==5){
                lie49=position%12;
            }
            int num=50;
            // Rows 0–3 (positions 0–47) always show the list entry for their row.
            if (position<48){
                num=ll.get(position/12);
                // Pads single digits, e.g. 7 is shown as "07".
                if (num<10){
                    holder.tm_number.setText("0"+num);
                }else {
                    holder.tm_number.setText(num+"");
                }
            }else if(ll.size()==5) {
                holder.tm_number.setText(49+"");
                num=49;
            }
            if (num<50){
                if (showWuXing){
                    holder.tm_wx.setVisibility(View.VISIBLE);
                    holder.tm_wx.setText( HmUtil.getTianganWuxingName2(chinaYear,num).substring(2));
                }
                holder.lay.setVisibility(View.VISIBLE);


                // state stays -1 unless the cell's value equals max_times. With plain selections
                // max_times is 1, so flagged cells get their coloured drawable and the rest are
                // drawn gray. With counts, only the highest-count cells are coloured.
                int state=-1;
                int index=selected_index.get(position);
                if (max_times>1){
                    if (index==max_times){
                        state=1;
                    }
                }else {
                    if (index==max_times){
                        state=1;
                    }
                }

                // With the element label turned off, the same text view shows the hit count
                // instead, but only for counts above 1.
                if (!showWuXing){
                    if (index>1){
                        holder.tm_wx.setText(index+"次");
                        holder.tm_wx.setVisibility(View.VISIBLE);
                    }else {
                        holder.tm_wx.setVisibility(View.GONE);
                    }
                }

                // A disabled cell is always drawn gray, whatever the other checks decided.
                if (index==-1) state=-1;
                // The colour index chooses between the red, blue and green drawables and their
                // text colours.
                int color=HmUtil.getNumberColorIndex(num);
                switch (color){
                    case 0:
                        if (state==0){
                            holder.lay.setBackgroundResource(R.drawable.ball_red_bg);
                            holder.tm_number.setTextColor(Color.parseColor("#fe5b5c"));
                            holder.tm_wx.setTextColor(Color.parseColor("#fe5b5c"));
                        }else if (state==1){
                            holder.lay.setBackgroundResource(R.drawable.ball_red_bg_tm);
                            holder.tm_number.setTextColor(Color.parseColor("#ffffff"));
                            holder.tm_wx.setTextColor(Color.parseColor("#ffffff"));
                        }
                        break;
                    case 1:
                        if (state==0){
                            holder.lay.setBackgroundResource(R.drawable.ball_blue_bg);
                            holder.tm_number.setTextColor(Color.parseColor("#4faaf5"));
                            holder.tm_wx.setTextColor(Color.parseColor("#4faaf5"));
                        }else if (state==1){
                            holder.lay.setBackgroundResource(R.drawable.ball_blue_bg_tm);
                            holder.tm_number.setTextColor(Color.parseColor("#ffffff"));
                            holder.tm_wx.setTextColor(Color.parseColor("#ffffff"));
                        }
                        break;
                    case 2:
                        if (state==0){
                            holder.lay.setBackgroundResource(R.drawable.ball_green_bg);
                            holder.tm_number.setTextColor(Color.parseColor("#77c70f"));
                            holder.tm_wx.setTextColor(Color.parseColor("#77c70f"));
                        }else if (state==1){
                            holder.lay.setBackgroundResource(R.drawable.ball_green_bg_tm);
                            holder.tm_number.setTextColor(Color.parseColor("#ffffff"));
                            holder.tm_wx.setTextColor(Color.parseColor("#ffffff"));
                        }
                        break;
                }
                // Gray background and text for every cell that is not at the top state.
                if(state==-1){
                    holder.lay.setBackgroundResource(R.drawable.ball_gray);
                    holder.tm_number.setTextColor(Color.parseColor("#aaaaaa"));
                    holder.tm_wx.setTextColor(Color.parseColor("#aaaaaa"));
                }
            }else if(position>47){
                // Columns left of the 49 column use btn_strs[column] and columns right of it use
                // btn_strs[column-1]. Example: with 49 in column 3 and seven labels, columns 0–2
                // show labels 0–2, columns 4–7 show labels 3–6, and columns 8–11 are invisible.
                if (position%12<lie49){

                    if (position%12<btn_strs.length){
                        holder.lay.setBackgroundResource(R.drawable.ball_while);
                        holder.tm_number.setTextColor(Color.parseColor("#aaaaaa"));
                        holder.tm_number.setText(btn_strs[position%12]);
                        holder.lay.setVisibility(View.VISIBLE);
                    }else {
                        holder.lay.setVisibility(View.INVISIBLE);
                        holder.tm_number.setText("");
                    }
                }else {
                    // Shifted by one so the label sequence continues past the 49 cell without
                    // skipping an entry.
                    if (position%12-1<btn_strs.length){
                        holder.lay.setBackgroundResource(R.drawable.ball_while);
                        holder.tm_number.setTextColor(Color.parseColor("#aaaaaa"));
                        holder.tm_number.setText(btn_strs[position%12-1]);
                        holder.lay.setVisibility(View.VISIBLE);
                    }else {
                        holder.lay.setVisibility(View.INVISIBLE);
                        holder.tm_number.setText("");
                    }
                }
                // Hides the element/count text that a recycled number cell may have left visible.
                holder.tm_wx.setVisibility(View.GONE);
            }
            return convertView;
        }
        /**
         * Caches the cell's child views in the row's tag, so recycled rows skip the findViewById
         * lookups.
         */
        class ViewHolder{
            AppCompatTextView tm_number,tm_wx;
            SquareLayout lay;
        }
    }

}
