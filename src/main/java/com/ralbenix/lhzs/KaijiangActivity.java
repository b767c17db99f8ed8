/*
 * Shows results in two WebViews: wv loads one of several sources taken from a config string split
 * on "&&&", and wv2 loads a history page. The chosen source index is saved as kj_number in the
 * "peizhi" preferences, so a later launch reopens the same source. A popup offers up to three
 * sources and marks the current one; f5 reloads both views. MyTask posts the user id to BASE_URL +
 * "/video" and treats a reply that starts with "-" as an error message to show.
 */
package com.ralbenix.lhzs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbenix.HttpUtil.HttpUtil;
import com.umeng.analytics.MobclickAgent;

import info.wangchen.simplehud.SimpleHUD;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class KaijiangActivity extends Activity implements
		android.view.View.OnClickListener {
	/**
	 * Preference store that holds the saved kj_number across launches.
	 */
	private SharedPreferences lhspf;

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

	private WebView wv, wv2;
	private String[] urls;
	private PopupWindow popwindow;
	private View view;

	private ImageButton ib;

	/**
	 * Index into urls of the source currently shown in wv.
	 */
	private int kj_number;

	private TextView f5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kaijiang);
		lhspf = getApplicationContext().getSharedPreferences(
				"peizhi", MODE_PRIVATE);
		findViewById(R.id.ziliao_body_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		Splash.init(getApplicationContext());
		// Falls back to the first source when no value has been saved yet.
		kj_number = lhspf.getInt("kj_number", 0);
		// A saved source past the end of urls falls back to the first one.
		urls = Splash.config.getKaijiangurl().split("&&&");
		if (kj_number >= urls.length) kj_number = 0;

		findViewById(R.id.kj_sp_bt).setOnClickListener(this);
		wv = (WebView) findViewById(R.id.kaijiang_wv);
		wv.setWebViewClient(new WebViewClient());
		wv2 = (WebView) findViewById(R.id.kaijiang_wv2);
		wv2.setWebViewClient(new WebViewClient());
		// wv runs with plugins enabled and no cache, so each load fetches fresh content. wv2 uses
		// narrow-column layout so its page fits the screen width.
		WebSettings webSettings = wv.getSettings();	WebSettings webSettings2 = wv2.getSettings();
		webSettings.setJavaScriptEnabled(true);//接受JavaScript
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放。 
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//缓存
		webSettings2.setBuiltInZoomControls(true);
		webSettings2.setJavaScriptEnabled(true);//接受JavaScript
		webSettings2.setUseWideViewPort(true);//设置此属性，可任意比例缩放。
		webSettings2.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//自动适应网页窗口
		// A fixed history page is used when no config is loaded.
		if(Splash.config==null)wv2.loadUrl("http://lottery.example/history/2016.html");
		else wv2.loadUrl(Splash.config.getLs_kj());
		wv.loadUrl(urls[kj_number]);
		f5 = (TextView) findViewById(R.id.f5);
		f5.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each choice dismisses the popup, saves the index with commit so the next onCreate
		// reopens it, and loads that source.
		case R.id.kj_1:
			popwindow.dismiss();
			this.kj_number = 0;
			lhspf.edit().putInt("kj_number", this.kj_number).commit();

			wv.loadUrl(urls[kj_number]);
			break;
		case R.id.kj_2:
			popwindow.dismiss();
			// With fewer than two sources this choice does nothing but close the popup; the third
			// choice below works the same way.
			if (urls.length < 2) break;
			this.kj_number = 1;
			lhspf.edit().putInt("kj_number", this.kj_number).commit();

			wv.loadUrl(urls[kj_number]);
			break;
		case R.id.kj_3:
			popwindow.dismiss();
			if (urls.length < 3) break;
			this.kj_number = 2;
			lhspf.edit().putInt("kj_number", this.kj_number).commit();

			wv.loadUrl(urls[kj_number]);
			break;
		case R.id.kj_sp_bt:
			showWindow(v);
			break;
		case R.id.f5:
			// Reloads both views in place without changing the source.
			wv.reload();
			wv2.reload();
		}
	}

	/**
	 * Builds a new popup on every open, with the check mark on the row that matches kj_number.
	 */
	private void showWindow(View parent) {
		LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.kaijiang_pop, null);
		view.findViewById(R.id.kj_1).setOnClickListener(this);
		view.findViewById(R.id.kj_2).setOnClickListener(this);
		view.findViewById(R.id.kj_3).setOnClickListener(this);
		switch (kj_number) {
		case 0:
			view.findViewById(R.id.kj_1_check).setVisibility(View.VISIBLE);
			break;
		case 1:
			view.findViewById(R.id.kj2_check).setVisibility(View.VISIBLE);
			break;
		case 2:
			view.findViewById(R.id.kj_3_check).setVisibility(View.VISIBLE);
			break;
		}
		// 创建一个PopuWidow对象
		WindowManager wm = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		// The popup is 4/9 of the display width, and x centres it. For example, on a 1080-pixel
		// display the width is 480 and x = 540 - 240 = 300.
		popwindow = new PopupWindow(view, wm.getDefaultDisplay().getWidth() * 4
				/ 9, ViewGroup.LayoutParams.WRAP_CONTENT);
		popwindow.setFocusable(true);
		popwindow.setOutsideTouchable(true);
		// An empty background drawable lets outside touches dismiss the popup.
		popwindow.setBackgroundDrawable(new BitmapDrawable());
		int x = wm.getDefaultDisplay().getWidth() / 2 - popwindow.getWidth()
				/ 2;
		popwindow.showAsDropDown(parent, x, 0);

	}

	public class MyTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			SimpleHUD.showLoadingMessage(KaijiangActivity.this, "获取数据中",
					true);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				List<NameValuePair> list = new LinkedList<NameValuePair>();
				// Sends userid 0 when no user is logged in.
				if (Splash.user != null) {
					list.add(new BasicNameValuePair("userid", Splash.user
							.getId() + ""));
				} else {
					list.add(new BasicNameValuePair("userid", 0 + ""));
				}
				String result = HttpUtil.MyHtmlPost(Splash.BASE_URL + "/video",
						list);
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure becomes a reply that starts with "-", so onPostExecute shows the
				// text after the dash.
				return "-连接失败";
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected void onCancelled() {

		}

		@Override
		protected void onPostExecute(String result) {
			System.out.println("result：" + result);
			SimpleHUD.dismiss();
			// Replies that start with "-" carry a message to show. Replies that start with "{" are
			// parsed as JSON with urls and titles joined by "&&&". Anything else, or a JSON error,
			// shows a generic failure toast.
			if (result.startsWith("-")) {
				Toast.makeText(KaijiangActivity.this, result.substring(1),
						Toast.LENGTH_SHORT).show();
			} else if (result.startsWith("{")) {
				try {
					JSONObject json = new JSONObject(result);
					String urls = json.getString("urls");
					String titles = json.getString("titles");
					if (urls.split("&&&").length == 0)
						return;
					String[] list1 = urls.split("&&&");
					String[] list2 = titles.split("&&&");
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(KaijiangActivity.this, "获取数据失败",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(KaijiangActivity.this, "获取数据失败",
						Toast.LENGTH_SHORT).show();
			}

		}

	}

}
