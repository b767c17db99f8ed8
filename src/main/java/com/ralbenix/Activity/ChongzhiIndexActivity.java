/*
 * Shows the recharge entry screen. It opens ChongzhiActivity and, at creation, fetches payment
 * configuration from Splash.PAY_URL + "/payConfig" on a background MyTask. A loading layout covers
 * the screen during the request. A JSON reply hides it and decides whether the customer-service
 * section appears. That reply also fills qq, wx and four static payment-type fields that other
 * classes can read. A failed request or unparseable reply shows the retry layout, whose button
 * starts a fresh MyTask.
 */
package com.ralbenix.Activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.lhzs.Splash;
import com.ms6.lhzs.R;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ChongzhiIndexActivity extends Activity implements OnClickListener {

	private boolean isFinish = false;

	private LinearLayout zhichong, kefu;
	private TextView kefu_body;
	private String qq;
	private String wx;
	/**
	 * These static fields are written only when the reply has Can_kefu true. Otherwise they keep
	 * their earlier values, which default to 0.
	 */
	public static int zfb_type;
	public static int wx_type;
	public static int qq_type;
	public static int yinhang_type;

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Value 1 is Window.FEATURE_NO_TITLE. The call has to come before setContentView.
        requestWindowFeature(1);
        setContentView(R.layout.chongzhi_index);
        Splash.init(getApplicationContext());
        zhichong = (LinearLayout) findViewById(R.id.zhichong_all);
        zhichong.setOnClickListener(this);
        kefu = (LinearLayout) findViewById(R.id.kefu);
        kefu.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);

        new MyTask().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zhichong_all:
			Intent intent1 = new Intent();
			intent1.setClass(this, ChongzhiActivity.class);
			startActivity(intent1);
			break;
		case R.id.back:
			finish();
			break;
		// The retry button gets this listener only in onPostExecute, after the first request
		// completes.
		case R.id.retry_button:
			new MyTask().execute();
			break;
		// Shows or hides the copy buttons and the service text together. kefu_body is assigned in
		// onPostExecute.
		case R.id.kefu:
			if (findViewById(R.id.kefu_fz_layout).getVisibility() == View.VISIBLE) {
				findViewById(R.id.kefu_fz_layout).setVisibility(View.GONE);
				kefu_body.setVisibility(View.GONE);
			} else {
				findViewById(R.id.kefu_fz_layout).setVisibility(View.VISIBLE);
				kefu_body.setVisibility(View.VISIBLE);
			}
			break;
		// Copies the qq value from the last configuration reply to the clipboard.
		case R.id.fuzhi:
			ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clip.setText(qq); // 复制
			Toast.makeText(getApplicationContext(), "复制成功", Toast.LENGTH_SHORT)
					.show();
			break;
		case R.id.fuzhi_wx:
			ClipboardManager clip1 = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clip1.setText(wx); // 复制
			Toast.makeText(getApplicationContext(), "复制成功", Toast.LENGTH_SHORT)
					.show();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isFinish = true;
	}

	/**
	 * Runs one configuration request and updates the loading, retry and service views on the UI
	 * thread.
	 */
	public class MyTask extends AsyncTask<String, Integer, String> {

		protected void onPreExecute() {
			// Clears isFinish so a retry started after a destroy-flagged state begins fresh.
			isFinish = false;
			findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
			findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.retry_layout).setVisibility(View.GONE);
		}

		/**
		 * Posts type=chongzhi3_0 and flag=get. Any exception returns a message starting with "-",
		 * which never starts with "{", so onPostExecute treats it as an error and shows it in a
		 * toast.
		 */
		protected String doInBackground(String... arg0) {
			try {
				List<NameValuePair> values = new LinkedList<NameValuePair>();
				values.add(new BasicNameValuePair("type", "chongzhi3_0"));
				values.add(new BasicNameValuePair("flag", "get"));

				String result = HttpUtil.MyHtmlPost(Splash.PAY_URL
						+ "/payConfig", values);
				return result;
			}

			catch (Exception e) {
				e.printStackTrace();
				return "-连接服务器失败";

			}
		}

		protected void onProgressUpdate(Integer... values) {

		}

		protected void onCancelled() {

		}

		protected void onPostExecute(String result) {
			// When HttpUtil.doAction returns true, the reply counts as handled and no view here
			// changes.
			if (HttpUtil.doAction(result, ChongzhiIndexActivity.this)) {
				return;
			}
			findViewById(R.id.retry_button).setOnClickListener(
					ChongzhiIndexActivity.this);
			// Only a reply that starts with "{" is parsed as JSON. Anything else is shown raw in a
			// toast next to the retry layout.
			if (result.startsWith("{")) {
				try {
					JSONObject jsonObject = new JSONObject(result);

					findViewById(R.id.progressBar1).setVisibility(View.GONE);
					findViewById(R.id.loading_layout).setVisibility(View.GONE);
					findViewById(R.id.retry_layout).setVisibility(View.GONE);
					// Can_kefu false hides the whole service section and leaves qq, wx and the
					// type fields unset.
					if (!jsonObject.getBoolean("Can_kefu")) {
						findViewById(R.id.kefu_all).setVisibility(View.GONE);
					} else {
						findViewById(R.id.kefu_all)
								.setVisibility(View.VISIBLE);
						findViewById(R.id.kefu_fz_layout).setVisibility(
								View.GONE);
						findViewById(R.id.kefu).setOnClickListener(
								ChongzhiIndexActivity.this);
						findViewById(R.id.fuzhi).setOnClickListener(
								ChongzhiIndexActivity.this);
						findViewById(R.id.fuzhi_wx).setOnClickListener(
								ChongzhiIndexActivity.this);
						kefu_body = (TextView) findViewById(R.id.kefu_body);
						kefu_body.setText(jsonObject.getString("kefu_str"));
						kefu_body.setVisibility(View.GONE);

						qq = jsonObject.getString("qq");
						wx = jsonObject.getString("wx");
						zfb_type = jsonObject.getInt("zfb_type");
						wx_type = jsonObject.getInt("wx_type");
						qq_type = jsonObject.getInt("qq_type");
						yinhang_type = jsonObject.getInt("yinhang_type");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					findViewById(R.id.progressBar1).setVisibility(View.GONE);
					findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
					findViewById(R.id.retry_layout).setVisibility(View.VISIBLE);
				}
			} else {
				findViewById(R.id.progressBar1).setVisibility(View.GONE);
				findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.retry_layout).setVisibility(View.VISIBLE);
				Toast.makeText(ChongzhiIndexActivity.this, result,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

}
