/*
 * Shows a lottery type's draw history from the local Kj_Db table and highlights numbers that match
 * user-chosen rules. The period range and the rule map come from the launching Intent or from
 * SelectNumPop, and each change goes through getKJ2Db. getKJ2Db may first start a server download
 * (KjTask or All_KjTask), and those tasks reload from the database when they finish.
 * updateListView then rebuilds the per-position type codes and match lists, and Kj_find_Adapter
 * uses isFuhe to render each row. The "only show" checkbox switches between all rows and the rows
 * from getSelectedList.
 */
package com.ralbenix.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ralbenix.Dao.KaiJiang2;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.POP.SelectNumPop;
import com.ralbenix.db.Kj_Db;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.util.HmUtil;
import com.ralbenix.view.FitHeightTextView;
import com.ms6.lhzs.R;

import info.wangchen.simplehud.SimpleHUD;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 开奖规则组合查询
 */
public class KaiJiangFindActivity extends BaseActivity implements View.OnClickListener{
	private ZrcListView listview;
	private Kj_find_Adapter adapter;
	private SelectNumPop sx_pop;
	private List<KaiJiang2> list;
	private Kj_Db db;
	/*設置的規則*/
	private Map<Integer,List<String>> sx_jg_map;
	private Map<String,List<Integer>> sx_tiaojian_map;
	
	/**
	 * Accepted labels for the special number (tm) and positions p1 to p6, filled from rule-map
	 * keys 0 to 6 by initsxJg; an empty list means that position never matches.
	 */
	private List<String> tmJg;
	private List<String> p1Jg,p2Jg,p3Jg,p4Jg,p5Jg,p6Jg;
	/** 各位置的篩選類型 */
	private int caiType;// 设置调取哪个彩种开奖记录
	/**
	 * Period bounds coded as year*1000+issue; both are passed to Kj_Db.querydataBy.
	 */
	private int start_qs,end_qs;
	/**
	 * Display/match type codes per position, read by initType from rule-map keys 20 to 26; 0 is
	 * the default and shows the plain number.
	 */
	private int select_year = 0,p1Type=0,p2Type=0,p3Type=0,p4Type=0,p5Type=0,p6Type=0,tmType=0;
	private CheckBox onlyShow;
	private boolean isShowAll=true;
	private int allSaveYear;
	/*当前年份*/
	private int thisYear = Splash.getYear();
	private int pop=0;
	private int fristYear=0;
	/**
	 * Receives progress messages (what 3) posted from All_KjTask's background loop, so the dialog
	 * is only touched on the main thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3: 
				// arg1 is the year of the last inserted row, and progress is that year's distance
				// from thisYear as a share of the span back to 1976. For example, thisYear 20
				// years after 1976 and saveYear 10 years before thisYear give size = 10*100/20 =
				// 50.
				int saveYear=msg.arg1;
				/*按已导入的年份计算进度*/
				int size=((thisYear-saveYear)*100)/(thisYear-1976);
				
				mpdialog.setProgress(size);
				mpdialog.setMessage("正在导入开奖记录("+saveYear+"年)");
				break;
			}
		}
	};
	private int saveYear=0;
	
	@Override
	protected int getResourceId() {
		return R.layout.activity_kj_find;
	}
	
	@Override
	public void initView() {
		caiType=getIntent().getIntExtra("caiType", 0);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.shaixuan).setOnClickListener(this);
		onlyShow=(CheckBox) findViewById(R.id.onlyShow);
		onlyShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				updateListView();
			}
		});
		Intent intent = getIntent();
		// The defaults span issue 1 of the previous year to issue 1 of the next year: year Y gives
		// (Y-1)*1000+1 up to (Y+1)*1000+1.
		start_qs = intent.getIntExtra("start_qs", (Splash.getYear()-1)*1000+1);
		end_qs = intent.getIntExtra("end_qs", (Splash.getYear()+1)*1000+1);
		// The rules arrive as a JSON string and are parsed into the map, so keys read from here
		// may be strings rather than integers.
		String jg = intent.getStringExtra("jg_map");
		if(jg!=null&&jg.length()>0)
			sx_jg_map=JsonUtil.parseObject(jg,Map.class);
		caiType=getIntent().getIntExtra("caiType", 0);
		caiName=getIntent().getStringExtra("caiName");
		if(caiName==null){
			caiName="香港六合彩";
		}
		((TextView)findViewById(R.id.id_title)).setText(caiName);
		initZrcListView();
		super.initView();
	}

	@Override
	public void initData() {
		super.initData();
	}
	/**
	 * Resets every type to 0 and then takes element 0 of the list under each rule key as an
	 * integer code. For example, key 21 holding ["1"] sets p1Type to 1. A non-numeric entry makes
	 * parseInt throw.
	 */
	public void initType(){
		p1Type=0;
		p2Type=0;
		p3Type=0;
		p4Type=0;
		p5Type=0;
		p6Type=0;
		tmType=0;
		if(sx_jg_map!=null){
			if(sx_jg_map.get("20")!=null){
				tmType = Integer.parseInt(sx_jg_map.get("20").get(0));
			}
			if(sx_jg_map.get("21")!=null){
				p1Type = Integer.parseInt(sx_jg_map.get("21").get(0));
			}
			if(sx_jg_map.get("22")!=null){
				p2Type = Integer.parseInt(sx_jg_map.get("22").get(0));
			}
			if(sx_jg_map.get("23")!=null){
				p3Type = Integer.parseInt(sx_jg_map.get("23").get(0));
			}
			if(sx_jg_map.get("24")!=null){
				p4Type = Integer.parseInt(sx_jg_map.get("24").get(0));
			}
			if(sx_jg_map.get("25")!=null){
				p5Type = Integer.parseInt(sx_jg_map.get("25").get(0));
			}
			if(sx_jg_map.get("26")!=null){
				p6Type = Integer.parseInt(sx_jg_map.get("26").get(0));
			}
			// The same keys are also looked up as Integer objects so either key form works; these
			// lookups come last, so an Integer-keyed entry overrides a String-keyed one.
			if(sx_jg_map.get(20)!=null){
				tmType = Integer.parseInt(sx_jg_map.get(20).get(0));
			}
			if(sx_jg_map.get(21)!=null){
				p1Type = Integer.parseInt(sx_jg_map.get(21).get(0));
			}
			if(sx_jg_map.get(22)!=null){
				p2Type = Integer.parseInt(sx_jg_map.get(22).get(0));
			}
			if(sx_jg_map.get(23)!=null){
				p3Type = Integer.parseInt(sx_jg_map.get(23).get(0));
			}
			if(sx_jg_map.get(24)!=null){
				p4Type = Integer.parseInt(sx_jg_map.get(24).get(0));
			}
			if(sx_jg_map.get(25)!=null){
				p5Type = Integer.parseInt(sx_jg_map.get(25).get(0));
			}
			if(sx_jg_map.get(26)!=null){
				p6Type = Integer.parseInt(sx_jg_map.get(26).get(0));
			}
		}
	}
	/**
	 * Fresh empty lists are assigned first, so positions without rules get an empty match list
	 * rather than null. The rule map's own lists are then shared by reference, not copied.
	 */
	public void initsxJg(){
		tmJg=new ArrayList<String>();
		p1Jg=new ArrayList<String>();
		p2Jg=new ArrayList<String>();
		p3Jg=new ArrayList<String>();
		p4Jg=new ArrayList<String>();
		p5Jg=new ArrayList<String>();
		p6Jg=new ArrayList<String>();
		if(sx_jg_map!=null){
			if(sx_jg_map.get("0")!=null){
				tmJg = sx_jg_map.get("0");
			}
			if(sx_jg_map.get("1")!=null){
				p1Jg = sx_jg_map.get("1");
			}
			if(sx_jg_map.get("2")!=null){
				p2Jg = sx_jg_map.get("2");
			}
			if(sx_jg_map.get("3")!=null){
				p3Jg = sx_jg_map.get("3");
			}
			if(sx_jg_map.get("4")!=null){
				p4Jg = sx_jg_map.get("4");
			}
			if(sx_jg_map.get("5")!=null){
				p5Jg = sx_jg_map.get("5");
			}
			if(sx_jg_map.get("6")!=null){
				p6Jg = sx_jg_map.get("6");
			}
			if(sx_jg_map.get(0)!=null){
				tmJg = sx_jg_map.get(0);
			}
			if(sx_jg_map.get(1)!=null){
				p1Jg = sx_jg_map.get(1);
			}
			if(sx_jg_map.get(2)!=null){
				p2Jg = sx_jg_map.get(2);
			}
			if(sx_jg_map.get(3)!=null){
				p3Jg = sx_jg_map.get(3);
			}
			if(sx_jg_map.get(4)!=null){
				p4Jg = sx_jg_map.get(4);
			}
			if(sx_jg_map.get(5)!=null){
				p5Jg = sx_jg_map.get(5);
			}
			if(sx_jg_map.get(6)!=null){
				p6Jg = sx_jg_map.get(6);
			}
		}
	}
	
	
	/**
	 * The pull-to-refresh callback and the initial load both call getKJ2Db with refresh off, so
	 * they only re-read the local database and never hit the server.
	 */
	public void initZrcListView(){
		listview=(ZrcListView) findViewById(R.id.gsb_userlist);
		listview.setOverScrollMode(View.OVER_SCROLL_NEVER);
		
		/**
		 * 设置下拉刷新的样式
		 */
		final SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		listview.setHeadable(header);
		
		/**
		 * 设置加载更多的样式
		 */
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xff33bbee);
		listview.setFootable(footer);
		
		/**
		 * 设置列表项出现动画
		 */
		listview.setItemAnimForTopIn(R.anim.topitem_in);
		listview.setItemAnimForBottomIn(R.anim.bottomitem_in);
        
		/**
		 * 下拉刷新事件回调
		 */
		listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				getKJ2Db(false, start_qs, end_qs);
			}
		});
		// Loads the list once at startup; this needs onlyShow, which initView assigns before
		// calling this method.
		getKJ2Db(false, start_qs, end_qs);
	}
	private String caiName;
	/**查询数据库*/
	public void getKJ2Db(boolean isf5,int start_qs,int end_qs){
		if(db==null){
			db=new Kj_Db();
		}
		
		
		// For type 0 on a refresh, if the earliest stored period is not 1976001, the full history
		// is downloaded instead of querying. All_KjTask reloads the list when it finishes.
		long qs=db.getFristQs(caiType);
		if(caiType==0&&1976001L!=qs&&isf5){
			new All_KjTask().execute();
		}else{
			
			// Otherwise the list is read locally, and on a refresh a network task is started if
			// the table is empty, or if select_year is set to fetch issues newer than the first
			// row.
			list=db.querydataBy(start_qs, end_qs,caiType);
			
			if(list.isEmpty()){
				if(isf5){
					new All_KjTask().execute();
				}
				listview.setRefreshSuccess();
			}else{
				if(isf5&&select_year!=0){
					new KjTask(list.get(0).getQs(), select_year, true).execute();
				}else{
					listview.setRefreshSuccess();
				}
			}
			if(list==null){
				list=new ArrayList<KaiJiang2>();
			}
			updateListView();
		}
	}
	/**
	 * Re-reads the rule lists and type codes on every call, so a new sx_jg_map takes effect here.
	 * The adapter is created once and fed a new list afterwards.
	 */
	public void updateListView(){
		initsxJg();
		initType();
		Log.e("Find","tmJg:=================>"+JsonUtil.createJsonString(tmJg));
		Log.e("Find","tmtype:=================>"+tmType);
		// With the box checked, only rows where at least one position matches its rules are shown.
		if(!onlyShow.isChecked()){
			if(adapter==null){
				adapter=new Kj_find_Adapter(list);
				listview.setAdapter(adapter);
			}else{
				adapter.setKj_list(list);
			}
			
		}else{
			if(adapter==null){
				adapter=new Kj_find_Adapter(getSelectedList());
				listview.setAdapter(adapter);
			}else{
				adapter.setKj_list(getSelectedList());
			}
		}
	}
	
	
	/**
	 * Binds each draw to seven number cells (p1 to p6 plus tm) and a period label, using the
	 * activity's current types and match lists.
	 */
	public class Kj_find_Adapter extends BaseAdapter{
		class ViewHolder{
			FitHeightTextView p1,p2,p3,p4,p5,p6,tm;
			FitHeightTextView qs;
			View bg1,bg2,bg3,bg4,bg5,bg6,bg7;
		}
		private List<KaiJiang2> kj_list;
		public Kj_find_Adapter(List<KaiJiang2> kj_list) {
			super();
			this.kj_list=kj_list;
			for(KaiJiang2 kj: kj_list){
				// The period is cut to its last eight digits in place on the shared KaiJiang2
				// objects. For example, 12345678901 becomes 45678901, and a second pass leaves it
				// unchanged.
				kj.setQs(kj.getQs()%100000000);
			}
		}
		public void setKj_list(List<KaiJiang2> kj_list) {
			this.kj_list=kj_list;
			for(KaiJiang2 kj: kj_list){
				kj.setQs(kj.getQs()%100000000);
			}
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			if(kj_list!=null){
				return kj_list.size();
			}
			return 0;
		}

		@Override
		public KaiJiang2 getItem(int position) {
			return kj_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public int getViewTypeCount() {
			return super.getViewTypeCount();
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView==null){
				convertView=View.inflate(KaiJiangFindActivity.this, R.layout.kj_find_list_item,null);
				holder=new ViewHolder();
				holder.p1=(FitHeightTextView) convertView.findViewById(R.id.p1);
				holder.p2=(FitHeightTextView) convertView.findViewById(R.id.p2);
				holder.p3=(FitHeightTextView) convertView.findViewById(R.id.p3);
				holder.p4=(FitHeightTextView) convertView.findViewById(R.id.p4);
				holder.p5=(FitHeightTextView) convertView.findViewById(R.id.p5);
				holder.p6=(FitHeightTextView) convertView.findViewById(R.id.p6);
				holder.tm=(FitHeightTextView) convertView.findViewById(R.id.tm);
				holder.qs=(FitHeightTextView) convertView.findViewById(R.id.qs);
				holder.bg1= convertView.findViewById(R.id.bg1);
				holder.bg2= convertView.findViewById(R.id.bg2);
				holder.bg3= convertView.findViewById(R.id.bg3);
				holder.bg4= convertView.findViewById(R.id.bg4);
				holder.bg5= convertView.findViewById(R.id.bg5);
				holder.bg6= convertView.findViewById(R.id.bg6);
				holder.bg7= convertView.findViewById(R.id.bg7);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			// The row's Chinese year is passed along because zodiac, heavenly-stem/element and
			// poultry/beast labels depend on it.
			KaiJiang2 kj=kj_list.get(position);
			
			int china_year=kj.getChina_year();
			setText(holder.tm, tmType, kj.getTm(), china_year);
			setText(holder.p1, p1Type, kj.getP1(), china_year);
			setText(holder.p2, p2Type, kj.getP2(), china_year);
			setText(holder.p3, p3Type, kj.getP3(), china_year);
			setText(holder.p4, p4Type, kj.getP4(), china_year);
			setText(holder.p5, p5Type, kj.getP5(), china_year);
			setText(holder.p6, p6Type, kj.getP6(), china_year);
			
			holder.qs.setText(kj.getYear()+"-"+kj.getQsWithNotYear());
			// Each cell gets the red ball background when its value matches that position's rule
			// list.
			setBg(holder.p1,holder.bg1, isFuhe(p1Type, kj.getP1(), china_year, p1Jg));
			setBg(holder.p2,holder.bg2, isFuhe(p2Type, kj.getP2(), china_year, p2Jg));
			setBg(holder.p3,holder.bg3, isFuhe(p3Type, kj.getP3(), china_year, p3Jg));
			setBg(holder.p4,holder.bg4, isFuhe(p4Type, kj.getP4(), china_year, p4Jg));
			setBg(holder.p5,holder.bg5, isFuhe(p5Type, kj.getP5(), china_year, p5Jg));
			setBg(holder.p6,holder.bg6, isFuhe(p6Type, kj.getP6(), china_year, p6Jg));
			setBg(holder.tm,holder.bg7, isFuhe(tmType, kj.getTm(), china_year, tmJg));
			return convertView;
		}
		
		
		/**
		 * Converts a number to the label for the given type code through HmUtil. Paired codes such
		 * as 20/21 or 22/23 share one label function. Any code without a case leaves the text
		 * empty.
		 */
		public void setText(TextView tv,int type,int actualNum,int china_year){
			String str="";
			switch (type) {
			case 0:// 數字
				str= HmUtil.getNumStr(actualNum);
				break;
			case 1:// 生肖
				str= HmUtil.getSxName(actualNum, china_year);
				break;
			case 3:// 波色
				str=HmUtil.getbsName(actualNum);
				break;
			case 4:
				str=HmUtil.getbbsName(actualNum);
				break;
			case 5:
				str=HmUtil.gettsName(actualNum);
				break;
			case 6:
				str=HmUtil.getwsName(actualNum);
				break;
			case 7:// 天干五行
				// The first two characters of the returned name are dropped before display.
				str=HmUtil.getTianganWuxingName2(china_year,actualNum).substring(2);
				break;
			case 8:
				str=HmUtil.getbtName(actualNum);
				break;
			case 9:
				str=HmUtil.getduanshuName(actualNum);
				break;
			case 10:
				str=HmUtil.gethsName(actualNum);
				break;
			case 20:
			case 21:// 單雙
				str = HmUtil.getdsName(actualNum);
				break;
			case 22:
			case 23:// 大小
				Log.e("Find", "大小"+actualNum);
				str = HmUtil.getdxName(actualNum);
				break;
			case 24:
			case 25:// 家禽野獸
				str = HmUtil.getjyName(china_year,actualNum);
				break;
			case 26:
			case 27:
				str = HmUtil.gethdsName( actualNum);
				break;
			}
			tv.setText(str);
		}
		/**
		 * A hit shows the background view with white text; a miss hides the view entirely (GONE)
		 * and uses grey text.
		 */
		public void setBg(TextView tv,View bg,boolean isHit){
			if(isHit){
				tv.setTextColor(Color.parseColor("#ffffff"));
				bg.setVisibility(View.VISIBLE);
				bg.setBackgroundResource(R.drawable.ball_red_bg_tm);
			}else{
				tv.setTextColor(Color.parseColor("#666666"));
				bg.setVisibility(View.GONE);
			}
		}
	}
	/*判断当前号码是否符合规则*/
	public boolean isFuhe(int type,int actualNum,int china_year,List<String> jg){
		// Builds the same label as setText for this type and checks whether the list holds it
		// exactly. For example, type 1 compares the zodiac name for the number in that year
		// against the chosen zodiac names. A null list is treated as no match.
		if(jg==null){return false;}
		String str="";
		switch (type) {
		case 0:// 數字
			str= HmUtil.getNumStr(actualNum);
			break;
		case 1:// 生肖
			str= HmUtil.getSxName(actualNum, china_year);
			break;
		case 3:// 波色
			str=HmUtil.getbsName(actualNum);
			break;
		case 4:
			str=HmUtil.getbbsName(actualNum);
			break;
		case 5:
			str=HmUtil.gettsName(actualNum);
			break;
		case 6:
			str=HmUtil.getwsName(actualNum);
			break;
		case 7:// 天干五行
			str=HmUtil.getTianganWuxingName2(china_year,actualNum).substring(2);
			break;
		case 8:
			str=HmUtil.getbtName(actualNum);
			break;
		case 9:
			str=HmUtil.getduanshuName(actualNum);
			break;
		case 10:
			str=HmUtil.gethsName(actualNum);
			break;
		case 20:
		case 21:// 單雙
			str = HmUtil.getdsName(actualNum);
			break;
		case 22:
		case 23:// 大小
			str = HmUtil.getdxName(actualNum);
			break;
		case 24:
		case 25:// 家禽野獸
			str = HmUtil.getjyName(china_year,actualNum);
			break;
		case 26:
		case 27:
			str = HmUtil.gethdsName( actualNum);
			break;
		}
		
		// This is a linear scan with String.equals, so the match is case- and spacing-sensitive
		// and duplicates in the list have no effect.
		for(int i=0;i<jg.size();i++){
			if(str.equals(jg.get(i))){
				return true;
			}
		}
		return false;
	}
	/*查询已选择*/
	public List<KaiJiang2> getSelectedList(){
		// An empty list is returned when nothing has been loaded yet.
		List<KaiJiang2> mlist=new ArrayList<KaiJiang2>();
		if(list==null){
			return mlist;
		}
		for(int i=0;i<list.size();i++){
			KaiJiang2 kj=list.get(i);
			int china_year=kj.getChina_year();
			// The conditions are joined with OR: a draw is kept when any single position matches,
			// and a position with an empty rule list contributes nothing.
			if(isFuhe(tmType,kj.getTm(),china_year, tmJg)||
					isFuhe(p1Type,kj.getP1(),china_year, p1Jg)||
					isFuhe(p2Type,kj.getP2(),china_year, p2Jg)||
					isFuhe(p3Type,kj.getP3(),china_year, p3Jg)||
					isFuhe(p4Type,kj.getP4(),china_year, p4Jg)||
					isFuhe(p5Type,kj.getP5(),china_year, p5Jg)||
					isFuhe(p6Type,kj.getP6(),china_year, p6Jg)
					){
				mlist.add(list.get(i));
			}
		}
		return mlist;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	    case R.id.back: 
	    	finish();
	    	break;
	    case R.id.shaixuan :
	    	// The popup is built only once, with the range current at that moment; later clicks
	    	// just show it again, keeping its own state.
	    	if(sx_pop==null){
	    		sx_pop=new SelectNumPop(this,sx_tiaojian_map,this);
	    		sx_pop.setEnd_qs(end_qs);
	    		sx_pop.setStart_qs(start_qs);
	    		sx_pop.show(v);
	    	}else{
	    		sx_pop.show();
	    	}
       	break;
	    case R.id.ok :
	    	// Handles the popup's confirm button, so sx_pop must already exist here. A reversed
	    	// range is rejected before any state changes.
	    	if(sx_pop.getStart_qs()>sx_pop.getEnd_qs()){
	    		Splash.showToast(this, false, "起始期数不能大于截止期数！");
	    		return;
	    	}
	    	
	    	sx_jg_map=sx_pop.getJg();
	    	start_qs=sx_pop.getStart_qs();
	    	end_qs=sx_pop.getEnd_qs();
	    	sx_pop.dismiss();
	    	// The reload runs with refresh on, so it may download from the server before the list
	    	// is shown.
	    	getKJ2Db(true, start_qs, end_qs);
    	break;
		}
	}
	/**
     * 按期数从服务器获取开奖记录
     */
	private class KjTask extends AsyncTask<String, Integer, String>
    {
		int year;
		long qs;
		boolean isF5;
		/**
		 * Fetches draws for one lottery type from the server, given a period and year, then stores
		 * them and reloads the list.
		 */
		public KjTask(long qs,int year,boolean isF5) {
			super();
			this.year=year;
			this.qs=qs;
			this.isF5=isF5;
		}

		@Override
		protected void onCancelled() {
			SimpleHUD.dismiss();
		}

		@Override
		protected void onPreExecute() {
			
		}

		public void updateDingyue2Db() {
			
		}
		@Override
		protected String doInBackground(String... params) {
			List<NameValuePair> p = new ArrayList<NameValuePair>();
			p.add(new BasicNameValuePair("qs", qs+""));
			p.add(new BasicNameValuePair("year", year+""));
			p.add(new BasicNameValuePair("caiType", caiType+""));
			return HttpUtil.MyHtmlPost(Splash.BASE_URL + "/getKJ2_8", p);
		}
		@Override
		protected void onPostExecute(String result) {
		   // A leading "-" marks a server error message, shown without the dash; a leading "[" is
		   // a JSON array of draws.
		   if(result.startsWith("-")){
			   listview.setRefreshFail(result.substring(1));
		   }else if(result.startsWith("[")){
			   // Responses of ten characters or fewer are treated as holding no new draws, so
			   // nothing is inserted but the refresh still succeeds.
			   if(result.length()>10){
				   List<KaiJiang2> slist=JsonUtil.getListCls(result, KaiJiang2.class);
				   db.insertList(slist, caiType);
				   getKJ2Db(false, start_qs, end_qs);
			   }
			    listview.setRefreshSuccess();
		   }else{
			   // On any other reply the refresh fails, and the list is reloaded from whatever the
			   // database already holds.
			   listview.setRefreshFail("获取数据失败");
			   getKJ2Db(false, start_qs, end_qs);
		   }
		   
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			
		}
    }
	private ProgressDialog mpdialog;
	/**
	 * Downloads the full draw history of the current type into the database behind a horizontal
	 * progress dialog.
	 */
	public class All_KjTask extends AsyncTask<String, Integer, String>
    {
		
		@Override
		protected void onCancelled() {
			
		}
		@Override
		protected void onPreExecute() {
			showDialog();
		}
		@Override
		protected String doInBackground(String... params) {
			try {
				List<NameValuePair> p = new LinkedList<NameValuePair>();
				// Year 1976 with period -99 is the request this code sends for the full history.
				p.add(new BasicNameValuePair("year", "1976"));
				p.add(new BasicNameValuePair("qs", "-99"));
				p.add(new BasicNameValuePair("caiType", caiType+""));
				String result = HttpUtil.MyHtmlPost(Splash.BASE_URL + "/getKJ2_8", p);
				if(result!=null&&result.startsWith("[")){
					List<KaiJiang2> slist=JsonUtil.getListCls(result, KaiJiang2.class);
					for (int i = 0; i < slist.size(); i++) {
						saveYear=slist.get(i).getYear();
						db.insert(slist.get(i),caiType);
						// Posts progress only for rows 0, 10, 20 and so on, which keeps handler
						// traffic low on long imports. The year is copied into the message because
						// saveYear keeps changing.
						if(i%10==0){
							Message msg = new Message();
							msg.arg1 = saveYear;
							msg.what = 3;
							handler.sendMessage(msg);
						}
					}
					if(mpdialog!=null&&mpdialog.isShowing())mpdialog.dismiss();
					return "加载成功";
				}else {
					// A reply that is not a JSON array is passed through unchanged, and a thrown
					// exception becomes a "-" prefixed message. onPostExecute strips the first
					// character of either one.
					return result;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return "-连接服务器失败~";
			}
		}
		@Override
		protected void onProgressUpdate(Integer... progress) {	

		}
		
		@Override
		protected void onPostExecute(String result) {
			if(mpdialog!=null&&mpdialog.isShowing())mpdialog.dismiss();
			// The success string returned by doInBackground is the only signal of success; every
			// other result is shown as a refresh failure.
			if(result!=null&&result.equals("加载成功")){
				// The list is reloaded here, on the main thread, not in doInBackground.
				getKJ2Db(false, start_qs, end_qs);
				listview.setRefreshSuccess();
			}else{
				listview.setRefreshFail(result.substring(1));
			}
		}
	}
	/**
	 * Builds a new non-cancellable dialog on each call; mpdialog holds the latest one for the
	 * handler and the task to update and dismiss.
	 */
	public void showDialog(){
		// 创建ProgressDialog对象
		mpdialog = new ProgressDialog(this);
		// 设置进度条风格，水平进度条
		mpdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// 设置ProgressDialog 标题
		mpdialog.setTitle("提示");
		// 设置ProgressDialog 提示信息
		mpdialog.setMessage("正在初始化开奖记录");
		// The maximum of 100 matches the percentage the handler computes from the imported year.
		mpdialog.setMax(100);
		mpdialog.setProgress(0);
		// 设置ProgressDialog 的进度条是否不明确
		mpdialog.setIndeterminate(false);
		// 设置ProgressDialog 是否可以按退回按键取消
		mpdialog.setCancelable(false);
		// 让ProgressDialog显示
		mpdialog.show();
	}
}
