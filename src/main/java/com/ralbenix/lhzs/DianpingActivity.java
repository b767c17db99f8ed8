/*
 * Shows the comments on one floor of a thread and lets a logged-in user post a new one. onCreate
 * reads the floor owner's name, body, avatar, time and ids from the launching Intent, then starts
 * a load at offset 0. getDianpinglist and postDianping each POST a form on a background thread and
 * report back only through handler, which updates dianping_list, the adapter and toasts on the
 * main thread. The header pull and the refresh button reload from offset 0, the footer pull loads
 * from began, and a successful post triggers a reload; DianpingAdapter renders the owner's post as
 * row 0 and each comment below it.
 */
package com.ralbenix.lhzs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbenix.Dao.Dianping;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.POP.Guanli_pop;
import com.qmuiteam.qmui.qqface.QMUIQQFaceView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class DianpingActivity extends Activity implements PullToRefreshView.OnFooterRefreshListener,
PullToRefreshView.OnHeaderRefreshListener,View.OnClickListener {
	private ListView dpListView;
	private PullToRefreshView mPullToRefreshView;
	private DianpingAdapter adapter;
	private int tid;			//帖子ID
	private int louceng;		//楼层
	/**
	 * Offset sent by footer loads; the handler sets it to the list size plus one after each
	 * successful load, so 10 comments give 11.
	 */
	private int began=0;		//加载开始
	private List<Dianping> dianping_list;//点评列表
	private EditText et_dianping;	//点评编辑框
	private ImageView iv_postdianping;//点评按钮
	private CustomProgressDialog progressDialog = null; 
	private SharedPreferences lhspf;
	/**
	 * Time in ms of the last successful comment, loaded from and saved to the "huifu_lasttime"
	 * preference so the 20 second gap holds across launches.
	 */
	private long lasttime;
	private  EditText  guanli_et;                         //管理编辑框
	private String guanli_body;                           //管理理由
	private int guanli_caozuo;
	private String guanli_beizhu;
	private int select_userid;
	private String cz_name;								//楼主名字
	private String cz_body;								//楼主内容
	private String cz_head;								//楼主头像
	private String cz_time;								//楼主msg时间
	private int cz_id;									//楼主id
	private int jingyan_days;							//经验天数
	private SmileyParser parser;
	private int selectid=0;								//长按选择的哪条点评
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);				//umeng 统计
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//内容区域
		setContentView(R.layout.dianping);
		Splash.init(this);
		lhspf=getSharedPreferences("peizhi", Context.MODE_PRIVATE);
		lasttime=lhspf.getLong("huifu_lasttime",0);
		dpListView=(ListView)findViewById(R.id.tiezi_list);
		
		//管理权限用户长按点评弹出管理菜单
		if (Splash.user!=null && Splash.user.getQuanxian()>49) {
			// Only users whose getQuanxian() exceeds 49 get the long-press listener, and it is set
			// only here in onCreate, so a login after the activity opens does not add it.
			dpListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					// Row 0 is the floor owner's header, so it is ignored and row n maps to
					// dianping_list index n-1; returning false lets the long press fall through.
					if (position != 0) {
						Dianping temp=dianping_list.get(position-1);
						new Guanli_pop(DianpingActivity.this, 3, 
								temp.getId(),temp.getUserid(),JsonUtil.createJsonString(temp)).show(dpListView);
						return true;
					} else {
						return false;
					}
				}
			});
		}
		
		mPullToRefreshView=(PullToRefreshView)findViewById(R.id.tiezi_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		
		findViewById(R.id.dianping_refresh).setOnClickListener(this);
		findViewById(R.id.tiezi_back).setOnClickListener(this);
		et_dianping=(EditText)findViewById(R.id.detail_comment_et_mzw);
		iv_postdianping=(ImageView)findViewById(R.id.detail_comment_send_mzw);
		//点评按钮
		iv_postdianping.setOnClickListener(this);
		parser=SmileyParser.getInstance();
		//楼主信息及帖子参数
		Intent  dianping_intent=getIntent();
		// Int extras default to 0 when absent, so a missing tid or louceng is sent to the server
		// as 0.
		cz_name = dianping_intent.getStringExtra("username");	
		cz_body = dianping_intent.getStringExtra("body");
		cz_head = dianping_intent.getStringExtra("head");
		cz_time = dianping_intent.getStringExtra("time");
		cz_id= dianping_intent.getIntExtra("userid", 0);
		louceng = dianping_intent.getIntExtra("louceng", 0);
		tid = dianping_intent.getIntExtra("tid", 0);
		
		// The list exists before the first load so the handler can addAll into it; the adapter is
		// built only when the first result arrives.
		dianping_list = new ArrayList<Dianping>();
		getDianpinglist(0);
	}

	//视图的点击事件监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//刷新
		case R.id.dianping_refresh:
			getDianpinglist(0);
			break;
		//返回
		case R.id.tiezi_back:
			finish();
			break;
		//点评按钮
		case R.id.detail_comment_send_mzw:
			// Only non-blank text goes on; a blank box makes the button do nothing.
			if (et_dianping.getText().toString().trim()!=null &&
			!et_dianping.getText().toString().trim().isEmpty()) {
				//判断登陆状态
				if (Splash.user == null) {
					startActivity(new Intent(DianpingActivity.this, LoginActivity.class));
					return;
				}
				long nowtime=new Date().getTime();
				// Blocks a post within 20 s of the last success: last at 100000 ms and now 110000
				// ms gives 10000 < 20000, so a toast. A negative difference, such as after the
				// clock is set back, skips the check.
				if (nowtime-lasttime<20*1000&&nowtime-lasttime>0) {
					Toast.makeText(getApplicationContext(), "发言间隔不能低于20秒",0).show();
					return;
				}
				postDianping();
			}
			break;
		default:
			break;
		}
	}
	
	
	
	// 刷新
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Waits 1 s on the UI thread before ending the header animation, stamping the update time
		// and reloading from offset 0.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete();
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				TextView textView = (TextView) mPullToRefreshView.findViewById(R.id.pull_to_refresh_updated_at);
				textView.setText(format.format(new Date()));
				getDianpinglist(0);
			}
		}, 1000);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
				// began is read when the runnable runs after the delay, not when the pull starts.
				getDianpinglist(began);
			}
		}, 1000);
	}

	// 获取点评信息
	private void getDianpinglist( final int offset) {
		// Runs the network call off the main thread and reports results only through handler; an
		// exception is only printed and sends no message.
		new Thread() {
			public void run() {
				List<NameValuePair> params = new LinkedList<NameValuePair>();
				params.add(new BasicNameValuePair("tid", tid + ""));
				params.add(new BasicNameValuePair("louceng", louceng + ""));
				params.add(new BasicNameValuePair("began", offset + ""));
				HttpClient httpClient = new DefaultHttpClient();
				try {
					HttpParams httpParams = httpClient.getParams();
					// 5 s to connect, 10 s waiting for data.
					HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
					HttpConnectionParams.setSoTimeout(httpParams, 10000);
					HttpPost httpPost = new HttpPost(Splash.BASE_URL + "/getdianping");
					httpPost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
					HttpResponse httpResponse = httpClient.execute(httpPost);
					if (httpResponse.getStatusLine().getStatusCode() == 200) {

						String json = EntityUtils.toString(
								httpResponse.getEntity(), "utf-8");
						// A body of exactly "-1" maps to message -3; any other body is parsed as a
						// JSON array of Dianping.
						if (json.equals("-1")) {
							handler.sendEmptyMessage(-3);
						} else {
							List<Dianping> dianping = JsonUtil.getListCls(json,
									Dianping.class);
							// The list that the adapter shows changes on the main thread only.
							handler.obtainMessage(1, offset, 0, dianping).sendToTarget();
						}
					} else {
						handler.sendEmptyMessage(-1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Each call makes its own client, so its connection manager is shut down here
					// whether the request succeeded or threw.
					httpClient.getConnectionManager().shutdown();
				}
			}
		}.start();

	}
	
	//发表点评
	private void postDianping()
	{
		// The text is read on the main thread and captured as final for the worker thread.
		final String body=et_dianping.getText().toString().trim();
		if (body.isEmpty())
			return;
		//发布点评
		if (Splash.user == null) {
			startActivity(new Intent(getApplicationContext(), LoginActivity.class));
			return;
		}
		// The dialog stays up until handler receives a message and cannot be dismissed by touching
		// outside it.
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setMessage("提交中...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		new Thread() {
			public void run() {
				List<NameValuePair> params = new LinkedList<NameValuePair>();
				params.add(new BasicNameValuePair("tid", tid + ""));
				params.add(new BasicNameValuePair("userid", Splash.user.getId()+""));
				params.add(new BasicNameValuePair("louceng", louceng+""));
				params.add(new BasicNameValuePair("body", body));
				HttpClient httpClient = new DefaultHttpClient();
				try {
					HttpParams httpParams = httpClient.getParams();
					HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
					HttpConnectionParams.setSoTimeout(httpParams, 10000);
					HttpPost httpPost = new HttpPost(Splash.BASE_URL + "/dianping");
					httpPost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
					HttpResponse httpResponse = httpClient.execute(httpPost);
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						Message msg = new Message();
						String json = EntityUtils.toString(
								httpResponse.getEntity(), "utf-8");
						// A reply of "1" means success, "-2" that this floor cannot be replied to,
						// and "-4" a mute, matching the toasts the handler shows for codes 2, -2
						// and -4.
						if (json.equals("1")) {
							handler.sendEmptyMessage(2);
						} else if (json.equals("-2")) {
							handler.sendEmptyMessage(-2);
						} else if(json.equals("-4")){
							handler.sendEmptyMessage(-4);
						}
					} else {
						handler.sendEmptyMessage(-1);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A thrown request reports -1, the same as a non-200 status.
					handler.sendEmptyMessage(-1);
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
			}
		}.start();
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Every message, success or failure, closes the progress dialog and ends a footer
			// refresh, so neither stays on screen.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (mPullToRefreshView!=null&&mPullToRefreshView.isShown()) {
				mPullToRefreshView.onFooterRefreshComplete();
			}
			switch (msg.what) {
			case 1:
				if (dianping_list == null) {
					Toast.makeText(getApplicationContext(), "获取数据失败。。。", 0)
							.show();
				} else {
					// arg1 carries the request offset: 0 replaces the list as a refresh, and any
					// other value appends a page.
					if (msg.arg1 == 0)
						dianping_list.clear();
					dianping_list.addAll((List<Dianping>) msg.obj);
					// The adapter is created on the first successful load and reused after that.
					if (adapter == null) {
						adapter = new DianpingAdapter();
						dpListView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					mPullToRefreshView.setVisibility(View.VISIBLE);
					began=dianping_list.size()+1;
				}
				break;
			case -1:
				Toast.makeText(getApplicationContext(), "连接服务器失败。。。", 0).show();
				break;
			case -2:
				Toast.makeText(getApplicationContext(), "无法回复该楼主帖子", 0)
						.show();
				break;
			case -3:
				Toast.makeText(getApplicationContext(), "获取数据失败。。。", 0).show();
				break;
			case -4:
				Toast.makeText(getApplicationContext(), "禁言中，回复失败。。。", 0)
				.show();
				break;
			case 2:
				Toast.makeText(getApplicationContext(), "点评成功,  经验+2", 0).show();
				// Raises the cached user's experience locally by the same 2 the toast announces,
				// without a server round trip.
				Splash.user.setJingyan(Splash.user.getJingyan()+2);
				et_dianping.setText("");
				// The send time goes both to preferences and to lasttime so the 20 s check in
				// onClick applies now and after a restart.
				lhspf.edit().putLong("huifu_lasttime", new Date().getTime()).commit();
				lasttime=new Date().getTime();
				// Reloads from offset 0 so the new comment appears in the replaced list.
				getDianpinglist(0);
				break;
			default:
				break;
			}
		}

	};
	
	//回复列表适配器
	private class DianpingAdapter extends BaseAdapter {
		/**
		 * Two row layouts, so ListView recycles header and comment views separately.
		 */
		private final int TYPE_COUNT=2;
		private final int FIRST_TYPE=0;
		private final int OTHERS_TYPE=1;
	        private int currentType;
		@Override
		public int getCount() {
			// One extra row for the floor owner's post at position 0, so an empty list still shows
			// that header.
			return dianping_list.size()+1;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not a Dianping; callers index dianping_list directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		//第一行为楼主内容，其余为点评
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// currentType is overwritten on every call and read only within it.
			currentType=getItemViewType(position);
			switch (currentType) {
			case FIRST_TYPE:
				if (convertView==null) {
					convertView=getLayoutInflater().inflate(R.layout.comment_listview_header, parent, false);
					ViewHolder1 vh = new ViewHolder1();
					vh.cengzhu_neam = (TextView) convertView.findViewById(R.id.author);
					vh.cengzhu_time = (TextView) convertView.findViewById(R.id.dateline);
					vh.cengzhu_body = (QMUIQQFaceView) convertView.findViewById(R.id.reply_content);
					vh.cengzhu_head = (ImageView) convertView.findViewById(R.id.avatar);
					convertView.setTag(vh);
				}
				ViewHolder1 vh1=(ViewHolder1)convertView.getTag();
				vh1.cengzhu_neam.setText(cz_name);
				Splash.setHead(DianpingActivity.this, vh1.cengzhu_head, cz_head);
				vh1.cengzhu_head.setOnClickListener(new UserIdListener(DianpingActivity.this, cz_id));
				// The owner's body is parsed as HTML before smiley spans are added; comment rows
				// below show plain username and body text.
				vh1.cengzhu_body.setText(parser.addSmileySpans(Html.fromHtml(cz_body)));
				vh1.cengzhu_time.setText(cz_time);
				break;
			case OTHERS_TYPE:
				// Shifts past the header row so position indexes dianping_list.
				position--;
				if (convertView==null) {
					convertView=getLayoutInflater().inflate(R.layout.commentlist_item, parent, false);
					ViewHolder vh2 = new ViewHolder();
					vh2.dianping_body = (QMUIQQFaceView) convertView.findViewById(R.id.author_and_content);
					vh2.dianping_time = (TextView) convertView.findViewById(R.id.dateline);
					vh2.dianping_head = (ImageView) convertView.findViewById(R.id.avatar);
					convertView.setTag(vh2);
				}
				ViewHolder vh3=(ViewHolder)convertView.getTag();
				Dianping dp=dianping_list.get(position);
				vh3.dianping_body.setText(dp.getUsername()+"   :"+dp.getBody());
				vh3.dianping_time.setText(dp.getTime());
				Splash.setHead(DianpingActivity.this, vh3.dianping_head, dp.getUserhead());
				vh3.dianping_head.setOnClickListener(new UserIdListener(DianpingActivity.this, dp.getUserid()));
				break;
			default:
				break;
			}
			return convertView;
		}
		
		private class ViewHolder1{
			public ImageView cengzhu_head;
			public TextView cengzhu_time;
			public QMUIQQFaceView cengzhu_body;
			public TextView cengzhu_neam;
		}
		
		private class ViewHolder{
			public ImageView dianping_head;
			public TextView dianping_time;
			public QMUIQQFaceView dianping_body;
		}
		
		@Override
		public int getViewTypeCount() {
			return TYPE_COUNT;
			
		}
		
		@Override
		public int getItemViewType(int position) {
			// Only row 0 uses the header layout; every later row is a comment.
			if (position==0)
			{
				return FIRST_TYPE;
			}
			return OTHERS_TYPE;
		}
	}
}
