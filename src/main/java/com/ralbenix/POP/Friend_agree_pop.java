/*
 * Shows a centered popup for a pending friend request, filled with the requester's avatar, name
 * and message. Accept and decline both start a Frd_Task in ARRGRY_FRD mode carrying msg_id and
 * other_id, differing only in the answer string, while tapping the user area opens
 * UserCenterActivity for other_id. Unlike FollowPop, it leaves the host window undimmed.
 */
package com.ralbenix.POP;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralbenix.Task.Frd_Task;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.lhzs.UserCenterActivity;
import com.ms6.lhzs.R;

public class Friend_agree_pop implements View.OnClickListener {

    private PopupWindow popwindow;
    private Context context;
    private int msg_id;
    private int other_id;

    /**
     * msg_id and other_id are only handed on to Frd_Task or the profile Intent, and show() must
     * run before any click so that popwindow exists.
     */
    public Friend_agree_pop(int msg_id, Context context, int other_id) {
        this.msg_id = msg_id;
        this.other_id = other_id;
        this.context = context;
    }

    public void show(View parent, String head_url, String name, String liuyan) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.frd_agree, null);
        view.findViewById(R.id.ok).setOnClickListener(this);
        view.findViewById(R.id.no).setOnClickListener(this);
        view.findViewById(R.id.user_bg).setOnClickListener(this);
        popwindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView head = ((ImageView) view.findViewById(R.id.head));
        Splash.setHead(context, head, head_url);
        ((TextView) view.findViewById(R.id.name)).setText(name);
        ((TextView) view.findViewById(R.id.liuyan)).setText(liuyan);

        popwindow.setFocusable(true);
        popwindow.setOutsideTouchable(false);
        popwindow.setBackgroundDrawable(new BitmapDrawable());
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Uses the same focusable, background-drawable setup as FollowPop, centered over the
        // parent's window.
        popwindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the switch closes the popup for every button, including the profile
        // tap.
        popwindow.dismiss();
        switch (v.getId()) {
            case R.id.ok:
                // The last argument is the answer sent with the request: "1" here for the ok
                // button, "2" below for no.
                new Frd_Task(msg_id, context, Frd_Task.ARRGRY_FRD, other_id, "1")
                        .execute();
                break;
            case R.id.no:
                new Frd_Task(msg_id, context, Frd_Task.ARRGRY_FRD, other_id, "2")
                        .execute();
                break;
            case R.id.user_bg:
                Intent intent = new Intent();
                intent.setClass(context, UserCenterActivity.class);
                intent.putExtra("userid", other_id);
                context.startActivity(intent);
                break;
        }
    }

}
