/*
 * Shows a tabbed pager with one More_GSB_Content page per section name from Splash.getGsb(), plus
 * a filter panel and two list popups that set filter values. The chosen values live in static
 * fields and two fid-keyed maps, and the current page's fragment is told to reload through f5()
 * after each change. initView must run first: it builds the fragments, the adapter, the tabs and
 * the maps. Switching pages updates fid, which selects which map entries the filter panel edits
 * and which values getSxZqs and getSxZql return.
 */
package com.ralbenix.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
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

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralbenix.Adapter.StringListSelectAdapter;
import com.ralbenix.Content.More_GSB_Content;
import com.ralbenix.Dao.GSB_Item;
import com.ralbenix.lhzs.Splash;
import com.ms6.lhzs.R;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GsbActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filter state shared through static fields, so it outlives this activity. zqs is the period
     * window taken from {0, 5, 10, 20}, where 0 means all. zhuangtai is 0, 1 or 2 for the all,
     * free and pay radio buttons. px is an index into px_items. gs_type is 1 for the sb_all button
     * and 0 for sb_gs.
     */
    public static int zqs, zhuangtai, px, gs_type;
    /**
     * Per-section thresholds keyed by fid. They start from each GSB_Item's defaults and are
     * overwritten for the current fid when the panel's OK button is pressed.
     */
    public static Map<Integer, Integer> zqs_map, zql_map;

    private QMUIPopup mNormalPopup;

    private RelativeLayout gd_lay;
    private TextView gd_tv;
    private LinearLayout sx_lay;
    private TextView bd_tv, px_tv;

    private AppCompatCheckBox cb_more;
    private LinearLayout lay_more;
    private EditText et_zqs, et_zql;

    private RadioGroup rg_sb, rg_qx;

    // 数据
    public List<More_GSB_Content> fragments;

    /**
     * Only stores the value; the panel's edit texts are not refreshed until setGaojiShaixuanEt
     * runs.
     */
    public void setFid(int fid) {
        this.fid = fid;
    }

    private MyPagerAdapter adapter;

    @Override
    protected int getResourceId() {
        return R.layout.activity_gsb;
    }

    private int caiType = 0;
    private String caiName = "香港六合彩";
    /**
     * Starts at 1 because the first fragment is created with 1 in initView.
     */
    private int fid = 1;

    @Override
    public void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        Intent intent = getIntent();
        caiType = intent.getIntExtra("caiType", 0);
        caiName = getIntent().getStringExtra("caiName");
        // Before this fixed point in time, show all entries by default
        if (System.currentTimeMillis() < 1600185600000L) gs_type = 1;

        // Falls back to the default name when no "caiName" extra is given, so the title is never
        // set to null.
        if (null == caiName) caiName = "香港六合彩";
        ((TextView) findViewById(R.id.id_title)).setText(caiName);

        pager = (ViewPager) findViewById(R.id.pager);
        bd_tv = (TextView) findViewById(R.id.bd_tv);
        px_tv = (TextView) findViewById(R.id.px_tv);

        gd_lay = (RelativeLayout) findViewById(R.id.gd_lay);
        gd_lay.setOnClickListener(this);
        sx_lay = (LinearLayout) findViewById(R.id.lay_sx);
        gd_tv = (TextView) findViewById(R.id.gd_tv);

        et_zql = (EditText) findViewById(R.id.et_zql);
        et_zqs = (EditText) findViewById(R.id.et_zqs);
        rg_sb = (RadioGroup) findViewById(R.id.sb);
        rg_qx = (RadioGroup) findViewById(R.id.qx);

        lay_more = (LinearLayout) findViewById(R.id.lay_more);
        cb_more = (AppCompatCheckBox) findViewById(R.id.cb_more);
        cb_more.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) lay_more.setVisibility(View.VISIBLE);
                else lay_more.setVisibility(View.GONE);
            }
        });

        findViewById(R.id.fabiao).setOnClickListener(this);
        findViewById(R.id.bd_lay).setOnClickListener(this);
        findViewById(R.id.px_lay).setOnClickListener(this);
        findViewById(R.id.ok).setOnClickListener(this);
        findViewById(R.id.no).setOnClickListener(this);

        // Creates one fragment per section name and passes ids counting from 1, so position 0 gets
        // fid 1.
        fragments = new ArrayList<>();
        for (int i = 0; i < Splash.getGsb().getBankuainames().length; i++) {
            fragments.add(More_GSB_Content.newInstance(i + 1, this));
        }

        adapter = new MyPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        // Uses the page count as the offscreen limit, so every page stays alive and keeps its
        // state while the user swipes.
        pager.setOffscreenPageLimit(Splash.getGsb().getBankuainames().length);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                // Takes the fid from the fragment at the selected page and reloads the panel's
                // edit texts for that section.
                fid = fragments.get(pos).getFid();
                setGaojiShaixuanEt(fid);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // Runs after the pager has its adapter, so the tabs can bind to it. setUpGaojishaixuanData
        // runs after the edit texts and checkbox are found, and it must fill the maps before
        // setGaojiShaixuanEt reads them.
        initViewPagerTab();
        setUpGaojishaixuanData();
        super.initView();
    }

    public int getCaiType() {
        return this.caiType;
    }

    public void setUpGaojishaixuanData() {

        // Builds new maps on each call, which throws away any thresholds saved earlier through OK
        // and restores every section's GSB_Item defaults.
        zql_map = new HashMap<Integer, Integer>();
        zqs_map = new HashMap<Integer, Integer>();
        for (int i = 0; i < Splash.getGsb().getItem_list().size(); i++) {
            GSB_Item item = Splash.getGsb().getItem_list().get(i);
            zqs_map.put(item.getFid(), item.getSb_qs());
            zql_map.put(item.getFid(), item.getSb_zql());
        }
        setGaojiShaixuanEt(fid);
    }


    /**
     * Adds one tab per section name in the same order as the fragments, then links the tab segment
     * to the pager so that selecting a tab and swiping stay in step.
     */
    public void initViewPagerTab() {
        mTabSegment = findViewById(R.id.tabSegment);
        QMUITabBuilder tabBuilder = mTabSegment.tabBuilder();
        for (int i = 0; i < Splash.getGsb().getBankuainames().length; i++) {
            mTabSegment.addTab(tabBuilder.setText(Splash.getGsb().getBankuainames()[i]).build(this));
        }

        int space = QMUIDisplayHelper.dp2px(this, 16);
        mTabSegment.setIndicator(new QMUITabIndicator(QMUIDisplayHelper.dp2px(this, 2), false, true));
        mTabSegment.setMode(1);
        mTabSegment.setItemSpaceInScrollMode(space);
        mTabSegment.setPadding(space, 0, space, 0);
        mTabSegment.setupWithViewPager(pager, false);
    }

    @Override
    public void initData() {
        super.initData();
    }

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

        /**
         * After state restore, the fragment manager may return a different instance than getItem
         * created. Writing it back into the list keeps f5() and getFid aimed at the fragment
         * actually on screen.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment f = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, (More_GSB_Content) f);
            return f;
        }
    }

    /**
     * Labels for the period popup; index i matches the zqs value {0, 5, 10, 20}[i] used in
     * showPop.
     */
    private String[] bd_items = {"全部", "近5期", "近10期", "近20期"};

    /**
     * Labels for the sort popup; the chosen index is stored as px.
     */
    private String[] px_items = {"期数最多", "正确率", "最新发表", "连对最多", "连错最多"};


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case (R.id.back):
                finish();
                break;
            case (R.id.fabiao):
                Intent intent21 = new Intent(GsbActivity.this, ShangBangActivity2.class);
                intent21.putExtra("caiType", caiType);
                intent21.putExtra("caiName", caiName);
                Splash.jump2Login(GsbActivity.this, intent21);
                break;
            case R.id.gd_lay:
                if (sx_lay.getVisibility() == View.GONE) showShaixuan();
                else dismissShaixuan();
                break;
            case R.id.ok:

                // Maps the checked radio button to zhuangtai. If no button is checked, the id
                // matches no case and the value is left as it was.
                int cbId = rg_qx.getCheckedRadioButtonId();
                switch (cbId) {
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
                int cbId2 = rg_sb.getCheckedRadioButtonId();
                switch (cbId2) {
                    case R.id.sb_all:
                        gs_type = 1;
                        break;
                    case R.id.sb_gs:
                        gs_type = 0;
                        break;
                }
                // The names swap twice, so the text from et_zql ends up in zql_map and the text
                // from et_zqs in zqs_map. An empty field is stored as 0.
                String zqs_str = et_zql.getText().toString();
                String zql_str = et_zqs.getText().toString();
                int zqs_t = 0;
                if (!zql_str.isEmpty()) zqs_t = Integer.parseInt(zql_str);
                int zql_t = 0;
                if (!zqs_str.isEmpty()) zql_t = Integer.parseInt(zqs_str);
                zql_map.put(fid, zql_t);
                zqs_map.put(fid, zqs_t);

                // With the extra filter on, the period window is reset to all (zqs 0) and its
                // label is reset to match.
                if (cb_more.isChecked()) {
                    zqs = 0;
                    bd_tv.setText(bd_items[0]);
                }
                dismissShaixuan();
                // Only the visible page is reloaded. Other pages pick up the static state the next
                // time they refresh.
                fragments.get(pager.getCurrentItem()).f5();
                break;
            case R.id.no:
                dismissShaixuan();
                break;
            case R.id.bd_lay:
                showPop(1, bd_tv);
                break;
            case R.id.px_lay:
                showPop(2, px_tv);
                break;
        }
    }

    /**
     * Fills the edit texts from the maps for this fid. The extra-filter checkbox is checked only
     * when either value differs from the section's GSB_Item default. For example, defaults of 60
     * and 10 with a saved 70 leave the box checked. Calling setChecked also runs the checkbox
     * listener, which sets the same visibility again.
     */
    public void setGaojiShaixuanEt(int fid) {

        et_zql.setText("" + zql_map.get(fid));
        et_zqs.setText("" + zqs_map.get(fid));
        GSB_Item item = Splash.getGsb().getItem_map().get(fid);
        if (zql_map.get(fid) == item.getSb_zql() && zqs_map.get(fid) == item.getSb_qs()) {
            cb_more.setChecked(false);
            lay_more.setVisibility(View.GONE);
        } else {
            cb_more.setChecked(true);
            lay_more.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Highlights the toggle label and sets both radio groups from the static state. Any zhuangtai
     * other than 0 or 1 selects the pay button.
     */
    public void showShaixuan() {
        gd_tv.setTextColor(Color.parseColor("#fe5b5c"));
        sx_lay.setVisibility(View.VISIBLE);
        if (gs_type == 0) rg_sb.check(R.id.sb_gs);
        else rg_sb.check(R.id.sb_all);
        if (zhuangtai == 0) rg_qx.check(R.id.qx_all);
        else if (zhuangtai == 1) rg_qx.check(R.id.qx_free);
        else rg_qx.check(R.id.qx_pay);

        if (cb_more.isChecked()) {
            lay_more.setVisibility(View.VISIBLE);
        } else lay_more.setVisibility(View.GONE);
    }

    /**
     * Hides the panel and restores the label's grey color; the radio groups and edit texts keep
     * their contents.
     */
    public void dismissShaixuan() {
        gd_tv.setTextColor(Color.parseColor("#666666"));
        sx_lay.setVisibility(View.GONE);
    }

    private QMUITabSegment mTabSegment;

    private ViewPager pager;

    /**
     * type 1 opens the period list; any other value opens the sort list. The preselected row is
     * derived from zqs: 0 gives row 0, 5 gives 1, 10 gives 2, and any other value, such as 20,
     * gives 3.
     */
    private void showPop(final int type, final TextView view) {
        List<String> listItemsItems = new ArrayList<>();
        String[] items = bd_items;
        int position = zqs == 0 ? 0 : zqs == 5 ? 1 : zqs == 10 ? 2 : 3;
        if (type != 1) {
            items = px_items;
            position = px;
        }
        Collections.addAll(listItemsItems, items);
        StringListSelectAdapter adapter = new StringListSelectAdapter(this, items, position);

        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // mNormalPopup is assigned when the popup is created below, so by the time a row
                // can be clicked it refers to the popup that is showing.
                if (mNormalPopup != null) {
                    mNormalPopup.dismiss();

                    // Row index to period count: for example, row 2 gives zqs 10, labelled "近10期".
                    int[] zqs_items = {0, 5, 10, 20};
                    if (type == 1) {
                        zqs = zqs_items[position];
                        bd_tv.setText(bd_items[position]);
                    } else {
                        px = position;
                        px_tv.setText(px_items[position]);
                    }
                    fragments.get(pager.getCurrentItem()).f5();
                }
            }
        };
        // Shows a 150dp by 300dp list anchored to the tapped label, offset by 5dp when it opens
        // above the label.
        mNormalPopup = QMUIPopups.listPopup(this,
                QMUIDisplayHelper.dp2px(this, 150), QMUIDisplayHelper.dp2px(this, 300),
                adapter,
                listener)
                .animStyle(3)
                .preferredDirection(0)
                .shadow(true)
                .offsetYIfTop(QMUIDisplayHelper.dp2px(this, 5))
                .skinManager(QMUISkinManager.defaultInstance(this))
                .onDismiss(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                })
                .show(view);
    }

    /**
     * Returns the saved threshold only while the extra filter is checked, otherwise 0, so callers
     * can read 0 as no threshold.
     */
    public int getSxZqs(int fid) {
        if (isCheckSx()) return zqs_map.get(fid);
        else return 0;
    }

    public boolean isCheckSx() {
        return cb_more.isChecked();
    }

    public int getSxZql(int fid) {
        if (isCheckSx()) return zql_map.get(fid);
        else return 0;
    }

    /**
     * True while the filter panel is shown, including when it is only invisible rather than gone.
     */
    public boolean isShowShaixuaning() {
        return sx_lay.getVisibility() != View.GONE;
    }
}
