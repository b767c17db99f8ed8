/*
 * Shows a centered popup that lets the logged-in user spend coins to buy a seller's record for an
 * item, or, if the user is VIP, verify it, by posting to the server's /mailiao endpoint. The
 * constructor stores the seller and item data and calls show. show inflates the layout and has
 * initView fill it from Splash.user and the shared item map before the popup appears. Clicking OK
 * runs the balance and self-purchase checks, then a confirmation dialog starts a BUY MyTask; the
 * verify button starts a YANZHENG task directly. MyTask posts in the background, and a reply not
 * starting with "-" replaces the body text.
 */
package com.ralbenix.POP;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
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

public class MaiLiaoPop implements View.OnClickListener{
	/**
	 * 层容器
	 */
	private FrameLayout mGestureContainer;
	public final int COLOR_GREAY=Color.parseColor("#888888");
	public final int COLOR_RED=Color.parseColor("#DD0000");
	/**
	 * 手势提示
	 */
	private TextView mTextTip;
	
	private Context context;
	private PopupWindow popwindow;
	private View view;
	private Button ok;
	private Button cancle;
	
	private TextView mymoney_tv;
	private int my_money;
	private String my_shoushi;
	
	private LinearLayout mailiao_lay;
	private TextView name_tv;
	private TextView money_tv;
	private TextView qs_tv;
	private TextView fid_tv;
	private Button yanzheng;
	private TextView body_tv;
	private int seller_id;
	private String seller_name,sell_body,sell_qs;
	private int fid;
	private int pay;
	private int money;
	
	private LinearLayout shoushi_lay;
	
	private SharedPreferences spf;
	private boolean isshowshoushi=false;
	private String shoushi;
	
	/**
	 * Request types: each value is sent as the "type" parameter and also selects how onPostExecute
	 * handles the reply.
	 */
	private final int BUY=1;
	private final int YANZHENG=2;
	
	private int caiType=0;
	/**
	 * With no logged-in user, only the login screen is started; the fields stay unset, show is
	 * never called and popwindow remains null.
	 */
	public MaiLiaoPop(Context context,int pay,int seller_id,String seller_name,String sell_body,String sell_qs,int fid,View view,int caiType){
		this.context=context;
		if(Splash.user==null){
			context.startActivity(new Intent(context,LoginActivity.class));
			return;
		}
		this.seller_id=seller_id;
		this.seller_name=seller_name;
		this.sell_body=sell_body;
		this.sell_qs=sell_qs;
		this.fid=fid;
		this.pay=pay;
		this.caiType=caiType;
		show(view);
	}
	/**
	 * The window is not focusable and ignores outside touches, so tapping outside does not close
	 * it; the cancel button calls dismiss.
	 */
	public void show(View view){
		LayoutInflater mInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.view = mInflater.inflate(R.layout.mailiao_pop, null);
		initView();
		popwindow= new PopupWindow(this.view,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popwindow.setFocusable(false);
		popwindow.setOutsideTouchable(false);
		popwindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);     
		popwindow.showAtLocation(view,Gravity.CENTER, 0, 0);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pop_cancel:
			popwindow.dismiss();
			break;
		case R.id.pop_ok:
			// Compares against the balance read when the popup was built; e.g. my_money 50 and pay
			// 80 gives -30, so a toast is shown and no dialog opens.
			if(my_money-pay<0){
				Toast.makeText(context, "余额不足,若余额显示异常，请刷新账户后再试",Toast.LENGTH_SHORT).show();
				return;
			}
			if(Splash.user.getId()==seller_id){
				Toast.makeText(context, "不能购买自己战绩",Toast.LENGTH_SHORT).show();
				return;
			}
			// fid must be a key in Splash.getGsb().getItem_map(), because the item name is looked
			// up from it here and in initView.
			showDailog("确定花费"+pay+"六合币查看"+seller_name+" "+Splash.getGsb().getItem_map().get(fid).getName()+"战绩吗?若战绩错误，开奖后系统将自动全额退币");
			break;
		case R.id.yanzheng:
			if(!Splash.user.isVip()){
				Toast.makeText(context, "仅Vip用户可验证",Toast.LENGTH_SHORT).show();
				return;
			}
			new MyTask(YANZHENG).execute();
			break;
		case R.id.chongzhi:
			context.startActivity(new Intent(context,ChongzhiIndexActivity.class));
			break;
		default:
			break;
		}
	}
	
	public void initView(){
		my_money=Splash.user.getJinbi();
		my_shoushi=Splash.user.getShoushi();
		spf=context.getSharedPreferences("peizhi", Context.MODE_PRIVATE);
		// The cached shoushi string is read only when the int stored under "saveshoushi" equals
		// the current Date.getDay() value; otherwise the field stays null.
		int saveTime=spf.getInt("saveshoushi", 0);
		if(saveTime==new Date().getDay()){
			shoushi=spf.getString("shoushi", "");
		}
		mailiao_lay=(LinearLayout) view.findViewById(R.id.hongbao_layout);
		shoushi_lay=(LinearLayout) view.findViewById(R.id.shoushi_layout);
		name_tv=(TextView) view.findViewById(R.id.name);
		name_tv.setText(seller_name);
		money_tv=(TextView) view.findViewById(R.id.money);
		money_tv.setText(pay+"");
		qs_tv=(TextView) view.findViewById(R.id.qs_tv);
		qs_tv.setText(sell_qs);
		body_tv=(TextView) view.findViewById(R.id.body);
		body_tv.setText(sell_body);
		fid_tv=(TextView) view.findViewById(R.id.fid_tv);
		fid_tv.setText(Splash.getGsb().getItem_map().get(fid).getName()+"");
		yanzheng=(Button) view.findViewById(R.id.yanzheng);
		yanzheng.setOnClickListener(this);
		
		mymoney_tv=(TextView) view.findViewById(R.id.mymoney);
		mymoney_tv.setText(my_money+"");
		ok=(Button) view.findViewById(R.id.pop_ok);
		ok.setOnClickListener(this);
		cancle=(Button) view.findViewById(R.id.pop_cancel);
		cancle.setOnClickListener(this);
		view.findViewById(R.id.chongzhi).setOnClickListener(this);
	}
	/**
	 * Only the positive button starts a BUY task; the negative button just lets the dialog close.
	 */
	public void showDailog(String content){
		AlertDialog.Builder builder=new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage(content);
		builder.setPositiveButton("购买", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new MyTask(BUY).execute();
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
	 * 密码是否有效
	 * @param password
	 */
	private boolean isInputPassValidate(String password) {
		if (TextUtils.isEmpty(password)||password.length() < 4) {
			return false;
		}
		return true;
	}
	
	/**
	 * Each instance sends one request of the given type; the reply is kept in result rather than
	 * returned, and onPostExecute reads it from there.
	 */
	public class MyTask extends AsyncTask<String, Integer, String>{
		private String result="";
		int type;
		public MyTask(int type){
			this.type=type;
		}
		@Override
		protected void onCancelled() {

		}
		@Override
		protected void onPreExecute() {
			// The OK button is disabled for both request types, so no second purchase can be
			// submitted while a request is running.
			ok.setText("提交中");
			ok.setClickable(false);
		}

		@Override
		protected String doInBackground(String... params_in) {
			try {
				List<NameValuePair> params=new LinkedList<>();
				params.add(new BasicNameValuePair("payer_id", Splash.user.getId()+""));
				params.add(new BasicNameValuePair("seller_id", seller_id+""));
				params.add(new BasicNameValuePair("fid", fid+""));
				params.add(new BasicNameValuePair("type", type+""));
				params.add(new BasicNameValuePair("caiType", caiType+""));
				params.add(new BasicNameValuePair("seller_name",seller_name+""));
				// The shoushi value is sent only for purchases, and it is read from Splash.user at
				// send time rather than from the my_shoushi field.
				if(type==BUY)
					params.add(new BasicNameValuePair("shoushi",Splash.user.getShoushi()));
				// On an exception result is set to null, the same as when MyHtmlPost returns
				// null.
				result=HttpUtil.MyHtmlPost(Splash.BASE_URL+"/mailiao",params);
			} catch (Exception e) {
				result=null;
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String s){
			// A null result covers both a failed post and a thrown exception; the button is
			// restored and no balance changes.
			if(result==null){
				Toast.makeText(context, "链接服务器失败！", Toast.LENGTH_SHORT).show();
				ok.setText("购买");
				ok.setClickable(true);
				return;
			}
			ok.setText("购买");
			ok.setClickable(true);
			switch (type) {
			case BUY:
				// A reply starting with "-" is shown as a toast; any other reply is taken as the
				// record text and put into the body view.
				if(!result.startsWith("-")){
					body_tv.setText(result);
					// The new balance is derived from my_money, which this code does not change;
					// e.g. my_money 100 and pay 30 set the user's coins and the label to 70.
					Splash.user.setJinbi(my_money-pay);
					mymoney_tv.setText((my_money-pay)+"");
					// Adds the price to the user's running mai_give total on the client side.
					Splash.user.setMai_give(Splash.user.getMai_give()+pay);
					Toast.makeText(context, "成功",Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(context, result,Toast.LENGTH_SHORT).show();
				}
				break;
			case YANZHENG:
				if(!result.startsWith("-")){
					body_tv.setText(result);
					Toast.makeText(context, "验证成功",Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(context, result,Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
		@Override
		protected void onProgressUpdate(Integer... values) {

		}
	}
}
