/*
 * Builds the forum screen: a tabbed ViewPager with one Luntan_Content page per section, and a
 * header above it with up to two pinned posts and a row of chat rooms. Bankuai and BankuaiFid are
 * parallel arrays, and the fragments list is built in the same order, so a tab index, a page index
 * and a fid index always match. The header is filled from the "luntan" SharedPreferences keys
 * "bbsTop" and "chatRoom", not from the network. A Timer started with the chat rooms posts to a
 * main-thread Handler every 100 ms to scroll each room's list, and onDestroyView cancels it.
 */
package com.ralbenix.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralbenix.Activity.TieziActivity;
import com.ralbenix.Content.Luntan_Content;
import com.ralbenix.Dao.BBS;
import com.ralbenix.Dao.ChatRoom;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.view.ChatRoomView;
import com.ms6.lhzs.R;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.sunfusheng.marqueeview.MarqueeView;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import zrc.widget.HeaderViewPager;

public class Luntan extends Fragment implements View.OnClickListener {

    /**
     * Static, so it can be reached without an instance of this fragment; it is assigned on each
     * onCreateView.
     */
    public static SharedPreferences huifu_spf;
    public static String[] Bankuai = { "综合", "特码交流", "平码交流", "杂谈区", "版规", "小黑屋" };
    /**
     * Matches Bankuai by index: tab 4 maps to fid -1 and tab 5 to fid -2.
     */
    public static int[] BankuaiFid = { 0, 1, 2, 5, -1, -2 };// fid=0则展示综合，fid=-1则展示版规，fid=-2则展示小黑屋
    public static int paixu = 0;

    private View view;

    private QMUITabSegment mTabSegment;
    private HeaderViewPager scrollableLayout;// 滚动嵌套
    private ViewPager pager;// 最外层
    public List<Luntan_Content> fragments;// 论坛内容碎片集合
    private ImageView refreshButton;// 刷新

    private MarqueeView mv_top1;
    private MarqueeView mv_top2;
    private TextView tv_zd1;
    private TextView tv_zd2;
    private AutoLinearLayout zd_lay;
    private AutoLinearLayout zd_lay1;
    private AutoLinearLayout zd_lay2;
    private View line;

    private LinearLayout room_lays;
    private Timer timer;

    public SharedPreferences bbsSpf;// 保存论坛置顶与聊天室

    private List<BBS> zhiding_list;// 保存置顶内容
    /**
     * Rebuilt by each setZhiding call; for example, pinned posts with tids 12 and 30 give 42.
     */
    public int topLv = 0;// 置顶帖tid之和

    /**
     * Updated by the page listener in initHeadView so the refresh button reloads the page that is
     * showing.
     */
    private int curIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the application context, so these preferences are not tied to the hosting activity.
        bbsSpf = getActivity().getApplicationContext().getSharedPreferences("luntan", Context.MODE_PRIVATE);
        view = inflater.inflate(R.layout.luntan_fragment, null);

        huifu_spf = getActivity().getSharedPreferences("huifu_tid", Context.MODE_PRIVATE);

        refreshButton = view.findViewById(R.id.f5);
        refreshButton.setOnClickListener(this);

        pager = view.findViewById(R.id.pager);
        fragments = new ArrayList<>();
        for (int i = 0; i < Bankuai.length; i++) {
            // Each page gets its section fid plus this fragment.
            fragments.add(Luntan_Content.newInstance(BankuaiFid[i], this));
        }
        // getItem hands back the prebuilt instances, so fragments.get(curIndex) is the same object
        // the pager is showing.
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        // One tab per section, in the same order as the pages.
        mTabSegment = view.findViewById(R.id.tabSegment);
        QMUITabBuilder tabBuilder = mTabSegment.tabBuilder();
        for (String name : Bankuai) {
            mTabSegment.addTab(tabBuilder.setText(name).build(getActivity()));
        }
        // Passing false keeps the tabs built above instead of taking titles from the adapter,
        // which defines none.
        mTabSegment.setupWithViewPager(pager, false);

        // Must run after the pager and fragments exist, because it reads fragments.get(0) and adds
        // a listener to the pager.
        initHeadView();

        return view;
    }

    public int getTopLv() {
        return topLv;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the field lets setChatRoomLay start a fresh timer the next time the view is
        // created.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void initHeadView() {
        scrollableLayout = view.findViewById(R.id.scrollableLayout);

        // 设置滚动嵌套
        scrollableLayout.setCurrentScrollableContainer(fragments.get(0));
        // The first page was attached just above; this listener covers later page changes by
        // pointing the nested-scroll layout at the newly selected page.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                curIndex = position;
                scrollableLayout.setCurrentScrollableContainer(fragments.get(position));
            }
        });

        mv_top1 = view.findViewById(R.id.top1);
        mv_top2 = view.findViewById(R.id.top2);
        tv_zd1 = view.findViewById(R.id.tv_zhiding1);
        tv_zd2 = view.findViewById(R.id.tv_zhiding2);
        zd_lay = view.findViewById(R.id.zhiding_lay);
        zd_lay1 = view.findViewById(R.id.zhiding_lay1);
        // Both marquees open their pinned post through onClick, index 0 for top1 and index 1 for
        // top2.
        mv_top1.setOnClickListener(this);
        zd_lay2 = view.findViewById(R.id.zhiding_lay2);
        mv_top2.setOnClickListener(this);
        line = view.findViewById(R.id.line);

        room_lays = view.findViewById(R.id.room_lays);

        // Both header parts are drawn from cached preferences, so they appear before any new data
        // arrives.
        setZhiding();// 设置置顶
        setChatRoomLay();// 设置聊天室
    }

    private void setChatRoomLay() {
        List<ChatRoom> chatRoomsList = null;

        // The default "[]" means a missing key goes through the same parse as an empty JSON array.
        String chatRooms = bbsSpf.getString("chatRoom", "[]");
        if (chatRooms.length() > 0) {
            chatRoomsList = JsonUtil.getListCls(chatRooms, ChatRoom.class);
        }
        // A failed parse returns before removeAllViews, so the rooms already shown stay in place.
        if (chatRoomsList == null)
            return;

        // Clearing first keeps a rebuild from stacking a second set of rooms under the old ones.
        room_lays.removeAllViews();
        for (int i = 0; i < chatRoomsList.size(); i++) {
            ChatRoomView room = new ChatRoomView(getActivity(), i);
            room.setDate(chatRoomsList.get(i));
            room_lays.addView(room.getView());
        }

        // Only one timer runs for each view of this fragment; onDestroyView cancels it. Later
        // rebuilds reuse it, so the rooms never get a second scrolling task.
        if (timer == null) {
            timer = new Timer();
            TimeTaskScroll task = new TimeTaskScroll();
            // First tick after 100 ms, then one every 100 ms until the timer is cancelled.
            timer.schedule(task, 100, 100);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.f5:
                // Delegates to the page at curIndex, which is kept in step with the pager.
                fragments.get(curIndex).f5();
                break;
            case R.id.top1:
                Intent intent1 = new Intent();
                // The pinned post is serialized back to JSON and passed as the "json" extra for
                // TieziActivity to read.
                intent1.putExtra("json", JsonUtil.createJsonString(zhiding_list.get(0)));
                intent1.setClass(getActivity(), TieziActivity.class);
                startActivity(intent1);
                break;
            case R.id.top2:
                Intent intent2 = new Intent();
                intent2.putExtra("json", JsonUtil.createJsonString(zhiding_list.get(1)));
                intent2.setClass(getActivity(), TieziActivity.class);
                startActivity(intent2);
                break;
        }
    }

    private void initDate() {
    }

    /**
     * run() executes on the Timer's background thread; the Handler is created when the task is
     * constructed in setChatRoomLay on the main thread, so it binds to the main looper and
     * handleMessage touches views safely.
     */
    public class TimeTaskScroll extends TimerTask {

        private Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Skips the tick when the room container has not been looked up yet.
                if (room_lays == null) {
                    return;
                }
                // 每个聊天室列表向下滚动一点
                for(int i=0;i<room_lays.getChildCount();i++) {
                    // Every child must be a view built by ChatRoomView that contains a list_item
                    // ListView.
                    ListView lastTwentyRoom = room_lays.getChildAt(i).findViewById(R.id.list_item);
                    // Five pixels per tick with zero duration; at one tick per 100 ms that is
                    // about 50 pixels a second.
                    lastTwentyRoom.smoothScrollBy(5, 0);
                }
            }
        };

        @Override
        public void run() {
            Message message = handler.obtainMessage();
            // An empty message is enough; it only moves the work onto the main thread.
            handler.sendMessage(message);
        }
    }

    /**
     * 论坛专用，更改发文颜色
     *
     * @param bianhao 发文编号
     * @param style   编号为0时所用的颜色样式
     */
    public static void setTitleColor(int bianhao, TextView tv, int style) {
        // Number 0 takes its colour from style (1 dark grey, 2 light grey, 3 blue, 4 white), and
        // numbers 1 to 7 have fixed colours; for example, (0, tv, 3) sets rgb(91, 149, 214), while
        // number 9 or style 5 with number 0 leaves the colour unchanged.
        switch (bianhao) {
            case 0:
                if (style == 1) {
                    tv.setTextColor(Color.rgb(51, 51, 51));
                } else if (style == 2) {
                    tv.setTextColor(Color.rgb(170, 170, 170));
                } else if (style == 3) {
                    tv.setTextColor(Color.rgb(91, 149, 214));
                } else if (style == 4) {
                    tv.setTextColor(Color.rgb(255, 255, 255));
                }
                break;
            case 1:
                tv.setTextColor(Color.RED);
                break;
            case 2:
                tv.setTextColor(Color.rgb(255, 97, 0));
                break;
            case 3:
                tv.setTextColor(Color.YELLOW);
                break;
            case 4:
                tv.setTextColor(Color.GREEN);
                break;
            case 5:
                tv.setTextColor(Color.rgb(0, 255, 255));
                break;
            case 6:
                tv.setTextColor(Color.BLUE);
                break;
            case 7:
                tv.setTextColor(Color.MAGENTA);
                break;
        }
    }

    public void setZhiding() {
        // As in setChatRoomLay, a missing key is parsed like an empty JSON array.
        String zhiding = bbsSpf.getString("bbsTop", "[]");
        if (zhiding.length() > 0) {
            zhiding_list = JsonUtil.getListCls(zhiding, BBS.class);
        }

        // On a failed parse the header keeps its current content and topLv keeps its previous sum.
        if (zhiding_list == null)
            return;

        // Reset before summing so a rerun does not add onto the old total.
        topLv = 0;
        for (int i = 0; i < zhiding_list.size(); i++) {
            topLv += zhiding_list.get(i).getTid();
        }

        // Zero posts hides the whole area, one post shows only the first row, and two or more fill
        // both rows; posts past the second are counted in topLv but not shown.
        if (zhiding_list.isEmpty()) {
            zd_lay.setVisibility(View.GONE);
        } else if (zhiding_list.size() == 1) {
            zd_lay.setVisibility(View.VISIBLE);
            zd_lay2.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            mv_top1.startWithText(zhiding_list.get(0).getTitle());
            // The body field carries the label colour and imgurl carries the label text; for
            // example, body "#FF0000" turns the label red, and an imgurl that is null, empty or
            // starts with "http" falls back to the default label.
            String color = zhiding_list.get(0).getBody();
            String text = zhiding_list.get(0).getImgurl();
            if (color != null && color.startsWith("#")) {
                tv_zd1.setTextColor(Color.parseColor(color));
            }
            if (text == null || text.isEmpty() || text.startsWith("http"))
                text = "置顶";
            tv_zd1.setText(text);
        } else {
            zd_lay.setVisibility(View.VISIBLE);
            zd_lay1.setVisibility(View.VISIBLE);
            zd_lay2.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            mv_top1.startWithText(zhiding_list.get(0).getTitle());
            mv_top2.startWithText(zhiding_list.get(1).getTitle());
            String color = zhiding_list.get(0).getBody();
            String text = zhiding_list.get(0).getImgurl();
            if (color != null && color.startsWith("#")) {
                tv_zd1.setTextColor(Color.parseColor(color));
            }
            if (text == null || text.isEmpty() || text.startsWith("http"))
                text = "置顶";
            tv_zd1.setText(text);

            // The second pinned post follows the same colour and label rules, applied to tv_zd2.
            color = zhiding_list.get(1).getBody();
            text = zhiding_list.get(1).getImgurl();
            if (color != null && color.startsWith("#")) {
                tv_zd2.setTextColor(Color.parseColor(color));
            }
            if (text == null || text.isEmpty() || text.startsWith("http"))
                text = "置顶";
            tv_zd2.setText(text);
        }
    }
}
