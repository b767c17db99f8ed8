/*
 * Runs a login screen that signs in either with a username plus a texted code (loginType 0) or
 * with a password (any other loginType), switched by a toggle button. Taps are routed through
 * onClick: one button asks the server to send a code, and the login button validates the fields
 * and calls goLogin, which starts a MyTask that posts the credentials off the main thread. MyTask
 * sorts the reply by its first character: a leading "-" carries a message to show, and a leading
 * "{" is parsed into the shared Splash.user and recorded in the "lhuser" preferences before the
 * screen closes. The isFinish flag, set in onDestroy, stops a late reply from touching the UI.
 */
package com.ralbenix.lhzs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.ralbenix.Dao.LoginInfo;
import com.ralbenix.Dao.User;
import com.ralbenix.HttpUtil.DataTools;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.POP.Master_pop;
import com.ralbenix.POP.PhoneYzPop;
import com.ralbenix.view.DragImageView;
import com.umeng.analytics.MobclickAgent;

import info.wangchen.simplehud.SimpleHUD;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class LoginActivity extends Activity implements View.OnClickListener {
	private ImageButton back;
	private Button login, login_username;
	private EditText loguser, logpswd, logyzm;
	private String username, password, yzm;
	/**
	 * Reset to false when a MyTask starts and set to true in onDestroy; onPostExecute returns at
	 * once while it is true.
	 */
	private boolean isFinish;
	Master_pop pop;
	/**
	 * Sent as the "token" parameter of each login request; no code here assigns it again.
	 */
	private String token = "";
	/**
	 * 0 means code login and any other value means password login; setLoginType writes it and
	 * MyTask sends it as "loginType".
	 */
	private int loginType = 0;


	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent.onResume and onPause are called in pairs so the analytics library can
		// track time spent on this page.
		MobclickAgent.onResume(this);
	}


	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws when the content
		// view is already set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login2_7);
		login = (Button) findViewById(R.id.login_go);
		login_username = (Button) findViewById(R.id.login_username);
		login_username.setOnClickListener(this);
		loguser = (EditText) findViewById(R.id.loguser);
		logpswd = (EditText) findViewById(R.id.logpswd);
		logyzm = (EditText) findViewById(R.id.logyzm);
		back = (ImageButton) findViewById(R.id.login_back);
		back.setOnClickListener(this);

		// Prefills the fields from the same "lhuser" file that saveMessage writes; since
		// saveMessage removes the "password" key, the password field comes back empty after a
		// login made from this screen.
		SharedPreferences sp = getSharedPreferences("lhuser", MODE_PRIVATE);
		String local_name = sp.getString("username", "");
		String local_password = sp.getString("password", "");
		loguser.setText(local_name);
		logpswd.setText(local_password);
		login.setOnClickListener(this);

		findViewById(R.id.btn_register).setOnClickListener(this);

		findViewById(R.id.getyzm).setOnClickListener(this);

	}

	/**
	 * Type 0 hides the password field and its divider and shows the code row; any other type does
	 * the opposite. The button label is left to the caller.
	 */
	public void setLoginType(int type) {
		loginType = type;
		if (type == 0) {
			findViewById(R.id.logpswd).setVisibility(View.GONE);
			findViewById(R.id.line).setVisibility(View.GONE);
			findViewById(R.id.yzm_lay).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.logpswd).setVisibility(View.VISIBLE);
			findViewById(R.id.line).setVisibility(View.VISIBLE);
			findViewById(R.id.yzm_lay).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		isFinish = true;
		super.onDestroy();
	}

	public void onClick(View v) {
		// The code and login actions read and trim the fields on each tap and store them in the
		// username, password and yzm fields that getYzm and MyTask read later.
		switch (v.getId()) {
		case R.id.btn_register:
			Intent intent = new Intent();
			intent.setClass(this, RegisterActivity.class);
			startActivity(intent);

			break;
		case R.id.getyzm:

			// A code can be requested only once a username is entered; the mode does not matter
			// here.
			username = loguser.getText().toString().trim();
			if (username == null || username.equals("")) {
				Toast.makeText(getApplicationContext(), "用户名不能为空",
						Toast.LENGTH_SHORT).show();
				return;
			}
			getYzm();
			break;
		case R.id.login_username:
			// The label is changed along with the mode so it names the other way of signing in,
			// the one the next tap would switch to.
			if (loginType == 0) {
				setLoginType(1);
				login_username.setText("手机号登录");
			} else {
				setLoginType(0);
				login_username.setText("用户名登录");
			}
			break;
		case R.id.login_back:
			finish();
			break;
		case R.id.login_go:
			// No request is made without an available network; only a toast is shown.
			if (isOpenNetwork())

			{
				username = loguser.getText().toString().trim();
				password = logpswd.getText().toString().trim();
				yzm = logyzm.getText().toString().trim();

				// A username is always required; the code field is checked only in mode 0 and the
				// password field only in other modes, so the unused field may be empty.
				if (username == null || username.equals("")) {
					Toast.makeText(getApplicationContext(), "用户名不能为空",
							Toast.LENGTH_SHORT).show();
					return;
				}else if(loginType==0){
					if(yzm == null || yzm.equals("")){
						
						Toast.makeText(getApplicationContext(), "验证码不能为空",
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
				 else {
					if (password == null || password.equals("")) {
						Toast.makeText(getApplicationContext(), "密码不能为空",
								Toast.LENGTH_SHORT).show();
						return;
					}
				}

				// Hides the soft keyboard so the loading overlay and any reply message are not
				// covered.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView()
						.getWindowToken(), 0);

				goLogin();
			} else {
				Toast.makeText(getApplicationContext(),
						"当前网络不可用." + "请开启网络后再试.", Toast.LENGTH_SHORT).show();
			}

			break;
		}
	}

	/**
	 * Posts the username with flag 0 to the same /login4 endpoint that MyTask calls with flag 1. A
	 * reply starting with "-" is shown without that first character, and any other reply is shown
	 * whole; the overlay is dismissed in both callbacks.
	 */
	public void getYzm() {
		SimpleHUD.showLoadingMessage(this, "发送中", true);
		List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("username", "" + username));
		params.add(new BasicNameValuePair("flag", "" + 0));
		HttpUtil.post(Splash.BASE_URL2 + "/login4", params,
				new StringRequestListener() {

					@Override
					public void onResponse(String response) {
						SimpleHUD.dismiss();
						if (response.startsWith("-")) {
							Splash.showToast(LoginActivity.this, false,
									response.substring(1));
						} else {
							Splash.showToast(LoginActivity.this, false, response);
						}
					}

					@Override
					public void onError(ANError anError) {
						SimpleHUD.dismiss();
						Toast.makeText(getApplicationContext(), "发送失败",
								Toast.LENGTH_SHORT).show();
					}
				});

	}

	/**
	 * Builds the slider popup only once and reuses it on later calls. While getNextYzTime is above
	 * zero a drag only shows the wait time; a drag that isSuccessed accepts shows ok, then after
	 * 1000 ms closes the popup and starts a login.
	 */
	private void toMyYanzheng() {
		if (pop == null) {
			DragImageView.DragListenner draglis;
			draglis = new DragImageView.DragListenner() {

				@Override
				public void onDrag(float width) {

					if (pop.getNextYzTime() > 0) {
						pop.dongjiezhong(pop.getNextYzTime());
						return;
					}
					if (pop.isSuccessed(width)) {// 验证成功
						pop.ok();
						pop.runUIDelayed(new Runnable() {
							public void run() {
								pop.dismiss();
								goLogin();// 去登陆
							}
						}, 1000);
					} else {// 验证失败
						pop.fail();
					}
				}
			};
			pop = new Master_pop(LoginActivity.this, draglis);
		}
		pop.show();

	}

	/**
	 * A new MyTask is made on each call because an AsyncTask instance can be executed only once.
	 */
	public void goLogin() {
		new MyTask().execute();
	}

	/**
	 * Stores the username and removes any saved password. When the user's getShoushi is not "dd"
	 * and a cid is present, the user is moved to the front of the JSON list under "logined_user",
	 * with any entry of the same id removed first. The list is trimmed to 49 before the insert, so
	 * it never exceeds 50: a full list of 50 drops its last entry, and if the user was already
	 * listed it ends at 49 rather than 50.
	 */
	public boolean saveMessage(Context context, String username, String pwd) {
		SharedPreferences sp = context.getSharedPreferences("lhuser",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		Splash.user.getDongjie();
		ed.remove("password");
		ed.putString("username", username);
		if (!Splash.user.getShoushi().equals("dd")&& Splash.user.getCid() != null) {
			List<LoginInfo> list = JsonUtil.getListCls(sp.getString("logined_user","[]"), LoginInfo.class);
			if (list.size() >= 50) {
				list.remove(list.size() - 1);
			}
			LoginInfo li = new LoginInfo();
			li.setCid(Splash.user.getCid());
			li.setHeadurl(Splash.user.getHeadurl());
			li.setId(Splash.user.getId());
			li.setName(Splash.user.getName());
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getId() == li.getId()) {
					list.remove(i);
					break;
				}
			}
			list.add(0, li);
			ed.putString("logined_user", JsonUtil.createJsonString(list));
		}
		return ed.commit();

	}

	// 判断是否有网络的方法
	public boolean isOpenNetwork() {
		// With no active network getActiveNetworkInfo returns null, which counts as offline.
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager.getActiveNetworkInfo() != null) {

			return connManager.getActiveNetworkInfo().isAvailable();
		}

		return false;
	}

	// 使用aysntask创建线程
	public class MyTask extends AsyncTask<String, Integer, String> {
		/**
		 * When true, onPostExecute shows the phone check popup instead of handling the reply.
		 */
		boolean needYzPhone = false;//是否需要验证手机号

		@Override
		protected void onPreExecute() {
			isFinish = false;
			SimpleHUD.showLoadingMessage(LoginActivity.this, "登陆中", true);
		}

		@Override
		protected String doInBackground(String... params) {
			// All fields are sent in both modes; the server decides by loginType which ones it
			// uses. The password goes through DataTools.md5 first, and any exception makes the
			// result null.
			try {
				List<BasicNameValuePair> nvps = new LinkedList<BasicNameValuePair>();
				nvps.add(new BasicNameValuePair("username", username));
				nvps.add(new BasicNameValuePair("password", DataTools
						.md5(password)));
				nvps.add(new BasicNameValuePair("yzm",yzm));
				nvps.add(new BasicNameValuePair("flag", "" + 1));
				nvps.add(new BasicNameValuePair("token", token));
				nvps.add(new BasicNameValuePair("loginType", "" + loginType));
				String ret = HttpUtil.MyHtmlPost(Splash.BASE_URL2 + "/login4",
						nvps);
				return ret;
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String ret) {
			// After onDestroy the task leaves the screen untouched, overlay included.
			if (isFinish) {
				return;
			}
			SimpleHUD.dismiss();// 移除载圈
			// HttpUtil.doAction gets the first look at the reply; when it returns true nothing
			// else is done.
			if(HttpUtil.doAction(ret,LoginActivity.this)){
				return;
			}
			if(needYzPhone){
				
				new PhoneYzPop(LoginActivity.this, username, null).show(login);
				
				return;
			}
		
			if (ret != null && ret.startsWith("-")) {
				SimpleHUD.showInfoMessage(LoginActivity.this, ret.substring(1));
				// A failure message containing this text puts the screen into code mode so the
				// next try asks for a code.
				if (ret.contains("验证码登")) {
					setLoginType(0);
				}

				return;
			}

			if (ret != null && ret.startsWith("{")) {
				// 保存记录
				Splash.user = JsonUtil.parseObject(ret, User.class);
				User.save(Splash.user);// 本地存储用户数据
				if (Splash.user != null) {
					saveMessage(LoginActivity.this, username,
							password);
				}
				Splash.initBlacks();
				if (Splash.user == null) {
					Toast
							.makeText(getApplicationContext(), "登陆失败",
									Toast.LENGTH_SHORT).show();
				} else {
					SimpleHUD.dismiss();
					finish();
					// When the device's Splash.CID is set and differs from the account's cid, a
					// background thread posts type 12 with the user id and that cid to /user_set
					// on BASE_URL; a failure is only printed.
					if (!Splash.CID.isEmpty()) {
						if (!Splash.CID.equals(Splash.user.getCid())) {
							new Thread() {
								public void run() {
									List<BasicNameValuePair> nvps = new LinkedList<BasicNameValuePair>();
									nvps.add(new BasicNameValuePair(
											"type", "" + 12));
									nvps.add(new BasicNameValuePair(
											"userid", ""
													+ Splash.user
															.getId()));
									nvps.add(new BasicNameValuePair("cid",
											Splash.CID));
									try {
										HttpUtil
												.MyHtmlPost(
														Splash.BASE_URL
																+ "/user_set",
														nvps);
									} catch (Exception e) {
										e.printStackTrace();
									}
								};
							}.start();
						}

					}
				}

			} else {
				Toast.makeText(getApplicationContext(), "登陆失败",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

	}

}
