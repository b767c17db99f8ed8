/*
 * Shows forum boards as a sticky tab bar above a horizontally paged set of lists, inside a QMUI
 * continuous nested-scroll bottom area. onCreateHeaderView builds one adapter per entry of
 * Luntan_Fragment.BankuaiFid, keyed by fid, and also builds the tabs and the sort-order picker.
 * onCreateContentView builds a pager whose pages are RecyclerViews bound to those adapters. When a
 * page becomes primary, it is recorded as current and given the nested-scroll notifier, and its
 * list is either reloaded by the fragment or filled from cached JSON. The fragment then drives
 * each list by fid through setDate, addDate and the load-more state methods.
 */
package com.ralbenix.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ralbenix.Activity.TieziActivity;
import com.ralbenix.Adapter.BanguiAdapter;
import com.ralbenix.Adapter.BaseRecyclerAdapter;
import com.ralbenix.Adapter.RecyclerViewHolder;
import com.ralbenix.Adapter.XiaoheiwuAdapter;
import com.ralbenix.Dao.BBS;
import com.ralbenix.Fragment.Luntan_Fragment;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.lhzs.Geren2;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.util.AdminUtil;
import com.ms6.lhzs.R;
import com.qmuiteam.qmui.nestedScroll.IQMUIContinuousNestedBottomView;
import com.qmuiteam.qmui.nestedScroll.IQMUIContinuousNestedScrollCommon;
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedBottomDelegateLayout;
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedBottomRecyclerView;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIPagerAdapter;
import com.qmuiteam.qmui.widget.QMUIViewPager;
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

import me.solidev.loadmore.AutoLoadMoreAdapter;

import zrc.widget.ZrcListView;

/**
 * Nested scrolling from the outer layout reaches the pager, which hands it on to whichever page is
 * current.
 */
public class LuntanViewPager extends QMUIContinuousNestedBottomDelegateLayout {


    /**
     * Maps a fid to its load-more wrapper. Only fids of 0 or more and -2 get an entry, so a lookup
     * for -1 returns null.
     */
    private Map<Integer, AutoLoadMoreAdapter> adapterMap;
    /**
     * Maps a fid to the inner post adapter that holds the BBS rows. Only fids of 0 or more are
     * stored here.
     */
    private Map<Integer, BaseRecyclerAdapter> baseAdapterMap;

    private MyViewPager2 mViewPager;
    private QMUITabSegment mTabSegment;
    private BanguiAdapter banguiAdapter;
    private XiaoheiwuAdapter xiaoheiwuAdapter;

    private QMUIPopup mNormalPopup;
    private TextView px_tv;
    /**
     * Sort order chosen in the popup: 0 is latest reply and 1 is latest post. It starts at 0,
     * which matches the popup's first entry.
     */
    private int px;


    /**
     * Maps a fid to the RecyclerView that hydrate built last for that page. Rebuilding a page
     * replaces the entry.
     */
    private Map<Integer, QMUIContinuousNestedBottomRecyclerView> listViewMap;

    /**
     * Labels for a post's status stamp, looked up as tag[stamp - 1], so stamp 1 shows 高手 and stamp
     * 4 shows 置顶.
     */
    private String[] tag = {"高手", "广告", "精品", "置顶"};

    /**
     * The page that nested scrolling is forwarded to. It stays null until setPrimaryItem first
     * runs.
     */
    private QMUIContinuousNestedBottomRecyclerView mCurrentItemView;
    /**
     * Kept so that each newly selected page can be given the same notifier as the one before it.
     */
    private IQMUIContinuousNestedScrollCommon.OnScrollNotifier mOnScrollNotifier;
    /**
     * Holds -1 until a page is selected. setPx and the scroll save and restore code read it.
     */
    private int mCurrentPosition = -1;

    /**
     * The layout-inflation constructors leave luntan unset, while the click, page-change and
     * reload paths all read it.
     */
    public LuntanViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LuntanViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * luntan is assigned only after super returns.
     */
    public LuntanViewPager(Luntan_Fragment luntan) {
        super(luntan.getContext());
        this.luntan = luntan;
    }

    Luntan_Fragment luntan;
    private boolean can_suoluetu = false;

    @Override
    protected View onCreateHeaderView() {

        View headerView = LayoutInflater.from(getContext())
                .inflate(R.layout.luntan_viewpager_tab, null, false);


        adapterMap = new HashMap<>();
        baseAdapterMap = new HashMap<>();
        for (int i = 0; i < Luntan_Fragment.BankuaiFid.length; i++) {
            int fid = Luntan_Fragment.BankuaiFid[i];
            if (fid >= 0) {
                // Each post board gets its own adapter over an empty list, which setDate fills
                // later. The context comes from the static fragment reference, not from the luntan
                // field.
                BaseRecyclerAdapter<BBS> adapter = new BaseRecyclerAdapter<BBS>(Luntan_Fragment.luntan.getActivity(), new ArrayList<BBS>()) {

                    @Override
                    public int getItemLayoutId(int viewType) {
                        return R.layout.bbs_list_item;
                    }

                    @Override
                    public void bindData(RecyclerViewHolder holder, int position, BBS item) {

                        // The first row takes the header-style background, and every other row
                        // takes the normal selector.
                        if (position == 0) {
                            holder.bg.setBackgroundResource(R.drawable.list_item_selector_head);
                        } else {
                            holder.bg.setBackgroundResource(R.drawable.list_item_selector);
                        }
                        Splash.setHead(LuntanViewPager.this.getContext(), holder.head, item.getHead());
                        int qs = item.getQs();
                        // An issue number of 0 or less hides the label. For example, qs 1234567
                        // with getYear() returning 1234 shows "567期", while any other year or
                        // digit count shows the full number.
                        if (qs > 0) {
                            holder.qs.setVisibility(View.VISIBLE);
                            // 7-digit issue numbers start with the year; drop it for the current year
                            if(("" + qs).length() == 7) {
                                if (Integer.parseInt(("" + qs).substring(0, 4)) == Splash.getYear()) {
                                    holder.qs.setText(("" + qs).substring(4) + "期");
                                } else {
                                    holder.qs.setText(qs + "期");
                                }
                            }else{
                                holder.qs.setText(qs + "期");
                            }
                        } else {
                            holder.qs.setVisibility(View.GONE);
                        }

                        // Each visibility is set in both branches because RecyclerView reuses
                        // holders, and a value from an earlier item would otherwise stay on
                        // screen.
                        if (item.getRedPacketType() > 0) {
                            holder.rp_ico.setVisibility(View.VISIBLE);
                        } else {
                            holder.rp_ico.setVisibility(View.GONE);
                        }

                        holder.name.setText(item.getUsername());
                        holder.time.setText(item.getTime());
                        holder.title.setText(item.getTitle());
                        if (item.getName_color() != 0) {
                            holder.vip.setVisibility(View.VISIBLE);
                        } else {
                            holder.vip.setVisibility(View.GONE);
                        }

                        // The row position is stored on the head image under a view-tag id, so a
                        // handler on that view can find its row.
                        holder.head.setTag(R.id.iv_blog_host_head_image, position);

                        BBS.setTitleColor(item.getTitleColour(), holder.title, 0x01);
                        BBS.setTitleColor(item.getName_color(), holder.name, 0x05);
                        if (item.getZhaiyao() == null || item.getZhaiyao().isEmpty()) {
                            holder.body.setVisibility(View.GONE);
                        } else {
                            holder.body.setText(item.getZhaiyao());
                            holder.body.setVisibility(View.VISIBLE);
                        }

                        Geren2.SetUserDengji(item.getJingyan(), holder.lv);


                        int stamp = item.getZhuangtai();
                        if (stamp != 0) {
                            // A stamp from 1 to tag.length shows its label, and a larger stamp
                            // hides it. Stamp 0 falls back to the read state: read_type 1 shows
                            // 已读, 2 shows 已回帖, and anything else hides the label.
                            if (stamp <= tag.length) {
                                holder.tv_stamp.setText(tag[stamp - 1]);
                                holder.tv_stamp.setVisibility(View.VISIBLE);
                            } else {
                                holder.tv_stamp.setVisibility(View.GONE);
                            }
                        } else {
                            if (item.getRead_type() == 1) {
                                holder.tv_stamp.setVisibility(View.VISIBLE);
                                holder.tv_stamp.setText("已读");
                            } else if (item.getRead_type() == 2) {
                                holder.tv_stamp.setVisibility(View.VISIBLE);
                                holder.tv_stamp.setText("已回帖");
                            } else {
                                holder.tv_stamp.setVisibility(View.GONE);
                            }
                        }


                        holder.huifushu.setText("" + item.getHuifushu());


                        String img_data = item.getImgs();
                        List<String> img = new ArrayList<>();
                        // imgs holds a JSON array of image URLs. A parse failure gives an empty
                        // list, so the picture row is hidden instead of the bind failing.
                        try {
                            img = JsonUtil.getListCls(img_data, String.class);
                        } catch (Exception e) {
                            img = new ArrayList<>();
                        }

                        Geren2.SetUserXunZhang(item.getXunzhangId(), holder.xz, holder.tv_xz_tag);


                        if (img == null || img.isEmpty()) {
                            holder.pic_lay.setVisibility(View.GONE);
                        } else {
                            holder.pic_lay.setVisibility(View.VISIBLE);
                            // All three slots are hidden first, so a list with fewer than three
                            // URLs does not leave images from a reused holder. URLs past the third
                            // are ignored by the switch.
                            holder.img1.setVisibility(View.INVISIBLE);
                            holder.img2.setVisibility(View.INVISIBLE);
                            holder.img3.setVisibility(View.INVISIBLE);

                            for (int j = 0; j < img.size(); j++) {
                                String s = img.get(j);

                                // use the thumbnail variant of the image
                                if (can_suoluetu) {
                                    // The last four characters are replaced, so "x/a.png" becomes
                                    // "x/at.jpg". can_suoluetu is read at bind time, so its later
                                    // assignment in this method still applies.
                                    s = s.substring(0, s.length() - 4) + "t.jpg";
                                }

                                switch (j) {
                                    case 0:
                                        Splash.showImg(LuntanViewPager.this.getContext(), holder.img1, s);
                                        holder.img1.setVisibility(View.VISIBLE);
                                        break;
                                    case 1:
                                        Splash.showImg(LuntanViewPager.this.getContext(), holder.img2, s);
                                        holder.img2.setVisibility(View.VISIBLE);
                                        break;
                                    case 2:
                                        Splash.showImg(LuntanViewPager.this.getContext(), holder.img3, s);
                                        holder.img3.setVisibility(View.VISIBLE);

                                        break;
                                }
                            }
                        }


                        // The whole post is stored as JSON on the report layout, so the report
                        // action can rebuild the post without the adapter.
                        holder.jubao_lay.setTag(R.id.fl_share, JsonUtil.createJsonString(item));

                        holder.readers.setText("" + item.getReadNum());

                        int jubaoshu = item.getJubaoshu();
                        if (jubaoshu > 0) {
                            holder.jubao_tv.setText("举报(" + jubaoshu + ")");
                        } else {
                            holder.jubao_tv.setText("举报");
                        }

                    }
                };
                // The listener is created once per board but runs later, so it captures the loop
                // index as a final copy.
                final int finalI = i;
                adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The fid is read again from the array at click time. The check stops a
                        // click when that entry is no longer a post board.
                        int fid = Luntan_Fragment.BankuaiFid[finalI];
                        if (fid >= 0) {
                            Intent intent = new Intent();
                            intent.putExtra("json", JsonUtil.createJsonString(adapter.getItem(position)));

                            BBS bbs = adapter.getmData().get(position);
                            // Only an unread post is marked. commit() writes the "read_" + tid
                            // flag to disk at once, and the in-memory row changes so that the 已读
                            // stamp shows without a reload.
                            if (bbs.getRead_type() == 0) {
                                luntan.readSpf.edit().putInt("read_" + bbs.getTid(), 1).commit();
                                bbs.setRead_type(1);

                                // The RecyclerView is bound to the wrapper, so the wrapper is
                                // notified as well as the inner adapter to redraw the row.
                                adapter.notifyDataSetChanged();
                                adapterMap.get(fid).notifyDataSetChanged();
                            }

                            intent.setClass(getContext(), TieziActivity.class);
                            getContext().startActivity(intent);
                        }
                    }
                });
                // Admin long-press is attached only if the logged-in user's permission level is at
                // least 50 when the header is built. A later change of user does not add or remove
                // it.
                if (Splash.user != null && Splash.user.getQuanxian() >= 50) {
                    adapter.setOnItemLongClickListener(new BaseRecyclerAdapter.OnItemLongClickListener() {
                        @Override
                        public void onItemLongClick(View view, int position) {
                            AdminUtil.adminTiezi(luntan.getActivity(), JsonUtil.createJsonString(adapter.getItem(position)), view, adapter.getItem(position).getUserid());
                        }
                    });
                }
                // The wrapper shows the inner rows and adds one load-more footer row after them.
                AutoLoadMoreAdapter adapter2 = new AutoLoadMoreAdapter(getContext(), adapter);

                // The fid is the key in both maps, so a fid that appears twice in BankuaiFid keeps
                // only the adapters built last.
                baseAdapterMap.put(fid, adapter);
                adapterMap.put(fid, adapter2);
            } else if (fid == -1) {
                banguiAdapter = new BanguiAdapter(new ArrayList<>());
            } else if (fid == -2) {
                // -2 gets a wrapped XiaoheiwuAdapter. It is stored in adapterMap but not in
                // baseAdapterMap.
                xiaoheiwuAdapter = new XiaoheiwuAdapter(getContext(), new ArrayList<>());

                AutoLoadMoreAdapter af2 = new AutoLoadMoreAdapter(getContext(), xiaoheiwuAdapter);
                adapterMap.put(fid, af2);

            }
        }

        // Thumbnails are used when the config flag is 0.
        can_suoluetu = Splash.config.getCan_suoluetu() == 0;

        mTabSegment = (QMUITabSegment) headerView.findViewById(R.id.tabSegment);
        px_tv = (TextView) headerView.findViewById(R.id.px);
        // Tapping the sort label opens the two-choice popup. A choice there goes to setPx.
        px_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPx();
            }
        });

        QMUITabBuilder builder = mTabSegment.tabBuilder();


        // Tab i is labelled Bankuai[i] and paired with pager page i, which reads BankuaiFid[i], so
        // the two arrays must be kept in the same order.
        for (int i = 0; i < Luntan_Fragment.Bankuai.length; i++) {
            mTabSegment.addTab(builder.setText(Luntan_Fragment.Bankuai[i]).build(getContext()));
        }


        // 16dp is used both as the gap between scrollable tabs and as the bar's left and right
        // padding. The indicator is 2dp thick.
        int space = QMUIDisplayHelper.dp2px(getContext(), 16);

        mTabSegment.setIndicator(new QMUITabIndicator(QMUIDisplayHelper.dp2px(getContext(), 2), false, true));
        mTabSegment.setMode(QMUITabSegment.MODE_SCROLLABLE);
        mTabSegment.setItemSpaceInScrollMode(space);
        mTabSegment.setPadding(space, 0, space, 0);


        return headerView;
    }

    /**
     * The same value is a no-op. On a change, this.px is stored before luntan.f5() runs, so the
     * reload sends the new order through getPx().
     */
    public void setPx(int px) {

        // Choosing the option that is already active does nothing, so the board is not reloaded
        // needlessly.
        if (this.px == px) {
            return;
        } else {
            this.px = px;
            // Only post boards reload on a sort change. mCurrentPosition must already be set by
            // setPrimaryItem, because it indexes BankuaiFid.
            if (Luntan_Fragment.BankuaiFid[getmCurrentPosition()] >= 0) {
                luntan.f5();
            }
        }

        // The label text follows the popup order, so index 0 shows 最新回复 and 1 shows 最新发帖.
        if (px == 0) {
            px_tv.setText("最新回复");
        } else {
            px_tv.setText("最新发帖");
        }


    }

    public int getPx() {
        return px;
    }

    /**
     * A new popup is built on each call, and the index of the tapped row becomes the new px.
     */
    public void showPx() {
        String[] strings = new String[]{
                "最新回复", "最新发帖"
        };
        List<String> data = new ArrayList<>();
        Collections.addAll(data, strings);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.simple_list_item, data);
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                // Closing the popup and applying the choice both run from the row tap. Closing the
                // popup in any other way leaves px unchanged.
                if (mNormalPopup != null) {
                    mNormalPopup.dismiss();
                    setPx(index);
                }
            }
        };
        // The list popup is 150dp wide and up to 300dp tall, drops a shadow, and is anchored to
        // the sort label.
        mNormalPopup = QMUIPopups.listPopup(getContext(),
                QMUIDisplayHelper.dp2px(getContext(), 150),
                QMUIDisplayHelper.dp2px(getContext(), 300),
                adapter,
                onItemClickListener)
                .animStyle(3)
                .preferredDirection(0)
                .shadow(true)
                .offsetYIfTop(QMUIDisplayHelper.dp2px(getContext(), 5))
                .skinManager(QMUISkinManager.defaultInstance(getContext()))
                .onDismiss(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });
        mNormalPopup.show(px_tv);
    }


    @Override
    protected int getHeaderHeightLayoutParam() {
        // The sticky height equals the full header height of 40dp, so the whole tab bar stays
        // pinned while the lists scroll under it.
        return QMUIDisplayHelper.dp2px(getContext(), 40);
    }

    @Override
    protected int getHeaderStickyHeight() {
        return QMUIDisplayHelper.dp2px(getContext(), 40);
    }

    @Override
    protected View onCreateContentView() {

        // The pager forwards nested-scroll calls to the current page instead of scrolling itself.
        mViewPager = new MyViewPager2(getContext());


        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Pull-to-refresh is switched off while a page is being dragged sideways, so a
                // horizontal swipe does not start a refresh. It is switched back on when the state
                // leaves dragging.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    luntan.setSrlEnable(false);
                } else {
                    luntan.setSrlEnable(true);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }
        });

        listViewMap = new HashMap<>();

        mViewPager.setAdapter(new QMUIPagerAdapter() {
            @Override
            protected Object hydrate(ViewGroup container, int position) {

                // The page position selects the fid, so BankuaiFid must be at least as long as
                // Bankuai, whose length sets the page count.
                int f = Luntan_Fragment.BankuaiFid[position];

                QMUIContinuousNestedBottomRecyclerView listview = new QMUIContinuousNestedBottomRecyclerView(getContext());
                // Rows whose views have no layout params get full width and wrapped height,
                // instead of the manager's default of wrapped width.
                listview.setLayoutManager(new LinearLayoutManager(getContext()) {
                    @Override
                    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                    }
                });
                Log.e("Luntan", "onCreateContentView");
                // A fid of 0 or more and -2 bind their load-more wrappers, and -1 binds the plain
                // BanguiAdapter. Any other fid leaves the page with no adapter.
                if (f >= 0) {
                    listview.setAdapter(adapterMap.get(f));
                } else if (f == -1) {
                    listview.setAdapter(banguiAdapter);
                } else if(f == -2){
                    listview.setAdapter(adapterMap.get(f));
                }

                listViewMap.put(Luntan_Fragment.BankuaiFid[position], listview);


                return listview;
            }

            @Override
            protected void populate(ViewGroup container, Object item, int position) {
                container.addView((View) item);
            }

            @Override
            protected void destroy(ViewGroup container, int position, Object item) {
                container.removeView((View) item);
            }

            @Override
            public int getCount() {
                return Luntan_Fragment.Bankuai.length;
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);
                // ViewPager calls setPrimaryItem many times for the same page, and the
                // lastPosition check lets the switch work run once per change.
                if (lastPosition != position) {
                    lastPosition = position;
                    mCurrentItemView = (QMUIContinuousNestedBottomRecyclerView) object;
                    mCurrentPosition = position;
                    Log.e("Luntan2", "position" + position);
                    if (mOnScrollNotifier != null) {
                        // The new page is given the stored notifier, so the nested layout tracks
                        // its scrolling from the first gesture.
                        mCurrentItemView.injectScrollNotifier(mOnScrollNotifier);
                    }

                    int f = Luntan_Fragment.BankuaiFid[position];

                    // refresh when the cached list is older than five minutes, else show the cache
                    long t = luntan.bbsSpf.getLong(f + "_lastBBSUpdatetime", 0);
                    // 300000 ms is five minutes. A missing timestamp reads as 0, so a board seen
                    // for the first time always reloads.
                    if (System.currentTimeMillis() - t > 300000) {
                        luntan.f5();
                    } else {
                        // The cached list is read from the "luntan" preferences under fid +
                        // "_bbsList". A missing entry reads as "[]", which gives an empty list.
                        List<BBS> bbsList = JsonUtil.getListCls(getContext().getApplicationContext().getSharedPreferences("luntan", Context.MODE_PRIVATE).getString(f + "_bbsList", "[]"), BBS.class);
                        if (bbsList == null) bbsList = new ArrayList<>();
                        setDate(f, bbsList);
                    }
                }
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }
        });

        // The tabs were added by hand in the header, so titles are not taken from the pager
        // adapter. mTabSegment must already exist, which means the header is created before the
        // content.
        mTabSegment.setupWithViewPager(mViewPager, false);
        return mViewPager;
    }


    /**
     * Starts at -1 so that the first call to setPrimaryItem, for page 0, still counts as a change.
     */
    private int lastPosition = -1;

    public void setLoadListener(AutoLoadMoreAdapter.OnLoadListener listener) {


        // Every wrapped adapter, for fid 0 or more and -2, gets the same listener. adapterMap must
        // already be filled by onCreateHeaderView.
        for (int i = 0; i < Luntan_Fragment.BankuaiFid.length; i++) {
            int fid = Luntan_Fragment.BankuaiFid[i];
            if (fid >= 0) {
                adapterMap.get(fid).setOnLoadListener(listener);
            } else if(fid == -2) {
                adapterMap.get(fid).setOnLoadListener(listener);
            }


        }
    }

    public XiaoheiwuAdapter getXiaoheiwuAdapter() {
        return xiaoheiwuAdapter;
    }

    /**
     * Returns null for fid -1 and for any fid with no board.
     */
    public AutoLoadMoreAdapter getAotoLoadMoreAdapter(int fid) {
        return adapterMap.get(fid);
    }

    public BanguiAdapter getBanguiAdapter() {
        return banguiAdapter;
    }

    public class BankuaiViewHolder extends RecyclerView.ViewHolder {

        public TextView body;

        public BankuaiViewHolder(View itemView) {
            super(itemView);

            body = (TextView) findViewById(R.id.tv_blog_host_name);
        }


    }

    class MyViewPager2 extends QMUIViewPager implements IQMUIContinuousNestedBottomView {

        final static String KEY_CURRENT_POSITION = "demo_bottom_current_position";

        public MyViewPager2(Context context) {
            super(context);
        }

        /**
         * Each scroll query and command goes to the current page. Before any page is selected,
         * content height and scroll are 0 and the scroll range is the pager's own height.
         */
        @Override
        public void consumeScroll(int dy) {
            if (mCurrentItemView != null) {
                mCurrentItemView.consumeScroll(dy);
            }
        }

        @Override
        public void smoothScrollYBy(int dy, int duration) {
            if (mCurrentItemView != null) {
                mCurrentItemView.smoothScrollYBy(dy, duration);
            }
        }

        @Override
        public void stopScroll() {
            if (mCurrentItemView != null) {
                mCurrentItemView.stopScroll();
            }
        }

        @Override
        public int getContentHeight() {
            if (mCurrentItemView != null) {
                return mCurrentItemView.getContentHeight();
            }
            return 0;
        }

        @Override
        public int getCurrentScroll() {
            if (mCurrentItemView != null) {
                return mCurrentItemView.getCurrentScroll();
            }
            return 0;
        }

        @Override
        public int getScrollOffsetRange() {
            if (mCurrentItemView != null) {
                return mCurrentItemView.getScrollOffsetRange();
            }
            return getHeight();
        }

        @Override
        public void injectScrollNotifier(OnScrollNotifier notifier) {
            // kept on the outer view so it can be handed to pages selected later
            LuntanViewPager.this.mOnScrollNotifier = notifier;
            if (mCurrentItemView != null) {
                mCurrentItemView.injectScrollNotifier(notifier);
            }
        }

        @Override
        public void saveScrollInfo(Bundle bundle) {
            // The current position is saved with the page's own scroll state, so that a later
            // restore can check they belong together.
            bundle.putInt(KEY_CURRENT_POSITION, mCurrentPosition);
            if (mCurrentItemView != null) {
                mCurrentItemView.saveScrollInfo(bundle);
            }
        }

        @Override
        public void restoreScrollInfo(Bundle bundle) {
            // The page's scroll is restored only when the saved position matches the current one,
            // so one board's offset is never applied to another.
            if (mCurrentItemView != null && bundle.getInt(KEY_CURRENT_POSITION, -1) == mCurrentPosition) {
                mCurrentItemView.restoreScrollInfo(bundle);
            }
        }
    }

    /**
     * Delegates in the same way as MyViewPager2, except that injectScrollNotifier keeps the
     * notifier in this class's own field, which setPrimaryItem does not read.
     */
    class MyViewPager extends QMUIViewPager implements IQMUIContinuousNestedBottomView {

        final static String KEY_CURRENT_POSITION = "demo_bottom_current_position";

        private OnScrollNotifier mOnScrollNotifier;

        public MyViewPager(Context context) {
            super(context);
        }

        @Override
        public void consumeScroll(int dy) {
            if (mCurrentItemView != null) {
                mCurrentItemView.consumeScroll(dy);
            }
        }

        @Override
        public void smoothScrollYBy(int dy, int duration) {
            if (mCurrentItemView != null) {
                mCurrentItemView.smoothScrollYBy(dy, duration);
            }
        }

        @Override
        public void stopScroll() {
            if (mCurrentItemView != null) {
                mCurrentItemView.stopScroll();
            }
        }

        @Override
        public int getContentHeight() {
            if (mCurrentItemView != null) {
                return mCurrentItemView.getContentHeight();
            }
            return 0;
        }

        @Override
        public int getCurrentScroll() {
            if (mCurrentItemView != null) {
                return mCurrentItemView.getCurrentScroll();
            }
            return 0;
        }

        @Override
        public int getScrollOffsetRange() {
            if (mCurrentItemView != null) {
                return mCurrentItemView.getScrollOffsetRange();
            }
            return getHeight();
        }

        @Override
        public void injectScrollNotifier(OnScrollNotifier mOnScrollNotifier) {
            this.mOnScrollNotifier = mOnScrollNotifier;
            if (mCurrentItemView != null) {
                mCurrentItemView.injectScrollNotifier(mOnScrollNotifier);
            }
        }

        @Override
        public void saveScrollInfo(Bundle bundle) {
            bundle.putInt(KEY_CURRENT_POSITION, mCurrentPosition);
            if (mCurrentItemView != null) {
                mCurrentItemView.saveScrollInfo(bundle);
            }
        }

        @Override
        public void restoreScrollInfo(Bundle bundle) {
            if (mCurrentItemView != null && bundle.getInt(KEY_CURRENT_POSITION, -1) == mCurrentPosition) {
                mCurrentItemView.restoreScrollInfo(bundle);
            }
        }
    }

    /**
     * Adapts a ZrcListView to the nested-scroll bottom-view contract, scrolling the list itself
     * instead of delegating.
     */
    public class MyListView extends ZrcListView implements IQMUIContinuousNestedBottomView {


        public MyListView(Context context) {
            super(context);
        }

        @Override
        public void consumeScroll(int i) {
            // Integer.MIN_VALUE jumps to the first row and Integer.MAX_VALUE jumps to the last
            // row, when an adapter is set. Any other value scrolls by that many pixels.
            if (i == Integer.MIN_VALUE) {
                this.setSelection(0);
            } else if (i == Integer.MAX_VALUE) {
                if (this.getAdapter() != null) {
                    this.setSelection(this.getAdapter().getCount() - 1);
                }
            } else {
                this.scrollBy(0, i);
            }

        }

        public void smoothScrollYBy(int i, int duration) {
            // The value 2 is View.SCROLL_AXIS_VERTICAL, which starts a vertical nested scroll
            // before the smooth scroll runs.
            this.startNestedScroll(2);
            this.smoothScrollBy(0, i, false);
        }

        public void stopScroll() {
        }

        public int getContentHeight() {
            if (this.getAdapter() == null) {
                return 0;
            } else {
                // Returns -1 when the content is taller than the view. For example, a range of 800
                // in a 1000px view returns 800, while a range of 1500 returns -1.
                int range = this.computeVerticalScrollRange();
                return range > this.getHeight() ? -1 : range;
            }
        }

        public int getCurrentScroll() {
            return this.computeVerticalScrollOffset();
        }

        public int getScrollOffsetRange() {
            // A range of 1500 in a 1000px view allows 500px of scrolling. Content shorter than the
            // view gives 0, not a negative number.
            return Math.max(0, this.computeVerticalScrollRange() - this.getHeight());
        }

        public void injectScrollNotifier(OnScrollNotifier onScrollNotifier) {
            // The notifier is only stored on the outer view and is not attached to this list.
            LuntanViewPager.this.mOnScrollNotifier = onScrollNotifier;
        }

        public void saveScrollInfo(Bundle bundle) {
        }

        public void restoreScrollInfo(Bundle bundle) {
        }
    }

    public int getmCurrentPosition() {
        return mCurrentPosition;
    }

    /**
     * fid is not used. The count comes from whichever page is current, through its bound adapter,
     * less the load-more footer row that the wrapper shows after the rows.
     */
    public int getCounts(int fid) {
        // A page must already be selected, because mCurrentItemView stays null until
        // setPrimaryItem runs.
        int count = mCurrentItemView.getAdapter().getItemCount();
        // A wrapper that reports 21 items returns 20. An empty wrapper returns 0, and an unwrapped
        // adapter returns its count unchanged.
        return mCurrentItemView.getAdapter() instanceof AutoLoadMoreAdapter && count > 0 ? count - 1 : count;
    }

    public void setDate(int fid, List<BBS> date) {

        // Replaces the inner adapter's rows and then notifies the wrapper, which is the adapter
        // the list is bound to. Only fids of 0 or more have an inner adapter here.
        baseAdapterMap.get(fid).setData(date);
        AutoLoadMoreAdapter ald = adapterMap.get(fid);
        ald.notifyDataSetChanged();
    }

    public void addDate(int fid, List<BBS> date) {
        AutoLoadMoreAdapter ald = adapterMap.get(fid);
        // The loading state is cleared before the new rows are appended, and one notify then
        // redraws the rows together with the footer.
        ald.finishLoading();
        baseAdapterMap.get(fid).append(date);
        ald.notifyDataSetChanged();
    }

    public List<BBS> getDate(int fid) {
        // Returns the inner adapter's current row list for a post board.
        return baseAdapterMap.get(fid).getmData();
    }

    public void loadMoreSuccess(int fid) {
        AutoLoadMoreAdapter ald = adapterMap.get(fid);
        // Each of the three load-more results below changes only the footer of the wrapper for
        // that fid, so it needs a fid of 0 or more or -2.
        ald.finishLoading();

    }


    public void loadMoreError(int fid) {
        AutoLoadMoreAdapter ald = adapterMap.get(fid);
        ald.showLoadError();

    }

    public void loadMoreOver(int fid) {
        AutoLoadMoreAdapter ald = adapterMap.get(fid);
        ald.showLoadComplete();
    }

    public QMUIContinuousNestedBottomRecyclerView getListView(int fid) {
        // Returns null until the page for that fid has been built by the pager.
        return listViewMap.get(fid);
    }


}
