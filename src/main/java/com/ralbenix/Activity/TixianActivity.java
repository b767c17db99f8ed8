/*
 * Shows a user's withdrawal screen as a pull-to-refresh list. A first-page response also fills a
 * header with the balance and the available withdrawal accounts, and later pages append log
 * entries. Every refresh and load-more goes through getData, which posts to the "/vip" endpoint
 * with the user id, a begin offset and flag 9. A begin of 0 means a full reload that rebuilds the
 * header data, and any other begin appends entries. The header and adapter are created on the
 * first successful reload and reused after that, and each page's size decides whether load-more
 * stays enabled.
 */
package com.ralbenix.Activity;

import android.view.View;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.ralbenix.Adapter.TixianLogAdapter;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.POP.CheckPop;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.view.TixianHeader;
import com.ms6.lhzs.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class TixianActivity extends BaseActivity implements View.OnClickListener {

	public ZrcListView listView;

	public String url = Splash.BASE_URL + "/vip";

	private CheckPop chehui_pop, pop;

	private TixianHeader header2;

	private TixianLogAdapter adapter;

	@Override
	protected int getResourceId() {
		return R.layout.tixian;
	}

	/**
	 * Last account labels sent by the server. Each one is overwritten only when its key is
	 * present, so a missing key keeps the earlier value.
	 */
	private String bank = "", zfb = "", wx = "";

	@Override
	public void initView() {
		super.initView();
		findViewById(R.id.back).setOnClickListener(this);
		initZrcListView();
	}

	@Override
	protected void onResume() {
		// Reloads from offset 0 each time the screen returns to the foreground, so the balance and
		// log are fetched again.
		listView.refresh();
		super.onResume();

	}

	@Override
	public void initData() {
		super.initData();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back:
			finish();
			break;
		// These three ids fetch nothing themselves; each one just restarts a reload from offset 0.
		case R.id.get:
			listView.refresh();
			break;
		case R.id.give:
			listView.refresh();
			break;
		case R.id.log:
			listView.refresh();
			break;
		default:
			break;
		}
	}

	protected void initZrcListView() {

		listView = (ZrcListView) findViewById(R.id.list);

		/**
		 * 设置下拉刷新的样式（可选，但如果没有Header则无法下拉刷新）
		 */
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		listView.setHeadable(header);

		/**
		 * 设置加载更多的样式（可选）
		 */
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xff33bbee);
		listView.setFootable(footer);

		/**
		 * 设置列表项出现动画（可选）
		 */
		listView.setItemAnimForTopIn(R.anim.topitem_in);
		listView.setItemAnimForBottomIn(R.anim.bottomitem_in);

		/**
		 * 下拉刷新事件回调（可选）
		 */
		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				getData(0);
			}
		});

		/**
		 * 加载更多事件回调（可选）
		 */
		listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				// The next offset is the adapter's count minus one; for example, a count of 21
				// sends begin=20.
				getData(listView.getAdapter().getCount() - 1);
			}
		});

		/**
		 * 自动刷新
		 */
		listView.refresh(); // 开始自动刷新
	}

	public void getData(final int begin) {

		List<BasicNameValuePair> params3 = new LinkedList<BasicNameValuePair>();
		params3.add(new BasicNameValuePair("userid", Splash.user.getId() + ""));
		params3.add(new BasicNameValuePair("begin", begin + ""));
		params3.add(new BasicNameValuePair("flag", "9"));

		HttpUtil.post(url, params3, new StringRequestListener() {
			@Override
			public void onResponse(String result) {
				// When doAction returns true, the pending refresh or load-more is closed and
				// nothing else is parsed.
				if (HttpUtil.doAction(result, TixianActivity.this)) {
					if (begin == 0)
						listView.setRefreshFail();
					else
						listView.setLoadMoreSuccess();
					return;
				}
				if (begin == 0)
					listView.setRefreshSuccess();
				else
					listView.setLoadMoreSuccess();

				// A leading minus sign marks an error text. It is shown as-is in a toast before
				// any JSON parsing, and the list state has already been closed above.
				if (result.startsWith("-")) {
					Splash.showToast(TixianActivity.this, false, result);
					return;
				}
				try {
					JSONObject obj = new JSONObject(result);
					JSONArray arr = null;
					if (obj.has("list"))
						arr = new JSONArray(obj.getString("list"));
					// Only a reload reads the balance and account keys. The balance stays 0 when
					// "yue" is absent.
					if (begin == 0) {
						int yue = 0;
						if (obj.has("yue")) {
							yue = obj.getInt("yue");
						}
						// Header choices keep a fixed order: the bank entry first, then the zfb
						// entry, then the wx entry, skipping any key that is missing.
						List<String> tixian_types = new ArrayList<String>();
						if (obj.has("bank")) {
							bank = obj.getString("bank");
							tixian_types.add(bank);
						}
						if (obj.has("zfb")) {
							zfb = obj.getString("zfb");
							tixian_types.add("支付宝(" + zfb + ")");
						}
						if (obj.has("wx")) {
							wx = obj.getString("wx");
							tixian_types.add("微信(" + wx + ")");
						}

						// The first reload creates the header, attaches it, then creates and sets
						// the adapter. Later reloads only swap the adapter's list and update the
						// header in place.
						if (header2 == null) {
							header2 = new TixianHeader(TixianActivity.this, tixian_types, yue);
							listView.addHeaderView(header2.getView());
							adapter = new TixianLogAdapter(TixianActivity.this);
							adapter.setList(arr);
							listView.setAdapter(adapter);
						} else {
							adapter.setList(arr);
							header2.setData(tixian_types, yue);
						}
					} else {
						adapter.addList(arr);
					}
					// A full page is 20 entries. A page of 20 keeps load-more on, while 7 entries
					// or no "list" key turn it off.
					if (arr == null || arr.length() < 20)
						listView.stopLoadMore();
					else
						listView.startLoadMore(); // 开启LoadingMore功能
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(ANError anError) {
				// A failed reload is closed through the success call with a failure text. A failed
				// load-more shows a toast instead and then closes.
				if (begin == 0)
					listView.setRefreshSuccess("获取数据失败");
				else {
					Splash.showToast(TixianActivity.this, false, "获取数据失败");
					listView.setLoadMoreSuccess();
				}
			}
		});
	}
}
