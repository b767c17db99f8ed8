/*
 * Shows a wrap-content popup from the sb_tm_pop layout below the parent view, shifted right so its
 * content sits at the horizontal middle of the display.
 */
package com.ralbenix.POP;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.ms6.lhzs.R;

public class ShangBang_pop implements View.OnClickListener{

    private Context context;
    private View view;
    private PopupWindow popwindow;

    public void show(View parent){
        // The context comes from the anchor view, so no context has to be supplied before show().
        context = parent.getContext();
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.sb_tm_pop, null);
        popwindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT);
        popwindow.setFocusable(true);
        popwindow.setOutsideTouchable(false);
        popwindow.setBackgroundDrawable(new BitmapDrawable());
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        // The x offset from parent is half the display width minus half of the measured content width.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // The content is measured with no size limit before the window exists, because
        // getMeasuredWidth() is 0 until a measure pass runs.
        view.measure(spec, spec);
        // For a 1080-pixel display and 400-pixel content this gives 540 - 200 = 340.
        // showAsDropDown applies it relative to the parent's left edge, so the result is centred
        // on screen only when the parent starts at x 0.
        int xOff = wm.getDefaultDisplay().getWidth() / 2 - view.getMeasuredWidth() / 2;
        popwindow.showAsDropDown(parent, xOff, 0);
    }

    @Override
    public void onClick(View v) {

    }
}
