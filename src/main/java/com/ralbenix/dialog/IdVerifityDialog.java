/*
 * A popup that collects a person's name and ID number and submits them to the server's /vip
 * endpoint with flag 5 and the current user id. The OK button checks both fields before sending.
 * The reply text decides the outcome: a leading "-" marks an error, which is shown while the
 * dialog stays open, and any other reply is shown and then closes the dialog.
 */
package com.ralbenix.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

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

public class IdVerifityDialog extends CenterPopupView implements
        View.OnClickListener {
    /**
     * Kept so that the toast and HUD calls can use it, including those made later from the network
     * callbacks.
     */
    Context context;
    private EditText et_name,et_id;

    public IdVerifityDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.ok).setOnClickListener(this);
        findViewById(R.id.cancle).setOnClickListener(this);
        et_name = (EditText) findViewById(R.id.name);
        et_id = (EditText) findViewById(R.id.id_number);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancle:
                dialog.dismiss();
                break;
            case R.id.ok:
                // Both fields are trimmed before the check, so input made only of spaces counts as
                // empty. The name is checked first, so at most one toast appears per tap.
                if("".equals(et_name.getText().toString().trim())){
                    Splash.showToast(context,false,"请输入姓名");
                    return;
                }

                if("".equals(et_id.getText().toString().trim())){
                    Splash.showToast(context,false,"请输入身份证号");
                    return;
                }
                // Reached only when both the name and the ID number are non-empty.
                bandle();
                break;
        }
    }
    /**
     * Shows a loading HUD that cannot be cancelled, then posts the trimmed name and ID number to
     * BASE_URL + "/vip" as form pairs. The pair flag=5 is sent along with them.
     */
    public void bandle() {
        SimpleHUD.showLoadingMessage(context, "加载中", false);
        List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("flag", "5"));
        params.add(new BasicNameValuePair("name", et_name.getText().toString().trim()+""));
        params.add(new BasicNameValuePair("idcard", et_id.getText().toString().trim()+""));
        // When no user is logged in, "0" is sent as the userid, so the request can still be made.
        if (Splash.user!=null) {
            params.add(new BasicNameValuePair("userid", Splash.user.getId()+""));
        }else{
            params.add(new BasicNameValuePair("userid", "0"));
        }
        HttpUtil.post(Splash.BASE_URL + "/vip", params,
                new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // The HUD is dismissed first on every path, so it never stays on screen
                        // after a reply or an error.
                        SimpleHUD.dismiss();
                        // A reply such as "-abc" shows the toast "abc" and leaves the dialog open,
                        // so the user can correct the input and retry.
                        if (response.startsWith("-")) {
                            Splash.showToast(context,false,response.substring(1));
                        } else {
                            Splash.showToast(context,false,response);
                            // The dialog closes only when the server accepts the data.
                            dismiss();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        SimpleHUD.dismiss();
                        // A network failure shows a generic toast and keeps the entered data for a
                        // retry.
                        Splash.showToast(context,false,"连接失败");
                    }
                });
    }

    @Override
    protected int getImplLayoutId() {
        // This layout must contain the ids ok, cancle, name and id_number, which onCreate looks
        // up.
        return R.layout.dialog_id_yz;
    }
}
