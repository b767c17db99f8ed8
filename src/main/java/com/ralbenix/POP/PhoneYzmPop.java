/*
 * Shows a popup for verifying or changing a bound phone number, with optional rows for a new
 * number and its code. The type given to the constructor picks both the visible rows and the
 * request content: type 2 shows the new-number rows and requires them, while other types use only
 * the original number. show() builds the window and the field references that every other method
 * reads, so it must run first; show2() and dismiss() reuse that same window. Code requests for the
 * original and the new number each have their own 60-second cooldown. post() submits everything
 * with flag 4.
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
import com.ralbenix.Activity.AuthenticationActivity;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.lhzs.Splash;
import com.ms6.lhzs.R;

import info.wangchen.simplehud.SimpleHUD;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class PhoneYzmPop implements View.OnClickListener {
	private Activity context;
	private PopupWindow popwindow;
	private TextView getYzm,getNewYzm;
	private EditText et_phone, et_yzm,et_newphone, et_new_yzm;
	private String phone;
	private int type;
	private String title;
	/**
	 * Time of the last code request for the original number (yz_type 3); 0 means no cooldown.
	 */
	private long end_get_yzm_time = 0;
	/**
	 * Time of the last code request for the new number (yz_type 2). Any failed code request resets
	 * both timestamps, so one failure clears both cooldowns.
	 */
	private long end_get_yzm_time2 = 0;
	private View.OnClickListener click;
	private  AuthenticationActivity activity;
	public PhoneYzmPop(Activity context, int type,String phone, String title,	View.OnClickListener click,AuthenticationActivity activity) {
		super();
		this.context = context;
		this.type = type;
		this.phone = phone;
		this.title = title;
		this.click = click;
		this.activity = activity;
	}

	public void dismiss() {
		popwindow.dismiss();
	}
	public void show(View v) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View popupView = inflater.inflate(R.layout.pop_phone_band, null);

		// Without a caller listener, cancel is hidden and OK runs post() here. With one, cancel
		// closes the popup and OK goes to the caller.
		if (click == null) {
			popupView.findViewById(R.id.cancle).setVisibility(View.GONE);
			popupView.findViewById(R.id.ok).setOnClickListener(this);
		} else {
			popupView.findViewById(R.id.cancle).setOnClickListener(this);
			popupView.findViewById(R.id.ok).setOnClickListener(click);
		}


		// Only type 2 keeps the new-number and new-code rows visible.
		if (type != 2) {
 			popupView.findViewById(R.id.newphone_lay).setVisibility(View.GONE);
			popupView.findViewById(R.id.newyzm_lay).setVisibility(View.GONE);

		}
 		((TextView) popupView.findViewById(R.id.title)).setText(title);
		et_phone = (EditText) popupView.findViewById(R.id.phone);
		et_newphone = (EditText) popupView.findViewById(R.id.newphone);
		
		et_yzm = (EditText) popupView.findViewById(R.id.yzm);
		et_new_yzm = (EditText) popupView.findViewById(R.id.newyzm);
		getYzm = (TextView) popupView.findViewById(R.id.getyzm);
		getYzm.setOnClickListener(this);
		getNewYzm = (TextView) popupView.findViewById(R.id.getnewyzm);
		getNewYzm.setOnClickListener(this);
		// A given number longer than 8 characters is prefilled and locked, which also skips its
		// format check in post().
		if (phone != null && phone.length() > 8) {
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

		// Dims the activity to 60% while shown; the dismiss listener restores full opacity on
		// every close.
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
		popwindow.showAtLocation(v, Gravity.CENTER, 0, 0);

	}
	/**
	 * Reopens the window built by show() with its current field contents, for example after post()
	 * has closed it. It needs show() to have run once.
	 */
	public void show2(View v) {
		popwindow.showAtLocation(v, Gravity.CENTER, 0, 0);
	}
	/**
	 * Returns the trimmed text of the new-code field, not the original code.
	 */
	public String getetYzm() {

		return et_new_yzm.getText().toString().trim();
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
			
			
			if(et_phone.getText().toString().trim().length()<10||et_phone.getText().toString().trim().length()>18){
				Splash.showToast(context, false, "不是正确的手机格式");
			}else{
				long aiDefTime = System.currentTimeMillis() - end_get_yzm_time;

				// Example: a request 12,000 ms ago leaves 60 - 12 = 48 seconds, by integer
				// division.
				if(aiDefTime<60000) {
					Splash.showToast(context, false, (60 - aiDefTime / 1000) + "秒后可再次获取");
				} else {
					end_get_yzm_time = System.currentTimeMillis();
					getYzm(3);
				}
			}
			
			break;

		case R.id.getnewyzm:

			// Before a code can be requested for the new number, the original code must be 4 to 10
			// characters and the new number 10 to 18. Each failed check returns without touching
			// the cooldown.
			if (et_yzm.getText().toString().trim().length()<4||et_yzm.getText().toString().trim().length()>10){
				Splash.showToast(context, false, "请先输入原手机号的验证码");
				return;
			}

			if (et_newphone.getText().toString().trim().length() < 10 || et_newphone.getText().toString().trim().length() > 18) {
				Splash.showToast(context, false, "不是正确的手机格式");
				return;
			}

			// Masks the new number the same way, keeping the first 3 and last 4 characters, and
			// compares it with the constructor's phone string. A match is found only when that
			// string is in this masked form, such as 138****5678.
			if (coverString(et_newphone.getText().toString().trim(),3,4).equals(phone)){
				Splash.showToast(context,false,"新手机号不可与原手机号一样");
				return;
			}

			long aiDefTime2 = System.currentTimeMillis() - end_get_yzm_time2;
			if(aiDefTime2<60000) {
				Splash.showToast(context, false, (60 - aiDefTime2 / 1000) + "秒后可再次获取");
			} else {
				end_get_yzm_time2 = System.currentTimeMillis();
				getYzm(2);
			}

			break;

		}

	}

	public void getYzm(int yz_type) {
		SimpleHUD.showLoadingMessage(context, "提交中", false);
		List<BasicNameValuePair> params = new LinkedList<>();
		// Flag 3 is the send-code action; yz_type tells the server which number the code is for.
		params.add(new BasicNameValuePair("flag", "3"));
		if (Splash.user != null) {

			params.add(new BasicNameValuePair("userid", Splash.user.getId() + ""));

		} else {
			// Without a logged-in user, the original number is added here, on top of any phone the
			// type switch adds below.
			params.add(new BasicNameValuePair("userid",  "0" ));
			params.add(new BasicNameValuePair("phone",  et_phone.getText().toString().trim() + "" ));
		}


		params.add(new BasicNameValuePair("yz_type",yz_type+""));

		// The phone sent depends on the popup's type, not on yz_type. Type 1 adds none, type 2
		// sends the new number with the original code, and type 3 sends the original number. So in
		// a type 2 popup both buttons send the new-number field.
		switch (type){
			case 1:

				break;
			case 2:

				params.add(new BasicNameValuePair("oldyzm", et_yzm.getText().toString().trim() + ""));
				params.add(new BasicNameValuePair("phone",et_newphone.getText().toString().trim()+""));

				break;
			case 3:
				params.add(new BasicNameValuePair("phone",et_phone.getText().toString().trim()+""));
				break;

		}

		HttpUtil.post(Splash.BASE_URL + "/vip", params, new StringRequestListener() {
			@Override
			public void onResponse(String response) {
				SimpleHUD.dismiss();
				// A leading '-' marks a failure; both cooldowns are cleared so either button can
				// be used again at once.
				if (response.startsWith("-")) {
					Splash.showToast(context, false, response.substring(1));
					end_get_yzm_time = 0;
					end_get_yzm_time2 = 0;

				} else {

					Splash.showToast(context, true,response);

				}

			}

			@Override
			public void onError(ANError anError) {
				SimpleHUD.dismiss();
				Splash.showToast(context, false, "连接失败");
				end_get_yzm_time = 0;
				end_get_yzm_time2 = 0;
				Log.e("yanzheng","连接失败");

			}
		});

	}
	/**
	 * 字符串截取数字显示
	 * @param phone
	 * @param frontNum  开始显示数字个数
	 * @param endNum    结束显示数字个数
	 */
	public String coverString(String phone, int frontNum, int endNum) {
		// Returns the input unchanged when it is no longer than either kept part.
		if (phone.length() <= frontNum || phone.length() <= endNum) {
			return phone;
		}

		String strFront = "";
		for (int i = 0; i < frontNum; i++) {
			strFront += phone.charAt(i);
		}

		String strEnd = "";
		for (int j = 0; j < endNum; j++) {
			strEnd = phone.charAt(phone.length() - j - 1) + strEnd;
		}

		int moreNumCount = phone.length() - frontNum - endNum;   //方法获取的字符串长度 - 开始数字个数 - 结束数字个数
		// Zero or fewer masked characters means the kept parts cover the whole string, which is
		// then returned as is; for example, a length of 7 with 3 and 4 kept.
		if (moreNumCount <= 0) {
			return phone;
		}

		// Example: "13812345678" with 3 and 4 gives moreNumCount = 11 - 3 - 4 = 4, so the result
		// is "138" + "****" + "5678".
		for (int num = 0; num < moreNumCount; num++) {
			strFront += "*";
		}

		return strFront+strEnd;
	}




	/**
	 * Submits the change with flag 4, and yz_type set to the popup's type. For types other than 2
	 * only the original number is checked. Type 2 also needs a valid new number and both codes to
	 * be non-empty.
	 */
	public void post() {
		String newphone = et_newphone.getText().toString().trim();
		String phone = et_phone.getText().toString().trim();

		String newyzm = et_new_yzm.getText().toString().trim();
		String yzm = et_yzm.getText().toString().trim();

		// A prefilled, locked original number skips this check.
		if (et_phone.isEnabled() && (phone.length() < 10 || phone.length() > 18)) {
			Splash.showToast(context, false, "原手机号格式错误");
			return;
		}

		if (type == 2) {
			if (newphone.length() < 10 || newphone.length() > 18) {
				Splash.showToast(context, false, "新手机号格式错误");
				return;
			}
			if (yzm.length() < 1 || newyzm.length()<1) {
				Splash.showToast(context, false, "请输入验证码");
				return;
			}
		}
		// The popup closes before the request is sent, so a failure reply leaves it closed;
		// show2() can bring back the same filled-in fields.
		popwindow.dismiss();
 
		SimpleHUD.showLoadingMessage(context, "提交中", false);
		List<BasicNameValuePair> params = new LinkedList<>();
		
		params.add(new BasicNameValuePair("flag", "4"));
		// Guests are sent as userid 0.
		params.add(new BasicNameValuePair("userid", Splash.user != null ? Splash.user.getId() + "" : "0"));
		params.add(new BasicNameValuePair("yz_type", type + ""));
		// All four fields are sent whatever the type; for types other than 2, the new-number rows
		// are hidden and cannot be edited.
		params.add(new BasicNameValuePair("oldyzm", et_yzm.getText().toString().trim() + ""));
		params.add(new BasicNameValuePair("oldphone", et_phone.getText().toString().trim() + ""));
		params.add(new BasicNameValuePair("newyzm", et_new_yzm.getText().toString().trim() + ""));
		params.add(new BasicNameValuePair("newphone", et_newphone.getText().toString().trim() + ""));

 
		HttpUtil.post(Splash.BASE_URL + "/vip", params, new StringRequestListener() {
			@Override
			public void onResponse(String response) {
				SimpleHUD.dismiss();
				// The failure text follows the leading '-'; this path leaves the cooldowns as they
				// are.
				if (response.startsWith("-")) {
					Splash.showToast(context, false, response.substring(1));

				} else {

					Splash.showToast(context, true,response);

					if (activity != null) {
						activity.isDestroyed();
					}
				}

			}

			@Override
			public void onError(ANError error) {
				SimpleHUD.dismiss();
				// A connection failure shows a toast and logs; nothing here reopens the popup.
				Splash.showToast(context, false, "连接失败");

				Log.e("yanzheng", "连接失败");

			}
		});
	}

}
