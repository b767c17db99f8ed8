/*
 * Shows the app's name with its version code, and the list of users returned by a /mingrentang
 * request. initView wires back, version, empty label and the list adapter. initData posts the
 * current user's id and, on a JSON array reply, replaces the shared users list and refreshes the
 * adapter. UserAdapter binds each user's name, jianjie text and head image into a reused row
 * layout.
 */
package com.ralbenix.lhzs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.ralbenix.Activity.BaseActivity;
import com.ralbenix.Dao.User;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ms6.lhzs.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * "About" (关于), opened from the settings: the app's version and its hall of fame (名人堂), the
 * users the server honours, loaded from /mingrentang with their heads, names and signatures.
 */
public class MingrentangActivity extends BaseActivity {
	/**
	 * Shared with UserAdapter. Only a successful array reply replaces its contents.
	 */
	private final List<User> users = new ArrayList<User>();
	private UserAdapter adapter;
	private TextView empty;

	@Override
	protected int getResourceId() {
		return R.layout.mingrentang;
	}

	@Override
	public void initView() {
		super.initView();
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.version)).setText(getString(R.string.app_name) + "  版本 "
				+ Splash.getVersionCode(this));
		empty = (TextView) findViewById(R.id.empty);
		ListView listview = (ListView) findViewById(R.id.listview);
		// The field is set in the same statement, so onResponse can notify it.
		listview.setAdapter(adapter = new UserAdapter());
	}

	@Override
	public void initData() {
		super.initData();
		List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		// Sends "0" as the id when no user is logged in.
		params.add(new BasicNameValuePair("userid", Splash.user == null ? "0" : Splash.user.getId() + ""));
		HttpUtil.post(Splash.BASE_URL + "/mingrentang", params, new StringRequestListener() {
			@Override
			public void onResponse(String response) {
				// A body starting with "-" carries an error message after the dash; "-abc" shows
				// the toast "abc". In that case the list and empty view are left unchanged.
				if (response.startsWith("-")) {
					Splash.showToast(MingrentangActivity.this, false, response.substring(1));
					return;
				}
				// Only a JSON array replaces the list. Any other body keeps the old rows, and the
				// empty label below still follows their count.
				if (response.startsWith("[")) {
					users.clear();
					users.addAll(JsonUtil.getListCls(response, User.class));
					adapter.notifyDataSetChanged();
				}
				// With an empty array the label shows and the list stays blank.
				empty.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onError(ANError anError) {
				// On a network failure only the toast is shown; the list and empty label keep
				// their state.
				Splash.showToast(MingrentangActivity.this, false, "连接失败");
			}
		});
	}

	private class UserAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return users.size();
		}

		@Override
		public User getItem(int position) {
			return users.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no ids of their own, so the position serves as one.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.frdmsg_list_item, parent, false);
				// These two views of the row layout are hidden once, when a row is made, and
				// recycled rows keep that.
				convertView.findViewById(R.id.ok).setVisibility(View.GONE);
				convertView.findViewById(R.id.no).setVisibility(View.GONE);
			}
			// Every field is set again on each bind, because a recycled row may still show another
			// user.
			User user = users.get(position);
			((TextView) convertView.findViewById(R.id.name)).setText(user.getName());
			((TextView) convertView.findViewById(R.id.beizhu)).setText(user.getJianjie());
			Splash.setHead(MingrentangActivity.this, (CircleImageView) convertView.findViewById(R.id.head),
					user.getHeadurl());
			return convertView;
		}
	}
}
