/*
 * Shows a paged list of one user's forum posts, fetched from the server on a background thread and
 * appended to the list on the main thread. onCreate reads the user id from the intent and loads
 * the first page. Pulling the footer loads more from offset start, and pulling the header reloads
 * from zero, each after a one-second delay. Two lists, tiezi_map for display rows and bbs_list for
 * full posts, are kept in the same order so a tapped row maps to its post.
 */
package com.ralbenix.lhzs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbenix.Activity.FatieActivity3_0;
import com.ralbenix.Activity.TieziActivity;
import com.ralbenix.Dao.BBS;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.HttpUtil.JsonUtil;
import com.umeng.analytics.MobclickAgent;

import info.wangchen.simplehud.SimpleHUD;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class Useer_Tiezi_ListActivity extends Activity implements PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {
	/**
	 * Rows keyed title, huifushu and time for the adapter; must stay index-aligned with bbs_list,
	 * because item clicks look up bbs_list by row position.
	 */
	private List<HashMap<String, String>> tiezi_map;
	private SimpleAdapter sAdapter;
	/**
	 * Offset of the next page, set to tiezi_map.size() after each successful load, so it equals
	 * the number of rows already shown; 0 before the first load.
	 */
	private int start;
	private ListView bbs_listview;
	private List<BBS> bbs_list;
	private TextView freshdata;
	private PullToRefreshView mPullToRefreshView;
	/**
	 * Taken from the "userid" intent extra, defaulting to 0 when absent.
	 */
	private int userid;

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
		setContentView(R.layout.list_activity);
		Splash.init(getApplicationContext());
		findViewById(R.id.fatie).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Splash.user == null) {
					Intent intent = new Intent(Useer_Tiezi_ListActivity.this,
							LoginActivity.class);
					startActivity(intent);
				} else {
					// Limit is 3 posts, or 5 for VIP users; once fatieshu reaches the limit,
					// posting is blocked.
					int count = 3;
					if (Splash.user.isVip()) {
						count = 5;
					}
					if (Splash.user.getFatieshu() >= count) {
						SimpleHUD.showInfoMessage(
								Useer_Tiezi_ListActivity.this, "您每期只能发"
										+ count + "贴");
						return;
					}
					if (Splash.user.getJingyan() >= 20) {
								// Posts must be at least 10 minutes apart
								long last_time = getApplicationContext()
										.getSharedPreferences("peizhi",
												Context.MODE_PRIVATE)
										.getLong("fatie_lasttime", 0);
								long x = new Date().getTime() - last_time;
								// Blocks only a positive gap under 600000 ms. For example, a post
								// 4 minutes ago gives x = 240000 and is refused, while an unset
								// time of 0 gives a huge x and is allowed.
								if (x < 10 * 60 * 1000 && x > 0) {
									Toast.makeText(
											Useer_Tiezi_ListActivity.this,
											"发帖间隔不能少于10分钟",
											Toast.LENGTH_SHORT).show();
									return;
								}
								Intent intent = new Intent(
										Useer_Tiezi_ListActivity.this,
										FatieActivity3_0.class);
								startActivity(intent);
					} else {
						Toast.makeText(Useer_Tiezi_ListActivity.this,
								"经验至少20点才可发帖", Toast.LENGTH_SHORT).show();
						return;
					}

				}

			}
		});
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		tiezi_map = new ArrayList<HashMap<String, String>>();
		bbs_list = new ArrayList<BBS>();

		freshdata = (TextView) findViewById(R.id.pull_to_refresh_updated_at);
		bbs_listview = (ListView) findViewById(R.id.user_tieziList);
		findViewById(R.id.fatie).setVisibility(View.VISIBLE);
		findViewById(R.id.ziliao_body_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		bbs_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), TieziActivity.class);
				// Relies on bbs_list holding the post for every displayed row, in the same order.
				BBS bbs = bbs_list.get(position);
				String bbs_str = JsonUtil.createJsonString(bbs);
				intent.putExtra("json", bbs_str);
				startActivity(intent);
			}
		});
		 userid = getIntent().getIntExtra("userid", 0);
		// When nobody is logged in, the default title is kept even for another user's list.
		if (Splash.user != null && userid != Splash.user.getId()) {
			TextView textView = (TextView) findViewById(R.id.tiezi_list_title);
			textView.setText("Ta的帖子");
		}
		// start is still 0 here, so this fetches the first page.
		getUser_tiezi(start);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent from the worker on any exception; rows already shown are kept.
			case -1:
				Toast.makeText(getApplicationContext(), "获取数据失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				// Created on the first success and bound to tiezi_map itself, so later changes to
				// that list need only notifyDataSetChanged.
				if (sAdapter == null) {
					sAdapter = new SimpleAdapter(getApplicationContext(),
							tiezi_map, R.layout.user_tiezi_list_item,
							new String[] { "title", "huifushu", "time" },
							new int[] { R.id.newslist_item_title,
									R.id.newslist_item_zuozhe,
									R.id.newslist_item_datatime });
					bbs_listview.setAdapter(sAdapter);
				} else {
					sAdapter.notifyDataSetChanged();
				}
				// For example, after two pages of 10 rows, start becomes 20 for the next footer
				// pull.
				start = tiezi_map.size();
				break;
			}
			// Runs on failure as well, so the footer spinner always stops.
			mPullToRefreshView.onFooterRefreshComplete();
			super.handleMessage(msg);
		};
	};

	/**
	 * The final start parameter hides the field, so the worker uses the offset passed at call
	 * time.
	 */
	private void getUser_tiezi(final int start) {
		new Thread() {
			public void run() {
				List<BasicNameValuePair> nameValues = new LinkedList<BasicNameValuePair>();
				nameValues.add(new BasicNameValuePair("userid", userid + ""));
				nameValues.add(new BasicNameValuePair("start", start + ""));
				try {
					String info = HttpUtil.MyHtmlPost(Splash.BASE_URL
							+ "/user_tiezi", nameValues);
					final List<BBS> bbs = JsonUtil
							.getListCls(info, BBS.class);
					final List<HashMap<String, String>> maps = new ArrayList<HashMap<String, String>>();
					if (bbs != null) {
						for (int index = 0; index < bbs.size(); index++) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("title", bbs.get(index).getTitle());
							map.put("time", bbs.get(index).getTime());
							map.put("huifushu", bbs.get(index).getHuifushu() + "");
							maps.add(map);
						}
					}
					// List changes are posted to the main thread, which owns the adapter and its
					// views.
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Offset 0 means a full reload: both lists are cleared together before
							// appending, keeping them aligned.
							if (start == 0) {
								tiezi_map.clear();
								bbs_list.clear();
							}
							if (bbs != null) {
								bbs_list.addAll(bbs);
							}
							tiezi_map.addAll(maps);
							// dispatchMessage runs handleMessage at once inside this runnable, so
							// the adapter updates right after the lists change.
							handler.dispatchMessage(handler.obtainMessage(1));
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(-1);
				}
			}
		}.start();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The header spinner closes and the timestamp is set before the fetch starts, so
				// the time shows when the refresh began.
				mPullToRefreshView.onHeaderRefreshComplete();
				SimpleDateFormat sDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String date = sDateFormat.format(new java.util.Date());
				freshdata.setText(date);
				getUser_tiezi(0);
			}
		}, 1000);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Reads the start field when the delayed runnable runs, so it uses the row count
				// at that moment.
				getUser_tiezi(start);
			}
		}, 1000);
	}
}
