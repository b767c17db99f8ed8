/*
 * Shows another user's profile card in a bottom PopupWindow, with actions that depend on the
 * viewer's admin level. show fills the name, avatar, level, badge and VIP marks from the User2,
 * reveals action rows by adminLv and sends their clicks to the caller's listener. Only the go
 * button is handled here, opening UserCenterActivity for that user. The host activity is dimmed
 * while the popup is open and restored on dismiss.
 */
package com.ralbenix.POP;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralbenix.Dao.User2;
import com.ralbenix.lhzs.Geren2;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.lhzs.UserCenterActivity;
import com.ralbenix.util.HmUtil;
import com.ms6.lhzs.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class POP_UserCenter implements View.OnClickListener {
    private int adminLv;
    private Button go;
    private CircleImageView head;
    private View.OnClickListener click;
    private Activity context;
    private TextView name;
    private PopupWindow popwindow;
    private TextView tv_black;
    private TextView tv_master;
    private TextView tv_mute;
    private TextView tv_xz;
    private User2 user;
    private ImageView user_lv;
    private ImageView user_vip;
    private int userAdminLv;
    private boolean userIsMuted;
    private ImageView xz;

    // Restores the window brightness when the popup closes
    class RestoreAlphaListener implements PopupWindow.OnDismissListener {
        RestoreAlphaListener() {
        }

        public void onDismiss() {
            WindowManager.LayoutParams lp = POP_UserCenter.this.context.getWindow().getAttributes();
            lp.alpha = 1.0f;
            POP_UserCenter.this.context.getWindow().setAttributes(lp);
        }
    }

    /**
     * adminLv gates which action rows appear; userIsMuted adds a marker to the shown name.
     */
    public POP_UserCenter(Activity context, User2 user, int adminLv, int userAdminLv, boolean userIsMuted, View.OnClickListener click) {
        this.context = context;
        this.user = user;
        this.adminLv = adminLv;
        this.userAdminLv = userAdminLv;
        this.userIsMuted = userIsMuted;
        this.click = click;
    }

    public void dismiss() {
        this.popwindow.dismiss();
    }

    public void show(View anchorView) {
        View view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_usercenter, null);
        this.name = (TextView) view.findViewById(R.id.name);
        this.user_lv = (ImageView) view.findViewById(R.id.user_lv);
        this.user_vip = (ImageView) view.findViewById(R.id.user_vip);
        this.xz = (ImageView) view.findViewById(R.id.xz);
        this.tv_xz = (TextView) view.findViewById(R.id.tv_xz);
        this.head = (CircleImageView) view.findViewById(R.id.head);
        // A time field equal to "1" hides level, VIP and badge; otherwise the level comes from
        // getJingyan and the badge from getArg1.
        if (this.user.getTime() == null || !this.user.getTime().equals("1")) {
            Geren2.SetUserDengji(this.user.getJingyan(), this.user_lv);
            Geren2.SetUserXunZhang(this.user.getArg1(), this.xz, this.tv_xz);
            long vip_time = 0;
            // VIP shows only if beizhu is a numeric string longer than 10 characters whose value,
            // read as milliseconds, lies after the current time; anything else leaves vip_time at
            // 0 and hides the mark.
            if (!(this.user.getBeizhu() == null || this.user.getBeizhu().length() <= 10 || !HmUtil.isNum(this.user.getBeizhu()))) {
                vip_time = Long.parseLong(this.user.getBeizhu());
            }
            if (vip_time > System.currentTimeMillis()) {
                this.user_vip.setVisibility(View.VISIBLE);
            } else {
                this.user_vip.setVisibility(View.GONE);
            }
        } else {
            this.user_vip.setVisibility(View.GONE);
            this.user_lv.setVisibility(View.GONE);
            this.xz.setVisibility(View.GONE);
            this.tv_xz.setVisibility(View.GONE);
        }
        // The avatar is set in both branches, whatever the time field holds.
        Splash.setHead(this.context, this.head, this.user.getHeadurl());
        view.findViewById(R.id.jubao_lay).setOnClickListener(this.click);
        view.findViewById(R.id.go).setOnClickListener(this);
        // Rows unlock cumulatively: above 0 mute, above 2 also out, above 3 also add_master; e.g.
        // adminLv 3 shows mute and out but not add_master. The report and black-list rows are
        // wired for every level.
        if (this.adminLv > 0) {
            view.findViewById(R.id.mute_lay).setVisibility(View.VISIBLE);
            view.findViewById(R.id.mute_lay).setOnClickListener(this.click);
        }
        if (this.adminLv > 2) {
            view.findViewById(R.id.out_lay).setVisibility(View.VISIBLE);
            view.findViewById(R.id.out_lay).setOnClickListener(this.click);
        }
        if (this.adminLv > 3) {
            view.findViewById(R.id.add_master_lay).setOnClickListener(this.click);
            view.findViewById(R.id.add_master_lay).setVisibility(View.VISIBLE);
        }
        view.findViewById(R.id.black_lay).setOnClickListener(this.click);
        view.findViewById(R.id.black_lay).setVisibility(View.VISIBLE);
        this.tv_mute = (TextView) view.findViewById(R.id.tv_mute);
        this.tv_master = (TextView) view.findViewById(R.id.tv_master);
        this.tv_black = (TextView) view.findViewById(R.id.tv_black);
        // The muted marker is appended to the name text.
        if (this.userIsMuted) {
            this.name.setText(this.user.getName() + "【禁言中】");
        } else {
            this.name.setText(this.user.getName());
        }
        // The label offers the opposite of the user's current black-list state.
        if (Splash.isInBlack(this.user.getUserid())) {
            this.tv_black.setText("移出黑名单");
        } else {
            this.tv_black.setText("加入黑名单");
        }
        // -1 width is MATCH_PARENT and -2 height is WRAP_CONTENT; 80 below places the popup at the
        // bottom.
        this.popwindow = new PopupWindow(view, -1, -2);
        this.popwindow.setFocusable(true);
        this.popwindow.setOutsideTouchable(false);
        this.popwindow.setBackgroundDrawable(new BitmapDrawable());
        WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        // Dims the activity to 0.6 alpha until RestoreAlphaListener runs on dismiss.
        WindowManager.LayoutParams lp = this.context.getWindow().getAttributes();
        lp.alpha = 0.6f;
        this.context.getWindow().setAttributes(lp);
        this.popwindow.setOnDismissListener(new RestoreAlphaListener());
        this.popwindow.setAnimationStyle(R.style.PopupAnimation);
        this.popwindow.showAtLocation(anchorView, 80, 0, 0);
    }

    /**
     * Only the go button is routed here; the popup closes before the profile activity starts, and
     * the user's id travels as the "userid" extra.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.go) {
            dismiss();
            Intent intent = new Intent();
            intent.putExtra("userid", this.user.getUserid());
            intent.setClass(this.context, UserCenterActivity.class);
            this.context.startActivity(intent);
        }
    }
}
