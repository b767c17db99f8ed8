/*
 * A popup that verifies a phone number by SMS code. Tapping getyzm requests a code (flag 10), with
 * a 60-second cooldown on the client side, and tapping ok submits the code (flag 11). Both
 * requests go to BASE_URL + "/vip". When the code is accepted, the constructor used decides what
 * follows: a listener callback, a replay of a stored request through onSuccess, or a success
 * toast. Failed code requests reset the cooldown, so the user can ask again at once.
 */
package com.ralbenix.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.lxj.xpopup.core.CenterPopupView;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.lhzs.Splash;
import com.ms6.lhzs.R;

import info.wangchen.simplehud.SimpleHUD;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class VerificationPhoneDialog extends CenterPopupView implements
        View.OnClickListener {
    Context context;
    /**
     * A phone number to prefill. It is used only if it is longer than 8 characters.
     */
    String content;
    private EditText et_phone;
    private EditText et_yzm;
    boolean isPhoneNum;
    private TextView getYzm;
    /**
     * The time in milliseconds of the last code request. Zero means no request has been made, or
     * the cooldown has been cleared.
     */
    private long end_get_yzm_time = 0;
    /**
     * A request deferred until the phone is verified. onSuccess replays it to url_old.
     */
    private List<BasicNameValuePair> params_old;
    private String url_old;
    VerificationDialogListener verificationDialogListener;
    /**
     * Reads the field directly, so it works only after onCreate has set et_phone.
     */
    public String getPhone(){
        return et_phone.getText().toString().trim();
    }
    public VerificationPhoneDialog(Context context, String content) {
        super(context);
        this.context = context;
        this.content = content;
    }

    /**
     * In listener mode, an accepted code calls the listener instead of showing the server's text.
     */
    public VerificationPhoneDialog(Context context, String content,VerificationDialogListener verificationDialogListener) {
        super(context);
        this.context = context;
        this.content = content;
        this.verificationDialogListener = verificationDialogListener;
    }

    /**
     * In replay mode, an accepted code resends params_old to url_old.
     */
    public VerificationPhoneDialog(Context context, String content, List<BasicNameValuePair> params_old, String url_old) {
        super(context);
        this.context = context;
        this.content = content;
        this.params_old = params_old;
        this.url_old = url_old;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.ok).setOnClickListener(this);
        findViewById(R.id.cancle).setOnClickListener(this);
        et_phone = (EditText) findViewById(R.id.phone);
        et_yzm = (EditText) findViewById(R.id.yzm);
        getYzm = (TextView) findViewById(R.id.getyzm);
        getYzm.setOnClickListener(this);
        // An 11-digit number, for example, is filled in and locked. A null or shorter content
        // leaves the field empty and editable.
        if (content != null && content.length() > 8) {
            et_phone.setText(content);
            et_phone.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancle:
                dialog.dismiss();
                break;
            case R.id.ok:
                // Only the code is checked here. The phone number is not checked again before
                // submitting.
                if("".equals(et_yzm.getText().toString().trim())){
                    Splash.showToast(context,false,"请输入验证码");
                    return;
                }
                Yanzheng();
                break;
            case R.id.getyzm:
                // Only the trimmed length is tested, which must be 10 to 18 characters. The
                // characters themselves are not checked to be digits.
                if(et_phone.getText().toString().trim().length()<10||et_phone.getText().toString().trim().length()>18){
                    Splash.showToast(context,false,"不是正确的手机格式");
                    return ;
                }
                // 60-second cooldown between code requests. Example: 15000 ms after a request, the
                // toast reads "45秒后可再次获取".
                long diff = System.currentTimeMillis() - end_get_yzm_time;
                // If diff is negative, for example after the clock moves back, the request is
                // allowed instead of being blocked.
                if (diff >= 0 && diff < 60 * 1000) {
                    Splash.showToast(context, false, (60 - (diff / 1000)) + "秒后可再次获取");
                } else {
                    // The timestamp is set before the request is sent, so repeated taps are
                    // throttled while it is still in flight.
                    end_get_yzm_time = System.currentTimeMillis();
                    getYzm();
                }
                break;
        }
    }

    /**
     * Submits the code with flag 11 together with the phone number and userid, where userid is "0"
     * when no user is logged in.
     */
    public void Yanzheng() {
        SimpleHUD.showLoadingMessage(context, "加载中", false);
        List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("flag", "11"));
        params.add(new BasicNameValuePair("yzm", et_yzm.getText().toString().trim()+""));
        params.add(new BasicNameValuePair("phone", et_phone.getText().toString().trim()+""));
        if (Splash.user!=null) {
            params.add(new BasicNameValuePair("userid", Splash.user.getId()+""));
        }else{
            params.add(new BasicNameValuePair("userid", "0"));
        }
        HttpUtil.post(Splash.BASE_URL + "/vip", params,
                new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        SimpleHUD.dismiss();
                        // Listener mode takes priority over replay mode. On success the dialog
                        // closes before onSuccess is called, and the server's text is not shown.
                        if(verificationDialogListener!=null){
                            if (response.startsWith("-")) {
                                Splash.showToast(context,false,response.substring(1));
                            } else {
                                dismiss();
                                verificationDialogListener.onSuccess();
                            }
                            return;
                        }
                        if (response.startsWith("-")) {
                            Splash.showToast(context,false,response.substring(1));
                        } else {
                            dismiss();
                            // Without a stored request, the server's reply is shown as a success
                            // toast. Otherwise the stored request is replayed.
                            if(params_old==null){
                                Splash.showToast(context,true,response);
                            }else{
                                onSuccess();
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        SimpleHUD.dismiss();
                        Splash.showToast(context,false,"连接失败");
                    }
                });
    }
    /**
     * Does nothing unless the replay constructor supplied params_old. It reports the replayed
     * request's reply as a toast, with a leading "-" marking an error.
     */
    public void onSuccess(){
        if(params_old==null){
            return;
        }
        SimpleHUD.showLoadingMessage(context, "加载中", false);
        HttpUtil.post(url_old, params_old,
                new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        SimpleHUD.dismiss();
                        if (response.startsWith("-")) {
                            Splash.showToast(context,false,response.substring(1));
                            // Clears the cooldown timestamp, in the same way as getYzm's failure
                            // paths.
                            end_get_yzm_time = 0;
                        } else {
                           Splash.showToast(context,true,response);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        SimpleHUD.dismiss();
                        Splash.showToast(context,false,"连接失败");
                        end_get_yzm_time = 0;
                    }
                });
    }
    /**
     * Requests a code with flag 10 for the trimmed phone number and the userid, where userid is
     * "0" when there is no user.
     */
    public void getYzm() {
        SimpleHUD.showLoadingMessage(context, "加载中", false);
        List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("flag", "10"));
        params.add(new BasicNameValuePair("phone", et_phone.getText().toString().trim()+""));
        if (Splash.user!=null) {
            params.add(new BasicNameValuePair("userid", Splash.user.getId()+""));
        }else{
            params.add(new BasicNameValuePair("userid", "0"));
        }
        HttpUtil.post(Splash.BASE_URL + "/vip", params,
                new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        SimpleHUD.dismiss();
                        if (response.startsWith("-")) {
                            Splash.showToast(context,false,response.substring(1));
                            // Resetting the timestamp to 0 makes diff roughly the current epoch
                            // milliseconds, far above 60000, so the next tap is not throttled.
                            end_get_yzm_time = 0;
                        } else {
                            Splash.showToast(context,true,response);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        SimpleHUD.dismiss();
                        Splash.showToast(context,false,"连接失败");
                        // A network failure also lifts the cooldown, so the user can retry at
                        // once.
                        end_get_yzm_time = 0;
                    }
                });
    }
    @Override
    protected int getImplLayoutId() {
        // This layout must provide the ids ok, cancle, phone, yzm and getyzm.
        return R.layout.dialog_phone_yz;
    }
}
