/*
 * Shows the draw history for one lottery type, chosen by the caiType extra, from the local Kj_Db
 * store and tops it up from the server. getKJ2Db reads the stored draws for the current window and
 * binds them to the adapter. When asked, it also starts getKj with the newest stored issue number.
 * getKj saves what the server returns and calls getKJ2Db(false), so the list is reread from the
 * store without another request. select_year is shared state: 0 means the default window, and a
 * year limits both the local query and the request. The year and number-order popups change that
 * state and the adapter's sort.
 */
package com.ralbenix.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralbenix.Adapter.Kj_lishi_Adapter;
import com.ralbenix.Dao.CaiPiao;
import com.ralbenix.Dao.KaiJiang2;
import com.ralbenix.Fragment.MoreCai_Fragment;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.POP.CheckPop;
import com.ralbenix.db.Kj_Db;
import com.ralbenix.lhzs.Splash;
import com.ms6.lhzs.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class KaiJiangActivity3_0 extends BaseActivity implements View.OnClickListener{
	private TextView tv_year,tv_paiban,tv_paixu;
	private ZrcListView listView;
	
	/**
	 * Positions of the selected entries in the year popup and the number-order popup; entry 0 of
	 * each is the default.
	 */
	private int curYearindex = 0;
	private int cur_hm_px_index = 0;
	
	private CheckPop yearpop;
	private CheckPop hm_paixu_pop;
	private Kj_lishi_Adapter adapter ;
	private Kj_Db db;
	private List<KaiJiang2> list;
	/**
	 * The position of a label in this array is the value handed to adapter.setHmPaiXu.
	 */
	private String[] hm_paixu_strs = {"落球序","号码升序","号码降序","平码升序","平码降序"};
	private String caiName;
	
	private int caiType =0;
	
	/**
	 * 0 selects the default window; a positive value is a four-digit year parsed from the year
	 * popup label.
	 */
	private int select_year = 0;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.kj_back:
			finish();
			break;
		case R.id.year_lay:
			yearpop.show(v);
			break;
		case R.id.paixu_lay:
			hm_paixu_pop.show(v);
			break;
		case R.id.sx_lay:
			listView.setRefreshSuccess();
			break;
		case R.id.btn_kj_date:
			//根据日期查询
			Intent intent = new Intent();
			// The first entry's issue becomes end_qs and the last entry's becomes start_qs, so the
			// search screen opens on the range shown here; an empty list sends neither extra.
			if(list!=null&&!list.isEmpty()){
				intent.putExtra("end_qs",Integer.parseInt(""+list.get(0).getQs()));
				intent.putExtra("start_qs",Integer.parseInt(""+list.get(list.size()-1).getQs()));
			}
			intent.putExtra("showPop", 1);
			intent.putExtra("caiType", caiType);
			intent.putExtra("caiName", caiName);
			intent.setClass(getApplicationContext(),KaiJiangFindActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}
	
	@Override
	protected int getResourceId() {
		return R.layout.kaijiang2_8;
	}
	
	@Override
	public void initView() {
		super.initView();
		findViewById(R.id.year_lay).setOnClickListener(this);
		findViewById(R.id.paixu_lay).setOnClickListener(this);
		findViewById(R.id.sx_lay).setOnClickListener(this);
		findViewById(R.id.kj_back).setOnClickListener(this);
		findViewById(R.id.btn_kj_date).setOnClickListener(this);
		
		tv_year = (TextView)findViewById(R.id.tv_year);
		tv_paiban = (TextView)findViewById(R.id.tv_paiban);
		tv_paixu = (TextView)findViewById(R.id.tv_paixu);
		
		caiType = getIntent().getIntExtra("caiType", 0);
		caiName = getIntent().getStringExtra("caiName");
		if(caiName==null){
			caiName = "香港六合彩";
		}
		((TextView)findViewById(R.id.id_title)).setText(caiName);
		
		initZrcListView();
		initYearPop();
		initHmPaiXuPop();
	}
	
	
	protected void initZrcListView() {
		listView = (ZrcListView) findViewById(R.id.kj_list);
		
		// 设置下拉刷新的样式（可选，但如果没有Header则无法下拉刷新）
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		listView.setHeadable(header);
		
		// 设置加载更多的样式（可选）
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xff33bbee);
		listView.setFootable(footer);
		
		// 设置列表项出现动画（可选）
		listView.setItemAnimForTopIn(R.anim.topitem_in);
		listView.setItemAnimForBottomIn(R.anim.bottomitem_in);
		// 设置下拉刷新事件监听器
		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				getKJ2Db(true);
			}
		});
	}
	
	@Override
	public void initData() {
		super.initData();
		getKJ2Db(true);
	}
	
	/**
	 * getIntent decides whether a server request follows the local read; getKj's callback passes
	 * false, so loading stops after one round trip.
	 */
	public void getKJ2Db(boolean getIntent) {
		
		// withYear stays 0 when the type is missing from the lottery list, which selects the
		// issue-range query below.
		int withYear = 0;
		//先获取当前类型的彩票是否根据年份来划分
		List<CaiPiao> plist = MoreCai_Fragment.getAllCaipiaoList();
		for(CaiPiao piao:plist){
			if(piao.getCaiType()==caiType){
				withYear = piao.getWithYear();
				break;
			}
		}
		//1.判断期数是否是按年份来划分。
		db = new Kj_Db();
		if(withYear==0){
			//2.如果不是根据年份来划分---默认取去年第一期到明年第500期的数据
			int start_qs = (Splash.getYear()-1)*1000;
			int end_qs = (Splash.getYear()+1)*1000+500;
			if(this.select_year>0){
				//----如果当前选择了年份就取这一年的前500期
				start_qs = this.select_year*1000;
				end_qs = this.select_year*1000+500;
			}
			list  = db.querydataBy(start_qs,end_qs,caiType);
		}else{
			//3.如果是按年份来划分---取去年和今年的数据
			if(this.select_year>0){
				//----如果当前选择了年份就取这一年的数据
				list  = db.querydataByYear(this.select_year,this.select_year,caiType);
			}else{
				list  = db.querydataByYear(Splash.getYear()-1,Splash.getYear(),caiType);
			}
		}
		if(list.isEmpty()){
			//本地没有数据，从第0期开始请求
			if(getIntent)
				new getKj(0,select_year).execute();
			listView.setRefreshSuccess();;
		}else{
			// The request sends the issue of the first stored row; the refresh indicator is closed
			// only when no request is made.
			if(getIntent){
				new getKj(list.get(0).getQs(),select_year).execute();
			}else{
				listView.setRefreshSuccess("加载成功");
			}
		}
		if(list ==  null){
			list = new ArrayList<KaiJiang2>();
		}
		// The adapter is created once and afterwards only given the new list, so the list view
		// keeps one adapter across reloads.
		if(adapter == null){
			adapter = new Kj_lishi_Adapter(this, list);
			listView.setAdapter(adapter);
		}else{
			adapter.setList(list);
		}
	}
	
	/**
	 * Posts qs, year and caiType to the getKJ2_8 endpoint off the main thread and returns the raw
	 * response text.
	 */
	private class getKj extends AsyncTask<String,Integer,String>{
		int year ;
		long qs;
		public getKj(long qs,int year){
			this.year = year;
			this.qs = qs;
		}
		@Override
		protected String doInBackground(String... params) {
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();		
			nvps.add(new BasicNameValuePair("qs", qs+""));
			nvps.add(new BasicNameValuePair("year", year+""));
			nvps.add(new BasicNameValuePair("caiType", caiType+""));
			Log.e("kaijiang", "qs:"+qs);
			Log.e("kaijiang", "year:"+year);
			return HttpUtil.MyHtmlPost(Splash.BASE_URL+"/getKJ2_8", nvps);
		}

		@Override
		protected void onCancelled() {

		}

		@Override
		protected void onPostExecute(String result) {
			// The reply is read by its first character: a leading '-' is an error whose remaining
			// text is shown, a leading '[' is a JSON array of draws, and anything else counts as a
			// failure after which the stored data is reshown.
			if(result.startsWith("-")){
				//错误消息，显示刷新失败
				listView.setRefreshFail(result.substring(1));
			}else{
				if(result.startsWith("[")){
					//说明获取数据成功。
					if(result.length()>10){
						List<KaiJiang2> listCls = JsonUtil.getListCls(result, KaiJiang2.class);
						db.insertList(listCls, caiType);
						getKJ2Db(false);
					}
					listView.setRefreshSuccess();;
				}else{
					listView.setRefreshFail("获取数据失败");
					getKJ2Db(false);
				}
			}
			
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			
		}
		
	}
	
	public void initYearPop(){
		// One label per year runs from the current year down to 1976 after the leading two-year
		// entry; for 2024 that is 50 entries, with strs[1] "2024年" and strs[49] "1976年".
		int year_size = Splash.getYear()-1975+1;
		final String[] strs = new String[year_size];
		strs[0] = "近2年";
		for(int i=1;i<year_size;i++){
			strs[i] = Splash.getYear()-i+1+"年";
		}
		yearpop = new CheckPop(KaiJiangActivity3_0.this, strs, null, curYearindex, 
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
						curYearindex = position;
						tv_year.setText(strs[curYearindex]);
						yearpop.setCurrent_index(curYearindex);
						yearpop.dismiss();
						// The two-year entry reloads directly, while a specific year only sets
						// select_year and calls listView.refresh(), leaving the load to the list's
						// refresh handling.
						if(curYearindex==0){
							//近2年
							select_year=0;
							getKJ2Db(true);
							listView.setSelection(0);
							listView.setRefreshFail();
						}else{
							
							// The first four characters of a label such as "2022年" give 2022.
							select_year = Integer.parseInt(strs[curYearindex].substring(0, 4));
							
							listView.setSelection(0);
							listView.setRefreshFail();
							listView.refresh();
						}
					}}, "");
		tv_year.setText(strs[curYearindex]);
	}
	
	
	public void initHmPaiXuPop(){
		hm_paixu_pop = new CheckPop(KaiJiangActivity3_0.this, hm_paixu_strs, null, cur_hm_px_index, 
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
						cur_hm_px_index = position;
						tv_paixu.setText(hm_paixu_strs[cur_hm_px_index]);
						hm_paixu_pop.setCurrent_index(cur_hm_px_index);
						hm_paixu_pop.dismiss();
						// This relies on getKJ2Db having already created the adapter.
						adapter.setHmPaiXu(cur_hm_px_index);
						listView.setSelection(0);
					}}, "");
		tv_paixu.setText(hm_paixu_strs[cur_hm_px_index]);
	}
	
	
	
}
