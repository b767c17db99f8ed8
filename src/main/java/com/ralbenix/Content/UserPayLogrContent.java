/*
 * Shows one of three user log tabs, chosen by the position argument: 0 is the wallet finance log
 * in a ZrcListView, 1 is red packets and 2 is trades, both in a PullToRefreshView list. Loading is
 * lazy. show() runs when the fragment becomes visible or on its first visible resume, but only
 * after onCreateView has inflated the layout, and it starts a MyTask unless that tab's list
 * already has rows. MyTask posts type, user id, offset and the zhuangtai filter to the paylog
 * endpoint off the UI thread. On the UI thread it parses the JSON into the tab's list, replacing
 * it at offset 0 and appending otherwise, then binds or refreshes the matching adapter. The
 * zhuangtai field is shared by the filter toggles of tabs 1 and 2 and by their adapters when
 * drawing rows.
 */
package com.ralbenix.Content;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ralbenix.Activity.UserPayLogActivity;
import com.ralbenix.Dao.CaiwuLog;
import com.ralbenix.Dao.MaiLiao;
import com.ralbenix.Dao.Pay;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.lhzs.PullToRefreshView;
import com.ralbenix.lhzs.Splash;
import com.ms6.lhzs.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * Fragment that acts as its own pull-to-refresh listener and click handler, so every callback
 * reads the same per-tab fields.
 */
public class UserPayLogrContent extends Fragment implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, View.OnClickListener {

	/**
	 * View states for setListViewStatus; each one makes exactly one of the four panes visible.
	 */
	private static final int EMTRY = 0;
	private static final int LOADING = 1;
	private static final int SUCCESS = 2;
	private static final int ERROR = 3;

	private FrameLayout loading_layout;
	private LinearLayout retry_layout;
	private LinearLayout emtry_layout;

	/**
	 * Bundle key under which newInstance stores the tab index that onCreate reads back into
	 * position.
	 */
	private static final String ARG_POSITION = "position";
	private int position;

	private PullToRefreshView mPullToRefreshView;
	private ListView listView;
	private TextView zhuangtai_set;
	private TextView maimai_set;
	/**
	 * Red-packet rows; stays null until show() creates it for tab 1, and is swapped for the parsed
	 * list on offset-0 loads.
	 */
	private List<Pay> hongbao_list;
	
	/**
	 * Last parsed red-packet page, kept in a field and then either assigned to or appended into
	 * hongbao_list.
	 */
	private List<Pay> new_list;
	/**
	 * Filter value sent with every request and read while rendering; onClick flips it between 1
	 * and 2, and it starts at 2.
	 */
	private int zhuangtai = 2;
	private HongbaoAdapter hbadapter;
	
	
	private ZrcListView gsb_listview;
	private CaiwuAdapter cwadapter;
	
	
	/**
	 * Finance rows for tab 0; null until the first successful response creates or assigns it.
	 */
	private List<CaiwuLog> cw_list;
	private List<MaiLiao> new_maimai_list;
	private List<MaiLiao> maimai_list;
	private MMAdapter mmadapter;

	/**
	 * Puts the tab index in the fragment arguments, which is where onCreate expects to find it.
	 */
	public static UserPayLogrContent newInstance(int position) {
		UserPayLogrContent f = new UserPayLogrContent();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}
	
	@Override
	public void onResume() {
		// If visibility arrived before the view existed, show() returned early; this retries it
		// once, and isFirstShow stops later resumes from repeating it.
		if (getUserVisibleHint() && !isFirstShow) {
			
			show();
			
			isFirstShow = true;
		} 
		
		super.onResume();
	}
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		position = getArguments().getInt(ARG_POSITION);
	}

	private View view;
	private boolean isInit = false;
	private boolean isFirstShow = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Marks the layout as inflated so show() is allowed to look up views.
		isInit = true;
		
	   if (position == 0) {//钱包
		   
		  // Each tab inflates its own layout; the finance tab's layout must hold the gsb_userlist
		  // ZrcListView, and the others need the refresh view and the status panes.
		  view = inflater.inflate(R.layout.touzhu_log, null);
		   
	   } else if (position == 1) {//红包
		   
		   view = inflater.inflate(R.layout.hongbao, null);

	   } else {//买卖
		   
		   view = inflater.inflate(R.layout.maimai, null);
		   
	   }
		
		return view;
	}
	
	@Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
         super.setUserVisibleHint(isVisibleToUser);
         // Runs on every switch to this tab, and show() itself returns early when data is already
         // loaded.
         if(isVisibleToUser){
              //加载数据
        	 show();
      }
        
    }
	/**
	 * 钱包 红包 买卖 显示数据
	 */
	private void show() {

		// Without an inflated view the findViewById calls below would fail, so nothing happens
		// until onCreateView has run.
		if (!isInit || view == null) {
			return;
		}
		
		if (position == 0 ) {
			
			// Already loaded, so returning to the tab keeps the current rows instead of reloading.
			if (cw_list != null && !cw_list.isEmpty()) {
				return;
			}
			
			// Sets up the list; its trailing refresh() call fires the refresh listener, which
			// starts the first MyTask(0).
			initZrcListView();
			
		} else if (position == 1) {//红包
			
			if (hongbao_list != null && !hongbao_list.isEmpty()) {
				return;
			}
			
			
			mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.tiezi_pull_refresh_view);
			mPullToRefreshView.setOnHeaderRefreshListener(this);
			mPullToRefreshView.setOnFooterRefreshListener(this);

			listView = (ListView) view.findViewById(R.id.listview);
			loading_layout = (FrameLayout) view
					.findViewById(R.id.loading_layout);
			retry_layout = (LinearLayout) view.findViewById(R.id.retry_layout);
			emtry_layout = (LinearLayout) view.findViewById(R.id.emtry_layout);
			view.findViewById(R.id.retry_button).setOnClickListener(this);

			// The list starts empty, so MyTask(1) below computes its offset as size 0 and fetches
			// the first page.
			hongbao_list = new ArrayList<Pay>();
			((TextView) view.findViewById(R.id.get_hb)).setText(""
					+ Splash.user.getHongbao_get());
			((TextView) view.findViewById(R.id.give_hb)).setText(""
					+ Splash.user.getHongbao_give());

			zhuangtai_set = (TextView) view.findViewById(R.id.zhuangtai_set);
			zhuangtai_set.setOnClickListener(this);

			// Passing 1 means "continue from the current list size", which is 0 here.
			new MyTask(1).execute();

		} else if (position == 2) {
			
			if (maimai_list != null && !maimai_list.isEmpty()) {
				return;
			}
			
			mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.tiezi_pull_refresh_view);
			mPullToRefreshView.setOnHeaderRefreshListener(this);
			mPullToRefreshView.setOnFooterRefreshListener(this);

			listView = (ListView) view.findViewById(R.id.listview);
			loading_layout = (FrameLayout) view
					.findViewById(R.id.loading_layout);
			retry_layout = (LinearLayout) view.findViewById(R.id.retry_layout);
			emtry_layout = (LinearLayout) view.findViewById(R.id.emtry_layout);
			view.findViewById(R.id.retry_button).setOnClickListener(this);

			maimai_list = new ArrayList<MaiLiao>();
			((TextView) view.findViewById(R.id.get_hb)).setText(""
					+ Splash.user.getMai_get());
			((TextView) view.findViewById(R.id.give_hb)).setText(""
					+ Splash.user.getMai_give());

			maimai_set = (TextView) view.findViewById(R.id.maimai_set);
			maimai_set.setOnClickListener(this);

			// As with red packets, the freshly emptied maimai_list makes this request start at
			// offset 0.
			new MyTask(1).execute();
			
		}
		
	}

	/**
	 * One request per instance, because an AsyncTask can run only once; every reload constructs a
	 * new one.
	 */
	public class MyTask extends AsyncTask<String, Integer, String> {

		private String requset_str = "";
		private int began;
		private int type;// 0 财务记录 3 红包 4 买卖
		
		/**
		 * The argument only acts as a flag. A value above 0 continues from the tab's current list
		 * size, and anything else starts at 0. With 20 red packets loaded, MyTask(1) sends
		 * began=20, while MyTask(0) sends 0 and the result replaces the list.
		 */
		public MyTask(int began) {
			if (position == 0) {
				type = 0;
				if (began > 0 && cw_list != null) {
					this.began = cw_list.size();
				} else {
					this.began = 0;
				}
			} else if (position == 1) {
				type = 3;
				if (began > 0 && hongbao_list != null) {
					this.began = hongbao_list.size();
				} else {
					this.began = 0;
				}
			} else {
				type = 4;
				if (began > 0 && maimai_list != null) {
					this.began = maimai_list.size();
				} else {
					this.began = 0;
				}
			}
		}

		@Override
		protected void onPreExecute() {
			// Clears a static flag on UserPayLogActivity before each request.
			UserPayLogActivity.isDestroy = false;
			// The finance tab shows progress through the ZrcListView's own header and footer
			// instead of these panes.
			if (position != 0) {
				setListViewStatus(LOADING);
			}
			
		}

		@Override
		protected String doInBackground(String... params) {
			try {

				// Form fields for the paylog POST: the tab's type code, the current user's id, the
				// row offset and the shared filter.
				List<NameValuePair> nameValuePairs = new LinkedList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("type", type + ""));
				nameValuePairs.add(new BasicNameValuePair("userid", Splash.user.getId() + ""));
				nameValuePairs.add(new BasicNameValuePair("began", "" + began));
				nameValuePairs.add(new BasicNameValuePair("zhuangtai", "" + zhuangtai));

				requset_str = HttpUtil.MyHtmlPost(Splash.BASE_URL + "/paylog",
						nameValuePairs);


			} catch (Exception e) {
				e.printStackTrace();
				// Any failure becomes a message starting with "-", which onPostExecute uses as its
				// error marker.
				requset_str = "-连接服务器出错";
				return requset_str;
			}

			return requset_str;
		}

		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onProgressUpdate(Integer... arg0) {
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (type == 0) {
					// A leading "-" marks a failure, and substring(1) strips the marker before
					// showing the message in the list header.
					if (result.startsWith("-")) {
						gsb_listview.setRefreshFail(result.substring(1));
					} else {
						List<CaiwuLog> new_list = new ArrayList<CaiwuLog>();
						// Only a body that starts like a JSON array is parsed; anything else
						// counts as an empty page.
						if (result != null && result.startsWith("[")) {
							new_list = JsonUtil.getListCls(result, CaiwuLog.class);
						}
						if (cw_list == null) {
							cw_list = new ArrayList<CaiwuLog>();
						}
						// A page of 20 or more rows is taken to mean more exist. For example, 20
						// rows enable load-more and 7 rows stop it.
						if (new_list.size() >= 20) {
							gsb_listview.startLoadMore();
						} else {
							gsb_listview.stopLoadMore();
						}
						// Offset 0 came from a refresh and replaces the rows; a later offset came
						// from load-more and appends.
						if (began == 0) {
							cw_list = new_list;
						} else {
							cw_list.addAll(new_list);
						}
						if (this.began == 0) {
							gsb_listview.setRefreshSuccess("加载成功！"); // 通知加载成功
							
						} else {
							gsb_listview.setLoadMoreSuccess();
						}

						// The adapter is created and attached on the first result only; later
						// results just notify it.
						if (cwadapter == null) {
							cwadapter = new CaiwuAdapter();
							gsb_listview.setAdapter(cwadapter);
						} else {
							cwadapter.notifyDataSetChanged();
						}
					}
					// Ends here so the finance tab skips the red-packet and trade handling below.
					return;
				}
				
				// Tabs 1 and 2 test the requset_str field, which holds the same string that
				// doInBackground returned as result.
				if (requset_str.startsWith("-")) {
					
					// Duration 0 is Toast.LENGTH_SHORT; the raw message, including its "-" marker,
					// is shown.
					Toast.makeText(getActivity().getApplicationContext(), requset_str, 0).show();
					setListViewStatus(ERROR);
				} else {
					
					// Clears any footer loading indicator before the rows are updated.
					mPullToRefreshView.onFooterRefreshComplete();
					if (type==3) {
						new_list = JsonUtil.getListCls(requset_str, Pay.class);
						if (began == 0) {
							hongbao_list = new_list;
						} else {
							hongbao_list.addAll(new_list);
						}
						
						// Once a list exists, the user's red-packet message count is set to 0 and
						// the rows are bound.
						if (hongbao_list != null) {
							Splash.user.setMsg_hongbao(0);
							
							if (hbadapter == null) {
								hbadapter = new HongbaoAdapter();
								listView.setAdapter(hbadapter);
							} else {
								hbadapter.notifyDataSetChanged();
							}

							// An empty result shows the empty pane rather than a blank list.
							if (hongbao_list.isEmpty()) {
								setListViewStatus(EMTRY);
							} else {
								setListViewStatus(SUCCESS);
							}
							
						} else {
							setListViewStatus(ERROR);
						}
						
					} else if (type == 4) {
						// Trades follow the same replace-or-append rule as red packets, keyed on
						// began.
						new_maimai_list = JsonUtil.getListCls(requset_str, MaiLiao.class);
						if (began == 0) {
							maimai_list = new_maimai_list;
						} else {
							maimai_list.addAll(new_maimai_list);
						}
						
						if (maimai_list != null) {
							// Sets the user's trade message count to 0 once trade rows are
							// present.
							Splash.user.setMsg_maimai(0);
							if (mmadapter == null) {
								System.out.println(1);
								mmadapter = new MMAdapter();
								listView.setAdapter(mmadapter);
							} else {
								mmadapter.notifyDataSetChanged();
							}	
							if (maimai_list.isEmpty()) {
								setListViewStatus(EMTRY);
							} else {
								setListViewStatus(SUCCESS);
							}
												
						} else {
							setListViewStatus(ERROR);
						}
						
					}
					
				}
			} catch(Exception e) {
				// Any exception while applying the result is printed, and the red-packet and trade
				// tabs show the retry view.
				e.printStackTrace();
				// Only tabs 1 and 2 have the status panes, so the finance tab just logs the error.
				if (type != 0) {
					setListViewStatus(ERROR);
				}
			}
		}
	}
	
	/**
	 * Draws hongbao_list rows, reusing inflated item views through a ViewHolder stored in each
	 * view's tag.
	 */
	private class HongbaoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return hongbao_list.size();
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
			ViewHolder holder;
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.hongbao_list_item, parent, false);
				holder = new ViewHolder();
				
				holder.money = (TextView)convertView.findViewById(R.id.money);
				holder.time = (TextView)convertView.findViewById(R.id.time);
				holder.user = (TextView)convertView.findViewById(R.id.user);
				holder.beizhu = (TextView)convertView.findViewById(R.id.beizhu);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Pay hb = hongbao_list.get(position);
			
			String beizhu = hb.getBeizhu();
			// The remark shows only when it is non-empty and the filter is 1; otherwise it is
			// removed from the layout.
			if (beizhu==null||beizhu.isEmpty()||zhuangtai!=1) {
				holder.beizhu.setVisibility(View.GONE);
			} else {
				holder.beizhu.setText(beizhu);	
				holder.beizhu.setVisibility(View.VISIBLE);
			}
			
			// A positive amount gets a "+" prefix and one colour, while zero or negative prints
			// as-is in the other. For example, 5 shows "+5", -3 shows "-3" and 0 shows "0".
			if (hb.getMoney() > 0) {
				holder.money.setTextColor(Color.parseColor("#aa0000"));
				holder.money.setText("+" + hb.getMoney());
			} else {
				holder.money.setTextColor(Color.parseColor("#00aa00"));
				holder.money.setText("" + hb.getMoney());
			}
			
			holder.time.setText(hb.getTime());
			holder.user.setText(hb.getPayname());
			
			return convertView;
		}

		private class ViewHolder {
			public TextView money;
			public TextView time;
			public TextView user;
			public TextView beizhu;
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After a one-second delay, hides the footer indicator and requests the page that follows
		// the rows already loaded.
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();

				new MyTask(1).execute();

			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// After a one-second delay, stamps the current time on the header and reloads from offset
		// 0, so the result replaces the list.
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete();
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				((TextView) mPullToRefreshView
						.findViewById(R.id.pull_to_refresh_updated_at))
						.setText(sdf.format(new Date()));

				new MyTask(0).execute();
			}
		}, 1000);
	}

	/**
	 * Hides all four panes and then shows the one for state; an unknown state leaves all of them
	 * hidden. It uses views that show() looks up, so it only works on tabs 1 and 2.
	 */
	public void setListViewStatus(int state) {
		mPullToRefreshView.setVisibility(View.GONE);
		loading_layout.setVisibility(View.GONE);
		retry_layout.setVisibility(View.GONE);
		emtry_layout.setVisibility(View.GONE);

		switch (state) {
		case LOADING:
			loading_layout.setVisibility(View.VISIBLE);
			break;
		case SUCCESS:
			mPullToRefreshView.setVisibility(View.VISIBLE);
			break;
		case ERROR:
			retry_layout.setVisibility(View.VISIBLE);
			break;
		case EMTRY:
			emtry_layout.setVisibility(View.VISIBLE);
			break;
		}

	}
	
	
	
	/**
	 * Configures the finance list's header and footer indicators and item animations, and wires
	 * refresh to a reload from 0 and load-more to a continuation.
	 */
	public void initZrcListView() {
		
		gsb_listview = (ZrcListView)view.findViewById(R.id.gsb_userlist);

		gsb_listview.setOverScrollMode(ListView.OVER_SCROLL_NEVER);

	    SimpleHeader header = new SimpleHeader(getActivity());
	    header.setTextColor(0xff0066aa);
	    header.setCircleColor(0xff33bbee);
	    gsb_listview.setHeadable(header);
	  
	    SimpleFooter footer = new SimpleFooter(getActivity());
	    footer.setCircleColor(0xff33bbee);
	    gsb_listview.setFootable(footer);
	    gsb_listview.setItemAnimForTopIn(R.anim.topitem_in);
		gsb_listview.setItemAnimForBottomIn(R.anim.bottomitem_in);
		
		gsb_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				
				new MyTask(0).execute();
			}
		});
		
		gsb_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {

				// The size acts only as a flag. If 15 rows are loaded, the request continues at
				// offset 15, and if the list is empty it starts again at 0 and replaces it.
				new MyTask(cw_list.size()).execute();
			
			}
		});
		
		gsb_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

			@Override
			public void onItemClick(ZrcListView parent, View view, int position,
					long id) {
			}

		});
		
		// Starts the first load by triggering the refresh listener above.
		gsb_listview.refresh();
	}
	

	/**
	 * Draws cw_list rows with time, type name, balance and amount, converting each numeric value
	 * to text.
	 */
	private class CaiwuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return cw_list.size();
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
			ViewHolder holder;
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.caiwu_list_item, parent, false);
				holder = new ViewHolder();
				holder.money = (TextView)convertView.findViewById(R.id.lhb);
				holder.name = (TextView)convertView.findViewById(R.id.name);
				holder.time = (TextView)convertView.findViewById(R.id.time);
				holder.yue = (TextView)convertView.findViewById(R.id.yue);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CaiwuLog cwlog = cw_list.get(position);
			
			holder.time.setText(""+cwlog.getTime());
			holder.name.setText(cwlog.getType_name());
			holder.yue.setText(""+cwlog.getYue());
			holder.money.setText(""+cwlog.getLhb());
			
			return convertView;
		}

		private class ViewHolder {
			public TextView time;
			public TextView name;
			public TextView yue;
			public TextView money;
		}
	}

	/**
	 * Draws maimai_list rows; the amount's sign comes from the shared filter, not from the row's
	 * own data.
	 */
	private class MMAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return maimai_list.size();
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
			ViewHolder holder;
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.mailiao_list_item, parent, false);
				holder = new ViewHolder();
				
				holder.money = (TextView)convertView.findViewById(R.id.money);
				holder.qs = (TextView)convertView.findViewById(R.id.qs);
				holder.name = (TextView)convertView.findViewById(R.id.name);
				holder.zhuangtai = (TextView)convertView.findViewById(R.id.zhuangtai);
				holder.fid = (TextView)convertView.findViewById(R.id.fid);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MaiLiao ml = maimai_list.get(position);
			
			
			// With filter 2 an amount of 10 shows as "+10", and with filter 1 it shows as "-10",
			// each in its own colour.
			if (zhuangtai == 2) {
				holder.money.setTextColor(Color.parseColor("#aa0000"));
				holder.money.setText("+" + ml.getMoney());
			} else {
				holder.money.setTextColor(Color.parseColor("#00aa00"));
				holder.money.setText("-" + ml.getMoney());
			}
			
			holder.qs.setText("" + ml.getQs());
			holder.name.setText(ml.getName());
			holder.zhuangtai.setText(ml.getZhuangtai());
			// A positive fid is looked up in the item map from Splash.getGsb() to get a display
			// name; 0 or less leaves the field blank.
			if (ml.getFid() > 0) {
				holder.fid.setText(Splash.getGsb().getItem_map().get(Integer.valueOf(ml.getFid())).getName());
			} else {
				holder.fid.setText("");
			}
			
			return convertView;
		}

		private class ViewHolder {
			public TextView money;
			public TextView qs;
			public TextView name;
			public TextView zhuangtai;
			public TextView fid;
		}
	}


	/**
	 * Retry requests from the current list size. The two toggles flip the shared zhuangtai between
	 * 1 and 2, relabel themselves and reload from offset 0, so the new filter's rows replace the
	 * old ones.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.retry_button:
			new MyTask(1).execute();
			break;
		case R.id.zhuangtai_set:
			// The label shows the value being switched to, and the request below sends the new
			// filter.
			if (zhuangtai==1) {
				zhuangtai_set.setText("收到");
				zhuangtai = 2;
			} else {
				zhuangtai_set.setText("给出");
				zhuangtai = 1;
			}
			new MyTask(0).execute();
			break;
		case R.id.maimai_set:
			// The trade toggle uses the same zhuangtai field, so the filter chosen on one tab
			// carries over to the other.
			if (zhuangtai==1) {
				maimai_set.setText("卖出");
				zhuangtai = 2;
			} else {
				maimai_set.setText("买入");
				zhuangtai = 1;
			}
			
			new MyTask(0).execute();
			break;

		default:
			break;
		}
		
	}


}
