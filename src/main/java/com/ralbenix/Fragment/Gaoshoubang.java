/*
 * A leaderboard screen: a tabbed ViewPager of six GSB_Content2_8 pages, each handed this fragment
 * through newInstance, together with a filter panel and two popup lists. Choices the user makes
 * are written into static fields (gs_type, zhuangtai, zqs, px) and into per-fid maps (zql_map,
 * zqs_map), and then the current page is told to reload through f5(); getSxZql and getSxZqs read
 * the maps back. onCreateView must run first, because it builds the views, the page list and the
 * maps that onClick and setGaojiShaixuanEt use. Since the filter state is static, it outlives any
 * single instance of this fragment, and so do the lazily opened database and session kept by
 * setupDatabase and getNoteDao.
 */
package com.ralbenix.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.ralbenix.Activity.DingyueActivity;
import com.ralbenix.Activity.Gsb_renwu_Activity;
import com.ralbenix.Activity.ShangBangActivity2;
import com.ralbenix.Activity.TongjiActivity;
import com.ralbenix.Adapter.StringListSelectAdapter;
import com.ralbenix.Content.GSB_Content2_8;
import com.ralbenix.Dao.GSB_Item;
import com.ralbenix.lhzs.DaoMaster;
import com.ralbenix.lhzs.DaoSession;
import com.ralbenix.lhzs.MyApplication;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.lhzs.db_tongjiDao;
import com.ms6.lhzs.R;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zrc.widget.HeaderViewPager;

public class Gaoshoubang extends Fragment implements View.OnClickListener {

    private TextView bd_tv;
    private TextView px_tv;
    private TextView gd_tv;
    private EditText et_zql;
    private EditText et_zqs;

    private PagerSlidingTabStrip tabs;
    private MyPagerAdapter adapter;
    private ViewPager pager;
    /**
     * The fid of the page currently shown. It starts at 1, is replaced on every page change, and
     * is the key used for the filter maps.
     */
    private int fid = 1;
    private String[] bd_items = {"全部", "近5期", "近10期", "近20期"};
    private String[] px_items = {"期数最多", "正确率", "最新发表", "连对最多", "连错最多"};
    private HeaderViewPager scrollableLayout;
    private RadioGroup rg_sb;
    private RadioGroup rg_qx;
    /**
     * gs_type is set from the rg_sb radios: 1 for sb_all and 0 for sb_gs. showShaixuan treats any
     * value other than 0 as sb_all.
     */
    public static int gs_type;
    /**
     * Holds 0, 5, 10 or 20, chosen in the bd popup; showPop maps it back to a list row.
     */
    public static int zqs;
    /**
     * The index of the chosen entry in px_items.
     */
    public static int px;
    private LinearLayout sx_lay;
    private QMUIPopup mNormalPopup;
    private RelativeLayout gd_lay;
    /**
     * Keyed by fid. Seeded from each GSB_Item's sb_zql and sb_qs, then overwritten for the current
     * fid when the OK button is pressed.
     */
    public static Map<Integer, Integer> zql_map;
    public static Map<Integer, Integer> zqs_map;
    private LinearLayout lay_more;
    private TextView dy_tv;
    private AppCompatCheckBox cb_more;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A static flag: it is cleared here and set in onDestroy, so it reflects whichever
        // instance ran last.
        IS_EXIT = false;
        View v = inflater.inflate(R.layout.gaoshoubang3_0, null);
        tabs = v.findViewById(R.id.tabs);
        tabs.setShouldExpand(true);

        pager = (ViewPager) v.findViewById(R.id.pager);
        dy_tv = v.findViewById(R.id.dy_tv);
        bd_tv = v.findViewById(R.id.bd_tv);
        px_tv = v.findViewById(R.id.px_tv);
        gd_lay = v.findViewById(R.id.gd_lay);
        gd_lay.setOnClickListener(this);

        sx_lay = (LinearLayout) v.findViewById(R.id.lay_sx);
        gd_tv = (TextView) v.findViewById(R.id.gd_tv);
        et_zql = v.findViewById(R.id.et_zql);
        et_zqs = v.findViewById(R.id.et_zqs);
        rg_sb = v.findViewById(R.id.sb);
        rg_qx = v.findViewById(R.id.qx);
        lay_more = v.findViewById(R.id.lay_more);
        cb_more = v.findViewById(R.id.cb_more);
        // Also fires when setGaojiShaixuanEt or setCbChecked change the box in code, so the extra
        // row is shown or hidden in those cases too.
        cb_more.setOnCheckedChangeListener(new AppCompatCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    lay_more.setVisibility(View.VISIBLE);
                } else {
                    lay_more.setVisibility(View.GONE);
                }
            }
        });
        v.findViewById(R.id.shangbang).setOnClickListener(this);
        v.findViewById(R.id.all).setOnClickListener(this);
        v.findViewById(R.id.tongji).setOnClickListener(this);
        v.findViewById(R.id.dingyue).setOnClickListener(this);
        v.findViewById(R.id.bd_lay).setOnClickListener(this);
        v.findViewById(R.id.px_lay).setOnClickListener(this);
        v.findViewById(R.id.ok).setOnClickListener(this);
        v.findViewById(R.id.no).setOnClickListener(this);

        // getItem reads fragments, which is filled further down, so that list has to be in place
        // before the pager first builds its pages.
        adapter = new MyPagerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        final int pageMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                        .getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        // 缓存全部板块页面
        pager.setOffscreenPageLimit(Splash.getGsb().getBankuainames().length);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // Finds the page's fid through the fragment's own getFid, not from the position,
                // and then loads that board's filter values into the inputs.
                fid = fragments.get(arg0).getFid();
                setGaojiShaixuanEt(fid);
            }
        });

        // 设置相应得数据给Tabs
        final float density = getResources().getDisplayMetrics().density;

        tabs.setViewPager(pager);
        // Converts 15 dp to pixels, rounded: at density 2 this gives (int)(30 + 0.5), which is 30.
        tabs.setTextSize((int) (15 * density + 0.5f));
        v.findViewById(R.id.fabiao).setOnClickListener(this);

        fragments = new ArrayList<>();
        // Position 0 gets fid 1, up to position 5 with fid 6. getItem indexes this list by
        // position, so the board-name count returned by getCount has to stay within these six
        // entries.
        fragments.add(GSB_Content2_8.newInstance(1, this));
        fragments.add(GSB_Content2_8.newInstance(2, this));
        fragments.add(GSB_Content2_8.newInstance(3, this));
        fragments.add(GSB_Content2_8.newInstance(4, this));
        fragments.add(GSB_Content2_8.newInstance(5, this));
        fragments.add(GSB_Content2_8.newInstance(6, this));

        scrollableLayout = (HeaderViewPager) v.findViewById(R.id.scrollableLayout);
        // The header scroll tracks page 0 at first; the listener below switches it on each
        // selection, and it runs alongside the one at 418.
        scrollableLayout.setCurrentScrollableContainer(fragments.get(0));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                scrollableLayout.setCurrentScrollableContainer(fragments.get(position));
            }
        });
        SharedPreferences sp = getActivity().getSharedPreferences("dingyue", Context.MODE_PRIVATE);
        // Adds up the stored message count of every board under the key "dy_msg_num_" plus its
        // fid, with 0 as the default. The label then shows no count, the number itself, or "(99+)"
        // from 100 upward, so a total of 120 shows "(99+)".
        int dys = 0;
        for (int i = 0; i < Splash.getGsb().getItem_list().size(); i++) {
            dys += sp.getInt("dy_msg_num_" + Splash.getGsb().getItem_list().get(i).getFid(), 0);
        }
        if (dys == 0)
            dy_tv.setText("订阅");

        else if (dys < 100)
            dy_tv.setText("订阅(" + dys + ")");
        else dy_tv.setText("订阅(99+)");
        setUpGaojishaixuanData();

        return v;
    }

    /**
     * Rebuilds both maps from the item list, which discards any values entered with OK. If two
     * items share a fid, the later one wins. Ends by refreshing the inputs for the current fid.
     */
    public void setUpGaojishaixuanData() {
        zql_map = new HashMap<>();
        zqs_map = new HashMap<>();
        for (int i = 0; i < Splash.getGsb().getItem_list().size(); i++) {
            GSB_Item item = Splash.getGsb().getItem_list().get(i);
            zqs_map.put(item.getFid(), item.getSb_qs());
            zql_map.put(item.getFid(), item.getSb_zql());
        }
        setGaojiShaixuanEt(fid);
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public List<GSB_Content2_8> fragments;
    public static DaoSession daoSession;
    public static DaoMaster daoMaster;
    public static SQLiteDatabase db;
public static boolean IS_EXIT;
public static int zhuangtai;
public static GSB_Content2_8 content;
    @Override
    public void onDestroy() {
    IS_EXIT=true;
        super.onDestroy();
    }

    /**
     * Positions line up with the board names, and fragments supplies the page for each position.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return Splash.getGsb().getBankuainames()[position];
        }

        @Override
        public int getCount() {
            return Splash.getGsb().getBankuainames().length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super may hand back a fragment the adapter already holds instead of the entry in the
            // list. Writing it back keeps fragments pointing at the instance actually shown, which
            // f5() and the header scroll use.
            Fragment f = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, (GSB_Content2_8) f);
            return f;
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.gd_lay:
                if (sx_lay.getVisibility() == View.GONE)
                    showShaixuan();
                else
                    dismissShaixuan();
                break;
            case R.id.all:
                Splash.jump2Login(getActivity(),new Intent(getActivity(), Gsb_renwu_Activity.class));
                break;
            case R.id.ok:
                // qx_all gives 0, qx_free gives 1 and qx_pay gives 2; with no match the previous
                // zhuangtai stays.
                switch (rg_qx.getCheckedRadioButtonId()) {
                    case R.id.qx_all:
                        zhuangtai = 0;
                        break;
                    case R.id.qx_free:
                        zhuangtai = 1;
                        break;
                    case R.id.qx_pay:
                        zhuangtai = 2;
                        break;
                }
                // With no match, gs_type keeps its previous value.
                switch (rg_sb.getCheckedRadioButtonId()) {
                    case R.id.sb_all:
                        gs_type = 1;
                        break;
                    case R.id.sb_gs:
                        gs_type = 0;
                        break;
                }
                int zql, zqs2;
                String zql2 = et_zql.getText().toString();
                String zqs3 = et_zqs.getText().toString();

                // Empty text counts as 0; text that is not a whole number makes Integer.parseInt
                // throw NumberFormatException.
                if (!zqs3.isEmpty()) {
                    zqs2 = Integer.parseInt(zqs3);
                } else zqs2 = 0;
                if (!zql2.isEmpty())
                    zql = Integer.parseInt(zql2);
                else zql = 0;
                // Only the current fid's entries change; other boards keep their values.
                zql_map.put(fid, zql);
                zqs_map.put(fid, zqs2);
                // With the extra filter on, the period choice is reset to the first entry and zqs
                // to 0.
                if (cb_more.isChecked()) {
                    zqs = 0;
                    bd_tv.setText(bd_items[0]);
                }
                dismissShaixuan();
                // Reloads only the page now shown; other pages pick up the static state whenever
                // they next reload.
                fragments.get(pager.getCurrentItem()).f5();
                break;
            case R.id.no:
                dismissShaixuan();
                break;
            case R.id.shangbang:
                Splash.jump2Login(getActivity(),new Intent(getActivity(), ShangBangActivity2.class));
                break;
            case R.id.tongji:
                startActivity(new Intent(getActivity(), TongjiActivity.class));
                break;
            case R.id.bd_lay:
                showPop(1, bd_tv);
                break;
            case R.id.px_lay:
                showPop(2, px_tv);
                break;
            case R.id.dingyue:
                Intent intent=new Intent(getActivity(), DingyueActivity.class);
                Splash.jump2Login(getActivity(),intent);
                break;
        }
    }

    /**
     * Returns 0 while the extra filter is off. When it is on, a fid missing from the map makes the
     * unboxing throw NullPointerException.
     */
    public int getSxZqs(int fid) {
        if (isCheckSx()) {
            return zqs_map.get(fid);
        }
        return 0;
    }

    public boolean isShowShaixuaning() {
        return sx_lay.getVisibility() != View.GONE;
    }

    public int getSxZql(int fid) {
        if (isCheckSx()) {
            return zql_map.get(fid);
        }
        return 0;
    }

    public boolean isCheckSx() {
        return cb_more.isChecked();
    }

    /**
     * Loads the stored static choices into the radios before the panel is used: zhuangtai 0 checks
     * qx_all, 1 checks qx_free, and any other value checks qx_pay.
     */
    public void showShaixuan() {
        gd_tv.setTextColor(Color.parseColor("#fe5b5c"));
        sx_lay.setVisibility(View.VISIBLE);
        if (gs_type == 0)
            rg_sb.check(R.id.sb_gs);
        else
            rg_sb.check(R.id.sb_all);
        if (zhuangtai == 0)
            rg_qx.check(R.id.qx_all);
        else if (zhuangtai == 1)
            rg_qx.check(R.id.qx_free);
        else rg_qx.check(R.id.qx_pay);
        if (cb_more.isChecked()) {
            lay_more.setVisibility(View.VISIBLE);
        } else {
            lay_more.setVisibility(View.GONE);
        }
    }

    public void dismissShaixuan() {
        gd_tv.setTextColor(Color.parseColor("#666666"));
        sx_lay.setVisibility(View.GONE);
    }

    /**
     * Opens the "db_tongji" database only while db is null; every later call reuses the static db,
     * master and session.
     */
    public static void setupDatabase() {
        if (db == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(MyApplication.getContext(), "db_tongji", null);
            db = helper.getWritableDatabase();
            daoMaster = new DaoMaster(db);
            daoSession = daoMaster.newSession();
        }

    }

    /**
     * The second check reopens the database for the case where db is set but daoSession is still
     * null.
     */
    public static db_tongjiDao getNoteDao() {
        setupDatabase();
        if (daoSession == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(MyApplication.getContext(), "db_tongji", null);
            db = helper.getWritableDatabase();
            daoMaster = new DaoMaster(db);
            daoSession = daoMaster.newSession();
        }
        return daoSession.getDb_tongjiDao();
    }

    private void showPop(final int type, TextView tv) {
        List<String> list = new ArrayList<>();
        String[] items;
        int index;

        if (type == 1) {
            items = bd_items;
            // Maps the stored period back to a list row: 5 gives 1, 10 gives 2, 20 gives 3 and
            // anything else gives 0.
            index = zqs == 5 ? 1 : zqs == 10 ? 2 : zqs == 20 ? 3 : 0;
        } else {
            items = px_items;
            index = Gaoshoubang.px;
        }
        Collections.addAll(list, items);
        // 创建 Adapter
        StringListSelectAdapter mListSelectAdapter = new StringListSelectAdapter(getContext(), items, index);
        // 构造监听器
        AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // mNormalPopup is only assigned when the popup is built below, so clicks are
                // handled once it exists.
                if (mNormalPopup != null) {
                    mNormalPopup.dismiss();
                    // The inverse of the index mapping above: row 2 sets zqs to 10.
                    int[] zqs2 = {0, 5, 10, 20};
                    if (type == 1) {
                        zqs = zqs2[position];
                        bd_tv.setText(bd_items[position]);
                    } else {
                        Gaoshoubang.px = position;
                        px_tv.setText(px_items[position]);
                    }
                    fragments.get(pager.getCurrentItem()).f5();
                }
            }
        };
        // Builds a new popup on every call, 150 dp wide with a 300 dp size limit, and anchors it
        // to the tapped label.
        mNormalPopup = QMUIPopups.listPopup(getContext(),
                QMUIDisplayHelper.dp2px(getContext(), 150),
                QMUIDisplayHelper.dp2px(getContext(), 300),
                mListSelectAdapter,
                mItemClickListener)
                .animStyle(3)
                .preferredDirection(0)
                .shadow(true)
                .offsetYIfTop(QMUIDisplayHelper.dp2px(getContext(), 5))
                .skinManager(QMUISkinManager.defaultInstance(getContext()))
                .onDismiss(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                })
                .show(tv);
    }

    /**
     * A fid missing from zql_map shows the text "null". A fid missing from the item map (no board
     * rules loaded) leaves the extra filter as it is.
     */
    public void setGaojiShaixuanEt(int fid) {
        // String concatenation turns a missing map value into the text "null".
        et_zql.setText(zql_map.get(fid) + "");
        et_zqs.setText(zqs_map.get(fid) + "");
        GSB_Item item = Splash.getGsb().getItem_map().get(fid);
        if (item == null) return;
        // The extra filter is switched on whenever the stored values for this fid differ from the
        // board's own sb_zql and sb_qs, and off when both match.
        if (zql_map.get(fid) == item.getSb_zql() &&
                zqs_map.get(fid) == item.getSb_qs()) {
            cb_more.setChecked(false);
            lay_more.setVisibility(View.GONE);
        } else {
            cb_more.setChecked(true);
            lay_more.setVisibility(View.VISIBLE);
        }
    }

    public void setCbChecked(boolean b) {
        // Fires the listener set in onCreateView, so the extra row shows or hides to match b.
        cb_more.setChecked(b);
    }
}
