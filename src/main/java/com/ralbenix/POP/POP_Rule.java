/*
 * Shows a bottom PopupWindow with confirm and cancel buttons over a dimmed activity. Cancel closes
 * it through this class's onClick, while the confirm button goes straight to the caller's
 * listener, which must call dismiss itself if the popup should close. The six-argument constructor
 * replaces the layout's title, body and button texts; the two-argument one keeps the layout's own
 * texts.
 */
package com.ralbenix.POP;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ms6.lhzs.R;

public class POP_Rule implements View.OnClickListener {
    private String cancle;
    private View.OnClickListener click;
    private Activity context;
    private String body;
    private PopupWindow popwindow;
    private String title;
    private String ok;

    // Restores the window brightness when the popup closes
    class RestoreAlphaListener implements PopupWindow.OnDismissListener {
        RestoreAlphaListener() {
        }

        public void onDismiss() {
            WindowManager.LayoutParams lp = POP_Rule.this.context.getWindow().getAttributes();
            lp.alpha = 1.0f;
            POP_Rule.this.context.getWindow().setAttributes(lp);
        }
    }

    public POP_Rule(Activity context, View.OnClickListener click) {
        this.context = context;
        this.click = click;
    }

    public POP_Rule(Activity context, String title, String body, String ok, String cancle, View.OnClickListener click) {
        this.context = context;
        this.click = click;
        this.title = title;
        this.body = body;
        this.ok = ok;
        this.cancle = cancle;
    }

    public void dismiss() {
        this.popwindow.dismiss();
    }

    public void show(View anchorView) {
        View view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_rule, null);
        view.findViewById(R.id.cancle).setOnClickListener(this);
        view.findViewById(R.id.ok).setOnClickListener(this.click);
        // title alone decides whether all four texts are set, so the two-argument constructor
        // leaves every text as inflated.
        if (this.title != null) {
            TextView tv_title = (TextView) view.findViewById(R.id.title);
            TextView tv_body = (TextView) view.findViewById(R.id.body);
            TextView tv_ok = (TextView) view.findViewById(R.id.ok);
            TextView tv_cancle = (TextView) view.findViewById(R.id.cancle);
            tv_title.setText(this.title);
            tv_body.setText(this.body);
            tv_ok.setText(this.ok);
            tv_cancle.setText(this.cancle);
        }
        this.popwindow = new PopupWindow(view, -1, -2);
        this.popwindow.setFocusable(true);
        this.popwindow.setOutsideTouchable(false);
        this.popwindow.setBackgroundDrawable(new BitmapDrawable());
        WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        // Dims the activity to 0.6 alpha; RestoreAlphaListener sets it back on dismiss.
        WindowManager.LayoutParams lp = this.context.getWindow().getAttributes();
        lp.alpha = 0.6f;
        this.context.getWindow().setAttributes(lp);
        this.popwindow.setOnDismissListener(new RestoreAlphaListener());
        this.popwindow.setAnimationStyle(R.style.PopupAnimation);
        // 80 is Gravity.BOTTOM, so the popup sits at the bottom of the anchor's window.
        this.popwindow.showAtLocation(anchorView, 80, 0, 0);
    }

    /**
     * Only the cancel view uses this listener, so only its id is handled.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.cancle) {
            dismiss();
        }
    }
}
