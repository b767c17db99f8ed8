/*
 * Shows one of three lists in a single pull-to-refresh ZrcListView and swaps its adapter by tab.
 * Tab 1 lists Zhanji_info records for the fid picked in a side list built from
 * Splash.getGsb().getItem_list(). Tab 2 lists users from the Db_DingyueUtils store, synced from
 * the server. Tab 3 lists users fetched from the server only. Every network call is a MyTask
 * posting to "/zj_dingyue" with an isdingyue code, and onPostExecute routes the reply by the tab
 * that started it. Tab 1 keeps a freshness cache in the "dingyue" preferences under the per-fid
 * keys lasttime_, zj_dingyue_ and dy_msg_num_.
 */
package com.ralbenix.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbenix.Adapter.Zj_info_Adapter;
import com.ralbenix.Dao.User;
import com.ralbenix.Dao.User2;
import com.ralbenix.Dao.Zhanji_info;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.db.Db_DingyueUtils;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.lhzs.UserCenterActivity;
import com.ms6.lhzs.R;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class DingyueActivity extends Activity implements View.OnClickListener {

	private ListView left_list;
	private ZrcListView gsb_listview;
	private SharedPreferences spf;
	private boolean isFinish = false;
	/**
	 * fid picks which item's records are shown and keys every per-item preference entry;
	 * left_select is the highlighted side-list row.
	 */
	private int fid, left_select = 0;
	private SideAdapter left_adapter;
	private List<Zhanji_info> zj_list;
	private List<User2> my_list, me_list;
	private Zj_info_Adapter gsb_adpater;
	private Dy_UserAdapter mydy_adapter, dyme_adapter;
	private TextView dyzj, mydy, dyme;
	/**
	 * tab is 1, 2 or 3 and decides which list, adapter and request type the shared list view uses.
	 */
	private int tab = 1, del_index = 0, caiType = 0;

	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics needs onResume and onPause paired for its session timing.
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
		setContentView(R.layout.dingyue);
		Splash.init(getApplicationContext());
		spf = getApplicationContext().getSharedPreferences("dingyue",
				Context.MODE_PRIVATE);

		// A missing or zero fid extra falls back to the fid saved in onDestroy, defaulting to 1.
		fid = getIntent().getIntExtra("fid", 0);
		tab = getIntent().getIntExtra("tab", 1);

		if (fid == 0) {
			fid = spf.getInt("fid", 1);
		}
		findViewById(R.id.back).setOnClickListener(this);
		dyzj = (TextView) findViewById(R.id.dyzj);
		mydy = (TextView) findViewById(R.id.mydy);
		dyme = (TextView) findViewById(R.id.dyme);
		dyzj.setOnClickListener(this);
		mydy.setOnClickListener(this);
		dyme.setOnClickListener(this);

		// If several rows match, the last one is highlighted; if none match, row 0 stays
		// highlighted while fid keeps its value.
		for (int i = 0; i < Splash.getGsb().getItem_list().size(); i++) {
			if (Splash.getGsb().getItem_list().get(i).getFid() == fid) {
				left_select = i;
			}
		}

		left_list = (ListView) findViewById(R.id.side_list);
		left_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Switching rows changes fid and reloads through getDy(0), which may serve the
				// cached list for that fid.
				left_select = position;
				fid = Splash.getGsb().getItem_list().get(position).getFid();
				left_adapter.notifyDataSetChanged();
				getDy(0);

			}
		});
		left_adapter = new SideAdapter();
		left_list.setAdapter(left_adapter);
		// This both configures the list and starts the first load, so it comes after fid and tab
		// are settled.
		initZrcListView();

	}

	/**
	 * With a null or empty list nothing is written, so an empty reply neither caches nor restarts
	 * the freshness window.
	 */
	public void saveSpf(boolean shuaxin) {
		if (zj_list != null && !zj_list.isEmpty()) {
			spf.edit()
					.putLong("lasttime_" + fid, System.currentTimeMillis())
					.commit();

			// Example: after five pages of 20 (100 items) the JSON is still cached; at 120 the
			// write is skipped and the older stored snapshot stays, though the timestamp moves.
			if (zj_list.size() <= 100)
				spf.edit()
					.putString("zj_dingyue_" + fid,
							 JsonUtil.createJsonString(zj_list)).commit();
			// A full refresh zeroes the pending count, so the side list drops its "(n)" suffix and
			// getDy may use the cache again.
			if(shuaxin)
				spf.edit()
					.putInt("dy_msg_num_" + fid,0).commit();
		}
	}

	/**
	 * type 0 means opening or switching fid, -1 means pull refresh, and any other value (a list
	 * size) means load more. The cache is used only when the count is zero and a fetch time exists
	 * inside the window.
	 */
	public void getDy(int type) {
		long lasttime = spf.getLong("lasttime_" + fid, 0);
		int msg_num = spf.getInt("dy_msg_num_" + fid, 0);
		if (type == 0) {
			// The window is 600,000 ms (10 minutes): a fetch 4 minutes ago with count 0 reads
			// local JSON and sends no request.
			if (msg_num == 0 && lasttime != 0
					&& System.currentTimeMillis() - lasttime < 1000 * 60 * 10) {
				// 读取本地
				zj_list = JsonUtil.getListCls(
						spf.getString("zj_dingyue_" + fid, "[]"),
						Zhanji_info.class);
				if (zj_list == null) {
					zj_list = new ArrayList<Zhanji_info>();
				}
				// 20 is the page size; a full page keeps load more enabled.
				if (zj_list.size() >= 20) {
					gsb_listview.startLoadMore();
				} else {
					gsb_listview.stopLoadMore();
				}
				
				if (gsb_adpater == null) {
					gsb_adpater = new Zj_info_Adapter(zj_list, this, caiType);
					gsb_listview.setAdapter(gsb_adpater);
				} else
					gsb_adpater.setList(zj_list);
				gsb_listview.setRefreshSuccess("加载成功！");
			} else {
				new MyTask(0, true).execute();
			}
		} else if (type == -1) {
			// Pull refresh uses a 60,000 ms window: 30 seconds after a fetch it reads the cache, 2
			// minutes after it asks the server.
			if (msg_num == 0 && lasttime != 0
					&& System.currentTimeMillis() - lasttime < 1000 * 60) {
				System.out.println("刷新太快，读取本地的");
				// 读取本地
				zj_list = JsonUtil.getListCls(
						spf.getString("zj_dingyue_" + fid, "[]"),
						Zhanji_info.class);
				if (zj_list == null) {
					zj_list = new ArrayList<Zhanji_info>();
				}
				if (gsb_adpater == null) {
					gsb_adpater = new Zj_info_Adapter(zj_list, this, caiType);
					gsb_listview.setAdapter(gsb_adpater);
				} else
					gsb_adpater.setList(zj_list);
				gsb_listview.setRefreshSuccess("加载成功！");
				gsb_listview.setLoadMoreSuccess();
			} else {
				System.out.println("刷新");
				new MyTask(0, true).execute();
			}
		} else {
			// Pages by time: the last item's begantime goes out as began_time, and isF5 false
			// makes the reply append.
			long beganTime = 0;
			if (!zj_list.isEmpty()){
				beganTime = zj_list.get(zj_list.size() - 1).getBegantime();
			}
			System.out.println("更多");
			new MyTask(beganTime, false).execute();
		}
	}

	public void initZrcListView() {
		gsb_listview = (ZrcListView) findViewById(R.id.gsb_userlist);
		gsb_listview.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		// 设置下拉刷新样式
		SimpleHeader headerView = new SimpleHeader(this);
		headerView.setTextColor(0xff0066aa);
		headerView.setCircleColor(0xff33bbee);
		gsb_listview.setHeadable(headerView);

		// 设置加载更多样式
		SimpleFooter footerView = new SimpleFooter(this);
		footerView.setCircleColor(0xff33bbee);
		gsb_listview.setFootable(footerView);

		// 设置第一次进入的动画
		gsb_listview.setItemAnimForTopIn(R.anim.topitem_in);
		gsb_listview.setItemAnimForBottomIn(R.anim.bottomitem_in);
	
		// 下拉刷新事件回调
		gsb_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				// Tabs 2 and 3 refresh with MyTask(0), whose isF5 is true, so the reply replaces
				// the list.
				switch (tab) {
				case 1:
					getDy(-1);
					break;
				case 2:
					new MyTask(0).execute();
					break;

				case 3:
					new MyTask(0).execute();
					break;

				default:
					break;
				}

			}
		});

		// 加载更多事件回调
		gsb_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				switch (tab) {
				case 1:
					// The current count becomes getDy's type, so any nonzero count takes the
					// paging branch and zero falls back to a fresh load.
					if (zj_list != null)
						getDy(zj_list.size());
					else
						getDy(0);
					break;
				case 2:
					// Tabs 2 and 3 send the current count as the "began" offset.
					if (my_list != null)
						new MyTask(my_list.size()).execute();
					else
						new MyTask(0).execute();
					break;

				case 3:
					if (me_list != null)
						new MyTask(me_list.size()).execute();
					else
						new MyTask(0).execute();
					break;

				default:
					break;
				}

			}
		});
		// 这里的item都可点击
		gsb_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view,
					int position, long id) {
				// position indexes the list of the current tab, whose adapter is the one attached.
				switch (tab) {
				case 1:
					Intent intent = new Intent();
					intent.setClass(DingyueActivity.this,
							UserZhanjiActivity.class);
					intent.putExtra("userid",
							zj_list.get(position).getUserid());
					intent.putExtra("fid", zj_list.get(position).getFid());
					startActivity(intent);
					break;

				case 2:
					Intent intent2 = new Intent();
					intent2.putExtra("userid", my_list.get(position).getUserid());
					intent2.setClass(getApplicationContext(),
							UserCenterActivity.class);
					startActivity(intent2);
					break;

				case 3:
					Intent intent3 = new Intent();
					intent3.putExtra("userid", me_list.get(position).getUserid());
					intent3.setClass(getApplicationContext(),
							UserCenterActivity.class);
					startActivity(intent3);
					break;
				default:
					break;
				}
			}
		});

		if (tab != 1) {
			setTab(tab);
		} else {
			// Tab 1's first load goes through the pull-refresh path with its 1-minute cache
			// window.
			getDy(-1);
			dyzj.setSelected(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.del:

			// The delete button carries its row position under the R.id.del tag set in
			// Dy_UserAdapter.getView; the task keeps that User2 so onPostExecute can drop it.
			del_index = (Integer) v.getTag(R.id.del);
			User2 u = my_list.get(del_index);
			new MyTask(u).execute();
			break;

		case R.id.dyzj:
			setTab(1);
			break;

		case R.id.mydy:
			setTab(2);
			break;

		case R.id.dyme:
			setTab(3);
			break;

		default:
			break;
		}
	}

	/**
	 * One row per item; spf is read on each bind, so notifyDataSetChanged shows the latest stored
	 * counts.
	 */
	private class SideAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return Splash.getGsb().getItem_list().size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewHolder holder;
			if (v == null) {
				v = getLayoutInflater().inflate(
						R.layout.zhanji_side_list_item, parent, false);
				holder = new ViewHolder();
				holder.bd = (TextView) v.findViewById(R.id.bd);
				holder.line = v.findViewById(R.id.line);
				holder.line2 = v.findViewById(R.id.line2);
				holder.bg = (LinearLayout) v.findViewById(R.id.bg);

				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			int md5_id = Splash.getGsb().getItem_list().get(position).getFid();
			// A stored count of 3 shows the item name followed by "(3)"; zero shows the bare name.
			int msg_num = spf.getInt("dy_msg_num_" + md5_id, 0);
			if (msg_num > 0) {
				holder.bd.setText(Splash.getGsb().getItem_list().get(position)
						.getName()
						+ "(" + msg_num + ")");
			} else {
				holder.bd.setText(Splash.getGsb().getItem_list().get(position)
						.getName());
			}

			// The selected row gets red text, the first line and a grey background; other rows get
			// the opposite styling.
			if (left_select == position) {
				holder.bd.setTextColor(Color.parseColor("#ee0000"));
				holder.line.setVisibility(View.VISIBLE);
				holder.line2.setVisibility(View.INVISIBLE);
				holder.bg.setBackgroundColor((Color.parseColor("#eeeeee")));
			} else {
				holder.bd.setTextColor(Color.parseColor("#666666"));
				holder.line.setVisibility(View.INVISIBLE);
				holder.line2.setVisibility(View.VISIBLE);
				holder.bg.setBackgroundColor((Color.parseColor("#ffffff")));
			}
			return v;
		}

		private class ViewHolder {
			public TextView bd;
			public View line, line2;
			public LinearLayout bg;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isFinish = true;

		// Saved so onCreate reopens this fid when no fid extra is passed.
		spf.edit().putInt("fid", fid).commit();
	}

	public void getDy2Db() {
		my_list = Db_DingyueUtils.finddingyue();
	}

	/**
	 * Reselecting the current tab does nothing. An existing adapter is reattached, so only the
	 * first visit to a tab fetches.
	 */
	public void setTab(int t) {
		if (tab == t)
			return;
		// Load more is re-enabled before switching; result handlers turn it off again when a page
		// is short.
		gsb_listview.startLoadMore();

		tab = t;
		switch (t) {
		case 1:
			dyzj.setSelected(true);
			mydy.setSelected(false);
			dyme.setSelected(false);

			if (gsb_adpater != null) {
				gsb_listview.setAdapter(gsb_adpater);
			} else
				getDy(0);
			// The side list only filters tab 1, so it is hidden for the user tabs.
			left_list.setVisibility(ListView.VISIBLE);
			break;

		case 2:
			dyzj.setSelected(false);
			mydy.setSelected(true);
			dyme.setSelected(false);
			if (mydy_adapter != null) {
				gsb_listview.setAdapter(mydy_adapter);
			} else
				new MyTask(-1).execute();
			left_list.setVisibility(ListView.GONE);
			break;

		case 3:
			dyzj.setSelected(false);
			mydy.setSelected(false);
			dyme.setSelected(true);
			if (dyme_adapter != null) {
				gsb_listview.setAdapter(dyme_adapter);
			} else
				new MyTask(0).execute();
			left_list.setVisibility(ListView.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Backs both tab 2 and tab 3 with the same row layout; only tab 2 shows the delete button.
	 */
	private class Dy_UserAdapter extends BaseAdapter {
		private List<User2> user_list;

		public Dy_UserAdapter(List<User2> user_list) {
			this.user_list = user_list;
		}

		public void setUserList(List<User2> user_list) {
			this.user_list = user_list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return user_list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewHolder holder;
			if (v == null) {
				v = getLayoutInflater().inflate(R.layout.dy_user_list_item,
						parent, false);
				holder = new ViewHolder();
				holder.head = (CircleImageView) v
						.findViewById(R.id.user_list_head);

				holder.userName = (TextView) v.findViewById(R.id.user_list_name);
				holder.bangdan = (TextView) v.findViewById(R.id.bangdan);
				holder.del = (Button) v.findViewById(R.id.del);
				// Delete clicks go to the activity's onClick, which routes them by view id.
				holder.del.setOnClickListener(DingyueActivity.this);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			// The tag is rewritten on every bind because a recycled row can come back at another
			// position.
			if (tab == 2) {
				holder.del.setVisibility(View.VISIBLE);
				holder.del.setTag(R.id.del, position);
			} else {
				holder.del.setVisibility(View.GONE);
			}

			User2 u = user_list.get(position);
			Splash.setHead(DingyueActivity.this, holder.head, u.getHeadurl());
			
			holder.userName.setText(u.getName());
			// The second line shows the name of the item whose fid equals the user's getJinbi
			// value, looked up in item_map.
			holder.bangdan.setText(Splash.getGsb().getItem_map().get(u.getJinbi()).getName());

			return v;
		}

		private class ViewHolder {
			public CircleImageView head;
			public TextView userName;
			public TextView bangdan;
			public Button del;
		}
	}

	// 获取我的订阅和我订阅的人

	public class MyTask extends AsyncTask<String, Integer, String> {
		private int type;
		private long began_time = 0;
		private boolean isF5 = true;
		private User2 u;
		private int began = 0;
		/**
		 * Captured at construction, since field initializers run in the constructor, so a later
		 * tab switch does not redirect this request or its reply.
		 */
		private int task_tab = tab;
		private boolean from_cache = false;

		/**
		 * began 0 is a refresh that replaces the list; other values page from that offset, and -1
		 * is setTab's first load of tab 2.
		 */
		public MyTask(int began) {
			isF5 = (began == 0);
			this.began = began;
		}

		public MyTask(long began_time, boolean isF5) {
			this.began_time = began_time;
			this.isF5 = isF5;
		}

		/**
		 * A task built this way sends isdingyue 2 for the given user and its getJinbi value as
		 * fid.
		 */
		public MyTask(User2 u) {
			this.u = u;

		}

		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onPreExecute() {
			isFinish = false;

		}

		@Override
		protected String doInBackground(String... params) {
			try {
				List<NameValuePair> pairs = new LinkedList<NameValuePair>();
				// isdingyue picks the operation: 2 for the row removal, 3 for tab 1, 4 for tab 2
				// and 5 for tab 3.
				pairs.add(new BasicNameValuePair("userid", "" + Splash.user
						.getId()));
				if (u != null) {
					pairs.add(new BasicNameValuePair("isdingyue", "2"));
					pairs.add(new BasicNameValuePair("dingyue_userid", ""
							+ u.getUserid()));
					pairs.add(new BasicNameValuePair("fid", "" + u.getJinbi()));
					
					pairs.add(new BasicNameValuePair("began_time", "" + began_time));
				} else {
					pairs.add(new BasicNameValuePair("dingyue_userid", "0"));
					pairs.add(new BasicNameValuePair("fid", "" + fid));
					
					pairs.add(new BasicNameValuePair("began_time", "" + began_time));
					switch (task_tab) {
					case 1:
						pairs.add(new BasicNameValuePair("isdingyue", "3"));
						break;

					case 2:
						pairs.add(new BasicNameValuePair("began", "" + began));
						pairs.add(new BasicNameValuePair("isdingyue", "4"));
						List<User2> db_list = Db_DingyueUtils.finddingyue();
						
						// With an empty store these default to 0 and 1; otherwise the first stored
						// row's user id and fid are sent.
						int last_dy_userid=0, last_dy_fid=1;
						if (db_list.size()>0) {
							last_dy_userid = db_list.get(0).getUserid();
							last_dy_fid = db_list.get(0).getJinbi();
						}
						if(this.began==-1){
						long lastTime = spf.getLong("last_dy_time", 0);
						System.out.println("last"+lastTime);
						// 720 minutes is 43,200,000 ms. Inside that window the stored rows are
						// serialized and returned without a request; from_cache stops
						// onPostExecute rewriting the store or its timestamp, and isF5 reports it
						// as a refresh.
						if ((System.currentTimeMillis() - lastTime) < 1000 * 60 * 720) {
							isF5 = true;
							from_cache = true;
							return	JsonUtil.createJsonString(db_list);	
						}
						}
						
						pairs.add(new BasicNameValuePair("last_dy_userid",""+last_dy_userid));
						pairs.add(new BasicNameValuePair("last_dy_fid",""+last_dy_fid));

						// Local subscription rows are replaced in onPostExecute when the server
						// returns a list; an empty list clears them.
						break;

					case 3:
						pairs.add(new BasicNameValuePair("began", "" + began));
						pairs.add(new BasicNameValuePair("isdingyue", "5"));
						break;

					default:
						break;
					}
				}
				// The response body is returned as is; any exception becomes a message with a
				// leading "-".
				return HttpUtil.MyHtmlPost(Splash.BASE_URL + "/zj_dingyue",
						pairs);
			} catch (Exception e) {
				e.printStackTrace();
				return "-连接服务器失败";
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected void onPostExecute(String result) {
			// A leading "-" marks failure and substring(1) strips it; a server reply starting with
			// "-" is shown the same way.
			if (result.startsWith("-")) {
				gsb_listview.setRefreshFail(result.substring(1));
			} else {
				// Unsubscribe result. The row for u, the user whose delete click started this
				// task, is removed.
				if (u != null) {
					Splash.showToast(getApplicationContext(), true, result);
					// u is the same object taken from my_list, so remove finds and drops that row.
					my_list.remove(u);
					mydy_adapter.setUserList(my_list);

					User user = new User();
					user.setId(u.getUserid());
					user.setName(u.getName());
					user.setHeadurl(u.getHeadurl());

					// The local store is updated with a User built from u's id, name and head URL,
					// using u's getJinbi value as fid.
					Db_DingyueUtils.dingyue(user, u.getJinbi());
					return;
				} else {
					List<User2> tList;
					// The result goes to the tab that started the task, not to whichever tab
					// is selected when it arrives.
					switch (task_tab) {
					case 1:
						List<Zhanji_info> zj;
						zj = new ArrayList<Zhanji_info>();
						// A non-array reply gives an empty page: a refresh then clears the list,
						// and a load more appends nothing.
						if (result != null && result.startsWith("["))
							zj = JsonUtil.getListCls(result, Zhanji_info.class);

						if (zj_list == null)
							zj_list = new ArrayList<Zhanji_info>();

						if (zj.size() >= 20) {
							gsb_listview.startLoadMore();
						} else {
							gsb_listview.stopLoadMore();
						}
						// Refresh replaces and load more appends; saveSpf gets isF5, so only a
						// refresh zeroes the pending count.
						if (isF5)
							zj_list = zj;
						else
							zj_list.addAll(zj);

						saveSpf(isF5);

						if (gsb_adpater == null) {
							gsb_adpater = new Zj_info_Adapter(zj_list,
									DingyueActivity.this, caiType);
							// The adapter is attached only if the user is still on this task's
							// tab; otherwise setTab attaches it later.
							if (tab == task_tab)
								gsb_listview.setAdapter(gsb_adpater);
						} else
							gsb_adpater.setList(zj_list);
						
						break;

					case 2:
						// Tab 2 is loaded whole, so load more is switched off after each reply.
						gsb_listview.stopLoadMore();
						tList = new ArrayList<User2>();
						if (result != null && result.startsWith("[")) {
							// The parsed list replaces my_list outright; a non-array reply leaves
							// the previous my_list in place.
							my_list = JsonUtil.getListCls(result,
									User2.class);
							
							if (!from_cache)
								Db_DingyueUtils.getNoteDao().deleteAll();
							if (!my_list.isEmpty() && !from_cache) {
								Db_DingyueUtils.initDate(my_list);
								 // The sync time is refreshed only when the server returned a
								 // non-empty list.
								 spf.edit().putLong("last_dy_time", System.currentTimeMillis()).commit();
							}
						}
						
						// Before any array has arrived, my_list is still null, so an empty list is
						// used.
						if (my_list == null)
							my_list = tList;
						if (mydy_adapter == null) {
							mydy_adapter = new Dy_UserAdapter(my_list);
							if (tab == task_tab)
								gsb_listview.setAdapter(mydy_adapter);
						} else
							mydy_adapter.setUserList(my_list);
						break;

					case 3:
						tList = new ArrayList<User2>();
						if (result != null && result.startsWith("["))
							tList = JsonUtil.getListCls(result,
									User2.class);

						if (me_list == null)
							me_list = new ArrayList<User2>();
						// As on tab 1, a full page of 20 keeps load more enabled.
						if (tList.size() >= 20) {
							gsb_listview.startLoadMore();
						} else {
							gsb_listview.stopLoadMore();
						}
						if (isF5)
							me_list = tList;
						else
							me_list.addAll(tList);
						if (dyme_adapter == null) {
							dyme_adapter = new Dy_UserAdapter(me_list);
							if (tab == task_tab)
								gsb_listview.setAdapter(dyme_adapter);
						} else
							dyme_adapter.setUserList(me_list);
						break;

					default:
						break;
					}

					// isF5 decides whether the refresh header or the load-more footer is closed.
					if (isF5)
						gsb_listview.setRefreshSuccess("加载成功！");
					else
						gsb_listview.setLoadMoreSuccess();
				}
			}
		}

	}
}
