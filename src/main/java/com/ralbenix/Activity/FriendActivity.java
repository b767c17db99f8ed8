/*
 * Shows the signed-in user's contacts in three collapsible sections (friends, follows, blacklist)
 * and lets the user select several of them to delete, relabel or give a remark. A pull to refresh
 * posts to the server with a saved id cursor and writes the returned contacts into the local
 * database. Batches of over 100 are written on a timer thread behind a progress dialog. Afterwards
 * the in-memory lists are emptied so the sticky-section adapter refills each section page by page
 * from the database. allUserList holds one list per section, indexed by group number minus one,
 * and is shared by the loading, delete, remark and label code. Selection lives on each User2 as
 * its time field ("1" selected) together with checkCounts and checkGroup, which keep every
 * selection inside one group.
 */
package com.ralbenix.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.ralbenix.Adapter.FriendSectionAdapter;
import com.ralbenix.Adapter.SectionHeader;
import com.ralbenix.Dao.User2;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.db.Db_LianxirenUtils;
import com.ralbenix.lhzs.MyApplication;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.lhzs.UserCenterActivity;
import com.ralbenix.lhzs.User_ListActivity;
import com.ms6.lhzs.R;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;
import com.qmuiteam.qmui.widget.section.QMUISection;
import com.qmuiteam.qmui.widget.section.QMUIStickySectionAdapter;
import com.qmuiteam.qmui.widget.section.QMUIStickySectionLayout;
import com.zhy.autolayout.AutoLinearLayout;

import info.wangchen.simplehud.SimpleHUD;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Serves as the one click listener for the toolbar views, the action bar and, through
 * mAdapter.setClick, the adapter's row views, dispatching on view id in onClick.
 */
public class FriendActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Action bar that checkUser, resetCheck and resetSection show while checkCounts is above zero
     * and hide otherwise.
     */
    private AutoLinearLayout caozuo_lay;
    private ImageView more;

    QMUIPullRefreshLayout mPullRefreshLayout;
    QMUIStickySectionLayout mSectionLayout;
    private FriendSectionAdapter mAdapter;

    /**
     * One list per section in groupData order, so a contact whose getArg1 is group n sits at index
     * n-1. loadMore appends pages here, and the delete, remark and label callbacks edit these
     * entries in place.
     */
    private List<List<User2>> allUserList;

    /**
     * Recreated by showDialog for each import; the handler updates and dismisses it.
     */
    private ProgressDialog mpdialog;

    /**
     * Section titles; the index is the group number minus one, and loadMore recognises a section
     * by these prefixes.
     */
    private String[] groupData = {"我的好友", "我的关注", "黑名单"};

    /**
     * Label id filtering the friends section; 0 means no filter (the "全部" entry). Saved under
     * "frdFid" in onDestroy.
     */
    private int frdFid = 0;
    /**
     * Label id filtering the follows section, with the same 0 rule; saved under "gzFid".
     */
    private int gzFid = 0;

    /**
     * Created with the activity on the main thread, so messages sent from the import timer thread
     * are handled there: what 1 is progress, what 2 ends the import, and what 3 opens the dialog.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    int progress = msg.arg1;
                    int MAX = msg.arg2;
                    // Multiplying before dividing keeps integer precision: 120 of 250 gives 12000
                    // / 250 = 48 percent. MAX is the list size, at least 1 whenever this message
                    // is sent, because it is only sent from inside the import loop.
                    int p = progress * 100 / MAX;
                    mpdialog.setProgress(p);
                    mpdialog.setMessage("正在导入好友数据," + progress + "/" + MAX);
                    break;
                case 2:
                    if (null != mpdialog && mpdialog.isShowing()) {
                        mpdialog.dismiss();
                    }
                    // Records the sync time and stores arg1, the first imported contact's
                    // getJingyan, as the per-user cursor that the next getUser2Service sends as
                    // beganId.
                    MyApplication.getlhspf().edit().putLong("last_lxr_time", System.currentTimeMillis())
                            .putLong(Splash.user.getId() + "_frd_last_id", msg.arg1).commit();
                    // Emptying the three lists and clearing both filters before resetSection(-1)
                    // leaves every section empty, so the adapter's loadMore reloads them from the
                    // database.
                    allUserList.get(0).clear();
                    allUserList.get(1).clear();
                    allUserList.get(2).clear();
                    frdFid = 0;
                    gzFid = 0;
                    resetSection(-1);
                    break;
                case 3:
                    showDialog("正在导入好友数据");
                    break;
            }
        }
    };

    @Override
    public void initView() {
        findViewById(R.id.back).setOnClickListener(this);

        more = (ImageView) findViewById(R.id.more);
        more.setOnClickListener(this);

        findViewById(R.id.lay_del).setOnClickListener(this);
        findViewById(R.id.lay_beizhu).setOnClickListener(this);
        findViewById(R.id.lay_fid).setOnClickListener(this);
        caozuo_lay = (AutoLinearLayout) findViewById(R.id.caozuo_lay);

        mPullRefreshLayout = (QMUIPullRefreshLayout) findViewById(R.id.pull_to_refresh);
        mSectionLayout = (QMUIStickySectionLayout) findViewById(R.id.section_layout);


        // Restores the label filters written in onDestroy.
        frdFid = MyApplication.getlhspf().getInt("frdFid", 0);
        gzFid = MyApplication.getlhspf().getInt("gzFid", 0);

        // The three lists must exist before initStickyLayout runs, because resetSection and
        // loadMore index into them by group.
        allUserList = new ArrayList<List<User2>>();
        allUserList.add(new ArrayList<User2>());
        allUserList.add(new ArrayList<User2>());
        allUserList.add(new ArrayList<User2>());


        // The refresh listener is attached before setToRefreshDirectly below, so a forced refresh
        // reaches setUp.
        initRefreshLayout();
        initStickyLayout();

        long up_date_time = MyApplication.getlhspf().getLong("last_lxr_time", 0);
        long now = System.currentTimeMillis();
        // Syncs automatically when there has never been a sync, when the stored time lies in the
        // future, or when it is older than 60*60*200 ms, which is 720,000 ms or twelve minutes.
        if (up_date_time == 0 || up_date_time > now || (now - up_date_time) > 60 * 60 * 200) {
            mPullRefreshLayout.setToRefreshDirectly();
        }


        super.initView();
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * Fetches contacts after the stored cursor and merges them into the local database. The
     * response is either an error text prefixed with "-" or a JSON list of User2. Every path
     * through onResponse first ends the pull-to-refresh animation.
     */
    public void getUser2Service() {
        List<NameValuePair> paramList = new LinkedList<NameValuePair>();
        // The cursor key includes the user id, so each account keeps its own sync position. The
        // reset in the more-menu sets it to 0.
        long last_id = MyApplication.getlhspf().getLong(Splash.user.getId() + "_frd_last_id", 0);
        paramList.add(new BasicNameValuePair("type", "0"));
        paramList.add(new BasicNameValuePair("beganId", last_id + ""));
        paramList.add(new BasicNameValuePair("userid", Splash.user.getId() + ""));
        HttpUtil.post(Splash.BASE_URL + "/getlianxiren", paramList, new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                mPullRefreshLayout.finishRefresh();
                if (response.startsWith("-")) {
                    if (!isDestroyed())
                        Splash.showToast(getApplicationContext(), false, response.substring(1));
                } else {
                    if (!isDestroyed()) {
                        List<User2> new_list = JsonUtil.getListCls(response, User2.class);
                        // Over 100 contacts are written one by one on a timer thread with a
                        // progress dialog. Smaller batches go straight through
                        // Db_LianxirenUtils.initDate on this thread.
                        if (new_list.size() > 100) {
                            saveMuchData2Db(new_list);
                        } else {
                            Db_LianxirenUtils.initDate(new_list);
                            if (new_list != null && !new_list.isEmpty()) {
                                // The first returned contact's getJingyan becomes the next cursor.
                                // On an empty list, only the sync time changes and the old cursor
                                // is kept.
                                MyApplication.getlhspf().edit().putLong("last_lxr_time", System.currentTimeMillis())
                                        .putLong(Splash.user.getId() + "_frd_last_id", new_list.get(0).getJingyan()).commit();
                            } else {
                                MyApplication.getlhspf().edit().putLong("last_lxr_time", System.currentTimeMillis()).commit();
                            }
                            // Same reset as the handler's import-finished case, so the sections
                            // reload from the updated database.
                            allUserList.get(0).clear();
                            allUserList.get(1).clear();
                            allUserList.get(2).clear();
                            frdFid = 0;
                            gzFid = 0;
                            resetSection(-1);
                        }
                    }
                }
            }

            @Override
            public void onError(ANError anError) {
                // A network failure only shows a toast and stops the refresh; the cursor, lists
                // and database stay unchanged.
                if (!isDestroyed()) {
                    Toast.makeText(MyApplication.getContext(), "连接服务器出错", Toast.LENGTH_SHORT).show();
                    mPullRefreshLayout.finishRefresh();
                }
            }
        });
    }


    /**
     * Runs the large-batch import once on a Timer thread, 500 ms after the dialog opens. Progress
     * and the final cursor reach the main thread as handler messages.
     */
    public void saveMuchData2Db(final List<User2> new_list) {
        Message msg = new Message();
        msg.what = 3;
        // Calls handleMessage directly rather than sending, so the dialog opens on the calling
        // thread before the timer is scheduled. That way mpdialog is set before any progress
        // message arrives.
        handler.handleMessage(msg);
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                for (int i = 0; i < new_list.size(); i++) {
                    Db_LianxirenUtils.isLianxiren(new_list.get(i), 2);
                    // Reports every tenth row, at i = 0, 10, 20 and so on, so a 250-row import
                    // sends 25 progress messages.
                    if (i % 10 == 0) {
                        Message msg = new Message();
                        msg.arg1 = i;
                        msg.arg2 = new_list.size();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                }
                Message msg = new Message();
                // The next cursor is taken from the first contact, as in the small-batch path.
                msg.arg1 = new_list.get(0).getJingyan();
                msg.what = 2;
                handler.sendMessage(msg);
                // Cancels the timer after its single run so the timer's thread ends.
                timer.cancel();
            }
        };
        timer.schedule(task, 500);
    }

    /**
     * 从数据库加载联系人
     */
    public List<User2> getDate2Db(int group, int fid, long last_id) {
        // group is 1 for friends, 2 for follows and 3 for blacklist. loadMore passes the
        // getJingyan of a section's last shown contact as last_id, while showFid passes 0 to load
        // from the start.
        return Db_LianxirenUtils.getLxr(group, fid, last_id);
    }

    public void setUp() {
        // Pull-to-refresh entry point; it only starts the server sync.
        getUser2Service();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sousuo: {
                Intent intent = new Intent();
                intent.setClass(this, User_ListActivity.class);
                // Opens the user list screen for the current user with type 0.
                intent.putExtra("userid", Splash.user.getId());
                intent.putExtra("type", 0);
                startActivity(intent);
            }
            break;
            case R.id.more: {
                String[] listItems = new String[]{"重置联系人数据"};
                List<String> data = new ArrayList<>();
                Collections.addAll(data, listItems);
                ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.simple_list_item, data);
                AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The reset clears the stored cursor and deletes every local contact row,
                        // then forces a refresh so getUser2Service downloads the whole list again.
                        if (mNormalPopup != null) {
                            mNormalPopup.dismiss();
                            MyApplication.getlhspf().edit().putLong(Splash.user.getId() + "_frd_last_id", 0).commit();
                            Db_LianxirenUtils.getNoteDao().deleteAll();
                            mPullRefreshLayout.setToRefreshDirectly();
                        }
                    }
                };
                mNormalPopup = QMUIPopups.listPopup(this,
                        QMUIDisplayHelper.dp2px(this, 250),
                        QMUIDisplayHelper.dp2px(this, 300),
                        adapter,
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
                mNormalPopup.show(more);
            }
            break;
            case R.id.tag_lay: {
                // The row's tag is an int: 0 opens the friends filter and 1 the follows filter in
                // showFid.
                showFid((int) v.getTag(R.id.tag_lay));
            }
            break;
            case R.id.frd_msg_lay: {
                startActivity(new Intent(v.getContext(), FrdMsgActivity.class));
            }
            break;
            case R.id.frd_fans_lay: {
                startActivity(new Intent(v.getContext(), FrdMsgActivity.class).putExtra("type", 2));
            }
            break;
            case R.id.frd_sys_lay: {
                Splash.showToast(this, false, "暂无消息");
            }
            break;
            case R.id.check: {
                // The tag holds "section&item"; for example, "1&3" toggles item 3 of section 1.
                String[] strs = ((String) v.getTag(R.id.check)).split("&");
                int g_id = Integer.parseInt(strs[0]);
                int s_id = Integer.parseInt(strs[1]);
                checkUser(mAdapter.getSection(g_id).getItemAt(s_id));
            }
            break;
            case R.id.lay_del:
                // Asks for confirmation with the number of selected contacts before delUsers sends
                // the request.
                new QMUIDialog.MessageDialogBuilder(this)
                        .setTitle("提示")
                        .setMessage("确定要删除他们吗,共" + checkCounts + "个")
                        .setSkinManager(QMUISkinManager.defaultInstance(this))
                        .addAction("取消", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        })
                        .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                                delUsers();
                            }
                        })
                        .create(R.style.QMUI_Dialog).show();
                break;
            case R.id.lay_beizhu:
                // A remark needs exactly one target, which is taken as the first entry of
                // getCheckedUserList.
                if (checkCounts > 1) {
                    Splash.showToast(this, false, "无法同时设置多人备注,请只选择一人");
                } else {
                    QMUIDialog.EditTextDialogBuilder builder =  new QMUIDialog.EditTextDialogBuilder(this);
                    builder.setTitle("修改备注")
                            .setSkinManager(QMUISkinManager.defaultInstance(this))
                            .setPlaceholder("请设置对方备注名")
                            .setInputType(InputType.TYPE_CLASS_TEXT)
                            .addAction("取消", new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                }
                            })
                            .addAction("提交", new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    String s = builder.getEditText().getText().toString();
                                    if(s==null||s.isEmpty()){
                                        s = "";
                                    }
                                    // An empty entry just closes the dialog without a request.
                                    if(s.isEmpty()){
                                        dialog.dismiss();
                                        return;
                                    }
                                    // Over 10 characters keeps the dialog open with a toast, so
                                    // the user can shorten the text.
                                    if (s.length() > 10) {
                                        Splash.showToast(FriendActivity.this, false, "备注不能超过10个字");
                                        return;
                                    }
                                    dialog.dismiss();
                                    User2 user2 = getCheckedUserList().get(0);
                                    beizhuUser(user2, s);
                                }
                            })
                            .create(R.style.QMUI_Dialog).show();
                }
                break;
            case R.id.lay_fid:
                // Assigns a label to every selected contact through a tag sheet.
                setUserFid();
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Group number (getArg1) of the current selection; checkUser clears the selection when a
     * contact from another group is toggled.
     */
    private int checkGroup = 0;
    /**
     * Number of contacts whose time flag is "1". It drives the action bar, the back key and how
     * far getCheckedUserList scans.
     */
    private int checkCounts = 0;

    /**
     * 初始化下拉刷新的 UI
     */
    private void initRefreshLayout() {
        mPullRefreshLayout.setOnPullListener(new QMUIPullRefreshLayout.OnPullListener() {
            @Override
            public void onMoveTarget(int offset) {
            }

            @Override
            public void onMoveRefreshView(int offset) {
            }

            @Override
            public void onRefresh() {
                // Every pull, manual or forced, goes through setUp to the server sync.
                setUp();
            }
        });
    }

    protected void initStickyLayout() {
        // The layout manager is set before the adapter, and resetSection at the end installs the
        // three initial sections.
        mLayoutManager = createLayoutManager();
        mSectionLayout.setLayoutManager(mLayoutManager);
        mAdapter = new FriendSectionAdapter();
        mAdapter.setClick(this);
        mAdapter.setCallback(new QMUIStickySectionAdapter.Callback<SectionHeader, User2>() {
            @Override
            public void loadMore(final QMUISection<SectionHeader, User2> section, final boolean isLoadMoreBefore) {
                // Loading is posted with a 500 ms delay on the section layout's queue, so it runs
                // on the main thread.
                mSectionLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The section is identified by its header text prefix, because the friends
                        // and follows headers carry a "&&fid" suffix. Friends use frdFid, follows
                        // use gzFid, and the blacklist loads unfiltered with fid 0.
                        SectionHeader header = section.getHeader();
                        int group = 1;
                        int fid = frdFid;
                        String name = header.getText();
                        if (name.startsWith("我的好友")) {
                            fid = frdFid;
                            group = 1;
                        } else if (name.startsWith("我的关注")) {
                            fid = gzFid;
                            group = 2;
                        } else if (name.startsWith("黑名单")) {
                            fid = 0;
                            group = 3;
                        }
                        // For an empty section last_id stays 0 and the first page loads; otherwise
                        // the last shown contact's getJingyan continues from there.
                        long last_id = 0;
                        if (section.getItemCount() > 0) {
                            last_id = section.getItemAt(section.getItemCount() - 1).getJingyan();
                        }
                        List<User2> data = getDate2Db(group, fid, last_id);
                        // Pages are also appended to the cached list so that delete, remark and
                        // label updates can find them.
                        allUserList.get(group - 1).addAll(data);
                        // The fourth finishLoadMore argument is true when 50 or more rows came
                        // back, so the adapter keeps offering another load; a shorter page ends
                        // it.
                        boolean finished = data.size() >= 50;
                        mAdapter.finishLoadMore(section, data, isLoadMoreBefore, finished);
                    }
                }, 500);
            }

            @Override
            public void onItemClick(QMUIStickySectionAdapter.ViewHolder holder, int position) {
                // 1: 联系人条目, 0: 分组标题
                if (mAdapter.getItemViewType(position) == 1) {
                    // While a selection exists, tapping a contact toggles it instead of opening
                    // the profile.
                    if (checkCounts > 0) {
                        checkUser(mAdapter.getSectionItem(position));
                    } else {
                        User2 user3 = mAdapter.getSectionItem(position);
                        Intent intent = new Intent();
                        intent.putExtra("userid", user3.getUserid());
                        intent.setClass(getApplicationContext(), UserCenterActivity.class);
                        startActivity(intent);
                    }
                } else if (mAdapter.getItemViewType(position) == 0) {
                    // toggle fold for header
                    int adapterPosition = holder.isForStickyHeader
                            ? position
                            : holder.getAdapterPosition();
                    mAdapter.toggleFold(adapterPosition, false);
                }
            }

            @Override
            public boolean onItemLongClick(QMUIStickySectionAdapter.ViewHolder holder, int position) {
                // Long-pressing a contact starts or extends a selection; the event is consumed in
                // every case.
                if (mAdapter.getItemViewType(position) == 1) {
                    checkUser(mAdapter.getSectionItem(position));
                }
                return true;
            }
        });
        mSectionLayout.setAdapter(mAdapter, true);
        // Installs the three sections, still empty, so loadMore fills them.
        resetSection(-1);
    }

    private void resetCheck() {
        // Clears the flag on adapter items marked other than "0" and counts checkCounts down,
        // stopping once it reaches 0. It then hides the action bar and redraws.
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            User2 item = mAdapter.getSectionItem(i);
            if (item != null && item.getTime() != null && !item.getTime().equals("0")) {
                item.setTime("0");
                if ((--checkCounts) <= 0) {
                    checkCounts = 0;
                    break;
                }
            }
        }
        caozuo_lay.setVisibility(View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    private void checkUser(User2 user) {
        String value = user.getTime();
        int group = user.getArg1();
        // Keeps the selection inside one group. Example: with two friends selected (checkGroup 1),
        // toggling a follow with arg1 2 clears both first, then selects the follow, leaving
        // checkCounts 1 and checkGroup 2.
        if (group != checkGroup) {
            resetCheck();
            checkGroup = group;
        }
        // A null or "0" flag counts as unselected, so the first toggle always selects.
        if (value == null || value.equals("0")) {
            user.setTime("1");
            checkCounts++;
        } else {
            user.setTime("0");
            checkCounts--;
        }
        if (checkCounts > 0) {
            caozuo_lay.setVisibility(View.VISIBLE);
        } else {
            caozuo_lay.setVisibility(View.GONE);
        }
        mAdapter.notifyDataSetChanged();
    }

    private QMUIPopup mNormalPopup;

    protected RecyclerView.LayoutManager createLayoutManager() {
        // Rows fill the width and wrap their height by default.
        return new LinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
    }

    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * 显示标签选择,用于改变显示
     */
    private void showFid(final int xq) {
        // xq 0 is the friends section and 1 the follows section; old is the current filter to mark
        // in the sheet.
        int old = 0;
        if (xq == 0) {
            old = frdFid;
        } else if (xq == 1) {
            old = gzFid;
        }
        if (Splash.getGsb() == null) {
            return;
        }
        List<String> data = new ArrayList<String>();
        // The sheet index is the tag index plus one, because "全部" takes position 0. For tags [A
        // fid 5, B fid 8] with filter 8, checkItem is 2; with no match it stays 0.
        int checkItem = 0;
        data.add("全部");
        for (int i = 0; i < Splash.getGsb().getItem_list().size(); i++) {
            if (Splash.getGsb().getItem_list().get(i).getFid() == old) {
                checkItem = i + 1;
            }
            data.add(Splash.getGsb().getItem_list().get(i).getName());
        }
        final QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(this);
        builder.setGravityCenter(true)
                .setSkinManager(QMUISkinManager.defaultInstance(this))
                .setTitle("请选择标签")
                .setCheckedIndex(checkItem)
                .setAddCancelBtn(true)
                .setAllowDrag(false)
                .setNeedRightMark(true)
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                        dialog.dismiss();
                        int fid = 0;
                        // Finds the chosen tag by name. "全部" matches no tag and leaves fid 0, the
                        // unfiltered value.
                        for (int i = 0; i < Splash.getGsb().getItem_list().size(); i++) {
                            if (Splash.getGsb().getItem_list().get(i).getName().equals(tag)) {
                                fid = Splash.getGsb().getItem_list().get(i).getFid();
                            }
                        }
                        boolean selectedChanged = false;
                        List<User2> data = new ArrayList<>();
                        if (xq == 0) {
                            if (frdFid != fid) {
                                frdFid = fid;
                                selectedChanged = true;
                                data = getDate2Db(1, frdFid, 0);
                            }
                        } else if (xq == 1) {
                            if (gzFid != fid) {
                                gzFid = fid;
                                selectedChanged = true;
                                data = getDate2Db(2, gzFid, 0);
                            }
                        }
                        // Choosing the filter already in use does nothing.
                        if (!selectedChanged) {
                            return;
                        }
                        if (data.isEmpty()) {
                            Splash.showToast(FriendActivity.this, false, "未找到符合用户,您可以手动将用户转到该标签下,方便查看");
                        }
                        // The freshly loaded first page replaces the cached list, and
                        // resetSection(xq) rebuilds the sections with xq passed as the changed
                        // index.
                        allUserList.set(xq, data);
                        resetSection(xq);
                    }
                });
        for (int i = 0; i < data.size(); i++) {
            builder.addItem(data.get(i));
        }
        builder.build().show();
    }

    /**
     * 设置用户标签
     */
    private void setUserFid() {
        // Shows the same tags as showFid but marks none. Picking "全部" matches no tag name, so no
        // request is sent.
        if (Splash.getGsb() == null) {
            return;
        }
        List<String> data = new ArrayList<String>();
        data.add("全部");
        for (int i = 0; i < Splash.getGsb().getItem_list().size(); i++) {
            data.add(Splash.getGsb().getItem_list().get(i).getName());
        }
        final QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(this);
        builder.setGravityCenter(true)
                .setSkinManager(QMUISkinManager.defaultInstance(this))
                .setTitle("请选择标签")
                .setAddCancelBtn(true)
                .setAllowDrag(false)
                .setNeedRightMark(true)
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                        dialog.dismiss();
                        // Each tag whose name equals the chosen text calls updateUserFid with that
                        // tag's fid.
                        for (int i = 0; i < Splash.getGsb().getItem_list().size(); i++) {
                            if (Splash.getGsb().getItem_list().get(i).getName().equals(tag)) {
                                int fid = Splash.getGsb().getItem_list().get(i).getFid();
                                updateUserFid(fid);
                            }
                        }
                    }
                });
        for (int i = 0; i < data.size(); i++) {
            builder.addItem(data.get(i));
        }
        builder.build().show();
    }

    /**
     * 重新渲染分组
     */
    public void resetSection(int section) {
        // Rebuilds all three sections from allUserList. It clears any selection first, because the
        // adapter's items are replaced.
        resetCheck();
        caozuo_lay.setVisibility(View.GONE);
        List<QMUISection<SectionHeader, User2>> sections = new ArrayList<>();
        for (int i = 0; i < groupData.length; i++) {
            String tag_name = groupData[i];
            int fid = 0;
            if (i == 0) {
                fid = frdFid;
            } else {
                fid = gzFid;
            }
            if (i < 2) {
                // Friends and follows headers carry "&&" plus the current filter id, for example
                // "我的好友&&5"; loadMore matches only the prefix.
                tag_name = tag_name + "&&" + fid;
            }
            SectionHeader header = new SectionHeader(tag_name);
            List<User2> allItems = new ArrayList<>();
            // Falls back to an empty list if allUserList is missing or does not hold exactly one
            // list per title.
            if (allUserList != null && allUserList.size() == groupData.length) {
                allItems = allUserList.get(i);
            }
            // The third argument is QMUI's fold flag: only the section whose index equals the
            // parameter starts unfolded, and -1 folds all three.
            QMUISection<SectionHeader, User2> section1 = new QMUISection<>(header, allItems, section != i);
            // Marks more data as still to load after the items, which makes the adapter call
            // loadMore for the section.
            section1.setExistAfterDataToLoad(true);
            sections.add(section1);
        }
        mAdapter.setData(sections);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Saves the label filters so the next initView restores them.
        MyApplication.getlhspf().edit().putInt("frdFid", frdFid).putInt("gzFid", gzFid).commit();
        super.onDestroy();
    }

    /**
     * 获取选定的用户
     */
    public List<User2> getCheckedUserList() {
        // Scans adapter positions in order for contacts flagged "1", stopping once it holds
        // checkCounts entries. With checkCounts 0, the scan ends after the first position.
        List<User2> checkdUser = new ArrayList<User2>();
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            User2 item = mAdapter.getSectionItem(i);
            if (item != null && item.getTime() != null && item.getTime().equals("1")) {
                checkdUser.add(item);
            }
            if (checkdUser.size() >= checkCounts) {
                break;
            }
        }
        return checkdUser;
    }

    /**
     * 删除选定的用户
     */
    public void delUsers() {
        final List<User2> checkedUsers = getCheckedUserList();
        if (checkedUsers.isEmpty()) {
            return;
        }
        // Builds a parenthesised, comma-separated id list; ids 12 and 34 give "(12,34)".
        String code = "(";
        for (int i = 0; i < checkedUsers.size(); i++) {
            if (i == 0) {
                code = code + checkedUsers.get(i).getUserid();
            } else {
                code = code + "," + checkedUsers.get(i).getUserid();
            }
        }
        code = code + ")";
        // checkUser keeps every selected contact in one group, so the first one's getArg1 names
        // the group for both the request and the cached list to edit.
        final int groupType = checkedUsers.get(0).getArg1();
        Log.e("friend", "checkedUsers" + checkedUsers.size() + "   AllUsers" + allUserList.get(0).size() + "     groupType " + groupType);
        SimpleHUD.showLoadingMessage(this, "删除中", true);
        List<NameValuePair> paramList = new LinkedList<NameValuePair>();
        paramList.add(new BasicNameValuePair("type", "7"));
        paramList.add(new BasicNameValuePair("name", Splash.user.getName() + ""));
        paramList.add(new BasicNameValuePair("userid", Splash.user.getId() + ""));
        paramList.add(new BasicNameValuePair("friendid", "0"));
        paramList.add(new BasicNameValuePair("beizhu", ""));
        paramList.add(new BasicNameValuePair("friendids", code));
        paramList.add(new BasicNameValuePair("group", checkedUsers.get(0).getArg1() + ""));
        HttpUtil.post(Splash.BASE_URL + "/add_frd", paramList, new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                SimpleHUD.dismiss();
                // A leading "-" marks a server error, and the text after it is shown.
                if (response.startsWith("-")) {
                    if (!isDestroyed())
                        Toast.makeText(MyApplication.getContext(), response.substring(1), Toast.LENGTH_SHORT).show();
                } else {
                    if (!isDestroyed()) {
                        Toast.makeText(MyApplication.getContext(), response, Toast.LENGTH_SHORT).show();
                        // Once the server accepts, the rows are removed from the database and from
                        // the cached group list. Then resetSection is given that group's index.
                        Db_LianxirenUtils.delGroupUserList(checkedUsers);
                        List<User2> AllUser = allUserList.get(groupType - 1);
                        for (int i = 0; i < checkedUsers.size(); i++) {
                            User2 user2 = checkedUsers.get(i);
                            for (int j = 0; j < AllUser.size(); j++) {
                                if (user2.getUserid() == AllUser.get(j).getUserid()) {
                                    AllUser.remove(j);
                                }
                            }
                        }
                        resetCheck();
                        resetSection(groupType - 1);
                    }
                }
            }

            @Override
            public void onError(ANError anError) {
                if (!isDestroyed()) {
                    SimpleHUD.dismiss();
                    Toast.makeText(MyApplication.getContext(), "连接服务器出错", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 修改备注
     */
    public void beizhuUser(final User2 user2, final String beizhu) {
        // Posts the remark for one contact. On success it writes the remark to the database and to
        // cached entries, then clears the selection.
        SimpleHUD.showLoadingMessage(this, "修改中", true);
        List<NameValuePair> paramList = new LinkedList<NameValuePair>();
        paramList.add(new BasicNameValuePair("type", "-2"));
        paramList.add(new BasicNameValuePair("userid", Splash.user.getId() + ""));
        paramList.add(new BasicNameValuePair("lxrid", user2.getUserid() + ""));
        paramList.add(new BasicNameValuePair("beizhu", beizhu));
        HttpUtil.post(Splash.BASE_URL + "/getlianxiren", paramList, new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                SimpleHUD.dismiss();
                if (response.startsWith("-")) {
                    if (!isDestroyed())
                        Toast.makeText(MyApplication.getContext(), response.substring(1), Toast.LENGTH_SHORT).show();
                } else {
                    if (!isDestroyed()) {
                        Toast.makeText(MyApplication.getContext(), response, Toast.LENGTH_SHORT).show();
                        Db_LianxirenUtils.updateUserBeizhu(user2.getUserid(), beizhu);
                        // Every cached entry with that user id is updated, whichever section it
                        // sits in.
                        for (int i = 0; i < allUserList.size(); i++) {
                            for (int j = 0; j < allUserList.get(i).size(); j++) {
                                if (allUserList.get(i).get(j).getUserid() == user2.getUserid()) {
                                    allUserList.get(i).get(j).setBeizhu(beizhu);
                                }
                            }
                        }
                        resetCheck();
                    }
                }
            }

            @Override
            public void onError(ANError anError) {
                if (!isDestroyed()) {
                    SimpleHUD.dismiss();
                    Toast.makeText(MyApplication.getContext(), "连接服务器出错", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 修改用户标签
     */
    public void updateUserFid(final int fid) {
        // Sends the selected contacts' ids and the new label id. On success it updates the
        // database and the cached group list of the first contact's group.
        final List<User2> checkedUsers = getCheckedUserList();
        if (checkedUsers.isEmpty()) {
            return;
        }
        String code = "(";
        for (int i = 0; i < checkedUsers.size(); i++) {
            if (i == 0) {
                code = code + checkedUsers.get(i).getUserid();
            } else {
                code = code + "," + checkedUsers.get(i).getUserid();
            }
        }
        code = code + ")";
        SimpleHUD.showLoadingMessage(this, "修改中", true);
        List<NameValuePair> paramList = new LinkedList<NameValuePair>();
        paramList.add(new BasicNameValuePair("type", "-3"));
        paramList.add(new BasicNameValuePair("fid", fid + ""));
        paramList.add(new BasicNameValuePair("userid", Splash.user.getId() + ""));
        paramList.add(new BasicNameValuePair("lxrids", code + ""));
        // The group comes from the first selected contact, which is valid for all of them since
        // checkUser keeps selections to one group.
        paramList.add(new BasicNameValuePair("group", checkedUsers.get(0).getArg1() + ""));
        HttpUtil.post(Splash.BASE_URL + "/getlianxiren", paramList, new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                SimpleHUD.dismiss();
                if (response.startsWith("-")) {
                    if (!isDestroyed())
                        Toast.makeText(MyApplication.getContext(), response.substring(1), Toast.LENGTH_SHORT).show();
                } else {
                    if (!isDestroyed()) {
                        Toast.makeText(MyApplication.getContext(), response, Toast.LENGTH_SHORT).show();
                        Db_LianxirenUtils.updateUserFid(checkedUsers, fid);
                        List<User2> getFlaish = allUserList.get(checkedUsers.get(0).getArg1() - 1);
                        for (int i = 0; i < checkedUsers.size(); i++) {
                            User2 user2 = checkedUsers.get(i);
                            for (int j = 0; j < getFlaish.size(); j++) {
                                if (user2.getUserid() == getFlaish.get(j).getUserid()) {
                                    // The code writes a contact's label id through setJinbi.
                                    getFlaish.get(j).setJinbi(fid);
                                }
                            }
                        }
                        // Clears the selection and redraws without rebuilding the sections.
                        resetCheck();
                    }
                }
            }

            @Override
            public void onError(ANError anError) {
                if (!isDestroyed()) {
                    SimpleHUD.dismiss();
                    Toast.makeText(MyApplication.getContext(), "连接服务器出错", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * 显示导入进度
     */
    public void showDialog(String message) {
        // The bar is scaled 0 to 100 to match the percentage computed in the handler. It cannot be
        // cancelled, so it stays until the import-finished message dismisses it.
        mpdialog = new ProgressDialog(this);
        mpdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mpdialog.setTitle("提示");
        mpdialog.setMessage(message);
        mpdialog.setMax(100);
        mpdialog.setProgress(0);
        mpdialog.setIndeterminate(false);
        mpdialog.setCancelable(false);
        mpdialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is swallowed. Back clears an active selection first and only closes the
        // screen when nothing is selected.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (checkCounts > 0) {
                resetCheck();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getResourceId() {
        // Layout inflated by the base activity.
        return R.layout.activity_friend;
    }
}
