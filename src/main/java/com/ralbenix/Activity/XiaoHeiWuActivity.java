/*
 * Shows a paged list of `Xiaoheiwu` entries in a pull-to-refresh `ZrcListView`. A refresh starts
 * `MyTask` with offset 0 and replaces `xhwList`. A load-more starts it with the current list size
 * and appends the result. `MyAdapter` renders `xhwList` in place, so the list is swapped or
 * extended before the adapter is notified.
 */
package com.ralbenix.Activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbenix.Dao.Xiaoheiwu;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.lhzs.Splash;
import com.ms6.lhzs.R;
import com.umeng.analytics.MobclickAgent;

import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;
import zrc.widget.ZrcListView.OnStartListener;

public class XiaoHeiWuActivity extends Activity implements OnClickListener {

	/**
	 * Read from the "userid" extra, defaulting to 0, and sent with every request.
	 */
	private int userid = 0;

	private boolean isFinish = false;
	private boolean iszhaiyao = true;

	private ZrcListView listView;

	private MyAdapter adapter;
	/**
	 * Replaced on refresh and appended on load-more. Its size is the offset for the next page.
	 */
	private List<Xiaoheiwu> xhwList;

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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.base_activity);
		// `setData` reads the user id and configures the list, and the list's initial refresh
		// starts the first load.
		initView();
		setData();
		setListener();
		TextView tv = (TextView) findViewById(R.id.main_title);
		tv.setText("小黑屋");
	}

	private void initView() {
		// Hides the refresh button on this screen; refreshing is done by pulling the list.
		findViewById(R.id.f5).setVisibility(View.GONE);
	}

	private void setData() {
		userid = getIntent().getIntExtra("userid", 0);
		xhwList = new ArrayList<Xiaoheiwu>();

		listView = (ZrcListView) findViewById(R.id.luntan_list);
		initZrcListView();

	}

	public void initZrcListView() {
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		listView.setHeadable(header);

		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xff33bbee);
		listView.setFootable(footer);

		listView.setItemAnimForTopIn(R.anim.topitem_in);
		listView.setItemAnimForBottomIn(R.anim.bottomitem_in);
		listView.setOnRefreshStartListener(new OnStartListener() {
			@Override
			public void onStart() {
				// A pull-to-refresh always restarts from offset 0.
				new MyTask(0).execute();
			}
		});

		listView.setOnLoadMoreStartListener(new OnStartListener() {
			@Override
			public void onStart() {
				// The next page starts after the rows already loaded. For example, with 20 rows
				// loaded, began is 20.
				new MyTask(xhwList.size()).execute();
			}
		});
		listView.refresh();
	}

	private void setListener() {

	}

	@Override
	public void onClick(View arg0) {
	}

	public class MyTask extends AsyncTask<String, Integer, String> {
		/**
		 * The offset sent to the server. A value of 0 also tells `onPostExecute` to treat the
		 * result as a refresh rather than a load-more.
		 */
		private int began;

		public MyTask(int began) {
			this.began = began;
		}

		@Override
		protected void onCancelled() {

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPreExecute() {
			isFinish = false;
		}

		@Override
		protected String doInBackground(String... arg0) {
			String url = "";
			try {
				List<NameValuePair> params = new LinkedList<NameValuePair>();
				params.add(new BasicNameValuePair("userid", userid + ""));
				params.add(new BasicNameValuePair("began", began + ""));
				url = Splash.BASE_URL + "/xiaoheiwu";
				// The response body is returned as is. Any exception becomes a dash-prefixed
				// message that `onPostExecute` treats as a failure.
				String content = HttpUtil.MyHtmlPost(url, params);
				return content;
			} catch (Exception e) {
				e.printStackTrace();
				return "-连接失败";
			}

		}

		@Override
		protected void onPostExecute(String str) {
			if (isFinish) {
				return;
			}
			// A failed refresh shows the text after the dash. A failed load-more just ends the
			// load and adds no rows.
			if (str.startsWith("-")) {
				if (began == 0) {
					listView.setRefreshFail(str.substring(1));
				} else {
					listView.setLoadMoreSuccess();
				}
			} else {

				List<Xiaoheiwu> list = JsonUtil.getListCls(str, Xiaoheiwu.class);

				if (began == 0) {
					// A refresh replaces the whole list. When it returns at least 20 rows,
					// load-more starts right away.
					xhwList = list;
					listView.setRefreshSuccess("加载成功");
					if (list.size() >= 20) {
						listView.startLoadMore();
					}
				} else {
					// An empty page stops further load-more; a non-empty page leaves load-more
					// available.
					if (list.isEmpty()) {
						listView.stopLoadMore();
					} else {
						listView.setLoadMoreSuccess();
					}
					xhwList.addAll(list);
				}
				// The adapter is created once; later loads only notify it.
				if (adapter == null) {
					adapter = new MyAdapter();
					listView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}

			}
		}
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return xhwList.size();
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
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.xiaoheiwu_list_item, parent, false);
				holder.userName = (TextView) convertView.findViewById(R.id.username);
				holder.guanliname = (TextView) convertView.findViewById(R.id.guanliname);
				holder.caozuo = (TextView) convertView.findViewById(R.id.caozuo);
				holder.beizhu = (TextView) convertView.findViewById(R.id.beizhu);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.head = (ImageView) convertView.findViewById(R.id.head);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Xiaoheiwu xhw = xhwList.get(position);
			holder.userName.setText(xhw.getUsername());
			holder.guanliname.setText(xhw.getGuanliname());
			holder.caozuo.setText(xhw.getCaozuo());
			holder.beizhu.setText(xhw.getBeizhu());
			// The stored time is treated as epoch milliseconds and shown as month-day hour:minute,
			// with a new formatter made for each row.
			Date date = new Date(xhw.getTime());
			DateFormat format1 = new SimpleDateFormat("MM-dd HH:mm");
			holder.time.setText(format1.format(date));
			// The avatar at the row's head URL is loaded into the image view through
			// `Splash.setHead`.
			Splash.setHead(XiaoHeiWuActivity.this, holder.head, xhw.getHeadurl());
			return convertView;

		}

		private class ViewHolder {
			public ImageView head;
			public TextView userName;
			public TextView guanliname;
			public TextView caozuo;
			public TextView beizhu;
			public TextView time;

		}
	}

}
