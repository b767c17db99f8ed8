/*
 * Shows a user's message board as a pull-to-refresh list and lets the viewer post to it or delete
 * entries. Each network call (page load, post, delete) runs on its own worker thread and reports
 * back only by sending the handler an integer code. The handler runs on the UI thread and makes
 * every change to dianping_list, the adapter and the began offset. Loads are paged by offset:
 * began becomes the list size after each update and is sent as the offset for the next footer
 * load, while 0 reloads from the top. A successful post stores the time in preferences for the
 * 20-second posting interval and then reloads from 0.
 */
package com.ralbenix.lhzs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.HttpUtil.JsonUtil;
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

/**
 * Acts as its own click listener for the send and back buttons, and as the pull view's header and
 * footer listener.
 */
public class UserLiuyanActivity extends Activity implements View.OnClickListener,
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

	/**
	 * Created anew for each post and dismissed by whichever handler message arrives next,
	 * including load results.
	 */
	private CustomProgressDialog progressDialog = null;

	private ListView liuyan_listview;
	private List<Dianping> dianping_list;
	private DianpingAdapter adapter;

	private PullToRefreshView mPullToRefreshView;
	/**
	 * Offset of the next page; the handler sets it to dianping_list.size() after each load or
	 * delete, so a footer load asks for the rows after those shown.
	 */
	private int began = 0;

	private EditText et_liuyan;
	private ImageView iv_liuyan;
	private SharedPreferences lhspf;

	/**
	 * Board owner from the launching intent; 0, the default when the extra is absent, means the
	 * logged-in user's own board, which also affects who may delete.
	 */
	private int userid;
	private int zj_chushou;

	/**
	 * Milliseconds of the last successful post, persisted under huifu_lasttime so the 20-second
	 * limit still holds after the activity is recreated.
	 */
	private long lasttime;

	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause so the analytics agent sees how long this page is
		// visible.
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
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dianping);
		Splash.init(this);
		
		TextView tv_ly_title = (TextView)findViewById(R.id.ly_title);
		Intent intent = getIntent();
		userid = intent.getIntExtra("userid", 0);
		zj_chushou = intent.getIntExtra("zj_chushou", 0);
		
		tv_ly_title.setText("留言");
		
		View dianping_refresh = findViewById(R.id.dianping_refresh); // 刷新界面控件
		dianping_refresh.setVisibility(View.INVISIBLE);
		
		View sx_load_back = findViewById(R.id.tiezi_back); // 返回
		sx_load_back.setOnClickListener(this);

		lhspf = getSharedPreferences("peizhi", Context.MODE_PRIVATE);
		lasttime = lhspf.getLong("huifu_lasttime", 0);

		liuyan_listview = (ListView) findViewById(R.id.tiezi_list); // 详情列表
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.tiezi_pull_refresh_view); // 加载刷新控件
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		// 回复
		et_liuyan = (EditText) findViewById(R.id.detail_comment_et_mzw); // 留言文本框
		iv_liuyan = (ImageView) findViewById(R.id.detail_comment_send_mzw);
		// 留言发送按钮
		iv_liuyan.setOnClickListener(this);

		lhspf = getSharedPreferences("peizhi", Context.MODE_PRIVATE);
		lasttime = lhspf.getLong("huifu_lasttime", 0);

		// The list must exist before getLiuyan's results reach the handler, which writes into it.
		dianping_list = new ArrayList<Dianping>();

		// Initial load from offset 0; its rows arrive later as handler message 5.
		getLiuyan(0);
		
	}

	/**
	 * Captures the row's Dianping on the UI thread before the request starts, so the handler
	 * removes that object even if positions shift while the call runs. A server answer of "1"
	 * sends message 6 carrying the item; any other answer or an exception sends 7.
	 */
	private void DeleteLiuyan(final int position) {
		final Dianping item = dianping_list.get(position);
		new Thread() {
			public void run() {
				List<NameValuePair> params = new LinkedList<NameValuePair>();
				params.add(new BasicNameValuePair("userid", Splash.user.getId()
						+ ""));
				params.add(new BasicNameValuePair("liuyan_id", item.getId() + ""));
				params.add(new BasicNameValuePair("flag", "liuyan"));
				try {
					String result = HttpUtil.MyHtmlPost(Splash.BASE_URL + "/delete", params);
					if(result.equals("1")){
						handler.sendMessage(handler.obtainMessage(6, item));
					}else{
						handler.sendEmptyMessage(7);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(7);
				}
			}
		}.start();

	}

	/**
	 * 添加点击事件
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_comment_send_mzw:
			postLiuyan();
			break;
		case R.id.tiezi_back:
			finish();
			break;
		
		}
	}

	/**
	 * Loads one page of messages on a worker thread and reports back through handler: 5 with the
	 * rows on success, -1 when the server answers "-1", -3 on a non-200 status or failure. The
	 * parameter shadows the field; began 0 means reload from the top and clears the list first.
	 */
	private void getLiuyan(final int began) {
		new Thread() {
			public void run() {
				List<NameValuePair> params = new LinkedList<NameValuePair>();
				// A nonzero intent userid loads that user's board; otherwise the logged-in user's
				// own board is loaded.
				if(userid != 0){
					params.add(new BasicNameValuePair("userid", userid
							+ ""));
				}else{
					params.add(new BasicNameValuePair("userid", Splash.user.getId()
						+ ""));
				}
				params.add(new BasicNameValuePair("began", began + ""));
				params.add(new BasicNameValuePair("flag", "get"));
				HttpClient client = new DefaultHttpClient();
				try {
					HttpParams p = client.getParams();
					// Allows 5 s to connect and 10 s per read; exceeding either throws, and the
					// catch below reports -3.
					HttpConnectionParams.setConnectionTimeout(p, 5000);
					HttpConnectionParams.setSoTimeout(p, 10000);
					HttpPost post = new HttpPost(Splash.BASE_URL + "/liuyan");
					post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
					HttpResponse response = client.execute(post);
					if (response.getStatusLine().getStatusCode() == 200) {

						String data = EntityUtils.toString(response.getEntity(),
								"utf-8");
						if (data.equals("-1")) {
							handler.sendEmptyMessage(-1);
						} else {
							List<Dianping> list = JsonUtil
									.getListCls(data, Dianping.class);
							// arg1 carries the requested offset so the handler can discard a page
							// that no longer lines up with the list.
							handler.sendMessage(handler.obtainMessage(5, began, 0,
									new ArrayList<Dianping>(list)));
						}
					} else {
						Message msg = new Message();
						msg.what = -3;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(-3);
				} finally {
					// Each request builds its own client, so shutting down its connection manager
					// here releases the connection on success, failure and exception alike.
					client.getConnectionManager().shutdown();
				}
			}
		}.start();
	}

	/**
	 * Built as a field while the activity is constructed on the main thread, so handleMessage runs
	 * on the UI thread and is the only place the list and views are changed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			// Every message, whatever its code, ends any pending post dialog and footer spinner;
			// each worker sends one message per call, so neither is left running.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (mPullToRefreshView != null && mPullToRefreshView.isShown()) {
				mPullToRefreshView.onFooterRefreshComplete();
			}
			switch (msg.what) {
			// -3服务器连接错误 -1查询失败 -2插入失败 2插入成功 -4 禁言中
			case -4:
				Toast.makeText(getApplicationContext(), "禁言中，回复失败。。。", Toast.LENGTH_SHORT).show();
				break;
			case -3:
				Toast.makeText(getApplicationContext(), "连接服务器失败",
						Toast.LENGTH_SHORT).show();
				break;
			case -2:
				Toast.makeText(getApplicationContext(), "回复失败", Toast.LENGTH_SHORT)
						.show();
				break;
			case -1:
				Toast.makeText(getApplicationContext(), "获取数据失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(getApplicationContext(), "回复成功",
						Toast.LENGTH_SHORT).show();
				et_liuyan.setText("");
				lhspf.edit().putLong("huifu_lasttime", new Date().getTime())
						.commit();
				lasttime = new Date().getTime();
				// Reloads from the top so the new message appears; case 5 then clears and refills
				// the list.
				getLiuyan(0);
				break;
			case 5:
				if (dianping_list != null) {
					// 清除之前的列表
					if (msg.arg1 == 0) {
						dianping_list.clear();
					}
					// Appends only a first page or a page whose offset still equals the list size.
					// Example: with 20 rows shown, a footer load sent offset 20; if a pull-down
					// reload cut the list to 10 before that page returned, 20 ≠ 10 and the stale
					// page is dropped rather than duplicated or misplaced.
					if (msg.arg1 == 0 || msg.arg1 == dianping_list.size()) {
						dianping_list.addAll((List<Dianping>) msg.obj);
					}
					// The adapter and long-click listener are installed once, on the first
					// successful load; later loads only notify the adapter.
					if (adapter == null) {
						adapter = new DianpingAdapter();
						liuyan_listview.setAdapter(adapter);
						// Deleting is offered only to a logged-in user who is viewing their own
						// board (userid 0) or whose quanxian is 50 or more.
						if(Splash.user !=null && (userid == 0 || Splash.user.getQuanxian() >= 50))
						liuyan_listview.setOnItemLongClickListener(new MyonItemLongClickListener());
					} else {
						adapter.notifyDataSetChanged();
					}
					began = dianping_list.size();
					
					
				} else {
					Toast.makeText(getApplicationContext(), "获取数据失败。。。",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 6 :
				Toast.makeText(getApplicationContext(), "删除成功",
						Toast.LENGTH_SHORT).show();
				// Removes by object rather than by index, using the item captured when the delete
				// began; began then follows the new size, so the next page offset matches the rows
				// left.
				dianping_list.remove(msg.obj);
				// adapter is non-null here, because a delete can only start from the long-click
				// listener, which is installed together with the adapter.
				adapter.notifyDataSetChanged();
				began = dianping_list.size();
				break;
			case 7 :
				Toast.makeText(getApplicationContext(), "删除失败。。。",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/*
	 * 
	 * 回复
	 * 
	 * 
	 */
	private void postLiuyan() {
		// Blank or whitespace-only input returns silently, and a logged-out user is sent to the
		// login screen instead of posting.
		final String body = et_liuyan.getText().toString().trim();
		if (body.isEmpty()) {
			return;
		}
		if(Splash.user == null){
			startActivity(new Intent(getApplicationContext(),LoginActivity.class));
			return;
		}
		long date = new Date().getTime();
		// Rejects posts made within 20 s of the last one. Example: last post at 100000 ms and now
		// 115000 gives 15000 < 20000, so the post is refused. A lasttime of 0, or a difference of
		// 0 or less from a clock set earlier, lets the post through.
		if (date - lasttime < 20 * 1000 && date - lasttime > 0) {
			Toast.makeText(getApplicationContext(), "发言间隔不能低于20秒",
					Toast.LENGTH_SHORT).show();
			return;
		}
		
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setMessage("提交中...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();

		new Thread() {

			public void run() {
				List<NameValuePair> params = new LinkedList<NameValuePair>();
				// userid is the board being written to (the poster's own board when it is 0),
				// while liuyanid below is always the poster's id.
				if(userid ==0){
					params.add(new BasicNameValuePair("userid", Splash.user
						.getId() + ""));
				}else{
					params.add(new BasicNameValuePair("userid", userid + ""));
				}
				params.add(new BasicNameValuePair("liuyanid", Splash.user
						.getId() + ""));
				params.add(new BasicNameValuePair("body", body));
				params.add(new BasicNameValuePair("flag", "write"));

				HttpClient client = new DefaultHttpClient();
				try {
					HttpParams p = client.getParams();
					HttpConnectionParams.setConnectionTimeout(p, 5000);
					HttpConnectionParams.setSoTimeout(p, 10000);
					HttpPost post = new HttpPost(Splash.BASE_URL + "/liuyan");
					post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
					HttpResponse response = client.execute(post);
					if (response.getStatusLine().getStatusCode() == 200) {
						Message msg = new Message();
						String data = EntityUtils.toString(response.getEntity(),
								"utf-8");
						// Only "1" counts as success; "-4" gets its own message, and any other
						// body is treated as -2.
						if (data.equals("1")) {
							handler.sendEmptyMessage(2);
						} else if (data.equals("-4")) {
							handler.sendEmptyMessage(-4);
						}else if (data.equals("-2")) {
							handler.sendEmptyMessage(-2);
						} else {
							handler.sendEmptyMessage(-2);
						}

					} else {
						// A non-200 status reports -1, which shows the fetch-failure text rather
						// than the reply-failure text.
						handler.sendEmptyMessage(-1);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(-3);
				} finally {
					client.getConnectionManager().shutdown();
				}
			}
		}.start();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// 首先执行下拉刷新动作
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 设置下拉刷新完毕之后刷新的文字内容
				mPullToRefreshView.onHeaderRefreshComplete();
				final SimpleDateFormat sf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				((TextView) mPullToRefreshView
						.findViewById(R.id.pull_to_refresh_updated_at))
						.setText(sf.format(new Date()));
				getLiuyan(0);
			}
		}, 1000);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// 执行上拉加载动作
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {

				mPullToRefreshView.onFooterRefreshComplete();
				// Passes the field began, the current list size, as the offset of the next page.
				getLiuyan(began);
			}
		}, 1000);
	}

	/**
	 * Row 0 uses a header layout that shows name, time and body separately, with placeholder text
	 * for an empty body; other rows show "name   :body" in one face view.
	 */
	private class DianpingAdapter extends BaseAdapter {

		private final int TYPE_COUNT = 2; // 定义 listview 的 多 item 个数
		private final int FIRST_TYPE = 0; // 定义 第一个item 的布局类型
		private final int OTHERS_TYPE = 1; // 定义 剩下 的 item 的布局类型
		private int currentType;

		@Override
		public int getCount() {
			return dianping_list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the Dianping; getView reads rows straight from
			// dianping_list.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// 如果索引是 0的话，就是返回 第一个item的布局类型；否则，返回剩下的item的类型
			return position == 0 ? FIRST_TYPE : OTHERS_TYPE;
		}

		/**
		 * Two view types make the list recycle header and item views separately, so a
		 * convertView's tag always matches the holder class cast for its type.
		 */
		@Override
		public int getViewTypeCount() {
			return TYPE_COUNT;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			currentType = getItemViewType(position);
			ViewHolder holder;
			ViewHolder1 holder1;
			Dianping dianping = dianping_list.get(position);

			if (currentType == FIRST_TYPE) {

				if (convertView == null) {
					convertView = getLayoutInflater().inflate(
							R.layout.comment_listview_header, parent, false);
					holder1 = new ViewHolder1();
					holder1.cengzhu_neam = (TextView) convertView
							.findViewById(R.id.author);
					holder1.cengzhu_time = (TextView) convertView
							.findViewById(R.id.dateline);
					holder1.cengzhu_body = (QMUIQQFaceView) convertView
							.findViewById(R.id.reply_content);
					holder1.cengzhu_head = (ImageView) convertView
							.findViewById(R.id.avatar);
					convertView.setTag(holder1);
				} else {
					holder1 = (ViewHolder1) convertView.getTag();
				}

				holder1.cengzhu_neam.setText(dianping.getUsername());
				Splash.setHead(UserLiuyanActivity.this, holder1.cengzhu_head,
						dianping.getUserhead());
				// Each bind attaches a new UserIdListener built with this row's author id, so a
				// recycled view never keeps the previous row's author.
				holder1.cengzhu_head.setOnClickListener(new UserIdListener(
						UserLiuyanActivity.this, dianping.getUserid()));

				String body = dianping.getBody();
				if (body == null || body.isEmpty()) {
					body = "这家伙很懒，什么也没说。";
				}
				holder1.cengzhu_body.setText(body);
				holder1.cengzhu_time.setText(dianping.getTime());
				

			} else {

				if (convertView == null) {
					convertView = getLayoutInflater().inflate(
							R.layout.commentlist_item, parent, false);
					holder = new ViewHolder();
					holder.dianping_body = (QMUIQQFaceView) convertView
							.findViewById(R.id.author_and_content);
					holder.dianping_time = (TextView) convertView
							.findViewById(R.id.dateline);
					holder.dianping_head = (ImageView) convertView
							.findViewById(R.id.avatar);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				

				holder.dianping_body.setText(dianping.getUsername() + "   :"
						+ dianping.getBody());
				holder.dianping_time.setText(dianping.getTime());
				
				Splash.setHead(UserLiuyanActivity.this, holder.dianping_head,
						dianping.getUserhead());
				holder.dianping_head.setOnClickListener(new UserIdListener(
						UserLiuyanActivity.this, dianping.getUserid()));
			}
			return convertView;
		}

		private class ViewHolder {
			public QMUIQQFaceView dianping_body;
			public ImageView dianping_head;
			public TextView dianping_time;
		}

		private class ViewHolder1 {
			public QMUIQQFaceView cengzhu_body;
			public TextView cengzhu_neam;
			public TextView cengzhu_time;
			public ImageView cengzhu_head;
		}

	}
	private class MyonItemLongClickListener implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int position, long id) {
			// Row 0 is the header layout and is never offered for deletion.
			if (position == 0) {
				return false;
			}
			
			AlertDialog.Builder dialog = new AlertDialog.Builder(UserLiuyanActivity.this);
			dialog.setTitle("删除");
			dialog.setMessage("是否删除本条留言");
			dialog.setPositiveButton("删除", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					DeleteLiuyan(position);
				}
			});
			dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			dialog.show();
			// Returning false leaves the long press unconsumed, both after showing the dialog and
			// for row 0.
			return false;
		}

	}
}
