/*
 * Shows another user's profile screen. onCreate binds the views, restores today's like state from
 * the "zan" preferences and the follow and friend state from the local contact database, then
 * getUserInfo fetches the profile on a worker thread. The worker stores the parsed User in the
 * shared user field and posts a code to handler, which fills the views on the main thread. onClick
 * ignores most taps until that field is set, then opens related screens, runs moderator tasks from
 * the more_pop menu, or changes like, follow and friend state. Guanzhu2 reports follow results to
 * a caller's Handler with codes 2, 3 and -1, which handler understands.
 */
package com.ralbenix.lhzs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbenix.Activity.LiuyanActivity;
import com.ralbenix.Activity.MyRedpackageActivity;
import com.ralbenix.Activity.ShangBangActivity2;
import com.ralbenix.Activity.UseXunZhangActivity;
import com.ralbenix.Activity.XiaoHeiWuActivity;
import com.ralbenix.Dao.Reply;
import com.ralbenix.Dao.User;
import com.ralbenix.Dao.User2;
import com.ralbenix.Fragment.Luntan;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.POP.Guanli_pop;
import com.ralbenix.POP.HongbaoPop;
import com.ralbenix.Task.Frd_Task;
import com.ralbenix.db.Db_LianxirenUtils;
import com.ralbenix.util.Guanli_AsyncTask;
import com.ralbenix.util.UserUtil;
import com.ralbenix.util.ZanPeople;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UserCenterActivity extends Activity implements View.OnClickListener {
    /**
     * Profile of the viewed user. It stays null until getUserInfo's worker thread replaces it, and
     * that thread writes it while the main thread reads it.
     */
    private User user;
    private TextView liuyan_value, jingyan_value, jinbi_value;
    private ImageView userhead, guanzhu_btn,zan_ico;
    private TextView xunzhang_shu;
    private TextView username_tv, userqianming_tv;
    private TextView zanshu_tv, guanzhushu_value, tiezishu_value, login_time;
    private TextView friend;
    private LinearLayout zan;
    /**
     * guanzhu_spf maps a user id string to 0 while that user is followed. zan_spf holds a "day"
     * key plus "zan_<id>" entries set to 0 once that id has been liked today.
     */
    private SharedPreferences guanzhu_spf,zan_spf;
    /**
     * Id of the viewed user, taken from the "userid" extra, or -1 when the intent has none.
     */
    private int userid;
    private PopupWindow more_pop;
    private ImageView userdengji;
    /**
     * Handler case 2 chooses between unfollow and follow from this flag's current value, not from
     * the server reply, so it has to match the real state before a request completes.
     */
    private boolean isGuanzhu = false;
    private int zj_chushou;
    private boolean isGuanzhuIng = false;
    /**
     * Set in onDestroy so that messages arriving after the activity is gone are dropped instead of
     * touching its views. onResume clears it again.
     */
    private boolean isFinish = false;
    // 1: profile loaded, -1: connection failed, -2: bad data, 2/3: follow result
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (isFinish) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // Runs after the worker has assigned user, because message 1 is sent only
                    // after that assignment.
                    Splash.setHead(UserCenterActivity.this, userhead, user.getHeadurl());
                    Geren2.SetUserDengji(user.getJingyan(), userdengji);
                    userqianming_tv.setText(user.getJianjie());
                    // When isDongjie is true, a bracketed suffix is appended to the name.
                    if (user.isDongjie()) {
                        username_tv.setText(user.getName() + "(禁言中)");
                    } else {
                        username_tv.setText(user.getName());
                    }

                    // Elapsed milliseconds since the last login. An end_login_time of 0 or less
                    // fails every branch that needs it and ends in the else branch. Example: a
                    // login 5 hours ago gives 18,000,000 ms, which fails the first test and
                    // matches the second, and 18,000,000 / 3,600,000 = 5 hours. A login 30 hours
                    // ago gives 108,000,000 / 86,400,000 = 1 day, because integer division
                    // truncates.
                    long login = System.currentTimeMillis() - user.getEnd_login_time();
                    if (login > 24 * 3600 * 1000 && user.getEnd_login_time()>0) {
                        login = login / (24 * 3600 * 1000);
                        login_time.setText("最近登陆：" + login + "天前");
                    } else if ((login > 3600 * 1000) && (login < 24 * 3600 * 1000)) {
                        login = login / (3600 * 1000);
                        login_time.setText("最近登陆：" + login + "小时前");
                    } else if (login < 3600 * 1000 && user.getEnd_login_time()>0) {
                        login = login / (60 * 1000);
                        login_time.setText("最近登陆：" + login + "分钟前");
                    }else {
                        login_time.setText("最近登陆：未知");
                    }
                    Luntan.setTitleColor(user.getNamecolor(), username_tv,4);
                    Luntan.setTitleColor(user.getBodycolor(), userqianming_tv,4);
                    jingyan_value.setText("经验\n" + user.getJingyan());
                    jinbi_value.setText("粉丝数\n" + user.getFensishu());
                    tiezishu_value.setText("" + user.getTiezishu());
                    guanzhushu_value.setText("" + user.getGuanzhushu());
                    liuyan_value.setText("" + user.getXinxishu());
                    xunzhang_shu.setText("" + user.getXz_shu());
                    zj_chushou = user.getZhanjichushou();
                    zanshu_tv.setText(user.getZanshu()+"");
                    // The VIP badge is set to INVISIBLE rather than GONE, so it keeps its space in
                    // the layout.
                    if (user.isVip()) {
                        findViewById(R.id.ucenter_vip).setVisibility(
                                View.VISIBLE);
                    } else {
                        findViewById(R.id.ucenter_vip).setVisibility(
                                View.INVISIBLE);
                    }
                    break;
                case -1:
                    Toast.makeText(getApplicationContext(), "连接服务器失败",
                            Toast.LENGTH_SHORT).show();
                    break;
                case -2:
                    Toast.makeText(getApplicationContext(), "获取数据失败，请重试",
                            Toast.LENGTH_SHORT).show();
                    break;
                // Follow result. Unfollowing removes the id from guanzhu_spf, and following stores
                // 0 under it. After the removal, the printed lookup shows the -2 default.
                case 2:
                    if (isGuanzhu) {
                        Toast.makeText(getApplicationContext(), "取消关注",
                                Toast.LENGTH_SHORT).show();
                        guanzhu_btn.setImageResource(R.drawable.guanzhu_btn);
                        isGuanzhu = false;
                        isGuanzhuIng = false;
                        guanzhu_spf.edit().remove(userid + "")
                                .commit();
                        System.out.println("spf  "
                                + guanzhu_spf.getInt(
                                        userid + "", -2));
                    } else {
                        Toast.makeText(getApplicationContext(), "关注成功",
                                Toast.LENGTH_SHORT).show();
                        guanzhu_btn.setImageResource(R.drawable.guanzhued_btn);
                        guanzhu_spf
                                .edit()
                                .putInt(userid + "",
                                        0).commit();
                        isGuanzhu = true;
                        isGuanzhuIng = false;
                    }
                    break;
                // Sent by Guanzhu2 when the server answers -2. The follow state and icon stay
                // unchanged, and only the in-progress flag is cleared.
                case 3:
                    Toast.makeText(getApplicationContext(), "操作失败",
                            Toast.LENGTH_SHORT).show();
                    isGuanzhuIng = false;
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics session; it is paired with the onResume call.
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.usercenter2);
        Splash.init(getApplicationContext());
        guanzhu_spf = getApplicationContext().getSharedPreferences(
                "userguanzhu", Activity.MODE_PRIVATE);
        zan_spf = getApplicationContext().getSharedPreferences(
                "zan", Activity.MODE_PRIVATE);
        userid = this.getIntent().getIntExtra("userid", -1);
        userdengji = (ImageView) findViewById(R.id.ucenter_usergroup);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.more).setOnClickListener(this);
        findViewById(R.id.hongbao).setOnClickListener(this);
        friend = (TextView) findViewById(R.id.friend);
        friend.setOnClickListener(this);
        liuyan_value = (TextView) findViewById(R.id.liuyan_shu);
        jingyan_value = (TextView) findViewById(R.id.user_info_total_extcredits);
        jinbi_value = (TextView) findViewById(R.id.fensishu);
        username_tv = (TextView) findViewById(R.id.ucenter_username);
        userqianming_tv = (TextView) findViewById(R.id.ucenter_nickname);
        login_time=(TextView) findViewById(R.id.login_time);
        userhead = (ImageView) findViewById(R.id.ucenter_avatar);
        tiezishu_value = (TextView) findViewById(R.id.thread_tab_num);
        guanzhushu_value = (TextView) findViewById(R.id.attention_tab_num);
        xunzhang_shu = (TextView) findViewById(R.id.xunzhang_shu);

        findViewById(R.id.thread_tab_wrapper).setOnClickListener(this);
        findViewById(R.id.reply_tab_wrapper).setOnClickListener(this);
        findViewById(R.id.attention_tab_wrapper).setOnClickListener(this);
        findViewById(R.id.liuyan_linear).setOnClickListener(this);
        findViewById(R.id.xunzhang_lay).setOnClickListener(this);
        guanzhu_btn = (ImageView) findViewById(R.id.zj_guanzhu);
        guanzhu_btn.setOnClickListener(this);
        zan=(LinearLayout)findViewById(R.id.zan);
        zan_ico=(ImageView) findViewById(R.id.zan_img);
        zanshu_tv=(TextView) findViewById(R.id.zanshu);
        zan.setOnClickListener(this);
        // The "day" key stores today's date from todayKey(). Like marks count only while
        // that stored value equals today's.
        if(zan_spf.getInt("day", -1)==todayKey()){
            // A stored 0 means this id was already liked today, so the icon shows as used and taps
            // are disabled.
            int zan_check=zan_spf.getInt("zan_"+userid, -1);
            if(zan_check==0){
                zan_ico.setImageResource(R.drawable.u_center_zan2);
                zan.setClickable(false);
            }else{
                zan_ico.setImageResource(R.drawable.u_center_zan);
                zan.setClickable(true);
            }
        }else{
           // A new day or a first run clears every stored like, then stamps today's key. The clear
           // must commit before the put, or it would erase the new day value.
           zan.setClickable(true);
           zan_spf.edit().clear().commit();
           zan_ico.setImageResource(R.drawable.u_center_zan);
           zan_spf.edit().putInt("day", todayKey()).commit();
        }
        // The network load starts before the database checks below, and the views fill in later
        // through handler case 1.
        getUserInfo();
        // This local User2 shadows the user field. The lookup with arg1 2 sets the follow state,
        // and the lookup with arg1 1 sets the friend label.
        User2 user = new User2();
        user.setUserid(userid);
        user.setArg1(2);
        boolean isExist = Db_LianxirenUtils.isLianxiren(user, 1);
        if (isExist) {
            isGuanzhu = true;
            guanzhu_btn.setImageResource(R.drawable.guanzhued_btn);
        }
        user.setArg1(1);
        boolean isFriend = Db_LianxirenUtils.isLianxiren(user, 1);
        if (isFriend) {
            friend.setText("删除好友");
        }
        findViewById(R.id.sendmsg).setOnClickListener(this);
    }

    /**
     * Packs the year and the day of the year into one int as year*1000 + day. The day of the year
     * is at most 366, so keys never collide across years. Example: day 45 of year Y gives
     * Y*1000+45, and day 1 of the next year gives (Y+1)*1000+1.
     */
    public static int todayKey() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);
    }

    private void getUserInfo() {
        // The HTTP call runs off the main thread, and its results reach the UI only through
        // handler messages.
        new Thread() {
            public void run() {
                List<NameValuePair> nvps = new LinkedList<NameValuePair>();
                // A viewer without a logged-in Splash.user is sent as lookerid 0.
                if (Splash.user == null) {
                    nvps.add(new BasicNameValuePair("lookerid", "" + 0));
                } else {
                    nvps.add(new BasicNameValuePair("lookerid", ""
                            + Splash.user.getId()));
                }
                nvps.add(new BasicNameValuePair("userid", "" + userid));
                try {
                    String json = HttpUtil.MyHtmlPost(Splash.BASE_URL
                            + "/userinfo", nvps);
                    // A non-null result replaces the user field from the worker thread. A null
                    // result, meaning unparseable data, reports -2; an exception reports -1.
                    User parsed = JsonUtil.parseObject(json, User.class);
                    if (parsed != null) {
                        user = parsed;
                        // Message 1 is queued before the local database copy is refreshed, so the
                        // UI does not wait for updateUserInfo.
                        handler.sendEmptyMessage(1);
                        Db_LianxirenUtils.updateUserInfo(user);
                    } else {
                        handler.sendEmptyMessage(-2);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(-1);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Clears isFinish so that handler processes messages again, and resumes analytics tracking.
     */
    protected void onResume() {
        com.umeng.analytics.MobclickAgent.onResume(this);
        isFinish = false;
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        isFinish = true;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Until the profile has loaded, every tap except the popup's f5 item is ignored, which
        // keeps the user.get calls below from hitting null. The more button is among the blocked
        // taps, so the popup can only open after a load.
        if (v.getId() != R.id.f5 && user == null) {
            return;
        }
        switch (v.getId()) {
            // Passes a Reply whose id is the viewed user id, serialized as JSON, together with
            // type 2.
            case R.id.liuyan_linear:
                Intent intent2 = new Intent();
                Reply r=new Reply();
                r.setId(userid);
                intent2.putExtra("reply_json",
                        JsonUtil.createJsonString(r));
                intent2.putExtra("type", 2);
                intent2.setClass(this, LiuyanActivity.class);
                startActivity(intent2);
                break;
            case R.id.more:
                more_pop(v);
                break;
            // The blacklist request, Frd_Task ADD_HMD, runs only from the positive button. The
            // negative button just closes the dialog.
            case R.id.add_hmd:
                more_pop.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("是否将该用户添加到黑名单，添加后将不可对您进行"
                        + " 回帖，留言，红包，等操作！");
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                new Frd_Task(0, UserCenterActivity.this, Frd_Task.ADD_HMD,
                                        userid, "").execute();
                            }
                        });
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {

                            }
                        });
                builder.show();
                break;
            case R.id.jiejin:
                more_pop.dismiss();
                // This is reachable only when more_pop wired it, which requires a logged-in user
                // with quanxian of 50 or more. Splash.user is therefore non-null here.
                // Unmute: user type 6, mute operation 3 with -1 days, which lifts the mute.
                new Guanli_AsyncTask(this, userid, 0, 6, 3, -1, "", "",
                        Splash.user.getId()).execute();
                break;
            case R.id.jinyan:
                more_pop.dismiss();
                // Opens Guanli_pop with type 6 and the user's name, anchored on the tapped view.
                new Guanli_pop(this, 6, 0, userid, user.getName()).show(v);
                break;
            // Runs operation 5 with the user's current jianjie text. Like jiejin, it is wired only
            // for quanxian 50 and up, so Splash.user is non-null here.
            case R.id.qianming:
                new Guanli_AsyncTask(this, userid, 0, 6, 5, 0, "",
                        user.getJianjie(), Splash.user.getId()).execute();
                break;
            case R.id.f5:
                more_pop.dismiss();
                // A logged-in user with id 2 is sent to MyRedpackageActivity for this profile
                // instead of a refresh. Anyone else reloads the profile.
                if (Splash.user != null && Splash.user.getId() == 2) {
                    Intent intent = new Intent();
                    intent.setClass(this, MyRedpackageActivity.class);
                    intent.putExtra("userid",
                            userid);
                    startActivity(intent);
                }else {
                    getUserInfo();
                }

                break;
            case R.id.thread_tab_wrapper:
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(),
                        Useer_Tiezi_ListActivity.class);
                intent.putExtra("userid", userid);
                startActivity(intent);

                break;
            case R.id.reply_tab_wrapper:
                Intent intent1 = new Intent();
                intent1.setClass(this, ShangBangActivity2.class);
                // Uses the loaded profile's id together with fixed values caiType 0, caiName and
                // type 1.
                intent1.putExtra("userid", user.getId());
                intent1.putExtra("caiType", 0);
                intent1.putExtra("caiName", "香港六合彩");
                intent1.putExtra("type", 1);
                startActivity(intent1);

                break;
            case R.id.attention_tab_wrapper:
                Intent intent3 = new Intent();
                intent3.setClass(getApplicationContext(),
                        User_ListActivity.class);
                intent3.putExtra("userid", user.getId());
                intent3.putExtra("flag", "1");
                startActivity(intent3);
                break;
            case R.id.back:
                this.finish();
                break;
            // Logged-out viewers go to the login screen. Otherwise a jifen of 1 on the loaded
            // profile selects UserUtil.delFrd, which also receives the friend label, and any other
            // value selects applyFrd.
            case R.id.friend: {
                if (Splash.user == null) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    if (user != null) {
                        if (user.getJifen() == 1) {
                            UserUtil.delFrd(this, user.getId(), friend);
                        } else {
                            UserUtil.applyFrd(this, user.getId());
                        }
                    }
                }
            }
            break;
            // Checks the contact database again on each tap rather than trusting isGuanzhu, then
            // unfollows or follows. The name and head URL are attached to user2 before it is
            // passed to UserUtil.guanzhu.
            case R.id.zj_guanzhu: {
                if (Splash.user == null) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    User2 user2 = new User2();
                    user2.setUserid(userid);
                    user2.setArg1(2);
                    user2.setHeadurl(user.getHeadurl());
                    user2.setName(user.getName());
                    boolean isExist = Db_LianxirenUtils.isLianxiren(user2, 1);
                    if (isExist) {
                        UserUtil.Delguanzhu(this, userid, guanzhu_btn);
                    } else {
                        UserUtil.guanzhu(this, user2, guanzhu_btn);
                    }
                }
            }
            break;
            // The icon and a count of the loaded value plus 1 are shown before ZanPeople.Zan is
            // even called. The stored zan_<id> = 0 makes onCreate keep the button disabled for the
            // rest of the day, and setClickable(false) blocks repeat taps on this screen.
            case R.id.zan:
                zan_ico.setImageResource(R.drawable.u_center_zan2);
                zanshu_tv.setText((user.getZanshu()+1)+"");
                ZanPeople.Zan(1, userid);
                zan_spf.edit().putInt("zan_"+userid, 0).commit();
                v.setClickable(false);
                break;
            case R.id.hongbao:
                // The HongbaoPop instance is not stored; its constructor receives the tapped view.
                if (user != null) {
                    new HongbaoPop(this, userid, user.getName(), v);
                }
                break;
            // Wired only in the moderator branch of more_pop.
            case R.id.xiaoheiwu:
                Intent intent4=new Intent();
                intent4.setClass(getApplicationContext(), XiaoHeiWuActivity.class);
                intent4.putExtra("userid", userid);
                startActivity(intent4);
                break;
            case R.id.xunzhang_lay:
                Intent intent5=new Intent();
                intent5.putExtra("userid", userid);
                intent5.setClass(this, UseXunZhangActivity.class);
                startActivity(intent5);
                break;
            default:
                break;
        }
    }

    /**
     * Posts a follow request for guanzhu_id on a new thread. A reply of "1" sends 2, "-2" sends 3,
     * and any other reply or an exception sends -1. A null reply throws inside the try and so also
     * reports -1. Splash.user must be non-null, because it is read before the try block.
     */
    public static void Guanzhu2(final String flag, final User user,
                                final int guanzhu_id, final Handler handler) {
        new Thread() {
            public void run() {
                List<NameValuePair> nvps = new LinkedList<NameValuePair>();
                nvps.add(new BasicNameValuePair("userid", ""
                        + Splash.user.getId()));
                nvps.add(new BasicNameValuePair("guanzhuid", "" + guanzhu_id));
                nvps.add(new BasicNameValuePair("name", "" + user.getName()));
                nvps.add(new BasicNameValuePair("headurl", ""
                        + user.getHeadurl()));
                nvps.add(new BasicNameValuePair("flag", flag));
                try {
                    String json = HttpUtil.MyHtmlPost(Splash.BASE_URL
                            + "/guanzhu", nvps);
                    if (json.equals("1")) {
                        handler.sendEmptyMessage(2);
                    } else if (json.equals("-2")) {
                        handler.sendEmptyMessage(3);
                    } else {
                        handler.sendEmptyMessage(-1);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(-1);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Builds a new popup on every tap. The moderator entries get listeners only for a logged-in
     * user with quanxian 50 or more, and of those only jinyan is made visible here.
     */
    private void more_pop(View v) {
        LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View pop_v = inflater.inflate(R.layout.pop_usercenter_more, null);
        pop_v.findViewById(R.id.f5).setOnClickListener(this);
        pop_v.findViewById(R.id.add_hmd).setOnClickListener(this);
        if (Splash.user != null) {
            if (Splash.user.getQuanxian() >= 50) {
                pop_v.findViewById(R.id.jinyan).setVisibility(View.VISIBLE);
                pop_v.findViewById(R.id.jinyan).setOnClickListener(this);
                pop_v.findViewById(R.id.jiejin).setOnClickListener(this);
                pop_v.findViewById(R.id.qianming).setOnClickListener(this);
                pop_v.findViewById(R.id.xiaoheiwu).setOnClickListener(this);
            }
        }
        WindowManager wm = (WindowManager) getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        // The width is 4/9 of the screen width; for example, 1080 px gives 480 px.
        more_pop = new PopupWindow(pop_v, (wm.getDefaultDisplay().getWidth())
                * 4 / 9, LayoutParams.WRAP_CONTENT);

        more_pop.setFocusable(true);
        more_pop.setOutsideTouchable(true);
        more_pop.setBackgroundDrawable(new BitmapDrawable());
        // Horizontal offset for showAsDropDown, measured from the anchor's left edge: half the
        // screen minus half the popup, for example 540 - 240 = 300 px.
        int x = wm.getDefaultDisplay().getWidth() / 2
                - more_pop.getWidth() / 2;
        more_pop.showAsDropDown(v, x, 0);
    }

}
