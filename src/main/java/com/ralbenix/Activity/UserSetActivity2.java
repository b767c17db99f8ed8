/*
 * Lets the user edit the account held in Splash.user: password, security question (mibao),
 * signature (jianjie), and the liuyan, hongbao, frd and im settings. It also saves two push
 * toggles in the "set" SharedPreferences. onCreate looks up the views and records each setting's
 * current value in an old_* field. Each radio group's listener writes the picked value into a
 * new_* field and shows that group's confirm button only when it differs from the old one. onClick
 * checks the input and starts a MyTask with a type code. MyTask posts the fields for that type to
 * the user_set endpoint, shows the reply and, on success, copies the new values into Splash.user
 * and the old_* fields.
 */
package com.ralbenix.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.lhzs.MingrentangActivity;
import com.ralbenix.lhzs.Splash;
import com.ms6.lhzs.R;
import com.umeng.analytics.MobclickAgent;

import info.wangchen.simplehud.SimpleHUD;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UserSetActivity2 extends Activity implements View.OnClickListener {
	/**
	 * Each code is sent as the "type" request parameter, and MyTask branches on it to decide which
	 * extra fields to send and which views to update afterwards.
	 */
	private final int SET_PSWD = 2;
	public static final int SET_HEAD = 1,SET_SHOUSHI=3,FORGET_SHOUSHI=9,GET_CAIWU=10,SET_CAIWU=11,BANGDING_TUISONG=12,CAN_FRD=13,IM=14;
	private final int SET_MIBAO = 4, SET_QIANMING = 5, SET_LIUYAN = 6,
			SET_HONGBAO = 7, CLEAR_TIEZI = 8;

	/**
	 * onClick fills these from the inputs before starting a MyTask, and doInBackground reads them
	 * on the worker thread, so they must be set before execute() is called.
	 */
	private String password, password2, oldpword, mibao_daan_str,jianjie;
	private EditText oldpswd, newpswd, pswd2, mibao_daan,jianjie_et;
	private TextView set_mibao,set_mima,jianjie_tv;
	private Spinner mibao_spinner;
	private int mibao_index;
	private LinearLayout mima_layout,mibao_layout;
	private Button mima_ok;
    private RadioGroup liuyan_rg,hongbao_rg,frd_rg,im_rg;
    /**
     * The old_* fields hold the last known saved values and change only after a successful post.
     * The new_* fields stay 0 until a radio listener fires.
     */
    private int old_canliuyan,old_canhongbao,old_canfrd,old_im;
    private int new_canliuyan,new_canhongbao,new_canfrd,new_im;
    private RadioButton liuyan_yes,liuyan_no,liuyan_frd;
    private RadioButton hongbao_yes,hongbao_no;
    private RadioButton frd_yes,frd_no;
    private RadioButton im_all,im_frd,im_no;
    private Button liuyan_ok,hongbao_ok,frd_ok,im_ok;
    private CheckBox cb_frd,cb_money;
    SharedPreferences setspf;

	private boolean isFinish;

	/**
	 * Index 0 is a prompt, not a question: mibao_ok rejects index 0, and any other index is sent
	 * as "index" and later stored with setMibao.
	 */
	public static final String[] mibaos = { "请选择密保问题：", "您父亲的姓名是？",
			"您母亲的生日是？", "您童年最好的朋友是？", "您的工号是？", "您赢的最多的一次是多少？", "您宠物的名字是？",
			"您小学校名是？" };

	

	@Override
	public void onResume() {
		super.onResume();
		// The MobclickAgent session calls are paired, with onResume here and onPause below.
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
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_set);
		// Splash.init runs before Splash.user is read further down.
		Splash.init(getApplicationContext());
		setspf = getSharedPreferences("set", 0);
		
		set_mima = (TextView) findViewById(R.id.set_mima);
		set_mima.setOnClickListener(this);
		mima_layout = (LinearLayout) findViewById(R.id.mima_layout);
		mima_layout.setOnClickListener(this);
		mima_ok = (Button) findViewById(R.id.mima_ok);
		mima_ok.setOnClickListener(this);
		findViewById(R.id.mima_ok).setOnClickListener(this);
		findViewById(R.id.caiwu).setOnClickListener(this);
		findViewById(R.id.about).setOnClickListener(this);

		oldpswd = (EditText) findViewById(R.id.oldpswd);
		newpswd = (EditText) findViewById(R.id.newpswd);
		pswd2 = (EditText) findViewById(R.id.aeginpswd);
		
		findViewById(R.id.set_shoushi).setOnClickListener(this);

		set_mibao = (TextView) findViewById(R.id.set_mibao);
		// A nonzero getMibao() means a question is already set. The whole section is then hidden
		// and its views are never looked up, so mibao_layout, mibao_daan and mibao_spinner stay
		// null on that path.
		if (Splash.user.getMibao() != 0) {
			findViewById(R.id.mibao_all).setVisibility(View.GONE);
		} else {
			set_mibao.setOnClickListener(this);
			findViewById(R.id.mibao_ok).setOnClickListener(this);
			findViewById(R.id.mibao_quxiao).setOnClickListener(this);
			mibao_daan = (EditText) findViewById(R.id.mibao_daan);
			mibao_layout = (LinearLayout) findViewById(R.id.mibao_layout);
			mibao_spinner = (Spinner) findViewById(R.id.mibao_spinner);
			mibao_spinner.setAdapter(new ArrayAdapter(this,
					android.R.layout.simple_spinner_item, mibaos));
			mibao_spinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							// The raw spinner position is kept, so 0 means the prompt is still
							// selected.
							mibao_index = position;
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
		}
		cb_frd = (CheckBox) findViewById(R.id.push_frd);
		cb_money = (CheckBox) findViewById(R.id.push_money);
		// A stored value takes priority; when the key is absent, the checkbox's state from the
		// layout is the default.
		cb_frd.setChecked(setspf.getBoolean("usermsg", cb_frd.isChecked()));
		cb_money.setChecked(setspf.getBoolean("money", cb_money.isChecked()));
		
		cb_frd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				// Each toggle writes straight to the "set" preferences with a synchronous commit.
				setspf.edit().putBoolean("usermsg", isChecked).commit();
			}
		});
		cb_money.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				setspf.edit().putBoolean("money", isChecked).commit();				
			}
		});
		
		jianjie_et = (EditText) findViewById(R.id.profile_edit_sig);
		jianjie_tv = (TextView) findViewById(R.id.profile_sig);
		jianjie_tv.setOnClickListener(this);
        jianjie = Splash.user.getJianjie();
        // The placeholder text is replaced only for a non-null, non-empty signature.
        if (jianjie != null && !jianjie.isEmpty() ) {
        	jianjie_tv.setText(jianjie);
		}
        findViewById(R.id.qianming_ok).setOnClickListener(this);
        findViewById(R.id.qianming_quxiao).setOnClickListener(this);
        findViewById(R.id.qianming_reset).setOnClickListener(this);
        
        liuyan_rg = (RadioGroup) findViewById(R.id.liuyan_rg);
        liuyan_yes = (RadioButton) findViewById(R.id.liuyan_yes);
        liuyan_no = (RadioButton) findViewById(R.id.liuyan_no);
        liuyan_frd = (RadioButton) findViewById(R.id.liuyan_frd);
        hongbao_rg = (RadioGroup) findViewById(R.id.hongbao_rg);
        hongbao_yes = (RadioButton) findViewById(R.id.hongbao_yes);
        hongbao_no = (RadioButton) findViewById(R.id.hongbao_no);
        
        frd_yes = (RadioButton) findViewById(R.id.frd_yes);
        frd_no= (RadioButton) findViewById(R.id.frd_no);
        frd_rg= (RadioGroup) findViewById(R.id.frd_rg);
        
        im_rg= (RadioGroup) findViewById(R.id.im_rg);
        im_all= (RadioButton) findViewById(R.id.im_all);
        im_frd= (RadioButton) findViewById(R.id.im_frd);
        im_no= (RadioButton) findViewById(R.id.im_no);
        
        findViewById(R.id.back).setOnClickListener(this);
        
        // The current values are captured before the radios are checked below, so the listeners
        // compare against them.
        old_canliuyan=Splash.user.getCan_liuyan();
        old_canhongbao=Splash.user.getCan_hongbao();
        old_im=Splash.user.getIm();
        old_canfrd=Splash.user.getCan_friend();
        
        liuyan_ok = (Button) findViewById(R.id.liuyan_ok);
        liuyan_ok.setOnClickListener(this);
        hongbao_ok = (Button) findViewById(R.id.hongbao_ok);
        hongbao_ok.setOnClickListener(this);
        frd_ok = (Button) findViewById(R.id.frd_ok);
        frd_ok.setOnClickListener(this);
        im_ok = (Button) findViewById(R.id.im_ok);
        im_ok.setOnClickListener(this);
        
        findViewById(R.id.delete_tiezi).setOnClickListener(this);
        
        
        // These radios are checked before the listeners are attached further down, so they set no
        // new_* value and show no ok button. Both -1 and 1 show liuyan_no, but the listener maps
        // liuyan_no back to 1. With old -1, picking yes and then no gives new 1, which differs
        // from -1, so liuyan_ok stays visible.
        switch (old_canliuyan) {
		case 0:
			liuyan_yes.setChecked(true);
			break;
		case -1:
			liuyan_no.setChecked(true);
			break;
		case 1:
			liuyan_no.setChecked(true);
			break;
		case 2:
			liuyan_frd.setChecked(true);
			break;
		default:
			break;
		}
        
        // As with liuyan, -1 and 1 both check hongbao_no. An old value of -1 also blocks saving in
        // onClick.
        switch (old_canhongbao) {
		case 0:
			hongbao_yes.setChecked(true);
			break;
		case -1:
			hongbao_no.setChecked(true);
			break;
		case 1:
			hongbao_no.setChecked(true);
			break;
			
		default:
			break;
		}
        
        // Any nonzero value checks frd_no. For 0 nothing is checked here, so the layout's own
        // state applies.
        if (old_canfrd!=0) {
			frd_no.setChecked(true);
		}
        
        liuyan_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.liuyan_yes:
					new_canliuyan=0;
					break;
				case R.id.liuyan_no:
					new_canliuyan=1;
					break;
				case R.id.liuyan_frd:
					new_canliuyan=2;
					break;

				default:
					break;
				}
				
				// Example with old 2: picking liuyan_frd gives new 2 and hides the button, while
				// picking liuyan_yes gives new 0 and shows it.
				if(old_canliuyan==new_canliuyan) liuyan_ok.setVisibility(View.GONE);
				else  liuyan_ok.setVisibility(View.VISIBLE);
				
			}
		});
        
        hongbao_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.hongbao_yes:
					new_canhongbao=0;
					break;
				case R.id.hongbao_no:
					new_canhongbao=1;
					break;

				default:
					break;
				}
				
				if(old_canhongbao==new_canhongbao) hongbao_ok.setVisibility(View.GONE);
				else hongbao_ok.setVisibility(View.VISIBLE);
			}
		});
        
        frd_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.frd_yes:
					new_canfrd=0;
					break;
				case R.id.frd_no:
					new_canfrd=1;
					break;
				default:
					break;
				}
				
				if(old_canfrd==new_canfrd) frd_ok.setVisibility(View.GONE);
				else frd_ok.setVisibility(View.VISIBLE);
			}
		});
        
        im_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.im_all:
					new_im=0;
					break;
				case R.id.im_frd:
					new_im=1;
					break;
				case R.id.im_no:
					// Here "no" maps to -1, while the other groups map their "no" button to 1.
					new_im=-1;
					break;
				default:
					break;
				}
				
				if(old_im==new_im) im_ok.setVisibility(View.GONE);
				else im_ok.setVisibility(View.VISIBLE);
			
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id. The branches for the ok buttons only validate input and start a
		// MyTask; results are handled in onPostExecute.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.set_mima:
			if (mima_layout.getVisibility() == View.GONE)
				mima_layout.setVisibility(View.VISIBLE);
			else
				mima_layout.setVisibility(View.GONE);
			break;
		case R.id.mima_ok:
			// The old password is not trimmed, while the new ones are, so spaces count toward its
			// length.
			oldpword = oldpswd.getText().toString();
			password = newpswd.getText().toString().trim();
			password2 = pswd2.getText().toString().trim();
			if (oldpword == null || oldpword.isEmpty() || password == null
					|| password.isEmpty() || password2 == null
					|| password2.isEmpty()) {
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			} else {
				// Example: the old password "12345" has length 5 and is rejected before any
				// request is made.
				if (oldpword.length() < 6) {
					Toast.makeText(this, "原密码不符合规则", Toast.LENGTH_SHORT).show();
					return;
				}
				if (password != "" && password != null) {
					// Lengths 6 through 19 pass. For example, "abcdef" passes, and a 20-character
					// entry is rejected.
					if (password.length() > 19 || password.length() < 6) {
						Toast.makeText(this, "密码应为6到19位英文或数字，请重新输入",
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// The comparison uses trimmed text, so "abc123 " and "abc123" count as equal.
				if (!password.equals(password2)) {
					Toast.makeText(this, "两次密码不一致，请重新输入", Toast.LENGTH_SHORT)
							.show();
					return;
				}
			}
			new MyTask(SET_PSWD).execute();
			break;
		case R.id.mima_quxiao:
			mima_layout.setVisibility(View.GONE);
			break;

		case R.id.set_mibao:
			if (mibao_layout.getVisibility() == View.GONE)
				mibao_layout.setVisibility(View.VISIBLE);
			else
				mibao_layout.setVisibility(View.GONE);
			break;
		case R.id.mibao_ok:
			// mibao_index is still 0 when only the prompt entry is selected.
			if (mibao_index == 0) {
				Toast.makeText(this, "请选择密保问题", Toast.LENGTH_SHORT).show();
				return;
			} else {
				mibao_daan_str = mibao_daan.getText().toString();
				if (mibao_daan_str == null || mibao_daan_str.isEmpty()) {
					Toast.makeText(this, "答案不能为空", Toast.LENGTH_SHORT).show();
					return;
				} else {
					new MyTask(SET_MIBAO).execute();
				}

			}

			break;
		case R.id.mibao_quxiao:
			mibao_layout.setVisibility(View.GONE);
			break;
		case R.id.about:
			Intent intent_about=new Intent(UserSetActivity2.this, MingrentangActivity.class);
			startActivity(intent_about);
			break;
		case R.id.caiwu:
			Intent intent_caiwu=new Intent(UserSetActivity2.this, AuthenticationActivity.class);
	    	startActivity(intent_caiwu);
			break;
		case R.id.delete_tiezi:
			// The clearing request starts only from the dialog's positive button; the negative
			// button just closes the dialog.
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setTitle("删除");
			builder.setMessage("确定要删除所有帖子吗？删除后所有清空，且不可恢复！");
			builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					new MyTask(CLEAR_TIEZI).execute();
					
				}
			});
			builder.setNegativeButton("取消", null);
			builder.show();
			break;
		
		case R.id.liuyan_ok:
			new MyTask(SET_LIUYAN).execute();
			break;
		case R.id.hongbao_ok:
			// The value -1 is treated as a lock, so no request is sent and only a toast is shown.
			if (old_canhongbao==-1) {
				Toast.makeText(this, "你已被禁接受红包，无法修改！", Toast.LENGTH_SHORT).show();
			}else {
				new MyTask(SET_HONGBAO).execute();
			}
			
			break;
		case R.id.frd_ok:
			new MyTask(CAN_FRD).execute();
			break;
		case R.id.im_ok:
			new MyTask(IM).execute();
			break;

		case R.id.profile_sig:
			// Here v is jianjie_tv, which is hidden while the editor is shown.
			v.setVisibility(View.GONE);
			jianjie_et.setVisibility(View.VISIBLE);
			findViewById(R.id.jianjie_layout).setVisibility(View.VISIBLE);
			if (jianjie != null && !jianjie.isEmpty()) {
			jianjie_et.setText(jianjie);
			}
			break;
		case R.id.qianming_ok:
			// If the text equals the stored signature, a success toast is shown and no request is
			// sent. A null stored signature never equals the text, so a request is always sent in
			// that case.
			if (jianjie_et.getText().toString().equals(Splash.user.getJianjie())) {
				Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
			}else {
				// The text is kept in the field so that MyTask can send it and onPostExecute can
				// display and store it.
				jianjie=jianjie_et.getText().toString();
				new MyTask(SET_QIANMING).execute();
			}
			break;
		case R.id.qianming_quxiao:
			jianjie_tv.setVisibility(View.VISIBLE);
			jianjie_et.setVisibility(View.GONE);
			findViewById(R.id.jianjie_layout).setVisibility(View.GONE);
			break;
		case R.id.qianming_reset:
			// This only clears the editor; nothing is sent until qianming_ok is pressed.
			jianjie_et.setText("");
			break;
		
		default:
			break;
		}
	}

	/**
	 * onClick creates a new instance for every request, since an AsyncTask can be executed only
	 * once. The constructor's set_type picks the request fields and the follow-up UI work.
	 */
	public class MyTask extends AsyncTask<String, Integer, String> {
		private String requset_str;
		int set_type;

		public MyTask(int set_type) {
			this.set_type = set_type;
			// requset_str starts empty and is replaced by the server reply or by null on an
			// exception.
			requset_str = "";
		}

		@Override
		protected void onPreExecute() {
			isFinish = false;
			// The HUD is shown on the UI thread before doInBackground runs and is dismissed first
			// thing in onPostExecute.
			SimpleHUD.showLoadingMessage(UserSetActivity2.this, "提交中", true);
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				List<BasicNameValuePair> nameValuePairs = new LinkedList<BasicNameValuePair>();
				// The type and the user id are sent with every request. CLEAR_TIEZI adds nothing
				// else, so its request carries only these two fields.
				nameValuePairs.add(new BasicNameValuePair("type", set_type
						+ ""));
				nameValuePairs.add(new BasicNameValuePair("userid", Splash.user
						.getId() + ""));
				switch (set_type) {
				case SET_PSWD:
					nameValuePairs.add(new BasicNameValuePair("oldpswd",
							oldpword));
					nameValuePairs
							.add(new BasicNameValuePair("password", password));
					break;
				case SET_MIBAO:
					nameValuePairs.add(new BasicNameValuePair("daan",
							mibao_daan_str));
					nameValuePairs.add(new BasicNameValuePair("index",
							mibao_index + ""));
					break;
				case SET_QIANMING:
					nameValuePairs.add(new BasicNameValuePair("jianjie",
							jianjie));
					break;
				case SET_LIUYAN:
					nameValuePairs.add(new BasicNameValuePair("liuyan",
							new_canliuyan + ""));
					break;
				case SET_HONGBAO:
					nameValuePairs.add(new BasicNameValuePair("hongbao",
							new_canhongbao + ""));
					break;
				case CLEAR_TIEZI:
						
					break;
				case CAN_FRD:
					nameValuePairs.add(new BasicNameValuePair("frd",
							new_canfrd + ""));
					break;
				case IM:
					nameValuePairs.add(new BasicNameValuePair("im",
							new_im + ""));
					break;

				default:
					break;
				}

				// The reply is kept in requset_str, not returned. On an exception the trace is
				// printed and requset_str is set to null.
				requset_str = HttpUtil.MyHtmlPost(Splash.BASE_URL
						+ "/user_set", nameValuePairs);

			} catch (Exception e) {
				e.printStackTrace();
				requset_str = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			SimpleHUD.dismiss();
			// code 0 means success, and it becomes 1 only under the check below.
			int code = 0;
			// When doAction returns true, nothing else happens. Otherwise the reply text is shown
			// and the per-type handling runs.
			if (HttpUtil.doAction(result, UserSetActivity2.this)) {
			} else {
				// a missing reply or one starting with "-" means the request failed
				if (requset_str == null || requset_str.startsWith("-")) {
					code = 1;
				}
				Toast.makeText(getApplicationContext(), requset_str,
						Toast.LENGTH_SHORT).show();
				// Only these types update local state when code is 0. CLEAR_TIEZI only shows the
				// toast.
				switch (set_type) {
				case SET_PSWD:
					if (code == 0) {
						mima_layout.setVisibility(View.GONE);
					}
					break;
				case SET_MIBAO:
					if (code == 0) {
						mibao_layout.setVisibility(View.GONE);
						// Example: a successful save with index 3 stores 3 in Splash.user, so the
						// mibao section is hidden the next time onCreate runs.
						Splash.user.setMibao(mibao_index);
					}
					break;
				case SET_QIANMING:
					if (code == 0) {
						jianjie_tv.setVisibility(View.VISIBLE);
						jianjie_et.setVisibility(View.GONE);
						findViewById(R.id.jianjie_layout).setVisibility(View.GONE);
						jianjie_tv.setText(jianjie);
						Splash.user.setJianjie(jianjie);
					}
					break;
				case SET_LIUYAN:
					if (code == 0) {
						Splash.user.setCan_liuyan(new_canliuyan);
						// Moving old_* forward makes later radio changes compare against the value
						// just saved, so picking it again hides the button.
						old_canliuyan=new_canliuyan;
						liuyan_ok.setVisibility(View.GONE);
					}
					break;
				case SET_HONGBAO:
					if (code == 0) {
						Splash.user.setCan_hongbao(new_canhongbao);
						// Saving hongbao 1 stores 1, so the -1 lock check in onClick does not
						// block later changes.
						old_canhongbao=new_canhongbao;
						hongbao_ok.setVisibility(View.GONE);
					}
					break;
				case CAN_FRD:
					if (code == 0) {
						Splash.user.setCan_friend(new_canfrd);
						// After a successful save, the friend setting follows the same pattern as
						// liuyan.
						old_canfrd=new_canfrd;
						frd_ok.setVisibility(View.GONE);
					}
					break;
				case IM:
					if (code == 0) {
						// new_im may be -1, 0 or 1, and that value is written as-is to the user
						// and to old_im.
						Splash.user.setIm(new_im);
						old_im=new_im;
						im_ok.setVisibility(View.GONE);
					}
					break;
				default:
					break;
				}
			}

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onCancelled() {
		}
	}
	}
