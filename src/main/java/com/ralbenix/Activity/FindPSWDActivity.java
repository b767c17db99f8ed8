/*
 * Lets a user reset a password by phone number through two requests to the same Register_phone
 * endpoint. Tapping getyzm checks the phone length and runs YzTask, which posts flag 3. On
 * success, YzTask starts a one-second Timer whose ticks pass through mUiHandler to turn the button
 * into a 60-second countdown; a reply starting with "-" re-enables the button at once. Tapping ok
 * checks the code, phone and password fields and runs MyTask, which posts all three with flag 4
 * and closes the screen unless the reply starts with "-". Both tasks read phone_str, pswd_str and
 * yzm_str, which only onClick fills, so onClick must run before either task executes.
 */
package com.ralbenix.Activity;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.lhzs.Splash;
import com.ms6.lhzs.R;
import com.umeng.analytics.MobclickAgent;

import info.wangchen.simplehud.SimpleHUD;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.message.BasicNameValuePair;

public class FindPSWDActivity extends Activity implements View.OnClickListener {
	private EditText phone_et, pswd_et, yzm_et;
	private Button getyzm;
	private Timer timer = null;
	String TAG = "yanzheng";

	private boolean isFinish;

	private String phone_str;// 手机号
	private String pswd_str;
	private String yzm_str;
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Created on the main thread, so the Timer thread sends it messages instead of touching the
	 * button itself. Message 3 carries the elapsed seconds and shows the remaining count: 1
	 * elapsed shows 59. Message 5 makes the button clickable again and restores its first label.
	 */
	private Handler mUiHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 3:
				int sencond = (Integer) msg.obj;
				sencond = 60 - sencond;
				// Reached on the last tick, which sends 60 right after message 5, so the final
				// label is the resend text rather than the first label.
				if (sencond == 0) {
					getyzm.setText("重新发送");
				} else {
					getyzm.setText(sencond + "秒后重新发送");
				}
				break;
			case 5:
				getyzm.setClickable(true);
				getyzm.setText("获取验证码");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle arg0) {

		super.onCreate(arg0);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.find_pswd);
		Splash.init(getApplicationContext());
		phone_et = (EditText) findViewById(R.id.phone);
		pswd_et = (EditText) findViewById(R.id.pswd);
		yzm_et = (EditText) findViewById(R.id.yzm);
		getyzm = (Button) findViewById(R.id.getyzm);
		getyzm.setOnClickListener(this);
		findViewById(R.id.ok).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
	}

	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			phone_str=phone_et.getText().toString();
			finish();
			break;
		case R.id.ok:
			phone_str=phone_et.getText().toString();
			pswd_str=pswd_et.getText().toString();
			yzm_str=yzm_et.getText().toString();
			// Checks run in this order and stop at the first failure: code, then phone, then a
			// password length of 6 to 19 characters inclusive. A 5-character or a 20-character
			// password is rejected; 19 characters pass.
			if(yzm_str.isEmpty()){
				SimpleHUD.showInfoMessage(this, "验证码不能为空");
				return;
			}
			if(phone_str.isEmpty()){
				SimpleHUD.showInfoMessage(this, "手机号不能为空");
				return;
			}
			if (pswd_str == null || pswd_str == "") {
				SimpleHUD.showErrorMessage(this, "密码应为6到19位英文或数字，请重新输入");
				return;
			}
			if (pswd_str.length() > 19 || pswd_str.length() < 6) {
				SimpleHUD.showErrorMessage(this, "密码应为6到19位英文或数字，请重新输入");
				return;
			}
			// MyTask reads phone_str, pswd_str and yzm_str from the fields set just above.
			new MyTask().execute();

			break;

		case R.id.getyzm:
			phone_str=phone_et.getText().toString();
			// Only the length is checked, so any entry of 11 or more characters passes; a 10-digit
			// entry shows the format error and sends no request.
			if (phone_et.getText().toString().length() > 10) {
				new YzTask().execute();
				// Blocks repeat taps until YzTask gets a "-" reply (message 5) or the countdown
				// ends.
				getyzm.setClickable(false);

			} else {
				SimpleHUD
						.showErrorMessage(this, "不是正确的手机号码格式");
			}
			break;

		default:
			break;
		}

	}

	public class MyTask extends AsyncTask<String, Integer, String> {

		@Override
	protected void onPreExecute() {
			isFinish = false;

			SimpleHUD.showLoadingMessage(FindPSWDActivity.this, "连接中", true);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				List<BasicNameValuePair> nvps = new LinkedList<BasicNameValuePair>();
				nvps.add(new BasicNameValuePair("username", phone_str));
				nvps.add(new BasicNameValuePair("password", "" + pswd_str));
				nvps.add(new BasicNameValuePair("yzm", "" + yzm_str));
				nvps.add(new BasicNameValuePair("flag", "4"));
				String result = HttpUtil.MyHtmlPost(Splash.BASE_URL
						+ "/Register_phone", nvps);
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				// The leading "-" sends connection failures down the same error path in
				// onPostExecute as server errors.
				return "-连接服务器失败";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			SimpleHUD.dismiss();
			// When HttpUtil.doAction returns true for this reply, the screen does nothing more
			// with it.
			if(HttpUtil.doAction(result, FindPSWDActivity.this)){
				return;
			}
			// Replies that begin with "-" are shown as the error and leave the screen open for
			// another try.
			if (result != null && result.startsWith("-")) {
				SimpleHUD.showInfoMessage(FindPSWDActivity.this, result);
				return;
			} else {//重置密码成功
				FindPSWDActivity.this.finish();
				// The application context lets the server's reply still show after the activity
				// has finished; duration 0 is Toast.LENGTH_SHORT.
				Toast.makeText(getApplicationContext(), result, 0).show();
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected void onCancelled() {

		}
	}

	/**
	 * Asks for a code for phone_str with flag 3. Success starts the countdown, a "-" reply
	 * re-enables the button at once, and either way the reply text is shown.
	 */
	public class YzTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			SimpleHUD.showLoadingMessage(FindPSWDActivity.this, "发送中", true);
			isFinish = false;
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
				nvps.add(new BasicNameValuePair("username", phone_str));
				nvps.add(new BasicNameValuePair("flag", "3"));
				String result = HttpUtil.MyHtmlPost(Splash.BASE_URL
						+ "/Register_phone", nvps);
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				return "-连接服务器失败";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			SimpleHUD.dismiss();
			if(HttpUtil.doAction(result, FindPSWDActivity.this)){
				return;
			}
			if (result!=null&&result.startsWith("-")) {
				mUiHandler.sendEmptyMessage(5);

			} else {
				startCallTimer();

			}
			SimpleHUD.showInfoMessage(FindPSWDActivity.this, result);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected void onCancelled() {

		}
	}

	/**
	 * Returns whether the active network is available, and false when there is no active network.
	 */
	public boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// Stopping the timer here keeps its thread from posting countdown messages to a destroyed
		// screen.
		isFinish = true;
		stopCallTimer();
		super.onDestroy();
	}

	/**
	 * Elapsed seconds of the current countdown; the Timer thread increments it and startCallTimer
	 * resets it to 0.
	 */
	private int sencond = 0;

	public void startCallTimer() {
		sencond = 0;
		// Cancels any earlier countdown first, so a second successful request restarts from 60
		// instead of running two timers. A cancelled java.util.Timer cannot be scheduled again,
		// which is why a new one is created below.
		stopCallTimer();
		if (timer == null) {
			timer = new Timer();
		}
		// The first tick runs at once (delay 0) and then every 1000 ms, so the first label shows
		// 59.
		timer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				sencond++;
				// On the 60th tick the count is held at 60, the timer is cancelled, and message 5
				// is queued before the final message 3.
				if (sencond >= 60) {
					sencond = 60;
					stopCallTimer();
					mUiHandler.sendEmptyMessage(5);
				}
				Message msg = new Message();
				msg.what = 3;
				msg.obj = sencond;
				mUiHandler.sendMessage(msg);
			}
		}, 0, 1000);
	}

	public void stopCallTimer() {
		if (timer != null) {
			timer.cancel();
			// Nulling the reference tells startCallTimer that a fresh Timer is needed.
			timer = null;
		}
	}
}
