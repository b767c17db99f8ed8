/*
 * Keeps a count for each attribute item in a grid and for each picked number, and shows the
 * combined counts in a number table. In mode 1 a tap on a grid cell toggles its count between 0
 * and 1. In mode 2 taps add counts and items are also shown as spans in an input field; geshihua
 * parses typed text into spans and et_to_shuxing copies the span counts back into the grid. Counts
 * live in sx_times_map and are stored in the "xuanhao" preferences under "sx_times" plus the mode,
 * or under "-" plus a name for snapshots listed in "save_names". After each change the adapter
 * counts and nums are pushed together to the table through setSelected_index.
 */
package com.ralbenix.Activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import com.ralbenix.Adapter.Side_gv_shuxing_Adapter;
import com.ralbenix.Dao.XuanHaoItem;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.POP.CheckPop;
import com.ralbenix.POP.DailogPop;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.lhzs.XuanHaoActivity2;
import com.ralbenix.util.HmUtil;
import com.ralbenix.util.LunarUtil;
import com.ralbenix.view.ContactCloudEditTextImpl;
import com.ralbenix.view.MaBiaoView;
import com.ms6.lhzs.R;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XuanhaoActivirty extends AppCompatActivity implements View.OnClickListener {

    /**
     * Grid backed by side_gv_shuxing_adapter; its positions run through every XuanHaoItem row in
     * order, so a position is a flat index across rows.
     */
    GridView gv_sx;
    /**
     * Number table whose adapter receives the grid counts plus nums; its two extra buttons carry
     * the save and import labels.
     */
    MaBiaoView mabiao;

    /**
     * Static and shared; onCreate sets it from Splash.getMabiao_year, falls back to the stored or
     * lunar year when that is 0, and lifts anything below 2019 to 2020.
     */
    public static int China_year = 2020;


    Side_gv_shuxing_Adapter side_gv_shuxing_adapter;

    /**
     * Static; read from the "sx_width" preference, and 40 is used when the stored value is 0 or
     * absent.
     */
    public static int btn_hight = 40;
    /**
     * Also the 1-based index into mode_strs; it is stored under "XH_MODE" and only the mode popup
     * changes it.
     */
    private int XH_MODE = 1;//1:挑码模式 2:统计模式
    private TextView tv_year;
    /**
     * Position in years of the entry starting with China_year, used as the checked row in setYear;
     * it stays 0 when no entry matches.
     */
    private int yearCheckedIndex;
    private String[] years;

    private Button id_more;
    private TextView tv_more;

    /**
     * Snapshot names with the newest first, stored as a JSON list under "save_names" and capped at
     * 50 entries by showSave.
     */
    private List<String> save_names;

    /**
     * Span backgrounds for numbers, indexed by HmUtil.getNumberColorIndex, so that index must be
     * 0, 1 or 2.
     */
    int[] num_bg = {R.drawable.shuru_et_color_ball_red, R.drawable.shuru_et_color_ball_blue, R.drawable.shuru_et_color_ball_green};

    /**
     * Set to true when the user clears everything through lay_del.
     */
    public boolean isReSeted = false;//是否被重置

    private String[] mode_strs = {" 挑码模式", " 统计模式", " 设置号码"};

    /**
     * Set to the current time on each call to geshihua.
     */
    long lasttime = 0;

    /**
     * Setup order matters: spf must exist before any preference read, nums and mabiao before
     * initSx (which registers a listener on mabiao and clears nums), and et_shuru through
     * initshuru before showShuru.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题
        setContentView(R.layout.xuanhao3);
        //设置软键盘一直隐藏
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        spf = getSharedPreferences("xuanhao", MODE_PRIVATE);
        China_year = Splash.getMabiao_year();

        //切换年份
        int year1 = spf.getInt("last_year", Splash.getMabiao_year());
        // When the table year is newer than the stored "last_year", the whole preference file is
        // wiped (counts of both modes, snapshots, mode) before the new year is written. Example:
        // stored 2023, current 2024 gives a reset. On a first launch the default equals
        // China_year, so nothing is cleared.
        if (China_year > year1) {
            spf.edit().clear().commit();
            // Written in a separate commit after the clear, so the clear cannot wipe it.
            spf.edit().putInt("last_year", China_year).commit();
            Toast.makeText(this, "已切换成" + China_year + "年号码，数据已重置", Toast.LENGTH_SHORT).show();
        }

        // A missing key gives "[]" and so an empty list, which showDaoru reports as having nothing
        // saved.
        save_names = JsonUtil.getListCls(spf.getString("save_names", "[]"), String.class);

        // Must be created before initSx, because initSx_times clears and fills it.
        nums = new ArrayList<>();

        findViewById(R.id.back).setOnClickListener(this);

        Date d = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
        String d1 = df.format(d);

        Calendar c = Calendar.getInstance();
        c.setTime(d);
        LunarUtil lu = new LunarUtil(c);

        // Only a zero from Splash reaches here; the stored "year" is tried first and the lunar
        // year of today second.
        if (China_year == 0) {
            China_year = spf.getInt("year", lu.getYear());
        }
        // Example: 2015 becomes 2020, while 2019 and later stay as they are.
        if (China_year < 2019) China_year = 2020;
        btn_hight = spf.getInt("sx_width", 0);
        XH_MODE = spf.getInt("XH_MODE", XH_MODE);

        initshuru();
        // Mode 2 works through the input field, so the panel opens at start.
        if (XH_MODE == 2) showShuru();
        if (btn_hight == 0) btn_hight = 40;

        FrameLayout lay_mabiao = (FrameLayout) findViewById(R.id.lay_mabiao);

        findViewById(R.id.lay_del).setOnClickListener(this);
        findViewById(R.id.lay_back).setOnClickListener(this);
        findViewById(R.id.lay_shuru).setOnClickListener(this);
        findViewById(R.id.lay_more).setOnClickListener(this);
        findViewById(R.id.jieguo).setOnClickListener(this);

        tv_year = findViewById(R.id.year_tv);
        tv_year.setText(Splash.getMabiao_year() + "年");

        tv_more = findViewById(R.id.tv_more);
        id_more = findViewById(R.id.id_more);
        id_more.setText("旧版");
        id_more.setOnClickListener(this);
        // XH_MODE only ever becomes 1 or 2, because position 2 of the mode popup opens
        // NumSetActivity instead, so this index is 0 or 1.
        tv_more.setText(mode_strs[XH_MODE - 1]);


        gv_sx = (GridView) findViewById(R.id.gv_sx);


        // The table must be built before initSx, which sets its click listener and pushes the
        // loaded counts into it.
        mabiao = new MaBiaoView(this);
        String[] strs = {"保存", "导入"};
        mabiao.getAdapter().setBtn_strs(strs);
        mabiao.getAdapter().canShowWx(false);
        lay_mabiao.addView(mabiao.getView());


        initSx();

        // Fills the input field from the counts that initSx_times loaded, 500 ms later on the main
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                shuxing_to_et();
            }
        }, 500);


    }


    /**
     * Reads the "buzhou" preference; any value not starting with "[" is replaced with "[]", so the
     * parser always gets a JSON list, and the result is empty when nothing is stored.
     */
    public List<Integer> getBuzhou2() {

        String bz = spf.getString("buzhou", "[]");
        bz = bz.startsWith("[") == false ? "[]" : bz;
        List<Integer> list = JsonUtil.getListCls(bz, Integer.class);
        return list;
    }


    /**
     * Builds the grid from HmUtil.initXuanHao, wires grid and table clicks, then applies the
     * stored counts through initSx_times.
     */
    public void initSx() {
        List<XuanHaoItem> items = HmUtil.initXuanHao(this);

        side_gv_shuxing_adapter = new Side_gv_shuxing_Adapter(items, this);
        gv_sx.setAdapter(side_gv_shuxing_adapter);
        gv_sx.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is a flat index, so the rows are walked and index counts
                // cells until it equals position. Example: rows of 12 and 5 items with position 14
                // toggle row 1, cell 2. Any nonzero count, including 2, drops to 0.
                if (XH_MODE == 1) {//挑码模式
                    List<XuanHaoItem> l1 = side_gv_shuxing_adapter.getList();
                    int index = 0;

                    for (int i = 0; i < l1.size(); i++) {
                        for (int j = 0; j < l1.get(i).getAllItemCounts(); j++) {
                            if (index == position) {
                                if (l1.get(i).getItme_select().get(j) == 0) {
                                    l1.get(i).getItme_select().set(j, 1);
                                } else {

                                    l1.get(i).getItme_select().set(j, 0);
                                }
                            }
                            index++;
                        }
                    }
                    side_gv_shuxing_adapter.notifyDataSetChanged();
                    mabiao.getAdapter().setSelected_index(side_gv_shuxing_adapter.getTongjiTimes(), nums);
                } else {

                    // In mode 2 the adapter decides through select_add whether the tap counts;
                    // only then is a span in the item's colour appended and the table refreshed.
                    if (side_gv_shuxing_adapter.select_add(position)) {
                        String s1 = "" + side_gv_shuxing_adapter.getItem(position);
                        et_shuru.addSpan(s1 + "", s1 + "", side_gv_shuxing_adapter.getColor(position));
                        mabiao.getAdapter().setSelected_index(side_gv_shuxing_adapter.getTongjiTimes(), nums);
                    }
                }
            }
        });

        gv_sx.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true only when select_sub accepted the tap consumes the long press;
                // otherwise it falls through as a normal event.
                if (side_gv_shuxing_adapter.select_sub(position)) {
                    mabiao.getAdapter().setSelected_index(side_gv_shuxing_adapter.getTongjiTimes(), nums);
                    return true;
                }
                return false;
            }
        });


        mabiao.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only the save and import cells act here; tapping a number cell does nothing.
                AppCompatTextView tv_num = (AppCompatTextView) view.findViewById(R.id.tm_number);
                String s = tv_num.getText().toString();

                if (s != null && !s.isEmpty()) {
                    if (s.equals("保存")) {
                        showSave();
                    } else if (s.equals("导入")) {
                        showDaoru();
                    }
                }
            }
        });

        initSx_times();
    }

    /**
     * requestCode is not checked. When the result carries isChanged=true, the rows are rebuilt
     * from HmUtil.initXuanHao, so the grid shows whatever counts that call returns and
     * sx_times_map is not reapplied.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data.getBooleanExtra("isChanged", false)) {

            List<XuanHaoItem> l1 = new ArrayList<>();
            l1 = HmUtil.initXuanHao(this);
            side_gv_shuxing_adapter.setList(l1);
            side_gv_shuxing_adapter.notifyDataSetChanged();
            mabiao.getAdapter().setSelected_index(side_gv_shuxing_adapter.getTongjiTimes(), nums);
        }
    }

    private LinearLayout linearLayout_shuru;
    private ContactCloudEditTextImpl et_shuru;

    /**
     * Must run before anything touches et_shuru or linearLayout_shuru.
     */
    public void initshuru() {
        linearLayout_shuru = (LinearLayout) findViewById(R.id.linearLayout_shuru);
        et_shuru = (ContactCloudEditTextImpl) findViewById(R.id.et_shuru);

        findViewById(R.id.bt_sr_close).setOnClickListener(this);
        findViewById(R.id.bt_sr_del).setOnClickListener(this);
        findViewById(R.id.bt_sr_ok).setOnClickListener(this);
    }

    /**
     * Single click handler for the back, panel, toolbar and result buttons, dispatched by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.bt_sr_del:
                et_shuru.setText("");
                break;
            case R.id.bt_sr_ok:
                geshihua();
                break;
            case R.id.lay_del:
                // Clears the grid counts, the picked numbers, the table marks and the field, but
                // leaves the stored preferences as they are until the next save.
                side_gv_shuxing_adapter.reset();
                nums.clear();
                mabiao.getAdapter().setSelected_index(side_gv_shuxing_adapter.getTongjiTimes(), nums);
                et_shuru.setText("");
                isReSeted = true;
                break;
            case R.id.lay_back:
                fanxuan();
                break;
            case R.id.lay_more:
                initListPopupIfNeed();
                break;
            case R.id.jieguo:
            // The summaries from getJieguo travel as a String[] extra named "jieguo".
            Intent intent = new Intent();
            intent.setClass(XuanhaoActivirty.this, JieGuoActivity.class);
            intent.putExtra("jieguo", getJieguo());
            startActivity(intent);
                break;
            case R.id.id_more:
                startActivity(new Intent(XuanhaoActivirty.this, XuanHaoActivity2.class));
                break;
            default:
        }
    }

    /**
     * Returns one text block per summary: first the table numbers grouped by count, then one block
     * for each grid row that has any count. Example: 1 and 2 counted twice and 3 once give lines
     * 〖02次〗:01,02(共2个) and 〖01次〗:03, followed by a 〖00次〗 line for the rest.
     */
    public String[] getJieguo() {
        List<String> list = new ArrayList<>();

        //号码统计
        Map<Integer, List<Integer>> mp_hm_times_names2 = new HashMap<Integer, List<Integer>>();
        Map<Integer, Integer> mp_hm_tongji2 = new HashMap<>();
        int max_count2 = 0;


        // Each table cell with a nonzero number is grouped under its count, including a count of
        // 0, and the largest count is tracked.
        for (int i = 0; i < mabiao.getAdapter().getCount(); i++) {
            if (mabiao.getAdapter().getNum(i) != 0) {
                int c2 = mabiao.getAdapter().getSelected_index().get(i);
                mp_hm_tongji2.put(c2, 1);
                if (c2 > max_count2) {
                    max_count2 = c2;
                }
                if (mp_hm_times_names2.get(c2) == null) {
                    List<Integer> l = new ArrayList<>();
                    l.add(mabiao.getAdapter().getNum(i));
                    mp_hm_times_names2.put(c2, l);
                } else {
                    mp_hm_times_names2.get(c2).add(mabiao.getAdapter().getNum(i));
                }
            }

        }


        // mp_hm_tongji2 is used only for its keys, the distinct counts.
        List<Integer> xh_list = new ArrayList<>();
        for (Map.Entry<Integer, Integer> entry : mp_hm_tongji2.entrySet()) {
            xh_list.add(entry.getKey());
        }


        if (!xh_list.isEmpty()) {
            // Sorted ascending and then read from the end, so the highest count comes first.
            Collections.sort(xh_list);
            String f = "  号码统计结果：\n";
            for (int j = 0; j < xh_list.size(); j++) {
                List<Integer> l = mp_hm_times_names2.get(xh_list.get(xh_list.size() - 1 - j));
                Collections.sort(l);
                String n1 = "" + xh_list.get(xh_list.size() - 1 - j);
                // Counts and numbers below 10 are padded to two digits, so 7 prints as 07.
                if (xh_list.get(xh_list.size() - 1 - j) < 10) {
                    n1 = "0" + xh_list.get(xh_list.size() - 1 - j);
                }

                String s = "";
                for (int k = 0; k < l.size(); k++) {
                    String n = "" + l.get(k);
                    if (l.get(k) < 10) n = "0" + l.get(k);

                    if (k == 0) {
                        s = n;
                    } else {
                        s = s + "," + n;
                    }
                }
                // The total in brackets appears only when a count covers more than one number.
                if (l.size() > 1) {
                    s += "(共" + l.size() + "个)";
                }
                f = f + "〖" + n1 + "次〗:" + s + "\n";
            }
            list.add(f);
        }


        // Groups each row's item names by their count and sums all counts; a row whose highest
        // count is 0 adds no block. The downward loop skips counts with no names and still lists
        // the zero-count names last.
        for (int i = 0; i < side_gv_shuxing_adapter.getList().size(); i++) {
            //每行统计
            XuanHaoItem x = side_gv_shuxing_adapter.getList().get(i);

            Map<Integer, List<String>> mp_hm_times_names = new HashMap<Integer, List<String>>();
            int max_count = 0;
            int all_count = 0;
            for (int j = 0; j < x.getItme_select().size(); j++) {
                int c = x.getItme_select().get(j);

                if (mp_hm_times_names.get(c) == null) {
                    List<String> l = new ArrayList<>();
                    mp_hm_times_names.put(c, l);
                }
                all_count = all_count + c;
                if (c > max_count) {
                    max_count = c;
                }

                mp_hm_times_names.get(c).add((x.getItem_names()[j]));
            }

            if (max_count > 0) {
                String f = "  " + x.getName() + "统计结果【共" + all_count + "次】\n";
                for (int j = max_count; j >= 0; j--) {
                    if (mp_hm_times_names.get(j) == null) {
                        continue;
                    }
                    String n1 = "" + j;
                    if (j < 10) {
                        n1 = "0" + j;
                    }

                    String s = "";
                    for (int k = 0; k < mp_hm_times_names.get(j).size(); k++) {
                        s = s + " " + mp_hm_times_names.get(j).get(k);
                    }
                    f = f + "〖" + n1 + "次〗:" + s + "\n";
                }
                list.add(f);
            }
        }

        // The array is empty when no table cell has a nonzero number and every grid count is 0.
        String[] s_arr = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            s_arr[i] = list.get(i);
        }

        return s_arr;
    }

    /**
     * Numbers picked as spans in the field, one entry per occurrence (7 twice means 7 appears two
     * times); sent to the table with the adapter counts and merged into sx_times_map by
     * saveSx_times.
     */
    private List<Integer> nums;

    //格式化自选框中的内容
    public void geshihua() {
        lasttime = System.currentTimeMillis();
        // Brackets and # are stripped first, because the later passes use them as markers.
        String nr = et_shuru.getText().toString().replaceAll("【", "").replaceAll("】", "").replaceAll("#", "");


        //从长到短替换
        List<XuanHaoItem> items = side_gv_shuxing_adapter.getList();
        // Item names are grouped by length, so that longer names are replaced first.
        Map<Integer, List<String>> flag_mp = new HashMap<>();
        int max_flag = 0;
        for (int i = 0; i < items.size(); i++) {
            String[] str_s = items.get(i).getItem_names();
            for (int j = 0; j < str_s.length; j++) {
                int flag = str_s[j].length();
                if (max_flag < flag) max_flag = flag;

                if (flag_mp.get(flag) == null) {
                    List<String> l1 = new ArrayList<>();
                    flag_mp.put(flag, l1);
                }
                flag_mp.get(flag).add(str_s[j]);
            }
        }
        // Each character of a wrapped name is followed by #, so a shorter name cannot match across
        // it. Example: names "ABC" and "BC" give 【A#B#C#】, which "BC" no longer matches.
        for (int i = max_flag; i > 0; i--) {//逐个按长度替换，防止长名称被截取
            if (flag_mp.get(i) == null) {
                continue;
            }
            List<String> l1 = flag_mp.get(i);
            for (int j = 0; j < l1.size(); j++) {
                String jj = l1.get(j);
                String k = "";
                char[] nr_cs = jj.toCharArray();
                for (int t = 0; t < nr_cs.length; t++) {
                    k += nr_cs[t] + "#";
                }


                nr = nr.replaceAll(l1.get(j), "【" + k + "】");
            }
        }
        // nr2 is the marked text without #, and it becomes the text that numbers are inserted
        // into.
        String nr2 = nr.replaceAll("#", "");
        //已识别的名称换成等长的*，其中的数字不再当作号码
        String nr3 = nr2;

        for (int i = max_flag; i > 0; i--) {//逐个按长度替换，防止长名称被截取
            if (flag_mp.get(i) == null) {
                continue;
            }
            List<String> l1 = flag_mp.get(i);
            for (int j = 0; j < l1.size(); j++) {
                int len = flag_mp.get(i).get(j).length();
                // The mask is the name's length plus 2 for the brackets. Example: 【单数】 (4
                // characters) becomes ****, so every position in nr3 still lines up with nr2, and
                // digits inside names are hidden.
                String s = "**";
                for (int k = 0; k < len; k++) {
                    s += "*";
                }

                nr3 = nr3.replaceAll("【" + flag_mp.get(i).get(j) + "】", s);
            }
        }

        // zfcb counts the bracket characters already inserted into nr2 (2 per number), which turns
        // a position k in nr3 into k + zfcb in nr2.
        int zfcb = 0;
        for (int k = 0; k < nr3.length(); k++) {
            String s = "" + nr3.charAt(k);
            if (s.equals("*") == false && isNum(s)) {
                int num = Integer.parseInt(s);
                String s1 = "";
                if (k + 1 < nr3.length()) {
                    s1 = "" + nr3.charAt(k + 1);
                }

                //下个字符是数字，且这个数<5，则要拼接下个字符（因为就只有49个号码）
                if (num < 5 && isNum(s1)) {
                    s = s + s1;
                }

                int num2 = Integer.parseInt(s);

                // A token of 0 or 00 is skipped; in that case k is not advanced, so its second
                // digit is read again on its own.
                if (num2 > 0 && num2 < 50) {//只处理小于50,大于0的
                    int index = k + zfcb;
                    // Example: nr3 "1 23" first makes "【1】 23"; zfcb is then 2, so "23" at k=2 is
                    // wrapped at position 4, giving "【1】 【23】".
                    nr2 = nr2.substring(0, index) + "【" + nr2.substring(index, index + s.length()) + "】" + nr2.substring(index + s.length());
                    zfcb += 2;

                    // Skips the second digit that was already joined into this token.
                    if (num < 5 && isNum(s1)) {
                        k = k + 1;
                    }
                }
            }
        }

        initSpan(nr2);
        et_to_shuxing();
    }

    //初始化待选框
    public void initSpan(String txt) {
        String[] txts = txt.split("】");
        // When the text has no 】, the single piece equals the whole text; a toast is shown and the
        // field and nums stay unchanged.
        if (txts.length == 1 && txts[0].length() == txt.length()) {
            Toast.makeText(XuanhaoActivirty.this, "请输入有效内容。如：单数，双数", Toast.LENGTH_SHORT).show();
            return;
        }
        et_shuru.setText("");
        nums.clear();
        for (int i = 0; i < txts.length; i++) {
            String tmp = txts[i];
            String[] s1 = tmp.split("【");
            if (s1[0].length() == tmp.length() || s1.length <= 0) {
                continue;
            }

            String ss = s1[s1.length - 1];
            // isNum matches only one digit, so only single digits are padded, for example 7
            // becomes 07 while 12 stays as it is.
            if (isNum(ss) && Integer.parseInt(ss) < 10) {
                ss = "0" + ss;
            }

            if (isNum2(ss) == false) {
                int find = -1;
                for (int j = 0; j < side_gv_shuxing_adapter.getCount(); j++) {
                    if (ss.equals(side_gv_shuxing_adapter.getItem(j))) {
                        find = j;
                        break;
                    }
                }

                if (find != -1) {
                    et_shuru.addSpan(ss, ss, side_gv_shuxing_adapter.getColor(find));
                }
            } else {

                int num = Integer.parseInt(ss);
                int ks = HmUtil.getNumberColorIndex(num);
                et_shuru.addSpan(ss, ss, num_bg[ks]);
                nums.add(num);
            }
        }
    }


    //将统计map展示到输入框中
    public void shuxing_to_et() {
        et_shuru.setText("");
        for (Map.Entry<String, Integer> entry : sx_times_map.entrySet()) {
            int find = -1;
            for (int j = 0; j < side_gv_shuxing_adapter.getCount(); j++) {
                if (side_gv_shuxing_adapter.getItem(j).equals(entry.getKey())) {
                    find = j;
                    for (int i = 0; i < entry.getValue(); i++) {
                        et_shuru.addSpan(entry.getKey(), entry.getKey(), side_gv_shuxing_adapter.getColor(find));
                    }
                    break;
                }
            }

            if (isNum2(entry.getKey()) == true) {
                int ks = HmUtil.getNumberColorIndex(Integer.parseInt(entry.getKey()));
                et_shuru.addSpan(entry.getKey(), entry.getKey(), num_bg[ks]);
            }
        }
    }


    //将输入框中的内容还原为统计列表
    public void et_to_shuxing() {
        List<String> words = et_shuru.getAllReturnStringList();//获取edittext中的分词

        sx_times_map.clear();
        for (int i = 0; i < words.size(); i++) {
            String s = words.get(i);
            if (sx_times_map.get(s) == null) {
                sx_times_map.put(s, 1);
            } else {
                int times = sx_times_map.get(s);
                sx_times_map.put(s, ++times);
            }
        }


        for (int i = 0; i < side_gv_shuxing_adapter.getCount(); i++) {
            String s = (String) side_gv_shuxing_adapter.getItem(i);
            if (sx_times_map.get(s) != null) {
                for (int j = 0; j < side_gv_shuxing_adapter.getList().size(); j++) {
                    // All rows are scanned, so a name that appears in several rows gets the same
                    // count in each.
                    for (int k = 0; k < (side_gv_shuxing_adapter.getList().get(j).getAllItemCounts()); k++) {
                        if (side_gv_shuxing_adapter.getList().get(j).getItem_names()[k].equals(s)) {
                            side_gv_shuxing_adapter.getList().get(j).getItme_select().set(k, sx_times_map.get(s));
                        }
                    }

                }
            } else {
                for (int j = 0; j < side_gv_shuxing_adapter.getList().size(); j++) {
                    for (int k = 0; k < (side_gv_shuxing_adapter.getList().get(j).getAllItemCounts()); k++) {
                        if (side_gv_shuxing_adapter.getList().get(j).getItem_names()[k].equals(s)) {
                            side_gv_shuxing_adapter.getList().get(j).getItme_select().set(k, 0);
                        }
                    }

                }
            }
        }
        side_gv_shuxing_adapter.notifyDataSetChanged();
        mabiao.getAdapter().setSelected_index(side_gv_shuxing_adapter.getTongjiTimes(), nums);
    }


    /**
     * Keys are item names or two-digit numbers; values are counts. It is shared by loading,
     * saving, inversion, the field and snapshots.
     */
    Map<String, Integer> sx_times_map = new HashMap<>();

    /**
     * Loads the map of the current mode, applies it to the grid with missing items set to 0, and
     * in mode 2 turns numeric keys into nums. Example: "07":3 adds 7 to nums three times.
     */
    public void initSx_times() {


        sx_times_map = JsonUtil.parseObject(spf.getString("sx_times" + XH_MODE, "{}"), Map.class);
        for (int i = 0; i < side_gv_shuxing_adapter.getCount(); i++) {
            String s = (String) side_gv_shuxing_adapter.getItem(i);
            if (sx_times_map.get(s) != null) {
                for (int j = 0; j < side_gv_shuxing_adapter.getList().size(); j++) {
                    for (int k = 0; k < (side_gv_shuxing_adapter.getList().get(j).getAllItemCounts()); k++) {
                        if (side_gv_shuxing_adapter.getList().get(j).getItem_names()[k].equals(s)) {
                            side_gv_shuxing_adapter.getList().get(j).getItme_select().set(k, sx_times_map.get(s));
                        }
                    }

                }
            } else {
                for (int j = 0; j < side_gv_shuxing_adapter.getList().size(); j++) {
                    for (int k = 0; k < (side_gv_shuxing_adapter.getList().get(j).getAllItemCounts()); k++) {
                        if (side_gv_shuxing_adapter.getList().get(j).getItem_names()[k].equals(s)) {
                            side_gv_shuxing_adapter.getList().get(j).getItme_select().set(k, 0);
                        }
                    }

                }
            }
        }
        nums.clear();

        if (XH_MODE == 2) {
            for (Map.Entry<String, Integer> entry : sx_times_map.entrySet()) {
                if (isNum2(entry.getKey()) == true) {
                    for (int i = 0; i < entry.getValue(); i++) {
                        nums.add(Integer.parseInt(entry.getKey()));
                    }
                }
            }
        }
        side_gv_shuxing_adapter.notifyDataSetChanged();
        mabiao.getAdapter().setSelected_index(side_gv_shuxing_adapter.getTongjiTimes(), nums);

    }


    /**
     * Rebuilds sx_times_map from grid counts above 0 plus nums, with numbers padded to two digits
     * and repeats counted, then commits it under the current mode's key. Example: nums [7, 7, 12]
     * gives "07":2 and "12":1.
     */
    public void saveSx_times() {
        sx_times_map.clear();
        for (int i = 0; i < side_gv_shuxing_adapter.getCount(); i++) {
            for (int j = 0; j < side_gv_shuxing_adapter.getList().size(); j++) {
                for (int k = 0; k < (side_gv_shuxing_adapter.getList().get(j).getAllItemCounts()); k++) {
                    if (side_gv_shuxing_adapter.getList().get(j).getItem_names()[k].equals(side_gv_shuxing_adapter.getItem(i))) {
                        int times = (int) side_gv_shuxing_adapter.getList().get(j).getItme_select().get(k);
                        if (times > 0) {
                            sx_times_map.put((String) side_gv_shuxing_adapter.getItem(i), times);
                        }
                    }
                }
            }
        }
        for (int i = 0; i < nums.size(); i++) {
            String s = "" + nums.get(i);
            if (nums.get(i) < 10) {
                s = "0" + nums.get(i);
            }

            // A number whose padded form equals an item name adds to that item's entry.
            if (sx_times_map.get(s) != null) {
                sx_times_map.put(s, sx_times_map.get(s) + 1);
            } else {
                sx_times_map.put("" + s, 1);
            }
        }

        spf.edit().putString("sx_times" + XH_MODE, JsonUtil.createJsonString(sx_times_map)).commit();
    }


    private SharedPreferences spf;


    @Override
    protected void onResume() {
        super.onResume();


    }

    /**
     * True when every character passes Character.isDigit; an empty string has no characters and so
     * counts as numeric.
     */
    public boolean isNum2(String s1) {//是否是数字
        char[] cs = s1.toCharArray();
        int a = 0;
        for (int i = 0; i < cs.length; i++) {
            if (Character.isDigit(cs[i]) == false) {
                a++;
            }
        }
        if (a > 0) {
            return false;
        }
        return true;
    }

    /**
     * True only for a single ASCII digit, so "12" and "" both give false.
     */
    public boolean isNum(String s1) {//是否是数字（1位数）
        if (s1.equals("0") || s1.equals("1") || s1.equals("2") || s1.equals("3") || s1.equals("4") || s1.equals("5") || s1.equals("6") || s1.equals("7") || s1.equals("8") || s1.equals("9")) {
            return true;
        }
        return false;
    }

    //展示输入面板
    public void showShuru() {
        linearLayout_shuru.setVisibility(View.VISIBLE);
        String s = et_shuru.getText().toString();
        if (s != null && s.length() > 0) {
            et_shuru.setSelection(s.length());
        } else {
            et_shuru.setSelection(0);
        }
    }

    public void dissmissShuru() {
        linearLayout_shuru.setVisibility(View.GONE);
    }


    private DailogPop pop;
    private CheckPop modePop;
    private CheckPop checkPop;

    /**
     * Builds a popup of the three mode labels with the current mode checked and shows it under
     * tv_more.
     */
    private void initListPopupIfNeed() {
        modePop = new CheckPop(this,
                mode_strs,
                null,
                XH_MODE - 1,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // The third entry opens the number settings for a result; onActivityResult
                        // handles what comes back, and the mode does not change.
                        if (position == 2) {
                            modePop.dismiss();
                            Intent it = new Intent();
                            it.setClass(XuanhaoActivirty.this, NumSetActivity.class);
                            Bundle bunde = new Bundle();
                            it.putExtras(bunde);
                            startActivityForResult(it, 0);
                            return;
                        }

                        // Picking the mode that is already active only closes the popup.
                        if (position != XH_MODE - 1) {

                            saveSx_times();
                            XH_MODE = position + 1;
                            spf.edit().putInt("XH_MODE", XH_MODE).commit();
                            tv_more.setText(mode_strs[XH_MODE - 1]);

                            // Switching clears the grid, numbers and field. The counts shown
                            // before the switch were written to the old mode's key above.
                            side_gv_shuxing_adapter.reset();
                            nums.clear();
                            mabiao.getAdapter().setSelected_index(side_gv_shuxing_adapter.getTongjiTimes(), nums);
                            et_shuru.setText("");
                            // Reads the new mode's own key, so each mode keeps separate counts.
                            initSx_times();
                            if (XH_MODE == 2) {
                                shuxing_to_et();
                                showShuru();
                            } else if (XH_MODE == 1) {
                                dissmissShuru();
                            }
                        }
                        modePop.dismiss();
                    }
                }, "");
        modePop.show(tv_more);
    }



    /**
     * Saves the counts under the mode that is current when the activity closes.
     */
    @Override
    protected void onDestroy() {
        saveSx_times();
        super.onDestroy();

    }


    /**
     * Offers the years 2025 down to 1977, 49 entries. Picking one parses the first four characters
     * into China_year and resets the table, numbers, rows and field.
     */
    public void setYear() {
        List<String> list = new ArrayList<>();
        for (int i = 2025; i > 1976; i--) {
            list.add(i + "年");
        }

        years = new String[list.size()];

        for (int i = 0; i < list.size(); i++) {
            years[i] = list.get(i);
            if (years[i].startsWith(China_year + "")) {
                yearCheckedIndex = i;
            }
        }

        QMUIDialog.CheckableDialogBuilder builder = new QMUIDialog.CheckableDialogBuilder(this).setCheckedIndex(yearCheckedIndex)
                .addItems(years, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(XuanhaoActivirty.this, "已切换成 " + years[which], Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                        China_year = Integer.parseInt(years[which].substring(0, 4));

                        mabiao.reSet();
                        nums.clear();
                        side_gv_shuxing_adapter.reset();
                        side_gv_shuxing_adapter.setList(HmUtil.initXuanHao(XuanhaoActivirty.this));
                        et_shuru.setText("");
                    }
                });
        builder.create(R.style.QMUI_Dialog).show();
    }


    /**
     * For each row, every name is first set to 0 in the map; a row with any positive count is
     * inverted (positive to 0, zero to 1), and a row with no selection stays all zero. Example:
     * [2,0,1] becomes [0,1,0]. Numeric keys are not touched.
     */
    public void fanxuan() {

        for (int i = 0; i < side_gv_shuxing_adapter.getList().size(); i++) {
            boolean f = false;
            List<Integer> selected = side_gv_shuxing_adapter.getList().get(i).getItme_select();
            for (int j = 0; j < selected.size(); j++) {
                sx_times_map.put(side_gv_shuxing_adapter.getList().get(i).getItem_names()[j], 0);
            }
            for (int j = 0; j < selected.size(); j++) {
                if (selected.get(j) > 0) {
                    f = true;
                }
            }
            if (f) {
                for (int j = 0; j < selected.size(); j++) {
                    if (selected.get(j) > 0) {
                        selected.set(j, 0);
                    } else {
                        selected.set(j, 1);
                        sx_times_map.put(side_gv_shuxing_adapter.getList().get(i).getItem_names()[j], 1);
                    }
                }
            }
        }

        side_gv_shuxing_adapter.notifyDataSetChanged();
        mabiao.getAdapter().setSelected_index(side_gv_shuxing_adapter.getTongjiTimes(), nums);
        // The field is rebuilt from the map, which now also holds the zero entries.
        shuxing_to_et();
    }

    /**
     * Proposes the issue from Splash.kj_info plus 期, and appends _1, _2 and so on until the name
     * is free. Example: with "X期" and "X期_1" saved, it proposes "X期_2".
     */
    public void showSave() {

        String name = Splash.kj_info.getQs() + "期";
        if (save_names != null && !save_names.isEmpty()) {
            String name2 = name;
            int index = 1;
            while (true) {
                boolean b2 = false;
                for (int i = 0; i < save_names.size(); i++) {
                    if (name2.equals(save_names.get(i))) {
                        b2 = true;
                        break;
                    }
                }
                if (b2) {
                    name2 = name + "_" + index;
                    index++;
                } else {
                    name = name2;
                    break;
                }
            }

        }

        pop = new DailogPop(XuanhaoActivirty.this, "请输入保持名称", "", name, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String s = pop.getOtherString();
                if (s == null || s.isEmpty()) {
                    Toast.makeText(XuanhaoActivirty.this, "名称不可为空~" + s + "xxx", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The newest name goes first; beyond 50, the last name and its "-" snapshot key
                // are removed.
                save_names.add(0, s);
                if (save_names.size() > 50) {
                    spf.edit().remove("-" + save_names.get(save_names.size() - 1)).commit();
                    save_names.remove(save_names.size() - 1);
                }

                // The snapshot stored under "-" + name is sx_times_map, rebuilt here from the
                // current grid counts and numbers.
                saveSx_times();
                spf.edit().putString("save_names", JsonUtil.createJsonString(save_names)).putString("-" + s, JsonUtil.createJsonString(sx_times_map)).commit();

                Toast.makeText(XuanhaoActivirty.this, "保存成功~", Toast.LENGTH_SHORT).show();
                pop.dismiss();
            }
        });
        pop.show(gv_sx);
    }

    /**
     * Lists the saved names; picking one replaces sx_times_map with that snapshot and applies it
     * to the grid. In mode 2 its numbers are rebuilt into nums and the field; in mode 1 nums stays
     * empty.
     */
    public void showDaoru() {

        if (save_names == null || save_names.isEmpty()) {
            Toast.makeText(this, "未发现数据，请先保存~", Toast.LENGTH_SHORT).show();
            return;
        }

        String[] selelctitems = new String[save_names.size()];

        for (int i = 0; i < save_names.size(); i++) {
            selelctitems[i] = save_names.get(i);
        }

        checkPop = new CheckPop(this,
                selelctitems,
                null,
                -1,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // A missing snapshot gives "{}", so every grid cell drops to 0.
                        sx_times_map = JsonUtil.parseObject(spf.getString("-" + save_names.get(position), "{}"), Map.class);

                        for (int i = 0; i < side_gv_shuxing_adapter.getCount(); i++) {
                            String s = (String) side_gv_shuxing_adapter.getItem(i);
                            if (sx_times_map.get(s) != null) {
                                for (int j = 0; j < side_gv_shuxing_adapter.getList().size(); j++) {
                                    for (int k = 0; k < (side_gv_shuxing_adapter.getList().get(j).getAllItemCounts()); k++) {
                                        if (side_gv_shuxing_adapter.getList().get(j).getItem_names()[k].equals(s)) {
                                            side_gv_shuxing_adapter.getList().get(j).getItme_select().set(k, sx_times_map.get(s));
                                        }
                                    }

                                }
                            } else {
                                for (int j = 0; j < side_gv_shuxing_adapter.getList().size(); j++) {
                                    for (int k = 0; k < (side_gv_shuxing_adapter.getList().get(j).getAllItemCounts()); k++) {
                                        if (side_gv_shuxing_adapter.getList().get(j).getItem_names()[k].equals(s)) {
                                            side_gv_shuxing_adapter.getList().get(j).getItme_select().set(k, 0);
                                        }
                                    }

                                }
                            }
                        }
                        nums.clear();
                        if (XH_MODE == 2) {
                            for (Map.Entry<String, Integer> entry : sx_times_map.entrySet()) {
                                if (isNum2(entry.getKey()) == true) {
                                    for (int i = 0; i < entry.getValue(); i++) {
                                        nums.add(Integer.parseInt(entry.getKey()));
                                    }
                                }
                            }
                            shuxing_to_et();
                        }

                        checkPop.dismiss();

                        side_gv_shuxing_adapter.notifyDataSetChanged();
                        mabiao.getAdapter().setSelected_index(side_gv_shuxing_adapter.getTongjiTimes(), nums);
                    }
                }, "");
        checkPop.show(gv_sx);
    }


    /**
     * Shows the text with one action that opens the separator dialog and one that copies; copying
     * leaves the dialog open.
     */
    public void showCopy(String s) {
        new QMUIDialog.MessageDialogBuilder(this)
                .setTitle("【六合助手】统计结果：")
                .setMessage(s)
                .addAction("设置分隔符", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        showFenfefu();
                        dialog.dismiss();
                    }
                })
                .addAction("复制", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        copyToClipboard(XuanhaoActivirty.this, s);
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }


    /**
     * @param context 上下文
     * @param msg     要复制剪切板的内容
     */
    public static void copyToClipboard(Context context, String msg) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("text", msg);
        clipboardManager.setPrimaryClip(clipData);
    }

    /**
     * Edits the separator stored under "fengefu", which defaults to ",".
     */
    private void showFenfefu(){
        String fg = spf.getString("fengefu", ",");
        QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(this);
        builder.setTitle("设置分隔符")
                .setPlaceholder("在此输入分隔符号，例如：“-”，“,”，“~”")
                .setDefaultText(fg)
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction("确定", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        CharSequence text = builder.getEditText().getText();
                        // Longer than 5 characters: the value is refused and the dialog closes.
                        // Empty: a toast is shown and the dialog stays open. From 1 to 5
                        // characters: the value is saved.
                        if (text != null && text.length() > 5) {
                            Toast.makeText(XuanhaoActivirty.this, "分隔符最多长度为5~" + text, Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                            return;
                        }
                        if (text != null && text.length() <= 5 && text.length() > 0) {
                            spf.edit().putString("fengefu", text.toString()).commit();
                            Toast.makeText(XuanhaoActivirty.this, "修改成功~", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        } else {
                            Toast.makeText(XuanhaoActivirty.this, "不能为空", Toast.LENGTH_SHORT).show();
                        }

                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }
}
