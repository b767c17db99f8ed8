/*
 * Lists recommended messages for one position, preferring a copy cached in SharedPreferences over
 * a network fetch. showData runs once the view exists and the fragment is visible. It wires the
 * list and loads the cached JSON when its stored version equals the config version, then starts
 * MyTask only if nothing was loaded. MyTask posts to the get_msg endpoint on a background thread.
 * Back on the main thread it swaps in the parsed list, switches from spinner to list, and caches a
 * non-empty response under the current version.
 */
package com.ralbenix.Content;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ralbenix.Activity.TuijianActivity;
import com.ralbenix.Dao.UserMsg;
import com.ralbenix.Fragment.Luntan;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.lhzs.Splash;
import com.ms6.lhzs.R;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class TuijianContent extends Fragment implements View.OnClickListener {
	private static final String ARG_POSITION = "position";

	public static TuijianContent newInstance(int position) {
		TuijianContent f = new TuijianContent();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}

	private int position;



	private View view;
	private ListView listView;

	/**
	 * Limits the onResume path to one showData call; setUserVisibleHint(true) still calls it each
	 * time.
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
		// Requires arguments set by newInstance; otherwise getArguments() is null and this throws.
		position = getArguments().getInt(ARG_POSITION);

	}

	private boolean isInit = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// showData checks both this flag and view, so a visibility hint that arrives before the
		// view exists is ignored.
		isInit = true;

		view = inflater.inflate(R.layout.list_content, null);

		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			showData();
		}
	}

	private void showData() {
		if (!isInit || view == null) {
			return;
		}

		listView = (ListView) view.findViewById(R.id.gsb_userlist);
		// The ListView has no header rows, so the clicked row index maps directly to an entry of
		// tuijian_list.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Splash.ClickType(getActivity(), tuijian_list.get(arg2));
			}
		});

		loading_layout = (ProgressBar) view.findViewById(R.id.progressBar1);

		view.findViewById(R.id.retry_button).setOnClickListener(this);

		// Cache keys carry the position as a suffix, e.g. position 3 uses "tuijian_v3" and
		// "tuijian_json3", so each tab keeps its own copy.
		spf = getActivity().getApplicationContext().getSharedPreferences("peizhi", Context.MODE_PRIVATE);
		// A missing version reads as 0, so a config version of 0 also matches and the JSON read
		// falls back to "[]".
		if (Splash.config.getTuijian_v() == spf.getInt("tuijian_v" + position, 0)) {
			tuijian_list = JsonUtil.getListCls(spf.getString("tuijian_json" + position, "[]"), UserMsg.class);
			adapter = new MyAdapter();
			listView.setAdapter(adapter);
		}

		// Fetches only when the cache missed or gave no items; a cache hit with items makes no
		// request until the config version changes.
		if (tuijian_list == null || tuijian_list.isEmpty()) {
			new MyTask().execute();
		}
	}

	private SharedPreferences spf;
	private Button retry_button;

	@Override
	public void onClick(View v) {
	}

	private List<UserMsg> tuijian_list;
	private MyAdapter adapter;

	private static final int LOADING = 1;
	private static final int SUCCESS = 2;

	// 设置ListView的状态
	public void setListViewStatus(int flag) {
		// Hides both views first and then shows one; any flag other than LOADING or SUCCESS leaves
		// both hidden.
		listView.setVisibility(View.GONE);
		loading_layout.setVisibility(View.GONE);
		switch (flag) {
		case LOADING :
			loading_layout.setVisibility(View.VISIBLE);
			break;
		case SUCCESS :
			listView.setVisibility(View.VISIBLE);
			break;
		}
	}

	private ProgressBar loading_layout;

	/**
	 * Reads the tuijian_list field on every call, so reassigning the field and calling
	 * notifyDataSetChanged is enough to show new data.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return tuijian_list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the index rather than the UserMsg; the click listener reads tuijian_list
			// directly instead.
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

				// The holder is stored on the row so a recycled convertView skips the findViewById
				// lookups.
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			UserMsg mainItem = tuijian_list.get(position);
			String ico_url = mainItem.getIco_url();
			// Only an empty URL hides the icon; a null URL keeps it visible and is passed to
			// setHead. The else branch must reset VISIBLE because a recycled row may have been
			// hidden.
			if (ico_url != null && ico_url.isEmpty())
				holder.ico.setVisibility(View.GONE);
			else {
				holder.ico.setVisibility(View.VISIBLE);
				Splash.setHead(getContext(), holder.ico, ico_url);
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

	public class MyTask extends AsyncTask<String, Integer, String> {
		private String requset_str = "";
		boolean isError = false;

		@Override
		protected void onPreExecute() {
			// Clears the shared activity flag so this task's result is applied; if the flag
			// becomes true before onPostExecute, the result is dropped.
			TuijianActivity.isDestroy = false;
			setListViewStatus(LOADING);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				System.out.println("开始");
				List<BasicNameValuePair> postParameters = new LinkedList<BasicNameValuePair>();
				// The user id sent is position minus 2, e.g. position 2 sends "0" and position 5
				// sends "3"; began "0" asks for the first page.
				postParameters.add(new BasicNameValuePair("userid",(position-2)+""));
				postParameters.add(new BasicNameValuePair("began","0"));
				requset_str = HttpUtil.MyHtmlPost(Splash.BASE_URL+"/get_msg", postParameters);
			} catch (Exception e) {
				e.printStackTrace();
				isError = true;
			}
			// The response travels in the requset_str field, not the return value.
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
			if (TuijianActivity.isDestroy) return;
			System.out.println("结束");
			// A caught exception or a response starting with "-" counts as failure. The response
			// text, or a fixed message when it is empty, is toasted, and the list is shown instead
			// of the spinner.
			if (isError || (requset_str != null && requset_str.startsWith("-"))) {
				isError = true;
				Toast.makeText(getActivity(), requset_str.isEmpty() ? "加载失败" : requset_str, Toast.LENGTH_SHORT).show();
				setListViewStatus(SUCCESS);
			} else {
				try {
					tuijian_list = JsonUtil.getListCls(requset_str, UserMsg.class);
					if (adapter == null) {
						adapter = new MyAdapter();
						listView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}

					setListViewStatus(SUCCESS);
					// Only a non-empty result is cached, stamped with the current config version,
					// so the next showData under that version skips the network.
					if (tuijian_list != null && !tuijian_list.isEmpty()){
						spf.edit().putInt("tuijian_v" + position, Splash.config.getTuijian_v())
								.putString("tuijian_json" + position, requset_str).commit();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
					setListViewStatus(SUCCESS);
				}

			}

		}
	}

}
