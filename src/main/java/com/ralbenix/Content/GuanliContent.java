/*
 * Shows one management list on the `gl_center` endpoint, picked by the `position` argument: 0
 * posts, 1 replies, 2 and 3 ratings, 4 comments. The first time the fragment is both visible and
 * inflated, `showData` wires up the views and starts `MyTask`. The task posts the user id, the
 * position as `flag` and the paging offset `began`. Its result is parsed into that position's
 * model list and bound through a matching adapter. After each load `began` becomes the list size.
 * A header pull resets it to 0 so the next result replaces the list, while a footer pull keeps it
 * so the next page is appended. A long press opens `Guanli_pop` with a per-list type code, and a
 * tap on a post or reply opens `TieziActivity`.
 */
package com.ralbenix.Content;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ralbenix.Activity.TieziActivity;
import com.ralbenix.Activity.TuijianActivity;
import com.ralbenix.Dao.BBS;
import com.ralbenix.Dao.Dianping;
import com.ralbenix.Dao.Huitie;
import com.ralbenix.Dao.Pinglun;
import com.ralbenix.Fragment.Luntan;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.POP.Guanli_pop;
import com.ralbenix.lhzs.Geren2;
import com.ralbenix.lhzs.PullToRefreshView;
import com.ralbenix.lhzs.PullToRefreshView.OnFooterRefreshListener;
import com.ralbenix.lhzs.PullToRefreshView.OnHeaderRefreshListener;
import com.ralbenix.lhzs.SmileyParser;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.lhzs.UserIdListener;
import com.ralbenix.lhzs.UserLiuyanActivity;
import com.ms6.lhzs.R;
import com.qmuiteam.qmui.qqface.QMUIQQFaceView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GuanliContent extends Fragment implements OnClickListener,OnFooterRefreshListener,OnHeaderRefreshListener{

	/**
	 * Bundle key written by `newInstance` and read back in `onCreate`; both must use the same key.
	 */
	private static final String ARG_POSITION = "position";
	/**
	 * Only these two values show something in `setListViewStatus`; any other value, such as the 0
	 * used on a failed load, hides both the list and the progress bar.
	 */
	private static final int LOADING = 1, SUCCESS = 2;
	private View view;
	private Button retry_button;
	private ListView listView;
	private List<BBS> bbsList;
	private int position;
	/**
	 * `isInit` turns true in `onCreateView`, so `showData` stays idle until the view exists.
	 * `isFirstShow` limits the `onResume` trigger to once per instance.
	 */
	private boolean isInit = false, isFirstShow = false;// 是否初始化标记
	private ProgressBar loading_layout;
	private PullToRefreshView mPullToRefreshView;
	private BBSAdapter bbs_adapter;
	private List<Huitie> huitie_list;
	private TieziAdapter ht_adapter;
	private List<Dianping> dianping_list;
	private DianpingAdapter dpadapter;
	private PinglunAdapter pladapter;
	private List<Pinglun> pingluns;
	private SmileyParser parser;
	private View pop_view;//删除评论对话框
	private int guanli_fid;//要删除的列表的编号F_id;
	private int guanli_caozuo;//要删除列表的类型  1为删除帖子  2为删除回帖    3为删除管家点评。。。。。。
	private String guanli_beizhu;//删除原因备注
	private EditText guanli_et;
	private int jingyan_days;
	private String guanli_body;//获取删除、评论、回帖时的body
	private int select_userid;//选择时的userid

	/**
	 * Paging offset sent to the server. 0 means first page: the next result replaces the list.
	 * After every successful parse it is set to the list size, so the next footer load starts
	 * after the rows already shown.
	 */
	private int began = 0,list_size=0;
	
	/**
	 * The position travels in the argument bundle that `onCreate` reads. A fragment built without
	 * this method has no arguments, and `onCreate` would then fail on `getArguments()`.
	 */
	public static GuanliContent newInstance(int position) {
		GuanliContent f = new GuanliContent();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onResume() {
		// `setUserVisibleHint` can arrive before `onCreateView`, and then `showData` does nothing.
		// This check loads an already-visible page once its view is ready.
		if (getUserVisibleHint() && !isFirstShow) {
			showData();
			isFirstShow = true;
		}
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fixed for the fragment's life; it chooses the request flag, the model class, the adapter
		// and the long-press type code.
		position = getArguments().getInt(ARG_POSITION);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		isInit = true;
		view = inflater.inflate(R.layout.pull_listview, null);
		return view;
	}

	private int selectid=0;
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			showData();
		}
	}

	private void showData() {
		// Both guards are needed because the hint can be set before the view is inflated.
		if (isInit && view != null) {
			if(began==0){
				listView = (ListView) view.findViewById(R.id.gsb_userlist);

				loading_layout = (ProgressBar) this.view
						.findViewById(R.id.progressBar1);
				retry_button = (Button) this.view
						.findViewById(R.id.retry_button);
				retry_button.setOnClickListener(this);

				// Started only after `listView` and `loading_layout` are found: `execute` runs
				// `onPreExecute` at once on the main thread, and that calls `setListViewStatus`,
				// which uses both.
				new MyTask().execute();
				// view下拉刷新部分
				mPullToRefreshView = (PullToRefreshView) this.view
						.findViewById(R.id.tiezi_pull_refresh_view);
				mPullToRefreshView.setOnHeaderRefreshListener(this);
				mPullToRefreshView.setOnFooterRefreshListener(this);
				// end view下拉刷新部分
				SmileyParser.init(getActivity());
				parser=SmileyParser.getInstance();
			}
		}
	}



	/**
	 * Binds `bbsList` for position 0. `getItem` returns the index, not the `BBS`, so the click
	 * handlers read `bbsList` directly.
	 */
	class BBSAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return bbsList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.luntan_list_item, arg2, false);
				holder = new ViewHolder();
				holder.title = (TextView) convertView
						.findViewById(R.id.luntan_list_title);
				holder.zhaiyao = (TextView) convertView
						.findViewById(R.id.luntan_list_zhaiyao);
				holder.userName = (TextView) convertView
						.findViewById(R.id.luntan_list_username);
				holder.fenlei = (TextView) convertView
						.findViewById(R.id.luntan_list_fenlei);
				holder.time = (TextView) convertView
						.findViewById(R.id.luntan_list_time);
				holder.huifu = (TextView) convertView
						.findViewById(R.id.luntan_list_huifushu);

				holder.image = (ImageView) convertView
						.findViewById(R.id.luntan_list_image);
				holder.title_ico = (ImageView) convertView
						.findViewById(R.id.title_ico);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			BBS bbs = bbsList.get(arg0);
			holder.title.setText("    " + bbs.getTitle());
			holder.title.setCompoundDrawablePadding(10);
			holder.zhaiyao.setVisibility(View.GONE);
			bbs.getFid();
			holder.userName.setText(bbs.getUsername());
			holder.time.setText(bbs.getTime());
			holder.huifu.setText(bbs.getHuifushu() + "");
			String imgurl = bbs.getImgurl();
			// The image is shown only for a non-null URL longer than 5 characters. The else branch
			// must hide it again, because a recycled row may still show the image of an earlier
			// post.
			if (imgurl != null && imgurl.length() > 5) {
				if (holder.image.getVisibility() == View.GONE) {
					holder.image.setVisibility(View.VISIBLE);
				}
				Splash.showImg(getContext(), holder.image, imgurl);
			} else {
				holder.image.setVisibility(View.GONE);
			}
			return convertView;
		}

		private class ViewHolder {
			public TextView title;
			public TextView userName;
			public TextView time;
			public TextView huifu;
			public TextView fenlei;
			public ImageView title_ico;
			public ImageView image;
			public TextView zhaiyao;
		}
	}

	/**
	 * One request and one bind per `execute`; a new instance is created for every load. A result
	 * that starts with "-" is treated as an error message, not JSON.
	 */
	public class MyTask extends AsyncTask<String, Integer, String> {
		boolean isError = false;

		@Override
		protected void onPreExecute() {
			// Cleared before the request. If the flag is true by the time `onPostExecute` runs,
			// the result is dropped and no view is touched.
			TuijianActivity.isDestroy=false;
			setListViewStatus(LOADING);
		}

		@Override
		protected void onCancelled() {
		}

		@Override
		protected String doInBackground(String... params) {
			// Any exception, including one from reading `Splash.user`, ends in the fixed error
			// string. That string starts with "-", so `onPostExecute` shows it as a toast.
			try {
				List<NameValuePair> nv = new LinkedList<NameValuePair>();
				nv.add(new BasicNameValuePair("userid", Splash.user.getId() + ""));
				nv.add(new BasicNameValuePair("flag", position + ""));
				nv.add(new BasicNameValuePair("began", began + ""));
				return HttpUtil.MyHtmlPost(Splash.BASE_URL + "/gl_center", nv);
			} catch (Exception e) {
				e.printStackTrace();
			}
			isError = true;
			return "-获取数据失败";
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs before any result check, so the footer spinner stops on errors as well as on
			// success.
			if (mPullToRefreshView != null && mPullToRefreshView.isShown()) {
				mPullToRefreshView.onFooterRefreshComplete();
			}
			// The error text is shown as received, and the method returns before any list is
			// changed.
			if (result != null && result.startsWith("-")) {
				isError = true;
				Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if(TuijianActivity.isDestroy)return;
			try {
				switch (position) {
				case 0: // 帖子
					// The first success creates the list, the adapter and both listeners, once.
					// Later results reuse them: cleared first when `began` is 0, otherwise
					// appended. Example: 20 rows set `began` to 20; a footer pull sends 20 and
					// appends 15, giving 35; a header pull resets it to 0, and the new result
					// replaces all 35.
					if (bbs_adapter == null) {
						bbsList = JsonUtil.getListCls(result, BBS.class);
						bbs_adapter = new BBSAdapter();
						listView.setAdapter(bbs_adapter);
						listView.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0,View arg1, int position, long arg3) {
								Intent intent = new Intent();
								intent.putExtra("json", JsonUtil.createJsonString(bbsList.get(position)));
								intent.setClass(getActivity(),TieziActivity.class);
								startActivity(intent);
							}
						});
						listView.setOnItemLongClickListener(new OnItemLongClickListener() {
							@Override
							public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
								// 1表示删除帖子列表
								BBS bbs=bbsList.get(position);
								// Type 1 passes the post's tid, the author id and the post as
								// JSON. Returning true consumes the press, so no tap follows.
								new Guanli_pop(getActivity(),1,bbs.getTid(),bbs.getUserid(),JsonUtil.createJsonString(bbs)).show(view); 
								return true;
							}
						});
					} else {
						if(began==0&&bbsList!=null)bbsList.clear();
						bbsList.addAll(JsonUtil.getListCls(result, BBS.class));
						bbs_adapter.notifyDataSetChanged();
					}
					began=bbsList.size();
					setListViewStatus(SUCCESS);
					break;
				case 1: // 回帖
					if (ht_adapter == null) {
						huitie_list = JsonUtil.getListCls(result, Huitie.class);
						ht_adapter = new TieziAdapter();
						listView.setAdapter(ht_adapter);
						listView.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int position, long arg3) {
								Intent intent = new Intent();
								// A reply row holds only the thread id, so a minimal `BBS` with
								// that tid and an empty title is built for `TieziActivity`.
								BBS bbs = new BBS();
								bbs.setTid(huitie_list.get(position).getTid());
								bbs.setTitle("");
								intent.putExtra("json",
										JsonUtil.createJsonString(bbs));
								intent.setClass(getActivity(),
										TieziActivity.class);
								startActivity(intent);
							}
						});
						listView.setOnItemLongClickListener(new OnItemLongClickListener() {
							@Override
							public boolean onItemLongClick(AdapterView<?> arg0,
									View arg1, int position, long arg3) {
								// 2表示删除回帖
								Huitie huitie=huitie_list.get(position);
								// Type 2 passes the reply's floor number (`louceng`) as the id.
								new Guanli_pop(getActivity(),2,huitie.getLouceng(),huitie.getUserid(),JsonUtil.createJsonString(huitie)).show(view); 
								return true;
							}
						});
					} else {
						if(began==0&&huitie_list!=null)huitie_list.clear();
						huitie_list
								.addAll(JsonUtil.getListCls(result, Huitie.class));
						ht_adapter.notifyDataSetChanged();
					}
					began=huitie_list.size();
					setListViewStatus(SUCCESS);
					break;
				// Positions 2 and 3 share the `Dianping` model, list and adapter; only the
				// long-press type code differs.
				case 2: // 点赞
				case 3: // 写管家点评

					if (dpadapter == null) {
						dianping_list =JsonUtil.getListCls(result, Dianping.class);
						dpadapter = new DianpingAdapter();
						listView.setAdapter(dpadapter);
						listView.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int position, long arg3) {
								if(GuanliContent.this.position==4){
									Intent intent=new Intent();
									intent.putExtra("userid", dianping_list.get(position).getUserid());
									intent.putExtra("zj_chushou",0);
									intent.setClass(getActivity(), UserLiuyanActivity.class);
									startActivity(intent);
								}
							}
						});
						listView.setOnItemLongClickListener(new OnItemLongClickListener() {
							@Override
							public boolean onItemLongClick(AdapterView<?> arg0,
									View arg1, int position, long arg3) {
								// 5为删除写点评
								Dianping dianping=dianping_list.get(position);
								// Position 3 sends type 5 and position 2 sends type 3, each with
								// the rating's id and author id.
								int type=GuanliContent.this.position == 3 ? 5 : 3;
								new Guanli_pop(getActivity(),type,dianping.getId(),dianping.getUserid(),JsonUtil.createJsonString(dianping)).show(view); 
								return true;
							}
						});
					} else {
						if(began==0&&dianping_list!=null)dianping_list.clear();
						dianping_list.addAll(JsonUtil.getListCls(result,
								Dianping.class));
						dpadapter.notifyDataSetChanged();
					}
					began=dianping_list.size();
					setListViewStatus(SUCCESS);
					break;
				case 4: // 评论
					if (pladapter == null) {
						pingluns = JsonUtil.getListCls(result,  Pinglun.class);
						pladapter = new PinglunAdapter();
						listView.setAdapter(pladapter);
						listView.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int position, long arg3) {
							}
						});
						listView.setOnItemLongClickListener(new OnItemLongClickListener() {
							@Override
							public boolean onItemLongClick(AdapterView<?> arg0,
									View arg1, int position, long arg3) {
								// 4为删除评论
								selectid = pingluns.get(position).getId();
								select_userid = pingluns.get(position).getId();
								guanli_body = pingluns.get(position).getBody();
								Pinglun pinglun=pingluns.get(position);
								// Type 4 passes the comment's `zl_id` and its id.
								new Guanli_pop(getActivity(),4,pinglun.getZl_id(),pinglun.getId(),JsonUtil.createJsonString(pinglun)).show(view); 
								return true;
							}
						});
					} else {
						if(began==0&&pingluns!=null)pingluns.clear();
						pingluns.addAll(JsonUtil.getListCls(result, Pinglun.class));
						pladapter.notifyDataSetChanged();
					}
					began=pingluns.size();
					setListViewStatus(SUCCESS);
					break;
				default:
				}
			} catch (Exception e) {
				e.printStackTrace();
				isError = true;
				Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT)
						.show();
				// A refresh may have cleared the list before failing, so the adapter is told before
				// the list is shown again.
				if (hasList()) {
					((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
					setListViewStatus(SUCCESS);
				} else {
					setListViewStatus(0);
				}
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}
	}



	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 刷新完毕
				mPullToRefreshView.onHeaderRefreshComplete();
				// Formats the current local time as year-month-day and 24-hour time for the
				// "updated at" label.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				((TextView) mPullToRefreshView.findViewById(R.id.pull_to_refresh_updated_at)).setText(format.format(new Date()));
				began=0;
				new MyTask().execute();
			}
		}, 1000);		
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Keeps `began` as it is, so the task asks for the rows after those already loaded and
		// appends them. `onPostExecute` ends the footer animation again when the result arrives.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 刷新完毕
				mPullToRefreshView.onFooterRefreshComplete();
				new MyTask().execute();
			}
		}, 1000);
	}
	
	@Override
	public void onClick(View v) {
		v.getId();
	}

	/**
	 * Binds `dianping_list` for positions 2 and 3. Each row shows "username   :body" in a
	 * `QMUIQQFaceView` next to the author's avatar.
	 */
	private class DianpingAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return dianping_list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.commentlist_item, arg2, false);
				holder = new ViewHolder();
				holder.dianping_body = (QMUIQQFaceView) convertView
						.findViewById(R.id.author_and_content);
				holder.dianping_time = (TextView) convertView
						.findViewById(R.id.dateline);
				holder.dianping_head = (ImageView) convertView
						.findViewById(R.id.avatar);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Dianping liuyan = dianping_list.get(position);
			holder.dianping_body.setText(liuyan.getUsername() + "   :"
					+ liuyan.getBody());
			holder.dianping_time.setText(liuyan.getTime());
			Splash.setHead(getContext(), holder.dianping_head,
					liuyan.getUserhead());
			// A new listener is set on every bind, so a recycled row opens the user it now shows,
			// not the one it first held.
			holder.dianping_head.setOnClickListener(new UserIdListener(
					getActivity(), liuyan.getUserid()));
			return convertView;
		}

		private class ViewHolder {
			public QMUIQQFaceView dianping_body;
			public TextView dianping_time;
			public ImageView dianping_head;
		}
	}
	

	/**
	 * Binds `huitie_list` for position 1 with the label, VIP icon, name and body colours, level
	 * icon and avatar.
	 */
	private class TieziAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return huitie_list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.tiezi_list_item, arg2, false);
				holder = new ViewHolder();
				holder.huitie_username = (TextView) convertView
						.findViewById(R.id.huitie_username);
				holder.time = (TextView) convertView
						.findViewById(R.id.huitie_time);
				holder.huitie_body = (TextView) convertView
						.findViewById(R.id.huitie_body);
				holder.huitie_head = (ImageView) convertView
						.findViewById(R.id.huitie_head);
				holder.dengji = (ImageView) convertView
						.findViewById(R.id.tiezi_dengji);
				holder.vip = (ImageView) convertView.findViewById(R.id.vip_ico);
				holder.biaoqian = (TextView) convertView
						.findViewById(R.id.biaoqian_ico);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			System.out.println(position);
			Huitie ht = huitie_list.get(position);
			String biaoqian = ht.getUserbiaoqian();
			// A label that is null or empty is hidden; otherwise it is shown, since a recycled row
			// may have hidden it earlier.
			if (biaoqian == null || biaoqian.isEmpty()) {
				holder.biaoqian.setVisibility(View.GONE);
			} else {
				holder.biaoqian.setVisibility(View.VISIBLE);
				holder.biaoqian.setText(biaoqian);
			}
			// Only a value of 1 shows the icon. INVISIBLE, not GONE, keeps the row layout the same
			// with or without it.
			if (ht.getIsVip() == 1) {
				holder.vip.setVisibility(View.VISIBLE);
			} else {
				holder.vip.setVisibility(View.INVISIBLE);
			}
			Luntan.setTitleColor(ht.getBodycolor(), holder.huitie_body, 1);
			Luntan.setTitleColor(ht.getNamecolor(), holder.huitie_username, 3);
			holder.huitie_username.setText(ht.getUsername());
			holder.time.setText(ht.getTime());
			String body=ht.getBody();
			// A body that starts with the 4-character marker "HTML" is stripped of it and parsed
			// as HTML. For example, "HTML<b>hi</b>" becomes bold "hi". Either way, smiley spans
			// are added on top.
			if(body.startsWith("HTML")){
				body=body.substring(4);
				holder.huitie_body.setText(parser.addSmileySpans(Html.fromHtml(body)));
			}else 
				holder.huitie_body.setText(parser.addSmileySpans(body));
			Geren2.SetUserDengji(ht.getJingyan(), holder.dengji);
			Splash.setHead(getContext(), holder.huitie_head, ht.getHead());
			holder.huitie_head.setOnClickListener(new UserIdListener(
					getActivity(), ht.getUserid()));
			return convertView;
		}

		private class ViewHolder {
			public TextView huitie_username;
			public TextView time;
			public TextView huitie_body;
			public TextView biaoqian;
			public ImageView huitie_head;
			public ImageView vip;
			public ImageView dengji;
		}
	}

	/**
	 * Binds `pingluns` for position 4 as plain text with name, time, body and avatar; emoticons
	 * are not parsed here.
	 */
	private class PinglunAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return pingluns.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int arg0, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.pinglun_list_item, arg2, false);
				holder = new ViewHolder();
				holder.userName = (TextView) convertView
						.findViewById(R.id.pinglun_name);
				holder.time = (TextView) convertView
						.findViewById(R.id.pinglun_time);
				holder.head = (ImageView) convertView
						.findViewById(R.id.pinglun_head);
				holder.body = (TextView) convertView
						.findViewById(R.id.pinglun_body);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Pinglun liuyan = pingluns.get(arg0);
			holder.userName.setText(liuyan.getUsername());
			holder.time.setText(liuyan.getTime());
			holder.body.setText(liuyan.getBody());
			Splash.setHead(getContext(), holder.head, liuyan.getHeadurl());
			return convertView;
		}

		private class ViewHolder {
			public TextView userName;
			public TextView time;
			public ImageView head;
			public TextView body;
		}
	}

	/**
	 * Tells whether the list for the current position has ever been created, whatever its size.
	 * The error path uses it to choose between showing the list and hiding everything.
	 */
	private boolean hasList() {
		switch (position) {
		case 0:
			return bbsList != null;
		case 1:
			return huitie_list != null;
		case 2:
		case 3:
			return dianping_list != null;
		case 4:
			return pingluns != null;
		default:
			return false;
		}
	}

	/**
	 * Hides both views first, so exactly one is visible for `LOADING` or `SUCCESS`, and neither
	 * for any other value.
	 */
	public void setListViewStatus(int type) {
		listView.setVisibility(View.GONE);
		loading_layout.setVisibility(View.GONE);
		switch (type) {
		case LOADING:
			loading_layout.setVisibility(View.VISIBLE);
			break;
		case SUCCESS:
			listView.setVisibility(View.VISIBLE);
			break;
		}
	}
}
