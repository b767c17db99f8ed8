/*
 * Shows a grid of medals for the user id passed in the intent, along with a detail popup and
 * actions to claim or use a medal. The local catalog from XunZhang.init() is filled in by
 * GetXzTask from /userxunzhang, and when someone else's medals are shown, the grid narrows to the
 * medals that user holds. Tapping a tile records its position and opens the popup; its buttons
 * start MyTask against /xunzhang, whose reply updates the grid and fields on Splash.user. The
 * isFinish flag, set in onDestroy, makes both tasks stop before touching the UI once the screen is
 * gone.
 */
package com.ralbenix.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralbenix.Dao.XunZhang;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.lhzs.Splash;
import com.ms6.lhzs.R;
import com.umeng.analytics.MobclickAgent;

import info.wangchen.simplehud.SimpleHUD;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UseXunZhangActivity extends Activity implements View.OnClickListener {


	private GridView gv;
	private MyAdapter adapter;

	/**
	 * Grid position of the last tapped tile; each MyTask copies it when the task is created.
	 */
	private int select_index;
	/**
	 * Id of the medal shown in the popup, which the click handler sends with claim and use
	 * requests.
	 */
	private int xzid;
    private int userid;
    private PopupWindow pop;

    private List<XunZhang> xz_list;

    private boolean isFinish=false;

	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.userxunzhang);
		Splash.init(getApplicationContext());
		// The task starts before initView assigns gv, which is safe because onPostExecute runs on
		// the main thread only after onCreate returns.
		initDate();
		initView();
	}

	@Override
	protected void onDestroy() {
        isFinish=true;
        super.onDestroy();
    }

	public void initView(){
		gv=(GridView) findViewById(R.id.xz_gv);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				 select_index=position;
				showPop(xz_list.get(position));
			}

		});
		findViewById(R.id.back).setOnClickListener(this);
	}
	public void initDate(){
		xz_list=XunZhang.init();
        userid=getIntent().getIntExtra("userid", 0);
        new GetXzTask().execute();
	}

    //请求数据任务
    public  class GetXzTask extends AsyncTask<String,Integer,String>{
        private String requset_str="";
        @Override
        protected void onPreExecute() {
            isFinish=false;
            SimpleHUD.showLoadingMessage(UseXunZhangActivity.this, "加载中", true);
        }
        @Override
        protected String doInBackground(String... params) {
            try {
                List<NameValuePair> postParams=new LinkedList<NameValuePair>();
                postParams.add(new BasicNameValuePair("userid",userid+""));
                return HttpUtil.MyHtmlPost(Splash.BASE_URL+"/userxunzhang", postParams);
            } catch (Exception e) {
                e.printStackTrace();
                return "-连接网络失败！";
            }
        }
        @Override
        protected void onPostExecute(String a) {
            SimpleHUD.dismiss();
            if (isFinish) {
                return;
            }
            if (a.startsWith("-")) {
                SimpleHUD.showErrorMessage(UseXunZhangActivity.this, a.substring(1));
                return;
            }else {
                // The reply is parsed into this user's medals, and the catalog is then updated
                // from it.
                List<XunZhang> tmplist=JsonUtil.getListCls(a, XunZhang.class);
                setUserXunzhang(tmplist);
            }
        }
        @Override
        protected void onProgressUpdate(Integer... values) {

        }

    }


	public void showPop(XunZhang xz){
		LayoutInflater inflater=(LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		View pop_view=inflater.inflate(R.layout.xunzhang_pop, null);

		WindowManager m = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
		// The popup is 100 pixels narrower than the screen; the height -2 is WRAP_CONTENT.
		int width = m.getDefaultDisplay().getWidth()-100;
		pop=new PopupWindow(pop_view, width, -2);

		Button ok = (Button) pop_view.findViewById(R.id.ok);
		Button use = (Button) pop_view.findViewById(R.id.use);
		Button cancle = (Button) pop_view.findViewById(R.id.cancle);

        use.setOnClickListener(this);
        this.xzid=xz.getId();
        //若当前为自己查看
		if (Splash.user!=null&&Splash.user.getId()==userid) {
			ok.setVisibility(View.VISIBLE);
			use.setVisibility(View.VISIBLE);
		}else {
			ok.setVisibility(View.GONE);
            cancle.setText("确定");
		}
		int counts = xz.getCounts();
		int can_counts = xz.getCan_counts();

		ok.setOnClickListener(this);
		// If the medal is neither owned nor attainable, the button turns gray with a matching
		// label. Otherwise it keeps its layout text, and onClick sends a claim only when that text
		// is "领取".
		if (counts>0&&can_counts!=0) {
			ok.setText("已获得");
			ok.setBackgroundResource(R.drawable.gray_button_background);
		}else {
			if (!XunZhang.canGet(xz)) {
				ok.setText("未达标");
				ok.setBackgroundResource(R.drawable.gray_button_background);
            }
		}


		cancle.setOnClickListener(this);


		TextView name = (TextView) pop_view.findViewById(R.id.xz_name);
		name.setText(xz.getName());
		
		TextView tj = (TextView) pop_view.findViewById(R.id.xz_tiaojian);
		tj.setText(xz.getContent());
		
		TextView jl = (TextView) pop_view.findViewById(R.id.xz_jiangli);
		jl.setText(xz.getJiangli());

		ImageView img = (ImageView)pop_view.findViewById(R.id.xz_ico);

		String url= xz.getImgurl();
		// An image URL longer than 5 characters is loaded remotely; otherwise the medal id is used
		// as an index into the bundled image array.
		if (url.length()>5) {
			Splash.setHead(this, img, url);
		}else {
			img.setImageResource(XunZhang.imgid[xz.getId()]);
		}

		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		// A background drawable is set so that, together with the focusable and outside-touchable
		// settings, taps outside close the popup.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.showAtLocation(gv, Gravity.CENTER, 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancle:
			pop.dismiss();
			break;
		case R.id.ok:

            // For medal 27, confirming the dialog sends the claim at once. This check runs before
            // the button-label checks below, and the warning says the claim costs 1000 coins.
            if (xzid == 27) {
                AlertDialog.Builder builder = new AlertDialog.Builder(UseXunZhangActivity.this);
                builder.setTitle("提示").setMessage("获取本勋章将会扣取1000六合币，请确认是否获取！");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new MyTask(xzid,0).execute();
                    }
                });
                builder.setNegativeButton("取消", null);
                builder.show();
                return;
            }
            String btnText = ((Button) v).getText().toString();
            if (btnText.equals("领取")) {
                new MyTask(xzid,0).execute();
            }else if(btnText.equals("已获得")){
                SimpleHUD.showErrorMessage(UseXunZhangActivity.this,"本勋章仅可获得一枚！");
            }else if (btnText.equals("未达标")) {
                SimpleHUD.showErrorMessage(UseXunZhangActivity.this,"未达标，不可获得!");
            }

			break;
		case R.id.use:
			new MyTask(xzid,1).execute();
			break;

		case R.id.back:
			finish();
			break;
		}
	}

	/**
	 * Copies each returned count onto the catalog entry with the same id. For example, a reply
	 * with ids 2 and 5 updates those two entries, and for another user's view the grid then shows
	 * only those two.
	 */
	public void setUserXunzhang(List<XunZhang> xz_list_user){
		List<XunZhang> user_xz = new ArrayList<XunZhang>();
		for (int i = 0; i < xz_list_user.size(); i++) {
			int xz_id = xz_list_user.get(i).getId();
			for (int j = 0; j < xz_list.size(); j++) {
				if (xz_id==xz_list.get(j).getId()) {
					xz_list.get(j).setCounts(xz_list_user.get(i).getCounts());
                    user_xz.add(xz_list.get(j));
				}
			}
		}
        //查看别人的勋章
        if (Splash.user==null||Splash.user.getId()!=userid) {
            xz_list.clear();
            xz_list.addAll(user_xz);
        }
		// The adapter is created on the first load; later loads only refresh it.
		if (adapter==null) {
			adapter = new MyAdapter();
			gv.setAdapter(adapter);
		}else {
			adapter.notifyDataSetChanged();
		}
	}

	public class MyTask extends AsyncTask<String,Integer,String>{
		int xz_id=0;
		int use=0;
		/**
		 * The position is captured when the task is created, so a later tap on another tile does
		 * not change which entry gets its count increased.
		 */
		int index=select_index;
		private String requset_str="";
		public MyTask(int xz_id,int use){
			this.xz_id=xz_id;
			this.use=use;
		}
		@Override
		protected void onPreExecute() {
            isFinish=false;
			SimpleHUD.showLoadingMessage(UseXunZhangActivity.this, "提交中", true);
		}
		@Override
		protected String doInBackground(String... params) {
			try {
				List<NameValuePair> postParams=new LinkedList<NameValuePair>();
				// This reads Splash.user without a null check; the buttons that start this task
				// are shown only to the signed-in owner.
				postParams.add(new BasicNameValuePair("userid",Splash.user.getId()+""));
				postParams.add(new BasicNameValuePair("xz_id",xz_id+""));
				postParams.add(new BasicNameValuePair("use",use+""));
				return HttpUtil.MyHtmlPost(Splash.BASE_URL+"/xunzhang", postParams);
			} catch (Exception e) {
				e.printStackTrace();
				return "-连接网络失败！";
			}
		}
		@Override
		protected void onPostExecute(String a) {
			SimpleHUD.dismiss();
            if (isFinish) {
                return;
            }
			if (a.startsWith("-")) {
				Splash.showToast(UseXunZhangActivity.this, false, a.substring(1));
			}else {
				// A "use" request shows the raw reply as a success toast and does not parse JSON.
				if (use == 1) {
					Splash.showToast(UseXunZhangActivity.this, true, a);
					return;
				}
				try {
					JSONObject jo = new JSONObject(a);
					String body = jo.getString("body");
					long vip = jo.getLong("vip");
					int jinbi = jo.getInt("jinbi");

					// Local state changes only for this exact body text: the 1000-coin charge for
					// medal 27, 10 experience for medal 0, a higher count on the tapped tile, the
					// user's medal total, and then the popup closes.
					if (body.equals("领取成功！")) {
					    if(xz_id==27)//扣取获取本勋章的1000六合币
                            Splash.user.add_jinbi(-1000);
						if (xz_id==0) {
							Splash.user.add_jingyan(10);
						}
						xz_list.get(index).addCounts();
						Splash.user.addXz_shu();
						pop.dismiss();
						adapter.notifyDataSetChanged();
					}
					// Coins from the reply are appended to the message and added to the user's
					// balance; a positive vip value replaces the user's vip field.
					if (jinbi>0) {
						body += "获得"+jinbi+"六合币";
					}
					SimpleHUD.showSuccessMessage(UseXunZhangActivity.this, body);
					if (jinbi>0) {
						Splash.user.setJinbi(Splash.user.getJinbi()+jinbi);
					}
					if (vip>0) {
						Splash.user.setVip(vip);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
		@Override
		protected void onProgressUpdate(Integer... values) {

		}

	}

	private class MyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return xz_list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position instead of the medal, and nothing shown here reads it.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder; 
			XunZhang xz = xz_list.get(position);
			if (convertView == null) {
				convertView = UseXunZhangActivity.this.getLayoutInflater().inflate(R.layout.xunzhang_gv_item, parent,false);
				viewHolder = new ViewHolder();
				viewHolder.name = (TextView) convertView.findViewById(R.id.sx_cb);
				viewHolder.img=(ImageView) convertView.findViewById(R.id.sx_ico);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder)convertView.getTag();
			}
			// A medal that has been earned shows its count, for example "Name(2)"; a medal with a
			// count of 0 shows just its name.
			int counts = xz.getCounts();
			if (counts==0) {
				viewHolder.name.setText(xz.getName());
			}else {
				viewHolder.name.setText(xz.getName()+"("+counts+")");	
			}
			 String url = xz.getImgurl();
			 if (url.length()>5) {
				Splash.setHead(UseXunZhangActivity.this, viewHolder.img,url);
			}else {
				// Without a remote image, earned medals use imgid and unearned ones use imgid_b,
				// both indexed by medal id.
				if (xz.getCounts()!=0) {
					viewHolder.img.setImageResource(XunZhang.imgid[xz.getId()]);
				}else {
					viewHolder.img.setImageResource(XunZhang.imgid_b[xz.getId()]);
				}
			}
			return convertView;
		}
		private class ViewHolder{
			 public TextView name;
			 public ImageView img;
		}

	}


}
