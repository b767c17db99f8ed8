/*
 * Shows one board of a ranking screen inside GsbActivity's pager, where the position argument is
 * the board id. onCreateView collects the item fids that belong to that board and draws one tag
 * for each. Becoming visible builds a pull-to-refresh list whose refresh and load-more callbacks
 * call getGsb. getGsb posts the current item and the activity's filter state, and fills the shared
 * list that the adapter displays. Choosing a tag goes through select_fid, which updates the
 * activity, redraws the tags and refreshes the list.
 */
package com.ralbenix.Content;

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
import com.ralbenix.Activity.GsbActivity;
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

import de.greenrobot.dao.query.Query;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcAbsListView;
import zrc.widget.ZrcListView;

public class More_GSB_Content extends HeaderViewPagerFragment implements
		View.OnClickListener {
	private static final String ARG_POSITION = "position";
	private int position;
	private View view;
	private boolean isFirstShow = false;
	private boolean isInit = false;
	private ZrcListView gsb_listview;
	private List<Zhanji_info> list;
	private EditText et_zqs, et_zql;
	private Zj_info_Adapter gsb_adpater;
	private RadioGroup rg_px, rg_bd, rg_gd, rg_zt;// 排序，波动，跟点，状态
	/**
	 * Starts at 1 but is replaced in onCreateView by the first fid of this board.
	 */
	private int fid = 1;
	private SharedPreferences lhspf;
	private SharedPreferences tjspf;
	private GsbActivity gaoshoubang;
	private List<Integer> fidList;
	private LinearLayout gsb_item_lay;

	public More_GSB_Content() {
	}

	public More_GSB_Content(GsbActivity gaoshoubang) {
		this.gaoshoubang = gaoshoubang;
	}

	public static More_GSB_Content newInstance(int position,
			GsbActivity gaoshoubang) {
		More_GSB_Content f = new More_GSB_Content(gaoshoubang);
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onResume() {
		// Loads a page that is visible when it is first shown; later loads come through
		// setUserVisibleHint.
		if (getUserVisibleHint() && !isFirstShow) {
			showData();
			isFirstShow = true;
		}
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.position = getArguments().getInt(ARG_POSITION);
		// A page recreated through the empty constructor falls back to its hosting activity.
		if (gaoshoubang == null)
			gaoshoubang = (GsbActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		isInit = true;
		view = inflater.inflate(R.layout.gsb_content, null);
		gsb_item_lay = (LinearLayout) view.findViewById(R.id.gsb_item_lay);
		fidList = new ArrayList<Integer>();
		// Collects, in item_list order, the fid of each item whose board id equals this page's
		// position. The inner scan does not use i, and the break ends the outer loop as soon as
		// anything matched.
		for (int i = 0; i < Splash.getGsb().getBankuainames().length; i++) {
			List<GSB_Item> item_list = Splash.getGsb().getItem_list();
			for (int j = 0; j < item_list.size(); j++) {
				if (item_list.get(j).getBankuai_id() == position) {
					fidList.add(item_list.get(j).getFid());
				}
			}
			if (!fidList.isEmpty())
				break;
		}
		// At least one item must belong to this board, or get(0) throws IndexOutOfBoundsException.
		fid = fidList.get(0);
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

	private void showData() {
		if (isInit && view != null) {
			// The list is built only while nothing has been loaded, so an empty result rebuilds it
			// each time the page becomes visible again.
			if (list == null || list.isEmpty()) {
				lhspf = getActivity().getSharedPreferences("gsb", 0);
				tjspf = getActivity().getSharedPreferences("tongji", 0);
				initZrcListView();
			}
		}
	}

	/**
	 * The selected fid's tag is drawn in the highlight color. A tap passes the fid to the activity
	 * before select_fid reloads the list.
	 */
	private void initGsbItemTag() {
		gsb_item_lay.removeAllViews();
		for (int i = 0; i < fidList.size(); i++) {
			String tag_name = Splash.getGsb().getItem_map().get(fidList.get(i))
					.getName();
			View v = LayoutInflater.from(getContext()).inflate(
					R.layout.user_zhanji_gsb_tag, null, false);
			TextView tv = (TextView) v.findViewById(R.id.tag);
			tv.setText(tag_name);
			// fidList.get(i) is unboxed here, so the comparison is by value.
			if (fid == fidList.get(i))
				tv.setTextColor(Color.parseColor("#fe5b5c"));
			final int pos = i;
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					gaoshoubang.setGaojiShaixuanEt(fidList.get(pos));
					select_fid(fidList.get(pos));
				}
			});
			gsb_item_lay.addView(v);
		}

	}

	/**
	 * Pull-down refresh requests from offset 0, and load more requests from the current list size.
	 * The refresh() call at the end triggers the first load.
	 */
	public void initZrcListView() {
		gsb_listview = (ZrcListView) view.findViewById(R.id.gsb_userlist);
		gsb_listview.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// 设置下拉刷新的样式（可选，但如果没有Header则无法下拉刷新）
		SimpleHeader header = new SimpleHeader(getActivity());
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		gsb_listview.setHeadable(header);

		// 设置加载更多的样式（可选）
		SimpleFooter footer = new SimpleFooter(getActivity());
		footer.setCircleColor(0xff33bbee);
		gsb_listview.setFootable(footer);
		// 设置列表项出现动画（可选）
		gsb_listview.setItemAnimForTopIn(R.anim.topitem_in);
		gsb_listview.setItemAnimForBottomIn(R.anim.bottomitem_in);
		// 下拉刷新事件回调（可选）
		gsb_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				getGsb(0);
			}
		});
		// 加载更多事件回调（可选）
		gsb_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				// The offset is the number of rows already shown; for example, after 20 rows load
				// more asks for began=20.
				getGsb(list.size());
			}
		});
		gsb_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

			@Override
			public void onItemClick(ZrcListView listView, View itemView, int pos,
					long id) {
				// While the filter panel is open, a tap only closes it instead of opening the
				// user's record.
				if (gaoshoubang.isShowShaixuaning())
					gaoshoubang.dismissShaixuan();
				else {
					Intent i = new Intent();
					i.setClass(getActivity(), UserZhanjiActivity.class);
					i.putExtra("userid", list.get(pos).getUserid());
					i.putExtra("fid", fid);
					i.putExtra("caiType", gaoshoubang.getCaiType());
					startActivity(i);
				}
			}
		});
		gsb_listview.setOnScrollListener(new ZrcListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(ZrcAbsListView listView,
					int i) {

			}

			@Override
			public void onScroll(ZrcAbsListView listView,
					int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				if (gsb_adpater == null) {
					return;
				}
				// Tells the adapter it is at the top only when the first row is visible with its
				// top exactly at 0. Reaching the last row clears the flag.
				if (firstVisibleItem == 0) {
					View firstVisibleItemView = gsb_listview.getChildAt(0);
					if (firstVisibleItemView != null
							&& firstVisibleItemView.getTop() == 0) {
						gsb_adpater.setIsTop(true);
					} else {
						gsb_adpater.setIsTop(false);
					}
				} else if (firstVisibleItem + visibleItemCount == totalItemCount) {
					gsb_adpater.setIsTop(false);
				}
			}
		});
		gsb_listview.refresh();
	}

	public void f5() {
		gsb_listview.setSelection(0);
		gsb_listview.refresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_zql:
			// Keeps et_zql between 0 and 100: above 99 it is set to 100, and below 2 the decrement
			// gives 0. et_zqs has a floor of 1 and no ceiling.
			if (getNum2Et(et_zql) > 99)
				et_zql.setText("100");
			else
				et_zql.setText((getNum2Et(et_zql) + 1) + "");
			break;
		case R.id.add_zqs:
			et_zqs.setText((getNum2Et(et_zqs) + 1) + "");
			break;
		case R.id.sub_zql:
			if (getNum2Et(et_zql) < 2)
				et_zql.setText("0");
			else
				et_zql.setText((getNum2Et(et_zql) - 1) + "");
			break;
		case R.id.sub_zqs:
			if (getNum2Et(et_zqs) < 2)
				et_zqs.setText("1");
			else
				et_zqs.setText((getNum2Et(et_zqs) - 1) + "");
			break;
		case R.id.dingyue_lay:
			// The row index is stored as the view's tag under the key dingyue_lay. The
			// subscription is built from that row.
			Integer tag = (Integer) v.getTag(R.id.dingyue_lay);
			User user = new User();
			user.setId(list.get(tag).getUserid());
			user.setName(list.get(tag).getUsername());
			user.setHeadurl(list.get(tag).getHead_url());
			new DingyueTask(getActivity(), user, fid, gsb_adpater).execute();
			break;

		default:
			break;
		}
	}

	/**
	 * Blank text counts as 0; text that is not a number makes parseInt throw
	 * NumberFormatException.
	 */
	private int getNum2Et(EditText et) {
		String numStr = et.getText().toString().trim();
		int num = 0;
		if (numStr != null && !numStr.isEmpty())
			num = Integer.parseInt(numStr);
		return num;
	}

	@SuppressWarnings("unchecked")
	public void getGsb(final int began) {
		gaoshoubang.dismissShaixuan();
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		// Packs the category type and item into one number; for example, caiType 2 with fid 15
		// sends 2015.
		params.add(new BasicNameValuePair("fid", "" + (gaoshoubang.getCaiType() * 1000 + fid)));
		params.add(new BasicNameValuePair("zqs", "" + GsbActivity.zqs));
		// When the filter is checked, gs_type is forced to 2 regardless of the activity's setting.
		if (gaoshoubang.isCheckSx()) {
			params.add(new BasicNameValuePair("gs_type", 2 + ""));
		} else {
			params.add(new BasicNameValuePair("gs_type", ""
					+ GsbActivity.gs_type));
		}
		params.add(new BasicNameValuePair("paixu", "" + GsbActivity.px));
		// With gs_type 0, a first page is requested as -1 instead of 0.
		if (GsbActivity.gs_type == 0) {
			if (began == 0) {
				params.add(new BasicNameValuePair("began", "-1"));
			} else
				params.add(new BasicNameValuePair("began", "" + began));
		} else {
			params.add(new BasicNameValuePair("began", "" + began));
		}
		params.add(new BasicNameValuePair("zhuangtai", GsbActivity.zhuangtai
				+ ""));
		params.add(new BasicNameValuePair("sx_zql", "" + gaoshoubang.getSxZql(fid)));
		params.add(new BasicNameValuePair("sx_zqs", "" + gaoshoubang.getSxZqs(fid)));
		HttpUtil.post(Splash.BASE_URL + "/get_GSB2_8", params,
				new StringRequestListener() {
					@Override
					public void onResponse(String response) {
						// A reply starting with "-" carries an error message after the dash, which
						// is shown as the refresh failure.
						if (response.startsWith("-")) {
							gsb_listview.setRefreshFail(response.substring(1));
						} else {
							List<Zhanji_info> tempList = new ArrayList<Zhanji_info>();
							// A body that is not a JSON array leaves tempList empty.
							if (response != null && response.startsWith("[")) {
								tempList = JsonUtil
										.getListCls(response,
												Zhanji_info.class);
							}
							if (list == null)
								list = new ArrayList<Zhanji_info>();
							if (began == 0) {
								list.clear();
								list.addAll(tempList);
							} else
								list.addAll(tempList);
							// Further loading is offered only when a full page of at least 20 rows
							// arrived and zqs is 0.
							if (tempList.size() >= 20
									&& GsbActivity.zqs == 0)
								gsb_listview.startLoadMore();
							else
								gsb_listview.stopLoadMore();
							// When zqs is not 0, the merged list is sorted locally in descending
							// order by the getter chosen for px values 1 to 4; other values leave
							// the server's order.
							if (GsbActivity.zqs != 0) {
								ListSort sort = new ListSort<Zhanji_info>();
								if (GsbActivity.px == 1)
									sort.Sort(list, "getShenglv", "desc", true);
								else if (GsbActivity.px == 2)
									sort.Sort(list, "getTime", "desc", false);
								else if (GsbActivity.px == 3)
									sort.Sort(list, "getCurLiandui", "desc",
											true);
								else if (GsbActivity.px == 4)
									sort.Sort(list, "getCurLiancuo", "desc",
											true);
							}
							if (began == 0)
								gsb_listview.setRefreshSuccess("加载成功！");
							else
								gsb_listview.setLoadMoreSuccess();
							// The adapter is created once over this same list object; later
							// responses change the list in place and only notify the adapter.
							if (gsb_adpater == null) {
								gsb_adpater = new Zj_info_Adapter(list,
										getActivity(), gaoshoubang.getCaiType());
								gsb_listview.setAdapter(gsb_adpater);
							}
							gsb_adpater.notifyDataSetChanged();
						}
					}
					@Override
                 	public void onError(ANError anError){
						// A network error on the first page is reported as a refresh failure. One
						// during load more ends the load more state.
						if (began == 0)
							gsb_listview.setRefreshFail("连接服务器失败");
						else
							gsb_listview.setLoadMoreSuccess();
                	} 

				});
	}

	/**
	 * Scrolls back to the top before refreshing, so the new item's results start at offset 0.
	 */
	public void select_fid(int fid) {
		this.fid = fid;
		gaoshoubang.setFid(fid);
		initGsbItemTag();
		gsb_listview.setSelection(0);
		gsb_listview.refresh();
	}

	public int getFid() {
		return fid;
	}

	@Override
	public View getScrollableView() {
		return gsb_listview;
	}

	@SuppressWarnings("unchecked")
	private void updateDb(db_tongji tongji) {
		int[][] tj_itme_fids = Splash.getGsb().getTj_itme_fids();
		int fid2 = tongji.getFid2();
		int pos = -1;
		for (int i = 0; i < tj_itme_fids.length; i++) {
			for (int j = 0; j < tj_itme_fids[i].length; j++) {
				if (fid2 == tj_itme_fids[i][j]) {
					pos = i;
				}
			}
		}
		tongji.setTongji_bankuai(pos);
		tongji.setIstema(Splash.getGsb().getItem_map().get(tongji.getFid2())
				.getIstema());
		Query<db_tongji> query = Gaoshoubang
				.getNoteDao()
				.queryBuilder()
				.where(db_tongjiDao.Properties.Qs.eq(tongji.getQs()))
				.where(db_tongjiDao.Properties.Userid.eq(tongji.getUserid()))
				.where(db_tongjiDao.Properties.Tongji_bankuai.eq(pos))
				.where(db_tongjiDao.Properties.Fid.eq(tongji.getFid())).build();
		if (query.list() == null || query.list().isEmpty()) {
			Gaoshoubang.getNoteDao().insert(tongji);
		} else {
			Gaoshoubang.getNoteDao().delete(query.list().get(0));
		}
	}

	/**
	 * Keeps the "qs_json" list of issue numbers sorted in descending order and at most 10 long. A
	 * stored string shorter than 3 characters, such as "" or "[]", is treated as empty, and a
	 * number already present changes nothing.
	 */
	private void add_newqs(String newqs) {
		String qsjson = tjspf.getString("qs_json", "");
		String[] qss;
		if (qsjson.length() < 3) {
			qss = new String[1];
			qss[0] = newqs;
			tjspf.edit().putString("qs_json", JsonUtil.createJsonString(qss))
					.commit();
		} else {
			String[] old_qss = JsonUtil.parseObject(qsjson, String[].class);
			boolean isin = false;
			for (int i = 0; i < old_qss.length; i++) {
				if (newqs.equals(old_qss[i])) {
					isin = true;
				}
			}
			if (isin)
				return;
			else {
				// Slot 0 takes the new number, and the old numbers shift up one place.
				int[] iqs = new int[old_qss.length + 1];
				for (int i = 0; i < old_qss.length; i++) {
					iqs[i + 1] = Integer.parseInt(old_qss[i]);
				}
				iqs[0] = Integer.parseInt(newqs);
				for (int i = 0; i < iqs.length; i++) {
					// Swaps any later larger value forward, so the array ends in descending
					// numeric order.
					for (int j = i; j < iqs.length; j++) {
						if (iqs[i] < iqs[j]) {
							int temp = iqs[i];
							iqs[i] = iqs[j];
							iqs[j] = temp;
						}
					}
				}
				// With 11 numbers, database records whose qs is below the tenth largest are
				// deleted, and only the first 10 numbers are saved.
				if (iqs.length > 10) {
					List<db_tongji> longqi_old_list = Gaoshoubang.getNoteDao()
							.queryBuilder()
							.where(db_tongjiDao.Properties.Qs.lt(iqs[9]))
							.build().list();
					for (int i = 0; i < longqi_old_list.size(); i++) {
						Gaoshoubang.getNoteDao()
								.delete(longqi_old_list.get(i));
					}
					qss = new String[10];
				} else
					qss = new String[iqs.length];
				for (int i = 0; i < qss.length; i++) {
					qss[i] = iqs[i] + "";
				}
				tjspf.edit()
						.putString("qs_json", JsonUtil.createJsonString(qss))
						.commit();
			}
		}

	}
}
