/*
 * Shows a bottom popup for a Jielong red packet, where the user enters an amount, a count, a title
 * and a number of times, with a running "币" total. show() inflates the layout, binds the views,
 * attaches the amount and count watchers, dims the host window and displays it; dismiss and the
 * field readers use what show sets, so it must run first. The watchers keep jine, counts and lhb
 * current and recolor the confirm button. That button's click goes to the caller's listener, which
 * then reads getLhb, getMsg, getJielongTimes, getEtJine and getEtCouts. There is no mode switch
 * here.
 */
package com.ralbenix.POP;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralbenix.Activity.MyRedpackageActivity;
import com.ms6.lhzs.R;

public class Pop_Redpacket_Jielong implements View.OnClickListener
{
    private Activity context;
    private PopupWindow popwindow;
    private TextView  tv_jine;
    private ImageView pin;
    private EditText et_counts,et_jine,et_title,et_times;
    private TextView tv_lhb;
    private Button ok;
    /**
     * type starts at 0 and no method in this class assigns it, so the type 1 branches in the
     * watchers are not taken and the total follows the amount alone.
     */
    private  int type=0; //0 拼手气红包 ，1 普通红包
    private View.OnClickListener click;
    private int jine=0,counts=0,lhb=0;
    public Pop_Redpacket_Jielong(Activity context, View.OnClickListener click)
    {
        this.context=context;
        this.click=click;
    }

    /**
     * popwindow is only created in show, so calling this before show throws a
     * NullPointerException.
     */
    public void dismiss()
    {
        popwindow.dismiss();
    }

    public void show(View anchor)
    {
        LayoutInflater layoutInflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view=layoutInflater.inflate(R.layout.pop_redpacket_jielong, null);
        view.findViewById(R.id.close).setOnClickListener(this);
        view.findViewById(R.id.my_rp).setOnClickListener(this);
        pin= view.findViewById(R.id.pin);
        tv_jine=view.findViewById(R.id.tv_jine);
        et_counts=view.findViewById(R.id.et_counts);
        et_jine=view.findViewById(R.id.et_jine);
        et_title=view.findViewById(R.id.et_title);
        et_times=view.findViewById(R.id.et_jie_counts);
        tv_lhb=view.findViewById(R.id.lhb);
        // The confirm button has its own id and goes to the caller's listener, not to onClick.
        ok=view.findViewById(R.id.jielong_ok);
        ok.setOnClickListener(this.click);
        setTextListener();
        popwindow=new PopupWindow(view,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // 设置可以获取焦点
        popwindow.setFocusable(true);
        popwindow.setOutsideTouchable(false);
        // 设置popupwindow的背景，如果不设置此项，则点击popupwindow外部无法消失
        popwindow.setBackgroundDrawable(new BitmapDrawable());
        final WindowManager manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        // Dims the host activity while the popup is open; the dismiss listener restores alpha 1
        // however the popup closes.
        final  WindowManager.LayoutParams params = context.getWindow().getAttributes();
        //当弹出Popupwindow时，背景变半透明
        params.alpha=0.6f;
        context.getWindow().setAttributes(params);
        //设置Popupwindow关闭监听，当Popupwindow关闭，背景恢复1f
        popwindow.setOnDismissListener(new PopupWindow.OnDismissListener(){
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params =context.getWindow().getAttributes();
                params.alpha=1f;
                context.getWindow().setAttributes(params);
            }});
        popwindow.setAnimationStyle(R.style.PopupAnimation);
        popwindow.showAtLocation(anchor, Gravity.BOTTOM, 0,0);
    }
    /**
     * Falls back to a fixed greeting when the title field is left empty.
     */
    public String getMsg()
    {
        String msg=et_title.getText().toString();
        if(msg==null || msg.isEmpty())
            return    "恭喜发财，大吉大利";
        else
            return msg;
    }
    /**
     * Empty text, or text too long for an int, gives 0.
     */
    public int getJielongTimes()
    {
        String msg=et_times.getText().toString();
        if(msg==null || msg.isEmpty())
            return  0;
        else
            try {
                return Integer.parseInt(msg);
            } catch (NumberFormatException e) {
                return 0;
            }
    }
    public int getType()
    {
        return type;
    }
    /**
     * Cached total from the last watcher run; it stays 0 until an amount is typed.
     */
    public int getLhb()
    {
        return lhb;
    }
    public void setTextListener()
    {
        // Runs on every edit of the amount. Empty text zeroes amount and total; otherwise the text
        // is parsed, and text that fails to parse or overflows an int counts as 0.
        et_jine.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if(s.toString().isEmpty())
                {
                    jine=0;
                    tv_lhb.setText("0币");
                    lhb=0;
                }else
                {
                    try {
                        jine=Integer.parseInt(s.toString());
                    } catch (NumberFormatException e) {
                        jine=0;
                    }
                    // With type 0 the total equals the amount, so typing 50 shows "50币"; the type
                    // 1 branch would multiply by the current count.
                    if(type==1)
                        lhb=jine*counts;
                    else
                        lhb=jine;
                    tv_lhb.setText(lhb+"币");
                }
                // Red only when both cached amount and count are positive, so an amount typed
                // before any count leaves the button gray.
                setOkBtnEnable(jine>0&&counts>0?true:false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The count watcher rechecks the button too, since turning it red needs a positive count
        // as well as a positive amount.
        et_counts.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if(s.toString().isEmpty())
                {
                    counts=0;
                    if(type==1) {
                        lhb=0;
                        tv_lhb.setText("0币");
                    }
                }else
                {
                    try {
                        counts=Integer.parseInt(s.toString());
                    } catch (NumberFormatException e) {
                        counts=0;
                    }
                    if(type==1)
                    {
                        lhb=jine*counts;
                        tv_lhb.setText(lhb+"币");
                    }

                }
                setOkBtnEnable(jine>0&&counts>0?true:false);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }
    /**
     * Only swaps the background drawable; the button's enabled state and click listener are
     * untouched.
     */
    public void setOkBtnEnable(boolean enable)
    {
        if(enable)
            ok.setBackgroundResource(R.drawable.red_button_background) ;
        else
            ok.setBackgroundResource(R.drawable.gray_button_background);
    }
    /**
     * Reads the text again rather than using the cached counts. Empty text, or text too long for
     * an int, gives 0.
     */
    public int getEtCouts()
    {
        int c=0;
        String i=et_counts.getText().toString();
        if(i==null ||i.isEmpty() )
            return  0;
        else
            try {
                c=Integer.parseInt(i);
            } catch (NumberFormatException e) {
                c=0;
            }
        return c;
    }
    /**
     * Parses the amount field text afresh instead of using jine; empty text, or text that fails to
     * parse or overflows an int, gives 0.
     */
    public int getEtJine()
    {
        int j=0;
        String i=et_jine.getText().toString();
        if(i==null ||i.isEmpty() )
            return  0;
        else
            try {
                j=Integer.parseInt(i);
            } catch (NumberFormatException e) {
                j=0;
            }
        return j;
    }
    /**
     * Only my_rp and close reach here. my_rp starts MyRedpackageActivity without dismissing the
     * popup.
     */
    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
            case R.id.my_rp:
                Intent intent=new Intent();
                intent.setClass(context,MyRedpackageActivity.class);
                context.startActivity(intent);
                break;
            case R.id.close:
                popwindow.dismiss();
                break;
            default:
                break;
        }

    }
}
