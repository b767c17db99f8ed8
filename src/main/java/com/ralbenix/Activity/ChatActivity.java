package com.ralbenix.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.util.EMLog;
import com.ralbenix.Adapter.EditMoreGridAdapter;
import com.ralbenix.Adapter.EditPicGridAdapter;
import com.ralbenix.Dao.ChatRoom;
import com.ralbenix.Dao.RedPackage;
import com.ralbenix.Dao.User2;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.IM.ChatMessageList;
import com.ralbenix.IM.ChatRowPresenter;
import com.ralbenix.IM.ChatTipPresenter;
import com.ralbenix.IM.CommonUtils;
import com.ralbenix.IM.CustomChatRowProvider;
import com.ralbenix.IM.IMUI;
import com.ralbenix.IM.MessageAdapter;
import com.ralbenix.IM.Msg;
import com.ralbenix.IM.MyChatRoomListener;
import com.ralbenix.IM.POP_UserList;
import com.ralbenix.POP.CheckPop;
import com.ralbenix.POP.GetRpPop;
import com.ralbenix.POP.POP_Answer;
import com.ralbenix.POP.POP_Rule;
import com.ralbenix.POP.POP_UserCenter;
import com.ralbenix.POP.Pop_Redpacket;
import com.ralbenix.POP.Pop_Redpacket_Jielong;
import com.ralbenix.lhzs.LoginActivity;
import com.ralbenix.lhzs.MyApplication;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.util.FaceUtil;
import com.ralbenix.util.HmUtil;
import com.ralbenix.util.UserUtil;
import com.ralbenix.view.ChatRoomView;
import com.ms6.lhzs.R;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.listeners.ActionClickListener;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;
import com.qmuiteam.qmui.widget.popup.QMUIQuickAction;

import info.wangchen.simplehud.SimpleHUD;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import me.kareluo.imaging.IMGGalleryActivity;
import me.kareluo.imaging.gallery.model.IMGChooseMode;
import me.kareluo.imaging.gallery.model.IMGImageInfo;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import zrc.widget.ZrcListView;

/**
 * The screen's layout comes from getResourceId, and BaseActivity drives initView and initData. It
 * also serves as the click listener for its own toolbar and input views and for the buttons inside
 * the two red-packet popups.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Points at the live instance. initView sets it, and onDestroy clears it only if it still
     * points at this instance, so a newer screen is not cleared when an older one is destroyed.
     */
    public static ChatActivity activityInstance;
    /**
     * Static list filled from the "admin" field of the getChatRoomInfo reply, so every instance
     * shares it. getAdminLv reads each entry's arg1 as that user's level and treats a null list as
     * level 0 for everyone.
     */
    public static List<User2> admins;
    protected static final String ACTION_TYPING_BEGIN = "TypingBegin";
    protected static final String ACTION_TYPING_END = "TypingEnd";
    public static List<String> deleted_msg_id_list = new ArrayList<>();
    public static String[] adminTag = new String[]{"", "临时管理员", "实习管理员", "管理员", "超级管理员", "房主"};
    /**
     * 语音通话-接收
     */
    private static final int MESSAGE_TYPE_RECV_VOICE_CALL = 2;
    /**
     * 视频通话-接收
     */
    private static final int MESSAGE_TYPE_RECV_VIDEO_CALL = 4;
    /**
     * 会议邀请
     */
    private static final int MESSAGE_TYPE_CONFERENCE_INVITE = 5;
    /**
     * 直播邀请
     */
    private static final int MESSAGE_TYPE_LIVE_INVITE = 6;
    /**
     * 消息撤回
     */
    private static final int MESSAGE_TYPE_RECALL = 9;
    /**
     * 语音通话-发送
     */
    private static final int MESSAGE_TYPE_SENT_VOICE_CALL = 1;
    /**
     * 视频通话-发送
     */
    private static final int MESSAGE_TYPE_SENT_VIDEO_CALL = 3;
    protected EMConversation conversation;
    private TextView tv_room_nums;
    private TextView tv_error;
    private TextView tv_title;
    private EMChatRoom curChatRoom;
    /**
     * Copied from the cached SDK room on a successful join and written to the log; the mute checks
     * read curChatRoom directly instead.
     */
    private Map<String, Long> muteMap;
    /**
     * Keys that sendMessageToMyService and setTag2Service hand to MsgAttribute to turn message
     * attributes into the "map" JSON sent to the backend. msg2EMMessage reads the same map back,
     * looking up the tag under the key "s_tag". The list comes from the server, or from
     * resetAttributeList when the server sends none.
     */
    private List<String> attributeList;
    private ChatRoomListener chatRoomListener;
    private String TAG = "CharRoom";
    /**
     * Kept current by the list scroll listener. An incoming message scrolls to the last row only
     * when the user was already at the bottom, so reading older history is not interrupted.
     */
    private boolean isinBottom = true;
    private int numberCounts = 0;
    protected ChatMessageList messageList;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected InputMethodManager inputManager;
    private SharedPreferences redpacketSpf;
    private ChatRoom chatRoom;
    private EMMessage sendMessage;
    private Pop_Redpacket pop_redpacket;
    private Pop_Redpacket_Jielong pop_redpacket_jielong;
    private POP_UserList pop_userList;
    POP_UserCenter userpop;
    CheckPop bubblePop;
    /**
     * The user's own mute value from the backend. As setEtUserMute reads it, 1000 means muted
     * indefinitely, 2000 means barred from the room, and any other value is an end time in epoch
     * milliseconds; 0 means not muted, because it is already in the past.
     */
    private long myMute;
    /**
     * Set true only at the end of onMessageListInit. Every refresh call is guarded by this flag,
     * because messageList cannot refresh before init has given it a conversation and an adapter.
     */
    private boolean isMessageListInited;
    protected boolean isloading;
    String toChatUsername;
    protected ListView listView;
    private GridView more_gv;
    /**
     * conversation type
     */
    protected int chatType;
    CheckPop check;
    /**
     * While true (the default), onConversationInit does not top the conversation up from the local
     * database; history comes only from the backend log.
     */
    protected boolean isRoaming = true;
    protected boolean haveMoreData = true;
    protected int pagesize = 20;
    protected Handler handler = new Handler();
    private ExecutorService fetchQueue;
    /**
     * True only after getChatRoomInfo gets a usable JSON reply; every failure path sets it back to
     * false. onResume and a tap on the error banner start a full reconnect only while it is false.
     */
    private boolean isConnected = false;
    /**
     * History messages reported more times than this (for example 6 reports against 5) are loaded
     * with tag "j" and shown as plain text in msg2EMMessage.
     */
    private int maxJubaoshu = 5;
    private int canJieLong = 0;
    private String token = "";

    /**
     * Labels for the showTest menu. showTest acts on positions 1 to 5 by index, so reordering this
     * array changes which action each item runs.
     */
    String[] test = {"禁言用户ID2", "解禁用户ID2", "全部禁言", "解除全部禁言", "获取管理员列表", "更新公告",
            "增加一个tip", "获取在线用户", "7", "8", "9"};

    private CheckPop testpop;


    /**
     * The order matters here. initEdit must run before anything can call setEtEnable or
     * updateEtMoreGv, because it creates the input box and the more-grid adapter that those two
     * methods touch. Connecting to the room is left to onResume.
     */
    @Override
    public void initView() {
        super.initView();
        Log.e("Chat", "url====>initViewinitViewinitViewinitViewinitViewinitViewinitViewinitViewinitViewinitViewinitViewinitViewinitViewinitViewinitView");
        activityInstance = this;
        // The red-packet status store is trimmed once per screen open, before any status is read.
        redpacketSpf = getSharedPreferences("redpacketSpf", MODE_PRIVATE);
        clearRedpacketSpf();
        // "userId" holds the room id. It serves as the SDK chat room id, the conversation id and
        // the roomId parameter of every backend call. It is read with getExtras, so an intent
        // without extras fails here.
        toChatUsername = getIntent().getExtras().getString("userId");
        chatType = getIntent().getIntExtra("chatType", 1);
        // The background index wraps modulo 5, and 0 keeps the layout's own background. For
        // example, an extra of 7 gives 7 % 5 = 2 and picks ChatRoomView.bgs[2].
        int bg = getIntent().getExtras().getInt("bg", 0) % 5;
        if (bg != 0) {
            ((LinearLayout) findViewById(R.id.id_layout)).setBackgroundResource(ChatRoomView.bgs[bg]);
        }
        messageList = (ChatMessageList) findViewById(R.id.message_list);
        listView = messageList.getListView();
        // Only the scroll position matters here; scroll state changes are ignored.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The list is at the bottom when the last visible row is the last item. For
                // example, first 10 + visible 8 == total 18 counts as the bottom, and an empty
                // list (0 + 0 == 0) counts as the bottom too.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    isinBottom = true;
                } else {
                    isinBottom = false;
                }
            }
        });

        swipeRefreshLayout = messageList.getSwipeRefreshLayout();
        swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light,
                R.color.holo_red_light);//设置主题颜色

        tv_title = findViewById(R.id.tv_title);
        findViewById(R.id.more).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        tv_error = findViewById(R.id.tv_error);
        tv_error.setOnClickListener(this);
        tv_room_nums = (TextView) findViewById(R.id.room_nums);

        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Sets up the input box, the face panel, the more grid and the picture grid.
        initEdit();

        // Registers the room listener and the pull-to-refresh handler. onDestroy removes the room
        // listener.
        setChatRroom();


    }

    /**
     * Wipes every stored status once more than 200 red packets are recorded, which keeps the
     * preferences file bounded. After the wipe, getRedpacketZhuangtai returns 0 for every packet
     * again.
     */
    public void clearRedpacketSpf() {
        if (redpacketSpf.getAll().size() > 200) {
            redpacketSpf.edit().clear().commit();
        }
    }

    /**
     * Status per red packet id, stored under "rp_" plus the id. For example, id 57 is kept under
     * "rp_57", and an id never stored reads as 0.
     */
    public int getRedpacketZhuangtai(int rpId) {
        return redpacketSpf.getInt("rp_" + rpId, 0);
    }

    /**
     * commit writes synchronously, so the new status can be read back at once.
     */
    public void setRedpacketZhuangtai(int rpId, int zhuangtai) {
        redpacketSpf.edit().putInt("rp_" + rpId, zhuangtai).commit();
    }

    @Override
    public void initData() {
        super.initData();


    }

    /**
     * Runs on first start (conversation is still null) and whenever the screen returns while
     * disconnected. The old messages are cleared before rejoining because onChatRoomViewCreation
     * inserts the whole backend log again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!isConnected) {
            if (conversation != null) {
                // Without this clear, the re-fetched history would sit beside copies of itself in
                // the conversation.
                conversation.clearAllMessages();
                messageList.refresh();
            }
            // The loading HUD shown in joinRoom stays until a later step in the chain dismisses
            // it.
            joinRoom();
        }
    }

    /**
     * Only chatType 3 (a chat room) goes on to connect. The HUD is shown first with cancel
     * disabled, and the login, register or info callbacks dismiss it.
     */
    public void joinRoom() {
        Log.e("Chat", "joinRoom 中");
        SimpleHUD.showLoadingMessage(ChatActivity.this, "连接中", false);
        if (chatType == 3) { //传过来的是直播间id，加入直播间
            String curImUserId = EMClient.getInstance().getCurrentUser();
            Log.e("Chat", "curImUserId" + curImUserId);
            // The SDK keeps its own session, which may belong to an account other than
            // Splash.user. In that case it is logged out, and the local id is cleared so the next
            // branch logs in again.
            if (curImUserId != null && !curImUserId.isEmpty() && !curImUserId.equals(Splash.user.getId() + "")) {
                EMClient.getInstance().logout(true);
                curImUserId = null;
                Log.e("Chat", "退出原账户");
            }
            // Passing true lets imLogin try registering once through the backend when login fails
            // with code 204.
            if (curImUserId == null || curImUserId.isEmpty()) {//没有登陆
                imLogin(true);
            } else {
                getChatRoomInfo();
            }

        }
    }

    /**
     * The listener object is kept in a field so onDestroy can remove the same instance.
     */
    public void setChatRroom() {
        messageList.setShowUserNick(true);
        chatRoomListener = new ChatRoomListener();
        EMClient.getInstance().chatroomManager().addChatRoomChangeListener(chatRoomListener);
        setRefreshLayoutListener();
    }

    /**
     * chatType is overwritten from the new intent before the room check, even when the activity
     * then finishes.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // 同一会话则沿用当前页面，否则重新打开
        String username = intent.getStringExtra("userId");
        chatType = intent.getIntExtra("chatType", 1);
        // Same room: the current page and its state are kept. Different or missing room: this
        // instance finishes and a fresh one starts from the new intent.
        if (toChatUsername.equals(username))
            super.onNewIntent(intent);
        else {
            finish();
            startActivity(intent);
        }

    }

    /**
     * The menu is built once and reused on later calls. Any positive length passed to muteAll
     * turns on mute-all, so the 30 given by item 2 only matters for its sign; item 3 passes 0 to
     * lift it.
     */
    public void showTest() {
        if (testpop == null) {
            testpop = new CheckPop(ChatActivity.this, test, null, -1, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    testpop.dismiss();
                    try {
                        if (position == 1) {
                            messageList.refresh();
                        } else if (position == 2) {
                            muteAll(30);

                        } else if (position == 3) {
                            muteAll(0);

                        } else if (position == 4) {
                            // fetchChatRoomFromServer blocks on the network, so the lookup runs on
                            // its own thread and only writes the room's lists to the log.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Log.e(TAG, "开始获取管理员");
                                        final EMChatRoom chatroom = EMClient.getInstance().chatroomManager().fetchChatRoomFromServer(toChatUsername, true);
                                        chatroom.getBlackList();
                                        Log.e(TAG, "管理员：" + JsonUtil.createJsonString(chatroom.getAdminList()));
                                        Log.e(TAG, "禁言中：" + JsonUtil.createJsonString(chatroom.getMuteList()));
                                        Log.e(TAG, "白名单：" + JsonUtil.createJsonString(chatroom.getWhiteList()));
                                        Log.e(TAG, "黑名单：" + JsonUtil.createJsonString(chatroom.getBlackList()));
                                        Log.e(TAG, "成员：" + JsonUtil.createJsonString(chatroom.getMemberList()));
                                        Log.e(TAG, "在线人数：" + JsonUtil.createJsonString(chatroom.getMemberCount()));

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }).start();

                        } else if (position == 5) {
                            // On success the new announcement is also posted to the room as a tip
                            // flagged isGonggao, so members see it in the message list.
                            EMClient.getInstance().chatroomManager().asyncUpdateChatRoomAnnouncement(toChatUsername, "更新的公告内容", new EMCallBack() {
                                @Override
                                public void onSuccess() {
                                    sendTip("更新的公告内容", true);
                                }

                                @Override
                                public void onError(int code, String error) {
                                    Log.e(TAG, "更新公告失败" + error);
                                    ChatActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(ChatActivity.this, "更新公告失败" + error, Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }

                                @Override
                                public void onProgress(int progress, String status) {
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }, "");
        }

        testpop.show(tv_title);

    }


    /**
     * R.id.ok and R.id.jielong_ok belong to the two red-packet popups, which receive this method
     * as their click listener in initEdit.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.iv_reply_more:
                // Input actions are gated on et.isEnabled, which setEtEnable turns off while the
                // user or the whole room is muted.
                if (et.isEnabled()) {
                    if (more_gv.getVisibility() == View.VISIBLE) {
                        more_gv.setVisibility(View.GONE);
                    } else {
                        more_gv.setVisibility(View.VISIBLE);
                    }
                    if (face_fl != null && face_fl.getVisibility() == View.VISIBLE) {
                        face_fl.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.iv_reply_send:
                if (et.isEnabled()) {
                    // Sending needs a logged-in app user; without one, the login screen opens
                    // instead.
                    if (Splash.user == null) {
                        Intent intent = new Intent(this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        String msg = et.getText().toString().trim();
                        if (msg != null && !msg.isEmpty()) {
                            // huifu_lasttime is written by messageStatusCallback when a send
                            // succeeds. For example, a success at T and a tap at T+4 s is refused,
                            // while a tap at T+10 s goes through.
                            long lastTime = MyApplication.getlhspf().getLong("huifu_lasttime", 0L);
                            // A "dati_" flag of 0 for this user means the rules have not been
                            // accepted. The rule popup is shown instead of sending, and the typed
                            // text stays in the box.
                            int islook = MyApplication.getlhspf().getInt("dati_" + Splash.user.getId(), 0);
                            if (System.currentTimeMillis() - lastTime < 10 * 1000) {
                                Toast.makeText(this, "发言间隔不能超过10秒", Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                // The keyboard is hidden before either path so the popup or the
                                // list is not covered.
                                hideKeyboard();
                                if (islook == 0) {
                                    showRule();
                                } else {
                                    sendTextMessage(msg);
                                    et.setText("");
                                }

                            }
                        }
                    }
                }
                break;
            case R.id.more:
                showMore();
                break;
            // Tapping the error banner runs the same reconnect as onResume.
            case R.id.tv_error:
                if (conversation != null) {
                    conversation.clearAllMessages();
                    messageList.refresh();
                }
                joinRoom();
                break;
            case R.id.ok:
                putRp();
                break;
            case R.id.jielong_ok:
                putJielongRp();
                break;
        }
    }

    /**
     * The checks run in order, and the first failure shows a toast and leaves the popup open. A
     * valid packet has 5 to 500 parts and 10 to 9999 coins, and never more parts than coins, so
     * every part gets at least one coin.
     */
    public void putRp() {

        int jine = pop_redpacket.getEtJine();
        int couts = pop_redpacket.getEtCouts();
        int lhb = pop_redpacket.getLhb();
        if (jine == 0) {
            Splash.showToast(this, false, "请填写金额");
        } else if (couts == 0) {
            Splash.showToast(this, false, "请填写红包个数");
        } else if (couts < 5) {
            Splash.showToast(this, false, "红包个数最低为5个");
        } else if (couts > 500) {
            Splash.showToast(this, false, "红包个数最大为500个");
        } else if (lhb < 10) {
            Splash.showToast(this, false, "最低金额为100币");
        } else if (lhb > 9999) {
            Splash.showToast(this, false, "最大金额为9999币");
        } else if (couts > lhb) {
            Splash.showToast(this, false, "红包个数不能大于六合币数，当前最大为" + lhb + "个");
        } else {
            // The surplus fields start equal to the totals. Later updateRp CMDs only ever lower
            // surplus_lhb and surplus_counts. inWhere is 2 and whereId is this room.
            RedPackage rp = new RedPackage();
            rp.setLhb(lhb);
            rp.setSurplus_lhb(lhb);
            rp.setMsg(pop_redpacket.getMsg());
            rp.setType(pop_redpacket.getType());
            rp.setCounts(couts);
            rp.setSurplus_counts(couts);
            rp.setUserId(Splash.user.getId());
            rp.setHead(Splash.user.getHeadurl());
            rp.setUsername(Splash.user.getName());
            rp.setWhereId(toChatUsername);
            rp.setInWhere(2);
            sendRedpacket(rp);

            // Both red-packet popups are closed after a successful submit, whichever one was open.
            if (pop_redpacket != null) {
                pop_redpacket.dismiss();
            }
            if (pop_redpacket_jielong != null) {
                pop_redpacket_jielong.dismiss();
            }
        }
    }

    /**
     * Chain red packets have tighter limits: 5 to 50 parts, 10 to 1000 coins, and 5 to 100 chain
     * rounds. The round limit is skipped for users with quanxian 40 or more.
     */
    public void putJielongRp() {
        int jine = pop_redpacket_jielong.getEtJine();
        int couts = pop_redpacket_jielong.getEtCouts();
        int lhb = pop_redpacket_jielong.getLhb();
        int jielong_times = pop_redpacket_jielong.getJielongTimes();
        if (jine == 0) {
            Splash.showToast(this, false, "请填写金额");
        } else if (couts == 0) {
            Splash.showToast(this, false, "请填写红包个数");
        } else if (couts < 5) {
            Splash.showToast(this, false, "红包个数最低为5个");
        } else if (couts > 50) {
            Splash.showToast(this, false, "红包个数最大为50个");
        } else if (lhb < 10) {
            Splash.showToast(this, false, "最低金额为10币");
        } else if (lhb > 1000) {
            Splash.showToast(this, false, "最大金额为1000币");

        } else if ((jielong_times > 100 || jielong_times < 5) && Splash.user.getQuanxian() < 40) {
            Splash.showToast(this, false, "接龙次数应为5-100之间");
        } else if (couts > lhb / 2) {
            Splash.showToast(this, false, "红包个数不能大于六合币数的一半，当前最大为" + (lhb / 2) + "个");
        } else {
            RedPackage rp = new RedPackage();
            rp.setLhb(lhb);
            rp.setSurplus_lhb(lhb);
            rp.setMsg(pop_redpacket_jielong.getMsg());
            rp.setType(pop_redpacket_jielong.getType());
            rp.setCounts(couts);
            rp.setSurplus_counts(couts);
            rp.setUserId(Splash.user.getId());
            rp.setHead(Splash.user.getHeadurl());
            rp.setUsername(Splash.user.getName());
            rp.setWhereId(toChatUsername);
            rp.setInWhere(2);
            // This overrides the type set from the popup two lines above, so a chain packet is
            // always sent as type 4.
            rp.setType(4);
            rp.setJielong_times(jielong_times);
            sendRedpacket(rp);
            pop_redpacket_jielong.dismiss();
        }
    }

    /**
     * The packet is first created on the backend. The chat message goes out only after the reply
     * assigns an id, so the later updateRp CMDs and GetRpPop can find the packet by that id.
     */
    public void sendRedpacket(final RedPackage rp) {
        SimpleHUD.showLoadingMessage(ChatActivity.this, "发送中。。", false);

        List<NameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("action", "11"));
        params.add(new BasicNameValuePair("id", Splash.user.getId() + ""));
        params.add(new BasicNameValuePair("redpacket", JsonUtil.createJsonString(rp)));
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("quanxian", Splash.user.getQuanxian() + ""));
        // The service base URL is read from the "fast_IMService" preference, falling back to
        // "fast_LHService", and then to the literal default given here.
        HttpUtil.post(MyApplication.getlhspf().getString("fast_IMService", MyApplication.getlhspf().getString("fast_LHService", "http://203.0.113.10:8080")) + "/IMService/jielong", params, new StringRequestListener() {
            @Override
            public void onResponse(String response) {

                SimpleHUD.dismiss();
                // A reply starting with "-" is an error, and its text after the dash is shown. A
                // reply that is neither "-" nor JSON is dropped after the HUD closes.
                if (response.startsWith("-")) {
                    Splash.showToast(ChatActivity.this, false, response.substring(1));
                } else {
                    if (response.startsWith("{")) {
                        try {
                            JSONObject result = new JSONObject(response);
                            String msg = "";
                            if (result.has("msg")) {
                                msg = result.getString("msg");
                            }
                            if (result.has("code")) {
                                int code = result.getInt("code");
                                // Code 1 sends the red-packet message only when rp_id is present.
                                // The msg text is shown either way.
                                if (code == 1) {
                                    if (result.has("rp_id")) {
                                        rp.setId(result.getInt("rp_id"));
                                        sendRedpacketMessage(rp);
                                    }
                                    Splash.showToast(ChatActivity.this, false, msg);
                                } else if (code == -1) {
                                    Snackbar.with(ChatActivity.this)
                                            .text("红包账户余额不足,请先转入金额")
                                            .actionLabel("转入")
                                            .actionColor(Color.parseColor("#FFD700"))
                                            .margin(100, 100, 100, 300)
                                            .color(Color.parseColor("#aa444444"))
                                            .position(Snackbar.SnackbarPosition.BOTTOM)
                                            .actionListener(new ActionClickListener() {
                                                @Override
                                                public void onActionClicked(Snackbar snackbar) {//点击跳转充值
                                                    Intent intent = new Intent();
                                                    intent.setClass(ChatActivity.this, MyRedpackageActivity.class);
                                                    startActivity(intent);
                                                }
                                            }).duration(Snackbar.SnackbarDuration.LENGTH_LONG).show(ChatActivity.this);
                                } else {
                                    Splash.showToast(ChatActivity.this, false, msg);
                                }
                                // Whatever the code, a returned rp_yue replaces the user's jifen,
                                // keeping the local balance in step with the server.
                                if (result.has("rp_yue")) {
                                    int rp_yue = result.getInt("rp_yue");
                                    Splash.user.setJifen(rp_yue);
                                }
                            } else {
                                Splash.showToast(ChatActivity.this, false, "发送失败！");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onError(ANError error) {
                SimpleHUD.dismiss();
                Splash.showToast(ChatActivity.this, false, "连接服务器失败！");
            }
        });


    }

    private POP_Rule rule;
    private POP_Answer answer;

    /**
     * A new rule popup is built on every call. Confirming it closes the popup and opens the answer
     * popup.
     */
    public void showRule() {
        rule = new POP_Rule(ChatActivity.this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rule.dismiss();
                showAnswer();
            }
        });
        rule.show(tv_title);
    }

    public void showAnswer() {
        answer = new POP_Answer(ChatActivity.this);
        answer.show(tv_title);
    }

    /**
     * Pulling down fetches older history from the backend through getMsgFromService; the local
     * database is not used here.
     */
    protected void setRefreshLayoutListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getMsgFromService();
            }
        });
    }


    /**
     * Back closes the face panel or the more grid first and only finishes when neither is open.
     * The menu key is swallowed. face_fl is never null here because initEdit sets it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 判断是否是返回键
            // 判断表情是否显示
            if (face_fl.getVisibility() == View.VISIBLE || (more_gv != null && more_gv.getVisibility() == View.VISIBLE)) {
                more_gv.setVisibility(View.GONE);
                face_fl.setVisibility(View.GONE);
                return true;
            } else {
                finish();
            }
            return true;

        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 加载更多本地聊天记录
     */
    private void loadMoreLocalMessage() {
        if (listView.getFirstVisiblePosition() == 0 && !isloading && haveMoreData) {
            List<EMMessage> messages = null;
            try {
                messages = conversation.loadMoreMsgFromDB(
                        conversation.getAllMessages().size() == 0 ? "" : conversation.getAllMessages().get(0).getMsgId(),
                        pagesize);
            } catch (Exception e1) {
                swipeRefreshLayout.setRefreshing(false);
                return;
            }
            if (messages.size() > 0) {
                messageList.refreshSeekTo(messages.size() - 1);
                if (messages.size() != pagesize)
                    haveMoreData = false;
            } else {
                haveMoreData = false;
            }

            isloading = false;

        } else {
            Toast.makeText(this, "没有更多信息了", Toast.LENGTH_SHORT).show();
        }
        swipeRefreshLayout.setRefreshing(false);

    }

    /**
     * 发送文本消息
     *
     * @param content message content
     */
    protected void sendTextMessage(String content) {
        // Every send method first stores the message in the shared sendMessage field, then calls
        // sendMessage(), which reads that field. Each new send overwrites the field.
        sendMessage = EMMessage.createTxtSendMessage(content, toChatUsername);
        sendMessage();
    }

    /**
     * 给消息附加当前用户的头像、昵称、等级、vip和星座信息
     */
    public void addAttribute(EMMessage message) {
        // These keys are read back in onUserAvatarClick to build the user card, with fallbacks
        // when missing: head "1", name "", lv 0, vip 0, xz -1.
        message.setAttribute("head", Splash.user.getHeadurl());
        message.setAttribute("name", Splash.user.getName());
        message.setAttribute("lv", Splash.user.getJingyan());
        message.setAttribute("vip", Splash.user.getVip());
        message.setAttribute("xz", Splash.user.getXz_id());
    }

    /**
     * Tips are room notices rather than chat bubbles. They carry no user attributes, are stamped
     * with the current time and marked SUCCESS before sending, and still go through
     * statusCallbackFor so the backend keeps a copy.
     */
    protected void sendTip(String content, boolean isGongGao) {
        try {
            sendMessage = EMMessage.createTxtSendMessage(content, toChatUsername);
            sendMessage.setMsgTime(System.currentTimeMillis());
            sendMessage.setLocalTime(System.currentTimeMillis());
            // The "message_recall" flag makes MyCustomChatRowProvider give the message the recall
            // row type and a ChatTipPresenter row instead of a normal bubble.
            sendMessage.setAttribute("message_recall", true);
            if (isGongGao) {
                sendMessage.setAttribute("isGonggao", true);
            }
            // The room type is set here directly, without consulting chatType, because tips only
            // exist in chat rooms.
            sendMessage.setStatus(EMMessage.Status.SUCCESS);
            sendMessage.setChatType(EMMessage.ChatType.ChatRoom);
            // sendMessageToMyService serializes this message using attributeList, whose default
            // includes b_message_recall and b_isGonggao, so the tip flags reach the backend too.
            sendMessage.setMessageStatusCallback(statusCallbackFor(sendMessage, messageStatusCallback));
            EMClient.getInstance().chatManager().sendMessage(sendMessage);

            if (isMessageListInited) {
                messageList.refreshSelectLast();
            }
            messageList.refresh();
        } catch (Exception e) {
            e.printStackTrace();

            ChatActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ChatActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    /**
     * 发送大表情
     *
     * @param emojiName
     * @param identityCode
     */
    protected void sendBigExpressionMessage(String emojiName, String identityCode) {
        sendMessage = CommonUtils.createExpressionMessage(toChatUsername, emojiName, identityCode);
        sendMessage();
    }

    /**
     * 发送语音
     *
     * @param filePath
     * @param length
     */
    protected void sendVoiceMessage(String filePath, int length) {
        sendMessage = EMMessage.createVoiceSendMessage(filePath, length, toChatUsername);
        sendMessage();
    }

    /**
     * The custom event name "[红包]" is the marker that onBubbleClick, updateRp and msg2EMMessage
     * all look for. The "json" param holds the whole packet, including the id assigned by the
     * server.
     */
    protected void sendRedpacketMessage(RedPackage rp) {
        // This builds the message by hand instead of going through sendMessage(), so it can use
        // redpacketCallback. That callback does not update the reply-throttle timestamp, so
        // sending a packet does not delay the next text.
        sendMessage = EMMessage.createSendMessage(EMMessage.Type.CUSTOM);
        EMCustomMessageBody body = new EMCustomMessageBody("[红包]");
        Map<String, String> params = new HashMap<>();
        params.put("json", JsonUtil.createJsonString(rp));
        body.setParams(params);
        sendMessage.addBody(body);
        sendMessage.setTo(toChatUsername);
        // Same sender attributes and the same chatType-to-SDK-type mapping as sendMessage(),
        // repeated here.
        addAttribute(sendMessage);
        if (chatType == 2) {
            sendMessage.setChatType(EMMessage.ChatType.GroupChat);
        } else if (chatType == 3) {
            sendMessage.setChatType(EMMessage.ChatType.ChatRoom);
        }
        // After success, the backend stores this message with type "[红包]" and content set to the
        // json param. This is the form msg2EMMessage rebuilds when the history is loaded.
        sendMessage.setMessageStatusCallback(statusCallbackFor(sendMessage, redpacketCallback));
        EMClient.getInstance().chatManager().sendMessage(sendMessage);

        if (isMessageListInited) {
            messageList.refreshSelectLast();
        }
    }


    protected void sendImageMessage(String imagePath) {
        sendMessage = EMMessage.createImageSendMessage(imagePath, true, toChatUsername);
        sendMessage();
    }

    /**
     * 发送视频消息
     */
    protected void sendVideoMessage(String videoPath, String thumbPath, int videoLength) {
        sendMessage = EMMessage.createVideoSendMessage(videoPath, thumbPath, videoLength, toChatUsername);
        sendMessage();
    }

    /**
     * 发送文件消息
     */
    protected void sendFileMessage(String filePath) {
        sendMessage = EMMessage.createFileSendMessage(filePath, toChatUsername);
        sendMessage();
    }

    /**
     * Default key list used when the server supplies none. The keys match the attributes set by
     * addAttribute, sendTip and the tag handling, and "s_tag" is also the key msg2EMMessage reads.
     */
    protected void resetAttributeList() {
        attributeList = new ArrayList<>();
        attributeList.add("s_head");
        attributeList.add("s_name");
        attributeList.add("i_lv");
        attributeList.add("l_vip");
        attributeList.add("i_xz");
        attributeList.add("b_message_recall");
        attributeList.add("b_isGonggao");
        attributeList.add("s_tag");
    }

    /***
     * 初始化加入聊天室之后显示数据
     */
    protected void onChatRoomViewCreation(final List<Msg> msgs) {
        // Called only after the backend info succeeds. The SDK room is joined next, and the
        // callback runs on an SDK thread, so every view change below is posted to the UI thread.
        EMClient.getInstance().chatroomManager().joinChatRoom(toChatUsername, new EMValueCallBack<EMChatRoom>() {
            @Override
            public void onSuccess(final EMChatRoom value) {
                ChatActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (isMessageListInited) {
                            messageList.refresh();
                        }
                        // The message listener is added on each successful join and removed in
                        // onDestroy, so new messages only arrive while the SDK room is joined.
                        IMUI.getInstance().pushActivity(ChatActivity.this);
                        EMClient.getInstance().chatManager().addMessageListener(msgListener);

                        // The id check skips setup when the join result is for another room or the
                        // screen is already closing; in that case only the HUD is closed.
                        if (!ChatActivity.this.isFinishing() && toChatUsername.equals(value.getId())) {
                            curChatRoom = EMClient.getInstance().chatroomManager().getChatRoom(toChatUsername);

                            if (curChatRoom != null) {
                                tv_title.setText(curChatRoom.getName());
                                tv_room_nums.setVisibility(View.VISIBLE);
                                tv_room_nums.setText(curChatRoom.getMemberCount() + "");
                                muteMap = curChatRoom.getMuteList();
                                EMLog.e(TAG, "muteMap " + JsonUtil.createJsonString(muteMap));
                                EMLog.e(TAG, "muteMap2 " + JsonUtil.createJsonString(value.getMuteList()));
                                EMLog.e(TAG, "isAllMemberMuted " + curChatRoom.isAllMemberMuted());
                                // Input is first enabled with an empty hint. Mute-all then
                                // overrides it, or else setEtUserMute reapplies the personal mute
                                // already set in getChatRoomInfo. setEtUserMute never re-enables
                                // input.
                                setEtEnable(true, "");
                                if (curChatRoom.isAllMemberMuted()) {
                                    setEtEnable(false, "全体禁言中");
                                } else {
                                    setEtUserMute();
                                }
                                EMLog.e(TAG, "join room success : " + curChatRoom.getName());
                            } else {
                                // When the room is not in the SDK cache, the title falls back to
                                // the raw room id and the mute state is left unchanged.
                                tv_title.setText(toChatUsername);
                            }
                            // This order is needed. addMsgToMore inserts into conversation, which
                            // onConversationInit creates, and it casts the list adapter, which
                            // exists only after onMessageListInit.
                            onConversationInit();
                            onMessageListInit();
                            addMsgToMore(msgs);
                        } else {
                            SimpleHUD.dismiss();
                        }

                    }
                });
            }

            @Override
            public void onError(final int error, final String errorMsg) {
                EMLog.e(TAG, "join room failure : " + error + errorMsg);
                ChatActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        SimpleHUD.dismiss();
                        tv_error.setText("  进入聊天室失败，点击重试");
                        tv_error.setVisibility(View.VISIBLE);
                        isConnected = false;
                    }
                });
            }
        });
    }

    public void imLogin(final boolean isRegister) {
        Log.e("Chat", " 正在登录。。。。");
        // The password is a fixed prefix followed by the user id, so a login never needs stored
        // credentials. The success and error callbacks run on an SDK thread.
        EMClient.getInstance().login(Splash.user.getId() + "", "IM_PASSWORD_PREFIX" + Splash.user.getId(), new EMCallBack() {//回调
            @Override
            public void onSuccess() {
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                Log.e("Chat", "录聊天服务器成功！");
                // Groups and conversations are loaded into memory before the room info request
                // starts.
                getChatRoomInfo();
            }

            @Override
            public void onProgress(int progress, String status) {
                Log.e("Chat", " 正在登录。。。。" + progress + "  status :" + status);
            }

            @Override
            public void onError(int code, String message) {
                Log.e("Chat", code + " 登录聊天服务器失败！" + message);
                // Code 204 triggers a backend register only when isRegister is true. register then
                // calls imLogin(false), so each connect attempt tries registering at most once.
                if (isRegister && code == 204) {
                    register();
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SimpleHUD.dismiss();
                            tv_error.setText("  登陆聊天室失败，点击重试");
                            tv_error.setVisibility(View.VISIBLE);
                            isConnected = false;
                        }
                    });
                }
            }
        });
    }

    /**
     * 连接到我的聊天服务器，验证服务器上有些聊天室是否成功创建，并获取历史信息 找到服务器上有我的聊天室，然后加入，加入登录EM成功后执行
     */
    public void getChatRoomInfo() {
        // Action "1" on /chatRoom. Any reply starting with "-" means the user may not enter: the
        // reason is shown, input is disabled, the retry banner appears and the SDK room is left.
        Log.e("Chat", "getChatRoomInfo 中");
        List<NameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("action", "1"));
        params.add(new BasicNameValuePair("userid", Splash.user.getId() + ""));
        params.add(new BasicNameValuePair("name", Splash.user.getName()));
        params.add(new BasicNameValuePair("roomId", toChatUsername));
        HttpUtil.post(Splash.BASE_URL + "/chatRoom", params, new StringRequestListener() {

            @Override
            public void onResponse(final String response) {
                Log.e("Chat", "getChatRoomInfo结果：" + response);
                SimpleHUD.dismiss();
                // The reason after the dash is reused for the toast, the input hint and the banner
                // text.
                if (response.startsWith("-")) {
                    Splash.showToast(ChatActivity.this, false, response.substring(1));
                    setEtEnable(false, response.substring(1));
                    tv_error.setText(response.substring(1) + "，点击重试");
                    tv_error.setVisibility(View.VISIBLE);
                    isConnected = false;
                    EMClient.getInstance().chatroomManager().leaveChatRoom(toChatUsername);
                    Toast.makeText(ChatActivity.this, "已断开连接", Toast.LENGTH_SHORT).show();
                } else {
                    // Each field in the JSON is optional and is applied only when present. On a
                    // reconnect, a missing field keeps the value left from the previous
                    // connection.
                    if (response.startsWith("{")) {
                        try {
                            JSONObject result = new JSONObject(response);
                            List<Msg> msgs = new ArrayList<>();
                            if (result.has("log")) {
                                String log = result.getString("log");
                                msgs = JsonUtil.getListCls(log, Msg.class);
                            }
                            if (result.has("attributeList")) {
                                String attributeString = result.getString("attributeList");
                                attributeList = JsonUtil.getListCls(attributeString, String.class);
                            }
                            // The parser may return null, or the server may send an empty list;
                            // both fall back to the default keys.
                            if (attributeList == null || attributeList.isEmpty()) {
                                resetAttributeList();
                            }
                            if (result.has("admin")) {
                                admins = JsonUtil.getListCls(result.getString("admin"), User2.class);
                            }
                            // The mute is applied now, before the SDK join. The join callback
                            // calls setEtEnable(true) and then setEtUserMute again, so the mute
                            // survives that reset.
                            if (result.has("mute")) {
                                myMute = result.getLong("mute");
                                setEtUserMute();
                            }
                            // updateEtMoreGv adds or removes the chain red-packet entry based on
                            // this room config. It needs et_more_adapter, which initEdit created.
                            if (result.has("chatRoom")) {
                                chatRoom = JsonUtil.parseObject(result.getString("chatRoom"), ChatRoom.class);
                                updateEtMoreGv();
                            }
                            tv_error.setVisibility(View.GONE);
                            // isConnected becomes true before the SDK join finishes; the join's
                            // onError sets it back to false. A JSON parse error below leaves the
                            // SDK room and shows the banner.
                            isConnected = true;
                            onChatRoomViewCreation(msgs);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            tv_error.setText("  获取聊天室记录出错，点击重试");
                            tv_error.setVisibility(View.VISIBLE);
                            isConnected = false;
                            EMClient.getInstance().chatroomManager().leaveChatRoom(toChatUsername);
                            SimpleHUD.dismiss();
                        }
                    }
                }


            }

            @Override
            public void onError(ANError anError) {
                EMClient.getInstance().chatroomManager().leaveChatRoom(toChatUsername);
                Log.e("main222", "连接失败" + anError.getErrorBody());
                tv_error.setText("  连接服务器失败，点击重试");
                tv_error.setVisibility(View.VISIBLE);
                isConnected = false;
                SimpleHUD.dismiss();
            }
        });
    }

    /**
     * Action "5" on /chatRoom. An exact "ok" reply retries login with isRegister false, so a
     * second 204 shows the banner instead of registering again.
     */
    public void register() {
        List<NameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("action", "5"));
        params.add(new BasicNameValuePair("userid", Splash.user.getId() + ""));
        params.add(new BasicNameValuePair("name", Splash.user.getName()));
        params.add(new BasicNameValuePair("roomId", toChatUsername));
        HttpUtil.post(Splash.BASE_URL + "/chatRoom", params, new StringRequestListener() {
            @Override
            public void onResponse(final String response) {
                Log.e("main222", "连接成功" + response);
                // Any reply other than "ok" has its first character dropped before it is shown,
                // which assumes the usual "-" error prefix.
                if (response.equals("ok")) {
                    imLogin(false);
                } else {
                    SimpleHUD.dismiss();
                    Splash.showToast(ChatActivity.this, false, response.substring(1));
                    tv_error.setText("  注册聊天室失败，点击重试");
                    tv_error.setVisibility(View.VISIBLE);
                    isConnected = false;
                }
            }

            @Override
            public void onError(ANError anError) {
                Log.e("main222", "连接失败" + anError.getErrorBody());
                SimpleHUD.dismiss();
                tv_error.setText("  注册聊天室失败，点击重试");
                tv_error.setVisibility(View.VISIBLE);
                isConnected = false;
            }
        });
    }

    /**
     * Keeps the chain red-packet entry in the more grid in step with chatRoom.getCanJielong(). It
     * inserts the entry right after "红包", with the same icon, or removes it. It returns early when
     * the grid already matches, so repeated calls change nothing.
     */
    public void updateEtMoreGv() {
        List<String> all = new ArrayList<>();
        List<Integer> all_res = new ArrayList<>();
        String[] old = et_more_adapter.getStrs();
        boolean yaLong = false;
        // Checks whether the grid already shows the chain entry, by label.
        for (int i = 0; i < old.length; i++) {
            if (old[i].equals("接龙红包")) {
                yaLong = true;
                break;
            }
        }
        // Users with quanxian 40 or more get chain packets in every room. This is done by writing
        // 2 into the cached ChatRoom object itself.
        if (Splash.user.getQuanxian() >= 40){
            chatRoom.setCanJielong(2);
        }
        boolean set = true;
        // For example, [表情, 图片, 红包, @好友] with chaining allowed becomes [表情, 图片, 红包, 接龙红包, @好友].
        // The resource list grows in step so labels and icons stay aligned.
        if (chatRoom.getCanJielong() == 2) {//允许接龙
            if (yaLong) {//之前已有接龙红包
                set = false;
            } else {//之前没有接龙红包
                for (int i = 0; i < old.length; i++) {
                    all.add(old[i]);
                    all_res.add(et_more_adapter.getRes()[i]);
                    if (old[i].equals("红包")) {
                        all.add("接龙红包");
                        all_res.add(R.drawable.fatie_redpacket);
                    }
                }
            }
        } else {//不允许接龙
            if (!yaLong) {//之前没有接龙红包
                set = false;
            } else {//之前已有接龙红包
                for (int i = 0; i < old.length; i++) {
                    if (!old[i].equals("接龙红包")) {
                        all.add(old[i]);
                        all_res.add(et_more_adapter.getRes()[i]);
                    }
                }
            }
        }
        if (!set) {
            return;
        }
        // The adapter takes parallel arrays, so both lists are copied by the same index.
        String[] str_arr = new String[all.size()];
        int[] res_arr = new int[all_res.size()];
        for (int i = 0; i < all.size(); i++) {
            Log.e("et_more", all.size() + all.get(i));
            str_arr[i] = all.get(i);
            res_arr[i] = all_res.get(i);
        }
        et_more_adapter.setRes(res_arr);
        et_more_adapter.setStrs(str_arr);
        et_more_adapter.notifyDataSetChanged();
    }


    /**
     * The listeners are removed and the SDK room is left before super, so no callback reaches
     * views that are being torn down.
     */
    @Override
    protected void onDestroy() {
        EMClient.getInstance().chatManager().removeMessageListener(msgListener);
        EMClient.getInstance().chatroomManager().removeChatRoomListener(chatRoomListener);
        EMClient.getInstance().chatroomManager().leaveChatRoom(toChatUsername);
        if (activityInstance == this) {
            activityInstance = null;
        }
        super.onDestroy();
    }

    /**
     * 获取会话并标记已读，非漫游时从本地数据库补足一页消息
     */
    protected void onConversationInit() {

        // 获取当前conversation对象
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                CommonUtils.getConversationType(chatType), true);

        // 设置当前conversation的所有消息为已读
        conversation.markAllMessagesAsRead();
        // getConversation was called with create set to true, so conversation is never null after
        // it. All messages are marked read so the room does not show unread counts.
        if (!isRoaming) {
            Log.e("ChatActivity", "获取数据库消息");
            // 计算要加载的数量
            List<EMMessage> allMessages = conversation.getAllMessages();
            int msgCount = allMessages != null ? allMessages.size() : 0;
            // Tops memory up to one page from the database. For example, 5 loaded of 40 stored
            // with pagesize 20 loads 15 more, older than the first loaded message.
            if (msgCount < conversation.getAllMsgCount() && msgCount < pagesize) {
                String msgId = null;
                if (allMessages != null && allMessages.size() > 0) {
                    msgId = allMessages.get(0).getMsgId();
                }
                conversation.loadMoreMsgFromDB(msgId, pagesize - msgCount);
            }
        }
    }

    protected void hideKeyboard() {

        // This is skipped when the window's soft input is already set hidden. It also needs a
        // focused view, whose window token identifies the keyboard owner.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    /**
     * 初始化消息列表
     */
    protected void onMessageListInit() {
        // The custom row provider is passed in at init so tips get their own row type.
        messageList.init(toChatUsername, chatType, onSetCustomChatRowProvider());

        setListItemClickListener();

        messageList.getListView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                // Returning false lets the list still scroll and handle clicks after the keyboard
                // is hidden.
                return false;
            }
        });

        // Set last so the guarded refresh calls elsewhere run only once the list is fully wired.
        isMessageListInited = true;
    }

    /**
     * 设置消息listview的listener
     */
    protected void setListItemClickListener() {
        // Bubble and avatar callbacks rebuild popups on each use. They read levels from getAdminLv
        // and mute state from curChatRoom at the moment of the click.
        messageList.setItemClickListener(new ChatMessageList.MessageListItemClickListener() {

            @Override
            public void onUserAvatarClick(EMMessage message, String username) {
                // Only numeric sender names are treated as user ids; any other avatar tap does
                // nothing.
                if (username != null && !username.isEmpty() && HmUtil.isNum(username)) {
                    int userid = Integer.parseInt(username);
                    // The user card is rebuilt entirely from the attributes addAttribute put on
                    // the message. xz is stored in arg1 and vip as a string in beizhu.
                    String head = message.getStringAttribute("head", "1");
                    String name = message.getStringAttribute("name", "");
                    int xz = message.getIntAttribute("xz", -1);
                    long vip = message.getLongAttribute("vip", 0);
                    int lv = message.getIntAttribute("lv", 0);
                    User2 user = new User2();
                    user.setUserid(userid);
                    user.setJingyan(lv);
                    user.setHeadurl(head);
                    user.setName(name);
                    user.setArg1(xz);
                    user.setBeizhu(vip + "");

                    // Levels come from getAdminLv: 6 for the room owner, the admins entry's arg1
                    // for listed admins, and 0 for everyone else. The popup receives the viewer's
                    // level first and the target's level second.
                    int userAdminLv = getAdminLv(username);
                    boolean isBlack = Splash.isInBlack(userid);
                    boolean isMute = isMuted(username);
                    int adminLv = getAdminLv();
                    int userLv = getAdminLv(username);
                    // Each card action routes by the clicked view id. Mute uses type 2 and
                    // reporting the user uses type 1, which showMuteBeizhu turns into a mute or a
                    // report by sender id.
                    userpop = new POP_UserCenter(ChatActivity.this, user, adminLv, userLv, isMute, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            userpop.dismiss();
                            switch (v.getId()) {
                                case R.id.mute_lay:
                                    showMuteBeizhu(message, 2);
                                    break;
                                case R.id.black_lay:
                                    addBlack(!isBlack, userid, name);
                                    break;
                                case R.id.add_master_lay:
                                    addAdmin(userAdminLv, adminLv, username, name, head);
                                    break;
                                case R.id.out_lay:
                                    getOutUser(username, name);
                                    break;
                                case R.id.jubao_lay:
                                    showJubao(message, 1);
                                    break;
                            }
                        }
                    });
                    userpop.show(tv_title);
                    return;

                }
            }

            @Override
            public boolean onResendClick(final EMMessage message) {
                new QMUIDialog.MessageDialogBuilder(ChatActivity.this).setTitle("提示").setMessage("确定要重发这条消息吗？")
                        .setSkinManager(QMUISkinManager.defaultInstance(ChatActivity.this))
                        .addAction("取消", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        })
                        .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                // The status is reset to CREATE before reusing the same message,
                                // and the resend goes through sendMessage(), which adds the
                                // attributes and the mirroring callback again.
                                message.setStatus(EMMessage.Status.CREATE);
                                sendMessage = message;
                                sendMessage();
                                dialog.dismiss();
                            }
                        }).create(R.style.QMUI_Dialog).show();

                return true;
            }

            @Override
            public void onBubbleLongClick(final EMMessage message, View v) {
                // The message's tag marks a moderation state: "c" recalled, "d" deleted, "j" too
                // many reports, "b" blacklisted sender. It decides which menu actions change
                // anything.
                final String oldTag = message.getStringAttribute("tag", "");
                int userLv = getAdminLv();
                boolean isLv = userLv > 0;

                QMUIQuickAction quickAction = setUpBubblePop();
                int count = 0;

                // Text messages offer copy, but copying happens only while the tag is empty.
                if (message.getType() == EMMessage.Type.TXT) {
                    quickAction.addAction(new QMUIQuickAction.Action().icon(R.drawable.icon_quick_action_copy)
                            .text("复制")
                            .onClick(new QMUIQuickAction.OnClickListener() {
                                @Override
                                public void onClick(QMUIQuickAction quickAction, QMUIQuickAction.Action action, int pos) {
                                    quickAction.dismiss();
                                    // Only untagged text is copied; a tagged message's tap just
                                    // closes the menu.
                                    if (oldTag.equals("")) {
                                        EMTextMessageBody body = (EMTextMessageBody) message.getBody();
                                        copyMsg(body.getMessage());
                                    }
                                }
                            }));
                    count++;
                }

                // Own messages can be recalled within 2 * 60 * 1000 = 120000 ms of their send
                // time. For example, a message sent at T can still be recalled at T+119 s but not
                // at T+121 s.
                if (message.getFrom().equals(Splash.user.getId() + "") && message.getMsgTime() + 2 * 60 * 1000 > System.currentTimeMillis()) {
                    count++;
                    quickAction.addAction(new QMUIQuickAction.Action().icon(R.drawable.icon_quick_action_delete_line)
                            .text("撤回")
                            .onClick(new QMUIQuickAction.OnClickListener() {
                                @Override
                                public void onClick(QMUIQuickAction quickAction, QMUIQuickAction.Action action, int pos) {
                                    quickAction.dismiss();
                                    if (!oldTag.equals("c")) {
                                        setTag2Service(message, "c", false);
                                    }
                                }
                            }));
                }

                // On other people's messages, admins (level above 0) get mute and delete; everyone
                // else gets report (type 0), which reports the message by its id.
                if (!message.getFrom().equals(Splash.user.getId() + "")) {
                    if (isLv) {
                        count++;
                        quickAction.addAction(new QMUIQuickAction.Action().icon(R.mipmap.icon_im_chatroom_menu_report)
                                .text("禁言")
                                .onClick(new QMUIQuickAction.OnClickListener() {
                                    @Override
                                    public void onClick(QMUIQuickAction quickAction, QMUIQuickAction.Action action, int pos) {
                                        quickAction.dismiss();
                                        showMuteBeizhu(message, 2);
                                    }
                                }));
                        count++;
                        quickAction.addAction(new QMUIQuickAction.Action().icon(R.drawable.icon_quick_action_line)
                                .text("删除")
                                .onClick(new QMUIQuickAction.OnClickListener() {
                                    @Override
                                    public void onClick(QMUIQuickAction quickAction, QMUIQuickAction.Action action, int pos) {
                                        quickAction.dismiss();
                                        showDelMsgPop(message, oldTag);
                                    }
                                }));

                    } else {
                        count++;
                        quickAction.addAction(new QMUIQuickAction.Action().icon(R.mipmap.icon_im_chatroom_menu_report)
                                .text("举报")
                                .onClick(new QMUIQuickAction.OnClickListener() {
                                    @Override
                                    public void onClick(QMUIQuickAction quickAction, QMUIQuickAction.Action action, int pos) {
                                        quickAction.dismiss();
                                        showJubao(message, 0);
                                    }
                                }));
                    }
                }

                // The menu is shown only if at least one action was added. For example,
                // long-pressing your own image three minutes after sending offers nothing.
                if (count > 0) {
                    quickAction.show(v);
                }
            }

            @Override
            public boolean onBubbleClick(EMMessage message) {
                if (message.getType() == EMMessage.Type.IMAGE) {
                    String tag = message.getStringAttribute("tag", "");
                    // Tagged images are not opened. Untagged ones open PicShowActivity with the
                    // single remote URL as page 0.
                    if (!tag.isEmpty()) {
                        return true;
                    }
                    EMImageMessageBody imageBody = (EMImageMessageBody) message.getBody();
                    Intent intent = new Intent(ChatActivity.this, PicShowActivity.class);
                    List<String> imgsUrl = new ArrayList<>();
                    imgsUrl.add(imageBody.getRemoteUrl());
                    intent.putStringArrayListExtra("imgsUrl", (ArrayList<String>) imgsUrl);
                    intent.putExtra("page", 0);
                    startActivity(intent);
                } else if (message.getType() == EMMessage.Type.CUSTOM) {
                    EMCustomMessageBody body = (EMCustomMessageBody) message.getBody();
                    String event = body.event();
                    // Red-packet bubbles rebuild the packet from the "json" param and open
                    // GetRpPop. When the param is missing or not a JSON object, the tap does
                    // nothing.
                    if (event.equals("[红包]")) {
                        String json = body.getParams().get("json");
                        if (json != null && json.startsWith("{")) {
                            RedPackage rp = JsonUtil.parseObject(json, RedPackage.class);
                            new GetRpPop(ChatActivity.this, rp, true);
                        }
                    }
                }
                return true;
            }

            @Override
            public void onMessageInProgress(EMMessage message) {
                // Messages still uploading get the wrapped callback, so progress keeps refreshing
                // the list and success still mirrors to the backend.
                message.setMessageStatusCallback(statusCallbackFor(message, messageStatusCallback));
            }

            @Override
            public void onUserAvatarLongClick(EMMessage message, String username) {
            }
        });
    }

    /**
     * Opens the user card from the member lists, where there is no source message. isMute is
     * always passed as false here.
     */
    private void showUserPop(final User2 user) {
        boolean isBlack = Splash.isInBlack(user.getUserid());

        int userLv = getAdminLv();
        final int userAdminLv = getAdminLv("" + user.getUserid());

        // The viewer's level is passed before the target's, the same order as in
        // onUserAvatarClick.
        userpop = new POP_UserCenter(ChatActivity.this, user, userLv, userAdminLv, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userpop.dismiss();
                final EMMessage message = EMMessage.createTxtSendMessage("aaa", toChatUsername);
                Log.e("chataaa", JsonUtil.createJsonString(user));
                message.setAttribute("name", user.getName());
                message.setFrom(user.getUserid() + "");
                switch (v.getId()) {
                    case R.id.mute_lay:
                        showMuteBeizhu(message, 2);
                        break;
                    case R.id.black_lay:
                        addBlack(!isBlack, user.getUserid(), user.getName());
                        break;
                    case R.id.add_master_lay:
                        addAdmin(userAdminLv, userLv, user.getUserid() + "", user.getName(), user.getHeadurl());
                        break;
                    case R.id.out_lay:
                        getOutUser(user.getUserid() + "", user.getName());
                        break;
                    case R.id.jubao_lay:
                        showJubao(message, 1);
                        break;
                }
            }
        });
        userpop.show(tv_title);
    }

    /**
     * Items are 56 dp square, and edge protection keeps the popup 20 dp from the screen edges.
     */
    protected QMUIQuickAction setUpBubblePop() {
        return QMUIPopups.quickAction(this, QMUIDisplayHelper.dp2px(this, 56),
                QMUIDisplayHelper.dp2px(this, 56)).shadow(true).skinManager(QMUISkinManager.defaultInstance(this)).edgeProtection(QMUIDisplayHelper.dp2px(this, 20));
    }

    private CheckPop beizhuPop;

    /**
     * Items 0 and 2 set tag "d" on one message or on all of that sender's messages; items 1 and 3
     * clear it. The no-change guards look only at the long-pressed message's current tag.
     */
    protected void showDelMsgPop(final EMMessage message, final String oldTag) {
        String[] bzs = new String[]{"删除", "取消删除", "删除Ta的全部发言", "取消全部删除"};
        beizhuPop = new CheckPop(ChatActivity.this, bzs, null, -1, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                beizhuPop.dismiss();
                switch (position) {
                    case 0://删除
                        // For example, deleting an already deleted message sends nothing.
                        if (!oldTag.equals("d")) {
                            setTag2Service(message, "d", false);
                        }
                        break;
                    case 1://取消删除
                        if (oldTag.equals("d")) {
                            setTag2Service(message, "", false);
                        }
                        break;
                    case 2://删除Ta的全部发言
                        // Batch delete is skipped when the pressed message already carries "d",
                        // even if other messages from that sender do not.
                        if (!oldTag.equals("d")) {
                            setTag2Service(message, "d", true);
                        }
                        break;
                    case 3://取消全部删除
                        if (oldTag.equals("d")) {
                            setTag2Service(message, "", true);
                        }
                        break;
                }
            }
        }, "");
        beizhuPop.show(tv_title);
    }

    /**
     * The current app user's own level in this room.
     */
    public int getAdminLv() {
        return getAdminLv(Splash.user.getId() + "");
    }

    /**
     * Levels are compared numerically by callers: above 0 shows mute and delete, above 2 mute-all,
     * above 3 announcements, and above 4 or 5 wider promotion menus.
     */
    public int getAdminLv(String userId) {
        // The owner is read from the SDK room cache and gets 6 regardless of what the admins list
        // says.
        if (isOwner(userId)) {
            return 6;
        }
        if (admins == null) {
            return 0;
        }
        // Matches by id string; the first match wins. No match, or a null list, gives 0.
        for (User2 u : admins) {
            if ((u.getUserid() + "").equals(userId)) {
                return u.getArg1();
            }
        }
        return 0;
    }

    /**
     * Uses the SDK's locally cached room. Before a successful join, the cache may have no room,
     * and then nobody counts as owner.
     */
    public boolean isOwner(String userId) {
        EMChatRoom emChatRoom = EMClient.getInstance().chatroomManager().getChatRoom(toChatUsername);
        if (emChatRoom == null) {
            return false;
        }
        String owerId = emChatRoom.getOwner();
        return owerId.equals(userId);
    }

    /**
     * Linear scan of the cached room blacklist. It needs curChatRoom, which is set only by a
     * successful join.
     */
    public boolean isInBlack(String userId) {
        List<String> black = curChatRoom.getBlackList();
        for (String blackStr : black) {
            if (blackStr.equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any entry in the mute map counts as muted, whatever its expiry value. This also needs
     * curChatRoom to be set.
     */
    public boolean isMuted(String userId) {
        Map<String, Long> mutes = curChatRoom.getMuteList();
        if (mutes != null && mutes.get(userId) != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks run in order: a frozen account first, then the 1000 and 2000 codes, then the end
     * time. For example, myMute = now + 60000 disables input, while 0 or a past time leaves input
     * as it is.
     */
    public void setEtUserMute() {
        // The account-wide freeze takes precedence over any room mute value.
        if (Splash.user.isDongjie()) {
            setEtEnable(false, "账号禁言中");
        } else if (myMute == 1000) {
            setEtEnable(false, "禁言中");
        } else if (myMute == 2000) {
            setEtEnable(false, "被禁止进入聊天室");
        } else if (System.currentTimeMillis() < myMute) {
            setEtEnable(false, "禁言中");
        }
    }

    /**
     * Tells other clients about a tag change through a CMD message. The JSON map passed to the
     * EMCmdMessageBody constructor becomes the CMD action string, which onCmdMessageReceived
     * parses.
     */
    public void sendTouxiTag(EMMessage message, String tag, boolean batch) {
        EMMessage cmd = EMMessage.createSendMessage(EMMessage.Type.CMD);
        cmd.setChatType(EMMessage.ChatType.ChatRoom);
        Map<String, String> map = new HashMap<>();
        map.put("action", "setTag");
        map.put("newTag", "" + tag);
        map.put("msgId", message.getMsgId());
        map.put("fromUserId", message.getFrom());
        // isAllSet uses the same inverted convention as setTag2Service: "0" means every message
        // from fromUserId, "1" means only msgId.
        if (batch) {
            map.put("isAllSet", "0");
        } else {
            map.put("isAllSet", "1");
        }
        String params = JsonUtil.createJsonString(map);
        // Sent without statusCallbackFor, so this CMD is not mirrored to the backend;
        // setTag2Service has already stored the tag there.
        EMCmdMessageBody cmdBody = new EMCmdMessageBody(params);
        cmd.setTo(toChatUsername);
        cmd.addBody(cmdBody);
        EMClient.getInstance().chatManager().sendMessage(cmd);
    }

    /**
     * Puts the text on the clipboard as plain text labelled "chat".
     */
    public void copyMsg(String msg) {
        ClipboardManager myClipboard;
        myClipboard = (ClipboardManager) this.getSystemService(CLIPBOARD_SERVICE);
        ClipData myClip;
        myClip = ClipData.newPlainText("chat", msg);
        myClipboard.setPrimaryClip(myClip);
        Toast.makeText(this, "复制成功", Toast.LENGTH_LONG).show();
    }

    /**
     * The shared send path for the sendMessage field. It adds the user attributes, maps chatType 2
     * to a group and 3 to a room, leaves other values at the message's default type, and wraps the
     * callback.
     */
    protected void sendMessage() {
        addAttribute(sendMessage);
        // chatType comes from the intent, so the same path works for group chats and chat rooms.
        if (chatType == 2) {
            sendMessage.setChatType(EMMessage.ChatType.GroupChat);
        } else if (chatType == 3) {
            sendMessage.setChatType(EMMessage.ChatType.ChatRoom);
        }
        sendMessage.setMessageStatusCallback(statusCallbackFor(sendMessage, messageStatusCallback));
        EMClient.getInstance().chatManager().sendMessage(sendMessage);
        if (isMessageListInited) {
            messageList.refreshSelectLast();
        }
    }


    /**
     * Every send status refreshes the list so the row's progress and status icons update.
     */
    protected EMCallBack messageStatusCallback = new EMCallBack() {

        @Override
        public void onSuccess() {
            Log.i("EaseChatRowPresenter", "发送成功");
            // Recording the success time drives the 10-second gap that onClick enforces between
            // text sends.
            MyApplication.getlhspf().edit().putLong("huifu_lasttime", System.currentTimeMillis()).commit();
            if (isMessageListInited) {
                messageList.refresh();
            }
        }

        @Override
        public void onError(int code, String error) {
            Log.i("EaseChatRowPresenter", "onError: " + code + ", error: " + error);
            if (isMessageListInited) {
                messageList.refresh();
            }
        }

        @Override
        public void onProgress(int progress, String status) {
            Log.i(TAG, "onProgress: " + progress);
            if (isMessageListInited) {
                messageList.refresh();
            }
        }

    };

    /**
     * Same refresh behaviour as messageStatusCallback, but it does not touch huifu_lasttime, so
     * red packets do not count toward the text throttle.
     */
    protected EMCallBack redpacketCallback = new EMCallBack() {

        @Override
        public void onSuccess() {
            Log.i("ImRedpacket", "发送成功");
            if (isMessageListInited) {
                messageList.refresh();
            }
        }

        @Override
        public void onError(int code, String error) {
            Log.i("EaseChatRowPresenter", "onError: " + code + ", error: " + error);
            if (isMessageListInited) {
                messageList.refresh();
            }
        }

        @Override
        public void onProgress(int progress, String status) {
            Log.i(TAG, "onProgress: " + progress);
            if (isMessageListInited) {
                messageList.refresh();
            }
        }

    };

    /**
     * Wraps a callback so a success first mirrors the message to the backend and then runs the
     * wrapped success; errors and progress pass straight through. Every send in this activity uses
     * it except the tag CMD from sendTouxiTag.
     */
    private EMCallBack statusCallbackFor(final EMMessage message, final EMCallBack base) {
        return new EMCallBack() {
            @Override
            public void onSuccess() {
                // Mirroring happens only on SDK success, so the backend never stores messages that
                // failed to send.
                sendMessageToMyService(message);
                base.onSuccess();
            }

            @Override
            public void onError(int code, String error) {
                base.onError(code, error);
            }

            @Override
            public void onProgress(int progress, String status) {
                base.onProgress(progress, status);
            }
        };
    }

    /**
     * Stores a sent message in the backend log that getChatRoomInfo and getMsgFromService later
     * replay. The message is reduced to a map of attributes, a type label and a content string.
     */
    protected void sendMessageToMyService(EMMessage message) {
        if (message == null) {
            return;
        }

        // A fallback for sends that happen before the server has supplied a key list.
        if (attributeList == null || attributeList.isEmpty()) {
            resetAttributeList();
        }
        // Only attributes named in attributeList are copied into the map. When the result is null,
        // the map sent is the empty object "{}".
        Map<String, Object> typeValue = MsgAttribute.getMapFromMsg(attributeList, message);
        String map = "{}";
        if (typeValue != null) {
            map = JsonUtil.createJsonString(typeValue);
        }
        String content = "";
        String type = "消息";
        // The label and content depend on the body type. Text sends its text. Image, voice and
        // file send the remote URL, which exists because this runs after the upload succeeded.
        // Video sends its thumbnail URL, and location sends the address.
        if (EMMessage.Type.TXT == message.getType()) {
            content = ((EMTextMessageBody) message.getBody()).getMessage();
            type = "[消息]";
        } else if (EMMessage.Type.IMAGE == message.getType()) {
            content = ((EMImageMessageBody) message.getBody()).getRemoteUrl();
            type = "[图片]";
        } else if (EMMessage.Type.VOICE == message.getType()) {
            content = ((EMVoiceMessageBody) message.getBody()).getRemoteUrl();
            type = "[语言]";
        } else if (EMMessage.Type.VIDEO == message.getType()) {
            content = ((EMVideoMessageBody) message.getBody()).getThumbnailUrl();
            type = "[视频]";
        } else if (EMMessage.Type.LOCATION == message.getType()) {
            content = ((EMLocationMessageBody) message.getBody()).getAddress();
            type = "[位置]";
        } else if (EMMessage.Type.FILE == message.getType()) {
            content = ((EMFileMessageBody) message.getBody()).getRemoteUrl();
            type = "[文件]";
        } else if (EMMessage.Type.CMD == message.getType()) {
            content = JsonUtil.createJsonString(((EMCmdMessageBody) message.getBody()).getParams());
            type = "";
        } else if (EMMessage.Type.CUSTOM == message.getType()) {
            EMCustomMessageBody body = (EMCustomMessageBody) message.getBody();
            type = body.event();
            content = body.getParams().get("json");
        }

        String msgId = message.getMsgId();
        String time = message.getMsgTime() + "";
        List<NameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("userid", Splash.user.getId() + ""));
        params.add(new BasicNameValuePair("msgId", msgId + ""));
        params.add(new BasicNameValuePair("map", map + ""));
        params.add(new BasicNameValuePair("type", type));
        params.add(new BasicNameValuePair("content", content));
        params.add(new BasicNameValuePair("roomId", toChatUsername));
        params.add(new BasicNameValuePair("time", time));

        // The reply is not acted on; a failed request is only logged.
        HttpUtil.post(Splash.BASE_URL + "/sendMsg", params, new StringRequestListener() {
            @Override
            public void onResponse(final String response) {
                if (response.startsWith("-")) {
                }
            }

            @Override
            public void onError(ANError anError) {
                Log.e("main222", "连接失败" + anError.getErrorBody());
            }
        });
    }

    /**
     * 从服务器加载更早的聊天记录
     */
    private void getMsgFromService() {
        // The first message in the list is the cursor for the next page of older history. "0" is
        // sent when the list is empty.
        EMMessage first = messageList.getItem(0);
        String beganId = first != null ? first.getMsgId() : "0";

        List<NameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("beganId", beganId + ""));
        params.add(new BasicNameValuePair("roomId", toChatUsername + ""));
        HttpUtil.post(Splash.BASE_URL + "/getMsg", params, new StringRequestListener() {

            @Override
            public void onResponse(final String response) {
                // The spinner is stopped on every outcome: error text, success, or network
                // failure.
                swipeRefreshLayout.setRefreshing(false);
                if (response.startsWith("-")) {
                    Splash.showToast(ChatActivity.this, false, response.substring(1));
                } else {
                    List<Msg> msgs = JsonUtil.getListCls(response, Msg.class);
                    addMsgToMore(msgs);
                }

            }

            @Override
            public void onError(ANError anError) {
                Log.e("main222", "连接失败" + anError.getErrorBody());
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Inserts the backend history into the conversation, then gives the adapter the full, rebuilt
     * message array.
     */
    private void addMsgToMore(List<Msg> msgs) {
        for (Msg msg : msgs) {
            EMMessage msg2 = msg2EMMessage(msg);
            // Each Msg is converted so server tags, reports and blacklisting are applied before
            // the message is shown.
            conversation.insertMessage(msg2);
        }
        MessageAdapter adapter = (MessageAdapter) listView.getAdapter();
        // The adapter's array is replaced, not appended to. The array is sized by the
        // conversation's total count, and its contents come from the messages held in memory.
        adapter.setMessages(conversation.getAllMessages().toArray(new EMMessage[conversation.getAllMsgCount()]));
        conversation.markAllMessagesAsRead();
        messageList.refresh();
        // After older messages are prepended, the previous top row sits at index msgs.size(). For
        // example, inserting 20 selects row 20, so the view stays where the user was reading.
        listView.setSelection(msgs.size());
    }


    /**
     * Redraws the rows from the adapter's current array, without rebuilding it from the
     * conversation.
     */
    public void refresh() {
        MessageAdapter adapter = (MessageAdapter) listView.getAdapter();
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds an SDK message from a backend log entry. The map's s_tag picks the display state,
     * and the type label picks the body.
     */
    private EMMessage msg2EMMessage(Msg msg) {
        EMMessage message = null;
        String type = msg.getType();
        String map = msg.getMap();
        Map<String, String> attribute = null;
        // Only a map that starts as a JSON object is parsed; otherwise the message gets no extra
        // attributes.
        if (map != null && map.startsWith("{")) {
            attribute = JsonUtil.parseObject(map, Map.class);
            String tag = attribute.get("s_tag");
            if (tag == null || tag.isEmpty()) {
                // When the server sent no tag, the client decides: more reports than maxJubaoshu
                // give "j", and a sender on the app blacklist gives "b". Either one forces a plain
                // text body.
                if (msg.getJubaoshu() > maxJubaoshu) {
                    type = "[消息]";
                    attribute.put("s_tag", "j");
                } else if (Splash.isInBlack(msg.getUsrid())) {
                    type = "[消息]";
                    attribute.put("s_tag", "b");
                }
            } else {
                // Any tag from the server also forces a text body, so tagged images and packets
                // are not rendered as media.
                type = "[消息]";
            }

        }
        // Only "[消息]", "[图片]" and "[红包]" rebuild their own body type. Any other label becomes a
        // text message whose text is the label itself, so a mirrored voice note reloads as the
        // text "[语言]".
        if (type.equals("[消息]")) {
            message = EMMessage.createTxtSendMessage(msg.getContent(), toChatUsername);
        } else if (type.equals("[图片]")) {
            String url = msg.getContent();
            EMMessage imgMessage = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
            // The image body has no local file; only the remote URL is set, and that URL is what
            // onBubbleClick opens.
            EMImageMessageBody body = new EMImageMessageBody(new File(""));
            body.setRemoteUrl(url);
            message = imgMessage;
            message.addBody(body);
        } else if (type.equals("[红包]")) {
            message = EMMessage.createSendMessage(EMMessage.Type.CUSTOM);
            EMCustomMessageBody body = new EMCustomMessageBody("[红包]");
            Map<String, String> params = new HashMap<>();
            params.put("json", msg.getContent());
            body.setParams(params);
            message.addBody(body);
        } else {
            // Unknown labels (voice, video, location, file, or empty for CMD) display as their
            // label text.
            message = EMMessage.createTxtSendMessage(type, toChatUsername);
        }

        if (attribute != null) {
            message = MsgAttribute.putAttributeFromMap(message, (Map) attribute);
        }
        message.setFrom(msg.getUsrid() + "");
        // Direction comes from comparing the sender with the logged-in user, so your own history
        // shows on the sending side.
        if ((Splash.user.getId() + "").equals(msg.getUsrid() + "")) {
            message.setDirection(EMMessage.Direct.SEND);
        } else {
            message.setDirection(EMMessage.Direct.RECEIVE);
        }
        message.setMsgTime(msg.getTime());
        message.setChatType(EMMessage.ChatType.ChatRoom);
        message.setStatus(EMMessage.Status.SUCCESS);
        // Keeping the server's message id lets tag CMDs and the red-packet updates find this row
        // later.
        message.setMsgId(msg.getMsgId());
        return message;
    }

    /**
     * Action "2" on /chatRoom stores the new tag for one message, or, when allSet is true, for all
     * of that sender's messages. The local rows are changed only after the server accepts, and
     * then a CMD tells other clients.
     */
    protected void setTag2Service(final EMMessage message, final String tag, final boolean allSet) {
        SimpleHUD.showLoadingMessage(this, "加载中", true);
        // The map sent is the message's current attributes with s_tag replaced.
        Map<String, Object> typeValue = MsgAttribute.getMapFromMsg(attributeList, message);
        typeValue.put("s_tag", tag);
        String map = "{}";
        if (typeValue != null) {
            map = JsonUtil.createJsonString(typeValue);
        }
        int usrid = Splash.user.getId();
        int action = 2;
        String changeMsgId = message.getMsgId();
        String changeFrom = message.getFrom();
        List<NameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("userid", usrid + ""));
        params.add(new BasicNameValuePair("action", action + ""));
        params.add(new BasicNameValuePair("msgId", changeMsgId + ""));
        params.add(new BasicNameValuePair("msgFrom", changeFrom));
        params.add(new BasicNameValuePair("roomId", toChatUsername));
        // Same inverted convention as the CMD: "0" for batch, "1" for a single message.
        if (allSet) {
            params.add(new BasicNameValuePair("isAllSet", "0"));
        } else {
            params.add(new BasicNameValuePair("isAllSet", "1"));
        }
        params.add(new BasicNameValuePair("map", map));
        HttpUtil.post(Splash.BASE_URL + "/chatRoom", params, new StringRequestListener() {

            @Override
            public void onResponse(final String response) {
                SimpleHUD.dismiss();
                if (response.startsWith("-")) {
                    Splash.showToast(ChatActivity.this, false, response.substring(1));
                } else {
                    // Batch mode tags every message in the adapter from the same sender. Single
                    // mode tags only this message.
                    if (allSet) {
                        String from = message.getFrom();
                        ListView listView = messageList.getListView();
                        MessageAdapter adapter = (MessageAdapter) listView.getAdapter();
                        EMMessage[] messages = adapter.getMessages();
                        for (int i = 0; i < messages.length; i++) {
                            if (messages[i].getFrom().equals(from)) {
                                messages[i].setAttribute("tag", tag);
                            }
                        }
                    } else {
                        message.setAttribute("tag", tag);
                    }
                    messageList.refresh();
                    // Broadcast only after a successful server update, so other clients never show
                    // a tag the server rejected.
                    sendTouxiTag(message, tag, allSet);
                }

            }

            @Override
            public void onError(ANError anError) {
                SimpleHUD.dismiss();
                Log.e("main222", "连接失败" + anError.getErrorBody());
            }
        });
    }


    /**
     * Holds the emoji panel; faceView is built into it on first use.
     */
    private FrameLayout face_fl;
    private View faceView;
    private EditText et;
    /**
     * The labels and icons of the more grid. Clicks are handled by label, not position, so
     * updateEtMoreGv can insert the chain red-packet entry without shifting any handler.
     */
    private EditMoreGridAdapter et_more_adapter;
    EditPicGridAdapter pic_adapter;


    /**
     * Wires the reply bar: text box, send and more buttons, the more grid with its actions, and
     * the picture grid.
     */
    public void initEdit() {
        et = findViewById(R.id.et_reply_text);
        face_fl = findViewById(R.id.face_lay);
        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the text box closes both the more grid and the emoji panel, so only the
                // keyboard remains.
                if (hasFocus) {
                    if (more_gv.getVisibility() == View.VISIBLE) {
                        more_gv.setVisibility(View.GONE);
                    }
                    if (face_fl.getVisibility() == View.VISIBLE) {
                        face_fl.setVisibility(View.GONE);
                    }
                }
            }
        });
        findViewById(R.id.iv_reply_send).setOnClickListener(this);
        findViewById(R.id.iv_reply_more).setOnClickListener(this);

        more_gv = findViewById(R.id.more_gv);

        more_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // While muted, every grid action is refused with a toast.
                if (!et.isEnabled()) {
                    Splash.showToast(ChatActivity.this, false, "当前状态无法使用该功能");
                    return;
                }

                // The clicked label is read from the adapter's current array, which updateEtMoreGv
                // may have replaced.
                String tag = et_more_adapter.getStrs()[position];
                if (tag.equals("表情")) {
                    // The emoji view is built and added once. Later taps only toggle face_fl's
                    // visibility.
                    if (faceView == null) {
                        faceView = FaceUtil.getFaceView(ChatActivity.this, new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // 把选中的表情以图片形式插入到输入框光标处
                                int pos = FaceUtil.current_page * 18 + position;
                                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), FaceUtil.getFaceIdList().get(pos));
                                ImageSpan imageSpan = new ImageSpan(ChatActivity.this, bitmap);
                                String faceName = FaceUtil.getFaceNameList().get(pos);
                                SpannableString spannableString = new SpannableString("" + faceName);
                                // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. The span covers the
                                // face name, so the text keeps the name while the box shows the
                                // bitmap at the cursor.
                                spannableString.setSpan(imageSpan, 0, faceName.length(), 33);
                                et.getText().insert(et.getSelectionStart(), spannableString);
                            }
                        });
                        face_fl.setVisibility(View.VISIBLE);
                        face_fl.addView(faceView);
                    } else {
                        if (face_fl.getVisibility() == View.VISIBLE) {
                            face_fl.setVisibility(View.GONE);
                        } else
                            face_fl.setVisibility(View.VISIBLE);
                    }
                    if (more_gv.getVisibility() == View.VISIBLE) {
                        more_gv.setVisibility(View.GONE);
                    }
                } else if (tag.equals("图片")) {
                    show_add_pic();
                } else if (tag.equals("红包")) {
                    // The popups get this activity's onClick, so their confirm buttons arrive
                    // there as R.id.ok and R.id.jielong_ok.
                    pop_redpacket = new Pop_Redpacket(ChatActivity.this, ChatActivity.this::onClick);
                    pop_redpacket.show(tv_title);
                } else if (tag.equals("接龙红包")) {
                    pop_redpacket_jielong = new Pop_Redpacket_Jielong(ChatActivity.this, ChatActivity.this::onClick);
                    pop_redpacket_jielong.show(tv_title);
                } else if (tag.equals("@好友")) {
                    Splash.showToast(ChatActivity.this, false, "暂未开放");
                }
            }
        });
        // The default entries. The chain red-packet entry is added later by updateEtMoreGv when
        // the room allows it.
        String[] strs = new String[]{"表情", "图片", "红包", "@好友"};
        int[] res = new int[]{R.drawable.fatie_biaoqing, R.drawable.fatie_pic, R.drawable.fatie_redpacket, R.drawable.fatie_at};
        et_more_adapter = new EditMoreGridAdapter(this, strs, res);
        more_gv.setAdapter(et_more_adapter);

        initPicGrid();
    }

    /**
     * The hint doubles as the reason shown while input is disabled, for example "禁言中".
     */
    public void setEtEnable(boolean able, String hint) {
        et.setEnabled(able);
        et.setHint(hint);
    }

    private GridView add_pic_gv;


    /**
     * Fixes the picture grid at 6 columns with no stretching. Each column is 9.4 times the
     * R.dimen.dp dimension; for example, 10 px gives 94 px columns and a 564 px grid.
     */
    public void initPicGrid() {

        add_pic_gv = findViewById(R.id.add_pic_gv);
        ViewGroup.LayoutParams params = add_pic_gv.getLayoutParams();
        int itemWidth = (int) (getResources().getDimension(R.dimen.dp) * 9.4f);
        params.width = itemWidth * 6;
        add_pic_gv.setLayoutParams(params);
        add_pic_gv.setColumnWidth(itemWidth);
        add_pic_gv.setStretchMode(GridView.NO_STRETCH);
        add_pic_gv.setNumColumns(6);

        add_pic_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the source chooser only while no chooser was ever built; after the first
                // show_add_pic, imgPop stays set.
                if (imgPop == null) {
                    show_add_pic();
                }

            }
        });
    }

    CheckPop imgPop;

    /**
     * Offers two sources: the gallery (single pick) or the camera after a permission check.
     */
    public void show_add_pic() {
        String[] strs = new String[]{"图库", "拍照"};
        imgPop = new CheckPop(ChatActivity.this, strs, null, -1, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                switch (position) {
                    case 0:
                        chooseImagesFromCustomAlbum();
                        imgPop.dismiss();
                        break;
                    case 1:
                        imgPop.dismiss();
                        requestPermission();
                        break;
                }
            }
        }, "");
        // The chooser is anchored to the emoji panel view.
        imgPop.show(face_fl);
    }

    /**
     * Single choice with a limit of one. The result comes back in onActivityResult under
     * START_GALLERY_REQUEST.
     */
    private void chooseImagesFromCustomAlbum() {
        IMGChooseMode.Builder builder = new IMGChooseMode.Builder();
        builder.setSingleChoose(true);
        builder.setMaxChooseCount(1);
        startActivityForResult(IMGGalleryActivity.newIntent(
                this, builder.build()), START_GALLERY_REQUEST);
    }

    /**
     * Where the camera writes the photo. onActivityResult reads it back after a successful
     * capture.
     */
    private File cameraFile;
    /**
     * Request codes that onActivityResult uses to tell the camera and gallery results apart.
     */
    private static final int START_CAMERA_REQUEST = 1;
    private static final int START_GALLERY_REQUEST = 11;
    private Uri photoUri;

    /**
     * EasyPermissions calls this again after permission 99 is granted, so a grant goes straight on
     * to the camera.
     */
    @AfterPermissionGranted(99)
    private void requestPermission() {
        String[] perms = {Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Each capture gets a new file named with the current time, in a folder that is
            // created if missing.
            String path = Environment.getExternalStorageDirectory() + "/lhzs_download/";
            cameraFile = new File(path, "tempImage" + System.currentTimeMillis() + ".jpg");
            if (!cameraFile.getParentFile().exists())
                cameraFile.getParentFile().mkdirs();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes to the uri from getUriForFile, so the file exists at cameraFile
            // once the result is OK.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, getUriForFile(this, cameraFile));
            startActivityForResult(intent, START_CAMERA_REQUEST);

        } else {
            EasyPermissions.requestPermissions(this, "需要用到权限", 99, perms);
        }
    }

    /**
     * On Android N and later, a FileProvider content uri is used under the authority given here.
     * Older versions use a plain file uri.
     */
    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, "com.example.demo.myFileProvider7", file);
        } else {
            return Uri.fromFile(file);
        }
    }

    /**
     * Forwarding the result lets EasyPermissions run the method annotated with the granted request
     * code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Only successful results are handled; cancellations are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            if (requestCode == START_GALLERY_REQUEST) {
                // The gallery returns its picks under "IMAGES", and each one is sent as its own
                // image message.
                List<IMGImageInfo> images = data.getParcelableArrayListExtra("IMAGES");
                for (final IMGImageInfo image : images) {
                    sendPicByUri(image.getUri());
                }
            } else if (requestCode == START_CAMERA_REQUEST) {
                // The file is checked because it may not have been written; each send uses its
                // absolute path.
                if (cameraFile != null && cameraFile.exists())
                    sendImageMessage(cameraFile.getAbsolutePath());
            }
        }
    }

    /**
     * Turns a picked uri into a file path for sendImageMessage, either through the MediaStore DATA
     * column or by treating the uri path as a file.
     */
    protected void sendPicByUri(Uri selectedImage) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = this.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
        if (cursor != null) {
            // Reads the first row's DATA column. The cursor is closed before sending.
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();
            cursor = null;

            // A missing path, or the literal string "null", shows a centred "image not found"
            // toast and sends nothing.
            if (picturePath == null || picturePath.equals("null")) {
                Toast toast = Toast.makeText(this, "未找到该图片", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            sendImageMessage(picturePath);
        } else {
            // With no cursor, the uri's path is used as a file path and must exist.
            File file = new File(selectedImage.getPath());
            if (!file.exists()) {
                Toast toast = Toast.makeText(this, "未找到该图片", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;

            }
            sendImageMessage(file.getAbsolutePath());
        }

    }

    /**
     * Confirms the report first, with a warning about false reports, then asks for a reason with
     * the given type.
     */
    public void showJubao(final EMMessage message, final int type) {
        new QMUIDialog.MessageDialogBuilder(ChatActivity.this).setTitle("提示")
                .setMessage("请根据根据实际情况进行举报，若发现恶意举报可能被加入聊天室黑名单，确定要继续举报吗")
                .setSkinManager(QMUISkinManager.defaultInstance(ChatActivity.this))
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
                        showMuteBeizhu(message, type);
                    }
                }).create(R.style.QMUI_Dialog).show();
    }

    /**
     * The reason comes from the free-text "other" field if filled, otherwise from the selected
     * preset. Type 2 mutes, type 1 reports the sender by user id, and type 0 reports the message
     * by its id.
     */
    public void showMuteBeizhu(final EMMessage message, final int type) {
        final String[] bzs = new String[]{"发表联系方式", "发布广告,卖料,拉网投等广告信息", "发表色情,淫秽信息", "发表谩骂或使用暴力、粗俗、攻击性语言",};
        beizhuPop = new CheckPop(ChatActivity.this, bzs, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beizhuPop.dismiss();
                String beizhu = beizhuPop.getOtherString();
                // Free text takes precedence; the preset index from getCurrentSelect is used only
                // when the text is empty.
                if (beizhu == null || beizhu.isEmpty()) {
                    beizhu = bzs[beizhuPop.getCurrentSelect()];
                }
                if (type == 2) {
                    mute(message, beizhu);
                } else if (type == 1) {
                    jubao(message.getFrom(), type, beizhu);
                } else if (type == 0) {
                    jubao(message.getMsgId(), type, beizhu);
                }
            }
        }, 0, null, "其他原因");
        beizhuPop.show(tv_title);
    }

    /**
     * Action "6" on /chatRoom. The reply text is shown either way, without its "-" prefix when it
     * is an error.
     */
    public void jubao(String id, int type, String beizhu) {
        List<NameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("action", "6"));
        params.add(new BasicNameValuePair("roomId", toChatUsername));
        params.add(new BasicNameValuePair("userid", Splash.user.getId() + ""));
        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("type", type + ""));
        params.add(new BasicNameValuePair("beizhu", beizhu));
        HttpUtil.post(Splash.BASE_URL + "/chatRoom", params, new StringRequestListener() {

            @Override
            public void onResponse(final String response) {
                if (!response.startsWith("-")) {
                    Splash.showToast(ChatActivity.this, false, response);
                } else {
                    Splash.showToast(ChatActivity.this, false, response.substring(1));
                }
            }

            @Override
            public void onError(ANError anError) {
                Splash.showToast(ChatActivity.this, false, "连接服务器出错");
            }
        });
    }

    /**
     * Asks for a number of minutes. 0 lifts the mute and 1000 is permanent; 2000 and every other
     * positive value also go to muteUser. Negative input is refused, and empty input does nothing.
     */
    public void mute(final EMMessage message, final String beizhu) {
        final QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(this);
        builder.setTitle("请输入禁言分钟数")
                .setSkinManager(QMUISkinManager.defaultInstance(this))
                .setPlaceholder("0=解禁,1000=永禁,2000=拉黑")
                .setInputType(InputType.TYPE_CLASS_NUMBER)
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction("确定", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        String str = builder.getEditText().getText().toString();
                        // The number-only input type keeps letters out. Empty input closes the
                        // dialog and sends nothing.
                        if (str != null && !str.isEmpty()) {
                            int time = Integer.parseInt(str);
                            if (time == 0) {
                                muteUser(message, time, beizhu);
                            } else if (time == 1000) {
                                muteUser(message, time, beizhu);
                            } else if (time > 0) {
                                muteUser(message, time, beizhu);
                            } else {
                                Toast.makeText(ChatActivity.this, "输入不合规", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }).create(R.style.QMUI_Dialog).show();
    }

    /**
     * Action "4" on /chatRoom. The target is the message's sender, and the message id, name, head
     * and reason go along for the server's records.
     */
    public void muteUser(final EMMessage message, final long minute, final String beizhu) {

        List<NameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("action", "4"));
        params.add(new BasicNameValuePair("userid", Splash.user.getId() + ""));
        params.add(new BasicNameValuePair("who", message.getFrom()));
        params.add(new BasicNameValuePair("msgId", message.getMsgId()));
        params.add(new BasicNameValuePair("roomId", toChatUsername));
        params.add(new BasicNameValuePair("name", message.getStringAttribute("name", "")));
        params.add(new BasicNameValuePair("head", message.getStringAttribute("head", "")));
        params.add(new BasicNameValuePair("beizhu", beizhu));
        // Minutes are sent as milliseconds computed in long arithmetic. For example, 30 becomes
        // 1,800,000 and 1000 becomes 60,000,000.
        params.add(new BasicNameValuePair("time", 1000 * 60 * minute + ""));
        params.add(new BasicNameValuePair("oldAdminName", Splash.user.getName() + ""));
        HttpUtil.post(Splash.BASE_URL + "/chatRoom", params, new StringRequestListener() {

            @Override
            public void onResponse(final String response) {
                if (!response.startsWith("-")) {
                    String mute = "禁言" + minute + "分钟";
                    // The room tip uses a special label for 1000, 2000 and 0, and "N minutes" for
                    // any other value.
                    if (minute == 1000) {
                        mute = "永禁";
                    } else if (minute == 2000) {
                        mute = "加入聊天室黑名单";
                    } else if (minute == 0) {
                        mute = "解除禁言";
                    }
                    String msg = "【" + message.getStringAttribute("name", "") + "】被管理员" + mute;
                    sendTip(msg, false);
                } else {
                    Splash.showToast(ChatActivity.this, false, response.substring(1));
                }

            }

            @Override
            public void onError(ANError anError) {
                Splash.showToast(ChatActivity.this, false, "连接服务器出错");
            }
        });
    }

    /**
     * Only the sign of length matters: 0 or less lifts mute-all, and anything positive turns it
     * on. The result is announced in the room with a tip.
     */
    public void muteAll(final long length) {
        try {
            // Both SDK calls answer on a background thread, so the tip and toasts are posted to
            // the UI thread.
            if (length <= 0) {
                EMClient.getInstance().chatroomManager().unmuteAllMembers(toChatUsername, new EMValueCallBack<EMChatRoom>() {
                    @Override
                    public void onSuccess(EMChatRoom value) {
                        ChatActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sendTip("解除全体禁言", false);
                            }
                        });
                    }

                    @Override
                    public void onError(int error, String errorMsg) {
                        ChatActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ChatActivity.this, "解除全体禁言失败" + errorMsg, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });
            } else {
                EMClient.getInstance().chatroomManager().muteAllMembers(toChatUsername, new EMValueCallBack<EMChatRoom>() {
                    @Override
                    public void onSuccess(EMChatRoom value) {
                        ChatActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sendTip("管理员开启全体禁言", false);
                            }
                        });
                    }

                    @Override
                    public void onError(int error, String errorMsg) {
                        ChatActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ChatActivity.this, "全体禁言失败" + errorMsg, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 自定义chat row的provider
     */
    public MyCustomChatRowProvider onSetCustomChatRowProvider() {
        // A new provider is created for each messageList.init call.
        return new MyCustomChatRowProvider();
    }

    /**
     * The choices depend on your own level: above 5 offers six levels up to owner, above 4 offers
     * five, and otherwise four. The chosen position becomes the new level sent as adminLv.
     */
    public void addAdmin(final int userAdminLv, final int adminLv, final String who, final String name, final String head) {
        String[] strs = new String[]{"设为普通用户", "设为临时管理员（24小时）", "设为实习管理员", "设为管理员"};
        // For example, level 5 passes the check above 4 but not above 5, so the list stops at
        // super admin, index 4.
        if (adminLv > 5) {
            strs = new String[]{"设为普通用户", "设为临时管理员（24小时）", "设为实习管理员", "设为管理员", "设为超级管理员", "设为房主"};
        } else if (adminLv > 4) {
            strs = new String[]{"设为普通用户", "设为临时管理员（24小时）", "设为实习管理员", "设为管理员", "设为超级管理员"};
        }
        check = new CheckPop(ChatActivity.this, strs, null, -1, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                check.dismiss();
                // 只能操作职务低于自己的用户
                if (adminLv > userAdminLv) {
                    // Runs only when your level is strictly above the target's current level.
                    // Otherwise a no-permission toast is shown.
                    SimpleHUD.showLoadingMessage(ChatActivity.this, "加载中", false);
                    List<NameValuePair> params = new LinkedList<>();
                    params.add(new BasicNameValuePair("action", "3"));
                    params.add(new BasicNameValuePair("userid", Splash.user.getId() + ""));
                    params.add(new BasicNameValuePair("who", who));
                    params.add(new BasicNameValuePair("name", name));
                    params.add(new BasicNameValuePair("head", head));
                    // Position 0 demotes to a normal user. The server decides whether the
                    // requested level is allowed.
                    params.add(new BasicNameValuePair("adminLv", position + ""));
                    params.add(new BasicNameValuePair("roomId", toChatUsername));
                    HttpUtil.post(Splash.BASE_URL + "/chatRoom", params, new StringRequestListener() {

                        @Override
                        public void onResponse(final String response) {
                            SimpleHUD.dismiss();
                            if (!response.startsWith("-")) {
                                String[] lvNames = new String[]{"设为普通用户", "设为临时管理员（24小时）", "设为实习管理员", "设为管理员", "设为超级管理员", "设为房主"};
                                // The tip reuses the menu label at the same position, so the full
                                // six-label array covers every menu size.
                                sendTip("【" + name + "】被" + lvNames[position], false);
                            } else {
                                Splash.showToast(ChatActivity.this, false, response.substring(1));
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            SimpleHUD.dismiss();
                            Splash.showToast(ChatActivity.this, false, "连接服务器出错");
                        }
                    });
                } else {
                    Toast.makeText(ChatActivity.this, "无权限操作职务高于您的用户", Toast.LENGTH_LONG).show();
                }
            }
        }, "");
        check.show(tv_title);
    }

    /**
     * Updates the app-wide blacklist. Splash.isInBlack reads that list when tagging messages "b",
     * both for history and for new arrivals.
     */
    public void addBlack(boolean add, int userid, String name) {
        if (add) {
            UserUtil.addHmd(this, userid, null);
        } else {
            UserUtil.delHmd(this, userid, null);
        }
    }

    /**
     * Action "8" on /chatRoom removes the user from the room. The raw reply is shown, and a room
     * tip follows only when the reply is not an error.
     */
    public void getOutUser(String who, final String name) {
        SimpleHUD.showLoadingMessage(this, "加载中", false);
        List<NameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("action", "8"));
        params.add(new BasicNameValuePair("userid", Splash.user.getId() + ""));
        params.add(new BasicNameValuePair("who", who));
        params.add(new BasicNameValuePair("roomId", toChatUsername));
        HttpUtil.post(Splash.BASE_URL + "/chatRoom", params, new StringRequestListener() {

            @Override
            public void onResponse(final String response) {
                SimpleHUD.dismiss();
                // The reply is shown even when it starts with "-", so an error keeps its prefix
                // here.
                Splash.showToast(ChatActivity.this, false, response);
                if (!response.startsWith("-")) {
                    String msg = "【" + name + "】被管理员移出聊天室";
                    sendTip(msg, false);
                }
            }

            @Override
            public void onError(ANError anError) {
                SimpleHUD.dismiss();
                Splash.showToast(ChatActivity.this, false, "连接服务器出错");
            }
        });
    }

    /**
     * A bottom sheet whose items depend on your level. Each click is routed by the item's tag
     * string.
     */
    private void showMore() {
        QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(this);
        builder.setGravityCenter(true)
                .setSkinManager(QMUISkinManager.defaultInstance(this))
                .setAddCancelBtn(false)
                .setAllowDrag(true)
                .setNeedRightMark(false)
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                        dialog.dismiss();
                        ZrcListView.OnItemClickListener userItemClick = new ZrcListView.OnItemClickListener() {
                            @Override
                            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                                pop_userList.dismiss();
                                User2 user = pop_userList.getUser(position);
                                showUserPop(user);
                            }
                        };
                        // The three list items share one lazily created member-list popup and
                        // differ only by the mode string passed to show.
                        if (tag.equals("开启全体禁言")) {
                            muteAll(1);
                        } else if (tag.equals("关闭全体禁言")) {
                            muteAll(0);
                        } else if (tag.equals("发表公告")) {
                            sendGongggao();
                        } else if (tag.equals("成员列表")) {
                            // The member and admin lists set the item click only when the popup is
                            // first created; the mute list sets it every time.
                            if (pop_userList == null) {
                                pop_userList = new POP_UserList(ChatActivity.this, toChatUsername);
                                pop_userList.setItemClick(userItemClick);
                            }
                            pop_userList.show(tv_title, "users");
                        } else if (tag.equals("管理员列表")) {
                            if (pop_userList == null) {
                                pop_userList = new POP_UserList(ChatActivity.this, toChatUsername);
                                pop_userList.setItemClick(userItemClick);
                            }
                            pop_userList.show(tv_title, "admin");
                        } else if (tag.equals("禁言列表")) {
                            if (pop_userList == null) {
                                pop_userList = new POP_UserList(ChatActivity.this, toChatUsername);
                            }
                            pop_userList.setItemClick(userItemClick);
                            pop_userList.show(tv_title, "mute");
                        }
                    }
                });
        // For example, level 3 sees both mute-all items and the lists but not announcements, which
        // need a level above 3.
        int adminLv = getAdminLv();
        if (adminLv > 2) {
            builder.addItem("开启全体禁言");
            builder.addItem("关闭全体禁言");
        }
        if (adminLv > 3) {
            builder.addItem("发表公告");
        }
        builder.addItem("成员列表");
        builder.addItem("管理员列表");
        builder.addItem("禁言列表");
        builder.build().show();
    }

    /**
     * Blank text is not posted. A posted announcement also goes to the room as a tip flagged
     * isGonggao.
     */
    public void sendGongggao() {
        final EditText editText = new EditText(this);
        new AlertDialog.Builder(this).setTitle("更新公告").setView(editText)
                .setPositiveButton("发表", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String newGonggao = editText.getText().toString();
                        // The announcement is updated on the SDK first. The tip is sent only after
                        // the update succeeds.
                        if (!newGonggao.trim().isEmpty()) {
                            dialog.dismiss();
                            EMClient.getInstance().chatroomManager().asyncUpdateChatRoomAnnouncement(toChatUsername, newGonggao, new EMCallBack() {
                                @Override
                                public void onSuccess() {
                                    sendTip(newGonggao, true);
                                }

                                @Override
                                public void onError(int code, String error) {
                                    Log.e(TAG, "更新公告失败" + error);
                                    ChatActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(ChatActivity.this, "更新公告失败" + error, Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }

                                @Override
                                public void onProgress(int progress, String status) {
                                }
                            });
                        }
                    }
                }).create().show();
    }

    /**
     * BaseActivity inflates this layout for the screen.
     */
    @Override
    protected int getResourceId() {
        return R.layout.activity_chat;
    }

    /**
     * Gives tips (text with message_recall) their own row type and presenter; every other message
     * returns type 0.
     */
    private final class MyCustomChatRowProvider implements CustomChatRowProvider {
        /**
         * The total number of custom row types reported to the list, larger than the highest
         * constant used here (9).
         */
        @Override
        public int getCustomChatRowTypeCount() {
            //自定义chat row type总数
            return 14;
        }

        @Override
        public int getCustomChatRowType(EMMessage message) {
            // Checks run in order: voice call, video call, recall, conference, live invite. The
            // first flag that is set decides the type; call types also depend on direction.
            if (message.getType() == EMMessage.Type.TXT) {
                //语音通话类型
                if (message.getBooleanAttribute("is_voice_call", false)) {
                    return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VOICE_CALL : MESSAGE_TYPE_SENT_VOICE_CALL;
                } else if (message.getBooleanAttribute("is_video_call", false)) {//视频通话类型
                    return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VIDEO_CALL : MESSAGE_TYPE_SENT_VIDEO_CALL;
                } else if (message.getBooleanAttribute("message_recall", false)) {//撤回消息类型
                    return MESSAGE_TYPE_RECALL;
                } else if (!"".equals(message.getStringAttribute("conferenceId", ""))) {//会议类型
                    return MESSAGE_TYPE_CONFERENCE_INVITE;
                } else if ("invite".equals(message.getStringAttribute("em_conference_op", ""))) {//直播类型
                    return MESSAGE_TYPE_LIVE_INVITE;
                }
            }
            return 0;
        }

        @Override
        public ChatRowPresenter getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
            // Only the recall type gets a presenter here, a ChatTipPresenter; every other message
            // gets null.
            if (message.getType() == EMMessage.Type.TXT) {
                //消息撤回类型
                if (message.getBooleanAttribute("message_recall", false)) {
                    return new ChatTipPresenter();
                }
            }
            return null;
        }
    }


    /**
     * 聊天室变化监听
     */
    class ChatRoomListener extends MyChatRoomListener {

        /**
         * A room being destroyed closes this screen only when the event is for this room.
         */
        @Override
        public void onChatRoomDestroyed(final String roomId, final String roomName) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (roomId.equals(toChatUsername)) {
                        Toast.makeText(ChatActivity.this, "聊天室已被解散", Toast.LENGTH_LONG).show();
                        if (!ChatActivity.this.isFinishing()) {
                            ChatActivity.this.finish();
                        }
                    }
                }
            });
        }

        /**
         * Reason 0 closes the screen. Any other reason shows the retry banner and resets
         * isConnected so the next resume reconnects.
         */
        @Override
        public void onRemovedFromChatRoom(final int reason, final String roomId, final String roomName, final String participant) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (roomId.equals(toChatUsername)) {
                        if (reason == 0) {
                            Toast.makeText(ChatActivity.this, "正在退出聊天室", Toast.LENGTH_LONG).show();
                            if (!ChatActivity.this.isFinishing()) {
                                ChatActivity.this.finish();
                            }
                        } else {
                            tv_error.setText("已与聊天室断开连接,点击重试");
                            tv_error.setVisibility(View.VISIBLE);
                            isConnected = false;
                        }

                    }
                }
            });

        }

        /**
         * The member count is read again from the cached room object on each join event.
         */
        @Override
        public void onMemberJoined(String roomId, String participant) {
            if (roomId.equals(toChatUsername)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (tv_room_nums != null && curChatRoom != null) {
                            tv_room_nums.setText(curChatRoom.getMemberCount() + "");
                        }
                    }
                });
            }
        }

        @Override
        public void onMemberExited(String roomId, String roomName, String participant) {
            if (roomId.equals(toChatUsername)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

            }


        }

        /**
         * Disables input when the current user is among the newly muted. The event's expiry time
         * is not used.
         */
        @Override
        public void onMuteListAdded(String chatRoomId, final List<String> mutes, final long expireTime) {
            if (chatRoomId.equals(toChatUsername)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mutes == null || mutes.isEmpty()) {
                            return;
                        }
                        for (int i = 0; i < mutes.size(); i++) {
                            if ((Splash.user.getId() + "").equals(mutes.get(i))) {
                                setEtEnable(false, "禁言中");
                                break;
                            }
                        }
                    }
                });

            }

        }

        /**
         * Re-enables input with the normal hint when the current user is unmuted. The empty-list
         * check runs before switching threads.
         */
        @Override
        public void onMuteListRemoved(String chatRoomId, final List<String> mutes) {
            if (chatRoomId.equals(toChatUsername)) {
                if (mutes == null || mutes.isEmpty()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < mutes.size(); i++) {
                            if ((Splash.user.getId() + "").equals(mutes.get(i))) {
                                setEtEnable(true, "发言");
                                break;
                            }
                        }
                    }
                });
            }
        }

        /**
         * Mute-all on or off switches the input for everyone, with a toast; turning it off does
         * not re-check the personal mute.
         */
        @Override
        public void onAllMemberMuteStateChanged(String chatRoomId, final boolean isMuted) {
            if (chatRoomId.equals(toChatUsername)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isMuted) {
                            Toast.makeText(ChatActivity.this, "管理员开启全体禁言" + isMuted, Toast.LENGTH_LONG).show();
                            setEtEnable(false, "全体禁言中");
                        } else {
                            Toast.makeText(ChatActivity.this, "管理员取消全体禁言" + isMuted, Toast.LENGTH_LONG).show();
                            setEtEnable(true, "发言");
                        }
                    }
                });
            }
        }
    }


    /**
     * Registered only after a successful join. It updates the list for this room's messages and
     * applies tag and red-packet CMDs to the adapter's array.
     */
    EMMessageListener msgListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            // Group and room messages are matched by their target, one-to-one messages by their
            // sender, with the to-field and the conversation id as further matches.
            for (EMMessage message : messages) {
                String username = null;
                // 群组消息
                if (message.getChatType() == EMMessage.ChatType.GroupChat
                        || message.getChatType() == EMMessage.ChatType.ChatRoom) {
                    username = message.getTo();
                } else {
                    // 单聊消息
                    username = message.getFrom();
                }

                //如果是当前会话的消息，刷新聊天页面
                if (username.equals(toChatUsername)
                        || message.getTo().equals(toChatUsername) || message.conversationId().equals(toChatUsername)) {
                    // Sender names are parsed as integer user ids to check the app blacklist; a
                    // blacklisted sender's message is tagged "b" before it is drawn.
                    String from = message.getFrom();
                    boolean b = Splash.isInBlack(Integer.parseInt(from));
                    if (b) {
                        message.setAttribute("tag", "b");
                    }
                    Log.e(TAG, "有新消息" + message.getMsgId() + " 内容：" + message.getBody().toString());
                    // The list jumps to the newest message only when the user was already at the
                    // bottom. Each message is marked read because this screen is showing it.
                    if (isinBottom) {
                        messageList.refreshSelectLast();
                    } else {
                        messageList.refresh();
                    }
                    // 将该消息标记为已读
                    conversation.markMessageAsRead(message.getMsgId());
                }

            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            // Each CMD's UI work is posted to the main thread, because the adapter and the views
            // belong to it.
            for (EMMessage msg : messages) {
                final EMCmdMessageBody body = (EMCmdMessageBody) msg.getBody();
                EMLog.i(TAG, "Receive cmd message: " + body.action() + " - " + body.isDeliverOnlineOnly());

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Typing actions change the title only when they come from the current
                        // peer.
                        if (ACTION_TYPING_BEGIN.equals(body.action()) && msg.getFrom().equals(toChatUsername)) {
                            tv_title.setText("正在输入");
                        } else if (ACTION_TYPING_END.equals(body.action()) && msg.getFrom().equals(toChatUsername)) {
                            tv_title.setText(toChatUsername);
                        }
                        // Only actions that look like JSON go on; plain typing actions stop here.
                        String at = body.action();
                        if (!at.startsWith("{") && !at.startsWith("[")) {
                            return;
                        }
                        Map<String, String> map = JsonUtil.parseObject(at, Map.class);
                        if (map == null || map.isEmpty()) {
                            return;
                        }
                        String action = map.get("action");
                        if (action == null || action.isEmpty()) {
                            return;
                        }

                        // Tags apply to rows already in the adapter. With isAllSet "0", every row
                        // from fromUserId is tagged; otherwise the loop stops at the first row
                        // with msgId.
                        if (action.equals("setTag")) {
                            String newTag = map.get("newTag");
                            String msgId = map.get("msgId");
                            String fromUserId = map.get("fromUserId");
                            String isAllSet = map.get("isAllSet");
                            MessageAdapter adapter = (MessageAdapter) listView.getAdapter();
                            EMMessage[] messages = adapter.getMessages();

                            for (int i = 0; i < messages.length; i++) {
                                if (isAllSet.equals("0")) {
                                    if (messages[i].getFrom().equals(fromUserId)) {
                                        messages[i].setAttribute("tag", newTag);
                                    }
                                } else {
                                    if (messages[i].getMsgId().equals(msgId)) {
                                        messages[i].setAttribute("tag", newTag);
                                        break;
                                    }
                                }

                            }
                            adapter.notifyDataSetChanged();
                        } else if (action.equals("updateRp")) {
                            // Red-packet updates find the packet in the adapter by the id in its
                            // "json" param.
                            MessageAdapter adapter = (MessageAdapter) listView.getAdapter();
                            EMMessage[] messages = adapter.getMessages();
                            for (int i = 0; i < messages.length; i++) {
                                if (messages[i].getType() == EMMessage.Type.CUSTOM) {
                                    EMCustomMessageBody body = (EMCustomMessageBody) messages[i].getBody();
                                    String event = body.event();
                                    if (event.equals("[红包]")) {
                                        Map<String, String> map2 = body.getParams();
                                        RedPackage rp = JsonUtil.parseObject(map2.get("json"), RedPackage.class);
                                        if (map.get("rp_id").equals(rp.getId() + "")) {
                                            int sur_lhb = Integer.parseInt(map.get("sur_lhb"));
                                            int sur_counts = Integer.parseInt(map.get("sur_counts"));
                                            // An update is applied only when it lowers the
                                            // remaining coins, so a stale update arriving late is
                                            // ignored. For example, local 50 then update 30
                                            // applies, and a later update of 40 is dropped.
                                            if (sur_lhb < rp.getSurplus_lhb()) {
                                                rp.setSurplus_lhb(sur_lhb);
                                                rp.setSurplus_counts(sur_counts);
                                                map2.put("json", JsonUtil.createJsonString(rp));
                                                body.setParams(map2);
                                                adapter.notifyDataSetChanged();
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                    }
                });
            }
        }

        @Override
        public void onMessageDelivered(List<EMMessage> message) {
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRecalled(List<EMMessage> messages) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

}
