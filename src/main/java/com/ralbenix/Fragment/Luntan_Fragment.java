/*
 * Builds the forum screen from a LuntanHeader with pinned posts and chat rooms above a
 * LuntanViewPager of section lists, both inside a QMUI continuous nested-scroll layout wrapped by
 * a SwipeRefreshLayout. Pull-to-refresh, the refresh button and f5 call getData with began 0; the
 * pager's load-more listener calls it with mBottomView.getCounts(fid). getData routes by fid to
 * the forum, rules or blocked-user request. Each request posts to Splash.BASE_URL, treats a reply
 * starting with "-" as an error message, and then either stops the refresh spinner when began is 0
 * or reports load-more error, success or end to the pager. Forum replies can also replace the
 * cached pinned posts and chat rooms, which the header then rereads.
 */
package com.ralbenix.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.ralbenix.Dao.BBS;
import com.ralbenix.Dao.Xiaoheiwu;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.view.LuntanHeader;
import com.ralbenix.view.LuntanViewPager;
import com.ms6.lhzs.R;
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedBottomAreaBehavior;
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedScrollLayout;
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedTopAreaBehavior;

import java.util.LinkedList;
import java.util.List;

import me.solidev.loadmore.AutoLoadMoreAdapter;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Luntan_Fragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreateView, so it refers to the most recently created instance.
     */
    public static Luntan_Fragment luntan;

    public static String[] Bankuai = { "港彩交流", "澳彩交流", "台彩交流", "新加坡彩", "生活杂谈", "版规", "小黑屋" };
    /**
     * Matches Bankuai by index, and the pager position is used directly as that index.
     */
    public static int[] BankuaiFid = { 0, 20, 10, 30, 5, -1, -2 };// fid=-1则展示版规，fid=-2则展示小黑屋
    public static int paixu = 0;

    private View view;

    LuntanViewPager mBottomView;
    private LuntanHeader header;

    public SharedPreferences bbsSpf;// 保存论坛置顶与聊天室
    public SharedPreferences readSpf;// 保存已读记录

    private SwipeRefreshLayout srl;// 刷新控件
    private QMUIContinuousNestedScrollLayout mCoordinatorLayout;// 嵌套滚动布局
    public int topLv = 0;
    /**
     * Mirrors the SwipeRefreshLayout's enabled state so setEnabled is only called when the value
     * actually changes.
     */
    private boolean srlEnable = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        luntan = this;

        bbsSpf = getActivity().getApplicationContext().getSharedPreferences("luntan", Context.MODE_PRIVATE);
        readSpf = getActivity().getApplicationContext().getSharedPreferences("readLog", Context.MODE_PRIVATE);
        // The read log is wiped when a nonzero stored time is more than 6048000 ms old; a missing
        // key reads as 0 and never triggers a wipe, and clear() removes lastClearTime as well.
        long lastClearTime = readSpf.getLong("lastClearTime", 0);
        if (lastClearTime != 0 && System.currentTimeMillis() - lastClearTime > 6048000L) {
            readSpf.edit().clear().commit();
        }
        view = inflater.inflate(R.layout.luntan_fragment2, null);

        view.findViewById(R.id.f5).setOnClickListener(this);

        // 创建可嵌套滚动的信息流布局
        initCoordinatorLayout();
        // 创建可下拉刷新布局
        initPullRefreshLayout();

        return view;
    }

    protected void initCoordinatorLayout() {
        mCoordinatorLayout = view.findViewById(R.id.coordinator);
        mCoordinatorLayout.setDraggableScrollBarEnabled(true);

        // 设置滚动布局的顶部区域
        header = new LuntanHeader(getContext(), bbsSpf);
        header.setChatRoomLay();
        header.setZhiding();
        CoordinatorLayout.LayoutParams lp1 = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The top area wraps its content, while the bottom area below fills the rest of the
        // layout.
        lp1.setBehavior(new QMUIContinuousNestedTopAreaBehavior(getContext()));
        mCoordinatorLayout.setTopAreaView(header, lp1);

        // 设置滚动布局的底部区域
        mBottomView = new LuntanViewPager(this);
        CoordinatorLayout.LayoutParams lp2 = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp2.setBehavior(new QMUIContinuousNestedBottomAreaBehavior());
        // Retry and load-more send the same request, starting from mBottomView.getCounts for the
        // current fid so the next batch follows what is already shown.
        mBottomView.setLoadListener(new AutoLoadMoreAdapter.OnLoadListener() {
            @Override
            public void onRetry() {
                int curFid = BankuaiFid[mBottomView.getmCurrentPosition()];
                getData(mBottomView.getCounts(curFid), curFid);
            }

            @Override
            public void onLoadMore() {
                int curFid = BankuaiFid[mBottomView.getmCurrentPosition()];
                getData(mBottomView.getCounts(curFid), curFid);
            }
        });
        mCoordinatorLayout.setBottomAreaView(mBottomView, lp2);

        mCoordinatorLayout.addOnScrollListener(new QMUIContinuousNestedScrollLayout.OnScrollListener() {
            @Override
            public void onScroll(QMUIContinuousNestedScrollLayout layout, int topCurrent, int topRange, int offsetCurrent, int offsetRange, int bottomCurrent, int bottomRange) {
                // Leaves the enabled state alone mid-refresh so the spinner is not disabled while
                // a request runs.
                if (srl.isRefreshing())
                    return;

                // 只有滚到顶部时才允许下拉刷新
                if (offsetCurrent == 0) {
                    if (!srlEnable) {
                        srlEnable = true;
                        srl.setEnabled(srlEnable);
                    }
                } else {
                    if (srlEnable) {
                        srlEnable = false;
                        srl.setEnabled(srlEnable);
                    }
                }
            }

            @Override
            public void onScrollStateChange(QMUIContinuousNestedScrollLayout layout, int newState, boolean scrollIdle) {
            }
        });
    }

    private void initPullRefreshLayout() {
        // 加载栏
        srl = view.findViewById(R.id.pull_to_refresh);
        srl.setProgressBackgroundColorSchemeResource(android.R.color.white);
        srl.setColorSchemeResources(R.color.colorAccent, android.R.color.holo_blue_bright, R.color.colorPrimaryDark, android.R.color.holo_orange_dark, android.R.color.holo_red_dark,
                android.R.color.holo_purple);
        srl.measure(0, 0);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull always reloads the current page from the start, began 0.
                int curFid = BankuaiFid[mBottomView.getmCurrentPosition()];
                getData(0, curFid);
            }
        });
    }

    public void f5() {
        int curFid = BankuaiFid[mBottomView.getmCurrentPosition()];
        // Setting refreshing from code does not fire the refresh listener, so f5 calls getData
        // itself after showing the spinner.
        mBottomView.getListView(curFid).scrollToPosition(0);
        srl.setRefreshing(true);
        getData(0, curFid);
    }

    public void getData(int began, int fid) {
        // Forum fids are 0 or above, -1 is the rules page and -2 the blocked-user page; any other
        // negative fid sends nothing.
        if (fid >= 0) {
            getLuntan(began, fid);

        } else if (fid == -1) {
            getBangui();
        } else if (fid == -2) {
            getXiaoheiwu(began);
        }
    }

    // 获取小黑屋的数据
    public void getXiaoheiwu(final int began) {
        final List<NameValuePair> param = new LinkedList<>();
        param.add(new BasicNameValuePair("userid", "0"));

        param.add(new BasicNameValuePair("began", began + ""));
        HttpUtil.post(Splash.BASE_URL + "/xiaoheiwu", param, new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                // A reply starting with "-" carries a message after the dash; for example "-abc"
                // shows "abc" in a toast.
                if (response.startsWith("-")) {
                    // began 0 means this came from a refresh, so the spinner is stopped; otherwise
                    // the pager's load-more footer gets the error.
                    if (began == 0) {
                        srl.setRefreshing(false);
                    } else {
                        mBottomView.loadMoreError(-2);
                    }
                    Splash.showToast(getActivity(), false, response.substring(1));
                } else {
                    List<Xiaoheiwu> xhwList = JsonUtil.getListCls(response, Xiaoheiwu.class);
                    if (began == 0) {
                        // A refresh replaces the list, while load-more appends and marks success;
                        // -2 is this page's fid in the pager's lookups.
                        mBottomView.getXiaoheiwuAdapter().setXhwList(xhwList);
                        // 通知刷新数据
                        mBottomView.getAotoLoadMoreAdapter(-2).notifyDataSetChanged();
                        // 关掉下拉刷新
                        srl.setRefreshing(false);
                    } else {
                        mBottomView.getXiaoheiwuAdapter().addXhwList(xhwList);
                        mBottomView.loadMoreSuccess(-2);
                        mBottomView.getAotoLoadMoreAdapter(-2).notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(ANError anError) {
                // A network failure ends the request the same way as an error reply.
                if (began == 0) {
                    srl.setRefreshing(false);
                } else {
                    mBottomView.loadMoreError(-2);
                }
                Splash.showToast(getActivity(), false, "获取失败");
            }
        });
    }

    // 获取版规的数据
    public void getBangui() {
        final List<NameValuePair> param = new LinkedList<>();
        param.add(new BasicNameValuePair("fid", "-1"));
        HttpUtil.post(Splash.BASE_URL + "/getLuntan", param, new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                // The spinner is always stopped here, since the rules page has no load-more.
                srl.setRefreshing(false);
                if (response.startsWith("-")) {
                    Splash.showToast(getActivity(), false, response.substring(1));
                } else {
                    // A reply without the error prefix is shown as the rules body as is.
                    mBottomView.getBanguiAdapter().setBody(response);
                }
            }

            @Override
            public void onError(ANError anError) {
                srl.setRefreshing(false);
                Splash.showToast(getActivity(), false, "获取失败");
            }
        });
    }

    // 获取发文
    public void getLuntan(final int began, final int fid) {
        // 请求参数：fid，topLv，从第几条开始began，排序paixu
        final List<NameValuePair> param = new LinkedList<>();
        param.add(new BasicNameValuePair("fid", fid + ""));
        // Sends the header's current topLv, the sum of the cached pinned-post tids.
        param.add(new BasicNameValuePair("topLv", header.topLv + ""));
        param.add(new BasicNameValuePair("began", began + ""));
        param.add(new BasicNameValuePair("paixu", mBottomView.getPx() + ""));

        HttpUtil.post(Splash.BASE_URL + "/getLuntan", param, new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                boolean hasMore = true;
                if (response.startsWith("-")) {
                    if (began == 0) {
                        srl.setRefreshing(false);
                    } else {
                        mBottomView.loadMoreError(fid);
                    }
                    Splash.showToast(getActivity(), false, response.substring(1));
                } else if (response.startsWith("{")) {
                    try {
                        JSONObject json = new JSONObject(response);

                        // Each key is committed before the header redraws, because setZhiding and
                        // setChatRoomLay read from bbsSpf rather than from this JSON.
                        if (json.has("bbsTop")) {
                            bbsSpf.edit().putString("bbsTop", json.getString("bbsTop")).commit();
                            header.setZhiding();
                        }
                        if (json.has("chatRoom")) {
                            bbsSpf.edit().putString("chatRoom", json.getString("chatRoom")).commit();
                            header.setChatRoomLay();
                        }

                        if (json.has("bbsList")) {
                            List<BBS> bbs = JsonUtil.getListCls(json.getString("bbsList"), BBS.class);

                            // Checked before blacklist filtering, so a batch of 20 still allows
                            // more even if some posts are removed; a batch of 12 marks the last
                            // page.
                            if (bbs.size() < 20)
                                hasMore = false;

                            for (int i = 0; i < bbs.size(); i++) {
                                BBS b = bbs.get(i);
                                // 检测黑名单
                                if (Splash.isInBlack(b.getUserid())) {
                                    // Stepping i back makes the post that shifted into slot i get
                                    // checked next.
                                    bbs.remove(i);
                                    i--;
                                    continue;
                                }
                                // 检测已读未读
                                if (i < bbs.size()) {
                                    // Each post's read state is stored under "read_" plus its tid;
                                    // a missing key gives 0.
                                    int readType = readSpf.getInt("read_" + bbs.get(i).getTid(), 0);
                                    b.setRead_type(readType);
                                }
                            }
                            if (began == 0) {
                                // Caches the unfiltered JSON text and a timestamp under
                                // fid-prefixed keys, for example "20_bbsList" and
                                // "20_lastBBSUpdatetime".
                                bbsSpf.edit().putString(fid + "_bbsList", json.getString("bbsList")).putLong(fid + "_lastBBSUpdatetime", System.currentTimeMillis()).commit();

                                mBottomView.setDate(fid, bbs);
                            } else {
                                // Posts whose tid is already in the page's list are dropped before
                                // the rest are appended.
                                List<BBS> list = mBottomView.getDate(fid);
                                for (int i = 0; i < list.size(); i++) {
                                    int tid = list.get(i).getTid();
                                    for (int x = 0; x < bbs.size(); x++) {
                                        // 去除重复
                                        if (tid == bbs.get(x).getTid()) {
                                            bbs.remove(x);
                                        }
                                    }
                                }

                                mBottomView.addDate(fid, bbs);
                            }

                        }

                        // 刷新数据
                        if (began == 0) {
                            srl.setRefreshing(false);
                        } else {
                            // A short batch only ends load-more; a refresh with fewer than 20
                            // posts does not mark the list as finished.
                            if (!hasMore)
                                mBottomView.loadMoreOver(fid);
                        }

                    } catch (JSONException e) {
                        // Malformed JSON ends the request the same way as an error reply.
                        e.printStackTrace();
                        if (began == 0) {
                            srl.setRefreshing(false);
                        } else {
                            mBottomView.loadMoreError(fid);
                        }
                        Splash.showToast(getActivity(), false, "获取失败");
                    }

                } else {
                    // A reply that starts with neither "-" nor "{" is also treated as a failure.
                    if (began == 0) {
                        srl.setRefreshing(false);
                    } else {
                        mBottomView.loadMoreError(fid);
                    }
                    Splash.showToast(getActivity(), false, "获取失败");
                }
            }

            @Override
            public void onError(ANError anError) {
                if (began == 0) {
                    srl.setRefreshing(false);
                } else {
                    mBottomView.loadMoreError(fid);
                }
                // Unlike the other requests, a network error here calls Splash.setUpAppurl instead
                // of showing a toast.
                Splash.setUpAppurl();
            }
        });
    }

    public void setSrlEnable(boolean b) {
        // Keeps srlEnable in step with the scroll listener, which only calls setEnabled when this
        // field changes.
        if (b != srlEnable) {
            srl.setEnabled(b);
            srlEnable = b;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.f5:
                // The whole layout is scrolled to the top first, so the header is showing and
                // pull-to-refresh is enabled again.
                mCoordinatorLayout.scrollToTop();
                f5();
                break;
        }
    }

}
