/*
 * Claims a red packet on the server and, depending on the reply, shows a dialog with the result.
 * Construction inflates the dialog view, resets the claim counter and timestamp in shared
 * preferences and immediately sends the request through getRp, so the caller need not call show().
 * The response code picks the outcome: 1 or any unlisted code stores the message in getLhb and
 * calls show(), -5 opens the deposit dialog, -4 shows a toast and -7 does nothing. The result
 * dialog lets the user open the sender's profile, open the packet details or close it.
 */
package com.ralbenix.POP;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.ralbenix.Activity.MyRedpackageActivity;
import com.ralbenix.Activity.RedpacketInfoActivity;
import com.ralbenix.Dao.RedPackage;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.lhzs.MyApplication;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.lhzs.UserCenterActivity;
import com.ralbenix.lhzs.WebActivity;
import com.ms6.lhzs.R;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import de.hdodenhof.circleimageview.CircleImageView;

import info.wangchen.simplehud.SimpleHUD;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRpPop implements View.OnClickListener {


    private Activity context;
    private RedPackage rp;
    private String getLhb = "";
    private View view;
    /**
     * Created in show(); iv_close exists only on the view this dialog wraps, so it is set whenever
     * the close button is tapped.
     */
    private CustomDialog mRedPacketDialog;
    private boolean isIm = false;
    private int had_get_counts = 0;
    private String token="";

    public GetRpPop(Activity context, RedPackage rp, boolean isIm) {
        this.rp = rp;
        this.context = context;
        this.isIm = isIm;
        view = View.inflate(context, R.layout.pop_get_rp, null);
        // Resets the counter to 0 and the timestamp to now before reading them back, so
        // had_get_counts is 0 here and last_rp_time is the current time.
        MyApplication.getlhspf().edit().putInt("get_rp_counts", 0).putLong("last_yanzheng_rp_time", System.currentTimeMillis()).commit();
        had_get_counts = MyApplication.getlhspf().getInt("get_rp_counts", 0);
        long last_rp_time = MyApplication.getlhspf().getLong("last_yanzheng_rp_time", 0);
        if (had_get_counts >= 20 || (System.currentTimeMillis() - 1000 * 60 * 60 < last_rp_time)) {
        }
        // The request goes out during construction; the dialog appears only later, if the response
        // calls show().
        getRp("");
    }

    /**
     * Fills the inflated view with the packet's sender data and the server message held in getLhb,
     * then wraps it in a cancelable CustomDialog; each call builds a new dialog around the same
     * view.
     */
    public void show() {
        CircleImageView iv_avatar = view.findViewById(R.id.iv_avatar);
        iv_avatar.setOnClickListener(this);
        Splash.setHead(context, iv_avatar, rp.getHead());
        ((TextView) view.findViewById(R.id.tv_name)).setText(rp.getUsername());
        ((TextView) view.findViewById(R.id.tv_msg)).setText(rp.getMsg());
        ((TextView) view.findViewById(R.id.log)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.getlhb)).setText(getLhb);
        view.findViewById(R.id.iv_close).setOnClickListener(this);

        mRedPacketDialog = new CustomDialog(context, view,
                R.style.custom_dialog);
        mRedPacketDialog.setCancelable(true);
        mRedPacketDialog.show();
    }

    /**
     * Posts the claim with the current user's id, name and avatar plus the packet id; caiItem is
     * sent as given, and the constructor passes an empty string.
     */
    public void getRp(String caiItem) {

        // 接龙
        SimpleHUD.showLoadingMessage(context, "加载中", true);
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("action", "9"));
        params.add(new BasicNameValuePair("userid", "" + Splash.user.getId()));
        params.add(new BasicNameValuePair("name", "" + Splash.user.getName()));
        params.add(new BasicNameValuePair("head", "" + Splash.user.getHeadurl()));
        params.add(new BasicNameValuePair("caiItem", caiItem));
        params.add(new BasicNameValuePair("id", "" + rp.getId()));
        params.add(new BasicNameValuePair("token", "" + token));
        // The default endpoint is the base URL's /redpacket path; for IM packets the host comes
        // from the fast_IMService preference, falling back to fast_LHService and then to a
        // built-in default, with /IMService/jielong appended.
        String rp_url = Splash.BASE_URL + "/redpacket";
        if (isIm)
            rp_url = MyApplication.getlhspf().getString("fast_IMService", MyApplication.getlhspf().getString("fast_LHService", "http://203.0.113.10:8080")) + "/IMService/jielong";
        HttpUtil.post(rp_url, params,
                new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // The loading HUD is closed first, whatever the reply turns out to be.
                        SimpleHUD.dismiss();
                        // A reply starting with a dash is error text shown without the dash, so
                        // "-closed" shows "closed"; replies starting with neither a dash nor a
                        // brace are ignored.
                        if (response.startsWith("-")) {
                            Splash.showToast(context, false, response.substring(1));
                        } else if (response.startsWith("{")) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String msg = "";
                                // msg stays empty when absent, so a success can show an empty
                                // result line.
                                if (jsonObject.has("msg")) {
                                    msg = jsonObject.getString("msg");
                                }
                                if (jsonObject.has("code")) {
                                    int code = jsonObject.getInt("code");
                                    if (code == 1) {
                                        // Stores had_get_counts + 1; since the constructor reset
                                        // the counter, this writes 1.
                                        MyApplication.getlhspf().edit().putInt("get_rp_counts", had_get_counts + 1).commit();
                                        getLhb = msg;
                                        show();
                                    } else if (code == -5) {
                                        // getInt throws when either field is missing, which lands
                                        // in the JSONException catch and only prints the trace.
                                        showYajin(jsonObject.getInt("yajin_yue"), jsonObject.getInt("need_yajin"));
                                    }else if(code == -4){
                                        Splash.showToast(context, false, msg);
                                    }else if (code == -7) {
                                        // -7 is ignored
                                    } else {
                                        // Any other code is shown the same way as success, but
                                        // without bumping the counter.
                                        getLhb = msg;
                                        show();
                                    }
                                } else {
                                    // A JSON object without a code counts as a failed request.
                                    Splash.showToast(context, false, "发送失败！");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        SimpleHUD.dismiss();
                        // Network or HTTP failures close the HUD and show a connection error
                        // toast.
                        Splash.showToast(context, false, "连接服务器失败");
                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_avatar:
                Intent intent = new Intent();
                intent.putExtra("userid", rp.getUserId());
                intent.setClass(context, UserCenterActivity.class);
                context.startActivity(intent);
                break;
            case R.id.iv_close:
                mRedPacketDialog.dismiss();
                break;
            case R.id.log:
                Intent intent1 = new Intent();
                // The whole packet travels as JSON in the redpacket_json extra.
                intent1.putExtra("redpacket_json", JsonUtil.createJsonString(rp));
                intent1.setClass(context, RedpacketInfoActivity.class);
                context.startActivity(intent1);
                break;
            default:
                break;
        }
    }

    /**
     * Shows a message dialog with the deposit balance yajin_yue and the missing amount need,
     * offering cancel, a rules page in WebActivity and a jump to MyRedpackageActivity to deposit.
     */
    public void showYajin(int yajin_yue, int need) {
        new QMUIDialog.MessageDialogBuilder(context)
                .setTitle("押金金额不足")
                .setMessage("当前押金余额:【" + yajin_yue + "币】,还需【" + need + "币】才可参加本次接龙,请先存入足够押金再来参与, \n\n(接龙红包玩法请点击规则按钮查看!)")
                .setSkinManager(QMUISkinManager.defaultInstance(context))
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, "规则", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("url",
                                Splash.BASE_URL + "/help/jielong_rule.htm");
                        intent.setClass(context, WebActivity.class);
                        context.startActivity(intent);
                    }
                })
                .addAction(0, "去存入", 2, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        // A long toast points the user to the deposit entry on the screen opened
                        // next, which gets no extras.
                        Toast.makeText(context, "点击接龙押金,即可存入", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent();
                        intent.setClass(context, MyRedpackageActivity.class);
                        context.startActivity(intent);
                    }
                })
                .create(R.style.QMUI_Dialog).show();

    }
}
