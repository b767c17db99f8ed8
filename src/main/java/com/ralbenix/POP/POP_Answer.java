/*
 * Shows a five-question quiz in a bottom PopupWindow and records in preferences that the current
 * user passed it. show inflates the layout, keeps the five RadioGroups, dims the host activity to
 * 0.6 alpha and restores it when the popup is dismissed. onClick checks the answers when the ok
 * button is pressed.
 */
package com.ralbenix.POP;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.ralbenix.lhzs.MyApplication;
import com.ralbenix.lhzs.Splash;
import com.ms6.lhzs.R;

public class POP_Answer implements View.OnClickListener {
    private Activity context;
    RadioGroup t1;
    RadioGroup t2;
    RadioGroup t3;
    RadioGroup t4;
    RadioGroup t5;
    private PopupWindow popwindow;

    public POP_Answer(Activity context) {
        this.context = context;
    }

    public void dismiss() {
        this.popwindow.dismiss();
    }

    public void show(View anchorView) {
        View view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_answer, null);
        view.findViewById(R.id.ok).setOnClickListener(this);
        this.t1 = (RadioGroup) view.findViewById(R.id.t1);
        this.t2 = (RadioGroup) view.findViewById(R.id.t2);
        this.t3 = (RadioGroup) view.findViewById(R.id.t3);
        this.t4 = (RadioGroup) view.findViewById(R.id.t4);
        this.t5 = (RadioGroup) view.findViewById(R.id.t5);
        this.popwindow = new PopupWindow(view, -1, -2);
        this.popwindow.setFocusable(true);
        this.popwindow.setOutsideTouchable(false);
        this.popwindow.setBackgroundDrawable(new BitmapDrawable());
        WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams lp = this.context.getWindow().getAttributes();
        lp.alpha = 0.6f;
        this.context.getWindow().setAttributes(lp);
        this.popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                WindowManager.LayoutParams lp = POP_Answer.this.context.getWindow().getAttributes();
                lp.alpha = 1.0f;
                POP_Answer.this.context.getWindow().setAttributes(lp);
            }
        });
        this.popwindow.setAnimationStyle(R.style.PopupAnimation);
        // 80 is Gravity.BOTTOM.
        this.popwindow.showAtLocation(anchorView, 80, 0, 0);
    }

    public void onClick(View v) {
        if (v.getId() == R.id.ok) {
            // Groups are checked in order, and the first wrong or unanswered one stops the check
            // with a toast naming that question; an unanswered group reports -1 and so fails.
            if (this.t1.getCheckedRadioButtonId() != R.id.t1c) {
                Splash.showToast(this.context, false, "第一题错误,请重选");
            } else if (this.t2.getCheckedRadioButtonId() != R.id.t2b) {
                Splash.showToast(this.context, false, "第二题错误,请重选");
            } else if (this.t3.getCheckedRadioButtonId() != R.id.t3a) {
                Splash.showToast(this.context, false, "第三题错误,请重选");
            } else if (this.t4.getCheckedRadioButtonId() != R.id.t4a) {
                Splash.showToast(this.context, false, "第四题错误,请重选");
            } else if (this.t5.getCheckedRadioButtonId() != R.id.t5c) {
                Splash.showToast(this.context, false, "第五题错误,请重选");
            } else {
                // Stores 1 under "dati_" plus the user id with a synchronous commit; Splash.user
                // must be set here, because it is read without a null check.
                MyApplication.getlhspf().edit().putInt("dati_" + Splash.user.getId(), 1).commit();
                dismiss();
                Splash.showToast(this.context, true, "答题完毕,可以发言了");
            }
        }
    }
}
