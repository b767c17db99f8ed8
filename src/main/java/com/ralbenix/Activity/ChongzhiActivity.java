/*
 * Runs a recharge screen where the user either taps one of eight preset amount tiles or types a
 * custom amount, picks one of two payment tiles, and confirms. The chosen amount in yuan lives in
 * money and the payment choice in type; setCheck resets every preset tile to unselected styling
 * before a new selection is drawn. Confirming opens ChongzhiTypePop with the current money. A
 * returned result whose resultCode extra is 0 credits money times ten coins to Splash.user and
 * zeroes the stored GerenF5Time. Resume and pause are reported to Umeng's MobclickAgent.
 */
package com.ralbenix.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbenix.Dao.Pay;
import com.ralbenix.POP.ChongzhiTypePop;
import com.ralbenix.lhzs.Splash;
import com.ms6.lhzs.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ChongzhiActivity extends Activity implements OnClickListener {

	String APPID = "YOUR_APP_ID";
	// 插件版本号
	int PLUGINVERSION = 7;
	private boolean isFinish = false;
	private TextView l_50, m_50, l_100, m_100, l_300, m_300, l_500, m_500,
			l_1000, m_1000, m_2000, l_2000, l_5000, m_5000, l_10000, m_10000;
	private EditText money_et;
	private TextView wx_tv, zfb_tv;
	private LinearLayout zfb, wx;
	private LinearLayout lay_300, lay_1000, lay_2000, lay_100, lay_500, lay_50,
			lay_10000, lay_5000;
	/**
	 * Amount in yuan that will be paid. It starts at 5, the same value the first preset tile sets.
	 * Coins credited are always money times ten.
	 */
	private int money = 5;

	private List<Pay> order_list;
	private SharedPreferences spf;

	private List<String> error_logs;

	private TextView other_value;

	private String dingdan = "";

	private int Con_times = 0;

	/**
	 * 1 selects the zfb tile; setpaytype treats any other value as the wx tile.
	 */
	private int type = 1;

	/**
	 * Unselected amount text uses COLOR_GREAY, unselected label text uses COLOR_GREAY2, and the
	 * selected tile uses COLOR_RED for both.
	 */
	public final int COLOR_GREAY = Color.parseColor("#444444");
	public final int COLOR_GREAY2 = Color.parseColor("#888888");
	public final int COLOR_RED = Color.parseColor("#DD0000");

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 取消标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout must be set before initView, because every findViewById in initView reads
		// from it.
		setContentView(R.layout.chongzhi);
		spf = getApplicationContext().getSharedPreferences("peizhi",
				Context.MODE_PRIVATE);

		initView();

		// Zeroes GerenF5Time in the "peizhi" preferences. onActivityResult does the same reset
		// after a successful recharge.
		SharedPreferences login = getSharedPreferences("peizhi",
				Context.MODE_PRIVATE);
		Editor editor = login.edit();
		editor.putLong("GerenF5Time", 0);
		editor.commit();
	}

	public void initView() {
		findViewById(R.id.ok).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		zfb = (LinearLayout) findViewById(R.id.zfb);
		zfb.setOnClickListener(this);
		wx = (LinearLayout) findViewById(R.id.wx);
		wx.setOnClickListener(this);

		wx_tv = (TextView) findViewById(R.id.wx_tv);
		zfb_tv = (TextView) findViewById(R.id.zfb_tv);

		lay_50 = (LinearLayout) findViewById(R.id.lay_50);
		lay_50.setOnClickListener(this);
		m_50 = (TextView) findViewById(R.id.lhb_v_50);
		l_50 = (TextView) findViewById(R.id.lhb_50);
		lay_100 = (LinearLayout) findViewById(R.id.lay_100);
		lay_100.setOnClickListener(this);
		m_100 = (TextView) findViewById(R.id.lhb_v_100);
		l_100 = (TextView) findViewById(R.id.lhb_100);
		lay_300 = (LinearLayout) findViewById(R.id.lay_300);
		lay_300.setOnClickListener(this);
		m_300 = (TextView) findViewById(R.id.lhb_v_300);
		l_300 = (TextView) findViewById(R.id.lhb_300);
		lay_500 = (LinearLayout) findViewById(R.id.lay_500);
		lay_500.setOnClickListener(this);
		m_500 = (TextView) findViewById(R.id.lhb_v_500);
		l_500 = (TextView) findViewById(R.id.lhb_500);
		lay_1000 = (LinearLayout) findViewById(R.id.lay_1000);
		lay_1000.setOnClickListener(this);
		m_1000 = (TextView) findViewById(R.id.lhb_v_1000);
		l_1000 = (TextView) findViewById(R.id.lhb_1000);
		lay_2000 = (LinearLayout) findViewById(R.id.lay_2000);
		lay_2000.setOnClickListener(this);
		m_2000 = (TextView) findViewById(R.id.lhb_v_2000);
		l_2000 = (TextView) findViewById(R.id.lhb_2000);
		lay_5000 = (LinearLayout) findViewById(R.id.lay_5000);
		lay_5000.setOnClickListener(this);
		m_5000 = (TextView) findViewById(R.id.lhb_v_5000);
		l_5000 = (TextView) findViewById(R.id.lhb_5000);
		lay_10000 = (LinearLayout) findViewById(R.id.lay_10000);
		lay_10000.setOnClickListener(this);
		m_10000 = (TextView) findViewById(R.id.lhb_v_10000);
		l_10000 = (TextView) findViewById(R.id.lhb_10000);

		money_et = (EditText) findViewById(R.id.money_et);
		// Keeps money in step with the typed text. For example, typing "25" sets money to 25 and
		// shows 250 coins. Clearing the field sets money to 0 and restores the rate hint.
		money_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					if (s.toString().isEmpty()) {
						other_value.setText("1元=10六合币");
						money = 0;
					} else {
						money = Integer.parseInt(s.toString());
						other_value.setText("可兑换:" + money * 10 + "六合币");
					}
				} else {
					other_value.setText("1元=10六合币");
					money = 0;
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
		other_value = (TextView) findViewById(R.id.other_value);
		// Focusing the custom field clears every preset highlight and zeroes money, so the amount
		// comes from only one source at a time. Losing focus only restores the field's background.
		money_et.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean isFocus) {
				if (isFocus) {
					setCheck();
					money_et.setText("");
					money = 0;
					money_et.setBackgroundResource(R.drawable.hongbao_value_bg_d);
				} else {
					money_et.setBackgroundResource(R.drawable.hongbao_value_bg);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isFinish = true;
	}

	/**
	 * Records the payment choice and swaps the highlighted background and red text between the two
	 * payment tiles.
	 */
	public void setpaytype(int i) {
		type = i;
		if (i == 1) {
			zfb.setBackgroundResource(R.drawable.hongbao_value_bg_d);
			wx.setBackgroundResource(R.drawable.hongbao_value_bg);

			zfb_tv.setTextColor(COLOR_RED);
			wx_tv.setTextColor(COLOR_GREAY);
		} else {
			wx.setBackgroundResource(R.drawable.hongbao_value_bg_d);
			zfb.setBackgroundResource(R.drawable.hongbao_value_bg);

			zfb_tv.setTextColor(COLOR_GREAY);
			wx_tv.setTextColor(COLOR_RED);
		}
	}

	@Override
	public void onClick(View v) {
		// Payment-type taps return here so they leave the amount selection untouched.
		switch (v.getId()) {
		case R.id.zfb:
			setpaytype(1);
			return;
		case R.id.wx:
			setpaytype(2);
			return;
		default:
			break;
		}

		if (v.getId() == R.id.ok) {

		} else {
			// Every click other than ok is a preset tile. The steps are: clear all highlights,
			// empty the custom field, highlight the tapped tile, and drop focus from the edit
			// field.
			setCheck();
			other_value.setText("1元=10六合币");
			// Emptying the field fires the text watcher, which sets money to 0. The switch below
			// must run after this line, or the preset value would be overwritten.
			money_et.setText("");
			v.setBackgroundResource(R.drawable.hongbao_value_bg_d);
			money_et.clearFocus();
		}

		switch (v.getId()) {
		case R.id.lay_50:
			// Each preset sets money in yuan, which is a tenth of the tile's coin figure. For
			// example, lay_50 sets 5.
			money = 5;
			m_50.setTextColor(COLOR_RED);
			l_50.setTextColor(COLOR_RED);
			break;
		case R.id.lay_100:
			money = 10;
			m_100.setTextColor(COLOR_RED);
			l_100.setTextColor(COLOR_RED);
			break;
		case R.id.lay_300:
			money = 30;
			m_300.setTextColor(COLOR_RED);
			l_300.setTextColor(COLOR_RED);
			break;
		case R.id.lay_500:
			money = 50;
			m_500.setTextColor(COLOR_RED);
			l_500.setTextColor(COLOR_RED);
			break;
		case R.id.lay_1000:
			money = 100;
			m_1000.setTextColor(COLOR_RED);
			l_1000.setTextColor(COLOR_RED);
			break;
		case R.id.lay_2000:
			money = 200;
			m_2000.setTextColor(COLOR_RED);
			l_2000.setTextColor(COLOR_RED);
			break;
		case R.id.lay_5000:
			money = 500;
			m_5000.setTextColor(COLOR_RED);
			l_5000.setTextColor(COLOR_RED);
			break;
		case R.id.lay_10000:
			money = 1000;
			m_10000.setTextColor(COLOR_RED);
			l_10000.setTextColor(COLOR_RED);
			break;
		case R.id.ok:
			// money is 0 only when the custom field is empty or holds 0, because every preset sets
			// a positive value.
			if (money <= 0) {
				Splash.showToast(getApplicationContext(), false, "请选择购买金额!");
				return;
			}
			// The popup receives the amount and is anchored to the ok button.
			new ChongzhiTypePop(this, money).show(v);
			break;
		default:
			break;
		}

	}

	/**
	 * Restores all eight preset tiles to the unselected background and grey text. It does not
	 * change money.
	 */
	public void setCheck() {
		lay_50.setBackgroundResource(R.drawable.hongbao_value_bg);
		m_50.setTextColor(COLOR_GREAY);
		l_50.setTextColor(COLOR_GREAY2);
		lay_100.setBackgroundResource(R.drawable.hongbao_value_bg);
		m_100.setTextColor(COLOR_GREAY);
		l_100.setTextColor(COLOR_GREAY2);
		lay_300.setBackgroundResource(R.drawable.hongbao_value_bg);
		m_300.setTextColor(COLOR_GREAY);
		l_300.setTextColor(COLOR_GREAY2);
		lay_500.setBackgroundResource(R.drawable.hongbao_value_bg);
		m_500.setTextColor(COLOR_GREAY);
		l_500.setTextColor(COLOR_GREAY2);
		lay_1000.setBackgroundResource(R.drawable.hongbao_value_bg);
		m_1000.setTextColor(COLOR_GREAY);
		l_1000.setTextColor(COLOR_GREAY2);
		lay_2000.setBackgroundResource(R.drawable.hongbao_value_bg);
		m_2000.setTextColor(COLOR_GREAY);
		l_2000.setTextColor(COLOR_GREAY2);
		lay_5000.setBackgroundResource(R.drawable.hongbao_value_bg);
		m_5000.setTextColor(COLOR_GREAY);
		l_5000.setTextColor(COLOR_GREAY2);
		lay_10000.setBackgroundResource(R.drawable.hongbao_value_bg);
		m_10000.setTextColor(COLOR_GREAY);
		l_10000.setTextColor(COLOR_GREAY2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// A resultCode extra of 0 means success, and a missing extra also defaults to 0. Any
			// other code shows resultData as the error text.
			int pay_result = data.getIntExtra("resultCode", 0);
			String resultmsg = data.getStringExtra("resultData");
			if (pay_result == 0) {
				Splash.showToast(this, true, "充值成功!");
				SharedPreferences login = getSharedPreferences("peizhi",
						Context.MODE_PRIVATE);
				Editor editor = login.edit();
				editor.putLong("GerenF5Time", 0);
				editor.commit();
				// Credits money as it stands when the result arrives. For example, money 30 adds
				// 300 coins.
				Splash.user.add_jinbi(money * 10);
			} else {
				Splash.showToast(this, false, resultmsg);
			}
		}

	}

}
