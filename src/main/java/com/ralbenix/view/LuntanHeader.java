/*
 * Builds the forum list header: a pinned-post area with up to two marquee rows, a post button, and
 * a row of chat room views that scroll on a timer. The data comes from JSON lists stored in the
 * bbsSpf SharedPreferences under chatRoom and bbsTop, read by setChatRoomLay and setZhiding. While
 * the header is attached, a java.util.Timer fires TimeTaskScroll every 100 ms, and its Handler
 * moves each room's list. As the top view of a QMUI continuous nested scroll, it reports no scroll
 * range and hands all scroll back.
 */
package com.ralbenix.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbenix.Activity.FatieActivity3_0;
import com.ralbenix.Activity.TieziActivity;
import com.ralbenix.Dao.BBS;
import com.ralbenix.Dao.ChatRoom;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.lhzs.LoginActivity;
import com.ralbenix.lhzs.Splash;
import com.ms6.lhzs.R;
import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.nestedScroll.IQMUIContinuousNestedScrollCommon;
import com.qmuiteam.qmui.nestedScroll.IQMUIContinuousNestedTopView;
import com.sunfusheng.marqueeview.MarqueeView;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LuntanHeader extends QMUILinearLayout implements View.OnClickListener, IQMUIContinuousNestedTopView {
    private View view;
    private Context context;
    /**
     * topLv is the sum of the tid values of the pinned posts, recomputed by each setZhiding call.
     */
    public int topLv = 0;
    private MarqueeView top1, top2;
    private TextView lz1, lz2;
    private AutoLinearLayout top_ll1, top_ll2, top_ll;
    private View down_line;
    private List<BBS> zhiding_list;
    public SharedPreferences bbsSpf;
    private LinearLayout room_lays;
    private Timer timer;

    /**
     * These two constructors only inflate and add the layout. context, bbsSpf and every child
     * reference stay null, so setChatRoomLay, setZhiding and the post button need the (Context,
     * SharedPreferences) constructor.
     */
    public LuntanHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.luntan_fragment_header, null, false);
        addView(view);
    }

    public LuntanHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.luntan_fragment_header, null, false);
        addView(view);
    }

    public LuntanHeader(Context context, SharedPreferences bbsSpf) {
        // Only this constructor looks up the child views and stores context and bbsSpf; the
        // marquee rows open pinned post 0 or 1 through gotoTiezi.
        super(context);
        this.context = context;
        this.bbsSpf = bbsSpf;
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.luntan_fragment_header, null, false);
        top1 = view.findViewById(R.id.top1);
        top2 = view.findViewById(R.id.top2);
        lz1 = view.findViewById(R.id.tv_zhiding1);
        lz2 = view.findViewById(R.id.tv_zhiding2);
        top_ll = view.findViewById(R.id.zhiding_lay);
        top_ll1 = view.findViewById(R.id.zhiding_lay1);
        top1.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, TextView textView) {
                gotoTiezi(0);
            }
        });
        top2.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, TextView textView) {
                gotoTiezi(1);
            }
        });
        top_ll2 = view.findViewById(R.id.zhiding_lay2);
        down_line = view.findViewById(R.id.line);
        view.findViewById(R.id.fatie).setOnClickListener(this);
        room_lays = view.findViewById(R.id.room_lays);
        // Adds the layout at full width with wrapped height, unlike the other constructors, which
        // use the addView defaults.
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setChatRoomLay() {
        List<ChatRoom> list = null;
        // An empty stored string skips parsing, leaves list null and returns before the old room
        // views are removed.
        String liao = bbsSpf.getString("chatRoom", "[]");//先从SharedPreferences读
        if (liao.length() > 0) {
            list = JsonUtil.getListCls(liao, ChatRoom.class);
        }
        if (list == null) {
            return;
        }
        room_lays.removeAllViews();
        for (int a = 0; a < list.size(); a++) {
            // Each room gets a fresh ChatRoomView with its index, and these replace all earlier
            // children.
            ChatRoomView roomView = new ChatRoomView(context, a);
            roomView.setDate(list.get(a));
            room_lays.addView(roomView.getView());
        }
        // The timer is created when none is running and the header is attached; otherwise
        // onAttachedToWindow starts it. Later calls rebuild the room views, and the running timer
        // scrolls whatever children exist.
        if (timer == null && isAttachedToWindow()) {
            timer = new Timer();
            TimeTaskScroll task = new TimeTaskScroll();
            timer.schedule(task, 100, 100);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the scroll only when rooms already exist; room_lays is null for headers built
        // with the attribute constructors.
        if (timer == null && room_lays != null && room_lays.getChildCount() > 0) {
            timer = new Timer();
            timer.schedule(new TimeTaskScroll(), 100, 100);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling here stops the timer thread once the header leaves the window, and nulling it
        // lets the next attach or setChatRoomLay create a new one.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void setZhiding() {
        String zhiding = bbsSpf.getString("bbsTop", "[]");//先从SharedPreferences
        // As with rooms, an empty stored string keeps the previous zhiding_list, which is still
        // null on a first call and then ends the method.
        if (zhiding.length() > 0) {
            zhiding_list = JsonUtil.getListCls(zhiding, BBS.class);
        }
        if (zhiding_list == null) {
            return;
        }
        topLv = 0;
        for (int a = 0; a < zhiding_list.size(); a++) {
            topLv += zhiding_list.get(a).getTid();
        }
        // Rows beyond the second are ignored. In each row, getBody supplies the label colour only
        // when it starts with #. getImgurl supplies the label text unless it is null, empty or
        // starts with http, in which case the label reads 置顶.
        if (zhiding_list.isEmpty()) {
            top_ll.setVisibility(View.GONE);
        } else if (zhiding_list.size() == 1) {
            top_ll.setVisibility(View.VISIBLE);

            top_ll2.setVisibility(View.GONE);
            down_line.setVisibility(View.GONE);
            top1.startWithText(zhiding_list.get(0).getTitle());
            String lz_color = zhiding_list.get(0).getBody(), lz_text = zhiding_list.get(0).getImgurl();
            if (lz_color != null && lz_color.startsWith("#")) {
                lz1.setTextColor(Color.parseColor(lz_color));
            }
            if (lz_text != null && !lz_text.isEmpty() && !lz_text.startsWith("http")) {
                lz1.setText(lz_text);
            } else {
                lz1.setText("置顶");
            }
        } else {
            top_ll.setVisibility(View.VISIBLE);
            top_ll1.setVisibility(View.VISIBLE);
            top_ll2.setVisibility(View.VISIBLE);
            down_line.setVisibility(View.VISIBLE);
            top1.startWithText(zhiding_list.get(0).getTitle());
            top2.startWithText(zhiding_list.get(1).getTitle());
            String lz_color = zhiding_list.get(0).getBody(), lz_text = zhiding_list.get(0).getImgurl();
            if (lz_color != null && lz_color.startsWith("#")) {
                lz1.setTextColor(Color.parseColor(lz_color));
            }
            if (lz_text != null && !lz_text.isEmpty() && !lz_text.startsWith("http")) {
                lz1.setText(lz_text);
            } else {
                lz1.setText("置顶");
            }
            lz_color = zhiding_list.get(1).getBody();
            lz_text = zhiding_list.get(1).getImgurl();
            if (lz_color != null && lz_color.startsWith("#")) {
                lz2.setTextColor(Color.parseColor(lz_color));
            }
            if (lz_text != null && !lz_text.isEmpty() && !lz_text.startsWith("http")) {
                lz2.setText(lz_text);
            } else {
                lz2.setText("置顶");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fatie: {
                if (Splash.user == null) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                } else {
                    // Posting checks run in order: experience of at least 20, then the 10-minute
                    // gap, then the per-issue count, which allows 3 posts, or 5 for a VIP.
                    int maxNum = 3;
                    if (Splash.user.isVip()) {
                        maxNum = 5;
                    }
                    int fatieshu = Splash.user.getFatieshu();
                    if (Splash.user.getJingyan() < 20) {
                        Splash.showToast(context, false, "20点经验以上才可发帖，多多回复他人帖子来赚取经验吧~");
                    } else {
                        SharedPreferences spfs = context.getApplicationContext().getSharedPreferences("peizhi", Context.MODE_PRIVATE);
                        Long now = new Date().getTime();
                        Long last = spfs.getLong("fatie_lasttime", 0);
                        // The gap uses fatie_lasttime in the peizhi preferences. A post 4 minutes
                        // ago gives 240,000 ms, below 600,000, so it is refused; a stored time in
                        // the future gives a negative gap and is let through.
                        if (now - last < 1000 * 60 * 10 && now - last > 0) {
                            Splash.showToast(context, false, "发帖间隔不能少于10分钟");
                        } else {
                            if (fatieshu >= maxNum) {
                                Splash.showToast(context, false, "您每期只能发" + maxNum + "贴");
                            } else {
                                context.startActivity(new Intent(context, FatieActivity3_0.class));
                            }
                        }
                    }
                }
            }
            break;
            case R.id.top1: {
                gotoTiezi(0);
            }
            break;
            case R.id.top2: {
                gotoTiezi(1);
            }
            break;
        }
    }

    public void gotoTiezi(int index) {
        //跳置顶贴界面
        Intent intent = new Intent();
        // index must be below the zhiding_list size, so 0 needs one pinned post and 1 needs two;
        // the post reaches TieziActivity as a JSON string in the json extra.
        intent.putExtra("json", JsonUtil.createJsonString(zhiding_list.get(index)));
        intent.setClass(getContext(), TieziActivity.class);
        getContext().startActivity(intent);
    }

    @Override
    public int getScrollOffsetRange() {
        return 0;
    }

    @Override
    public int getCurrentScroll() {
        return 0;
    }

    @Override
    public int consumeScroll(int dyUnconsumed) {
        Log.e("Luntan", dyUnconsumed + "  传入未消耗的滚动量");
        // Returning the whole dyUnconsumed reports that none of it was consumed here.
        return dyUnconsumed;
    }

    @Override
    public void injectScrollNotifier(IQMUIContinuousNestedScrollCommon.OnScrollNotifier onScrollNotifier) {

    }

    @Override
    public void saveScrollInfo(Bundle bundle) {

    }

    @Override
    public void restoreScrollInfo(Bundle bundle) {

    }

    /**
     * Each instance owns a Handler bound to the looper of the thread that creates the task, which
     * is where the scrolling runs; run on the Timer thread only sends it a message.
     */
    public class TimeTaskScroll extends TimerTask {
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (room_lays == null) {//没有聊天室布局时不滚动
                    return;
                }
                for(int a=0;a<room_lays.getChildCount();a++){
                    // Every child of room_lays must contain a ListView with id list_item. Each
                    // tick scrolls it 5 px with zero duration, about 50 px a second at one tick
                    // per 100 ms.
                    ListView listView=room_lays.getChildAt(a).findViewById(R.id.list_item);
                    listView.smoothScrollBy(5,0);
                }
            }
        };


        @Override
        public void run() {//当执行定时器时执行 通过handler来
            // post the task that modifies the UI
            Message message = handler.obtainMessage();
            handler.sendMessage(message);
        }
    }
}
