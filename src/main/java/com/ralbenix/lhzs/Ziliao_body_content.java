/*
 * Shows one item as a fragment on one of two pages, chosen by the position argument. Page 0 shows
 * the article's title, time, author, body text and up to three images; page 1 shows a pageable
 * comment list and a box for posting a comment. Every network call runs on a new background thread
 * against Splash.BASE_URL, and the result comes back as a message to the shared handler, which
 * updates views on the main thread. The fragment loads its data only after its view exists and it
 * becomes visible, through either onResume or setUserVisibleHint.
 */
package com.ralbenix.lhzs;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ralbenix.Activity.PicShowActivity;
import com.ralbenix.Dao.Pinglun;
import com.ralbenix.HttpUtil.JsonUtil;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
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

public class Ziliao_body_content extends Fragment implements
		View.OnClickListener, PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {

	// 表示要载入页面的position
	private static final String ARG_POSITION = "position";

	/**
	 * Picks the page: 0 builds the article layout, 1 builds the comment layout; any other value
	 * leaves view unset and showData does nothing.
	 */
	private int position;
	private String title;
	private String date;
	private int id;
	private String imgurl;
	/**
	 * Raw server response for the article; a leading "HTML" marker means the rest is markup,
	 * parsed into ziliao_html.
	 */
	private String ziliao_body;
	private CharSequence ziliao_html; // HTML正文解析结果
	private String zuozhe;

	/**
	 * Comments shown by PinglunAdapter; created lazily by the handler and grown page by page.
	 */
	private List<Pinglun> pingluns;
	private PinglunAdapter padapter;

	/**
	 * Set once onResume has loaded data, so a later resume does not load again.
	 */
	private boolean isFirstShow = false; // 标识当前是否为第一次显示
	/**
	 * Guards showData, because setUserVisibleHint can fire before onCreateView has run.
	 */
	private boolean isInit = false; // 标识View是否已经创建

	private View view; // 存储加载所得的对象
	private SharedPreferences spf;

	private ListView pinglun_list;
	private EditText detail_comment_et_mzw; // 评论框
	/**
	 * Time in milliseconds of the last successful post; 0 lets the first post through the
	 * 20-second check.
	 */
	private long lastpinglun_time;// 存储上一次发布评论的时间
	private TextView ziliao_body_tv;
	private SeekBar sb;
	private TextView sbtv;
	/**
	 * Built by showImg and passed whole to PicShowActivity, so image taps can open at index 0, 1
	 * or 2.
	 */
	private ArrayList<String> imgurls;// 多张图片的url集合
	/**
	 * Offset of the next comment page; the handler sets it to the number of comments loaded, and
	 * it is sent as "start".
	 */
	private int start;
	private PullToRefreshView mPullToRefreshView;// 上下文刷新控件

	/**
	 * Puts every argument into a Bundle that onCreate reads back. date must have at least 12
	 * characters, because onCreate cuts it up by fixed index.
	 */
	public static Ziliao_body_content newInstance(int position, int id,
			String date, String title, String imgurl, String zuozhe) {
		Ziliao_body_content f = new Ziliao_body_content();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		b.putInt("id", id);
		b.putString("date", date);
		b.putString("title", title);
		b.putString("imgurl", imgurl);
		b.putString("zuozhe", zuozhe);
		f.setArguments(b);
		return f;
	}

	public void onResume() {
		// 可见且尚未显示过时加载数据
		if (getUserVisibleHint() && !isFirstShow) {
			showData();
			isFirstShow = true;
		}
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		position = getArguments().getInt(ARG_POSITION);// 获得position，仅需get一次
		id = getArguments().getInt("id");
		title = getArguments().getString("title");
		date = getArguments().getString("date");
		// Keeps the first ten characters, adds two spaces, then keeps the rest except the last two
		// characters; a shorter or null date throws.
		date = date.substring(0, 10) + "  "
				+ date.substring(10, date.length() - 2);
		imgurl = getArguments().getString("imgurl");
		zuozhe = getArguments().getString("zuozhe");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		isInit = true;// 赋值

		// Each fragment keeps its position, so it inflates only one of the two layouts.
		switch (position) {
		case 0:
			view = inflater.inflate(R.layout.ziliao_content, null);
			break;
		case 1:
			view = inflater.inflate(R.layout.pinglun, null);
			break;
		}
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Can run many times as the user swipes back and forth; showData's empty-body and start==0
		// checks keep it from fetching again.
		if (isVisibleToUser) {
			showData();
		}
	}

	/**
	 * Binds views and listeners for the current page, then starts the first fetch if nothing is
	 * loaded yet.
	 */
	private void showData() {
		if (!isInit)
			return;
		if (view == null) {
			return;
		}
		switch (position) {
		case 0: {
			((TextView) view.findViewById(R.id.news_detail_scrollview_newstitle))
					.setText(title);// 标题
			((TextView) this.view
					.findViewById(R.id.news_detail_scrollview_newsdaytime))
					.setText(date);// 最后修改时间
			((TextView) this.view
					.findViewById(R.id.news_detail_scrollview_newszuozhe))
					.setText(zuozhe);//作者
			ziliao_body_tv = (TextView) this.view
					.findViewById(R.id.news_detail_scrollview_layout_buttom_content);
			this.view.findViewById(R.id.ziliao_share).setOnClickListener(this);
			this.view.findViewById(R.id.ziliao_shoucang).setOnClickListener(
					this);
			this.view.findViewById(R.id.ziliao_shuaxin)
					.setOnClickListener(this);

			// 设置文本
			if (ziliao_body == null || ziliao_body.isEmpty()) {
				getZiliaoBody(id);
				showImg(imgurl);
			}
			sb = (SeekBar) view.findViewById(R.id.seekBar1);
			sbtv = (TextView) this.view.findViewById(R.id.seekBar_tv);
			sb.setProgress(100);
			break;
		}
		case 1: {
			
			mPullToRefreshView = (PullToRefreshView) view
					.findViewById(R.id.main_pull_refresh_view);
			mPullToRefreshView.setOnHeaderRefreshListener(this);
			mPullToRefreshView.setOnFooterRefreshListener(this);
			detail_comment_et_mzw = (EditText) this.view
					.findViewById(R.id.detail_comment_et_mzw);
			pinglun_list = (ListView) this.view.findViewById(R.id.pinglun_list);
			// Opens the commenter's user center, using the Pinglun at the tapped row as the source
			// of the user id.
			pinglun_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int itemPosition, long rowId) {
					Intent in = new Intent();
					in.putExtra("userid", pingluns.get(itemPosition).getId());
					in.setClass(getActivity(), UserCenterActivity.class);
					startActivity(in);

				}
			});
			this.view.findViewById(R.id.detail_comment_send_mzw)
					.setOnClickListener(this);
			lastpinglun_time = 0;
			// Loads the first page only while no page has arrived yet; once the handler sets start
			// above zero, later calls skip this.
			if (start == 0) {
				getPinglun(id, start);// 首次加载评论
			}
		}

		}
	}

	private CustomProgressDialog progressDialog = null;
	/**
	 * Receives every background result on the main thread. Codes: -1 for a failed request, -2 for
	 * a muted user, -3 for a post sent too soon, 1 for the article body ready, 0 for an empty
	 * comment page, 2 for a comment page in obj, 3 for a posted comment. arg1 carries the start
	 * offset of the request.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// The fragment may be detached by the time a background reply arrives; without an
			// Activity, no toast or view can be used.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case -1:
				Toast.makeText(
						getActivity().getApplicationContext()
								.getApplicationContext(), "获取数据失败", 0).show();
				break;
			case -2:
				Toast.makeText(getActivity().getApplicationContext(),
						"禁言中，无法发布言论", 0).show();
				break;
			case -3:
				Toast.makeText(getActivity().getApplicationContext(),
						"发言间隔不能低于20秒。。。", 0).show();
				break;
			case 1:
				// Uses the same "HTML" prefix test as getZiliaoBody to choose between the parsed
				// markup and the plain text.
				if (ziliao_body.startsWith("HTML")) {

					ziliao_body_tv.setText(ziliao_html);
				} else {
					ziliao_body_tv.setText(ziliao_body);
				}

				break;
			case 0:// 没有数据啦
				if (pingluns == null) {
					pingluns = new ArrayList<Pinglun>();
				}
				// arg1 of 0 means a fresh load or pull-down refresh, so the old list is cleared
				// rather than kept.
				if (msg.arg1 == 0) {
					pingluns.clear();
					if (padapter != null) {
						padapter.notifyDataSetChanged();
					}
				}
				// An empty page after earlier pages means the end of the list; on a first load the
				// empty layout stays and no toast appears.
				if (start != 0) {
					Toast.makeText(getActivity().getApplicationContext(),
							"没有更多评论啦~", 0).show();
				}
				break;
			case 2:
				if (pingluns == null) {
					pingluns = new ArrayList<Pinglun>();
				}
				if (msg.arg1 == 0) {
					pingluns.clear();
				}
				// Appends the new page. The order matters: clear first on a refresh, then add,
				// then set start from the new size.
				pingluns.addAll((List<Pinglun>) msg.obj);
				mPullToRefreshView.setVisibility(View.VISIBLE);// 取消空布局
				view.findViewById(R.id.emtry_relatve).setVisibility(View.GONE);
				if (pingluns.size() > 0) {
					// 使用adapter填充数据
					if (padapter == null) {
						padapter = new PinglunAdapter();
						pinglun_list.setAdapter(padapter);
					} else {
						padapter.notifyDataSetChanged();
					}
				} else if (padapter != null) {
					padapter.notifyDataSetChanged();
				}
				// Example: a first page of 10 comments sets start to 10, so the next pull-up asks
				// the server for items from offset 10.
				start = pingluns.size();
				break;
			case 3:// 成功发布评论
				// Experience for a post: 4 for a VIP user, otherwise 2. It is added to the
				// in-memory user only.
				int jinyan = 4;// 发布评论获取经验
				if (pingluns == null) {
					pingluns = new ArrayList<Pinglun>();
				}
				if (padapter == null) {
					padapter = new PinglunAdapter();
					pinglun_list.setAdapter(padapter);
				}
				if (!Splash.user.isVip()) {
					jinyan = 2;
				}
				Toast.makeText(getActivity().getApplicationContext(),
						"评论成功   经验+" + jinyan, 0).show();
				Splash.user.setJingyan(Splash.user.getJingyan() + jinyan);
				detail_comment_et_mzw.setText("");
				// Records the time of this post so postPinglun can enforce the 20-second gap.
				lastpinglun_time = new Date().getTime();// 记录上一次评论的时间便于下次发言前判定
				if (mypinglun != null) {
					pingluns.add(mypinglun);
					padapter.notifyDataSetChanged();
				}
				mPullToRefreshView.setVisibility(View.VISIBLE);// 取消空布局
				view.findViewById(R.id.emtry_relatve).setVisibility(View.GONE);
				mPullToRefreshView.setVisibility(View.VISIBLE);// 显示下拉刷新布局

				break;
			}
			// Ends any footer-refresh spinner after every message, success or failure.
			if (mPullToRefreshView != null) {
				if (mPullToRefreshView.isShown())
					mPullToRefreshView.onFooterRefreshComplete();
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Called by Html.fromHtml for each img tag. That call runs inside the getZiliaoBody thread, so
	 * this blocking download stays off the main thread. Returns null when the URL or stream fails,
	 * and sets the bounds to the image's own size.
	 */
	Html.ImageGetter imgGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			URL url;
			try {
				url = new URL(source);
				InputStream is = url.openStream();
				try {
					drawable = Drawable.createFromStream(is, ""); // 获取网路图片
				} finally {
					is.close();
				}
			} catch (Exception e) {
				return null;
			}
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			return drawable;
		}
	};

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Waits one second, then ends the header spinner, stamps the current time and reloads from
		// offset 0. The handler treats that 0 as a refresh and clears the list.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 模拟的结束下拉刷新
				mPullToRefreshView.onHeaderRefreshComplete();
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				((TextView) mPullToRefreshView
						.findViewById(R.id.pull_to_refresh_updated_at))
						.setText(sdf.format(new Date()));
				getPinglun(id, 0);// 下拉刷新
			}
		}, 1000);

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Asks for the next page from the current start offset after a one-second delay.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				getPinglun(id, start);// 上拉

			}
		}, 1000);

	}

	/**
	 * Accepts up to three image URLs joined by "&&&" and shows one ImageView for each; strings of
	 * three characters or fewer are ignored.
	 */
	private void showImg(String imgstr) {
		if (imgstr == null)
			return;
		if (imgstr.length() > 3) {// 如果含有至少一个url
			String strurls[] = imgstr.split("&&&");
			imgurls = new ArrayList<String>();
			for (int i = 0; i < strurls.length; i++) {
				imgurls.add(strurls[i]);
			}
			// A string made only of separators splits into nothing, so the whole string is used as
			// one URL.
			if (imgurls.isEmpty()) {
				imgurls.add(imgstr);
			}
			ImageView iv = (ImageView) view
					.findViewById(R.id.news_detail_scrollview_layout_buttom_image1);
			iv.setVisibility(View.VISIBLE);
			iv.setOnClickListener(this);
			Splash.showImg(this.getContext(), iv, imgurls.get(0));
			if (imgurls.size() > 1) {
				iv = (ImageView) view
						.findViewById(R.id.news_detail_scrollview_layout_buttom_image2);
				iv.setVisibility(View.VISIBLE);
				iv.setOnClickListener(this);
				Splash.showImg(getContext(), iv, imgurls.get(1));
			}
			if (imgurls.size() > 2) {
				iv = (ImageView) view
						.findViewById(R.id.news_detail_scrollview_layout_buttom_image3);
				iv.setVisibility(View.VISIBLE);
				iv.setOnClickListener(this);
				Splash.showImg(getContext(), iv, imgurls.get(2));
			}

		}
	}

	/**
	 * Posts the item id to /ZiLiaoBody. On status 200 it stores the body and, for an "HTML" body,
	 * parses the markup here in the background, then sends message 1. Any exception sends -1.
	 */
	private void getZiliaoBody(final int id) {
		new Thread() {
			public void run() {
				// 定义http对象
				HttpClient httpClient = new DefaultHttpClient();
				try {
					// 定义请求参数
					List<NameValuePair> parameters = new LinkedList<NameValuePair>();
					parameters.add(new BasicNameValuePair("id", id + ""));
					// 保留版本标识
					parameters.add(new BasicNameValuePair("flag", "2.3"));
					HttpEntity entity = new UrlEncodedFormEntity(parameters,
							"utf-8");
					// 定义请求请求
					HttpPost request = new HttpPost(Splash.BASE_URL
							+ "/ZiLiaoBody");
					// 将表单实体放入请求当中
					request.setEntity(entity);
					// 定义参数对象
					HttpParams http = httpClient.getParams();

					// 设定请求超时
					HttpConnectionParams.setConnectionTimeout(http, 5000);
					// 设定响应超时
					HttpConnectionParams.setSoTimeout(http, 10000);
					// 执行请求
					HttpResponse respone = httpClient.execute(request);
					// A status other than 200 sends no message, so the body stays unchanged with
					// no toast.
					if (respone.getStatusLine().getStatusCode() == 200) {
						// 获取服务器返回的内容
						ziliao_body = EntityUtils.toString(respone.getEntity());
						if (ziliao_body.startsWith("HTML")) {
							ziliao_html = Html.fromHtml(
									ziliao_body.substring(4), imgGetter, null);
						}
						handler.sendEmptyMessage(1);

					}
				} catch (Exception e) {
					handler.sendEmptyMessage(-1);
					e.printStackTrace();
				} finally {
					// Releases the connection on every path, success or error, because each call
					// builds its own client.
					httpClient.getConnectionManager().shutdown();
				}
			}
		}.start();
	}

	/**
	 * Requests one page of comments from offset start. Replies longer than five characters are
	 * parsed as a JSON list and sent as message 2; shorter ones are sent as message 0. The start
	 * value goes back in arg1 so the handler knows whether to clear the list.
	 */
	private void getPinglun(final int id, final int start) {
		new Thread() {
			public void run() {
				// 定义http对象
				HttpClient httpClient = new DefaultHttpClient();
				try {
					// 定义请求参数
					List<NameValuePair> parameters = new LinkedList<NameValuePair>();
					parameters.add(new BasicNameValuePair("start", start + ""));
					parameters.add(new BasicNameValuePair("id", id + ""));
					// 获取标识
					parameters.add(new BasicNameValuePair("flag", "get"));
					// 保留版本标识
					parameters.add(new BasicNameValuePair("flag2", "2.3"));
					HttpEntity entity = new UrlEncodedFormEntity(parameters,
							"utf-8");
					// 定义请求请求
					HttpPost request = new HttpPost(Splash.BASE_URL
							+ "/Pinglun");
					// 将表单实体放入请求当中
					request.setEntity(entity);
					// 定义参数对象
					HttpParams http = httpClient.getParams();

					// 设定请求超时
					HttpConnectionParams.setConnectionTimeout(http, 5000);
					// 设定响应超时
					HttpConnectionParams.setSoTimeout(http, 10000);
					// 执行请求
					HttpResponse respone = httpClient.execute(request);
					if (respone.getStatusLine().getStatusCode() == 200) {
						String json = EntityUtils.toString(respone.getEntity(),
								"utf-8");

						// The server returns "-1" on failure, which is reported as message -1.
						if (json.equals("-1")) {
							Message msg = new Message();
							msg.what = -1;
							handler.sendMessage(msg);
						}
						if (json.length() > 5) {
							handler.obtainMessage(2, start, 0,
									JsonUtil.getListCls(json, Pinglun.class))
									.sendToTarget();
						} else {
							handler.obtainMessage(0, start, 0).sendToTarget();
						}

					} else {
						handler.sendEmptyMessage(-1);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(-1);
					e.printStackTrace();
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
			}
		}.start();
	}

	private Pinglun mypinglun;// 用于便于快速添加本人评论的pinglun

	/**
	 * Posting needs a logged-in user: with none, it opens the login screen. Empty text does
	 * nothing. A post within 20 seconds of the last one is refused here on the client.
	 */
	private void postPinglun(final int id) {
		final String s = detail_comment_et_mzw.getText().toString();
		if (Splash.user == null) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
			return;
		}

		if (s != null && !s.isEmpty()) {
			long nowtime = new Date().getTime();
			// The lower bound of 0 means a clock set back behind lastpinglun_time does not block
			// posting.
			if (nowtime - lastpinglun_time < 20 * 1000
					&& nowtime - lastpinglun_time > 0) {
				Toast.makeText(getActivity(), "发言间隔不能低于20秒。。。",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// 替换单引号、反斜杠、等号、逗号和花括号为全角或其他字符
			final String bodyStrs = s.replaceAll("\'", "‘")
					.replaceAll("\\\\", "/").replaceAll("=", "〓")
					.replaceAll(",", "，").replaceAll("\\{", "【")
					.replaceAll("\\}", "】");

			// The dialog stays up until the handler's next message, which dismisses it no matter
			// what code it carries.
			progressDialog = CustomProgressDialog.createDialog(getActivity());
			progressDialog.setMessage("发表中...");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			new Thread() {
				public void run() {
					// 定义http对象
					HttpClient httpClient = new DefaultHttpClient();
					try {
						// 定义请求参数
						List<NameValuePair> parameters = new LinkedList<NameValuePair>();

						parameters.add(new BasicNameValuePair("username", ""
								+ Splash.user.getName()));
						parameters.add(new BasicNameValuePair("userid", ""
								+ Splash.user.getId()));
						parameters.add(new BasicNameValuePair("id", "" + id));
						parameters.add(new BasicNameValuePair("head", ""
								+ Splash.user.getHeadurl()));
						parameters.add(new BasicNameValuePair("body", bodyStrs));

						SimpleDateFormat sDateFormat = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm");
						String date = sDateFormat.format(new Date());
						parameters.add(new BasicNameValuePair("time", date));
						parameters.add(new BasicNameValuePair("flag", "write"));
						// 写入版本标识
						parameters.add(new BasicNameValuePair("flag2",
								"2.3"));
						HttpEntity entity = new UrlEncodedFormEntity(
								parameters, "utf-8");
						// 定义请求请求
						HttpPost request = new HttpPost(Splash.BASE_URL
								+ "/Pinglun");
						// 将表单实体放入请求当中
						request.setEntity(entity);
						// 定义参数对象
						HttpParams http = httpClient.getParams();

						// 设定请求超时
						HttpConnectionParams.setConnectionTimeout(http, 5000);
						// 设定响应超时
						HttpConnectionParams.setSoTimeout(http, 10000);
						// 执行请求
						HttpResponse respone = httpClient.execute(request);
						if (respone.getStatusLine().getStatusCode() == 200) {
							// 获取服务器返回的内容
							String m = EntityUtils.toString(respone.getEntity(),
									"utf-8");
							// Maps the server reply: "1" to message 3 (posted), "-2" to -2
							// (muted), and anything else to -1.
							if (m.equals("-1")) {
								handler.sendEmptyMessage(-1);// 获取数据失败
							} else if (m.equals("1")) {
								handler.sendEmptyMessage(3);
							} else if (m.equals("-2")) {
								handler.sendEmptyMessage(-2);
							} else {
								handler.sendEmptyMessage(-1);
							}

						} else {
							handler.sendEmptyMessage(-1);
						}

					} catch (Exception e) {
						handler.sendEmptyMessage(-1);// 获取数据失败
						e.printStackTrace();
					} finally {
						httpClient.getConnectionManager().shutdown();
					}
				}
			}.start();
		}
	}

	@Override
	public void onClick(View v) {
		// Built on every click but used only by the share case; the other cases ignore it.
		Intent intent = new Intent("android.intent.action.SEND");
		switch (v.getId()) {
		case R.id.ziliao_share:// 分享
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
			// Shares the raw body, so a body starting with the HTML marker is sent with its
			// markup.
			intent.putExtra(Intent.EXTRA_TEXT, ziliao_body
					+ "\n本料来自——安卓六合助手 ");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(intent, "选择分享类型"));
			break;
		// Toggles the font-size bar. The id reads as a favorites button, but this code only shows
		// or hides the bar.
		case R.id.ziliao_shoucang:// 显示或隐藏字号设置栏
			View textsizeview = this.view.findViewById(R.id.textsize_linear);
			if (textsizeview.getVisibility() == View.GONE) {
				textsizeview.setVisibility(View.VISIBLE);
			} else {
				textsizeview.setVisibility(View.GONE);
			}
			break;
		case R.id.ziliao_shuaxin:// 刷新
			// Fetches the body again and replaces the text when it arrives; images are not loaded
			// again.
			getZiliaoBody(id);
			break;
		case R.id.detail_comment_send_mzw:
			postPinglun(id);
			break;
		case R.id.news_detail_scrollview_layout_buttom_image1:
			showImageActivity(0);
			break;
		case R.id.news_detail_scrollview_layout_buttom_image2:
			showImageActivity(1);
			break;
		case R.id.news_detail_scrollview_layout_buttom_image3:
			showImageActivity(2);
			break;

		}
	}

	/**
	 * Opens the image viewer at the tapped index with the full URL list, so the user can swipe
	 * between the images.
	 */
	private void showImageActivity(int page) {// 显示图片的ACTIVITY
		Intent intent = new Intent();
		intent.setClass(getActivity(), PicShowActivity.class);
		intent.putExtra("page", page);
		intent.putStringArrayListExtra("imgsUrl", imgurls);
		startActivity(intent);
	}

	/**
	 * Reads pingluns directly, so every list change must be followed by notifyDataSetChanged on
	 * the main thread, as the handler does.
	 */
	private class PinglunAdapter extends BaseAdapter {

		public int getCount() {
			return pingluns.size();
		}

		/**
		 * Returns the position rather than the Pinglun; callers that need the comment read
		 * pingluns by index.
		 */
		public Object getItem(int itemPosition) {
			return itemPosition;
		}

		public long getItemId(int itemPosition) {
			return itemPosition;
		}

		/**
		 * Inflates a row only when no recycled row is available and stores its child views in a
		 * ViewHolder tag, so scrolling skips the findViewById lookups.
		 */
		public View getView(int itemPosition, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// 获得当前显示的布局
			if (convertView == null) {
				// 代表是第一次布局，需要重新布局，这里可以注册布局界面，优化ListView，提高效率
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.pinglun_list_item, parent, false);

				// 创建一个持有者，用于保存上面的控件，可以降低界面的布局解析，优化ListView，提高效率
				holder = new ViewHolder();
				holder.userName = (TextView) convertView
						.findViewById(R.id.pinglun_name);
				holder.time = (TextView) convertView.findViewById(R.id.pinglun_time);
				holder.head = (ImageView) convertView.findViewById(R.id.pinglun_head);
				holder.body = (TextView) convertView.findViewById(R.id.pinglun_body);

				// 继承界面控件持有者
				convertView.setTag(holder);
			} else {
				// 不需要重新布局，直接从界面控件持有里面获取
				holder = (ViewHolder) convertView.getTag();
			}

			// 往控件里面添加需要显示的值
			Pinglun pl = pingluns.get(itemPosition);
			holder.userName.setText(pl.getUsername());
			holder.time.setText(pl.getTime());
			holder.body.setText(pl.getBody());
			// Loads the avatar through Splash.setHead on every bind, so a recycled row gets the
			// current commenter's avatar.
			Splash.setHead(getActivity(), holder.head, pl.getHeadurl());
			return convertView;
		}

		private class ViewHolder {
			public TextView userName;
			public TextView time;
			public ImageView head;
			public TextView body;
		}
	}
}
