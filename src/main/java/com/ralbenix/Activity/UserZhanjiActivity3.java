/*
 * Shows one performance row per item in `Splash.getGsb().getItem_list()` for a user. `onCreate`
 * picks the user id and fills `zhanji_list` with zeroed placeholder rows keyed by fid, then starts
 * `MyTask`. `MyTask` fetches the user's records in the background and copies each into the row
 * with the same fid. It then shows the list through `ZhanjiAdapter`, which reads `zhanji_list`
 * directly. `setListViewStatus` switches between the empty, loading, list and retry panels.
 * Tapping a row opens `UserZhanjiActivity` for that user and fid.
 */
package com.ralbenix.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbenix.Dao.GSB_Item;
import com.ralbenix.Dao.Zhanji_info;
import com.ralbenix.HttpUtil.HttpClientUtils;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.lhzs.Splash;
import com.ms6.lhzs.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class UserZhanjiActivity3 extends Activity implements OnClickListener {

	/**
	 * Taken from the "userid" extra, or from `Splash.user` when the extra is absent or 0. It is
	 * sent to the server and passed on to the detail screen.
	 */
	private int userid;
	/**
	 * Holds one entry per item, in the same order as the item list. Both the adapter and the click
	 * handler index it by list position, so its order must not change.
	 */
	private List<Zhanji_info> zhanji_list;
	private ListView listview;
	private FrameLayout loading_layout;
	private LinearLayout retry_layout;
	private LinearLayout emtry_layout;
	/**
	 * Set in `onDestroy` and checked in `onPostExecute`, so a response that arrives after the
	 * activity is gone does not touch its views.
	 */
	private boolean isFinish = false;

	private ZhanjiAdapter adapter;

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
		setContentView(R.layout.shangbang2);
		// Runs before `Splash.user` and `Splash.getGsb()` are read below.
		Splash.init(getApplicationContext());
		userid = getIntent().getIntExtra("userid", 0);
		TextView tv = (TextView) findViewById(R.id.tuku_title_bg);
		tv.setText("用户战绩");
		// With no user from the extra and no logged-in user, the activity finishes and returns
		// before any view is wired or any task is started.
		if (userid == 0) {
			if (Splash.user == null) {
				finish();
				return;
			}
			userid = Splash.user.getId();
		}
		listview = (ListView) findViewById(R.id.shangbang_listview);
		loading_layout = (FrameLayout) findViewById(R.id.loading_layout);
		retry_layout = (LinearLayout) findViewById(R.id.retry_layout);
		emtry_layout = (LinearLayout) findViewById(R.id.emtry_layout);
		findViewById(R.id.retry_button).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.f5).setOnClickListener(this);
		zhanji_list = new ArrayList<Zhanji_info>();
		// Placeholders with empty text and zero counts keep a row for every item, even one the
		// server sends no record for.
		for (int i = 0; i < Splash.getGsb().getItem_list().size(); i++) {
			zhanji_list.add(new Zhanji_info("", "", Splash.getGsb().getItem_list().get(i).getFid(), 0, 0, 0, 0, 0, 0, 0));
		}

		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(UserZhanjiActivity3.this, UserZhanjiActivity.class);
				intent.putExtra("userid", userid);
				intent.putExtra("fid", zhanji_list.get(position).getFid());
				startActivity(intent);

			}
		});
		new MyTask().execute();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.retry_button:
		// Retry and refresh both start a fresh task, which shows the loading panel again.
		case R.id.f5:
			new MyTask().execute();

		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Blocks any task still in flight from updating this activity's views.
		isFinish = true;
	}

	/**
	 * The status codes are 0 for empty, 1 for loading, 2 for the list and 3 for retry. All four
	 * panels are hidden first, so one panel is visible at most; any other value leaves them all
	 * hidden.
	 */
	public void setListViewStatus(int status) {
		listview.setVisibility(View.GONE);
		loading_layout.setVisibility(View.GONE);
		retry_layout.setVisibility(View.GONE);
		emtry_layout.setVisibility(View.GONE);
		switch (status) {
		case 0:
			emtry_layout.setVisibility(View.VISIBLE);
			break;
		case 1:
			loading_layout.setVisibility(View.VISIBLE);
			break;
		case 2:
			listview.setVisibility(View.VISIBLE);
			break;
		case 3:
			retry_layout.setVisibility(View.VISIBLE);
			break;
		}
	}

	private class MyTask extends AsyncTask<String, Integer, String> {
		/**
		 * A leading '-' marks a failure and the rest is the message. The result travels in this
		 * field, not through the task's return value.
		 */
		private String json = "-1";

		@Override
		protected void onPreExecute() {
			isFinish = false;
			setListViewStatus(1);
		}

		@Override
		protected void onCancelled() {

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				HttpClientUtils.getInstance(UserZhanjiActivity3.this);
				Bundle bundle = new Bundle();
				bundle.putString("userid", userid + "");
				bundle.putString("lv", "2.8");
				json = HttpClientUtils.get(UserZhanjiActivity3.this, Splash.BASE_URL + "/zj_info", bundle);
			} catch (Exception e) {
				e.printStackTrace();
				json = "-" + "获取数据失败";
			}
			// `onPostExecute` ignores its argument and reads `json` instead.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (isFinish) {
				return;
			}
			// On failure the text after the dash is toasted and the retry panel is shown.
			if (json.startsWith("-")) {
				Toast.makeText(getApplicationContext(), json.substring(1), Toast.LENGTH_SHORT).show();
				setListViewStatus(3);
			} else {
				// A successful response has two parts joined by "&&", and the JSON list is the
				// second part. For example, "x&&[...]" yields "[...]".
				String str = json.split("&&")[1];
				List<Zhanji_info> list = JsonUtil.getListCls(str, Zhanji_info.class);
				// Each returned record replaces the placeholder with the same fid, so a later
				// record with a repeated fid wins. A record whose fid matches no item is dropped,
				// and a null list leaves all placeholders in place.
				if (list != null) {
					for (int i = 0; i < list.size(); i++) {
						int fid = list.get(i).getFid();
						for (int j = 0; j < zhanji_list.size(); j++) {
							if (fid == zhanji_list.get(j).getFid()) {
								zhanji_list.set(j, list.get(i));
							}
						}
					}
				}

				setListViewStatus(2);
				// The adapter is made on the first success only. Later loads just notify it,
				// because it reads `zhanji_list` in place.
				if (adapter == null) {
					adapter = new ZhanjiAdapter();
					listview.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	private class ZhanjiAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return zhanji_list.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns the position itself rather than the row's data.
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// New rows inflate the layout and cache their child views in a `ViewHolder` tag.
			// Recycled rows reuse that holder, so every field set below must be reset for each
			// row.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.zhanji_item2, parent, false);
				holder = new ViewHolder();
				holder.head = (TextView) convertView.findViewById(R.id.niuren_head);
				holder.userName = (TextView) convertView.findViewById(R.id.niuren_name);
				holder.body = (TextView) convertView.findViewById(R.id.body);
				holder.duicuo = (TextView) convertView.findViewById(R.id.niuren_duicuo);
				holder.p = (ProgressBar) convertView.findViewById(R.id.planProgress);
				holder.p.setMax(100);
				holder.ptv = (TextView) convertView.findViewById(R.id.niuren_pbtv);
				holder.time = (TextView) convertView.findViewById(R.id.gsb_time);
				holder.zhuqian = (TextView) convertView.findViewById(R.id.zhuqian);
				holder.suoding = (TextView) convertView.findViewById(R.id.suoding);
				holder.zanshu = (TextView) convertView.findViewById(R.id.zanshu);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Zhanji_info bean = zhanji_list.get(position);
			// Item details are looked up in the item map by the row's fid.
			int bankuai_id = Splash.getGsb().getItem_map().get(bean.getFid()).getBankuai_id();
			holder.head.setText(Splash.getGsb().getItem_map().get(bean.getFid()).getName());
			// Fill and the 2-pixel stroke use the same background colour. The large corner radius
			// rounds the label's ends.
			int stroke = Color.parseColor(Splash.getGsb().getItem_map().get(bean.getFid()).getBg_color());
			int fill = Color.parseColor(Splash.getGsb().getItem_map().get(bean.getFid()).getBg_color());
			GradientDrawable gd = new GradientDrawable();//创建drawable  
			gd.setColor(fill);
			gd.setCornerRadius(200);
			gd.setStroke(2, stroke);//设置边框粗细和颜色  
			holder.head.setBackground(gd);
			// Indexing the item list by position gives the same item as the row's fid, because
			// `zhanji_list` was built in item-list order and replacements keep their slot.
			holder.userName.setText(Splash.getGsb().getItem_list().get(position).getName());
			int ds = bean.getDs();
			int zs = bean.getZs();
			int qs = bean.getQs();
			holder.duicuo.setText("战绩 : " + zs + "对" + ds);
			holder.body.setText("第" + (bean.getQs()) + "期:" + bean.getBody());
			// Accuracy is an integer percentage. For example, ds 7 and zs 12 give 700 / 12 = 58. A
			// zs of 0 skips the division and shows 0.
			if (zs != 0) {
				holder.p.setProgress(ds * 100 / zs);
				holder.ptv.setText("正确率：" + (ds * 100 / zs) + "%");
			} else {
				holder.p.setProgress(0);
				holder.ptv.setText("正确率:0");
			}
			if (bean.getSuoding() != 0) {
				holder.zhuqian.setVisibility(View.VISIBLE);
			} else {
				holder.zhuqian.setVisibility(View.GONE);
			}

			// A positive pay shows the price followed by "币". A pay of -1 masks the record with
			// "??" and shows "保密", -2 shows "好友", and 0 hides the tag.
			int pay = bean.getPay();
			if (pay > 0) {
				holder.suoding.setVisibility(View.VISIBLE);
				holder.suoding.setText(bean.getPay() + "币");
			} else if (pay == -1) {
				holder.duicuo.setText("战绩 :?? 对??");
				holder.p.setProgress(0);
				holder.ptv.setText("正确率：??%");
				holder.suoding.setVisibility(View.VISIBLE);
				holder.suoding.setText("保密");

			} else if (pay == -2) {
				holder.suoding.setVisibility(View.VISIBLE);
				holder.suoding.setText("好友");
			} else if (pay == 0) {
				holder.suoding.setVisibility(View.GONE);
			}
			holder.zanshu.setText(bean.getZanshu() + "");
			holder.time.setText(bean.getTime());
			return convertView;
		}

		private class ViewHolder {
			public TextView head;
			public TextView userName;
			public TextView body;
			public TextView duicuo;
			public ProgressBar p;
			public TextView ptv;
			public TextView time;
			public TextView zhuqian;
			public TextView suoding;
			public TextView zanshu;
		}
	}
}
