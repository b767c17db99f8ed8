/*
 * Shows and edits a signed-in user's verification state: a bound phone, an identity record
 * (realname), a zfb account and a bank card. getInfo posts flag 2 to the server's /vip endpoint
 * and stores the returned JSON object in json, and resetView redraws every label and input from
 * that object. The bind and unbind requests post other flags to the same endpoint and, on success,
 * edit json locally and call resetView again rather than refetching. resetView also copies values
 * into the string fields phone, realname, zfb and bank_card, which onClick uses to decide what
 * each tap does and what must already be bound.
 */
package com.ralbenix.Activity;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.ralbenix.HttpUtil.DialogUtil;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.dialog.IdVerifityDialog;
import com.ralbenix.dialog.VerificationDialogListener;
import com.ralbenix.dialog.VerificationPhoneDialog;
import com.ralbenix.lhzs.MyApplication;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.view.SwipeRefreshView;
import com.ms6.lhzs.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import info.wangchen.simplehud.SimpleHUD;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationActivity extends BaseActivity implements View.OnClickListener {
    private QMUIRoundButton zfb_ok;
    private QMUIRoundButton bank_ok;
    private SwipeRefreshView mSwipeRefreshView;
    /**
     * Latest server reply, later edited in place by the bind and unbind callbacks; resetView reads
     * only this object, so any local change must go through it before resetView is called.
     */
    private JSONObject json;
    private TextView tv_phone_info;
    private TextView tv_person_info;
    private TextView tv_caiwu_info;
    private TextView tv_phone_v;
    private TextView tv_person_v;
    private TextView tv_zfb_v;
    private EditText et_zfb_name;
    private EditText et_zfb_number;
    private EditText et_bank;
    private EditText et_bank_name;
    private EditText et_bank_card;
    private TextView tv_bank_v;
    /**
     * Copies of json values made by resetView; null before the first successful reply, empty or
     * stale afterwards when unbound, so every check below tests both null and empty.
     */
    String phone;
    String zfb;
    String realname;
    String bank_card;
    /**
     * Held in a field so the success callback can read the number the user typed into this dialog.
     */
    VerificationPhoneDialog vDialog;


    /***
     * 初始化数据
     */
    @Override
    public void initData() {
        super.initData();
    }

    /***
     * 初始化View
     */
    @Override
    public void initView() {
        super.initView();
        findViewById(R.id.card_phone).setOnClickListener(this);
        findViewById(R.id.card_person).setOnClickListener(this);
        findViewById(R.id.zfb_lay).setOnClickListener(this);
        findViewById(R.id.bank_lay).setOnClickListener(this);
        tv_phone_info = findViewById(R.id.tv_phone_info);
        tv_person_info = findViewById(R.id.tv_person_info);
        tv_caiwu_info = findViewById(R.id.tv_caiwu_info);
        tv_phone_v = findViewById(R.id.tv_phone_v);
        tv_person_v = findViewById(R.id.tv_person_v);
        tv_zfb_v = findViewById(R.id.tv_zfb_v);
        tv_bank_v = findViewById(R.id.tv_bank_v);
        et_zfb_name = findViewById(R.id.zfb_name);
        et_zfb_number = findViewById(R.id.zfb_number);
        et_bank = findViewById(R.id.et_bank);
        et_bank_card = findViewById(R.id.et_bank_card);
        et_bank_name = findViewById(R.id.et_bank_name);
        zfb_ok = findViewById(R.id.zfb_ok);
        bank_ok = findViewById(R.id.bank_ok);
        bank_ok.setOnClickListener(this);
        zfb_ok.setOnClickListener(this);

        // initSrc assigns mSwipeRefreshView, so it must run before the spinner is turned on;
        // getInfo's callbacks turn the spinner off again.
        initSrc();
        mSwipeRefreshView.setRefreshing(true);
        getInfo();
    }

    /**
     * 初始化滑动框
     */
    private void initSrc() {
        mSwipeRefreshView = findViewById(R.id.srl);
        mSwipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mSwipeRefreshView.setColorSchemeResources(R.color.colorAccent, android.R.color.holo_blue_bright, R.color.colorPrimaryDark,
                android.R.color.holo_orange_dark, android.R.color.holo_red_dark,
                android.R.color.holo_purple);
        mSwipeRefreshView.setItemCount(0);
        mSwipeRefreshView.measure(0, 0);
        // Pull-to-refresh simply repeats getInfo; both its response and error paths stop the
        // spinner.
        mSwipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getInfo();
            }
        });
    }

    /***
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Clicks do nothing until json exists. getInfo assigns an empty object before sending its
        // first request, so this check does not wait for the server reply.
        if (json == null) {
            return;
        }
        switch (v.getId()) {
            // With no phone bound, the entry dialog collects a number and bandPhone sends it; with
            // one bound, the user confirms, passes the phone verification dialog, and only then is
            // delPhone sent.
            case R.id.card_phone:
                if (phone == null || phone.isEmpty()) {
                    vDialog = new VerificationPhoneDialog(AuthenticationActivity.this,
                            phone,
                            new VerificationDialogListener() {
                                @Override
                                public void onSuccess() {
                                    bandPhone(vDialog.getPhone());
                                }

                                @Override
                                public void onFailure() {
                                }
                            });
                    new XPopup.Builder(AuthenticationActivity.this)
                            .asCustom(vDialog).show();
                } else {
                    new XPopup.Builder(AuthenticationActivity.this)
                            .asConfirm("提示", "是否更改绑定手机号",
                                    new OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            DialogUtil.showPhoneYzDialog(AuthenticationActivity.this, new VerificationDialogListener() {
                                                @Override
                                                public void onSuccess() {
                                                    delPhone();
                                                }
                                                @Override
                                                public void onFailure() {

                                                }
                                            });
                                        }
                                    }).setConfirmText("更改").show();
                }
                break;
            // Identity needs a bound phone first; with no realname the identity dialog opens,
            // otherwise a confirmed and verified request calls del, which clears every item, not
            // just the identity.
            case R.id.card_person:
                if (phone == null || phone.isEmpty()) {
                    Splash.showToast(this, false, "请先绑定手机号");
                } else if (realname == null || realname.isEmpty()) {
                   new XPopup.Builder(AuthenticationActivity.this)
                            .asCustom(new IdVerifityDialog(this)).show();
                } else {
                    new XPopup.Builder(this)
                            .asConfirm("提示", "是否注销身份认证,注销后7天内无法进行身份认证",
                                    new OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            DialogUtil.showPhoneYzDialog(AuthenticationActivity.this, new VerificationDialogListener() {
                                                @Override
                                                public void onSuccess() {
                                                    del();
                                                }

                                                @Override
                                                public void onFailure() {

                                                }
                                            });
                                        }
                                    }).setConfirmText("注销").show();
                }
                break;
            // Expands or collapses the zfb inputs, using the button's visibility as the current
            // state; the bank row below works the same way.
            case R.id.zfb_lay:
                if (realname == null || realname.isEmpty()) {
                    Splash.showToast(this, false, "请先完成身份认证");
                } else {
                    if (zfb_ok.getVisibility() == View.GONE) {
                        et_zfb_name.setVisibility(View.VISIBLE);
                        et_zfb_number.setVisibility(View.VISIBLE);
                        zfb_ok.setVisibility(View.VISIBLE);
                    } else {
                        et_zfb_name.setVisibility(View.GONE);
                        et_zfb_number.setVisibility(View.GONE);
                        zfb_ok.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.bank_lay:
                if (realname == null || realname.isEmpty()) {
                    Splash.showToast(this, false, "请先完成身份认证");
                } else {
                    if (bank_ok.getVisibility() == View.GONE) {
                        et_bank.setVisibility(View.VISIBLE);
                        et_bank_name.setVisibility(View.VISIBLE);
                        et_bank_card.setVisibility(View.VISIBLE);
                        bank_ok.setVisibility(View.VISIBLE);
                    } else {
                        et_bank.setVisibility(View.GONE);
                        et_bank_name.setVisibility(View.GONE);
                        et_bank_card.setVisibility(View.GONE);
                        bank_ok.setVisibility(View.GONE);
                    }
                }
                break;
            // The same button binds or deletes: a non-empty zfb field means an account is bound,
            // and deletion sends an empty account, which bandCaiwu reads as removal.
            case R.id.zfb_ok:
                if (realname == null || realname.isEmpty()) {
                    Splash.showToast(this, false, "请先完成身份认证");
                    return;
                }
                if (zfb != null && !zfb.isEmpty()) {
                    new XPopup.Builder(this)
                            .asConfirm("提示", "是否删除支付宝信息",
                                    new OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            bandCaiwu(6, "", "");
                                        }
                                    }).setConfirmText("删除").show();
                } else {
                    // Only the number is sent; the name field is filled from realname and never
                    // read. An empty number does nothing and shows no message.
                    String ac = et_zfb_number.getText().toString().trim();
                    if (ac != null && !ac.isEmpty()) {
                        bandCaiwu(6, ac, "");
                    }
                }
                break;
            case R.id.bank_ok:
                // The bank name comes from et_bank and the card number from et_bank_card; the
                // holder name in et_bank_name is not sent.
                String bank_name = et_bank.getText().toString().trim();
                String bank_num = et_bank_card.getText().toString().trim();

                if (realname == null || realname.isEmpty()) {
                    Splash.showToast(this, false, "请先完成身份认证");
                    return;
                }
                if (bank_card != null && !bank_card.isEmpty()) {
                    new XPopup.Builder(AuthenticationActivity.this)
                            .asConfirm("提示", "是否删除银行卡",
                                    new OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            bandCaiwu(7, "", "");
                                        }
                                    }).setConfirmText("删除").show();
                } else {
                    // Both values must be non-empty; the card number goes as account and the bank
                    // name as bank, matching the keys bandCaiwu writes on success.
                    if (bank_name != null && !bank_name.isEmpty() && bank_num != null && !bank_num.isEmpty()) {
                        bandCaiwu(7, bank_num, bank_name);
                    }
                }
                break;
        }
    }

    /***
     * 获取信息
     */
    public void getInfo() {
        // Creates json before the first request. The string fields keep their old values until a
        // successful reply reaches resetView.
        if (json == null) {
            json = new JSONObject();
        }
        List<BasicNameValuePair> params = new LinkedList<>();
        // Flag 2 asks for the current verification record of this user id.
        params.add(new BasicNameValuePair("flag", "2"));
        params.add(new BasicNameValuePair("userid", "" + Splash.user.getId()));
        HttpUtil.post(Splash.BASE_URL + "/vip", params, new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                mSwipeRefreshView.setRefreshing(false);
                // When HttpUtil.doAction reports the response as handled, nothing more is done
                // here.
                if (HttpUtil.doAction(response, AuthenticationActivity.this)) {
                    return;
                }
                // A leading "-" marks an error; the text after it is shown as the message.
                if (response.startsWith("-")) {
                    Toast.makeText(MyApplication.getContext(), response.substring(1), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only replies that start like a JSON object are parsed; any other reply is
                // dropped with no message and the old views stay.
                if (response.startsWith("{")) {
                    try {
                        json = new JSONObject(response);
                        resetView();
                    } catch (Exception e) {
                        e.printStackTrace();
                        mSwipeRefreshView.setRefreshing(false);
                    }
                }
            }

            @Override
            public void onError(ANError anError) {
                mSwipeRefreshView.setRefreshing(false);
            }
        });
    }

    /***
     * 绑定手机号
     */
    public void bandPhone(String phone) {
        // Flag 14 binds the given number for this user.
        SimpleHUD.showLoadingMessage(this, "绑定中", false);
        List<BasicNameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("flag", "14"));
        params.add(new BasicNameValuePair("phone", phone));
        params.add(new BasicNameValuePair("userid", "" + Splash.user.getId()));
        HttpUtil.post(Splash.BASE_URL + "/vip", params, new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                SimpleHUD.dismiss();
                // Any reply without a leading "-" counts as success and is itself shown as the
                // message.
                if (response.startsWith("-")) {
                    Toast.makeText(MyApplication.getContext(), response.substring(1), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MyApplication.getContext(), response, Toast.LENGTH_SHORT).show();
                    try {
                        // This is the parameter, which hides the field of the same name; the field
                        // is updated when resetView reads the new key.
                        json.put("phone", phone);
                        resetView();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(ANError anError) {
                SimpleHUD.dismiss();
                // Errors only close the loading message and the spinner; no message is shown and
                // json is unchanged.
                mSwipeRefreshView.setRefreshing(false);
            }
        });
    }

    /****
     * 绑定账户等
     */
    public void bandCaiwu(final int flag, String account, String bank) {
        SimpleHUD.showLoadingMessage(this, "加载中", false);
        List<BasicNameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("flag", flag + ""));
        params.add(new BasicNameValuePair("account", account));
        params.add(new BasicNameValuePair("bank", bank));
        params.add(new BasicNameValuePair("userid", "" + Splash.user.getId()));
        // account is read later inside the callback, so it must stay effectively final.
        HttpUtil.post(Splash.BASE_URL + "/vip", params, new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                SimpleHUD.dismiss();
                if (response.startsWith("-")) {
                    Toast.makeText(MyApplication.getContext(), response.substring(1), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MyApplication.getContext(), response, Toast.LENGTH_SHORT).show();
                    try {
                        if (flag == 6) {
                            // resetView leaves zfb unchanged when the key is missing, so the field
                            // is cleared here too; otherwise onClick would still treat the account
                            // as bound.
                            if (account.isEmpty()) {
                                json.remove("zfb");
                                zfb = "";
                            } else {
                                json.put("zfb", account);
                            }
                        } else if (flag == 7) {
                            if (account.isEmpty()) {
                                // resetView tests for bank but reads bankcard, so these two keys
                                // are always written and removed together.
                                json.remove("bankcard");
                                json.remove("bank");
                                bank_card = "";
                            } else {
                                json.put("bankcard", account);
                                json.put("bank", bank);
                            }
                        }
                        resetView();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(ANError anError) {
                SimpleHUD.dismiss();
                mSwipeRefreshView.setRefreshing(false);
            }
        });
    }

    /***
     * 注销
     */
    public void del() {
        SimpleHUD.showLoadingMessage(this, "加载中", false);
        List<BasicNameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("flag", "8"));
        params.add(new BasicNameValuePair("userid", "" + Splash.user.getId()));
        HttpUtil.post(Splash.BASE_URL + "/vip", params, new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                SimpleHUD.dismiss();
                if (response.startsWith("-")) {
                    Toast.makeText(MyApplication.getContext(), response.substring(1), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MyApplication.getContext(), response, Toast.LENGTH_SHORT).show();
                    // A fresh empty object rather than removed keys, so resetView takes every
                    // unbound branch.
                    json = new JSONObject();
                    phone = "";
                    bank_card = "";
                    realname = "";
                    zfb = "";
                    resetView();
                }
            }

            @Override
            public void onError(ANError anError) {
                SimpleHUD.dismiss();
                mSwipeRefreshView.setRefreshing(false);
            }
        });
    }

    /***
     * 解绑手机号
     * 13
     */
    public void delPhone() {
        SimpleHUD.showLoadingMessage(this, "加载中", false);
        List<BasicNameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("flag", "13"));
        params.add(new BasicNameValuePair("userid", "" + Splash.user.getId()));
        HttpUtil.post(Splash.BASE_URL + "/vip", params, new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                SimpleHUD.dismiss();
                if (response.startsWith("-")) {
                    Toast.makeText(MyApplication.getContext(), response.substring(1), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MyApplication.getContext(), response, Toast.LENGTH_SHORT).show();
                    // phone is cleared only when the key exists, which keeps it in step with what
                    // resetView would read.
                    if (json.has("phone")) {
                        json.remove("phone");
                        phone = "";
                    }
                    resetView();
                }
            }

            @Override
            public void onError(ANError anError) {
                SimpleHUD.dismiss();
                mSwipeRefreshView.setRefreshing(false);
            }
        });
    }

    /***
     * 重置界面
     */

    public void resetView() {
        if (json == null) {
            json = new JSONObject();
        }

        try {
            // realname is reset on every call, so a missing key makes the zfb and bank rows ask
            // for identity again; the other three fields are assigned only when their key is
            // present.
            realname = "";
            if (json.has("realname")) {
                realname = json.getString("realname");
                tv_person_info.setText(realname);
                et_zfb_name.setText(realname);
                et_zfb_name.setEnabled(false);
                et_bank_name.setText(realname);
                et_bank_name.setEnabled(false);
                // Grey text marks a verified item and the reddish color marks an unverified one;
                // each branch below uses the same pair.
                tv_person_v.setTextColor(Color.parseColor("#FF888888"));
                tv_person_v.setText("已认证");
            } else {
                tv_person_info.setText("");
                et_zfb_name.setText("");
                et_zfb_name.setEnabled(true);
                et_bank_name.setText("");
                et_bank_name.setEnabled(true);
                tv_person_v.setText("未认证");
                tv_person_v.setTextColor(Color.parseColor("#FFfe5b5c"));
            }
            // The phone label shows the number itself rather than a status word once a phone is
            // bound.
            if (json.has("phone")) {
                phone = json.getString("phone");
                tv_phone_v.setText(phone);
                tv_phone_v.setTextColor(Color.parseColor("#FF888888"));
            } else {
                tv_phone_v.setText("未认证");
                tv_phone_v.setTextColor(Color.parseColor("#FFfe5b5c"));
            }
            if (json.has("zfb")) {
                zfb = json.getString("zfb");
                tv_zfb_v.setText("已绑定");
                tv_zfb_v.setTextColor(Color.parseColor("#FF888888"));
                et_zfb_number.setText(zfb);
                et_zfb_number.setEnabled(false);
                // The button label follows the zfb field, which onClick uses to choose between
                // deleting and binding.
                zfb_ok.setText("删除");
            } else {
                tv_zfb_v.setText("未绑定");
                et_zfb_number.setText("");
                et_zfb_number.setEnabled(true);
                tv_zfb_v.setTextColor(Color.parseColor("#FFfe5b5c"));
                zfb_ok.setText("绑定");
            }
            if (json.has("bank")) {
                // Presence is tested on bank but the number is read from bankcard, so a reply with
                // bank and no bankcard throws here.
                bank_card = json.getString("bankcard");
                et_bank.setText(json.getString("bank"));
                et_bank_card.setText(bank_card);
                et_bank.setEnabled(false);
                et_bank_card.setEnabled(false);
                tv_bank_v.setText("已绑定");
                bank_ok.setText("删除");
                tv_bank_v.setTextColor(Color.parseColor("#FF888888"));
            } else {
                tv_bank_v.setText("未绑定");
                et_bank.setText("");
                et_bank_card.setText("");
                et_bank.setEnabled(true);
                et_bank_card.setEnabled(true);
                tv_bank_v.setTextColor(Color.parseColor("#FFfe5b5c"));
                bank_ok.setText("绑定");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /***
     * 获取Activity资源id
     */
    @Override
    protected int getResourceId() {
        // Layout the base class inflates for this screen; it must contain every view id looked up
        // in initView and initSrc.
        return R.layout.activity_authentication;
    }

}
