/*
 * Shows a bottom popup built from the pop_yajin layout with no view wiring of its own, dimming the
 * host activity while it is open and restoring full opacity when it is dismissed.
 */
package com.ralbenix.POP;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.ms6.lhzs.R;

public class RedPackageYajinPop
{
    private Activity context;
    private PopupWindow popwindow;
    private OnClickListener click;
    public RedPackageYajinPop(Activity context,OnClickListener click)
    {
        this.context=context;
        this.click=click;
    }
    /**
     * Each call inflates a fresh view and creates a new PopupWindow, replacing the reference to
     * any earlier one; nothing here closes an earlier window.
     */
    public void show(View anchor)
    {
        LayoutInflater layoutInflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view=layoutInflater.inflate(R.layout.pop_yajin, null);
        popwindow=new PopupWindow(view,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // 设置可以获取焦点
        popwindow.setFocusable(true);
        popwindow.setOutsideTouchable(false);
        // 设置popupwindow的背景，如果不设置此项，则点击popupwindow外部无法消失

        popwindow.setBackgroundDrawable(new BitmapDrawable());
        final WindowManager manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        // Alpha 0.6 on the host window dims the activity behind the popup; the dismiss listener
        // sets it back to 1 whenever the popup closes.
        final  WindowManager.LayoutParams params = context.getWindow().getAttributes();
        //当弹出Popupwindow时，背景变半透明
        params.alpha=0.6f;
        context.getWindow().setAttributes(params);
        //设置Popupwindow关闭监听，当Popupwindow关闭，背景恢复1f
        popwindow.setOnDismissListener(new OnDismissListener(){
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params =context.getWindow().getAttributes();
                params.alpha=1f;
                context.getWindow().setAttributes(params);
            }});
        popwindow.setAnimationStyle(R.style.PopupAnimation);
        popwindow.showAtLocation(anchor, Gravity.BOTTOM, 0,0);
    }
}
