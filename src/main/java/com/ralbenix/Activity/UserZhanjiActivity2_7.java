/*
 * Shows a user's records in a ListView behind a MenuDrawer overlay whose side menu holds a fixed
 * ListView. MyTask fetches /zj_info for userid on a background thread. The visible layout switches
 * between four states through setListViewStatus: loading before the request, then list or retry
 * after it. Each parsed item is written into zhanji_list at the slot given by its fid, and
 * ZhanjiAdapter renders that list. isFinish lets a result that arrives after onDestroy be dropped.
 */
package com.ralbenix.Activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbenix.Dao.Zhanji_info;
import com.ralbenix.HttpUtil.HttpClientUtils;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.lhzs.Splash;
import com.ms6.lhzs.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

public class UserZhanjiActivity2_7 extends Activity implements View.OnClickListener {
	private LinearLayout emtry_layout;
	private LinearLayout retry_layout;
	private FrameLayout loading_layout;
	private ListView listview;
	private ZhanjiAdapter adapter;
	/**
	 * Holds a single drawable, so position % icos.length always picks it and every row gets the
	 * same head icon.
	 */
	private int[] icos = new int[] { R.drawable.tw_ico, };
	/**
	 * Set in onDestroy and cleared in onPreExecute; onPostExecute checks it before touching any
	 * view.
	 */
	private boolean isFinish = false;
	private List<Zhanji_info> zhanji_list;
	private int userid;

	
	
	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics needs the onResume and onPause calls paired so it can track the page
		// session.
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
		// Must come before any content view is set, which here happens inside initSideMenu.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Splash.init(getApplicationContext());
		initSideMenu();
	}
	
	public void initSideMenu(){
		// The drawer wraps the activity, userzhanji2_7 becomes its content, and a ListView backed
		// by SideAdapter becomes the menu.
		mMenuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY, getDrawerPosition(),
				getDragMode());
		mMenuDrawer.setContentView(R.layout.userzhanji2_7);
		mMenuDrawer.setBackgroundResource(R.drawable.main_background);
		mList = new ListView(this);
		mList.setAdapter(new SideAdapter());
		mMenuDrawer.setMenuView(mList);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isFinish = true;
	}

	public void setListViewStatus(int status) {
		// Hides all four views first, so exactly one is visible after the switch.
		listview.setVisibility(View.GONE);
		loading_layout.setVisibility(View.GONE);
		retry_layout.setVisibility(View.GONE);
		emtry_layout.setVisibility(View.GONE);
		switch (status) {
		case 0:// 没战绩
			emtry_layout.setVisibility(View.VISIBLE);
			break;
		case 1:// 加载ing...
			loading_layout.setVisibility(View.VISIBLE);
			break;
		case 2:// 有战绩
			listview.setVisibility(View.VISIBLE);
			break;
		case 3:// 加载失败
			retry_layout.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.f5:
			// Refresh and retry both start a new MyTask.
			new MyTask().execute();
			break;
		case R.id.retry_button:
			new MyTask().execute();
			break;
		}
	}

	private class SideAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// A fixed count of 15 rows, independent of any data.
			return 15;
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
			ViewHolder vh;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.zhanji_side_list_item, parent, false);
				vh = new ViewHolder();
				vh.bd = (TextView) convertView.findViewById(R.id.bd);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			return convertView;
		}

		private class ViewHolder {
			TextView bd;
		}
	}

	private class ZhanjiAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Reads zhanji_list directly; getItem returns the position, not the element.
			return zhanji_list.size();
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
			ViewHolder vh;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.zhanji_item,
						parent, false);
				vh = new ViewHolder();
				vh.head = (ImageView) convertView
						.findViewById(R.id.niuren_head);
				vh.userName = (TextView) convertView
						.findViewById(R.id.niuren_name);
				vh.body = (TextView) convertView.findViewById(R.id.body);
				vh.duicuo = (TextView) convertView
						.findViewById(R.id.niuren_duicuo);
				vh.p = (ProgressBar) convertView
						.findViewById(R.id.planProgress);
				vh.p.setMax(100);
				vh.ptv = (TextView) convertView.findViewById(R.id.niuren_pbtv);
				vh.time = (TextView) convertView.findViewById(R.id.gsb_time);
				vh.zhuqian = (TextView) convertView.findViewById(R.id.zhuqian);
				vh.suoding = (TextView) convertView.findViewById(R.id.suoding);
				vh.zanshu = (TextView) convertView.findViewById(R.id.zanshu);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			Zhanji_info info = zhanji_list.get(position);
			vh.head.setImageResource(icos[position % icos.length]);
			int zhong = info.getDs();
			int zong = info.getZs();
			info.getQs();
			vh.duicuo.setText("战绩 : " + zong + "对" + zhong);
			vh.body.setText("第" + info.getQs() + "期:" + info.getBody());
			if (zong != 0) {
				// Multiplies before dividing, so integer truncation happens once at the end. For
				// example, 7 of 20 gives 35. The zero check avoids dividing by zero.
				vh.p.setProgress(100 * zhong / zong);
				vh.ptv.setText("正确率：" + (100 * zhong / zong) + "%");
			} else {
				vh.p.setProgress(0);
				vh.ptv.setText("正确率:" + 0);
			}

			if (info.getSuoding() != 0) {
				vh.zhuqian.setVisibility(View.VISIBLE);
			} else {
				vh.zhuqian.setVisibility(View.GONE);
			}
			int pay = info.getPay();
			// pay above 0 shows the price in coins. -1 hides the stats just written above behind
			// "??" and labels the row "保密"; -2 labels it "好友"; 0 hides the label.
			if (pay > 0) {
				vh.suoding.setVisibility(View.VISIBLE);
				vh.suoding.setText(info.getPay() + "币");
			} else if (pay == -1) {
				vh.duicuo.setText("战绩 :?? 对??");
				vh.p.setProgress(0);
				vh.ptv.setText("正确率：??%");
				vh.suoding.setVisibility(View.VISIBLE);
				vh.suoding.setText("保密");
			}else if (pay == -2) {
				vh.suoding.setVisibility(View.VISIBLE);
				vh.suoding.setText("好友");
			}else if (pay == 0) {
				vh.suoding.setVisibility(View.GONE);
			}
			//zanshu
			vh.zanshu.setText(""+info.getZanshu());
			vh.time.setText(info.getTime());
			return convertView;
		}

		private class ViewHolder {
			ImageView head;
			TextView userName;
			TextView duicuo;
			TextView body;
			TextView zhuqian;
			ProgressBar p;
			TextView ptv;
			TextView time;
			TextView suoding;
			TextView zanshu;
		}
	}

	private class MyTask extends AsyncTask<String, Integer, String> {
		/**
		 * The reply is passed through this field, not through doInBackground's return value
		 * (always null). It starts as "-1" so an unset reply follows the error path.
		 */
		private String json = "-1";

		@Override
		protected void onPreExecute() {
			isFinish = false;
			setListViewStatus(1);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// getInstance is called with this activity before the GET.
				HttpClientUtils.getInstance(UserZhanjiActivity2_7.this);
				Bundle p = new Bundle();
				p.putString("userid", "" + userid);
				json = HttpClientUtils.get(UserZhanjiActivity2_7.this,
						Splash.BASE_URL + "/zj_info", p);
			} catch (Exception e) {
				e.printStackTrace();
				// Turns any exception into a dash-prefixed message, so onPostExecute shows it and
				// switches to the retry view.
				json = "-获取数据失败";
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected void onPostExecute(String result) {
			// Ignores the result if the activity was destroyed while the request ran.
			if (isFinish)
				return;
			if (json.startsWith("-")) {
				Toast.makeText(getApplicationContext(), json.substring(1),
						Toast.LENGTH_SHORT).show();
				setListViewStatus(3);
			} else {
				// The reply is split on "&&" and its second segment parsed as the list. Each item
				// goes to index fid-1, so fid 1 fills slot 0. Because set is used, zhanji_list
				// must already have that many slots.
				List<Zhanji_info> liList = JsonUtil.getListCls(json.split("&&")[1],
						Zhanji_info.class);
				if (liList != null) {
					for (int i = 0; i < liList.size(); i++) {
						zhanji_list.set(liList.get(i).getFid() - 1,
								liList.get(i));
					}
				}
				setListViewStatus(2);
				// The adapter is created on the first success; later successes only notify it.
				if (adapter == null) {
					adapter = new ZhanjiAdapter();
					listview.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			}
		}

		@Override
		protected void onCancelled() {

		}
	}
	protected MenuDrawer mMenuDrawer;
    protected ListView mList;
    /**
     * Protected hooks that set where the drawer attaches and how dragging opens it.
     */
    protected Position getDrawerPosition() {
        return Position.START;
    }

    protected int getDragMode() {
        return MenuDrawer.MENU_DRAG_CONTENT;
    }

}
