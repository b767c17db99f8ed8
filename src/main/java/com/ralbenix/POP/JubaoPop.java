/*
 * Queries the server for the users who reported a target given by type and id, and lists them in a
 * popup. A getJubao task with the clear flag off fills ulist and then calls show; show reads ulist
 * only through the adapter and the item click handler, so it needs that data loaded first. Tapping
 * a row opens that user's center page. The cancel button closes the popup and starts a second task
 * with the clear flag on, whose reply is shown as a toast.
 */
package com.ralbenix.POP;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.ralbenix.Dao.User;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.lhzs.UserCenterActivity;
import com.ms6.lhzs.R;

import info.wangchen.simplehud.SimpleHUD;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class JubaoPop implements OnClickListener {
	private Activity context;
	private PopupWindow popwindow;

	private int type;
	private int id;

	/**
	 * Set only by getJubao.onPostExecute; it is null until a query succeeds or when parsing fails.
	 */
	private List<User> ulist;

	public JubaoPop(Activity context, int type, int id) {
		this.context = context;
		this.type = type;
		this.id = id;
	}

	public void dismiss() {
		popwindow.dismiss();
	}

	public void show(final View parent) {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View setrenwu = layoutInflater.inflate(R.layout.pop_jubao, null);
		setrenwu.findViewById(R.id.ll_botton_container)
				.setVisibility(View.VISIBLE);
		// Despite its id, this button closes the popup and then sends a clear request for the same
		// type and id. The ok button below only closes the popup.
		setrenwu.findViewById(R.id.cancle).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
						new getJubao(context, type, id, parent, true).execute();
					}
				});
		setrenwu.findViewById(R.id.ok).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		ListView lv = (ListView) setrenwu.findViewById(R.id.listview);
		JubaoAdapter adapter = new JubaoAdapter();
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens the tapped reporter's page using the id from ulist at the same position.
				Intent intent = new Intent();
				intent.putExtra("userid", ulist.get(position).getId());
				intent.setClass(context, UserCenterActivity.class);
				context.startActivity(intent);
			}
		});
		/**
		 * 设置内容显示View，PopupWindow内容大小
		 */
		popwindow = new PopupWindow(setrenwu, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// 设置能获取焦点
		popwindow.setFocusable(true);
		// 设置不允许在外点击消失
		popwindow.setOutsideTouchable(false);
		// 设置背景
		popwindow.setBackgroundDrawable(new BitmapDrawable());
		// 调暗背景窗口
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Dims the activity window while the popup is shown; the dismiss listener restores full
		// opacity.
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = 0.6f;
		context.getWindow().setAttributes(lp);
		popwindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams wl = context.getWindow()
						.getAttributes();
				// 重置透明度
				wl.alpha = 1.0f;
				context.getWindow().setAttributes(wl);
			}
		});

		popwindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.cancle:
			popwindow.dismiss();
			break;
		}
	}

	public int getEtInt(EditText et) {
		String str = et.getText().toString();
		if (!str.isEmpty()) {
			return Integer.parseInt(str);
		}
		return 0;
	}

	/**
	 * Entry point: iClear false loads reporters and shows the popup, iClear true sends the clear
	 * request.
	 */
	public void getjubaoUser(Activity context, int type, int id, View v,
			boolean iClear) {
		new getJubao(context, type, id, v, iClear).execute();
	}

	public class getJubao extends AsyncTask<String, Integer, String> {

		private Activity context;
		int type;
		int id;
		private View v;
		private boolean isClear = false;

		public getJubao(Activity context, int type, int id, View v, boolean iClear) {
			this.context = context;
			this.type = type;
			this.id = id;
			this.v = v;
			this.isClear = iClear;
		}

		@Override
		protected void onPreExecute() {
			// Any HUD already showing is closed first, so only one loading message is visible.
			SimpleHUD.dismiss();
			SimpleHUD.showLoadingMessage(context, "查询中。。。", true);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				List<NameValuePair> list = new LinkedList<NameValuePair>();
				list.add(new BasicNameValuePair("beizhu", ""));
				list.add(new BasicNameValuePair("id", id + ""));
				list.add(new BasicNameValuePair("type", type + ""));
				// The userid parameter carries the mode: -1 for a clear request and 0 for a query.
				if (isClear) {
					list.add(new BasicNameValuePair("userid", -1 + ""));
				} else {
					list.add(new BasicNameValuePair("userid", 0 + ""));
				}
				return HttpUtil.MyHtmlPost(Splash.BASE_URL + "/jubao", list);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A failure is reported in the same "-"-prefixed form as a server error, so
			// onPostExecute shows it as an error toast.
			return "-获取数据失败";
		}

		@Override
		protected void onCancelled() {
			SimpleHUD.dismiss();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(final String result) {
			SimpleHUD.dismiss();
			if (result.startsWith("-")) {
				Splash.showToast(context, false, result.substring(1));
			} else {
				if (isClear) {
					Splash.showToast(context, true, result);
				} else {
					try {
						// A parse failure is treated like an empty list and shows the "nothing
						// found" toast instead of the popup; each successful query opens a new
						// popup.
						ulist = JsonUtil.getListCls(result, User.class);
					} catch (Exception e) {
						ulist = null;
					}
					if (ulist != null && !ulist.isEmpty()) {
						show(v);
					} else {
						Splash.showToast(context, true, "未查到举报信息");
					}
				}
			}
		}

	}

	public class JubaoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list yields zero rows.
			if (ulist == null) {
				return 0;
			}
			return ulist.size();
		}

		@Override
		public String getItem(int position) {
			// Rows are not retrieved through getItem; the click handler reads ulist directly.
			return "";
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows reuse convertView, and a ViewHolder tag caches the text and icon views.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.pop_check_item2,
						null);
				holder = new ViewHolder();
				holder.tv = (TextView) convertView.findViewById(R.id.tv);
				holder.iv = (ImageView) convertView.findViewById(R.id.right);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The right-hand icon is hidden, and the text shows the reporter's name and the note
			// from getJianjie.
			holder.iv.setVisibility(View.GONE);
			holder.tv.setText("举报人:" + ulist.get(position).getName() + "\n备注:"
					+ ulist.get(position).getJianjie());
			return convertView;
		}

		class ViewHolder {
			TextView tv;
			ImageView iv;
		}

	}
}
