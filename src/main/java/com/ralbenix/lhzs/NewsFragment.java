/*
 * Shows one channel's list of ziliao items in a pull-to-refresh list, loading pages from the
 * server's /ZiLiao endpoint or from a per-channel cache in the "ziliao" preferences. onCreateView
 * marks the fragment ready, and showData runs the first time the page is visible (from
 * setUserVisibleHint or onResume) and chooses between the cache and a network fetch. getZiliaoList
 * posts form data on a worker thread, then on the handler's thread adds the parsed items to
 * ziliaos and signals handler. handler rebuilds the row maps in newslist_item and binds or
 * refreshes the SimpleAdapter. Pulling the header reloads from start 0, and pulling the footer
 * asks for the next page starting at begin.
 */
package com.ralbenix.lhzs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ralbenix.Dao.Ziliao;
import com.ralbenix.HttpUtil.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class NewsFragment extends Fragment implements
		PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {
	/**
	 * Set after the first onResume that finds the page visible, so later resumes do not call
	 * showData again.
	 */
	private boolean is_fromOtherActivity = false;
	private boolean isnonew = false;
	public static final int MSG_NO_MORE = 0;
	
	/**
	 * Set once setUserVisibleHint has called showData, so only the first visible hint triggers
	 * loading.
	 */
	private boolean isfristlook = false;

	private PullToRefreshView mPullToRefreshView;

	String text;
	int channel_id;
	/**
	 * Channel sent as fid and used in the cache keys by getZiliaoList; showData copies channel_id
	 * into it before any request.
	 */
	private int id=1;
	private TextView freshdata;
	private List<Ziliao> ziliaos=new ArrayList<Ziliao>();
	/**
	 * Start index for the next footer page; handler sets it to the number of items held after each
	 * successful load.
	 */
	private int begin = 0;
	/**
	 * Sent as end with every page request; showData sets it to this channel's cached last_id, or 0
	 * if none is stored.
	 */
	private int end = 20;
	private static final String TAG ="NewsFragment";
	private SharedPreferences zl_spf;
	private String jstr;
	private View view;
	/**
	 * Set in onCreateView; showData does nothing until both this flag and view are set.
	 */
	private boolean isInit;
	private List<BasicNameValuePair> params;
	private HashMap<String, String> newslist_item_map = null;
	/**
	 * Row maps backing sAdapter, kept in the same order as ziliaos so a row position indexes both
	 * lists.
	 */
	private List<HashMap<String, String>> newslist_item;
	private SimpleAdapter sAdapter;
	private ListView news_list;
	ImageView detail_loading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// With no arguments, text is empty and channel_id is 0.
		Bundle args = getArguments();
		text = args != null ? args.getString("text") : "";
		channel_id = args != null ? args.getInt("id", 0) : 0;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// If the hint arrives before onCreateView, showData returns without loading but this flag
		// is still set, so the check in onResume does the first load.
		if (isVisibleToUser && !isfristlook ) {
			showData();
			isfristlook = true;
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Opens the cache that showData and getZiliaoList read and write; it must exist before
		// showData runs, which is why showData waits for isInit.
		zl_spf = getActivity()
				.getSharedPreferences("ziliao", Context.MODE_PRIVATE);
		isInit = true;
		return view = LayoutInflater.from(getActivity()).inflate(
				R.layout.ziliao2, null);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.d("onDestroyView", "channel_id = " + channel_id);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "channel_id = " + channel_id);
	}

	// 取得数据
	private void getZiliaoList(final int start, final int end) {
		// Runs the request off the main thread. ziliaos and newslist_item are changed on the main
		// thread once the reply is parsed.
		new Thread() {
			@Override
			public void run() {
				HttpClient httpClient = new DefaultHttpClient();
				try {
					params = new LinkedList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("flag", "2.3"));
					params.add(new BasicNameValuePair("fid", "" + id));
					params.add(new BasicNameValuePair("start", "" + start));
					params.add(new BasicNameValuePair("end", "" + end));
					// 设置超时
					HttpParams httpParams = httpClient.getParams();
					// The connection must open within 5000 ms and the reply must arrive within
					// 10000 ms, or the request throws and handler gets -1.
					HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
					HttpConnectionParams.setSoTimeout(httpParams, 10000);

					HttpPost httpPost = new HttpPost(Splash.BASE_URL
							+ "/ZiLiao");
					HttpEntity entity = new UrlEncodedFormEntity(params,
							HTTP.UTF_8);
					httpPost.setEntity(entity);
					HttpResponse httpResp = httpClient.execute(httpPost);

					if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						// 请求成功
						Message ms = new Message();
						String str = jstr = EntityUtils.toString(
								httpResp.getEntity(), HTTP.UTF_8);
						// "noNew" means nothing changed, so the cached reply for this fid is shown
						// instead. isnonew is reset on every reply, so only a "noNew" reply skips
						// the cache write below.
						isnonew = false;
						if (str != null && str.equals("noNew")) {
							str = jstr = zl_spf.getString("last_ziliao" + id, "");
							isnonew = true;
						}
						final List<Ziliao> fetched = new ArrayList<Ziliao>();
						// A reply of 10 characters or fewer counts as no data and ends in
						// MSG_NO_MORE.
						final boolean hasData = str != null && str.length() > 10;
						if (hasData) {
							fetched.addAll(JsonUtil.getListCls(str,
									Ziliao.class));
							// Only a first page that came fresh from the server and has items is
							// cached, with the fetch time, the raw reply and the first item's id,
							// which showData later sends as end.
							if (start == 0 && !fetched.isEmpty()
									&& !isnonew) {
								SharedPreferences.Editor editor = zl_spf.edit();
								editor.putLong("last_time" + id,
										new Date().getTime());
								editor.putString("last_ziliao" + id, jstr);
								editor.putInt("last_id" + id, fetched.get(0)
										.getId());
								editor.commit();
							}
						}
						// Start 0 is a fresh first page, so earlier items are dropped before the
						// new ones are added. Message codes: 1 means rows are ready,
						// MSG_NO_MORE (0) means nothing to show, and -1 means an HTTP error or
						// an exception.
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (start == 0) {
									ziliaos.clear();
									newslist_item.clear();
								}
								ziliaos.addAll(fetched);
								// handleMessage is called directly inside the posted runnable, so
								// the list changes and the row rebuild happen together on the
								// handler's thread.
								handler.handleMessage(handler
										.obtainMessage(hasData ? 1 : MSG_NO_MORE));
							}
						});
					} else {
						handler.sendEmptyMessage(-1);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(-1);
					e.printStackTrace();
				} finally {
					// Shutting down in finally releases the client's connections whether the
					// request succeeded, got a bad status or threw.
					httpClient.getConnectionManager().shutdown();
				}
			}
		}.start();
	}

	@Override
	public void onResume() {
		// Covers the case where the visible hint came before the view existed; runs showData only
		// on the first resume while visible.
		if (getUserVisibleHint() == true && !is_fromOtherActivity) {
			showData();
			is_fromOtherActivity = true;
		}
		super.onResume();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// After a 1000 ms delay, ends the header animation, stamps the current time into freshdata
		// and reloads from start 0 with end 0, so the reply replaces all held items.
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {

				mPullToRefreshView.onHeaderRefreshComplete();
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");// 设置日期格式
				freshdata.setText(sdf.format(new Date()));
				getZiliaoList(0, 0);
			}
		}, 1000);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Asks for items from begin, the count already shown, with the same end value used
				// by the last load.
				getZiliaoList(begin,end);
			}
		}, 1000);
	}

	private void showData() {
		if (isInit && view != null) {
			if (Splash.BUG) {
				SharedPreferences spfSharedPreferences = getActivity()
						.getSharedPreferences("peizhi", Context.MODE_PRIVATE);
				Splash.BASE_URL = spfSharedPreferences.getString("BASE_URL",
						"http://203.0.113.10:8080/LHService");
			}
			

			// The cache is used for ten minutes, 10 * 60 * 1000 = 600000 ms. With no stored time,
			// last_time is 0, so the difference is far above the limit and a fresh fetch runs.
			long now_time = new Date().getTime();
			long last_time = zl_spf.getLong("last_time" + channel_id, 0);
			end = zl_spf.getInt("last_id" + channel_id, 0);
			id = channel_id;
			if (newslist_item == null) {
				newslist_item = new ArrayList<HashMap<String, String>>();
			}
			if (now_time - last_time > 10 * 60 * 1000) {
				getZiliaoList(0, end);
		
			} else {

				// A missing or short cached reply, or one that parses to no items, falls back to
				// getZiliaoList(0, 1).
				jstr = zl_spf.getString("last_ziliao" + id, null);
				if (jstr != null && jstr.length() > 10) {
					// Cached items replace whatever ziliaos held before.
					ziliaos.clear();
					ziliaos.addAll(JsonUtil.getListCls(jstr, Ziliao.class));
					if (!ziliaos.isEmpty()) {
						// The message is queued, so handleMessage runs after showData has finished
						// and set mPullToRefreshView, which handleMessage uses first.
						handler.sendEmptyMessage(1);
					} else {
						getZiliaoList(0, 1);
					}
				} else {
					getZiliaoList(0, 1);
				}
			}
			// Views and listeners are looked up whichever branch ran above, so a reply that
			// arrives later finds mPullToRefreshView and freshdata set.
			freshdata = (TextView) view
					.findViewById(R.id.pull_to_refresh_updated_at);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
			freshdata.setText(sdf.format(new Date()));
			mPullToRefreshView = (PullToRefreshView) view
					.findViewById(R.id.main_pull_refresh_view);
			mPullToRefreshView.setVisibility(View.VISIBLE);
			// 设置监听器
			mPullToRefreshView.setOnHeaderRefreshListener(this);
			mPullToRefreshView.setOnFooterRefreshListener(this);
		}

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message ends a footer refresh, including the error and no-more cases.
			mPullToRefreshView.onFooterRefreshComplete();
			switch (msg.what) {
			case MSG_NO_MORE:
				if (getActivity() != null)
					Toast.makeText(getActivity(), "没有了", Toast.LENGTH_SHORT).show();
		
				break;
			case 1:
				// Set数据
				newslist_item.clear();
				int length = ziliaos.size();
				for (int i = 0; i < length; i++) {
					
					newslist_item_map = new HashMap<String, String>();
					newslist_item_map.put("newslist_item_title", ziliaos.get(i)
							.getTitle());
					newslist_item_map.put("newslist_item_zhaiyao", ziliaos.get(i)
							.getBody());
					newslist_item_map.put("newslist_item_zuozhe",
							    ziliaos.get(i).getPinglunshu() + "");
					String date = ziliaos.get(i).getDate();
					// Keeps the first 10 characters, adds two spaces, then the rest minus its last
					// two characters; a 21-character string gives characters 0 to 9, two spaces,
					// then characters 10 to 18. The string needs at least 12 characters.
					date = date.substring(0, 10) + "  "
							+ date.substring(10, date.length() -2);
					newslist_item_map.put("newslist_item_datatime", date);
					newslist_item.add(newslist_item_map);
				}

				news_list = (ListView) view.findViewById(R.id.ziliao_list);
				// The adapter is made once and holds newslist_item itself, so later loads only
				// need notifyDataSetChanged; the first bind also hides the progress bar and sets
				// the click listener.
				if (sAdapter == null && getActivity() != null) {

					sAdapter = new SimpleAdapter((Context) getActivity(),
							newslist_item,/* 数据来源 */
							R.layout.news_list_item,

							/* 动态数组与列表项对应的子项 */
							new String[] { "newslist_item_title",
									"newslist_item_zhaiyao", "newslist_item_zuozhe",
									"newslist_item_datatime" },
							/* 列表项XML文件里对应的控件ID */
							new int[] { R.id.newslist_item_title,
									R.id.newslist_item_zhaiyao, R.id.newslist_item_zuozhe,
									R.id.newslist_item_datatime });

					// 添加并且显示
					news_list.setAdapter(sAdapter);
					news_list.setVisibility(View.VISIBLE);
					view.findViewById(R.id.progressBar1).setVisibility(View.GONE);
					news_list.setOnItemClickListener(getNewsListOnItemClick);

				} else if (sAdapter != null) {
					sAdapter.notifyDataSetChanged();
				}
				// Later footer pulls then request items from this count onward.
				begin = ziliaos.size();
				break;
			case -1:
				if (getActivity() != null)
					Toast.makeText(getActivity(), "连接服务器失败", Toast.LENGTH_SHORT)
							.show();
				break;
			}
		}
	};
	/*
	 * 取得ZiliaoList的点击Item的监听器
	 */
	private AdapterView.OnItemClickListener getNewsListOnItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), ZiliaoBodyActivity.class);
			// position maps straight into ziliaos because newslist_item was built from it in the
			// same order.
			Ziliao listCls = ziliaos.get(position);
			intent.putExtra("id", listCls.getId());
			intent.putExtra("title", listCls.getTitle());
			intent.putExtra("pinglunshu", listCls.getPinglunshu());
			intent.putExtra("date", listCls.getDate());
			intent.putExtra("imgurl", listCls.getImgUrl());
			intent.putExtra("zuozhe", listCls.getZuozhe());
			startActivity(intent);
		}
	};
	/*
	 * 取得ZiliaoCategory的点击Item的监听器
	 */
	private AdapterView.OnItemClickListener getCategoryOnItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
			// Resets every child to the plain colour with no background before the tapped one is
			// highlighted.
			for (int i = 0; i < parent.getCount(); i++) {
				TextView tv = (TextView) parent.getChildAt(i);
				tv.setTextColor(0xffadb2ad);
				tv.setBackgroundDrawable(null);
			}
			TextView tv = (TextView) view;
			tv.setTextColor(0xffffffff);
			tv.setBackgroundResource(R.drawable.image_categorybar_item_selected_background);

		}

	};

}
