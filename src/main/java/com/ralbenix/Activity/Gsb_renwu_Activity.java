/*
 * Shows a screen with three tabs over one pull-to-refresh ZrcListView: the user's tasks (tab 0,
 * filtered by a side list of items), a ranking (tab 1) and a record list (tab 2). Choosing a tab
 * or an item calls refresh on the list, which runs MyTask at offset 0; load-more runs MyTask at
 * the current row count. MyTask posts the request for whichever tab type_index holds and fills
 * rw_list or rw_log_list. It then attaches one of two adapters and drops the other. Row buttons
 * store their row position as a tag keyed by their own view id, and onClick reads that tag back.
 * Abandoning a task or claiming a reward goes through setRenwuTask, which posts the new state and
 * refreshes the list when the server accepts it.
 */
package com.ralbenix.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbenix.Adapter.Zj_SideAdapter;
import com.ralbenix.Dao.GSB_Item;
import com.ralbenix.Dao.Renwu;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.POP.JiangliPop;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.lhzs.UserCenterActivity;
import com.ralbenix.lhzs.WebActivity;
import com.ms6.lhzs.R;

import de.hdodenhof.circleimageview.CircleImageView;

import info.wangchen.simplehud.SimpleHUD;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * The activity is the single click listener for its header views and for the buttons in every list
 * row, so onClick must tell them apart by view id.
 */
public class Gsb_renwu_Activity extends Activity implements View.OnClickListener {
	/**
	 * rw_list backs tab 0 and rw_log_list backs tabs 1 and 2; each stays null until the first
	 * successful load for its tab.
	 */
	private List<Renwu> rw_list, rw_log_list;
	private ZrcListView gsb_listview;
	private TextView tab_renwu, tab_paihang, tab_jilu;
	/**
	 * Item filter sent with every request; it starts from the "fid" intent extra (default 0) and
	 * changes when a side-list entry is picked.
	 */
	private int fid = 0;

	private Zj_SideAdapter left_adapter;
	private JiangliAdapter jiangliAdapter;
	private JiangliLogAdapter jiangliLogAdapter;
	private ListView left_list;
	/**
	 * Current tab, 0 to 2. MyTask reads it when its background work runs and again when it posts
	 * results, not when the task is created.
	 */
	private int type_index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gsb_renwu);

		left_list = (ListView) this.findViewById(R.id.side_list);
		left_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The adapter is told the new selection first, so getSelectFid on the next line
				// returns the fid of the entry just clicked.
				left_adapter.setSelect(position);
				// Picking the entry that is already selected does not reload; only a change of fid
				// triggers refresh and a new MyTask(0).
				if (fid != left_adapter.getSelectFid()) {
					fid = left_adapter.getSelectFid();
					gsb_listview.refresh();
				}
			}
		});

		Intent intent = getIntent();
		fid = intent.getIntExtra("fid", 0);

		findViewById(R.id.back).setOnClickListener(this);

		tab_renwu = (TextView) findViewById(R.id.tab_renwu);
		tab_renwu.setOnClickListener(this);
		tab_paihang = (TextView) findViewById(R.id.tab_paihang);
		tab_paihang.setOnClickListener(this);
		tab_jilu = (TextView) findViewById(R.id.tab_jilu);
		tab_jilu.setOnClickListener(this);

		left_adapter = new Zj_SideAdapter(this, true);

		// Side-list positions sit one above the indexes of Splash's item list. An fid of 0 selects
		// position 0; otherwise a matching item at index i selects position i + 1, e.g. a match at
		// index 2 selects row 3. With no match no selection is set, and with several matches the
		// last one wins.
		if (fid == 0) {
			left_adapter.setSelect(0);
		} else {
			for (int i = 0; i < Splash.getGsb().getItem_list().size(); i++) {
				if (Splash.getGsb().getItem_list().get(i).getFid() == fid) {
					left_adapter.setSelect(i + 1);
				}
			}
		}
		left_list.setAdapter(left_adapter);

		// The list view must be set up before setTab, because setTab scrolls and refreshes
		// gsb_listview; setTab(0) here also triggers the first load.
		initZrcListView();
		setTab(type_index);

	}

	/**
	 * Marks the chosen tab, shows the side filter only on tab 0, then reloads from the top. Values
	 * outside 0 to 2 change no highlight but still store type_index and refresh.
	 */
	public void setTab(int type) {
		type_index = type;
		switch (type) {
		case 0:
			tab_renwu.setSelected(true);
			tab_paihang.setSelected(false);
			tab_jilu.setSelected(false);
			left_list.setVisibility(View.VISIBLE);
			break;
		case 1:
			tab_renwu.setSelected(false);
			tab_paihang.setSelected(true);
			tab_jilu.setSelected(false);
			left_list.setVisibility(View.GONE);
			break;
		case 2:
			tab_renwu.setSelected(false);
			tab_paihang.setSelected(false);
			tab_jilu.setSelected(true);
			left_list.setVisibility(View.GONE);
			break;
		default:
			break;
		}

		gsb_listview.setSelection(0);
		// refresh fires the refresh-start listener set in initZrcListView, which runs MyTask(0)
		// and replaces the current tab's rows.
		gsb_listview.refresh(); // 主动下拉刷新
	}

	public void initZrcListView() {
		gsb_listview = (ZrcListView) findViewById(R.id.gsb_userlist);
		gsb_listview.setOverScrollMode(ListView.OVER_SCROLL_NEVER);

		// 设置下拉刷新的样式（可选，但如果没有Header则无法下拉刷新）
		SimpleHeader header = new SimpleHeader(this);
		// Colours are ARGB ints with full alpha.
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		gsb_listview.setHeadable(header);

		// 设置加载更多的样式（可选）
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xff33bbee);
		// The rules button is wired here rather than in onCreate, but it still routes to onClick
		// like the other header views.
		findViewById(R.id.guize).setOnClickListener(this);
		gsb_listview.setFootable(footer);

		// 设置列表项出现动画（可选）
		gsb_listview.setItemAnimForTopIn(R.anim.topitem_in);
		gsb_listview.setItemAnimForBottomIn(R.anim.bottomitem_in);

		// 下拉刷新事件回调（可选）
		gsb_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				// Every pull or programmatic refresh loads from offset 0, so the result replaces
				// the list rather than extending it.
				new MyTask(0).execute();
			}
		});

		// 加载更多事件回调（可选）
		gsb_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				// The next page starts at the current row count; for example, after 20 rows the
				// request asks for began = 20. Tab 1 never asks for more pages.
				switch (type_index) {
				case 0:
					new MyTask(rw_list.size()).execute();
					break;
				case 1:
					break;
				case 2:
					new MyTask(rw_log_list.size()).execute();
					break;
				default:
					break;
				}
			}
		});

		// 点击事件（可选）
		gsb_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent();
		int position;
		switch (v.getId()) {
		// Opens the other screen with no extras; the row position tagged on this button is not
		// read here.
		case R.id.fabiao3:
			it.setClass(Gsb_renwu_Activity.this, ShangBangActivity2.class);
			startActivity(it);
			break;
		case R.id.guize:
			it.putExtra("url", Splash.BASE_URL + "/help/gsb_rw.html");
			it.setClass(Gsb_renwu_Activity.this, WebActivity.class);
			startActivity(it);
			break;
		case R.id.baoming2:
			// The position comes from the tag JiangliLogAdapter set under R.id.baoming2, so it
			// indexes rw_log_list, the list shown on tabs 1 and 2.
			position = (Integer) v.getTag(v.getId());
			new JiangliPop(this, rw_log_list.get(position).getFid()).show(gsb_listview);
			break;
		case R.id.tab_renwu:
			setTab(0);
			break;
		case R.id.tab_paihang:
			setTab(1);
			break;
		case R.id.tab_jilu:
			setTab(2);
			break;
		case R.id.back:
			Gsb_renwu_Activity.this.finish();
			break;
		case R.id.head:
			// The head image's tag is stored under R.id.head and indexes rw_log_list; the row's
			// user id is passed to the profile screen.
			it.putExtra("userid", rw_log_list.get((Integer) v.getTag(R.id.head)).getUserid());
			it.setClass(Gsb_renwu_Activity.this, UserCenterActivity.class);
			startActivity(it);
			return;
		case R.id.set:
			// Copied to a final local so the dialog's button callback can read the clicked view's
			// position tag later.
			final View clicked = v;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("确定放弃该任务吗，放弃后该任务将中止，且报名费不会退回！但您可以重新挑战该任务");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Posts state -2 for the tagged tab-0 task. The refresh on the next line
					// starts at once, before the post finishes; setRenwuTask refreshes again if
					// the server accepts the change.
					new setRenwuTask(-2, rw_list.get((Integer) clicked.getTag(clicked.getId()))).execute();
					gsb_listview.refresh(); // 主动下拉刷新
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			builder.show();
			return;
		case R.id.zhuangtai:
			// The tag set by JiangliAdapter under R.id.zhuangtai indexes rw_list, so this button
			// is only handled for tab-0 rows.
			position = (Integer) v.getTag(v.getId());
			clickZhuangtai(position, rw_list.get(position).getZhuangtai());
			break;
		default:
			break;
		}
	}

	/**
	 * Acts on a tab-0 row according to its state. State 1 posts state 2 through setRenwuTask.
	 * State -3 opens the reward popup only when the item found by the task's fid in Splash's item
	 * map has a non-empty rw_zqs array; otherwise it shows a toast. Every other state does
	 * nothing.
	 */
	public void clickZhuangtai(int position, int zhuangtai) {
		switch (zhuangtai) {
		case 1:
			new setRenwuTask(2, rw_list.get(position)).execute();
			break;
		case -3:
			GSB_Item item = Splash.getGsb().getItem_map().get(rw_list.get(position).getFid());
			int[] rw_zqs = item.getRw_zqs();
			if (rw_zqs != null && rw_zqs.length > 0) {
				new JiangliPop(this, rw_list.get(position).getFid()).show(gsb_listview);
			} else {
				Splash.showToast(getApplicationContext(), false, "暂无奖励可接");
			}
			break;
		case 0:
			break;
		default:
			break;
		}
	}

	/**
	 * Loads one page for the current tab, starting at offset began. Results go to rw_list on tab 0
	 * and to rw_log_list on tabs 1 and 2.
	 */
	public class MyTask extends AsyncTask<String, Integer, String> {
		/**
		 * Row offset sent to the server; 0 means a refresh that replaces the list, anything else a
		 * page that is appended.
		 */
		private int began = 0;

		public MyTask(int began) {
			this.began = began;

		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays null if type_index matches none of the cases.
			String msg = null;
			try {
				List<NameValuePair> pairs = new LinkedList<NameValuePair>();
				switch (type_index) {
				case 0:
					pairs.add(new BasicNameValuePair("userid", Splash.user.getId() + ""));
					pairs.add(new BasicNameValuePair("fid", Gsb_renwu_Activity.this.fid + ""));
					pairs.add(new BasicNameValuePair("began", began + ""));
					// Tab 0 posts to the same endpoint as setRenwuTask, with state 0 and no task
					// terms.
					pairs.add(new BasicNameValuePair("zhuangtai", 0 + ""));
					msg = HttpUtil.MyHtmlPost(Splash.BASE_URL + "/getrenwu", pairs);
					break;
				case 1: // 排行榜
					pairs.add(new BasicNameValuePair("userid", Splash.user.getId() + ""));
					pairs.add(new BasicNameValuePair("fid", Gsb_renwu_Activity.this.fid + ""));
					pairs.add(new BasicNameValuePair("began", began + ""));
					// Tabs 1 and 2 share one endpoint and differ only in this type value.
					pairs.add(new BasicNameValuePair("type", type_index + ""));
					msg = HttpUtil.MyHtmlPost(Splash.BASE_URL + "/get_rw_ph", pairs);
					break;
				case 2: // 记录
					pairs.add(new BasicNameValuePair("userid", Splash.user.getId() + ""));
					pairs.add(new BasicNameValuePair("fid", Gsb_renwu_Activity.this.fid + ""));
					pairs.add(new BasicNameValuePair("began", began + ""));
					pairs.add(new BasicNameValuePair("type", type_index + ""));
					msg = HttpUtil.MyHtmlPost(Splash.BASE_URL + "/get_rw_ph", pairs);
					break;
				default:
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
				// A leading "-" marks an error for onPostExecute; the same prefix on a server
				// reply is treated the same way.
				msg = "-连接服务器失败";
			}

			return msg;
		}

		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected void onPostExecute(String result) {

			if (result.startsWith("-")) {
				// The text after the dash becomes the failure message; for example, "-连接服务器失败"
				// shows "连接服务器失败".
				gsb_listview.setRefreshFail(result.substring(1));
			} else {
				List<Renwu> rw_list_temp = new ArrayList<>();

				// Only a reply that starts with "[" is parsed as a JSON array of Renwu. Any other
				// reply leaves the list empty, and on a refresh that clears the tab's rows.
				if (result != null && result.startsWith("[")) {
					rw_list_temp = JsonUtil.getListCls(result, Renwu.class);
				}
				// On the paged tabs, a page of 20 or more rows means more may follow, so load-more
				// stays on. A shorter page, one that was not parsed, or tab 1, turns it off.
				if (rw_list_temp.size() >= 20 && type_index != 1) {
					gsb_listview.startLoadMore(); // 开启LoadingMore功能
				} else {
					gsb_listview.stopLoadMore();
				}
				switch (type_index) {
				case 0:
					if (rw_list == null) {
						rw_list = new ArrayList<>();
					}
					// A refresh replaces the list reference with the parsed page; a later page is
					// appended to the existing list.
					if (began == 0) {
						rw_list = rw_list_temp;
					} else {
						rw_list.addAll(rw_list_temp);
					}
					// 进行中的任务在期数已满时按对数判定为可领奖或失败
					for (int i = 0; i < rw_list.size(); i++) {
						Renwu rw = rw_list.get(i);
						// Worked example: with rw_zqs 10 and zs 10, a state-0 task with rw_ds 6
						// and ds 7 becomes 1, while ds 5 makes it -1. Rows in any other state, or
						// with zs below rw_zqs, keep their state. The check runs over the whole
						// list on every load.
						if (rw.getZs() >= rw.getRw_zqs() && rw.getZhuangtai() == 0) {
							if (rw.getDs() >= rw.getRw_ds()) {
								rw.setZhuangtai(1);
							} else {
								rw.setZhuangtai(-1);
							}
						}
					}
					// Only one adapter is kept at a time. Coming back to this tab after the other
					// adapter was used builds a fresh adapter and attaches it, instead of
					// notifying a detached one.
					if (jiangliLogAdapter != null) {
						jiangliLogAdapter = null;
					}
					if (jiangliAdapter == null) {
						jiangliAdapter = new JiangliAdapter();
						gsb_listview.setAdapter(jiangliAdapter);
					} else {
						jiangliAdapter.notifyDataSetChanged();
					}
					break;
				// Tab 1's ranked rows are the same records as tab 2's and show the same way.
				case 1:
				case 2:
					if (rw_log_list == null) {
						rw_log_list = new ArrayList<>();
					}
					if (began == 0) {
						rw_log_list = rw_list_temp;
					} else {
						rw_log_list.addAll(rw_list_temp);
					}
					if (jiangliAdapter != null) {
						jiangliAdapter = null;
					}
					if (jiangliLogAdapter == null) {
						jiangliLogAdapter = new JiangliLogAdapter();
						gsb_listview.setAdapter(jiangliLogAdapter);
					} else {
						jiangliLogAdapter.notifyDataSetChanged();
					}
					break;
				default:
					break;
				}

				// The offset decides which ZrcListView callback ends the current loading state.
				if (began == 0) {
					gsb_listview.setRefreshSuccess("加载成功！"); // 通知加载成功
				} else {
					gsb_listview.setLoadMoreSuccess(); // 通知加载更多成功
				}
			}

		}

	}

	/**
	 * Rows for the ranking and record tabs, backed by rw_log_list. Clicks on head and baoming2 are handled in
	 * the activity's onClick.
	 */
	public class JiangliLogAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads rw_log_list directly. This adapter is only created after MyTask has assigned
			// that list.
			return rw_log_list.size();
		}

		@Override
		public String getItem(int position) {
			// Rows never use getItem; getView reads rw_log_list by position.
			return "";
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Views are inflated and listeners attached once per recycled row; text, images and
			// position tags are set again on every bind, so a reused view never keeps a stale
			// position.
			if (convertView == null) {
				convertView = View.inflate(Gsb_renwu_Activity.this, R.layout.jiangli_log_item, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) convertView.findViewById(R.id.name11);
				holder.tv_username = (TextView) convertView.findViewById(R.id.username);
				holder.tv_began = (TextView) convertView.findViewById(R.id.began);
				holder.tv_rw = (TextView) convertView.findViewById(R.id.rw);
				holder.tv_now = (TextView) convertView.findViewById(R.id.now);
				holder.tv_jl = (TextView) convertView.findViewById(R.id.jl);
				holder.zhuangtai = (Button) convertView.findViewById(R.id.zhuangtai);
				holder.baoming2 = (Button) convertView.findViewById(R.id.baoming2);
				holder.baoming2.setOnClickListener(Gsb_renwu_Activity.this);
				holder.gaizhang = (ImageView) convertView.findViewById(R.id.gaizhang);
				holder.head = (CircleImageView) convertView.findViewById(R.id.head);
				holder.head.setOnClickListener(Gsb_renwu_Activity.this);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Renwu rw = rw_log_list.get(position);
			Splash.setHead(Gsb_renwu_Activity.this, holder.head, rw.getHeadurl());
			holder.head.setTag(R.id.head, position);
			holder.tv_username.setText(rw.getUsername());
			// The item name is looked up in Splash's item map by the row's fid.
			holder.tv_name.setText(Splash.getGsb().getItem_map().get(rw.getFid()).getName().toString());
			holder.tv_began.setText(rw.getBegan_qs() + "期");
			holder.tv_rw.setText(rw.getRw_zqs() + "对" + rw.getRw_ds() + "以上");
			holder.tv_now.setText(rw.getZs() + "对" + rw.getDs());
			int jl = rw.getRw_jl();
			// Whole multiples of ten thousand above 10000 are shown in 万 units: 30000 becomes
			// "3万六合币". 10000 itself and 15000 take the other branch, e.g. "获得15000六合币".
			if (jl > 10000 && jl % 10000 == 0) {
				holder.tv_jl.setText(jl / 10000 + "万六合币");
			} else {
				holder.tv_jl.setText("获得" + jl + "六合币");
			}

			// Keyed by the button's own id so onClick can read it with v.getTag(v.getId()).
			holder.baoming2.setTag(R.id.baoming2, position);

			// Maps the task state to the button label, its background and an optional stamp image;
			// states -2, -1 and 2 show a stamp and the rest hide it.
			switch (rw.getZhuangtai()) {
			case -3:
				holder.zhuangtai.setText("参加");
				holder.zhuangtai.setBackgroundResource(R.drawable.red_button_background);
				holder.gaizhang.setVisibility(View.GONE);
				break;
			case -2:
				holder.zhuangtai.setText("已放弃");
				holder.zhuangtai.setBackgroundResource(R.drawable.gray_button_background);
				holder.gaizhang.setVisibility(View.VISIBLE);
				holder.gaizhang.setImageResource(R.drawable.gaizhang_fangqi);
				break;
			case -1:
				holder.zhuangtai.setText("失败");
				holder.zhuangtai.setBackgroundResource(R.drawable.gray_button_background);
				holder.gaizhang.setVisibility(View.VISIBLE);
				holder.gaizhang.setImageResource(R.drawable.gaizhang_shibai);
				break;
			case 0:
				holder.zhuangtai.setText("进行中");
				holder.zhuangtai.setBackgroundResource(R.drawable.blue_button_background);
				holder.gaizhang.setVisibility(View.GONE);
				break;
			case 1:
				holder.zhuangtai.setText("领取奖励！");
				holder.zhuangtai.setBackgroundResource(R.drawable.red_button_background);
				holder.gaizhang.setVisibility(View.GONE);
				break;
			case 2:
				holder.zhuangtai.setText("已完成");
				holder.zhuangtai.setBackgroundResource(R.drawable.blue_button_background);
				holder.gaizhang.setVisibility(View.VISIBLE);
				holder.gaizhang.setImageResource(R.drawable.gaizhang_wancheng);
				break;
			default:
				break;
			}
			return convertView;
		}

		class ViewHolder {
			TextView tv_username;
			TextView tv_name;
			TextView tv_began;
			TextView tv_rw;
			TextView tv_now;
			TextView tv_jl;
			Button zhuangtai;
			Button baoming2;
			CircleImageView head;

			ImageView gaizhang;
		}
	}

	/**
	 * Rows for tab 0, backed by rw_list. The zhuangtai, set and fabiao3 buttons carry the row
	 * position as a tag keyed by their own id, and the activity's onClick handles them.
	 */
	public class JiangliAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads rw_list directly. MyTask assigns that list before creating this adapter.
			return rw_list.size();
		}

		@Override
		public String getItem(int position) {
			return "";
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// The holder lookups and button listeners run only when a new row view is
				// inflated; recycled rows reuse them.
				convertView = View.inflate(Gsb_renwu_Activity.this, R.layout.jiangli_item, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) convertView.findViewById(R.id.name11);
				holder.tv_began = (TextView) convertView.findViewById(R.id.began);
				holder.tv_rw = (TextView) convertView.findViewById(R.id.rw);
				holder.tv_now = (TextView) convertView.findViewById(R.id.now);
				holder.tv_jl = (TextView) convertView.findViewById(R.id.jl);
				holder.zhuangtai = (Button) convertView.findViewById(R.id.zhuangtai);
				holder.zhuangtai.setOnClickListener(Gsb_renwu_Activity.this);
				holder.set = (Button) convertView.findViewById(R.id.set);
				holder.fabiao = (Button) convertView.findViewById(R.id.fabiao3);
				holder.fabiao.setOnClickListener(Gsb_renwu_Activity.this);
				holder.set.setOnClickListener(Gsb_renwu_Activity.this);
				holder.line = convertView.findViewById(R.id.line);
				holder.line2 = convertView.findViewById(R.id.line2);
				holder.gaizhang = (ImageView) convertView.findViewById(R.id.gaizhang);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Renwu rw = rw_list.get(position);
			holder.tv_name.setText(Splash.getGsb().getItem_map().get(rw.getFid()).getName().toString());
			holder.tv_began.setText(rw.getBegan_qs() + "期");
			holder.tv_rw.setText(rw.getRw_zqs() + "对" + rw.getRw_ds() + "以上");
			holder.tv_now.setText(rw.getZs() + "对" + rw.getDs());
			int jl = rw.getRw_jl();
			// Same 万 rule as the record rows, but the plain amount has no "获得" prefix: 50000 shows
			// "5万六合币" and 8000 shows "8000六合币".
			if (jl > 10000 && jl % 10000 == 0) {
				holder.tv_jl.setText(jl / 10000 + "万六合币");
			} else {
				holder.tv_jl.setText(jl + "六合币");
			}

			// All three tags are rewritten on each bind, so a recycled row always reports its
			// current position.
			holder.zhuangtai.setTag(R.id.zhuangtai, position);
			holder.set.setTag(R.id.set, position);
			holder.fabiao.setTag(R.id.fabiao3, position);

			// Only state 0 leaves the set and fabiao3 buttons and line2 visible; set is first
			// hidden and then made visible in that case. State -3 keeps just the first divider,
			// and states -2, -1 and 2 add a stamp.
			switch (rw.getZhuangtai()) {
			case -3:
				holder.zhuangtai.setText("参加");
				holder.set.setVisibility(View.GONE);
				holder.zhuangtai.setBackgroundResource(R.drawable.red_button_background);
				holder.line.setVisibility(View.VISIBLE);
				holder.set.setVisibility(View.GONE);
				holder.gaizhang.setVisibility(View.GONE);
				holder.line2.setVisibility(View.GONE);
				holder.fabiao.setVisibility(View.GONE);
				break;
			case -2:
				holder.zhuangtai.setText("已放弃");
				holder.zhuangtai.setBackgroundResource(R.drawable.gray_button_background);
				holder.line.setVisibility(View.GONE);
				holder.set.setVisibility(View.GONE);
				holder.gaizhang.setVisibility(View.VISIBLE);
				holder.gaizhang.setImageResource(R.drawable.gaizhang_fangqi);
				holder.line2.setVisibility(View.GONE);
				holder.fabiao.setVisibility(View.GONE);
				break;
			case -1:
				holder.zhuangtai.setText("失败");
				holder.zhuangtai.setBackgroundResource(R.drawable.gray_button_background);
				holder.line.setVisibility(View.GONE);
				holder.set.setVisibility(View.GONE);
				holder.gaizhang.setVisibility(View.VISIBLE);
				holder.gaizhang.setImageResource(R.drawable.gaizhang_shibai);
				holder.line2.setVisibility(View.GONE);
				holder.fabiao.setVisibility(View.GONE);
				break;
			case 0:
				holder.zhuangtai.setText("进行中");
				holder.set.setVisibility(View.GONE);
				holder.zhuangtai.setBackgroundResource(R.drawable.blue_button_background);
				holder.line.setVisibility(View.VISIBLE);
				holder.set.setVisibility(View.VISIBLE);
				holder.line2.setVisibility(View.VISIBLE);
				holder.fabiao.setVisibility(View.VISIBLE);
				holder.gaizhang.setVisibility(View.GONE);
				break;
			case 1:
				holder.zhuangtai.setText("领取奖励！");
				holder.zhuangtai.setBackgroundResource(R.drawable.red_button_background);
				holder.line.setVisibility(View.GONE);
				holder.set.setVisibility(View.GONE);
				holder.gaizhang.setVisibility(View.GONE);
				holder.line2.setVisibility(View.GONE);
				holder.fabiao.setVisibility(View.GONE);
				break;
			case 2:
				holder.zhuangtai.setText("已完成");
				holder.zhuangtai.setBackgroundResource(R.drawable.blue_button_background);
				holder.line.setVisibility(View.GONE);
				holder.set.setVisibility(View.GONE);
				holder.gaizhang.setVisibility(View.VISIBLE);
				holder.gaizhang.setImageResource(R.drawable.gaizhang_wancheng);
				holder.line2.setVisibility(View.GONE);
				holder.fabiao.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			return convertView;
		}

		class ViewHolder {
			TextView tv_name;
			TextView tv_began;
			TextView tv_rw;
			TextView tv_now;
			TextView tv_jl;
			Button zhuangtai;
			Button set;
			Button fabiao;
			ImageView gaizhang;
			View line;
			View line2;
		}
	}

	/**
	 * Posts a new state for one task to the server, together with the task's fid, terms and
	 * sign-up fee. It shows a blocking progress HUD until the reply arrives.
	 */
	private class setRenwuTask extends AsyncTask<String, Integer, String> {
		int zhuangtai;
		Renwu rw;

		public setRenwuTask(int zhuangtai, Renwu rw) {
			this.zhuangtai = zhuangtai;
			this.rw = rw;
		}

		@Override
		protected void onPreExecute() {
			// The final true is passed through to SimpleHUD together with the message.
			SimpleHUD.showLoadingMessage(Gsb_renwu_Activity.this, "提交中", true);
		}

		@Override
		protected String doInBackground(String... params) {
			String msg = "";
			try {
				List<NameValuePair> pairs = new ArrayList<>();
				pairs.add(new BasicNameValuePair("userid", Splash.user.getId() + ""));
				pairs.add(new BasicNameValuePair("fid", rw.getFid() + ""));
				pairs.add(new BasicNameValuePair("rw_zqs", rw.getRw_zqs() + ""));
				pairs.add(new BasicNameValuePair("rw_ds", rw.getRw_ds() + ""));
				pairs.add(new BasicNameValuePair("rw_baoming", rw.getRw_baoming() + ""));
				pairs.add(new BasicNameValuePair("zhuangtai", zhuangtai + ""));
				msg = HttpUtil.MyHtmlPost(Splash.BASE_URL + "/getrenwu", pairs);
			} catch (Exception e) {
				e.printStackTrace();
				// A failed request returns null, so onPostExecute only hides the HUD and shows no
				// message.
				return null;
			}
			return msg;
		}

		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected void onPostExecute(String result) {
			SimpleHUD.dismiss();
			if (result == null) {
				return;
			}
			if (result.startsWith("-")) {
				// A reply that starts with "-" is an error; its text after the dash is shown in a
				// failure toast and the list is left as it is.
				Splash.showToast(Gsb_renwu_Activity.this, false, result.substring(1));
			} else {
				// Any other reply is shown as a success toast and triggers a refresh, so the tab
				// reloads with the new state from the server.
				Splash.showToast(Gsb_renwu_Activity.this, true, result);
				gsb_listview.refresh(); // 主动下拉刷新
			}
		}
	}
}
