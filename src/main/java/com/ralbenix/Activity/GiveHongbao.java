/*
 * Collects the settings for a red packet of one of three kinds and returns them as JSON to the
 * calling activity. setPin, setPu and setCai set type to 0, 1 or 2, relabel the amount field and
 * clear the inputs. Two TextWatchers keep jine, counts and the total lhb in step as the user
 * types, and recolour the ok button. For type 2, the guess kind is chosen from cai_strs through a
 * CheckPop. Tapping ok checks the totals and finishes with result code 51 and the packet under the
 * redPackage_json extra.
 */
package com.ralbenix.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbenix.Dao.RedPackage;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.POP.CheckPop;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.util.HmUtil;
import com.ms6.lhzs.R;

public class GiveHongbao extends BaseActivity implements View.OnClickListener{
	
	/**
	 * The three arrays are parallel and indexed by cai_select, with 13 entries each: a label, a
	 * number, and the option list from HmUtil for that guess kind. Entries 0 and 11 share
	 * HmUtil.sx_name, and entries 10 and 12 share HmUtil.ws_name.
	 */
	public static String[] cai_strs={"特肖","特码","家野","单双","大小","半单双","波色","半波",
									   "五行","头数","尾数","平特一肖","平特一尾"};
	public static int[] cai_item_types={
		1,0,2,3,4,5,6,7,8,9,10,1,10
	};

	public static String[][] cai_items={
	HmUtil.sx_name,HmUtil.hm,HmUtil.jy_name,HmUtil.ds_name,HmUtil.dx_name,HmUtil.bds_name,
	HmUtil.bs_name,HmUtil.bbs_name,HmUtil.wx_name,HmUtil.ts_name,HmUtil.ws_name,HmUtil.sx_name,HmUtil.ws_name
};
	
	private TextView tv_rp_type_pin,tv_rp_type_pu,tv_rp_type_cai,tv_jine,tv_jine_shuoming1;
	
	private TextView tv_cai_item,tv_lhb,tv_cai_shuoming;
	
	private EditText et_title,et_counts,et_jine;
	
	/**
	 * type is 0, 1 or 2, as set by setPin, setPu and setCai. jine and counts mirror the two inputs
	 * and are 0 when a field is empty; lhb is the packet total derived from them.
	 */
	private int type=0,cai_select=0,counts=0,jine=0,lhb=0;

	private Button ok;
	
	private CheckPop cai_pop;
	
	private RedPackage rp;
	@Override
	protected int getResourceId() {
		return R.layout.activity_givehongbao;
	}
	
	@Override
	public void initView() {
		String json=this.getIntent().getStringExtra("redPackage_json");
		// Only text starting with "{" is parsed; anything else, including a missing extra, gives a
		// blank RedPackage.
		if (json != null && json.startsWith("{")) {
			rp = JsonUtil.parseObject(json, RedPackage.class);
		} else {
			rp=new RedPackage();
		}
		findViewById(R.id.back).setOnClickListener(this);
		tv_jine=(TextView) findViewById(R.id.tv_jine);
		tv_jine_shuoming1=(TextView) findViewById(R.id.tv_jine_shuoming1);
		
		et_title=(EditText) findViewById(R.id.et_title);
		
		et_counts=(EditText) findViewById(R.id.et_counts);
		
		et_jine=(EditText) findViewById(R.id.et_jine);
		
		tv_rp_type_pin=(TextView) findViewById(R.id.rp_type_pin);
		tv_rp_type_pin.setOnClickListener(this);
		
		tv_rp_type_pu=(TextView) findViewById(R.id.rp_type_pu);
		tv_rp_type_pu.setOnClickListener(this);
		
		tv_rp_type_cai=(TextView) findViewById(R.id.rp_type_cai);
		tv_rp_type_cai.setOnClickListener(this);
		
		
		tv_cai_item=(TextView) findViewById(R.id.tv_cai_item);
		tv_lhb=(TextView) findViewById(R.id.lhb);
		tv_cai_shuoming=(TextView) findViewById(R.id.tv_cai_shuoming);
		
		tv_cai_item.setOnClickListener(this);
	
		ok=(Button) findViewById(R.id.ok);
		ok.setOnClickListener(this);
		
		et_jine.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence str, int arg1, int arg2, int arg3) {
				if(str.toString().isEmpty()){
					jine=0;tv_lhb.setText("0");lhb=0;
				}else{
					// Integer.parseInt throws on text that is not a plain int. For type 1 the
					// amount is per packet, so the total is amount times count: 20 and 5 give 100.
					// For other types the amount is already the total.
					jine=Integer.parseInt(str.toString());
					if(type==1){
						lhb=jine*counts;
					}else{
						lhb=jine;
					}
					tv_lhb.setText(""+lhb+"币");
				}
				// Only the button background changes and taps are still accepted, so onClick
				// repeats the checks.
				setOkBtnEnable(((jine>0&&counts>0)?true:false));
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}

			@Override
			public void beforeTextChanged(CharSequence str, int arg1, int arg2, int arg3) {
			}
		});
		
		et_counts.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence str, int arg1, int arg2, int arg3) {
				if(str.toString().isEmpty()){
					counts=0;
					// Only type 1 derives the total from the count; for types 0 and 2, only the
					// amount watcher sets lhb.
					if(type==1){lhb=0;tv_lhb.setText("0");}
				}else{
					counts=Integer.parseInt(str.toString());
					if(type==1){
						lhb=jine*counts;
						tv_lhb.setText(""+lhb+"币");
					}
				}
				setOkBtnEnable(((jine>0&&counts>0)?true:false));
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}

			@Override
			public void beforeTextChanged(CharSequence str, int arg1, int arg2, int arg3) {
			}
			
		});
		// Starts in type 0; its setText calls fire both watchers, which set jine, counts and lhb
		// to 0.
		setPin();
		super.initView();
	}

	public void showCaipop() {
		// Built once and reused, so later openings keep the last selected index.
		if(cai_pop==null){
			cai_pop = new CheckPop(this, cai_strs, null, cai_select,
				new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								     int position, long arg3) {
							cai_select=position;
							cai_pop.setCurrent_index(cai_select);
							cai_pop.dismiss();
							tv_cai_item.setText(cai_strs[cai_select]);
					}	
			},"");
		}
		cai_pop.show(tv_jine);
	}

	public void setPin(){
		type=0;
		tv_rp_type_pin.setTextColor(Color.parseColor("#dd0000"));
		tv_rp_type_pin.setBackgroundResource(R.drawable.list_item_selector_red_bg);
		
		tv_rp_type_pu.setTextColor(Color.parseColor("#444444"));
		tv_rp_type_pu.setBackgroundResource(R.drawable.list_item_selector);
		
		tv_rp_type_cai.setTextColor(Color.parseColor("#444444"));
		tv_rp_type_cai.setBackgroundResource(R.drawable.list_item_selector);
		
		tv_jine.setText("总金额");
		tv_jine_shuoming1.setText("当前为拼手气红包,每份红包金额随机，最低为1币");
		
		// Clearing the inputs fires the watchers, which reset jine, counts and lhb to 0 and grey
		// the ok button.
		et_jine.setText("");
		et_counts.setText("");
		et_title.setText("");
		
		tv_cai_shuoming.setVisibility(View.GONE);
		this.findViewById(R.id.cai_lay).setVisibility(View.GONE);
	}
	
	public void setPu(){
		type=1;
		tv_rp_type_pin.setTextColor(Color.parseColor("#444444"));
		tv_rp_type_pin.setBackgroundResource(R.drawable.list_item_selector);
		
		tv_rp_type_pu.setTextColor(Color.parseColor("#dd0000"));
		tv_rp_type_pu.setBackgroundResource(R.drawable.list_item_selector_red_bg);
		
		tv_rp_type_cai.setTextColor(Color.parseColor("#444444"));
		tv_rp_type_cai.setBackgroundResource(R.drawable.list_item_selector);
		tv_jine.setText("单个金额");
		
		tv_jine_shuoming1.setText("当前为普通红包,每份红包金额固定，最低为1币");
		
		et_jine.setText("");
		et_counts.setText("");
		et_title.setText("");
		
		tv_cai_shuoming.setVisibility(View.GONE);
		this.findViewById(R.id.cai_lay).setVisibility(View.GONE);
	}
	
	public void setCai(){
		tv_rp_type_pin.setTextColor(Color.parseColor("#444444"));
		tv_rp_type_pin.setBackgroundResource(R.drawable.list_item_selector);
		tv_rp_type_pu.setTextColor(Color.parseColor("#444444"));
		tv_rp_type_pu.setBackgroundResource(R.drawable.list_item_selector);
		tv_rp_type_cai.setTextColor(Color.parseColor("#dd0000"));
		tv_rp_type_cai.setBackgroundResource(R.drawable.list_item_selector_red_bg);
		tv_jine.setText("总金额");
		tv_jine_shuoming1.setText("当前为竞猜红包");
		et_jine.setText("");
		et_counts.setText("");
		et_title.setText("");
		
		tv_cai_shuoming.setVisibility(View.VISIBLE);
		this.findViewById(R.id.cai_lay).setVisibility(View.VISIBLE);
		
		// The watchers fired by the setText calls above still see the previous type, because type
		// becomes 2 only at the end. The cleared amount field sets lhb to 0 either way.
		tv_cai_item.setText("特肖");
		cai_select=0;
		type=2;
	}
	
	
	@Override
	public void initData() {
		super.initData();
	}

	
	public void setOkBtnEnable(boolean b) {
		if(b){
			ok.setBackgroundResource(R.drawable.red_button_background);
		}else{
			ok.setBackgroundResource(R.drawable.gray_button_background);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back://返回
			finish();
			break;
		case R.id.ok://确定发红包
			// Checks stop at the first failure: the count must be 5 to 500, the total 10 to 9999,
			// and the count no more than lhb. Type 1 with amount 1 and count 5 gives lhb 5 and is
			// rejected; type 0 with total 20 and count 30 fails the last check.
			if(jine==0){
				Splash.showToast(this, false, "请填写金额");
				return;
			}
			
			if(counts==0){
				Splash.showToast(this, false, "请填写红包个数");
				return;
			}
			
			if(counts<5){
				Splash.showToast(this, false, "红包个数最低为5个");
				return;
			}
			if(counts>500){
				Splash.showToast(this, false, "红包个数最大为500个");
				return;
			}
			if(lhb<10){
				Splash.showToast(this, false, "最低金额为100币");
				return;
			}
			
			if(lhb>9999){
				Splash.showToast(this, false, "最大金额为9999币");
				return;
			}
			
			if(counts>lhb){
				Splash.showToast(this, false, "红包个数不能大于六合币数，当前最大为"+lhb+"个");
				return;
			}
			
			// A fresh RedPackage, separate from the field rp read in initView. Both remaining
			// totals start equal to the full totals.
			RedPackage rp=new RedPackage();
			rp.setLhb(lhb);
			rp.setSurplus_lhb(lhb);
			rp.setMsg(et_title.getText().toString());
			rp.setType(type);
			rp.setCounts(counts);
			rp.setSurplus_counts(counts);
			rp.setUserId(Splash.user.getId());
			// Only guess packets record the chosen index, written to both cai_type and items.
			if(type==2){
				rp.setCai_type(""+cai_select);
				rp.setItems(""+cai_select);
			}
			Intent i=new Intent();
			i.putExtra("redPackage_json", JsonUtil.createJsonString(rp));
			// Returns the packet under the same redPackage_json key that initView reads, with
			// result code 51.
			setResult(51, i);
			this.finish();
			break;
		case R.id.rp_type_pin:
			setPin();
			break;
		case R.id.rp_type_pu:
			setPu();
			break;
		case R.id.rp_type_cai:
			setCai();
			break;
		case R.id.tv_cai_item://选择竞猜类型
			showCaipop();
			break;

		default:
			break;
		}
	}
}
