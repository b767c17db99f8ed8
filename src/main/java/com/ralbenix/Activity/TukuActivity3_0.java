/*
 * Shows the picture catalog in two tabs, one with every entry and one with only the entries whose
 * favourite flag is 1, and refreshes both by pull-to-refresh. On refresh, TukuTask first loads the
 * local rows from Tk_Db, then posts to the /gettk endpoint. It merges any updated issue numbers, a
 * replacement list and favourite ids from the reply, writes the list back to the database and
 * stores the returned tk_lv in the "tuku" preferences. The handler then splits the list for the
 * two TK_Content pages and stops the spinner. A SlideBar letter index makes the visible page jump
 * to an entry, and it turns pull-to-refresh off while a finger is on the bar.
 */
package com.ralbenix.Activity;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.ralbenix.Content.TK_Content;
import com.ralbenix.Dao.Tuku;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.db.Tk_Db;
import com.ralbenix.lhzs.MyApplication;
import com.ralbenix.lhzs.SlideBar;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.view.SwipeRefreshView;
import com.ms6.lhzs.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图库的Activity
 */

public class TukuActivity3_0 extends BaseActivity  implements View.OnClickListener{

    /**
     * Tab titles ("All", "Favourites"); their count also sets the pager's page count and offscreen
     * limit.
     */
    private String[] TITLES = {"全部", "收藏" };

    /**
     * Built once in initView, and the pager adapter hands out these same instances, so index 0 is
     * the full list and index 1 the favourites.
     */
    public List<TK_Content> fragments;

    private MyPagerAdapter adapter;

    private TextView float_letter;
    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    /**
     * Issue number, first read from Splash.getQs() and then overwritten by the server's
     * service_qs; updateQs stamps it onto updated entries.
     */
    public static int tk_qs;
    private List<Tuku> tk_list;
    private Tk_Db tk_db;
    private SlideBar mSlideBar;


    private SharedPreferences tkspf;
    /**
     * Version value sent to the server and kept in the "tuku" preferences under the key "tk_lv",
     * written only when the server returns a different value.
     */
    public int tk_lv;
    //是否第一次获取数据
    public boolean isFristGetDate = true;


    private SwipeRefreshView mSwipeRefreshView;

    public static boolean isDestroy=false;

    /**
     * Runs on the main thread, so the background task hands off the UI update by sending message
     * 1. Any message, including 2 from a JSON failure, stops the refresh spinner.
     */
    private Handler handler=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==1) {
                // Favourites are derived here on each refresh rather than stored, so a list with
                // no entries flagged 1 leaves the second tab empty.
                List<Tuku> tmplist=new ArrayList<Tuku>();
                for (Tuku tk : tk_list) {
                    if (tk.getIsSc()==1) {
                        tmplist.add(tk);
                    }
                }
                // A page whose adapter is still null is skipped, so data delivered before that
                // fragment has set up its adapter is not shown until the next refresh.
                if (fragments.get(0).mAdapter!=null) {
                    fragments.get(0).parse(tk_list);
                }
                if (fragments.get(1).mAdapter!=null) {
                    fragments.get(1).parse(tmplist);
                }
            }
            mSwipeRefreshView.setRefreshing(false);
        }
    };

    @Override
    protected int getResourceId() {
        return R.layout.activity_tuku;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id==R.id.back) {
            finish();
        }
    }

    @Override
    public void initView() {
        super.initView();
        // Mode 0 is the private mode, and this preference file holds the persisted tk_lv between
        // refreshes.
        tkspf = getSharedPreferences("tuku", 0);
        mSlideBar = (SlideBar) findViewById(R.id.slideBar);
        float_letter = (TextView) findViewById(R.id.float_letter);


        findViewById(R.id.back).setOnClickListener(this);

        // Must run before the listener below and before the setRefreshing call at the end, both of
        // which use mSwipeRefreshView.
        initSrc();

        mSlideBar.setOnTouchLetterChangeListenner(new SlideBar.OnTouchLetterChangeListenner() {

            @Override
            public void onTouchLetterChange(MotionEvent event,String str) {
                // The bar reports "-1" when no letter applies, and the letter overlay is hidden in
                // that case.
                if(str.equals("-1"))
                    float_letter.setVisibility(View.GONE);
                else
                    float_letter.setText(str);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Pull-to-refresh is disabled while the finger is on the bar, so a
                        // vertical drag along the index does not trigger a reload.
                        mSwipeRefreshView.setEnabled(false);
                        break;
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_CANCEL:
                        float_letter.setVisibility(View.VISIBLE);
                        fragments.get(pager.getCurrentItem()).index_selector(str);
                        // During a drag the page jumps here and returns, which skips the delayed
                        // hide and the jump at the end of the method.
                        return;
                    case MotionEvent.ACTION_UP:
                        // There is no break here, so lifting the finger re-enables refresh and
                        // also falls through to the delayed hide of the overlay.
                        mSwipeRefreshView.setEnabled(true);
                    default:
                        float_letter.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                float_letter.setVisibility(View.GONE);
                            }
                        }, 100);
                }
                fragments.get(pager.getCurrentItem()).index_selector(str);
            }


        });

        // 使用ViewPager，有两个Tab要显示
        fragments = new ArrayList<TK_Content>();
        fragments.add(TK_Content.newInstance(1,this));
        fragments.add(TK_Content.newInstance(2,this));

        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setShouldExpand(true);
        // 得到ViewPager
        pager = (ViewPager) findViewById(R.id.pager);
        adapter = new MyPagerAdapter(getSupportFragmentManager());

        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        pager.setAdapter(adapter);

        // With two titles the limit is 2, which keeps both fragments alive so the handler can feed
        // either page while the other is showing.
        pager.setOffscreenPageLimit(TITLES.length);

        final float density = getResources().getDisplayMetrics().density;

        // 绑定
        tabs.setViewPager(pager);
        // Converts 20 dp to whole pixels by rounding; for example, density 2.0 gives 40.5, which
        // becomes 40.
        tabs.setTextSize((int)(( 20)* density + 0.5f));

        // This only shows the spinner; the data load itself starts from the refresh listener's
        // call to getTk.
        mSwipeRefreshView.setRefreshing(true);
    }

    @Override
    public void initData() {
        super.initData();
    }

    private void initSrc(){
        mSwipeRefreshView = (SwipeRefreshView)findViewById(R.id.srl);
        //设置进度View样式的背景颜色,不推荐设置透明色
        mSwipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
        //设置进度动画的颜色
        mSwipeRefreshView.setColorSchemeResources(R.color.colorAccent,
                android.R.color.holo_blue_bright,
                R.color.colorPrimaryDark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark,
                android.R.color.holo_purple);  //6个加载样式

        //设置ListView Item的数量，用于在ListView没有item的时候显示SwipeRefreshLayout的加载动画，否则只能在header中显示
        int itemcount = 0;
        // An item count of 0 lets the loading animation show even when the list has no rows yet.
        mSwipeRefreshView.setItemCount(itemcount);
        //预先测量，防止第一次显示的时候直接隐藏而不显示进度动画
        mSwipeRefreshView.measure(0,0);

        mSwipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getTk();
            }
        });


    }

    public void getTk() {
        new TukuTask().execute();
    }

    /**
     * doInBackground returns "ok" or a message prefixed with "-"; onPostExecute strips the prefix
     * and shows the rest as a toast.
     */
    public  class TukuTask extends AsyncTask<String,Integer,String>{
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected String doInBackground(String... params) {
            try {
                if (tk_db==null) {
                    tk_db = new Tk_Db();
                }
                // Cached rows are loaded first, so if the request fails or the reply is not JSON,
                // the handler still shows the local data.
                tk_list = tk_db.getTk(0);
                tk_lv = tkspf.getInt("tk_lv", 0);
                tk_qs = Splash.getQs();
                List<NameValuePair> postParams=new LinkedList<NameValuePair>();
                postParams.add(new BasicNameValuePair("type","1"));
                postParams.add(new BasicNameValuePair("tk_lv",tk_lv+""));
                postParams.add(new BasicNameValuePair("getsc","1"));
                // Without a logged-in user, "0" is sent as the user id.
                if(Splash.user!=null)
                    postParams.add(new BasicNameValuePair("userid",Splash.user.getId()+""));
                else
                    postParams.add(new BasicNameValuePair("userid","0"));
                String json_str=HttpUtil.MyHtmlPost(Splash.BASE_URL+"/gettk", postParams);

                // Only a reply that starts with "{" is parsed; anything else leaves the cached
                // list untouched and still returns "ok".
                if (json_str!=null&&json_str.startsWith("{")) {
                    try {
                        JSONObject jsonObject=new JSONObject(json_str);
                        tk_qs=jsonObject.getInt("service_qs");
                        //最近更新了某项图库的投注日期，更新本地数据库
                        if (jsonObject.has("updatedId_list_json")) {
                            String updatedId_json = jsonObject.getString("updatedId_list_json");
                            if (updatedId_json!=null&&updatedId_json.length()>1) {
                                List<Long> updatedId_list = JsonUtil.getListCls(updatedId_json, Long.class);
                                // This runs before any replacement list below, so it stamps tk_qs
                                // on the entries of the list that is current at this point.
                                updateQs(updatedId_list);
                            }
                        }

                        if (jsonObject.has("tk_list_json")) {
                            String tk = jsonObject.getString("tk_list_json");
                            // A list is taken as real only when it is longer than 10 characters.
                            // In that case the table is cleared so that the insert at the end
                            // holds just the new rows.
                            if (tk.length()>10) {
                                tk_list=JsonUtil.getListCls(tk, Tuku.class);
                                tk_db.deleteAll();
                            }
                        }
                        if (jsonObject.has("sc_tk")) {
                            String sc_tk = jsonObject.getString("sc_tk");
                            if (sc_tk!=null&&sc_tk.length()>1) {
                                String[] sc_arry = sc_tk.split("&");
                                // For example, "3&7" marks entries 3 and 7 as favourites. A
                                // non-numeric piece makes parseLong throw, which the outer catch
                                // turns into the failure message.
                                updateSc(sc_arry);
                            }
                        }

                        tk_db.insertList(tk_list);//把新数据插入数据库
                        int tk_lv= jsonObject.getInt("tk_lv");
                        if (tk_lv!= TukuActivity3_0.this.tk_lv) {
                            TukuActivity3_0.this.tk_lv = tk_lv;
                            tkspf.edit().putInt("tk_lv",TukuActivity3_0.this.tk_lv).commit();
                        }
                        handler.sendEmptyMessage(1);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The spinner is stopped by posting to the view, because this code runs on
                        // the worker thread.
                        mSwipeRefreshView.post(new Runnable() {
                            @Override
                            public void run() {
                                mSwipeRefreshView.setRefreshing(false);
                            }
                        });
                        handler.sendEmptyMessage(2);
                    }
                }
                return "ok";
            } catch (Exception e) {
                e.printStackTrace();
                return "-获取数据失败";
            }
        }
        @Override
        protected void onPostExecute(String a) {
            // HttpUtil.doAction can consume the result first; in that case no toast is shown and
            // no refresh message is sent.
            if (HttpUtil.doAction(a, TukuActivity3_0.this))
                return;
            if (a.startsWith("-")) {
                Toast.makeText(MyApplication.getContext(), a.substring(1), Toast.LENGTH_SHORT).show();
            }
            // Sent even on failure, so the handler stops the spinner and shows whatever tk_list
            // holds.
            handler.sendEmptyMessage(1);
        }
        @Override
        protected void onProgressUpdate(Integer... values) {
        }
        @Override
        protected void onCancelled() {
            mSwipeRefreshView.setRefreshing(false);
        }

    }
    //更新投注期数
    public void updateQs(List<Long> updatedId_list) {
        // This is a nested scan over every entry and every updated id, comparing the boxed id by
        // its long value.
        for (Tuku tk : tk_list) {
            for (Long id : updatedId_list) {
                if (tk.getId()==id.longValue()){
                    tk.setQs(tk_qs);
                }
            }
        }
    }

    //更新收藏
    public void updateSc( String[] sc_arry){
        // This only sets the flag to 1 and never clears it, so favourites already in the list stay
        // flagged. Empty pieces, such as those from "3&&7", are skipped.
        for (Tuku tk : tk_list) {
            for (int i = 0; i < sc_arry.length; i++) {
                if (sc_arry[i]==null||sc_arry[i].length()<=0) {
                    continue;
                }
                long id = Long.parseLong(sc_arry[i]);
                if (tk.getId()==id) {
                    tk.setIsSc(1);
                }
            }
        }
    }

    public class MyPagerAdapter extends FragmentStatePagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
        @Override
        public int getCount() {
            return TITLES.length;
        }
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

}
