/*
 * Builds a set of draw filters and an issue range, then finds the stored draws that meet at least
 * one filter. Each filter is a row in sx_lay whose text holds four parts joined by '-' (drawn
 * position, category, relation, value), tagged with a number from tags. The layout's last child is
 * the add button, so every scan stops one short of getChildCount(). kj_sxPop edits a filter and
 * reports back through onClick, with its sx_index telling a new filter from an edited row. find
 * turns each filter into a number set through jiexiNum and tests each draw with isFuheKj.
 */
package com.ralbenix.Activity;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbenix.Dao.KaiJiang2;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.POP.SelectNumPop;
import com.ralbenix.POP.SelectQsPop;
import com.ralbenix.POP.kj_sxPop;
import com.ralbenix.db.Kj_Db;
import com.ralbenix.util.HmUtil;
import com.ms6.lhzs.R;

import java.util.ArrayList;
import java.util.List;

public class KaiJiangSxActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_start_qs,tv_end_qs,add;
	private SelectNumPop numPop;
	private SelectQsPop qsPop;//期数pop
	private LinearLayout sx_lay;
	private Kj_Db db;
	/**
	 * Issue numbers are a four-digit year followed by the period, so 2020001 is shown as
	 * "2020-001期" by splitting after the fourth digit.
	 */
	private int start_qs = 2020001;
	private int end_qs = 2020160;
	/**
	 * Next tag to hand out; it only increases, so a deleted row's tag is never reused and tags
	 * stay unique among rows.
	 */
	private int tags =0;
	private kj_sxPop sxPop;
	private int caiType;
	@Override
	public void initView() {
		caiType = getIntent().getIntExtra("caiType", 0);
		findViewById(R.id.back).setOnClickListener(this);
		
		tv_start_qs = (TextView)findViewById(R.id.start_qs);
		tv_end_qs = (TextView)findViewById(R.id.end_qs);
		sx_lay = (LinearLayout)findViewById(R.id.sx_lay);
		add = (TextView) findViewById(R.id.add);
		
		tv_start_qs.setOnClickListener(this);
		tv_end_qs.setOnClickListener(this);
		add.setOnClickListener(this);
		
		tv_start_qs.setText((start_qs+"").substring(0, 4)+"-"+(start_qs+"").substring(4)+"期");
		tv_end_qs.setText((end_qs+"").substring(0, 4)+"-"+(end_qs+"").substring(4)+"期");
		
		findViewById(R.id.reset).setOnClickListener(this);
		//查询
		findViewById(R.id.jieguo).setOnClickListener(this);
		super.initView();
	}
	@Override
	public void initData() {
		super.initData();
		
	}
	@Override
	protected int getResourceId() {
		return R.layout.activity_kj_sx;
	}

	public void addSxTv(String[] strs){
		// The row is inserted at getChildCount()-1, just before the add button, and its text view
		// and delete icon carry the same tag, so either can find the row again.
		View addSxView = LayoutInflater.from(KaiJiangSxActivity.this).inflate(R.layout.kj_sx_item, null,false);
		TextView  sx_tv = (TextView)addSxView.findViewById(R.id.sx_tv);
		int index = sx_lay.getChildCount();
		sx_tv.setTag(tags);
		ImageView del = (ImageView) addSxView.findViewById(R.id.del);
		del.setTag(tags);
		del.setOnClickListener(this);
		sx_tv.setOnClickListener(this);
		String sxStr = "";
		// For {"特码","号码","大于","40"} this builds "特码-号码-大于-40-", and the trailing dash is cut off
		// below.
		for(int i=0;i<strs.length;i++){
			sxStr+=(strs[i]+"-");
		}
		sx_tv.setText(sxStr.substring(0,sxStr.length()-1));
		sx_lay.addView(addSxView,index-1);
		tags++;
	}
	/**
	 * Rewrites the text of every row whose tag equals sxIndex; because tags are unique, this
	 * touches at most one row.
	 */
	public void updateSxTv(String[] strs,int sxIndex){
		int count = sx_lay.getChildCount()-1;
		for(int i=0;i<count;i++){
			TextView sx_tv = (TextView)sx_lay.getChildAt(i).findViewById(R.id.sx_tv);
			if(((Integer)sx_tv.getTag())==sxIndex){
				String sxStr = "";
				for(int j=0;j<strs.length;j++){
					sxStr+=(strs[j]+"-");
				}
				sx_tv.setText(sxStr.substring(0,sxStr.length()-1));
			}
		}
	}
	/**
	 * Returns null when no row carries sxIndex.
	 */
	public String[] getSxTvStrs(int sxIndex){
		int count = sx_lay.getChildCount()-1;
		String[] strs = null;
		for(int i=0;i<count;i++){
			TextView sx_tv = (TextView)sx_lay.getChildAt(i).findViewById(R.id.sx_tv);
			if(((Integer)sx_tv.getTag())==sxIndex){
				strs = sx_tv.getText().toString().split("-");
				break;
			}
		}
		return strs;
	}
	/**
	 * Finds the row by the tag on its delete icon and removes only the first match.
	 */
	public void delsx(int sxIndex){
		int count = sx_lay.getChildCount()-1;
		for(int i=0;i<count;i++){
			ImageView del = (ImageView) sx_lay.getChildAt(i).findViewById(R.id.del);
			if(((Integer)del.getTag())==sxIndex){
				sx_lay.removeViewAt(i);
				return;
			}
		}
	}
	/**
	 * A filter counts as present when each of its parts equals the same part of some row. The row
	 * being edited, whose tag matches the popup's sx_index, is skipped so that saving an unchanged
	 * edit is not rejected.
	 */
	public boolean had(String[] strs){
		int count = sx_lay.getChildCount()-1;
		if(count==0)
			return false;
		for(int i=0;i<count;i++){
			TextView sx_tv = (TextView)sx_lay.getChildAt(i).findViewById(R.id.sx_tv);
			if(sxPop!=null && ((Integer)sx_tv.getTag())==sxPop.getSx_index())
				continue;
			String[] str = sx_tv.getText().toString().split("-");
			boolean had = true;
			for(int j=0;j<strs.length;j++){
				if(!strs[j].equals(str[j])){
					had = false;
					break;
				}
			}
			if(had){
				return true;
			}
		}
		return false;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.start_qs:
			// A fresh picker is built on each tap, seeded with the current value; its callback
			// copies the chosen issue back and redraws the label in the same year-period form.
			qsPop = new SelectQsPop(this,start_qs,new View.OnClickListener(){
					@Override
					public void onClick(View view) {
						// 完成回调
						qsPop.dismiss();
						start_qs = qsPop.getQs();
						tv_start_qs.setText((start_qs+"").substring(0, 4)+"-"+(start_qs+"").substring(4)+"期");
					}
				});
			qsPop.setEnd_qs(2021);
			qsPop.show(v);
			break;
		case R.id.end_qs:
			qsPop = new SelectQsPop(this,end_qs,new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					// 完成回调
					qsPop.dismiss();
					end_qs = qsPop.getQs();
					tv_end_qs.setText((end_qs+"").substring(0, 4)+"-"+(end_qs+"").substring(4)+"期");
				}
			});
			qsPop.setEnd_qs(2021);
			qsPop.show(v);
			break;
		case R.id.add:
			// A new popup keeps sx_index -1, so OK adds its condition as a new row.
			sxPop = new kj_sxPop(this, this);
			sxPop.show(v);
			break;
		// On a duplicate the popup stays open so the filter can be changed; otherwise it closes
		// and the filter is added as a new row or written over its existing row.
		case R.id.ok:
			//将筛选条件添加到界面上
			if(had(sxPop.getStrs())){
				Toast.makeText(this, "该筛选条件已存在。无法重复添加", Toast.LENGTH_SHORT).show();
			}else{
				
				sxPop.dismiss();
				int sx_index = sxPop.getSx_index();
				if(sx_index==-1)
					addSxTv(sxPop.getStrs());
				else
					updateSxTv(sxPop.getStrs(),sx_index);
			}
			break;
		case R.id.reset:
			//移除全部筛选条件，保留最后的添加按钮
			while(sx_lay.getChildCount()>1){
				sx_lay.removeViewAt(0);
			}
			break;
		case R.id.del:
			int index = (Integer)v.getTag();
			delsx(index);
			break;
		case R.id.jieguo:
			// find shows its own message and returns when the range is reversed, and the same
			// check here keeps the results screen from opening in that case.
			find();
			if(end_qs>=start_qs)
				startActivity(new Intent(KaiJiangSxActivity.this, KaiJiangFindActivity.class));
			break;
		case R.id.sx_tv:
			int sx_index = (Integer)v.getTag();
			String[] strsstr = getSxTvStrs(sx_index);
			sxPop = new kj_sxPop(this, this, strsstr);
			sxPop.setSx_index(sx_index);
			sxPop.show(v);
			break;
		}
	}
	
	/**
	 * A draw is kept when it matches any filter row, so filters combine with OR, and no rows means
	 * nothing is kept; the matches are written to the log as JSON.
	 */
	public void find(){
		if(end_qs<start_qs){
			Toast.makeText(KaiJiangSxActivity.this, "起始期数不能大于结束期数", Toast.LENGTH_SHORT).show();
			return ;
		}
		//获取符合条件的开奖号码
		db = new Kj_Db();
		List<KaiJiang2> listCls = db .querydataBy(start_qs,end_qs,caiType);
		List<KaiJiang2> endListCls = new ArrayList<KaiJiang2>();
		for(int i=0;i<listCls.size();i++){
			boolean fuhe = false;
			
			for(int j=0;j<sx_lay.getChildCount()-1;j++){
				TextView sx_tv = (TextView)sx_lay.getChildAt(j).findViewById(R.id.sx_tv);
				String[] stss = sx_tv.getText().toString().split("-");
				if(isFuheKj(listCls.get(i), stss)){
					fuhe = true;
					break;
				}
			}
			if(fuhe){
				endListCls.add(listCls.get(i));
			}
		}
		Log.e("Find", JsonUtil.createJsonString(endListCls));
	}
	
	
	
	/**
	 * Turns a filter into the list of numbers from 1 to 49 that satisfy it; year is forwarded to
	 * the 生肖, 五行 and 家禽/野兽 lookups, which take a year.
	 */
	public List<Integer> jiexiNum(String[] zuhe,int year){
		String weizhi = zuhe[1];
		String guanxi = zuhe[2];
		String another = zuhe[3];
		List<Integer> listNum = new ArrayList<Integer>(); 
		// For 号码 the relation is applied to each number from 1 to 49: "大于" with 40 gives 41 to 49,
		// and "不等于" with 40 gives the other 48 numbers.
		if(weizhi.equals("号码")){
			int anothernum = Integer.parseInt(another);
			for(int i=1;i<50;i++){
				if(guanxi.equals("等于")){
					if(i==anothernum){
						listNum.add(i);
					}
					continue;
				}
				if(guanxi.equals("不等于")){
					if(i!=anothernum){
						listNum.add(i);
					}
					continue;
				}
				if(guanxi.equals("大于")){
					if(i>anothernum){
						listNum.add(i);
					}
					continue;
				}
				if(guanxi.equals("小于")){
					if(i<anothernum){
						listNum.add(i);
					}
					continue;
				}
			}
		}else if(weizhi.equals("生肖")){
			listNum = HmUtil.getsxNumList(another, year);
		}else if(weizhi.equals("五行")){
			listNum = HmUtil.getWxNums(another, year);
		}else if(weizhi.equals("半数")){
			if(another.equals("家禽")){
				listNum = HmUtil.getjyNumList(another, year);
			}else if(another.equals("野兽")){
				listNum = HmUtil.getjyNumList(another, year);
			}else if(another.equals("单数")){
				listNum = HmUtil.getdsNumList(another);
			}else if(another.equals("双数")){
				listNum = HmUtil.getdsNumList(another);
			}else if(another.equals("大数")){
				listNum = HmUtil.getdxNumList(another);
			}else if(another.equals("小数")){
				listNum = HmUtil.getdxNumList(another);
			}else if(another.equals("合单")){
				listNum = HmUtil.gethdsNumList(another);
			}else if(another.equals("合双")){
				listNum = HmUtil.gethdsNumList(another);
			}
		}else if(weizhi.equals("头数")){
			listNum = HmUtil.gettsNumList(another);
		}else if(weizhi.equals("尾数")){
			listNum = HmUtil.getwsNumList(another);
		}else if(weizhi.equals("段数")){
			listNum = HmUtil.getduanshuNumList(another);
		}else if(weizhi.equals("合数")){
			listNum = HmUtil.gethsNumList(another);
		}else if(weizhi.equals("波色")){
			listNum = HmUtil.getbsNumList(another);
		}
		// Every other category uses the looked-up set as is, except under "不等于", where the result
		// is every number from 1 to 49 not in that set.
		if((!weizhi.equals("号码"))){
			//如果不等于，则取相反的数字 
			List<Integer> complement = new ArrayList<Integer>(); 
			if(guanxi.equals("不等于")){
				for(int i=1;i<50;i++){
					boolean dajiu = false;
					for(int j=0;j<listNum.size();j++){
						if(i==listNum.get(j)){
							dajiu = true;
							break;
						}
					}
					if(!dajiu){
						complement.add(i);
					}
				}
				return complement;
			}
		}
		return listNum;
	}
	
	public boolean isFuheKj(KaiJiang2 kj,String[] strs){
		// The set is built with the draw's getChina_year(), so the year-dependent categories can
		// give different sets for draws of different years.
		List<Integer> listNum = jiexiNum(strs,kj.getChina_year());
		for(int i=0;i<listNum.size();i++){
			int curnum =0;
			// strs[0] picks which drawn number is tested, 特码 or one of 平一 to 平六; an unknown
			// position leaves curnum at 0.
			if(strs[0].equals("特码")){
				curnum = kj.getTm();
			}else if(strs[0].equals("平一")){
				curnum = kj.getP1();
			}else if(strs[0].equals("平二")){
				curnum = kj.getP2();
			}else if(strs[0].equals("平三")){
				curnum = kj.getP3();;
			}else if(strs[0].equals("平四")){
				curnum = kj.getP4();
			}else if(strs[0].equals("平五")){
				curnum = kj.getP5();
			}else if(strs[0].equals("平六")){
				curnum = kj.getP6();
			}
			// The draw matches as soon as its number appears in the set; an empty set gives false.
			if(curnum==listNum.get(i)){
				return true;
			}
		}
		return false;
	}
	

}
