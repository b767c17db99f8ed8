/*
 * Shows a bottom popup listing chat-room members for one of three list kinds ("users", "admin",
 * "mute"), keeping one cached list per kind so reopening a kind reuses what was already loaded.
 * show picks the kind, swaps that kind's list into the single shared adapter, and starts a
 * pull-to-refresh when the list is empty. The refresh and load-more callbacks call getMember,
 * which posts a paged request and either replaces or appends to the cached list. The "admin" kind
 * is never fetched and copies ChatActivity.admins instead. show must run before getUser or any
 * refresh, since both read the current kind.
 */
package com.ralbenix.IM;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.ralbenix.Activity.ChatActivity;
import com.ralbenix.Dao.User2;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.lhzs.Splash;
import com.ms6.lhzs.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class POP_UserList {
	
	private PopupWindow popwindow;
	private Activity context;
	private ZrcListView listview;
	private UserListAdapter adapter;
	private CircleImageView head;
	private List<User2> memberList;
	/**
	 * Keyed by list kind and created lazily in show, so it stays null until the first show.
	 */
	private Map<String,List<User2>> userListMap;
	private String chatRoomId,type;
	private TextView type_tv; 
	
	public POP_UserList(final Activity context,String chatRoomId) {
		this.context=context;
		this.chatRoomId=chatRoomId;
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = layoutInflater.inflate(R.layout.pop_im_user_list,null);
		type_tv=(TextView) contentView.findViewById(R.id.type);
		initZrcListView(contentView);
		popwindow = new PopupWindow(contentView,android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
		popwindow.setFocusable(true);
		popwindow.setOutsideTouchable(false);
		popwindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// The activity window is dimmed each time the popup is shown; the dismiss listener below
		// restores full opacity.
		popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams layoutParams = context.getWindow().getAttributes();
				layoutParams.alpha = 1.0f;
				context.getWindow().setAttributes(layoutParams);
			}
		});
       popwindow.setAnimationStyle(R.style.PopupAnimation);
	}

	public void dismiss(){
		popwindow.dismiss();
	}
	
	public void show(View parent,String type) {
		this.type=type;
		if (userListMap==null) {
			userListMap=new HashMap<String, List<User2>>();
		}
		// Each kind gets its own empty list on first use, so later lookups by type never return
		// null.
		if (userListMap.get(type)==null) {
			 List<User2>  list=new ArrayList<User2>();
			 userListMap.put(type, list);
		}
		List<User2> list=userListMap.get(type);
		// One adapter is shared across kinds; later calls only swap its backing list, which also
		// reruns the adapter's admin tag update.
		if (adapter==null) {
			adapter= new UserListAdapter(list,context);
			listview.setAdapter(adapter);
		}else {
			adapter.setUserList(list);
		}
		if (type.equals("users")) {
			type_tv.setText("在线成员");
		}else if(type.equals("admin")){
			// Admin lists are not paged, so the load-more footer is turned off.
			listview.stopLoadMore();
			type_tv.setText("管理员");
		}else if(type.equals("mute")){
			type_tv.setText("禁言记录"); 
		}
		// For other kinds a fetch starts only when the cached list is empty; for example,
		// reopening "users" after 20 rows were loaded shows them without a new request.
		if (type.equals("admin")) {
			if (ChatActivity.admins!=null) {
				userListMap.put(type, ChatActivity.admins);
				adapter.setUserList(userListMap.get(type));
			}
		}else {
			if (list.isEmpty()) {
				listview.refresh();
			}
		}
		// Dims the activity to 30% opacity behind the popup; the dismiss listener sets it back to
		// 1.0.
		WindowManager.LayoutParams layoutParams = context.getWindow().getAttributes();
		layoutParams.alpha = 0.3f;
		context.getWindow().setAttributes(layoutParams);
		popwindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * Indexes the list of the kind last passed to show, which matches the positions the adapter
	 * displays.
	 */
	public User2 getUser(int position) {
		return userListMap.get(type).get(position);
	}
	
	public void initZrcListView(View contentView) {
		listview = (ZrcListView) contentView.findViewById(R.id.pinglun_list);
		// 设置样式
		listview.setOverScrollMode(View.OVER_SCROLL_NEVER);
		SimpleHeader header = new SimpleHeader(context);
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		listview.setHeadable(header);
		SimpleFooter footer = new SimpleFooter(context);
		footer.setCircleColor(0xff33bbee);
		listview.setFootable(footer);

		// 设置列表项出现动画（可选）
		listview.setItemAnimForTopIn(R.anim.topitem_in);
		listview.setItemAnimForBottomIn(R.anim.bottomitem_in);

		// 下拉刷新事件回调（可选）
		listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				getMember(0);
			}
		});
		// 加载更多事件回调（可选）
		listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				// Pages hold 20 rows, so the next page number is the current count divided by 20;
				// for example, 40 loaded rows request page 2.
				getMember(userListMap.get(type).size()/20);
			}
		});
	}
	
	public void setItemClick(ZrcListView.OnItemClickListener listener) {
		listview.setOnItemClickListener(listener);
	}

	public void getMember(final int pagenum) {
		// Admins come from ChatActivity rather than the server, and the refresh is still marked
		// successful so the header stops loading even when no admin list exists.
		if (type.equals("admin")) {
			if (ChatActivity.admins!=null) {
				userListMap.put(type, ChatActivity.admins);
				adapter.setUserList(userListMap.get(type));
			}
			listview.setRefreshSuccess();
			return;
		}
		List<BasicNameValuePair> post = new LinkedList<BasicNameValuePair>();
		post.add(new BasicNameValuePair("action", "7"));
		post.add(new BasicNameValuePair("type", "" + type));
		post.add(new BasicNameValuePair("userid", "" + Splash.user.getId()));
		post.add(new BasicNameValuePair("pagenum", "" + pagenum));
		post.add(new BasicNameValuePair("roomId", chatRoomId));
		// Captures the kind at request time, so a response that arrives after show switched kinds
		// is stored under the kind it was requested for.
		final String reqType = type;
		HttpUtil.post(Splash.BASE_URL + "/chatRoom", post,
				new StringRequestListener() {

					@Override
					public void onResponse(String t) {
						Log.e("userList", t);
						// A body starting with "[" is parsed as a JSON array of users; anything
						// else is treated as an error message.
						if (t.startsWith("[")) {
							Log.e("userList", "11");
							List<User2> list = JsonUtil.getListCls(t, User2.class);
							// A page shorter than 20 means there are no more rows; a full first
							// page turns load-more back on, since an earlier short page or the
							// admin view may have turned it off.
							if (list.size() < 20) {
								listview.stopLoadMore();
							} else if (pagenum == 0) {
								listview.startLoadMore();
							}
							// Page 0 replaces the cached list, and later pages append to it.
							if (pagenum == 0) {
								userListMap.put(reqType, list);
							} else {
								userListMap.get(reqType).addAll(list);
							}
							// Redisplays the current kind's list, which may differ from reqType if
							// the kind changed while the request was in flight.
							adapter.setUserList(userListMap.get(type));
							listview.setRefreshSuccess();
							if (pagenum != 0) {
								listview.setLoadMoreSuccess();
							}
						} else {
							Log.e("userList", "22");
							// The first character of the error body is dropped before it is shown;
							// an empty body is passed through unchanged.
							listview.setRefreshFail(t.length() > 0 ? t.substring(1) : t);
						}
					}

					@Override
					public void onError(ANError t) {
						// Both branches report the failure, and for later pages the load-more
						// state is also closed so the footer stops loading.
						if (pagenum == 0) {
							listview.setRefreshFail("连接服务器失败");
						} else {
							listview.setRefreshFail("连接服务器失败");
							listview.setLoadMoreSuccess();
						}

					}
				});
	}
}
