/*
 * Shows a centered popup in which the logged-in user picks or types an amount of coins and sends
 * it, with an optional message, to another user. The constructor checks Splash.user, then show
 * inflates the layout and initView binds the views and listeners, with this object as the click
 * handler. Taps on the amount tiles set money and move the highlight through setCheck. The OK
 * button checks balance, minimum and recipient before a confirm dialog starts MyTask. MyTask posts
 * the form on a background thread and, on a reply not starting with "-", lowers the cached balance
 * and raises the given total.
 */
package com.ralbenix.POP;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbenix.Activity.ChongzhiIndexActivity;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.lhzs.LoginActivity;
import com.ralbenix.lhzs.Splash;
import com.ms6.lhzs.R;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 发红包pop
 *
 */
@SuppressLint("InflateParams")
public class HongbaoPop implements OnClickListener {
	/**
	 * Used to inflate the layout, show toasts and dialogs, and start the login and recharge
	 * activities.
	 */
	private Context context;
	private SharedPreferences spf;// 守势保存
	/**
	 * Text colors that setCheck applies to unselected and selected tiles.
	 */
	public final int COLOR_GREAY = Color.parseColor("#888888");
	public final int COLOR_RED = Color.parseColor("#DD0000");

	private LinearLayout lay_88, lay_288, lay_888, lay_1888, lay_other;

	private TextView name_tv, mymoney_tv, money_tv, lhb_88, lhb_288, lhb_888,
			lhb_1888, lhb_v_88, lhb_v_288, lhb_v_888, lhb_v_1888;
	private EditText lhb_v_otr, liuyan_et;
	private TextView lhb_otr;// 自定义
	private Button ok, cancle;
	private LinearLayout hongbao_lay, shoushi_lay;
	private FrameLayout mGestureContainer;
	private TextView mTextTip;
	private int hongbao_userid;
	private String hongbao_username;
	/**
	 * Set only in initView when the stored day matches today; otherwise it stays null.
	 */
	private String shoushi;// 如果保存了守势
	/**
	 * Amount to send, set by a preset tile or by typing into lhb_v_otr; it starts at 0, so
	 * pressing OK with nothing chosen is stopped by the minimum check.
	 */
	int money;
	/**
	 * Balance snapshot taken in initView; it is not refreshed while the popup is open, and
	 * onPostExecute subtracts money from it.
	 */
	int my_money;
	private String my_shoushi;
	private boolean isshowshoushi = false;

	/**
	 * With no logged-in user it opens LoginActivity and returns before show, so view and popwindow
	 * stay null.
	 */
	public HongbaoPop(Context context, int id, String name, View parent) {
		this.context = context;
		if (Splash.user == null) {
			context.startActivity(new Intent(context, LoginActivity.class));
			return;
		}

		this.hongbao_userid = id;
		this.hongbao_username = name;
		// Called after the id and name are stored because initView writes the name into name_tv.
		show(parent);
	}

	private View view;
	private PopupWindow popwindow;

	public void show(View parent) {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.hongbao_pop, null);

		// Must run before the PopupWindow is built, since it binds listeners on the freshly
		// inflated view.
		initView();

		popwindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		// Focusable so the amount and message EditTexts can take keyboard input.
		popwindow.setFocusable(true);
		popwindow.setOutsideTouchable(false);
		popwindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		popwindow.showAtLocation(parent, Gravity.CENTER, 0, 0);// 居中显示

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.pop_ok:
			// Checks run in this order: balance, minimum, then self; e.g. my_money 50 with money
			// 88 gives -38, so only the balance toast shows and no dialog opens.
			if (my_money - money < 0) {
				Toast.makeText(context, "余额不足", 0).show();
				break;
			}
			// A typed 5 passes the balance check when my_money is at least 5, then stops here.
			if(money<10){
				Toast.makeText(context, "金额不能低于10六合币", 0).show();
				break;
			}

			// 检测不能给自己发红包
			if (Splash.user.getId() == hongbao_userid) {
				Toast.makeText(context, "不能给自己发红包", 0).show();
				break;
			}

			// Nothing is sent from here; only the dialog's positive button starts MyTask.
			showDailog("确定发送" + money + "六合币给对方吗？红包仅为打赏作用，发送后将不可退回！");

			break;
		case R.id.pop_cancel:
			// 取消
			popwindow.dismiss();

			break;

		// 各种金额的事件监听器
		case R.id.lay_88:
			setCheck(lay_88, lhb_v_88, lhb_88);
			money = 88;
			money_tv.setText("88");
			break;
		case R.id.lay_288:
			setCheck(lay_288, lhb_v_288, lhb_288);
			money_tv.setText("288");
			money = 288;
			break;
		case R.id.lay_888:
			setCheck(lay_888, lhb_v_888, lhb_888);
			money_tv.setText("888");
			money = 888;
			break;
		case R.id.lay_1888:
			setCheck(lay_1888, lhb_v_1888, lhb_1888);
			money_tv.setText("1888");
			money = 1888;
			break;
		case R.id.lay_other:
			// Passing null makes setCheck highlight lhb_v_otr; money is not changed here, so after
			// tapping 288 then this tile, money stays 288 until text is typed.
			setCheck(lay_other, null, lhb_otr);
			if (money_tv.getText().toString().isEmpty()) {
				money_tv.setText("0");
			}
			break;
		case R.id.chongzhi:
			context.startActivity(new Intent(context,
					ChongzhiIndexActivity.class));
			break;
		}
	}

	public void initView() {
		// 初始化余额
		my_money = Splash.user.getJinbi();
		my_shoushi = Splash.user.getShoushi();
		spf = context.getSharedPreferences("peizhi", 0);
		// Date.getDay() returns the weekday 0–6, so the saved value is compared with today's
		// weekday.
		if (spf.getInt("saveshoushi", 0) == new Date().getDay()) {
			shoushi = spf.getString("shoushi", "");// 保存了守势
		}

		hongbao_lay = (LinearLayout) view.findViewById(R.id.hongbao_layout);
		shoushi_lay = (LinearLayout) view.findViewById(R.id.shoushi_layout);

		name_tv = (TextView) view.findViewById(R.id.name);
		name_tv.setText(hongbao_username);

		mymoney_tv = (TextView) view.findViewById(R.id.mymoney);
		mymoney_tv.setText(my_money + "");

		money_tv = (TextView) view.findViewById(R.id.money);

		lay_88 = (LinearLayout) view.findViewById(R.id.lay_88);
		lay_288 = (LinearLayout) view.findViewById(R.id.lay_288);
		lay_other = (LinearLayout) view.findViewById(R.id.lay_other);
		lay_other.setOnClickListener(this);
		lay_888 = (LinearLayout) view.findViewById(R.id.lay_888);
		lay_1888 = (LinearLayout) view.findViewById(R.id.lay_1888);

		lay_88.setOnClickListener(this);
		lay_288.setOnClickListener(this);
		lay_888.setOnClickListener(this);
		lay_1888.setOnClickListener(this);

		lhb_v_88 = (TextView) view.findViewById(R.id.lhb_v_88);
		lhb_v_288 = (TextView) view.findViewById(R.id.lhb_v_288);
		lhb_v_888 = (TextView) view.findViewById(R.id.lhb_v_888);
		lhb_v_1888 = (TextView) view.findViewById(R.id.lhb_v_1888);
		lhb_v_otr = (EditText) view.findViewById(R.id.lhb_v_otr);

		liuyan_et = (EditText) view.findViewById(R.id.liuyan);
		// Each change copies the typed text into money_tv and money; when the field becomes empty
		// the length check skips the update and the previous amount remains.
		lhb_v_otr.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					if (s.toString().isEmpty()) {
						money_tv.setText("0");
						money = 0;
					} else {
						money_tv.setText(s);
						money = Integer.parseInt(s.toString());
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		lhb_88 = (TextView) view.findViewById(R.id.lhb_88);
		lhb_288 = (TextView) view.findViewById(R.id.lhb_288);
		lhb_888 = (TextView) view.findViewById(R.id.lhb_888);
		lhb_1888 = (TextView) view.findViewById(R.id.lhb_1888);
		lhb_otr = (TextView) view.findViewById(R.id.lhb_otr);

		ok = (Button) view.findViewById(R.id.pop_ok);
		ok.setOnClickListener(this);
		cancle = (Button) view.findViewById(R.id.pop_cancel);
		cancle.setOnClickListener(this);

		view.findViewById(R.id.chongzhi).setOnClickListener(this);
	}

	/**
	 * 设置选中状态
	 */
	public void setCheck(LinearLayout v, TextView v1, TextView v2) {
		// 全部置为灰色 最后设置选中的为红色
		lay_88.setBackgroundResource(R.drawable.hongbao_value_bg);
		lay_288.setBackgroundResource(R.drawable.hongbao_value_bg);
		lay_888.setBackgroundResource(R.drawable.hongbao_value_bg);
		lay_1888.setBackgroundResource(R.drawable.hongbao_value_bg);
		lay_other.setBackgroundResource(R.drawable.hongbao_value_bg);

		lhb_v_88.setTextColor(COLOR_GREAY);
		lhb_v_288.setTextColor(COLOR_GREAY);
		lhb_v_888.setTextColor(COLOR_GREAY);
		lhb_v_1888.setTextColor(COLOR_GREAY);
		lhb_v_otr.setTextColor(COLOR_GREAY);

		lhb_88.setTextColor(COLOR_GREAY);
		lhb_288.setTextColor(COLOR_GREAY);
		lhb_888.setTextColor(COLOR_GREAY);
		lhb_1888.setTextColor(COLOR_GREAY);
		lhb_otr.setTextColor(COLOR_GREAY);

		// After all tiles are reset to gray, only the chosen background and texts turn red; a null
		// v1 means the custom tile, whose value field is lhb_v_otr.
		v.setBackgroundResource(R.drawable.hongbao_value_bg_d);
		if (v1 != null)
			v1.setTextColor(COLOR_RED);
		else
			lhb_v_otr.setTextColor(COLOR_RED);
		v2.setTextColor(COLOR_RED);
	}

	/**
	 * 发红包请求服务器的任务
	 * 
	 */
	public class MyTask extends AsyncTask<String, Integer, String> {

		/**
		 * Holds the server reply, or null after an exception; onPostExecute reads this field
		 * instead of its parameter because doInBackground returns null.
		 */
		private String result = "";

		@Override
		protected void onPreExecute() {
			// Disabling the button while the request runs blocks a second submission of the same
			// amount.
			ok.setText("提交中");
			ok.setClickable(false);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				String beizhu = liuyan_et.getText().toString();
				if (beizhu == null)
					beizhu = "";
				List<NameValuePair> nvps = new LinkedList<NameValuePair>();
				nvps.add(new BasicNameValuePair("name", Splash.user.getName()));
				nvps.add(new BasicNameValuePair("userid", Splash.user.getId()
						+ ""));
				nvps.add(new BasicNameValuePair("get_hb_id", hongbao_userid
						+ ""));
				nvps.add(new BasicNameValuePair("get_hb_name", hongbao_username
						+ ""));
				nvps.add(new BasicNameValuePair("beizhu", beizhu));
				nvps.add(new BasicNameValuePair("shoushi", Splash.user
						.getShoushi()));
				nvps.add(new BasicNameValuePair("money", money + ""));

				// Posts the sender, recipient, message, shoushi and amount to BASE_URL +
				// "/hongbao"; the reply text is shown to the user as a toast.
				result = HttpUtil.MyHtmlPost(
						Splash.BASE_URL + "/hongbao", nvps);

			} catch (Exception e) {
				result = null;
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// A null result means the request threw; the button is restored and the popup stays
			// open so the user can retry.
			if (this.result == null) {
				Toast.makeText(context, "链接服务器失败！", 0).show();
				ok.setText("发送");
				ok.setClickable(true);
				return;
			}

			Toast.makeText(context, this.result, 0).show();

			// A reply starting with "-" counts as failure; otherwise the cached user is updated,
			// e.g. my_money 500 and money 88 give a balance of 412 and add 88 to the given total.
			if (!this.result.startsWith("-")) {
				Splash.user.setJinbi(my_money - money);
				Splash.user.setHongbao_give(Splash.user.getHongbao_give()+money);
			} else {
				ok.setText("发送");
				ok.setClickable(true);
			}
			// The popup closes on any reply from the server, whether success or failure.
			popwindow.dismiss();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected void onCancelled() {

		}

	}

	/**
	 * Each press of "发送" builds and starts a new MyTask, because an AsyncTask can run only once;
	 * "取消" just closes the dialog.
	 */
	public void showDailog(String msg) {
		AlertDialog.Builder expiredDialog = new AlertDialog.Builder(context);
		expiredDialog.setTitle("提示");
		expiredDialog.setMessage(msg);
		expiredDialog.setPositiveButton("发送",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						new MyTask().execute();
					}
				});
		expiredDialog.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});
		expiredDialog.show();
	}

	/**
	 * Returns true only for non-empty strings of at least four characters, e.g. "123" gives false
	 * and "1234" gives true.
	 */
	private boolean isInputPassValidate(String password) {
		if (TextUtils.isEmpty(password) || password.length() < 4) {
			return false;
		}
		return true;
	}
	
}
