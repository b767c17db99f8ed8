/*
 * Builds and drives the header of the withdrawal screen: it inflates the layout, shows the
 * available balance and the chosen payout method, previews the cash value of the typed coin amount
 * and submits the withdrawal. Pay types are 1-based throughout, so payType N shows payTypeList
 * entry N-1. For that reason setPayTypeList must run before setPayType, as both the constructor
 * and setData do. A null or empty list gets a single placeholder entry that opens
 * AuthenticationActivity when picked. A submit click validates the amount, stores it in tixian_lhb
 * and calls tixian, which posts it with the current payType and refreshes the activity's list on
 * success.
 */
package com.ralbenix.view;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.ralbenix.Activity.AuthenticationActivity;
import com.ralbenix.Activity.TixianActivity;
import com.ralbenix.Adapter.StringListSelectAdapter;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.lhzs.Splash;
import com.ms6.lhzs.R;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import info.wangchen.simplehud.SimpleHUD;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class TixianHeader {

    TixianActivity context;

    private View view;

    private TextView tv_pay_type;
    private TextView tv_yue;
    private EditText et;
    private TextView tv_money;
    private QMUIRoundButton bt;

    /**
     * Amount parsed on the last valid submit click; tixian reads it from here, so it must be set
     * before tixian runs.
     */
    private  int tixian_lhb;//提现的六合币

    /**
     * Balance shown in tv_yue; the submit check rejects any amount above it.
     */
    private int yue;
    /**
     * 1-based index into payTypeList of the selected payout method; it stays 0 only until the
     * constructor calls setPayType(1).
     */
    private int payType = 0;
    List<String> payTypeList;

    public TixianHeader(TixianActivity context, List<String> payTypeList,int yue) {
        this.context = context;

        //加载视图
        view = LayoutInflater.from(context).inflate(R.layout.tixian_header, null, false);

        //绑定控件
        tv_yue = (TextView) view.findViewById(R.id.tv_yue);
        tv_pay_type = (TextView) view.findViewById(R.id.pay_type);
        et = (EditText) view.findViewById(R.id.et);
        tv_money = (TextView) view.findViewById(R.id.tv_money);
        bt = (QMUIRoundButton) view.findViewById(R.id.tixian);

        //绑定控件事件
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String temp = et.getText().toString();
                // Empty input does nothing and shows no message.
                if(temp == null || temp.isEmpty()){
                }else{
                    // Text that is not an integer, or is beyond int range, is reported with the
                    // same insufficient-balance message.
                    try {
                        tixian_lhb = Integer.parseInt(temp);
                    } catch (NumberFormatException e) {
                        Splash.showToast(context,false,"余额不足");
                        return;
                    }
                    // The checks run in order, balance first and then the 1000-coin minimum; e.g.
                    // with yue 800, an entry of 500 gets the balance message, not the minimum one.
                    if(tixian_lhb > yue){
                        Splash.showToast(context,false,"余额不足");
                    }else if(tixian_lhb<1000){
                        Splash.showToast(context,false,"单次提现金额不能低于1000六合币！");
                    }else{
                        tixian();
                    }
                }

            }
        });

        tv_pay_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A placeholder first entry means no payout method exists yet, so the tap opens
                // AuthenticationActivity instead of the picker.
                if(payTypeList.get(0).equals("添加新提现方式")){
                    context.startActivity(new Intent(context, AuthenticationActivity.class));
                }else{
                    // payType is 1-based, so payType - 1 is the zero-based position of the current
                    // choice handed to the picker.
                    showChose(payType -1);
                }
            }
        });

        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if(s.length()>0){
                    // Preview: coins times 0.98, rounded, then divided by 10 and truncated; e.g.
                    // 1005 gives 984.9, which rounds to 985, becomes 98.5 and is shown as 98元.
                    int temp1 = Math.round(Float.parseFloat(s.toString())*0.98f);
                    float temp2 = temp1/10.0f;
                    int m = (int)(0+temp2);

                    tv_money.setText("六合币 = "+m+"元");
                }else{
                    tv_money.setText("六合币 = 0元");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //初始化控件状态
        setPayTypeList(payTypeList);
        setYue(yue);
        // Must follow setPayTypeList, since setPayType reads entry payType - 1 of the list; the
        // selection starts on the first entry.
        setPayType(1);
    }

    /**
     * Refreshes the header with new data in the same order as the constructor and resets the
     * selection to the first entry.
     */
    public void setData(List<String> payTypeList, int yue){
        setPayTypeList(payTypeList);
        setYue(yue);
        setPayType(1);
    }

    public void setYue(int yue) {
        this.yue = yue;
        tv_yue.setText("可用余额:" + yue + "币");
    }

    public void setPayType(int payType) {
        this.payType = payType;
        tv_pay_type.setText(payTypeList.get(payType - 1));
    }

    /**
     * An empty list gets the placeholder added in place, so a caller's empty list is changed too.
     * A null list is replaced by a new list holding only the placeholder. Either way entry 0
     * exists for setPayType(1).
     */
    public void setPayTypeList(List<String> payTypeList) {
        if (payTypeList == null || payTypeList.isEmpty()) {
            if (payTypeList == null) {
                payTypeList = new LinkedList<>();
            }
            payTypeList.add("添加新提现方式");
        }
        this.payTypeList = payTypeList;
    }

    public View getView(){
        return view;
    }



    /**
     * Kept in a field so the item click listener can dismiss the popup that listPopup builds.
     */
    QMUIPopup mNormalPopup;

    public void showChose(int type){
        // Copies the names into an array, so the adapter and the click handler index the same
        // snapshot.
        final String[] strs = new String[payTypeList.size()];
        for (int i = 0; i < payTypeList.size(); i++) {
            strs[i] = payTypeList.get(i);
        }

        StringListSelectAdapter adapter = new StringListSelectAdapter(context,strs,type);
        mNormalPopup = QMUIPopups.listPopup(context,
                QMUIDisplayHelper.dp2px(context, 150),
                QMUIDisplayHelper.dp2px(context, 300),
                adapter,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        mNormalPopup.dismiss();
                        if (strs[position].equals("添加新提现方式")) {
                            context.startActivity(new Intent(context, AuthenticationActivity.class));
                        } else {
                            // Converts the zero-based row back to the 1-based payType.
                            setPayType(position + 1);
                        }
                    }
                })
                .animStyle(3)
                .preferredDirection(0)
                .shadow(true)
                .offsetYIfTop(QMUIDisplayHelper.dp2px(context, 5))
                .skinManager(QMUISkinManager.defaultInstance(context))
                .onDismiss(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                })
                .show(tv_pay_type);
    }

    /**
     * Shows a non-cancellable loading HUD, then posts type 2 with the user id, tixian_lhb and
     * payType to /paylog. Both response paths dismiss the HUD.
     */
    public void tixian(){
        SimpleHUD.showLoadingMessage(context, "提现中", false);
        List params = new LinkedList<>();
        params.add(new BasicNameValuePair("type","2"));
        params.add(new BasicNameValuePair("userid",""+ Splash.user.getId()));
        params.add(new BasicNameValuePair("money",""+this.tixian_lhb));
        params.add(new BasicNameValuePair("pay_type",""+ payType));
        // With only the placeholder present, a fixed label is sent as pay_info; otherwise the name
        // of the selected method is sent.
        if(payTypeList.get(0).equals("添加新提现方式"))
            params.add(new BasicNameValuePair("pay_info","六合币提现"));
        else
            params.add(new BasicNameValuePair("pay_info",payTypeList.get(payType-1)));

        HttpUtil.post(Splash.BASE_URL + "/paylog", params, new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                SimpleHUD.dismiss();
                // A leading '-' marks a failure, and its text is shown as is. Anything else counts
                // as success and reloads the activity's list.
                if (response.startsWith("-")) {
                    Splash.showToast(context, false, response);
                } else {
                    Splash.showToast(context, true, response);
                    context.listView.refresh();
                }
            }

            @Override
            public void onError(ANError anError) {
                SimpleHUD.dismiss();
                Splash.showToast(context, false,"连接服务器失败");
            }
        });
    }
}
