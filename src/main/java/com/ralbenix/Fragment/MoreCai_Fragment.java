/*
 * Shows one card per lottery in a vertical layout, refreshes each card's countdown once a second,
 * and keeps the lottery list current from the server. The list lives in the static cpList, which
 * is loaded from preferences or from three built-in entries and shared with any other caller of
 * getAllCaipiaoList. initView must load that list before building the cards, and build the cards
 * before starting the timer, because the timer's handler walks caipiaoViewList. A fetch runs
 * automatically only when the last successful one is over ten minutes old, or on pull-to-refresh.
 * It replaces the list contents in place, persists them and rebuilds the cards.
 */
package com.ralbenix.Fragment;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.ralbenix.Dao.CaiPiao;
import com.ralbenix.Dao.KaiJiang2;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.lhzs.MyApplication;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.util.MyTimeTask;
import com.ralbenix.view.CaipiaoView;
import com.ralbenix.view.SwipeRefreshView;
import com.ms6.lhzs.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MoreCai_Fragment extends BaseFragment implements View.OnClickListener {

	private LinearLayout lay;
	private SwipeRefreshView mSwipeRefreshView;

	private MyTimeTask task;
	/**
	 * Static and filled lazily, so every instance and caller sees the same list object; getInfo
	 * clears and refills it rather than assigning a new one.
	 */
	public static List<CaiPiao> cpList;
	private List<CaipiaoView> caipiaoViewList;

	/**
	 * Created with the no-argument constructor, so it handles messages on the thread that built
	 * the fragment; the timer thread only posts what=1, and the countdown views are updated here
	 * instead.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==1) {
				for(CaipiaoView cp:caipiaoViewList) {
					cp.updateDaojishi();
				}
			}
		}
	};

	@Override
	public void initView(View view) {
		super.initView(view);
		lay=(LinearLayout)view.findViewById(R.id.lay);
		getAllCaipiaoList();
		setCaiPiaoView();
		startTimeTask();
		initSrc();
	}

	/**
	 * Returns the already loaded list if there is one. Otherwise it parses the JSON saved under
	 * caipiaoList, and if that string is empty or parsing yields null, it builds three entries
	 * with issue 2020001, an empty item list and draw time 202001012130.
	 */
	public static List<CaiPiao> getAllCaipiaoList(){
		if(cpList!=null) {
			return cpList;
		}
		String lhspfstr=MyApplication.getlhspf().getString("caipiaoList","");
		if(!lhspfstr.isEmpty()) {
			cpList=JsonUtil.getListCls(lhspfstr, CaiPiao.class);
		}
		if(cpList==null) {
			cpList=new ArrayList<>();
			CaiPiao cp=new CaiPiao();
			cp.setQs(2020001);
			cp.setCaiType(1);
			cp.setItemList("[]");
			cp.setKjTime("202001012130");
			cp.setName("台湾大乐透");
			cp.setLastKj(new KaiJiang2());
			CaiPiao cp2=new CaiPiao();
			cp2.setQs(2020001);
			cp2.setCaiType(2);
			cp2.setItemList("[]");
			cp2.setKjTime("202001012130");
			cp2.setName("澳门六合彩");

			cp2.setLastKj(new KaiJiang2());
			CaiPiao cp3=new CaiPiao();
			cp3.setQs(2020001);
			cp3.setCaiType(2);
			cp3.setItemList("[]");
			cp3.setKjTime("202001012130");
			cp3.setWithYear(1);
			cp3.setName("新加坡TOTO");

			cp3.setLastKj(new KaiJiang2());
			cpList.add(cp);
			cpList.add(cp2);
			cpList.add(cp3);
		}

		return cpList;
	}
	/**
	 * Builds an entry from Splash's current data rather than from cpList. The issue packs year and
	 * issue: year 2020 and issue 45 give 2020*1000+45 = 2020045. The draw time is read as epoch
	 * milliseconds and formatted as yyyyMMddHHmm, like the stored entries.
	 */
	public static CaiPiao getXianggang6h() {
		CaiPiao xgcp=new CaiPiao();
		xgcp.setQs(Splash.getYear()*1000+Splash.getQs());
		xgcp.setCaiType(0);
		xgcp.setItemList("[]");
		xgcp.setKjTime(new SimpleDateFormat("yyyyMMddHHmm").format(new Date(Splash.info.getKj_time())));
		xgcp.setName("香港六合彩");
		xgcp.setLastKj(Splash.kj_info);
		return xgcp;
	}

	/**
	 * The null check stops a second call from starting another timer, and stopTimeTask clears task
	 * so a later call can start a fresh one. Every 1000 ms the timer posts message 1 to mHandler.
	 */
	public void startTimeTask(){
		if(task==null) {
			task=new MyTimeTask(1000, new TimerTask() {
				@Override
				public void run() {
					mHandler.sendEmptyMessage(1);
				}
			});
			task.start();
		}

	}

	/**
	 * Discards the old cards and creates one per cpList entry in list order; caipiaoViewList is
	 * replaced by a new list, so the handler only updates the cards now shown.
	 */
	private void setCaiPiaoView(){
		caipiaoViewList=new ArrayList<>();
		lay.removeAllViews();
		for(int i=0;i<cpList.size();i++) {
			CaipiaoView cp=new CaipiaoView(getActivity(), cpList.get(i));
			lay.addView(cp.getView());
			caipiaoViewList.add(cp);
		}
	}

	private void initSrc(){
		mSwipeRefreshView = (SwipeRefreshView) getStateViewRoot().findViewById(R.id.srl);
		mSwipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
		mSwipeRefreshView.setColorSchemeResources(
				R.color.colorAccent,
				android.R.color.holo_blue_bright,
				R.color.colorPrimaryDark,
				android.R.color.holo_orange_dark,
				android.R.color.holo_red_dark,
				android.R.color.holo_purple);
		mSwipeRefreshView.setItemCount(0);
		mSwipeRefreshView.measure(0, 0);
		mSwipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// 刷新
				getInfo();
			}
		});
		// Fetches automatically only when the last successful fetch is more than 600*1000 ms (ten
		// minutes) old; a missing timestamp reads as 0, so the first show always fetches.
		long last_getMoreKjInfoTime=MyApplication.getlhspf().getLong("last_getMoreKjInfoTime", 0);
		if(System.currentTimeMillis()-last_getMoreKjInfoTime>600*1000) {
			mSwipeRefreshView.setRefreshing(true);
			getInfo();
		}
	}
	@Override
	public void onStart() {
		super.onStart();
		// The timer that onStop stopped starts again while this tab is shown.
		if (!isHidden()) startTimeTask();
	}
	@Override
	public void onStop() {
		stopTimeTask();
		mSwipeRefreshView.setRefreshing(false);
		Log.i("KAIJIANG","onStop");
		super.onStop();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if(hidden){
			stopTimeTask();
		}else{
			// Skipped until Splash.kj_info is set; otherwise the same ten-minute staleness rule as
			// initSrc applies.
			if(Splash.kj_info!=null){
				long last_getMoreKjInfoTime=MyApplication.getlhspf().getLong("last_getMoreKjInfoTime", 0);
				if(System.currentTimeMillis()-last_getMoreKjInfoTime>600*1000) {
					getInfo();
					mSwipeRefreshView.setRefreshing(true);
				}
			}
			startTimeTask();
		}
		super.onHiddenChanged(hidden);
	}


	/**
	 * Posts an empty date and flag more to getkjdate, then decides what to do by the first
	 * character of the reply.
	 */
	public void getInfo() {
		List<NameValuePair> paramsmap = new LinkedList<NameValuePair>();
		paramsmap.add(new BasicNameValuePair("date", ""));
		paramsmap.add(new BasicNameValuePair("flag", "more"));;
		HttpUtil.post(Splash.BASE_URL + "/getkjdate", paramsmap, new StringRequestListener(){
			@Override
			public void onResponse(String response) {
				mSwipeRefreshView.setRefreshing(false);
				// When doAction returns true, the response has been handled there and nothing
				// below runs.
				if (HttpUtil.doAction(response, getActivity()))return;
				// A leading dash marks a message to show without the dash: a reply of -busy toasts
				// busy.
				if(response.startsWith("-")){
					Toast.makeText(MyApplication.getContext(), response.substring(1), Toast.LENGTH_SHORT).show();
				}else if(response.startsWith("[")&&response.length()>10){
					List<CaiPiao> cpListtmp = JsonUtil.getListCls(response, CaiPiao.class);
					if (cpListtmp!=null&&!cpListtmp.isEmpty()) {
						cpList.clear();
						cpList.addAll(cpListtmp);;
						// The timestamp is written only here, on a non-empty result, and commit
						// writes synchronously before the cards are rebuilt.
						MyApplication.getlhspf().edit().putLong("last_getMoreKjInfoTime", System.currentTimeMillis()).putString("caipiaoList", JsonUtil.createJsonString(cpListtmp)).commit();
						setCaiPiaoView();
					}
				}
			}

			@Override
			public void onError(ANError anError) {
				mSwipeRefreshView.setRefreshing(false);
				Toast.makeText(MyApplication.getContext(), "连接服务器失败",
						Toast.LENGTH_SHORT).show();
				// On failure the spinner stops and Splash.setUpAppurl is called; the timestamp is
				// not updated, so the next show retries.
				Splash.setUpAppurl();
			}
		});

	}

	@Override
	protected int getResounrceId() {
		return R.layout.fragment_more_cai;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			
		}

	}

	/**
	 * Stopping and nulling task lets startTimeTask create a new timer later; a second call finds
	 * task null and does nothing.
	 */
	public void stopTimeTask() {
		Log.e("kjzb", "关闭循环");
		if(task!=null) {
            task.stop();
            task=null;
		}
    }
}
