/*
 * Shows one tab of a ranking list inside a header pager. The tab has a row of tags for the board
 * ids (fid) that belong to its position, and a pull-to-refresh list filled from the server's
 * get_GSB2_8 endpoint. onCreateView builds the tags from Splash's ranking data. showData sets up
 * the list lazily the first time the tab is visible, and that setup starts a refresh and so the
 * first request. Filters are read from static fields and methods of the parent Gaoshoubang
 * fragment. Picking a tag pushes the new fid to that parent before reloading, and tapping a row
 * opens that user's record screen.
 */
package com.ralbenix.Content;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.ralbenix.Activity.UserZhanjiActivity;
import com.ralbenix.Adapter.Zj_info_Adapter;
import com.ralbenix.Dao.GSB_Item;
import com.ralbenix.Dao.User;
import com.ralbenix.Dao.Zhanji_info;
import com.ralbenix.Fragment.Gaoshoubang;
import com.ralbenix.Fragment.HeaderViewPagerFragment;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.Task.DingyueTask;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.lhzs.db_tongji;
import com.ralbenix.lhzs.db_tongjiDao;
import com.ralbenix.util.ListSort;
import com.ms6.lhzs.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcAbsListView;
import zrc.widget.ZrcListView;

public class GSB_Content2_8 extends HeaderViewPagerFragment implements View.OnClickListener{
	
	/**
	 * Set once onResume has shown the list, so later resumes skip it. setUserVisibleHint still
	 * calls showData on every change to visible.
	 */
	private boolean isFirstShow=false;
	private static final String ARG_POSITION = "position";
	private int position;
	/**
	 * The currently selected board id. onCreateView replaces it with the first id found for this
	 * tab, and select_fid changes it later.
	 */
	private int fid=1;
	private ZrcListView gsb_listview;
	/**
	 * Rows shown by the adapter. The adapter is built on this same list object, so responses clear
	 * and fill it in place.
	 */
	private List<Zhanji_info> list;
	private Zj_info_Adapter gsb_adpater;
	private View view;
	private LinearLayout gsb_item_lay;
	/**
	 * Board ids whose bankuai id equals this tab's position, in item-list order.
	 */
	private List<Integer> fidList;
	/**
	 * Set when the view is inflated; showData does nothing before that.
	 */
	private boolean isInit=false;
	
	
	private EditText et_zqs;
	private EditText et_zql;
	private RadioGroup rg_zt;
	private RadioGroup rg_px;
	private RadioGroup rg_bd;
	private RadioGroup rg_gd;
	/**
	 * Handed to the adapter; nothing in this class assigns another value.
	 */
	private int caiType=0;
	
	/**
	 * The parent ranking fragment. newInstance supplies it; when the fragment is recreated through
	 * the empty constructor, onCreate takes it from getParentFragment instead.
	 */
	private Gaoshoubang gaoshoubang;
	
	public GSB_Content2_8() {
	}
	
	public GSB_Content2_8(Gaoshoubang gaoshoubang2) {
		gaoshoubang=gaoshoubang2;
	}
	
	/**
	 * The position goes into the arguments so it survives recreation. The parent reference travels
	 * only through the constructor.
	 */
	public static GSB_Content2_8 newInstance(int position,Gaoshoubang gaoshoubang) {
        GSB_Content2_8 f = new GSB_Content2_8(gaoshoubang);
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }
	
	@Override
	public void onResume() {
		if (!isFirstShow) {
			// Only a tab that is already visible on resume loads here; other tabs wait for
			// setUserVisibleHint.
			if (getUserVisibleHint()) {
				showData();
				isFirstShow = true;
			}
		}
		super.onResume();
	}

	@Override
    public void onCreate(Bundle settingBundle) {
        super.onCreate(settingBundle);
        // Needs arguments set, as newInstance does. The position decides which board ids this tab
        // lists.
        position = getArguments().getInt(ARG_POSITION);
        if (gaoshoubang == null)
            gaoshoubang = (Gaoshoubang) getParentFragment();
       

    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		isInit=true;
              view=inflater.inflate(R.layout.gsb_content, null);
              gsb_item_lay=(LinearLayout)view.findViewById(R.id.gsb_item_lay);
             fidList=new ArrayList<Integer>();
			
			// Collects every item whose bankuai id equals position, and the loop ends after the
			// first pass that finds any id.
			for(int i=0;i<Splash.getGsb().getBankuainames().length;i++){
				List<GSB_Item>item_list=Splash.getGsb().getItem_list();
				for(int j=0;j<item_list.size();j++){
					if(item_list.get(j).getBankuai_id()==position){
						fidList.add(item_list.get(j).getFid());
					}
				}
				if(!fidList.isEmpty())break;
			}
			
			// Needs at least one matching item. The first id found becomes the initial selection.
			fid=fidList.get(0);
			initGsbItemTag();
	  return view;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {		
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			showData();
		}
	}
	
	
	

	private SharedPreferences lhspf;
	private SharedPreferences tjspf;
	private void showData() {
		
		// Runs the setup only while the list has no rows, so returning to a loaded tab keeps its
		// rows.
		if (isInit && view != null && (list == null || list.isEmpty())) {
			lhspf=getActivity().getSharedPreferences("gsb", Context.MODE_PRIVATE);
			tjspf=getActivity().getSharedPreferences("tongji", Context.MODE_PRIVATE);
			initZrcListView();
		}
	}
	
	private void initGsbItemTag(){
		
		
		// Rebuilds all tags each time, so only the tag equal to the current fid is highlighted.
		gsb_item_lay.removeAllViews();
		for(int i=0;i<fidList.size();i++){
			// Copies the index into a final local so each click listener keeps its own index.
			final int pos=i;
			String name=Splash.getGsb().getItem_map().get(fidList.get(i)).getName();
			
			final View tagLayout = LayoutInflater.from(getContext()).inflate(R.layout.user_zhanji_gsb_tag, null, false);
			TextView tag = (TextView) tagLayout.findViewById(R.id.tag);
			tag.setText(name);
			if(fid==fidList.get(i)){
				tag.setTextColor(Color.parseColor("#fe5b5c"));
			}
			tag.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The parent is told about the chosen fid first, then this tab switches to it
					// and reloads.
					gaoshoubang.setGaojiShaixuanEt(fidList.get(pos));
					select_fid(fidList.get(pos));
				}
			});
			gsb_item_lay.addView(tagLayout);	
		}
	}
	
	
	public void initZrcListView() {

		gsb_listview=(ZrcListView)view.findViewById(R.id.gsb_userlist);
		gsb_listview.setOverScrollMode(ZrcListView.OVER_SCROLL_NEVER);
		
		SimpleHeader header = new SimpleHeader(getActivity());
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		gsb_listview.setHeadable(header);
		
		// 设置加载更多样式
		SimpleFooter footer = new SimpleFooter(getActivity());
		footer.setCircleColor(0xff33bbee);
		gsb_listview.setFootable(footer);
		
		// 设置列表项出现动画
		gsb_listview.setItemAnimForTopIn(R.anim.topitem_in);
		gsb_listview.setItemAnimForBottomIn(R.anim.bottomitem_in);
		// 下拉刷新事件回调
		gsb_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {

					// Pull-to-refresh always asks for offset 0, which replaces the rows.
					getGsb(0);

			}
		});
		
		gsb_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
					// Load-more passes the current row count as the offset. For example, with 20
					// rows loaded it asks from 20 and appends the result.
					getGsb(list.size());
			}
		});
		gsb_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

			@Override
			public void onItemClick(ZrcListView parent, View view, int position,
					long id) {
				// While the parent's filter panel is open, a tap only closes it and doesn't open
				// the user.
				if(gaoshoubang.isShowShaixuaning()){
					gaoshoubang.dismissShaixuan();
					return;
				}
				Intent intent=new Intent();
				intent.setClass(getActivity(), UserZhanjiActivity.class);
				intent.putExtra("userid", list.get(position).getUserid());
				intent.putExtra("fid", fid);
				intent.putExtra("caiType",0);
				startActivity(intent);
			}
		});
		
		gsb_listview.setOnScrollListener(new ZrcListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(ZrcAbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(ZrcAbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if(gsb_adpater==null)return;
				// Tells the adapter whether the list is at its very top. That is true only when
				// row 0 is first and its top edge is at 0; reaching the last row sets it false.
				if(firstVisibleItem==0){
					View firstView = gsb_listview.getChildAt(0);
					if(firstView!=null&&firstView.getTop()==0){
						gsb_adpater.setIsTop(true);
					}else{
						gsb_adpater.setIsTop(false);
					}
				}else if(firstVisibleItem+visibleItemCount==totalItemCount){
					gsb_adpater.setIsTop(false);
				}
			}
		});
		// Starts the refresh, which fires the refresh listener and so the first getGsb(0).
		gsb_listview.refresh();

	}
	
	public void f5(){
		// Needs initZrcListView to have run, because gsb_listview stays null until then.
		gsb_listview.setSelection(0);
		gsb_listview.refresh();
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.sub_zql:
			// Keeps the zql field within 0..100. Decrementing a value below 2 gives 0 (1 becomes
			// 0), and incrementing a value above 99 gives 100.
			if(getNum2Et(et_zql)<2){
				et_zql.setText("0");
			}else{
				et_zql.setText(""+(getNum2Et(et_zql)-1));
			}
			break;
		case R.id.add_zql:
			if(getNum2Et(et_zql)>99){
				et_zql.setText("100");
			}else{
				et_zql.setText(""+(getNum2Et(et_zql)+1));
			}
			break;
		case R.id.sub_zqs:
			// Keeps zqs at least 1. Decrementing an empty field or a value below 2 gives 1; for
			// example, 5 becomes 4.
			if(getNum2Et(et_zqs)<2){
				et_zqs.setText("1");
			}else{
				et_zqs.setText(""+(getNum2Et(et_zqs)-1));
			}
			break;
		case R.id.add_zqs:
			et_zqs.setText(""+(getNum2Et(et_zqs)+1));
			break;
			
		case R.id.dingyue_lay:
			// The row index was stored on the view as a tag under the dingyue_lay id. The
			// subscription task gets that row's user and the current fid.
			int pos=(int)v.getTag(R.id.dingyue_lay);
			User user=new User();
			user.setId(list.get(pos).getUserid());
			user.setName(list.get(pos).getUsername());
			user.setHeadurl(list.get(pos).getHead_url());
			new DingyueTask(getActivity(), user,fid,gsb_adpater).execute();
			break;
		default:
			break;
		}
	}
	/**
	 * Empty text counts as 0. Non-numeric text makes parseInt throw NumberFormatException.
	 */
	private int getNum2Et(EditText et){
		int num=0;
		String str=et.getText().toString().trim();
		if(str==null||str.isEmpty()){
			num=0;
		}else{
			num=Integer.parseInt(str);
		}
		return num;
	}

	
	/**
	 * Builds the POST form from the current fid and the parent's filters. began is the row offset,
	 * and 0 means a fresh first page.
	 */
	public void getGsb(final int began) {
		gaoshoubang.dismissShaixuan();
		List<NameValuePair>list=new LinkedList<NameValuePair>();
		list.add(new BasicNameValuePair("fid", fid+""));
		list.add(new BasicNameValuePair("zqs", Gaoshoubang.zqs+""));
		// An active filter in the parent forces gs_type 2 whatever the static gs_type holds.
		if(gaoshoubang.isCheckSx()){
			list.add(new BasicNameValuePair("gs_type", "2"));
		}else{
			list.add(new BasicNameValuePair("gs_type", Gaoshoubang.gs_type+""));
		}
		list.add(new BasicNameValuePair("paixu", Gaoshoubang.px+""));
		// With gs_type 0, the first page is sent as began -1 instead of 0. Other types send the
		// offset unchanged.
		if(Gaoshoubang.gs_type==0){
			if(began==0){
				list.add(new BasicNameValuePair("began","-1"));
			}else{
				list.add(new BasicNameValuePair("began",(began+"")));
			}
		}else{
			list.add(new BasicNameValuePair("began",""+began));
		}
		list.add(new BasicNameValuePair("zhuangtai",Gaoshoubang.zhuangtai+""));
		// Per-fid filter values come from the parent.
		list.add(new BasicNameValuePair("sx_zql",gaoshoubang.getSxZql(fid)+""));
		list.add(new BasicNameValuePair("sx_zqs",gaoshoubang.getSxZqs(fid)+""));
		HttpUtil.post(Splash.BASE_URL + "/get_GSB" + 2 + "_8", list,
				new com.androidnetworking.interfaces.StringRequestListener() {

					@Override
					public void onResponse(String response) {
						// A reply starting with "-" is an error, and the text after the dash is
						// shown as the refresh failure.
						if(response.startsWith("-")){
							gsb_listview.setRefreshFail(response.substring(1));
						}else{						
							List<Zhanji_info> temp_list = new ArrayList<Zhanji_info>();
							// Any reply not starting with "[" is treated as an empty page.
							if (response != null && response.startsWith("[")) {
								temp_list = JsonUtil.getListCls(response, Zhanji_info.class);
							}
							if (GSB_Content2_8.this.list == null) {
								GSB_Content2_8.this.list = new ArrayList<Zhanji_info>();
							}
							// Offset 0 replaces the rows; any other offset appends to them.
							if (began == 0) {
								GSB_Content2_8.this.list.clear();
								GSB_Content2_8.this.list.addAll(temp_list);
							} else {
								GSB_Content2_8.this.list.addAll(temp_list);
							}
							// Paging stays open only when at least 20 rows arrived and zqs is 0.
							// For example, a page of 15 rows stops load-more.
							if (temp_list.size() >= 20&&Gaoshoubang.zqs==0) {
								gsb_listview.startLoadMore();
							} else {
								gsb_listview.stopLoadMore();
							}
							// With a nonzero zqs, the whole list is re-sorted locally by px: 1 by
							// getShenglv, 2 by getTime, 3 by getCurLiandui, 4 by getCurLiancuo,
							// each descending. Other px values keep the server's order.
							if (Gaoshoubang.zqs != 0) {
								ListSort sort = new ListSort();
								if (Gaoshoubang.px == 1) {
									sort.Sort(GSB_Content2_8.this.list, "getShenglv", "desc", true);
								} else if (Gaoshoubang.px == 2) {
									sort.Sort(GSB_Content2_8.this.list, "getTime", "desc", false);
								} else if (Gaoshoubang.px == 3) {
									sort.Sort(GSB_Content2_8.this.list, "getCurLiandui", "desc",
											true);
								} else if (Gaoshoubang.px == 4) {
									sort.Sort(GSB_Content2_8.this.list, "getCurLiancuo", "desc",
											true);
								}
							}
							if (began == 0) {
								gsb_listview.setRefreshSuccess("加载成功！");
							} else {
								gsb_listview.setLoadMoreSuccess();
							}
							// The adapter is created only once, over the same list; later
							// responses only notify it.
							if (gsb_adpater == null) {
								gsb_adpater = new Zj_info_Adapter(GSB_Content2_8.this.list,
										getActivity(), caiType);
								gsb_listview.setAdapter(gsb_adpater);
							}
							gsb_adpater.notifyDataSetChanged();
						}
					}

					@Override
					public void onError(ANError anError) {
						// A failed first page shows a failure message, and a failed load-more only
						// stops paging. Splash.setUpAppurl is called in both cases.
						if (began == 0) {
							gsb_listview.setRefreshFail("连接服务器失败");
						} else {
							gsb_listview.stopLoadMore();
						}
						Splash.setUpAppurl();
					}
				});
	}

	
	public void select_fid(int fid) {
		// Updates the local and parent fid and redraws the tags. It then scrolls to the top and
		// refreshes, which requests page one for the new fid.
		this.fid=fid;
		gaoshoubang.setFid(fid);
		this.initGsbItemTag();
		gsb_listview.setSelection(0);
		gsb_listview.refresh();
	}
	public int getFid(){
		return fid;
	}

	@Override
	public View getScrollableView() {
		// Returns the list for HeaderViewPagerFragment; it is null until initZrcListView runs.
		return gsb_listview;
	}
	
	/**
	 * Keeps a JSON array of period numbers as strings in tjspf, largest first. A stored value
	 * shorter than 3 characters counts as empty and becomes a one-item array. A period already
	 * stored is ignored.
	 */
	private void add_newqs(String qs){
		String old_json = tjspf.getString("qs_json", "");
		
		if (old_json.length()<3) {
			String[] new_qs_list = new String[1];
			new_qs_list[0] = qs;
			tjspf.edit()
			.putString("qs_json",	JsonUtil.createJsonString(new_qs_list)).commit();
		}else{
			String[] old_qs_list = JsonUtil.parseObject(old_json, String[].class);
			boolean isShow = false;
			for (int i = 0; i < old_qs_list.length; i++) {
				if (qs.equals(old_qs_list[i])) {
					isShow = true;
				}
			}
			if (isShow) {
				return;
			}
			// The new period takes slot 0 and the old ones shift up by one before sorting. For
			// example, old [5,3] plus 4 gives [4,5,3], which sorts to [5,4,3].
			int[] ints = new int[old_qs_list.length + 1];
			for (int i = 0; i < old_qs_list.length; i++) {
				ints[i + 1] = Integer.parseInt(old_qs_list[i]);
			}
			ints[0] = Integer.parseInt(qs);
			// 期数从大到小排序
			for (int i = 0; i < ints.length; i++) {
				for (int j = i; j < ints.length; j++) {
					if (ints[i] < ints[j]) {
						int t = ints[i];
						ints[i] = ints[j];
						ints[j] = t;
					}
				}
			}
			String[] final_qs_list = new String[ints.length];
			
			// 只保留最近 10 期，删除更早的统计记录
			if(final_qs_list.length>10){
				// ints[9] is the tenth largest period, and every database row with a smaller qs is
				// deleted. For example, periods 20 down to 10 give ints[9] = 11, so rows for 10
				// go.
				List<db_tongji> temp_list=Gaoshoubang.getNoteDao().queryBuilder().where(db_tongjiDao.Properties.Qs.lt(ints[9])).build().list();
				for(int i=0;i<temp_list.size();i++){
					Gaoshoubang.getNoteDao().delete(temp_list.get(i));
				}
				// After the sort, the first ten slots hold the largest periods, and only those are
				// written back.
				final_qs_list = new String[10];
			}
			for (int i = 0; i < final_qs_list.length; i++) {
				final_qs_list[i] = "" + ints[i];
			}
			tjspf.edit()
					.putString("qs_json",
							JsonUtil.createJsonString(final_qs_list)).commit();
		}
	}
}
