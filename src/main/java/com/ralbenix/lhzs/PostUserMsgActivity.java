/*
 * Lets the user send a feedback title and body to the server's /post_user_msg endpoint. onCreate
 * wires the send button to PostUserMsg, which checks that both fields are filled, shows a progress
 * dialog and posts the form from a worker thread. The reply becomes a message code, and handler
 * dismisses the dialog and shows a toast for the outcome. Resume and pause are reported to
 * MobclickAgent.
 */
package com.ralbenix.lhzs;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbenix.HttpUtil.HttpUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class PostUserMsgActivity extends Activity implements View.OnClickListener {
	private int userid;
	private String name;
	private CustomProgressDialog progressDialog = null;
	private EditText title,body;
	private String titleStr,bodyStr;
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
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.post_user_msg);
		Splash.init(getApplicationContext());
		TextView tvTitle = (TextView) findViewById(R.id.title);
		findViewById(R.id.fatie_post).setOnClickListener(this);
		tvTitle.setText("反馈");
		title = (EditText) findViewById(R.id.ft_title);
		body = (EditText) findViewById(R.id.ft_body);

	}

	private void PostUserMsg(){
		titleStr = title.getText().toString();
		bodyStr = body.getText().toString();
		// An empty field stops here, before any dialog or thread starts; text made only of spaces
		// is not empty and passes.
		if(titleStr.isEmpty()||bodyStr.isEmpty()){
			Toast.makeText(getApplicationContext(), "标题或内容不能为空", 0).show();
			return;
		}
		//开始进度条提示
		progressDialog = CustomProgressDialog.createDialog(PostUserMsgActivity.this);
		progressDialog.setMessage("发送中...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
				// Title and body were read into fields on the main thread above, so the worker
				// only reads titleStr and bodyStr.
				Thread thread = new Thread() {
					public void run() {
							List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
							// The sender comes from Splash.user, and userid is always sent as 2.
							params.add(new BasicNameValuePair("postid", Splash.user.getId()+""));
							params.add(new BasicNameValuePair("postname", Splash.user.getName()+""));
							params.add(new BasicNameValuePair("userid", "2"));
							params.add(new BasicNameValuePair("title", titleStr+""));
							params.add(new BasicNameValuePair("body",bodyStr+""));
							try {
								String str = HttpUtil.MyHtmlPost(Splash.BASE_URL
										+ "/post_user_msg", params);
								// 请求成功
								if (str.equals("1")) {
									handler.sendEmptyMessage(1);
								} else if (str.equals("-1")) {
									handler.sendEmptyMessage(-1);
								}else{
									handler.sendEmptyMessage(-2);
								}
							} catch (Exception e) {
								e.printStackTrace();
								handler.sendEmptyMessage(-1);
							}
					}
				};
				thread.start();
			
		
		
	}
	
	// 发送结果处理
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
				// Dismissed before the switch, so the dialog closes for every code, including
				// codes no case handles.
				progressDialog.dismiss();
				switch (msg.what) {
				case -1:
					Toast.makeText(getApplicationContext(), "连接服务器失败",
							Toast.LENGTH_SHORT).show();
					break;
				case -2:
					Toast.makeText(getApplicationContext(), "发送失败", Toast.LENGTH_SHORT).show();
					break;
				case 1:
					Toast.makeText(getApplicationContext(), "提交成功",
							Toast.LENGTH_SHORT).show();
					break;
				}
				
		super.handleMessage(msg);
		}
	};
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ziliao_body_back:
			finish();
			break;
		case R.id.fatie_post:
			PostUserMsg();
			break;
		}
	}
}
