/*
 * Shows the hongbao_pop layout in a focusable PopupWindow centered in the anchor's window.
 */
package com.ralbenix.POP;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.ms6.lhzs.R;

public class NumChoose_pop {
    private Context context;
    private PopupWindow popwindow;
    private View view;

    /**
     * The Context comes from the anchor, so no constructor argument is needed; -1 width is
     * MATCH_PARENT, -2 height is WRAP_CONTENT, and 17 is Gravity.CENTER.
     */
    public void show(View anchorView) {
        this.context = anchorView.getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.view = inflater.inflate(R.layout.hongbao_pop, null);
        initView();
        this.popwindow = new PopupWindow(this.view, -1, -2);
        this.popwindow.setFocusable(true);
        this.popwindow.setOutsideTouchable(false);
        this.popwindow.setBackgroundDrawable(new BitmapDrawable());
        WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        this.popwindow.showAtLocation(anchorView, 17, 0, 0);
    }

    private void initView() {
    }
}
