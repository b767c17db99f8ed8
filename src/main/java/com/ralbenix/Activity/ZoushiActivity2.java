/*
 * Shows trend charts of past draw results for one lottery type, chosen by the `caiType` intent
 * extra. Pull-to-refresh runs `getAllKj2Service`, which starts `MyTask` to fetch records newer
 * than the last stored period and insert them into the local `Kj_Db`. The first import for a type
 * shows a progress dialog that `handler` updates. After a successful fetch, `getReSetDate` reads
 * the newest N records back from the database and turns each drawn number into twelve category
 * charts for `ZoushiAdapter`. The two popups change `caiType` or the period count and rebuild the
 * charts from the database only, without a network request.
 */
package com.ralbenix.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralbenix.Adapter.StringListSelectAdapter;
import com.ralbenix.Adapter.ZoushiAdapter;
import com.ralbenix.Dao.CaiPiao;
import com.ralbenix.Dao.ChartDao;
import com.ralbenix.Dao.KaiJiang2;
import com.ralbenix.Fragment.MoreCai_Fragment;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.db.Kj_Db;
import com.ralbenix.lhzs.MyApplication;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.util.HmUtil;
import com.ms6.lhzs.R;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * State shared by the task, the popups and the chart builder lives in these fields: `caiType`,
 * `qs_select`, `db`, `adapter` and `mpdialog`.
 */
public class ZoushiActivity2 extends BaseActivity implements View.OnClickListener {

    private ZrcListView listview;
    private ProgressDialog mpdialog;
    private TextView tv_cai_name;
    private TextView tv_qs;
    /**
     * Serves as the database key, the server parameter and the suffix of the "hasAllKj" preference
     * key for the current lottery.
     */
    private int caiType = 0;
    private Kj_Db db;
    /**
     * Parallel to `qss`, and `qs_select` indexes both arrays; for example, `qs_select` 1 shows
     * "100期" and loads 100 records.
     */
    private String[] qs_strs = new String[]{"50期", "100期", "200期", "500期"};
    private int[] qss = new int[]{50, 100, 200, 500};
    private int qs_select = 0;

    /**
     * Both selectors share this one popup reference, and their click handlers act only while it is
     * non-null.
     */
    private QMUIPopup mNormalPopup;
    private List<CaiPiao> caiPiaoList;
    private String caiName = "香港六合彩";
    private String[] cai_names;
    /**
     * Index into `caiPiaoList` and `cai_names` of the current lottery, passed to the select
     * adapter to mark the checked row.
     */
    private int select = 0;
    private ZoushiAdapter adapter;

    /**
     * Charts take colors by `i % colors.length`, so with 11 colors and 12 charts, chart 11 wraps
     * to index 0 and reuses "#AAA3DB".
     */
    private String[] colors = new String[]{"#AAA3DB", "#4261B5", "#4EA61C", "#BE933F", "#CA7A58", "#99CCFF",
            "#CC66FF", "#663366", "#D2B48C", "#5F9EA0", "#888888"};

    @Override
    protected int getResourceId() {
        return R.layout.activity_zoushi;
    }

    @Override
    public void initView() {
        super.initView();
        Intent intent = getIntent();
        caiType = intent.getIntExtra("caiType", 0);
        // Fills the static `cpList` before it is read below; the Hong Kong entry is always placed
        // first, at index 0.
        MoreCai_Fragment.getAllCaipiaoList();
        caiPiaoList = new ArrayList<>();
        caiPiaoList.add(MoreCai_Fragment.getXianggang6h());
        caiPiaoList.addAll(MoreCai_Fragment.cpList);
        cai_names = new String[caiPiaoList.size()];
        // When several entries share `caiType`, the last one wins; when none match, the default
        // name and `select` 0 remain.
        for (int i = 0; i < cai_names.length; i++) {
            cai_names[i] = caiPiaoList.get(i).getName();
            if (caiPiaoList.get(i).getCaiType() == caiType) {
                caiName = caiPiaoList.get(i).getName();
                select = i;
            }
        }

        tv_cai_name = (TextView) findViewById(R.id.tv_cai_name);
        tv_qs = (TextView) findViewById(R.id.tv_qs);
        tv_cai_name.setText(caiName);
        findViewById(R.id.cai_type_lay).setOnClickListener(this);
        findViewById(R.id.qs_lay).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        // Runs last because it immediately calls `refresh()`, which needs `caiType` and the views
        // already set.
        initZrcListView();
    }

    public void initZrcListView() {
        listview = (ZrcListView) findViewById(R.id.listview);
        listview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // 设置头部动画
        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(0xff0066aa);
        header.setCircleColor(0xff33bbee);
        listview.setHeadable(header);

        // 设置底部加载样式
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff33bbee);
        listview.setFootable(footer);

        // 设置列表项出现动画
        listview.setItemAnimForTopIn(R.anim.topitem_in);
        listview.setItemAnimForBottomIn(R.anim.bottomitem_in);

        // 下拉刷新事件回调
        listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                getAllKj2Service();
            }
        });
        // Fires the `OnStartListener` above, so the first data load happens as soon as the view is
        // built.
        listview.refresh();
    }

    public void getAllKj2Service() {
        if (db == null) {
            db = new Kj_Db();
        }
        // The load is incremental: only records after the last period stored for this type are
        // requested.
        long last_qs = db.getLastQs(caiType);
        int last_year = 0;
        // With no import flag yet for this type, year 1976 is sent and a blocking dialog is shown;
        // the flag is written in `onPostExecute`.
        if (!MyApplication.getlhspf().getBoolean("hasAllKj" + caiType, false)) {
            last_year = 1976;
            showDialog("正在初始化开奖记录");
        }
        // Each refresh starts a new task; nothing checks whether one is already running.
        new MyTask(last_qs, last_year).execute();
    }

    /**
     * 下载网络信息
     */
    public class MyTask extends AsyncTask<String, Integer, String> {

        private long lastQs;
        int lastYear;

        public MyTask(long lastQs, int lastYear) {
            this.lastQs = lastQs;
            this.lastYear = lastYear;
        }

        @Override
        protected String doInBackground(String... params) {
            String flag = "";
            List<BasicNameValuePair> params2 = new ArrayList<BasicNameValuePair>();
            params2.add(new BasicNameValuePair("qs", lastQs + ""));
            params2.add(new BasicNameValuePair("year", lastYear + ""));
            params2.add(new BasicNameValuePair("caiType", caiType + ""));
            // Runs on the background thread; the raw response becomes the task result unless it is
            // a JSON array.
            flag = HttpUtil.MyHtmlPost(Splash.BASE_URL + "/getKJ2_8", params2);
            // Only a body starting with "[" counts as success; a body of 10 characters or fewer,
            // such as "[]", succeeds with nothing inserted.
            if (flag.startsWith("[")) {
                if (flag.length() > 10) {
                    List<KaiJiang2> list = JsonUtil.getListCls(flag,
                            KaiJiang2.class);

                    for (int i = 0; i < list.size(); i++) {
                        KaiJiang2 kaiJiang2 = list.get(i);
                        kaiJiang2.getQs();

                        // Inserts happen off the main thread through the same `Kj_Db` instance
                        // that the UI later queries.
                        db.insert(list.get(i), caiType);

                        // Progress is posted only during the first import, on every tenth record;
                        // for example, i=120 of 250 gives 120*100/250 = 48 percent.
                        if (i % 10 == 0 && lastYear == 1976) {
                            Message msg = new Message();
                            msg.arg1 = i;
                            msg.arg2 = list.size();
                            msg.what = 3;
                            int p = (msg.arg1 * 100 / msg.arg2);
                            Log.e("zoushi", "p" + p);
                            handler.sendMessage(msg);
                        }
                    }
                }
                flag = "加载成功";
            }
            return flag;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null && result.equals("加载成功")) {
                if (mpdialog != null && mpdialog.isShowing()) {
                    // The flag is persisted only when a dialog is showing, which is the
                    // first-import path opened by `showDialog`.
                    MyApplication.getlhspf().edit().putBoolean("hasAllKj" + caiType, true).commit();
                    mpdialog.dismiss();
                }
                listview.setRefreshSuccess();
                // The adapter is created on the first success; later refreshes only swap its chart
                // list.
                if (adapter == null) {
                    adapter = new ZoushiAdapter(ZoushiActivity2.this, getReSetDate());
                    listview.setAdapter(adapter);
                } else {
                    adapter.setList(getReSetDate());
                }

            } else {
                if (mpdialog != null && mpdialog.isShowing()) {
                    mpdialog.dismiss();
                }
                // On failure the adapter keeps whatever charts it already had.
                listview.setRefreshFail("连接服务器失败！");

            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onCancelled() {
            if (mpdialog != null && mpdialog.isShowing()) {
                mpdialog.dismiss();
            }
        }

    }

    /**
     * Builds one `ChartDao` per category. Y labels are prefixed with "0", so category index k is
     * stored as k+1 and lines up with label k+1. All charts share one x-label list of periods
     * without the year, in the order `querydataBy` returns them.
     */
    private List<ChartDao> getReSetDate() {
        String[] title = new String[]{"号码", "生肖", "单双", "大小", "波色", "家野", "合单双", "五行", "头数", "尾数", "合数", "段数"};
        String[][] y_names = new String[][]{HmUtil.hm, HmUtil.sx_name, HmUtil.ds_name, HmUtil.dx_name, HmUtil.bs_name, HmUtil.jy_name, HmUtil.hds_name
                , HmUtil.wx_name, HmUtil.ts_name, HmUtil.ws_name, HmUtil.hs_name, HmUtil.duanshu_name};
        // Reads the count from the field `qss`; the local list declared next shadows that name for
        // the rest of the method.
        List<KaiJiang2> list = db.querydataBy(qss[qs_select], caiType);
        List<String> qss = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            qss.add(list.get(i).getQsWithNotYear() + "期 ");
        }
        List<ChartDao> reList = new ArrayList<>();
        // The value 12 matches the length of `title`, `y_names` and the cases 0 to 11 of
        // `getValue`.
        for (int i = 0; i < 12; i++) {
            List<Integer> vameList = new ArrayList<>();
            ChartDao chartDao = new ChartDao();
            chartDao.setName(title[i]);

            List<String> y_names2 = new ArrayList<>();
            y_names2.add("0");
            for (int j = 0; j < y_names[i].length; j++) {
                y_names2.add(y_names[i][j]);
            }

            for (int j = 0; j < list.size(); j++) {
                vameList.add(getValue(list.get(j).getTm(), i, list.get(j).getChina_year()));
            }

            chartDao.setY_names(y_names2);
            chartDao.setValues(vameList);
            chartDao.setX_names(qss);
            chartDao.setColor(colors[i % colors.length]);
            reList.add(chartDao);

        }

        return reList;
    }

    /**
     * Case 0 returns the drawn number unchanged. Every other case returns the category index plus
     * one; for example, index 1 in `ds_name` gives 2, which points to `ds_name[1]` in the label
     * list that starts with "0". An unknown type returns 0.
     */
    public int getValue(int tm, int type, int year) {
        int value = 0;
        switch (type) {
            case 0:
                return tm;
            case 1:
                value = HmUtil.getSxIndex(tm, year);
                break;
            case 2:
                value = getStringsIndex(HmUtil.ds_name, HmUtil.getdsName(tm));
                break;
            case 3:
                value = getStringsIndex(HmUtil.dx_name, HmUtil.getdxName(tm));
                break;
            case 4:
                value = getStringsIndex(HmUtil.bs_name, HmUtil.getbsName(tm));
                break;
            case 5:
                value = getStringsIndex(HmUtil.jy_name, HmUtil.getjyName(year, tm));
                break;
            case 6:
                value = getStringsIndex(HmUtil.hds_name, HmUtil.gethdsName(tm));
                break;
            case 7:
                // Drops the first two characters of the returned name before matching against
                // `wx_name`.
                value = getStringsIndex(HmUtil.wx_name, HmUtil.getTianganWuxingName2(year, tm).substring(2));
                break;
            case 8:
                value = getStringsIndex(HmUtil.ts_name, HmUtil.gettsName(tm));
                break;
            case 9:
                value = getStringsIndex(HmUtil.ws_name, HmUtil.getwsName(tm));
                break;
            case 10:
                value = getStringsIndex(HmUtil.hs_name, HmUtil.gethsName(tm));
                break;
            case 11:
                value = getStringsIndex(HmUtil.duanshu_name, HmUtil.getduanshuName(tm));
                break;
            default:
                return 0;
        }
        return value + 1;
    }

    /**
     * Linear search returning the first matching index; when nothing matches it returns 0, which
     * is the same as a match at index 0.
     */
    public int getStringsIndex(String[] names, String name) {
        int x = 0;
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                x = i;
                break;
            }
        }
        return x;
    }

    /**
     * Replaces `mpdialog` with a non-cancelable 0–100 horizontal bar, so the user cannot dismiss
     * it during an import.
     */
    public void showDialog(String message) {
        mpdialog = new ProgressDialog(ZoushiActivity2.this);
        mpdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mpdialog.setTitle("提示");
        mpdialog.setMessage(message);
        mpdialog.setMax(100);
        mpdialog.setProgress(0);
        mpdialog.setIndeterminate(false);
        mpdialog.setCancelable(false);
        mpdialog.show();
    }

    /**
     * Created when the activity is constructed, so messages are handled on the UI thread. Only
     * `what` 3 is handled, and it converts `arg1`/`arg2` into a percentage for the dialog.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 3) {
                int p = (msg.arg1 * 100 / msg.arg2);
                Log.e("zoushi", "p" + p);
                mpdialog.setProgress(p);
                mpdialog.setMessage("正在导入开奖记录");
            }

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.cai_type_lay:
                showCaiType(tv_cai_name);
                break;
            case R.id.qs_lay:
                showQs(tv_qs);
                break;
        }
    }

    /**
     * Choosing a lottery changes `caiType` and rebuilds the charts from records already in the
     * database; no fetch is made here.
     */
    private void showCaiType(TextView tv) {
        // 准备数据源
        List<String> size = new ArrayList<>();
        Collections.addAll(size, cai_names);

        StringListSelectAdapter selectAdapter = new StringListSelectAdapter(ZoushiActivity2.this,
                cai_names, select);

        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mNormalPopup != null) {
                    mNormalPopup.dismiss();
                    tv_cai_name.setText(caiPiaoList.get(position).getName());
                    select = position;
                    caiType = caiPiaoList.get(position).getCaiType();
                    // Before the first successful load `adapter` is null, so the choice only
                    // updates the label and state that the next load will use.
                    if (adapter != null) {
                        adapter.setList(getReSetDate());
                    }
                }
            }
        };
        // List popup 150dp wide and 300dp tall, anchored to `tv` and offset 5dp when it opens
        // above the anchor.
        mNormalPopup = QMUIPopups
                .listPopup(this,
                        QMUIDisplayHelper.dp2px(this, 150),
                        QMUIDisplayHelper.dp2px(this, 300),
                        selectAdapter,
                        onItemClickListener)
                .animStyle(3)
                .preferredDirection(0)
                .shadow(true)
                .offsetYIfTop(QMUIDisplayHelper.dp2px(this, 5))
                .skinManager(QMUISkinManager.defaultInstance(this))
                .onDismiss(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });
        mNormalPopup.show(tv);
    }

    /**
     * Lets the user pick how many recent periods to chart; the popup is built the same way as the
     * lottery selector.
     */
    private void showQs(TextView tv) {
        // 准备数据源
        List<String> size = new ArrayList<>();
        Collections.addAll(size, qs_strs);

        StringListSelectAdapter selectAdapter = new StringListSelectAdapter(ZoushiActivity2.this,
                qs_strs, qs_select);

        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mNormalPopup != null) {
                    mNormalPopup.dismiss();
                    tv_qs.setText(qs_strs[position]);
                    // The next `getReSetDate` reads `qss[position]` as the number of records to
                    // chart.
                    qs_select = position;
                    if (adapter != null) {
                        adapter.setList(getReSetDate());
                    }
                }
            }
        };
        mNormalPopup = QMUIPopups
                .listPopup(this,
                        QMUIDisplayHelper.dp2px(this, 150),
                        QMUIDisplayHelper.dp2px(this, 300),
                        selectAdapter,
                        onItemClickListener)
                .animStyle(3)
                .preferredDirection(0)
                .shadow(true)
                .offsetYIfTop(QMUIDisplayHelper.dp2px(this, 5))
                .skinManager(QMUISkinManager.defaultInstance(this))
                .onDismiss(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });
        mNormalPopup.show(tv);
    }

}
