/*
 * Adapts a list of User2 for the member popup, giving one row per user with name, avatar, an
 * optional time tag, an optional remark and an optional admin label. At construction and before
 * every list refresh, each user's arg1 is overwritten with the arg1 of the ChatActivity.admins
 * entry that has the same user id. getView then turns that value into a label taken from
 * ChatActivity.adminTag.
 */
package com.ralbenix.IM;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralbenix.Activity.ChatActivity;
import com.ralbenix.Dao.User2;
import com.ralbenix.lhzs.Splash;
import com.ms6.lhzs.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class UserListAdapter extends BaseAdapter {
	private List<User2> userList;
	private Context context;

	public UserListAdapter(List<User2> list, Context context) {
		this.context = context;
		userList=list;
		updateAdminTag();
	}
	
	@Override
	public void notifyDataSetChanged() {
		updateAdminTag();
		super.notifyDataSetChanged();
	}

	public void setUserList(List<User2> userList2) {
		userList=userList2;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return userList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the user; callers that need the User2 use
		// POP_UserList.getUser.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Rows are recycled through a ViewHolder stored in the view's tag, so findViewById runs
		// only when a new row is inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.im_user_list_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.tag = (TextView) convertView.findViewById(R.id.tag);
			viewHolder.beizhu = (TextView) convertView.findViewById(R.id.beizhu);
			viewHolder.head = (CircleImageView) convertView.findViewById(R.id.head);
			viewHolder.admini_tv=(TextView) convertView.findViewById(R.id.admini_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		User2 user = userList.get(position);
		int arg1=user.getArg1();
		// A value of 0, a negative value or an out-of-range value hides the label; for example, an
		// arg1 of 1 shows adminTag[1] when the array has at least two entries.
		if (arg1>0&&arg1<ChatActivity.adminTag.length) {
			viewHolder.admini_tv.setText(ChatActivity.adminTag[arg1]);
			viewHolder.admini_tv.setVisibility(View.VISIBLE);
		}else {
			viewHolder.admini_tv.setVisibility(View.GONE);
		}
		// The user's time field is shown in the tag view and hidden when it is null or empty.
		String tag=user.getTime();
		String beizhu = user.getBeizhu();
		if (tag==null||tag.isEmpty()) {
			viewHolder.tag.setVisibility(View.GONE);
		}else {
			viewHolder.tag.setText(tag);
			viewHolder.tag.setVisibility(View.VISIBLE);
		}
		if (beizhu==null||beizhu.isEmpty()) {
			viewHolder.beizhu.setVisibility(View.GONE);
		}else {
			viewHolder.beizhu.setText(beizhu);
			viewHolder.beizhu.setVisibility(View.VISIBLE);
		}
		viewHolder.name.setText(user.getName());
		Splash.setHead(context,viewHolder.head, user.getHeadurl());
		return convertView;
	}
	
	private class ViewHolder {
		public TextView name,admini_tv;
		public TextView tag;
		public TextView beizhu;
		public CircleImageView head;
	}
	
	/**
	 * Does nothing until the admin list is set; users with no matching admin keep their existing
	 * arg1, and the inner loop stops at the first match for each user.
	 */
	public void updateAdminTag() {
		if (ChatActivity.admins==null) {
			return;
		}
		for (User2 u:userList) {
			for (User2 admin:ChatActivity.admins) {
				if (admin.getUserid()==u.getUserid()) {
					u.setArg1(admin.getArg1());
					break;
				}
			}
		}
	}
}
