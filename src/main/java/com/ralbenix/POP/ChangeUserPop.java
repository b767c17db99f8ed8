/*
 * Shows a centered, screen-wide popup that lists stored login accounts so the user can switch
 * between them. show inflates the shared check-dialog layout with its free-text row hidden, binds
 * CheckUserAdapter over the infos list, dims the host window to alpha 0.6 and restores 1.0 from
 * the dismiss listener. The buttons on every row report to the one listener passed to the
 * constructor, which tells rows apart by the position stored as a view tag. dismiss only works
 * after show has created the popup.
 */
package com.ralbenix.POP;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralbenix.Dao.LoginInfo;
import com.ralbenix.lhzs.Splash;
import com.ms6.lhzs.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ChangeUserPop {
	private PopupWindow popwindow;
	/**
	 * Shared by the ok and no buttons of every row, so it must read the row position from the
	 * clicked view's tag, keyed by that button's own id.
	 */
	View.OnClickListener onClickListener;
	private Activity context;
	private CheckUserAdapter adapter;
	/**
	 * Not copied: the adapter reads this list directly on every getCount and getView, so later
	 * changes show only once the adapter is notified.
	 */
	private List<LoginInfo> infos;

	public ChangeUserPop(Activity context, List<LoginInfo> infos, View.OnClickListener onClickListener) {
	
		this.infos = infos;
		this.onClickListener = onClickListener;
		this.context = context;
		
	}

	public void dismiss() {
		popwindow.dismiss();
	}

	public void show(View v) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dailog_check, null);
		ListView listview = (ListView) view.findViewById(R.id.listview);
		view.findViewById(R.id.other_line).setVisibility(View.GONE);
		view.findViewById(R.id.other_lay).setVisibility(View.GONE);

		listview.setAdapter(adapter = new CheckUserAdapter());


		popwindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popwindow.setFocusable(true);
		popwindow.setOutsideTouchable(false);
		popwindow.setBackgroundDrawable(new BitmapDrawable());

		WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		WindowManager.LayoutParams p = context.getWindow().getAttributes();
		// Dims the activity behind the popup; the dismiss listener below restores full opacity, so
		// both back-key and dismiss() exits undim it.
		p.alpha = 0.6f;// 透明度
		context.getWindow().setAttributes(p);

		popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams p = context.getWindow().getAttributes();
				p.alpha = 1.0f;// 透明度
				context.getWindow().setAttributes(p);
			}
		});

		popwindow.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

	public class CheckUserAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return infos.size();
		}

		@Override
		public LoginInfo getItem(int position) {

			return infos.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			ViewHolder viewHolder;

			// View-holder recycling: inflating and listener wiring happen only for new rows, while
			// recycled rows reuse the holder stored in their tag.
			if (convertView == null) {
				convertView = context.getLayoutInflater().inflate(R.layout.frdmsg_list_item, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.name= (TextView) convertView.findViewById(R.id.name);
				viewHolder.beizhu = ((TextView) convertView.findViewById(R.id.beizhu));
				viewHolder.ok = (QMUIRoundButton) convertView.findViewById(R.id.ok);
				viewHolder.ok.setOnClickListener(onClickListener);
				viewHolder.no = (QMUIRoundButton) convertView.findViewById(R.id.no);
				viewHolder.no.setOnClickListener(onClickListener);
				viewHolder.head = (CircleImageView) convertView.findViewById(R.id.head);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}


			LoginInfo loginInfo = infos.get(position);

			viewHolder.name.setText(loginInfo.getName());
			Splash.setHead(context,viewHolder.head,loginInfo.getHeadurl());

			// Set again on every bind because recycled rows move between positions; keying by
			// button id lets the shared listener call getTag(R.id.ok) or getTag(R.id.no) to get
			// the position.
			viewHolder.no.setTag(R.id.no,position);
			viewHolder.ok.setTag(R.id.ok,position);
			// Exactly one button is visible per row: the signed-in account (id equal to
			// Splash.user's) gets only the no button with a status label, and every other account
			// gets only the ok button labelled for switching. Both branches set both visibilities
			// so a recycled row never keeps the previous row's state.
			if(loginInfo.getId()==Splash.user.getId()){
				viewHolder.ok.setVisibility(View.GONE);
				viewHolder.no.setVisibility(View.VISIBLE);
				viewHolder.no.setText("登录中");
			}else {
				viewHolder.ok.setVisibility(View.VISIBLE);
				viewHolder.no.setVisibility(View.GONE);
				viewHolder.ok.setText("切换");
			}




			return convertView;
		}

		public class ViewHolder {
			public TextView name;
			public TextView beizhu;
			public QMUIRoundButton ok;
			public QMUIRoundButton no;
			public CircleImageView head;
		}
	}
}
