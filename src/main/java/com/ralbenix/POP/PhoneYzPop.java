/*
 * Shows a popup, over a dimmed activity window, where the user enters a phone number and a
 * verification code, asks the server to send the code, and submits both. show() inflates the
 * layout, wires the buttons and stores the field references that onClick, getYzm and post later
 * read, so show() must run before any of them. Both requests go to the /vip endpoint: flag 10 asks
 * for a code and flag 11 submits it. A reply starting with '-' is treated as a failure. A
 * 60-second cooldown between code requests is kept in end_get_yzm_time.
 */
package com.ralbenix.POP;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.lhzs.Splash;
import com.ms6.lhzs.R;

import info.wangchen.simplehud.SimpleHUD;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class PhoneYzPop implements View.OnClickListener {
	private Activity context;
	private PopupWindow popwindow;
	private TextView getYzm;
	private EditText et_phone, et_yzm;
	private String phone;
	private View.OnClickListener click;
	/**
	 * Time in ms of the last code request; 0 means no cooldown is active, and a failed request
	 * resets it to 0.
	 */
	private long end_get_yzm_time = 0;
	public PhoneYzPop(Activity context, String phone, View.OnClickListener click) {
		super();
		this.context = context;
		this.phone = phone;
		this.click = click;
	}

	public void show(View v) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View popupView = inflater.inflate(R.layout.pop_phone_yz, null);

		// With no listener from the caller, cancel is hidden and OK runs post() here. Otherwise
		// cancel closes the popup and OK goes to the caller's listener, so this class never
		// reaches post().
		if (click == null) {
			popupView.findViewById(R.id.cancle).setVisibility(View.GONE);
			popupView.findViewById(R.id.ok).setOnClickListener(this);
		} else {
			popupView.findViewById(R.id.cancle).setOnClickListener(this);
			popupView.findViewById(R.id.ok).setOnClickListener(click);
		}

		et_phone = (EditText) popupView.findViewById(R.id.phone);
		et_yzm = (EditText) popupView.findViewById(R.id.yzm);
		getYzm = (TextView) popupView.findViewById(R.id.getyzm);
		getYzm.setOnClickListener(this);
		// A given number longer than 8 characters is filled in and locked; a locked field also
		// skips the format check in post().
		if(phone!=null&&phone.length()>8) {
			et_phone.setText(phone);
			et_phone.setEnabled(false);

		}

		popwindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		popwindow.setFocusable(true);
		popwindow.setOutsideTouchable(false);
		popwindow.setBackgroundDrawable(new BitmapDrawable());

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		// Dims the activity window to 60% while the popup is up; the dismiss listener restores
		// full opacity however the popup closes.
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = 0.6f;
		context.getWindow().setAttributes(lp);

		popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = context.getWindow().getAttributes();
				lp.alpha = 1f;
				context.getWindow().setAttributes(lp);
			}
		});
		popwindow.setAnimationStyle(R.style.PopupAnimation);
		popwindow.showAtLocation(v, Gravity.CENTER, 0, 0);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancle:
			popwindow.dismiss();
			break;
		case R.id.ok:
			post();

			break;
		case R.id.getyzm:


			// Accepts a trimmed length of 10 to 18 characters inclusive.
			if (et_phone.getText().toString().trim().length() < 10 || et_phone.getText().toString().trim().length() > 18) {
				Splash.showToast(context, false, "不是正确的手机格式");
			} else {
				long aiDefTime = System.currentTimeMillis() - end_get_yzm_time;

				// Example: a click 25,400 ms after the last request gives 60 - 25 = 35 seconds
				// left, by integer division. A negative gap, from the clock moving back, falls
				// through and sends a new request.
				if (aiDefTime >= 0 && aiDefTime < 60000) {
					Splash.showToast(context, false, (60 - aiDefTime / 1000) + "秒后可再次获取");
				} else {
					// The time is stamped before the request is sent, so further taps during the
					// call hit the cooldown.
					end_get_yzm_time = System.currentTimeMillis();
					getYzm();
				}
			}

			break;

		}
	
	}
	public void getYzm() {
		SimpleHUD.showLoadingMessage(context, "提交中", false);
		List<BasicNameValuePair> params = new LinkedList<>();
		// Flag 10 selects the send-code action; a guest with no logged-in user is sent as userid
		// 0.
		params.add(new BasicNameValuePair("flag", "10"));
		params.add(new BasicNameValuePair("phone", et_phone.getText().toString().trim() + ""));
		if (Splash.user != null) {

			params.add(new BasicNameValuePair("userid", Splash.user.getId() + ""));

		} else {
			params.add(new BasicNameValuePair("userid",  "0" ));
		}


		HttpUtil.post(Splash.BASE_URL + "/vip", params, new StringRequestListener() {
			@Override
			public void onResponse(String response) {
				SimpleHUD.dismiss();
				// A leading '-' marks a failure whose message follows the dash; clearing the
				// cooldown lets the user retry at once.
				if (response.startsWith("-")) {
					Splash.showToast(context, false, response.substring(1));
					end_get_yzm_time = 0;
				} else {


					Splash.showToast(context, true, response);
				}

			}

			@Override
			public void onError(ANError anError) {
				SimpleHUD.dismiss();
				Splash.showToast(context, false, "连接失败");
				end_get_yzm_time = 0;


			}
		});

	}
	public void post() {
		String phone = et_phone.getText().toString().trim();
		String yzm = et_yzm.getText().toString().trim();


		// The length check applies only when the number was typed in, not prefilled; the code is
		// sent without any length check.
		if (et_phone.isEnabled() && (phone.length() < 10 || phone.length() > 18)) {
			Splash.showToast(context, false, "手机号格式错误");
			return;
		}
		SimpleHUD.showLoadingMessage(context, "提交中", false);
		List<BasicNameValuePair> params = new LinkedList<>();
		params.add(new BasicNameValuePair("flag", "11"));
		if (Splash.user != null) {
			params.add(new BasicNameValuePair("userid", Splash.user.getId() + ""));
		} else {
			params.add(new BasicNameValuePair("userid",  "0" ));
		}
		params.add(new BasicNameValuePair("yzm", yzm + ""));
		params.add(new BasicNameValuePair("phone", phone + ""));

		HttpUtil.post(Splash.BASE_URL + "/vip", params, new StringRequestListener() {
			@Override
			public void onResponse(String response) {
				SimpleHUD.dismiss();
				if (response.startsWith("-")) {
					Splash.showToast(context, false, response.substring(1));
				} else {
					Splash.showToast(context, true, response);
					// The popup closes only on a success reply.
					popwindow.dismiss();
				}

			}

			@Override
			public void onError(ANError error) {
				SimpleHUD.dismiss();
				// A connection failure is only logged; the popup stays open with its fields
				// intact.
				Log.e("yanzheng", "连接失败");

			}
		});
	}

}
