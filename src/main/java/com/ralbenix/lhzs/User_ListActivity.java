/*
 * Shows a server-fetched, paged list of users for the `userid` and list `type` passed in the
 * starting intent, with search, pull-to-refresh and deletion. `MyTask` posts the offset, type and
 * search text, parses the JSON reply into `User` objects, and either replaces or extends
 * `user_list`. It then picks the visible panel through `setListViewStatus`. A pull-down reloads
 * from offset 0, and a pull-up loads from the current list size. A long press or a row's del
 * button goes through `delUser`, which removes the row locally right after confirmation;
 * `user_list` is shared by the adapter, the tasks and these dialogs on the UI thread.
 */
package com.ralbenix.lhzs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbenix.Dao.User;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.Task.Frd_Task;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 好友、关注、黑名单-列表
 */
public class User_ListActivity extends Activity implements View.OnClickListener,
		PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {

	private String title = "", flag = "";
	private ListView user_listView;
	/**
	 * Id of the user whose list is shown; it is 0 when the intent has no "userid" extra.
	 */
	private int userid;
	private LinearLayout emtry_layout, retry_layout;
	private FrameLayout loading_layout;
	private UserAdapter userAdapter;
	private List<User> user_list;

	private PullToRefreshView mPullToRefreshView;
	private TextView freshdata;
	private boolean isFinish;


	/**
	 * `type` is the list kind sent to the server, and it also picks the delete request and whether
	 * del buttons appear.
	 */
	private int start,type;
	/**
	 * Stays null until the first search, so earlier requests send the text "null" because of the
	 * `+ ""` concatenation.
	 */
	private String sousuo_name;//搜索字段
	private EditText sousuo_edittext; // 搜索的内容
	/**
	 * Server list codes; a search uses the literal 4 instead.
	 */
	private final int FRIEND=2,GUANZHU=1,HMD=3;//好友关注黑名单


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
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_tiezi_list);
		Splash.init(this.getApplicationContext());
		Intent intent = this.getIntent();
		userid = intent.getIntExtra("userid", 0);
		// With no extra, the list opens as follows (1).
		type = intent.getIntExtra("type", GUANZHU);
		user_list = new ArrayList<User>();
		findViewById(R.id.ziliao_body_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		findViewById(R.id.sousuo).setOnClickListener(this);
		sousuo_edittext = (EditText) findViewById(R.id.sousuo_edittext);
		freshdata = (TextView) findViewById(R.id.pull_to_refresh_updated_at);
		user_listView = (ListView) findViewById(R.id.user_tieziList);
		//设置listview长按事件
		user_listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   final int position, long id) {
				// Follow lists (1) ignore long presses. Search results still use the activity's
				// `type` here, not 4.
				if(type<FRIEND)return false;
				delUser(position);
				return  false;
			}
		});
		
		loading_layout = (FrameLayout)findViewById(R.id.loading_layout);
		retry_layout = (LinearLayout)findViewById(R.id.retry_layout);
		emtry_layout = (LinearLayout)findViewById(R.id.emtry_layout);
		// Only an explicit type of 0 skips the first load, since the default is 1.
		if(type!=0)new MyTask(0, type).execute();

	}

	/**
	 * 是否删除
	 * @param position 要删除的对象
	 */
	public void delUser(final int position)
	{
		AlertDialog.Builder builder=new AlertDialog.Builder(User_ListActivity.this);
		builder.setTitle("删除");
		builder.setMessage("是否删除");
		builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Types other than 1–3 send no request, yet the row is still removed below.
				switch (type)
				{
					case GUANZHU://取消 关注
						new Frd_Task(0,getApplicationContext(), Frd_Task.DEL_guanzhu,user_list.get(position).getId(),"").execute();
						break;
					case FRIEND://删除好友
						new Frd_Task(0,getApplicationContext(), Frd_Task.DEL_FRIEND,user_list.get(position).getId(),"").execute();
						break;
					case HMD://移除黑名单
						new Frd_Task(0,getApplicationContext(), Frd_Task.DEL_HMD,user_list.get(position).getId(),"").execute();
						break;
				}
				// The row is dropped locally at once, without waiting for `Frd_Task`'s outcome.
				user_list.remove(position);
				if(userAdapter!=null) userAdapter.notifyDataSetChanged();
				if(user_list.isEmpty()) setListViewStatus(3);
			}
		});
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.show();
	}

	// 下拉刷新
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// After a one-second delay, ends the header animation, stamps the refresh time and reloads
		// from offset 0 with `type`. This also drops any search results.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete();
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				freshdata.setText(format.format(new Date()) + "");
				new MyTask(0, type).execute();
			}
		}, 1000);
	}

	// 底部加载 加载更多
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The offset equals the rows already held: with 20 loaded, `start` = 20, and
				// `onPostExecute` appends because `began` is nonzero.
				if(user_list==null)new MyTask(0, type).execute();
				else new MyTask(user_list.size(),type).execute();
			}
		}, 1000);
	}

	/**
	 * Hides all four panels first so that only one shows: 1 loading, 2 list, 3 empty, 4 retry. Any
	 * other value leaves all of them hidden.
	 */
	public void setListViewStatus(int status){
		mPullToRefreshView.setVisibility(View.GONE);
		loading_layout.setVisibility(View.GONE);
		retry_layout.setVisibility(View.GONE);
		emtry_layout.setVisibility(View.GONE);
		switch(status){
		 case 1://加载中
			 loading_layout.setVisibility(View.VISIBLE);
			 break;
		 case 2://加载到数据
			 mPullToRefreshView.setVisibility(View.VISIBLE);
			 break;
		 case 3://暂无数据
			 emtry_layout.setVisibility(View.VISIBLE);
			 break;
		 case 4://加载失败
			 retry_layout.setVisibility(View.VISIBLE);
			 break;
		}
	}

	/****
	 * android listivew 适配器
	 */
	private class UserAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return user_list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the `User`; callers read `user_list` directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Inflates and caches child views only for new rows; recycled rows reuse the holder
			// stored in the tag.
			if(convertView==null){
				final LayoutInflater inflater = getLayoutInflater();
				convertView = inflater.inflate(R.layout.user_list_item,parent ,false);
				viewHolder = new ViewHolder();
				viewHolder.head = (CircleImageView) convertView.findViewById(R.id.user_list_head);
				viewHolder.userName = (TextView) convertView.findViewById(R.id.user_list_name);
				viewHolder.del=(Button)convertView.findViewById(R.id.del);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			// The del button shows only when the logged-in user is viewing their own list. Both
			// branches set visibility because recycled rows keep their previous state.
			if(type!=0&& Splash.user!=null
					&&Splash.user.getId()==userid){
				viewHolder.del.setVisibility(View.VISIBLE);
				// Stores the row position under the `R.id.del` key; `onClick` reads it back to
				// know which row to delete.
				viewHolder.del.setTag(R.id.del,position);
				viewHolder.del.setOnClickListener(User_ListActivity.this);
			}
			else viewHolder.del.setVisibility(View.GONE);
			User ziliao = user_list.get(position);
			Splash.setHead(User_ListActivity.this,viewHolder.head, ziliao.getHeadurl());
			viewHolder.userName.setText(ziliao.getName());
			return convertView;
		}

		private class ViewHolder {
			CircleImageView head;
			TextView userName;
			public  Button del;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.sousuo:
				sousuo_name = sousuo_edittext.getText().toString();
				// Empty text is ignored. A search starts at offset 0 with type 4 and replaces the
				// list, and `sousuo_name` keeps being sent with later loads.
				if (!sousuo_name.isEmpty()) new MyTask(0,4).execute();
				break;
			case R.id.del://删除好友，关注，黑名单
				delUser((int)v.getTag(R.id.del));
				break;
		}

	}


	public class MyTask extends AsyncTask<String, Integer, String> {
		/**
		 * `began` is the paging offset (0 means replace the list), and `t` is the type sent to the
		 * server.
		 */
		private int began, t;
		private String requset_str="";

		public MyTask(int began,int t){
			this.began =began;
			this.t = t;
		}

		@Override
		protected void onPreExecute() {
			isFinish = false;
			// Every load, paging included, hides the list behind the loading panel until
			// `onPostExecute` picks another.
			setListViewStatus(1);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				List<NameValuePair> nvp = new LinkedList<NameValuePair>();
				nvp.add(new BasicNameValuePair("userid", userid + ""));
				nvp.add(new BasicNameValuePair("start", began + ""));
				nvp.add(new BasicNameValuePair("type", t + ""));
				nvp.add(new BasicNameValuePair("sousuo_str", sousuo_name + ""));
				// The reply is kept in a field rather than returned; `onPostExecute` reads
				// `requset_str`.
				requset_str = HttpUtil.MyHtmlPost(Splash.BASE_URL+"/userlist", nvp);
			}catch (Exception e){
				e.printStackTrace();
				// A leading '-' marks failure, so any reply starting with '-' also leads to the
				// retry panel.
				requset_str = "-获取数据失败";
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {}

		@Override
		protected void onPostExecute(String result) {
			if(requset_str.startsWith("-")){
				setListViewStatus(4);
				return;
			}
			List<User> userContent;
			try{
				// On a parse error the retry panel shows and `user_list` is left unchanged.
				userContent = JsonUtil.getListCls(requset_str, User.class);
			}catch (Exception e){
				e.printStackTrace();
				setListViewStatus(4);
				return;
			}
			if(began == 0) user_list.clear();
			user_list.addAll(userContent);
			if(user_list.isEmpty()) setListViewStatus(3);
			else setListViewStatus(2);
			// When the result is empty the list view is hidden, so the footer completion call is
			// skipped.
			if(mPullToRefreshView !=null && mPullToRefreshView.isShown())
				mPullToRefreshView.onFooterRefreshComplete();
			// The adapter and item-click handler are created once, on the first successful load;
			// later loads only notify the adapter.
			if(userAdapter==null) {
				userAdapter = new UserAdapter();
				user_listView.setAdapter(userAdapter);
				user_listView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
								Intent intent=new Intent();
								// Opens `UserCenterActivity` for the tapped user's id.
								intent.putExtra("userid", user_list.get(position).getId());
								intent.setClass(getApplicationContext(),UserCenterActivity.class);
								User_ListActivity.this.startActivity(intent);

							}
						});
			}else userAdapter.notifyDataSetChanged();
		}

		@Override
		protected void onCancelled() {

		}
	}
}
