/*
 * Builds and shows a centered popup from the pop_dailog layout with a title, optional body text
 * and an optional text field, and dims the host activity window while it is open. The OK button
 * goes to the caller's listener, or, when none was given, just closes the popup, and the cancel
 * button is then hidden. The fields et and cancle are set only inside show(), so getOtherString,
 * setHint, setCancleClick and dismiss rely on show() having run first, and getOtherString and
 * setHint also need the constructor that takes edit_str.
 */
package com.ralbenix.POP;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ms6.lhzs.R;

class FollowPop implements View.OnClickListener {

    private String body;
    private Activity context;
    private View.OnClickListener click;
    private PopupWindow popwindow;
    private EditText et;
    private Button cancle;
    private String edit_str;
    private String title;

    public FollowPop(Activity context, String title, String content, View.OnClickListener click) {
        this.context = context;
        this.title = title;
        this.body = content;
        this.click = click;
    }

    public FollowPop(Activity context, String title, String content, String edit_str, View.OnClickListener click) {
        this.context = context;
        this.title = title;
        this.body = content;
        this.click = click;
        // A non-null edit_str, even an empty one, makes show() reveal the edit section prefilled
        // with it.
        this.edit_str = edit_str;
    }

    public void dismiss() {
        popwindow.dismiss();
    }

    public void show(View parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pop_dailog, null);
        // With no caller listener the OK button falls back to onClick here, which only dismisses.
        if (click == null) {
            (view.findViewById(R.id.cancle)).setVisibility(View.GONE);
            (view.findViewById(R.id.ok)).setOnClickListener(this);
        } else {
            (view.findViewById(R.id.ok)).setOnClickListener(click);
        }
        cancle = ((Button) view.findViewById(R.id.cancle));
        // Cancel dismisses through onClick unless setCancleClick later replaces this listener.
        cancle.setOnClickListener(this);
        ((TextView) view.findViewById(R.id.title)).setText(title);
        TextView edit = ((TextView) view.findViewById(R.id.body));
        edit.setText(body);
        // A null or empty body collapses the body view so no blank line is left.
        if (body == null || body.isEmpty()) {
            edit.setVisibility(View.GONE);
        }
        if (edit_str != null) {
            (view.findViewById(R.id.edit_lay)).setVisibility(View.VISIBLE);
            et = ((EditText) view.findViewById(R.id.edit));
            et.setText(edit_str);
        }

        popwindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popwindow.setFocusable(true);
        popwindow.setOutsideTouchable(false);
        popwindow.setBackgroundDrawable(new BitmapDrawable());
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        // Dims the whole activity window to 0.6 alpha; the dismiss listener below sets it back to
        // 1.
        lp.alpha = 0.6f;//设置背景色
        context.getWindow().setAttributes(lp);
        // Runs on each dismissal, whether from a button or from dismiss(), so the window alpha is
        // restored however the popup closes.
        popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = context.getWindow()
                        .getAttributes();
                lp.alpha = 1f;
                context.getWindow().setAttributes(lp);
            }
        });//恢复本身的前景色
        popwindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public String getOtherString() {
        // Trims surrounding whitespace, so input of "  42 " returns "42".
        return et.getText().toString().trim();
    }

    public void setCancleClick(View.OnClickListener click) {
        if (cancle == null) {
            Log.e("Dailog", "cancle Null");
        } else {
            Log.e("Dailog", "cancle GOOD");
            cancle.setOnClickListener(click);
        }
    }

    public void setHint(String str) {
        et.setHint(str);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
            case R.id.cancle:
                popwindow.dismiss();
                break;
        }
    }
}
