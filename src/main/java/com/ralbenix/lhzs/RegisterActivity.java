/*
 * Checks the register screen's input and runs the two requests to /register18 on a background
 * task. Each click re-reads the phone field, and the ok button also reads the code, nickname and
 * password into fields. The task reads those fields when it builds its request. After the reply
 * arrives, the task does nothing once the screen has been destroyed. Otherwise the reply is
 * handled in order: HttpUtil.doAction, then error replies, then success.
 */
package com.ralbenix.lhzs;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.ralbenix.Activity.FindPSWDActivity;
import com.ralbenix.HttpUtil.DataTools;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ms6.lhzs.R;

import info.wangchen.simplehud.SimpleHUD;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Registers an account by phone number through /register18: flag 0 sends an SMS code to the
 * phone, flag 1 creates the account with the code, a nickname and the md5 of the password (as
 * LoginActivity sends it). The phone becomes the username; on success the screen closes back to
 * the login screen. A forgotten password is reset through FindPSWDActivity, which works on the
 * same phone numbers.
 */
public class RegisterActivity extends Activity implements View.OnClickListener {
	/**
	 * Filled in by onClick and read by RegisterTask on its worker thread, so a new click before
	 * the task starts can change what is sent.
	 */
	private EditText phone_et, yzm_et, name_et, pswd_et, pswd2_et;
	private String phone, yzm, name, password;
	/**
	 * Set only in onDestroy; the task checks it so no HUD or toast is shown for a screen that is
	 * gone.
	 */
	private boolean isFinish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register);
		phone_et = (EditText) findViewById(R.id.phone);
		yzm_et = (EditText) findViewById(R.id.yzm);
		name_et = (EditText) findViewById(R.id.name);
		pswd_et = (EditText) findViewById(R.id.pswd);
		pswd2_et = (EditText) findViewById(R.id.pswd2);
		findViewById(R.id.getyzm).setOnClickListener(this);
		findViewById(R.id.ok).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.find_pswd).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		isFinish = true;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Read on every click, back included, because both request buttons and the task use the
		// field.
		phone = phone_et.getText().toString().trim();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.find_pswd:
			startActivity(new Intent(this, FindPSWDActivity.class));
			break;
		case R.id.getyzm:
			if (phone.length() != 11) {
				Toast.makeText(this, "不是正确的手机号码格式", Toast.LENGTH_SHORT).show();
				return;
			}
			new RegisterTask(0).execute();
			break;
		case R.id.ok:
			yzm = yzm_et.getText().toString().trim();
			name = name_et.getText().toString().trim();
			password = pswd_et.getText().toString().trim();
			if (phone.length() != 11) {
				Toast.makeText(this, "不是正确的手机号码格式", Toast.LENGTH_SHORT).show();
			} else if (yzm.isEmpty()) {
				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
			} else if (name.isEmpty()) {
				Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
			} else if (password.length() < 6 || password.length() > 19) {
				Toast.makeText(this, "密码应为6到19位英文或数字，请重新输入", Toast.LENGTH_SHORT).show();
			} else if (!password.equals(pswd2_et.getText().toString().trim())) {
				Toast.makeText(this, "两次密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
			} else {
				new RegisterTask(1).execute();
			}
			break;
		}
	}

	/** flag 0 asks for the SMS code, flag 1 registers. */
	public class RegisterTask extends AsyncTask<String, Integer, String> {
		private final int flag;

		public RegisterTask(int flag) {
			this.flag = flag;
		}

		@Override
		protected void onPreExecute() {
			SimpleHUD.showLoadingMessage(RegisterActivity.this, flag == 0 ? "发送中" : "注册中", true);
		}

		@Override
		protected String doInBackground(String... params) {
			List<BasicNameValuePair> nvps = new LinkedList<BasicNameValuePair>();
			// The flag goes as text, "0" or "1".
			nvps.add(new BasicNameValuePair("flag", "" + flag));
			nvps.add(new BasicNameValuePair("username", phone));
			if (flag == 1) {
				nvps.add(new BasicNameValuePair("yzm", yzm));
				nvps.add(new BasicNameValuePair("name", name));
				// The password is sent through DataTools.md5, never as typed.
				nvps.add(new BasicNameValuePair("password", DataTools.md5(password)));
			}
			return HttpUtil.MyHtmlPost(Splash.BASE_URL + "/register18", nvps);
		}

		@Override
		protected void onPostExecute(String ret) {
			if (isFinish)
				return;
			// Dismissed before any message so the loading HUD does not cover it.
			SimpleHUD.dismiss();
			// When doAction returns true, the reply counts as handled and the steps below are
			// skipped.
			if (HttpUtil.doAction(ret, RegisterActivity.this))
				return;
			// A reply starting with "-" is an error whose text follows the dash: "-abc" shows
			// "abc". A null reply shows a fixed failure message.
			if (ret == null || ret.startsWith("-")) {
				SimpleHUD.showInfoMessage(RegisterActivity.this, ret == null ? "注册失败" : ret.substring(1));
				return;
			}
			Toast.makeText(getApplicationContext(), ret, Toast.LENGTH_SHORT).show();
			// After a code request the screen stays open so the code can be typed in.
			if (flag == 1)
				finish();
		}
	}
}
