/*
 * Lists saved login accounts in a centered popup, with a button on each row to switch to that
 * account. The constructor only stores the activity, the accounts and the caller's listener.
 * show(parent) builds the view and window, dims the activity window while the popup is open and
 * restores full opacity on dismiss, so dismiss() works only after show(). Row buttons report
 * clicks to the caller's listener, which can read the row position from the button's tag.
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

public class ChangeUrlPop {
    private PopupWindow popwindow;
    private CheckUserAdapter adapter;
    private Activity context;
    /**
     * Shared by every row's ok and no buttons; the listener tells rows apart by the position tag
     * set in getView.
     */
    View.OnClickListener onClickListener;
    private List<LoginInfo> infos;

    public ChangeUrlPop(Activity context, List<LoginInfo> infos,View.OnClickListener onClickListener) {
        this.infos = infos;
        this.onClickListener = onClickListener;
        this.context = context;
    }

    public void dismiss() {
        popwindow.dismiss();
    }
    /****
     * 显示数据
     */
    public void show(View parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dailog_check, null);
        ListView lv = (ListView) view.findViewById(R.id.listview);
        // Hides the layout's other section so only the account list shows.
        view.findViewById(R.id.other_line).setVisibility(View.GONE);
        view.findViewById(R.id.other_lay).setVisibility(View.GONE);
        lv.setAdapter(adapter = new CheckUserAdapter());
        popwindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popwindow.setFocusable(true);
        popwindow.setOutsideTouchable(false);
        popwindow.setBackgroundDrawable(new BitmapDrawable());
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Dims the whole activity to 60% opacity behind the popup; the dismiss listener below sets
        // it back to 1.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = 0.6f;
        context.getWindow().setAttributes(lp);
        popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = context.getWindow().getAttributes();
                lp.alpha = 1f;
                context.getWindow().setAttributes(lp);
            }
        });
        popwindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public class CheckUserAdapter extends BaseAdapter {
        public class ViewHolder {
            public QMUIRoundButton ok, no;
            public TextView name, beizhu;
            public CircleImageView head;
        }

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

        //自定义布局
        public View getView(int position, View view, ViewGroup parent) {

            ViewHolder holder;
            if (view == null) {
                view = context.getLayoutInflater().inflate(R.layout.frdmsg_list_item, parent, false);
                holder = new ViewHolder();
                holder.name = (TextView) view.findViewById(R.id.name);
                holder.beizhu = (TextView) view.findViewById(R.id.beizhu);
                holder.ok = (QMUIRoundButton) view.findViewById(R.id.ok);
                // Listeners are attached once, when the row is inflated, and recycled rows keep
                // them.
                holder.ok.setOnClickListener(onClickListener);
                holder.no = (QMUIRoundButton) view.findViewById(R.id.no);
                holder.no.setOnClickListener(onClickListener);
                holder.head = (CircleImageView) view.findViewById(R.id.head);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            LoginInfo info = infos.get(position);
            holder.name.setText(info.getName());
            holder.head.setVisibility(View.GONE );
            // Position tags are rewritten on every bind, keyed by each button's own id, so a
            // recycled row reports its current position. Example: getTag(R.id.ok) on the third row
            // returns 2.
            holder.no.setTag(R.id.no, position);
            holder.ok.setTag(R.id.ok, position);
            // The account whose id matches Splash.user is the one logged in. Its row shows a 登录中
            // label on the no button and no switch button, while every other row shows only the 切换
            // button.
            if (info.getId() == Splash.user.getId()) {
                holder.ok.setVisibility(View.GONE);
                holder.no.setVisibility(View.VISIBLE);
                holder.no.setText("登录中");
            }else{
                holder.ok.setVisibility(View.VISIBLE);
                holder.no.setVisibility(View.GONE);
                holder.ok.setText("切换");
            }
            return view;
        }
    }

}
