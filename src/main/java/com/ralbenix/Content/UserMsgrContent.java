/*
 * Shows a pull-to-refresh list of user messages for one tab and loads it in pages from the get_msg
 * endpoint. showData runs when the view exists and the fragment becomes visible. It finds the
 * views, wires item clicks and the refresh listeners, and starts a first-page MyTask. Pulling down
 * reloads from offset 0, and pulling up requests the next page using the current list size as
 * offset. MyTask replaces or appends to list, then shows one of four states: loading, empty, error
 * or the list.
 */
package com.ralbenix.Content;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ralbenix.Activity.UserMsgActivity;
import com.ralbenix.Dao.UserMsg;
import com.ralbenix.Fragment.Luntan;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.POP.Friend_agree_pop;
import com.ralbenix.lhzs.PullToRefreshView;
import com.ralbenix.lhzs.Splash;
import com.ms6.lhzs.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class UserMsgrContent extends Fragment implements View.OnClickListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
	private static final String ARG_POSITION = "position";

	public static UserMsgrContent newInstance(int position) {
		UserMsgrContent f = new UserMsgrContent();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}

	private int position;

	private View view;
	private ListView listView;
	private PullToRefreshView mPullToRefreshView;

	/**
	 * Limits the onResume path to one showData call per instance.
	 */
	private boolean isFirstShow = false;

	@Override
	public void onResume() {
		if (getUserVisibleHint())
			if (!isFirstShow) {
				showData();
				isFirstShow = true;
			}
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires arguments set by newInstance, otherwise getArguments() returns null and this
		// throws.
		position = getArguments().getInt(ARG_POSITION);

	}

	private boolean isInit = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		isInit = true;

		view = inflater.inflate(R.layout.listview_content, null);

		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Each switch to visible reloads the first page, since nothing here is cached.
		if (isVisibleToUser) {
			showData();
		}
	}

	private void showData() {
		if (!isInit || view == null) {
			return;
		}

		mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.tiezi_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		listView = (ListView) view.findViewById(R.id.listview);
		loading_layout = (FrameLayout) view.findViewById(R.id.loading_layout);
		retry_layout = (LinearLayout) view.findViewById(R.id.retry_layout);
		emtry_layout = (LinearLayout) view.findViewById(R.id.emtry_layout);

		view.findViewById(R.id.retry_button).setOnClickListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The ListView has no header rows, so the row index is the index into list.
				UserMsg um = list.get(arg2);
				// In tab 1 a tap opens a popup built from the message id and the other party's id,
				// anchored at the fragment root and showing icon, title and body; other tabs pass
				// the message to Splash.ClickType.
				if (position == 1) {
					new Friend_agree_pop(list.get(arg2).getId(), getActivity(), um.getOther_id()).show(view,
							um.getIco_url(), um.getTitle(), um.getBody());
				} else {
					Splash.ClickType(getActivity(), um);
				}
			}
		});

		// Offset 0 makes the task replace list instead of appending.
		new MyTask(0).execute();
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Starts empty so getCount and clicks work before the first load; a first-page result replaces
	 * the whole object.
	 */
	private List<UserMsg> list = new ArrayList<UserMsg>();
	private MyAdapter adapter;

	private static final int SUCCESS = 2;
	private static final int LOADING = 1;
	private static final int EMTRY = 0;
	private static final int ERROR = 3;

	// 设置ListView的状态
	public void setListViewStatus(int flag) {
		mPullToRefreshView.setVisibility(View.GONE);
		loading_layout.setVisibility(View.GONE);
		retry_layout.setVisibility(View.GONE);
		emtry_layout.setVisibility(View.GONE);
		switch (flag) {
			case EMTRY :
				emtry_layout.setVisibility(View.VISIBLE);
				break;
			case LOADING :
				loading_layout.setVisibility(View.VISIBLE);
				break;
			case SUCCESS :
				mPullToRefreshView.setVisibility(View.VISIBLE);
				break;
			case ERROR :
				retry_layout.setVisibility(View.VISIBLE);
				break;
		}
	}

	private FrameLayout loading_layout;
	private LinearLayout retry_layout, emtry_layout;

	/**
	 * Reads the list field on every call, so both a replaced and an appended list show up after
	 * notifyDataSetChanged.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the index, not the UserMsg; the click listener reads list directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// 动态加载布局
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.user_msg_list_item, parent, false);

				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.body = (TextView) convertView.findViewById(R.id.body);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.ico = (ImageView) convertView.findViewById(R.id.ico);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			UserMsg mainItem = list.get(position);
			String imgurl = mainItem.getIco_url();
			// Only an empty URL hides the icon; a null URL keeps it visible. VISIBLE is set again
			// because recycled rows may have been hidden.
			if (imgurl != null && imgurl.isEmpty())
				holder.ico.setVisibility(View.GONE);
			else {
				holder.ico.setVisibility(View.VISIBLE);
				Splash.setHead(getContext(), holder.ico, mainItem.getIco_url());
			}
			Luntan.setTitleColor(mainItem.getTitle_color(), holder.title, 1);
			holder.title.setText(mainItem.getTitle());
			holder.time.setText(mainItem.getTime());
			holder.body.setText(mainItem.getBody());

			return convertView;
		}

		private class ViewHolder {
			public TextView title, body, time;
			public ImageView ico;
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// After a one-second delay, ends the header animation, writes the current local time into
		// the updated-at label as yyyy-MM-dd HH:mm:ss, and reloads page one.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				TextView tv = (TextView) mPullToRefreshView.findViewById(R.id.pull_to_refresh_updated_at);
				tv.setText(sdf.format(new Date()));
				new MyTask(0).execute();
			}
		}, 1000);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
				// Uses the loaded row count as offset, e.g. with 20 rows loaded it sends began 20
				// and appends the reply.
				new MyTask(list.size()).execute();
			}
		}, 1000);
	}

	public class MyTask extends AsyncTask<String, Integer, String> {
		private String requset_str = "";
		boolean isError = false;
		/**
		 * 0 means replace the list; any other value means append the page.
		 */
		private int began = 0;

		public MyTask(int began) {
			this.began = began;
		}

		@Override
		protected void onPreExecute() {
			// Clears the shared activity flag so the result is applied; a true flag at
			// onPostExecute drops the result.
			UserMsgActivity.isDestroy = false;
			setListViewStatus(LOADING);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				List<BasicNameValuePair> postParameters = new LinkedList<BasicNameValuePair>();
				// Tab 2 asks with user id "0", while every other tab sends the logged-in user's
				// id, which needs Splash.user to be non-null.
				if (position == 2)
					postParameters.add(new BasicNameValuePair("userid", "0"));
				else
					postParameters.add(new BasicNameValuePair("userid", Splash.user.getId() + ""));
				postParameters.add(new BasicNameValuePair("began", began + ""));
				requset_str = HttpUtil.MyHtmlPost(Splash.BASE_URL + "/get_msg", postParameters);
			} catch (Exception e) {
				e.printStackTrace();
				isError = true;
			}
			return null;
		}

		@Override
		protected void onCancelled() {

		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected void onPostExecute(String result) {
			if (UserMsgActivity.isDestroy) return;
			// Ends the footer animation once a result arrives, if the refresh view is on screen.
			if (mPullToRefreshView != null && mPullToRefreshView.isShown()) {
				mPullToRefreshView.onFooterRefreshComplete();
			}
			// Both unread counters on Splash.user are reset on any result that reaches this point,
			// success or failure alike.
			Splash.user.setMsg_sys(0);
			Splash.user.setMsg_frd(0);
			System.out.println("好友消息：" + Splash.user.getMsg_frd());

			// A network exception shows the retry layout.
			if (isError) {
				setListViewStatus(ERROR);
				return;
			}

			// A reply starting with "-" is shown as a toast and leads to the retry layout.
			if (requset_str != null && requset_str.startsWith("-")) {
				isError = true;
				Toast.makeText(getActivity(), requset_str, Toast.LENGTH_SHORT).show();
				setListViewStatus(ERROR);
			} else {
				try {
					// If parsing throws, list stays as it was and the error layout is shown.
					if (began!=0)
						list.addAll(JsonUtil.getListCls(requset_str, UserMsg.class));
					else
					list = JsonUtil.getListCls(requset_str, UserMsg.class);
				} catch (Exception e) {
					e.printStackTrace();
					setListViewStatus(ERROR);
					return;
				}
				// An appended empty page leaves earlier rows, so list is non-empty and stays
				// shown, e.g. 20 rows plus an empty page still shows 20.
				if (list.isEmpty())
					setListViewStatus(EMTRY);
				else {
					if (adapter == null) {
						adapter = new MyAdapter();
						listView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}

					setListViewStatus(SUCCESS);
				}
			}
		}
	}

}
