/*
 * Asks the server's /vip endpoint (flag 12, current user id) for a phone number and shows a
 * phone-verification popup with it. Both overloads run the same flow: show a loading HUD, post the
 * request, and dismiss the HUD in either callback before any toast or dialog appears. A reply
 * starting with '-' carries an error message after the dash. A reply of at least ten characters
 * beginning with '1' goes to VerificationPhoneDialog, and anything else gives a failure toast. The
 * second overload also hands a listener to the dialog.
 */
package com.ralbenix.HttpUtil;

import android.content.Context;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.lxj.xpopup.XPopup;
import com.ralbenix.dialog.VerificationDialogListener;
import com.ralbenix.dialog.VerificationPhoneDialog;
import com.ralbenix.lhzs.Splash;

import info.wangchen.simplehud.SimpleHUD;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class DialogUtil {
    public static void showPhoneYzDialog(final Context context) {
        SimpleHUD.showLoadingMessage(context, "加载中", false);
        List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("flag", "12"));
        // When Splash.user is null the request still goes out, with userid 0.
        if (Splash.user != null) {
            params.add(new BasicNameValuePair("userid", "" + Splash.user.getId()));
        } else {
            params.add(new BasicNameValuePair("userid", "0"));
        }
        HttpUtil.post(Splash.BASE_URL + "/vip", params, new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                // Dismissed in both callbacks, so the loading message never outlives the request.
                SimpleHUD.dismiss();
                // A leading '-' marks a server-side error, and only the rest is shown, e.g. "-abc"
                // toasts "abc".
                if (response.startsWith("-")) {
                    Splash.showToast(context, false, response.substring(1));
                } else {
                    // Only a reply of ten or more characters starting with '1' opens the dialog,
                    // e.g. "13800000000" passes while "0123456789" and "12345" do not.
                    if (response.length() >= 10 && response.startsWith("1")) {
                        new XPopup.Builder(context)
                                .asCustom(new VerificationPhoneDialog(context, response))
                                .show();
                    } else {
                        Splash.showToast(context, true, "获取手机号失败，无法验证");
                    }
                }
            }

            @Override
            public void onError(ANError anError) {
                SimpleHUD.dismiss();
                Splash.showToast(context, false, "连接失败");
            }
        });
    }

    public static void showPhoneYzDialog(final Context context, final VerificationDialogListener verificationDialogListener) {
        SimpleHUD.showLoadingMessage(context, "加载中", false);
        List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("flag", "12"));
        if (Splash.user != null) {
            params.add(new BasicNameValuePair("userid", "" + Splash.user.getId()));
        } else {
            params.add(new BasicNameValuePair("userid", "0"));
        }
        HttpUtil.post(Splash.BASE_URL + "/vip", params, new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                SimpleHUD.dismiss();
                if (response.startsWith("-")) {
                    Splash.showToast(context, false, response.substring(1));
                } else {
                    // The caller's listener reaches the dialog here, while the one-argument
                    // overload builds the dialog without one.
                    if (response.length() >= 10 && response.startsWith("1")) {
                        new XPopup.Builder(context)
                                .asCustom(new VerificationPhoneDialog(context, response, verificationDialogListener))
                                .show();
                    } else {
                        Splash.showToast(context, true, "获取手机号失败，无法验证");
                    }
                }
            }

            @Override
            public void onError(ANError anError) {
                SimpleHUD.dismiss();
                Splash.showToast(context, false, "连接失败");
            }
        });
    }
}
