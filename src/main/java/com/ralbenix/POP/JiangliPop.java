/*
 * Shows a popup where the user picks a period count, a pair count within that period and an entry
 * option for one item, then submits that choice to the server. The item is looked up by id from
 * Splash's shared map. The three selected positions live in fields shared by the tag click
 * listeners, setUpView, each TagAdapter's checked state and the upload task. setUpView rebuilds
 * every tag list and the reward text from those positions after each tap. show must run before
 * setUpView, dismiss or onClick, because it creates the views and the popup they use.
 */
package com.ralbenix.POP;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralbenix.Dao.GSB_Item;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.lhzs.WebActivity;
import com.ralbenix.view.FlowTagLayout;
import com.ralbenix.view.OnInitSelectedPosition;
import com.ralbenix.view.OnTagClickListener;
import com.ms6.lhzs.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import zrc.widget.ZrcListView;

public class JiangliPop implements OnClickListener {
	private Activity context;
	private PopupWindow popwindow;
	private GSB_Item gsb_item;
	private FlowTagLayout ft_zqs, ft_ds, ft_baoming;
	private TagAdapter zqsAdapter, dsAdapter, baomingAdapter;
	/**
	 * Positions into the item's arrays: index_zqs picks an entry of getRw_zqs and a row of
	 * getRw_ds and getRw_jl, index_ds a column in that row, and index_baoming an entry of
	 * getRw_baoming. Starting at 0 selects the first option of each group, so every array needs at
	 * least one element.
	 */
	private int index_zqs = 0, index_ds = 0, index_baoming = 0;
	private DailogPop pop;
	/**
	 * Reward computed in setUpView; it is only displayed and is not part of the submitted request.
	 */
	private int jiangli;
	private RadioButton rb_jiangli;
	/**
	 * Anchor for this popup and for the confirmation popup; it is refreshed after a successful
	 * submission.
	 */
	private ZrcListView parent;
	private LayoutInflater layoutInflater;
	private Button ok;

	/**
	 * The id must resolve to an item, since show, setUpView and the upload task dereference
	 * gsb_item without checks.
	 */
	public JiangliPop(Activity context, int id) {
		this.context = context;
		gsb_item = Splash.getGsb().getItem_map().get(id);
	}

	public void dismiss() {
		popwindow.dismiss();
	}

	public void show(ZrcListView parent) {
		this.parent = parent;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View setrenwu = layoutInflater.inflate(R.layout.pop_set_renwu, null);
		((TextView) setrenwu.findViewById(R.id.title)).setText(gsb_item
				.getName());
		ft_zqs = (FlowTagLayout) setrenwu.findViewById(R.id.rw_zqs);
		ft_ds = (FlowTagLayout) setrenwu.findViewById(R.id.rw_ds);
		ft_baoming = (FlowTagLayout) setrenwu.findViewById(R.id.rw_baoming);
		rb_jiangli = (RadioButton) setrenwu.findViewById(R.id.rw_jl);

		setrenwu.findViewById(R.id.guize).setOnClickListener(this);
		ok = (Button) setrenwu.findViewById(R.id.ok);
		ok.setOnClickListener(this);
		setrenwu.findViewById(R.id.cancle).setOnClickListener(this);
		// The first fill must come after the three tag layouts and rb_jiangli are assigned above.
		setUpView();
		ft_zqs.setOnTagClickListener(new OnTagClickListener() {

			@Override
			public void onItemClick(FlowTagLayout parent, View view, int index) {
				// Tapping the already selected period does nothing. A new period resets index_ds
				// to 0 because its row may be shorter: with index_ds 3 and a new row of length 2,
				// setUpView would index past the end.
				if (index_zqs != index) {
					index_zqs = index;
					index_ds = 0;
					setUpView();
				}
			}
		});
		ft_ds.setOnTagClickListener(new OnTagClickListener() {

			@Override
			public void onItemClick(FlowTagLayout parent, View view, int index) {
				index_ds = index;
				setUpView();
			}
		});
		ft_baoming.setOnTagClickListener(new OnTagClickListener() {

			@Override
			public void onItemClick(FlowTagLayout parent, View view, int index) {
				index_baoming = index;
				setUpView();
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
		// Dims the whole activity window to 60% opacity while the popup is up; the dismiss
		// listener sets it back to 1.0, whichever button closes the popup.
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

	/**
	 * New adapters are built on every call rather than updated, because each TagAdapter reads the
	 * current index fields when it draws its tags.
	 */
	public void setUpView() {

		String[] titles = new String[gsb_item.getRw_zqs().length];
		for (int i = 0; i < gsb_item.getRw_zqs().length; i++) {
			titles[i] = gsb_item.getRw_zqs()[i] + "期";
		}
		zqsAdapter = new TagAdapter(context, titles, 1);
		ft_zqs.setAdapter(zqsAdapter);

		// Pair labels combine the selected period value and each pair count; for example, period 5
		// with a count of 3 gives "5对3".
		String[] tagsds = new String[gsb_item.getRw_ds()[index_zqs].length];
		for (int i = 0; i < gsb_item.getRw_ds()[index_zqs].length; i++) {
			tagsds[i] = gsb_item.getRw_zqs()[index_zqs] + "对"
					+ gsb_item.getRw_ds()[index_zqs][i];
		}
		dsAdapter = new TagAdapter(context, tagsds, 2);
		ft_ds.setAdapter(dsAdapter);

		// Entry codes are 0 for free, -1 for vip, -2 for senior vip and a positive number for a
		// coin cost; any other negative code leaves its label null.
		String[] baoming = new String[gsb_item.getRw_baoming().length];
		for (int i = 0; i < gsb_item.getRw_baoming().length; i++) {
			if (gsb_item.getRw_baoming()[i] == 0) {
				baoming[i] = "免费";
			} else if (gsb_item.getRw_baoming()[i] == -1) {
				baoming[i] = "vip用户";
			} else if (gsb_item.getRw_baoming()[i] == -2) {
				baoming[i] = "高级Vip用户";
			} else if (gsb_item.getRw_baoming()[i] > 0) {
				baoming[i] = gsb_item.getRw_baoming()[i] + "币";
			}
		}
		baomingAdapter = new TagAdapter(context, baoming, 3);
		ft_baoming.setAdapter(baomingAdapter);
		// The base reward getRw_jl[index_zqs][index_ds] is kept for free entry, doubled for vip
		// and multiplied by five for senior vip. For a coin cost c it becomes base*c/10 with
		// integer division, so base 500 with cost 30 gives 1500. For any other code, jiangli keeps
		// its previous value.
		if (gsb_item.getRw_baoming()[index_baoming] == 0) {
			jiangli = (gsb_item.getRw_jl()[index_zqs][index_ds]);
		} else if (gsb_item.getRw_baoming()[index_baoming] == -1) {
			jiangli = (gsb_item.getRw_jl()[index_zqs][index_ds] * 2);
		} else if (gsb_item.getRw_baoming()[index_baoming] == -2) {
			jiangli = (gsb_item.getRw_jl()[index_zqs][index_ds] * 5);
		} else if (gsb_item.getRw_baoming()[index_baoming] > 0) {
			jiangli = (gsb_item.getRw_jl()[index_zqs][index_ds]
					* gsb_item.getRw_baoming()[index_baoming] / 10);
		}
		String jiangliStr = jiangli + "";
		// The 万 form is used only above 10000 and for exact multiples: 30000 shows as "3万", while
		// 10000 and 15000 stay as digits.
		if (jiangli > 10000 && (jiangli % 10000 == 0)) {
			jiangliStr = jiangli / 10000 + "万";
		}
		rb_jiangli.setText("可获得" + jiangliStr + "六合币");
		zqsAdapter.notifyDataSetChanged();
		dsAdapter.notifyDataSetChanged();
		baomingAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.cancle:
			popwindow.dismiss();
			break;
		case R.id.guize:
			Intent intent = new Intent();
			intent.putExtra("url", Splash.BASE_URL + "/help/gsb_rw.html");
			intent.setClass(context, WebActivity.class);
			context.startActivity(intent);
			break;
		case R.id.ok:// 提交
			// A free entry first closes this popup and asks for confirmation in a DailogPop
			// anchored on parent. A paid entry asks through an AlertDialog while this popup stays
			// open. Both confirmations start the same upload.
			if (gsb_item.getRw_baoming()[index_baoming] == 0) {
				dismiss();
				pop = new DailogPop(
						context,
						"提示",
						"免费任务只能选择一个项目哦~,建议选择您最擅长的项目 确定要用来挑战"
								+ gsb_item.getName() + "吗?",
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								pop.dismiss();
								new MyTask(1).execute();
							}
						});
				pop.show(parent);
			} else {
				showDailog("是否花费" + gsb_item.getRw_baoming()[index_baoming]
						+ "六合币报名该挑战,挑战成功将获得六合币奖励~");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * An empty field counts as 0; non-numeric text makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public int getEtInt(EditText et) {
		String str = et.getText().toString();
		if (!str.isEmpty()) {
			return Integer.parseInt(str);
		}
		return 0;
	}

	/**
	 * The negative button has an empty handler, so it only closes the dialog.
	 */
	public void showDailog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage(msg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				new MyTask(1).execute();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}

	/**
	 * Sends the selected positions rather than the values they label, together with the item's fid
	 * and the user id.
	 */
	private class MyTask extends AsyncTask<String, Integer, String> {
		int type;

		public MyTask(int type) {
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			// Disabling ok while the request runs blocks duplicate submissions; onPostExecute
			// enables it again on every outcome.
			ok.setText("提交中");
			ok.setClickable(false);
		}

		@Override
		protected String doInBackground(String... params) {
			List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
			valuePairs.add(new BasicNameValuePair("userid", Splash.user.getId()+""));
			valuePairs.add(new BasicNameValuePair("fid", gsb_item.getFid() + ""));
			valuePairs.add(new BasicNameValuePair("index_zqs", index_zqs + ""));
			valuePairs.add(new BasicNameValuePair("index_ds", index_ds + ""));
			valuePairs.add(new BasicNameValuePair("index_baoming",
					index_baoming + ""));
			valuePairs.add(new BasicNameValuePair("zhuangtai", 0 + ""));
			try {
				return HttpUtil.MyHtmlPost(Splash.BASE_URL + "/gsb_renwu",
						valuePairs);
			} catch (Exception e) {
				e.printStackTrace();
				// A null result tells onPostExecute that the request threw.
				return null;
			}
		}

		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(String result) {
			ok.setText("提交");
			ok.setClickable(true);
			// 请求失败时没有返回内容
			if (result == null) {
				Splash.showToast(context, false, "提交失败,请检查网络后重试");
				return;
			}
			// The reply protocol: a leading "-" marks an error whose message follows it. Any other
			// text is a success message, after which the popup closes and the list reloads.
			if (result.startsWith("-")) {
				Splash.showToast(context, false, result.substring(1));
			} else {
				Splash.showToast(context, true, result);
				dismiss();
				parent.refresh();
			}
		}

	}

	/**
	 * type selects which index field decides the checked tag: 1 the period, 2 the pair count, 3
	 * the entry option; any other type checks nothing.
	 */
	public class TagAdapter extends BaseAdapter implements
			OnInitSelectedPosition {
		private String[] names;
		private int type = 1;
		private final Activity mContext;

		public TagAdapter(Activity context, String[] tags, int type) {
			this.mContext = context;
			names = tags;
			this.type = type;
		}

		@Override
		public int getCount() {
			return names.length;
		}

		@Override
		public Object getItem(int position) {
			return names[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh view is inflated on every call and convertView is not reused.
			View v = LayoutInflater.from(mContext).inflate(
					R.layout.rw_item_view, null);
			CheckBox rb = (CheckBox) v.findViewById(R.id.rb);
			rb.setText(names[position]);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(8, 10, 8, 10);
			rb.setLayoutParams(lp);
			System.out.println(names[position] + isSelectedPosition(position)
					+ " zqs " + index_zqs);
			// The checked state comes from the outer index fields, so a tap shows as selected only
			// after the tag listener updates the field and setUpView runs.
			rb.setChecked(isSelectedPosition(position));
			return v;
		}

		@Override
		public boolean isSelectedPosition(int position) {
			switch (type) {
			case 1:
				return index_zqs == position;
			case 2:
				return index_ds == position;
			case 3:
				return index_baoming == position;
			default:
				return false;
			}
		}

	}
}
