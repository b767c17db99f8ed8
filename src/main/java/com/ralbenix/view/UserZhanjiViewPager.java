/*
 * Builds a scrollable bottom section: a sticky header holds board tabs and a strip of item tags,
 * and below it sits a pager whose pages each list records through a load-more adapter.
 * onCreateHeaderView groups the items from Splash.getGsb() by board into fids and creates one
 * adapter pair per tab. onCreateContentView then builds the pager, whose pages reuse those
 * adapters, so the header must be created first. Switching page or tapping a tag records the
 * chosen fid in fidList, tells the activity, redraws the tag strip and calls getList, which shows
 * cached rows or calls activity.f5(). Results come back through setZhanjiContent and
 * setZhanjiInfo, cached under caiType*1000+fid, and nested scroll calls are passed to the current
 * page's list.
 */
package com.ralbenix.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ralbenix.Activity.UserZhanjiActivity;
import com.ralbenix.Adapter.UserZhanjiAdapter;
import com.ralbenix.Dao.GSB_Item;
import com.ralbenix.Dao.Zhanji_content;
import com.ralbenix.Dao.Zhanji_info;
import com.ralbenix.lhzs.Splash;
import com.ms6.lhzs.R;
import com.qmuiteam.qmui.nestedScroll.IQMUIContinuousNestedBottomView;
import com.qmuiteam.qmui.nestedScroll.IQMUIContinuousNestedScrollCommon;
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedBottomDelegateLayout;
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedBottomRecyclerView;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIPagerAdapter;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.solidev.loadmore.AutoLoadMoreAdapter;

public class UserZhanjiViewPager extends QMUIContinuousNestedBottomDelegateLayout implements View.OnClickListener{

    private MyViewPager2 mViewPager;
    private QMUITabSegment mTabSegment;

    /**
     * Cached rows per caiType and fid, keyed as caiType*1000+fid; with caiType 2 and fid 15 the
     * key is 2015.
     */
    private Map<Integer,List<Zhanji_content>> zhanjiContentMap;
    /**
     * Summary per record key, using the same keys as zhanjiContentMap, handed to the activity when
     * a list is shown.
     */
    private Map<Integer,Zhanji_info> zhanjiInfoMap;

    /**
     * Per tab index: the load-more wrapper that is set on that page's RecyclerView, and the row
     * adapter it wraps.
     */
    private Map<Integer, AutoLoadMoreAdapter> autoAdapterMap;
    private Map<Integer,UserZhanjiAdapter>adapterMap;

    /**
     * Load-more state per fid as read by showList: 0 can load more (the initial value), 1
     * complete, 2 error.
     */
    private Map<Integer,Integer>loadMoreZhuangtaiMap;

    /**
     * Selected fid for each tab index; starts as each tab's first fid and changes on tag taps or
     * setDefFid.
     */
    private List<Integer>fidList;
    /**
     * fids[i] holds the fids of the items whose bankuai_id is i+1, in item-list order.
     */
    private int[][]fids;

    /**
     * Both stay -1 until the pager first sets a primary page; lastPosition keeps setPrimaryItem
     * from reloading a page that is already current.
     */
    private int mCurrentPosition = -1;
    private int lastPosition = -1;

    private LinearLayout gsb_item_lay;
    private HorizontalScrollView src;

    /**
     * The RecyclerView of the current page and the target of every scroll call forwarded by
     * MyViewPager2; null until a page becomes primary.
     */
    private QMUIContinuousNestedBottomRecyclerView mCurrentItemView;
    /**
     * Kept so that a page which becomes current later also receives the notifier.
     */
    private IQMUIContinuousNestedScrollCommon.OnScrollNotifier mOnScrollNotifier;
    private UserZhanjiActivity activity;

    public UserZhanjiViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public UserZhanjiViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor sets activity. The header's touch listener, the adapters and the page
     * callbacks all use it, so the attribute-set constructors leave them without it.
     */
    public UserZhanjiViewPager(UserZhanjiActivity activity){
        super(activity);
        this.activity=activity;
    }

    /**
     * Besides inflating the header, builds every per-tab structure: one tab, one adapter pair and
     * one fid group for each board name.
     */
    @Override
    protected View onCreateHeaderView() {
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.user_zhanji_viewpager_tab,null,false);
        mTabSegment = (QMUITabSegment) headView.findViewById(R.id.tabSegment);

        gsb_item_lay = (LinearLayout)headView.findViewById(R.id.gsb_item_lay);

        src = (HorizontalScrollView)headView.findViewById(R.id.srl);

        src.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Pull-to-refresh is off while the tag strip is touched or dragged and
                        // comes back on release or cancel. Returning false lets the scroll view still handle
                        // the gesture.
                        activity.setSrlEnable(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        activity.setSrlEnable(false);
                        break;
                    case MotionEvent.ACTION_DOWN:
                        activity.setSrlEnable(false);
                        break;
                }
                return false;
            }
        });


        QMUITabBuilder builder = mTabSegment.tabBuilder();


        zhanjiContentMap=new HashMap<>();
        zhanjiInfoMap=new HashMap<>();
        autoAdapterMap=new HashMap<>();
        adapterMap=new HashMap<>();

        fidList=new ArrayList<>();

        loadMoreZhuangtaiMap=new HashMap<>();

        // One row per board name; each row's length is set below once that board's items are
        // counted.
        fids=new int[Splash.getGsb().getBankuainames().length][];

        for (int i=0;i<Splash.getGsb().getBankuainames().length;i++){
            builder.setColor(Color.parseColor("#bababa"),Color.parseColor("#ffffff"));
            mTabSegment.addTab(builder.setText(Splash.getGsb().getBankuainames()[i]).build(getContext()));

            // The whole item list is scanned again for each tab, keeping only items of this board.
            List<GSB_Item>fid_temp=Splash.getGsb().getItem_list();

            UserZhanjiAdapter userZhanjiAdapter=new UserZhanjiAdapter(getContext(),new ArrayList<>(),activity.caiType);
            AutoLoadMoreAdapter autoAdapter=new AutoLoadMoreAdapter(getContext(),userZhanjiAdapter);

            adapterMap.put(i,userZhanjiAdapter);
            autoAdapterMap.put(i,autoAdapter);

            List<Integer>list=new ArrayList<>();
            for (int k=0;k<fid_temp.size();k++){
                // Board ids are one-based, so tab 0 takes bankuai_id 1. Each matching fid starts
                // in load-more state 0.
                if (fid_temp.get(k).getBankuai_id()==i+1){
                    list.add(fid_temp.get(k).getFid());
                    loadMoreZhuangtaiMap.put(fid_temp.get(k).getFid(),0);
                }
            }

            fids[i]=new int[list.size()];

            for (int k=0;k<list.size();k++){
                fids[i][k]=list.get(k);
            }
            // The first fid becomes the tab's selection, so every board needs at least one item or
            // this index throws.
            fidList.add(fids[i][0]);
        }

        mTabSegment.setIndicator(new QMUITabIndicator(QMUIDisplayHelper.dp2px(getContext(),2), false, true));
        mTabSegment.setMode(1);

        return headView;
    }

    public AutoLoadMoreAdapter getAutoAdapter(int pos){
        return autoAdapterMap.get(pos);
    }
    public UserZhanjiAdapter getAdapterMap(int pos){
        return adapterMap.get(pos);
    }

    public void setLoadMoreZhuangtai(int fid, int zhuangtai){
        this.loadMoreZhuangtaiMap.put(fid,zhuangtai);
    }

    /**
     * Unboxes the stored state, so fid must be one registered in onCreateHeaderView or through
     * setLoadMoreZhuangtai.
     */
    public int getLoadMoreZhuangtai(int fid){
        return this.loadMoreZhuangtaiMap.get(fid);
    }

    /**
     * Shows the cached rows for fid if any exist; otherwise calls activity.f5(), and the data then
     * arrives through setZhanjiContent. isLoadMore is not read.
     */
    public void getList(int pos,int fid,boolean isLoadMore){

        if (zhanjiContentMap.get(activity.getCaiType()*1000+fid)==null){
            activity.f5();
        }else {
            showList(pos,fid);
        }
    }

    public void showList(int pos,int fid){
        // Results for a fid that is no longer the selected one of tab pos are ignored, so a late
        // reply cannot replace the rows of another item.
        if (fid==fidList.get(pos)){
            this.adapterMap.get(pos).setlist(zhanjiContentMap.get(this.activity.getCaiType()*1000+fid));

            // The footer follows the stored state: 1 shows complete, 2 shows error, and anything
            // else shows load-more.
            int zhuangtai = getLoadMoreZhuangtai(fid);

            if (zhuangtai == 1){
                getAutoAdapter(pos).showLoadComplete();
            }else if (zhuangtai == 2){
                getAutoAdapter(pos).showLoadError();
            }else {
                getAutoAdapter(pos).showLoadMore();
            }
            adapterMap.get(pos).setlist(zhanjiContentMap.get(activity.getCaiType()*1000+fid));
            getAutoAdapter(pos).notifyDataSetChanged();
            // The info may be null if setZhanjiInfo was never called for this key.
            this.activity.updateZhanjiInfo(zhanjiInfoMap.get(activity.getCaiType()*1000+fid));
        }
    }

    /**
     * Equal header and sticky heights of 85dp leave the header no range that scrolls away.
     */
    @Override
    protected int getHeaderHeightLayoutParam() {
        return QMUIDisplayHelper.dp2px(getContext(), 85);
    }

    @Override
    protected int getHeaderStickyHeight() {
        return QMUIDisplayHelper.dp2px(getContext(), 85);
    }

    /**
     * Uses fidList and autoAdapterMap built in onCreateHeaderView; the page count equals the
     * number of tabs.
     */
    @Override
    protected View onCreateContentView() {
        mViewPager = new MyViewPager2(getContext());
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {


            }

            @Override
            public void onPageScrollStateChanged(int state) {

                // State 1 is SCROLL_STATE_DRAGGING: pull-to-refresh is off while the user drags
                // between pages and back on once settling or idle.
                if (state==1){
                    activity.setSrlEnable(false);
                }else {
                    activity.setSrlEnable(true);
                }

            }
        });
        mViewPager.setAdapter(new QMUIPagerAdapter() {
            // Creates a fresh RecyclerView for each page and sets the tab's shared wrapper
            // adapter, so a recreated page shows the same cached rows.
            @Override
            protected Object hydrate(ViewGroup container, int position) {
                QMUIContinuousNestedBottomRecyclerView recyclerView = new QMUIContinuousNestedBottomRecyclerView(getContext());
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()) {
                    @Override
                    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                                RecyclerView.LayoutParams.WRAP_CONTENT);
                    }
                });

                recyclerView.setAdapter(autoAdapterMap.get(position));
                return recyclerView;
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
                return fidList.size();
            }



            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            // ViewPager calls this on many layout passes; the lastPosition check runs the switch
            // only when the page really changes.
            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object item) {
                super.setPrimaryItem(container, position, item);
                if (lastPosition != position) {
                    adapterMap.get(position).setActivity(activity);
                    lastPosition = position;
                    mCurrentItemView = (QMUIContinuousNestedBottomRecyclerView) item;
                    mCurrentPosition = position;
                    // Hands the stored notifier to the new page so nested scrolling tracks it.
                    if (mOnScrollNotifier != null) {
                        mCurrentItemView.injectScrollNotifier(mOnScrollNotifier);
                    }
                    // Rebuilds the tag strip for this tab before loading, with the tab's selected
                    // fid highlighted.
                    updateGsbItemTag();
                    activity.setFid(fidList.get(position));

                    // Loads or shows the tab's selected fid; a missing cache entry goes through
                    // activity.f5().
                    getList(mCurrentPosition,fidList.get(position),false);
                }
            }
        });
        // The false flag keeps the tabs added in onCreateHeaderView instead of taking titles from
        // the pager adapter.
        mTabSegment.setupWithViewPager(mViewPager, false);

        return mViewPager;
    }

    /**
     * Finds each tab whose group contains defFid, makes defFid that tab's selection and moves the
     * pager there; the load then happens through setPrimaryItem. If no group contains it, nothing
     * changes.
     */
    public void setDefFid(int defFid){
        for (int i=0;i<fids.length;i++){
            for (int j=0;j<fids[i].length;j++){
                if (defFid==fids[i][j]){
                    fidList.set(i,defFid);
                    mViewPager.setCurrentItem(i);
                }
            }
        }
    }

    /**
     * The same listener is set on every tab's wrapper.
     */
    public void setLoadListener(AutoLoadMoreAdapter.OnLoadListener listener){
        for (int i=0;i<fids.length;i++){
            autoAdapterMap.get(i).setOnLoadListener(listener);
        }
    }

    /**
     * Only stores rows; nothing is shown until showList or getList runs for this fid.
     */
    public void setZhanjiContent(int fid,List<Zhanji_content> list,int status, boolean isLoadMore){
        if (isLoadMore){
            if (zhanjiContentMap.get(activity.getCaiType()*1000+fid)==null){
                zhanjiContentMap.put(activity.getCaiType()*1000+fid,list);
            }else {
                // Appends to the cached list object in place.
                zhanjiContentMap.get(activity.getCaiType()*1000+fid).addAll(list);
            }
        }else {
            // A fresh load replaces the cached list.
            zhanjiContentMap.put(activity.getCaiType()*1000+fid,list);
        }

    }

    public void setZhanjiInfo(int fid,Zhanji_info zhanji_info){
        this.zhanjiInfoMap.put(activity.getCaiType()*1000+fid,zhanji_info);
    }

    public MyViewPager2 getmViewPager(){
        return mViewPager;
    }

    public void viewPagerAdapterNotifyDataSetChanged(){
        mViewPager.getAdapter().notifyDataSetChanged();
    }
    public int getmCurrentPosition(){
        return mCurrentPosition;
    }
    public int getCounts(){
        // The rows of the current page, without the load-more footer that its wrapper adds, so the
        // next page starts after the last row.
        return adapterMap.get(mCurrentPosition).getItemCount();
    }

    /**
     * Rebuilds the tag strip for the current tab: one inflated tag per fid in
     * fids[mCurrentPosition], named from the global item map. The selected fid is shown in red,
     * and each fid is stored under the tag id for onClick. Needs mCurrentPosition to be 0 or more.
     */
    private void updateGsbItemTag(){
        gsb_item_lay.removeAllViews();
        for (int i=0;i<fids[mCurrentPosition].length;i++){
            String name= Splash.getGsb().getItem_map().get(fids[mCurrentPosition][i]).getName();
            View v= LayoutInflater.from(getContext()).inflate(R.layout.user_zhanji_gsb_tag,null,false);
            TextView tv=(TextView)v.findViewById(R.id.tag);
            tv.setText(name);
            if (fids[mCurrentPosition][i]==fidList.get(mCurrentPosition)){
                tv.setTextColor(Color.parseColor("#fe5b5c"));
            }
            tv.setTag(R.id.tag,fids[mCurrentPosition][i]);
            tv.setOnClickListener(this);
            gsb_item_lay.addView(v);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.tag){
            // The fid stored by updateGsbItemTag.
            int fid= (Integer) view.getTag(R.id.tag);
            // Records the choice for this tab so it survives page switches.
            fidList.set(mCurrentPosition,fid);
            activity.setFid(fid);
            updateGsbItemTag();
            getList(mCurrentPosition,fid,false);
        }
    }

    /**
     * Presents the pager to the nested scroll layout as a single bottom view by forwarding each
     * call to the current page's RecyclerView. With no page yet, content height and scroll are 0
     * and the offset range is the pager's height.
     */
    class MyViewPager2 extends QMUIViewPager implements IQMUIContinuousNestedBottomView{

        /**
         * Bundle key for the page index saved with the scroll state.
         */
        static final String KEY_CURRENT_POSITION = "demo_bottom_current_position";

        public MyViewPager2(Context context) {
            super(context);
        }

        @Override
        public void consumeScroll(int dyConsumed) {
            if (mCurrentItemView != null) {
                mCurrentItemView.consumeScroll(dyConsumed);
            }
        }

        @Override
        public void smoothScrollYBy(int dy, int duration) {
            if(mCurrentItemView != null) {
                mCurrentItemView.smoothScrollYBy(dy, duration);
            }
        }

        @Override
        public void stopScroll() {
            if(mCurrentItemView != null) {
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
        public void injectScrollNotifier(IQMUIContinuousNestedScrollCommon.OnScrollNotifier onScrollNotifier) {
            // Stored before forwarding so setPrimaryItem can inject it into pages selected later.
            mOnScrollNotifier = onScrollNotifier;
            if (mCurrentItemView != null) {
                mCurrentItemView.injectScrollNotifier(onScrollNotifier);
            }
        }

        @Override
        public void saveScrollInfo(Bundle scrollInfo) {
            scrollInfo.putInt(KEY_CURRENT_POSITION, mCurrentPosition);
            if (mCurrentItemView != null) {
                mCurrentItemView.saveScrollInfo(scrollInfo);
            }
        }

        @Override
        public void restoreScrollInfo(Bundle scrollInfo) {
            // Restores only when the saved page is the current one; the scroll state of a
            // different page is dropped.
            if (mCurrentItemView != null && scrollInfo.getInt(KEY_CURRENT_POSITION, -1) == mCurrentPosition) {
                mCurrentItemView.restoreScrollInfo(scrollInfo);
            }
        }
    }

}
