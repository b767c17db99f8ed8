/*
 * Shows a bottom-anchored popup where the user enters an amount, a count and an optional title for
 * a red packet, and keeps a running "币" total in the lhb label as they type. show() inflates the
 * layout, wires the views and both text watchers, dims the host window and pops the window up.
 * dismiss and the field readers use what show sets, so show must run first. The watchers keep
 * jine, counts and lhb in step with the fields, and onClick flips type between 0 and 1, which
 * decides whether the total is the amount alone or amount times count. The confirm button goes to
 * the caller's listener, which reads the result through getType, getLhb, getMsg, getEtJine and
 * getEtCouts.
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

public class Pop_Redpacket implements View.OnClickListener
{
    private Activity context;
    private PopupWindow popwindow;
    private TextView tv_change,tv_jine,tv_jine_shuoming1;
    private ImageView pin;
    private EditText et_counts,et_jine,et_title;
    private TextView tv_lhb;
    private Button ok;
    private  int type=0; //0 拼手气红包 ，1 普通红包
    private View.OnClickListener click;
    /**
     * Cached parsed values of the amount and count fields and the derived total; the watchers
     * rewrite them on each edit, and getLhb returns lhb as last computed.
     */
    private  int jine=0,counts=0,lhb=0;
    public Pop_Redpacket(Activity context,View.OnClickListener click)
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
        View view=layoutInflater.inflate(R.layout.pop_redpacket, null);
        tv_change=view.findViewById(R.id.change);
        tv_change.setOnClickListener(this);
        view.findViewById(R.id.close).setOnClickListener(this);
        view.findViewById(R.id.my_rp).setOnClickListener(this);
        pin= view.findViewById(R.id.pin);
        tv_jine_shuoming1=view.findViewById(R.id.tv_jine_shuoming1);
        tv_jine=view.findViewById(R.id.tv_jine);
        et_counts=view.findViewById(R.id.et_counts);
        et_jine=view.findViewById(R.id.et_jine);
        et_title=view.findViewById(R.id.et_title);
        tv_lhb=view.findViewById(R.id.lhb);
        ok=view.findViewById(R.id.ok);
        // The confirm button goes straight to the caller's listener rather than to this class, so
        // what happens on confirm lives with the caller.
        ok.setOnClickListener(this.click);
        setTextListener();
        popwindow=new PopupWindow(view,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // 设置可以获取焦点
        popwindow.setFocusable(true);
        popwindow.setOutsideTouchable(false);
        // 设置popupwindow的背景，如果不设置此项，则点击popupwindow外部无法消失
        popwindow.setBackgroundDrawable(new BitmapDrawable());
        final WindowManager manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        // Lowering alpha on the host window's attributes dims the whole activity behind the popup;
        // the dismiss listener below sets it back to 1, so closing through the close button,
        // dismiss() or any other dismissal also undims.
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
            return   "恭喜发财，大吉大利";
        else
            return msg;
    }
    public int getType()
    {
        return type;
    }
    public int getLhb()
    {
        return lhb;
    }
    public void setTextListener()
    {
        // Runs on every edit of the amount. Empty text resets amount and total to 0; otherwise the
        // text is parsed, and text that fails to parse or overflows an int counts as 0.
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
                    // In type 1 the amount is per packet, so the total is amount times count. The
                    // long product is compared with the int product so a result that overflows int
                    // becomes 0: 100000 × 50000 = 5,000,000,000 is past 2,147,483,647, giving 0.
                    // In type 0 the amount already is the total.
                    if(type==1)
                            lhb=(long)jine*counts==jine*counts?jine*counts:0;
                        else
                            lhb=jine;
                    tv_lhb.setText(lhb+"币");
                }
                  // The button only turns red when both the cached amount and count are positive;
                  // amount 10 with an empty count stays gray.
                  setOkBtnEnable(jine>0&&counts>0?true:false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Mirrors the amount watcher for the count. In type 0 the total does not depend on the
        // count, so lhb and its label are only touched in type 1.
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
                        lhb=(long)jine*counts==jine*counts?jine*counts:0;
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
     * Only swaps the background drawable between red and gray; the button's enabled state and
     * click listener are left as they are.
     */
    public void setOkBtnEnable(boolean enable)
    {
        if(enable)
            ok.setBackgroundResource(R.drawable.red_button_background) ;
        else
            ok.setBackgroundResource(R.drawable.gray_button_background);
    }
    /**
     * Reads the field text again instead of using the cached counts. Empty text, or text too long
     * for an int, gives 0.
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
     * Like getEtCouts, parses the amount field text afresh instead of using jine; empty text, or
     * text that fails to parse or overflows an int, gives 0.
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
     * Handles the my_rp, change and close views; the confirm button is not routed here.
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
            case R.id.change:
                // Flipping type relabels the amount field as per-packet or total and hides or
                // shows the pin image.
                if(type==0)
                {
                    type=1;
                    pin.setVisibility(View.GONE);
                    tv_jine_shuoming1.setText("当前为普通红包,");
                    tv_change.setText("改为拼手气红包");
                    tv_jine.setText("单个金额");
                    // Clearing the amount fires its watcher's empty branch, which zeroes jine and
                    // lhb and grays the button, so no total from the previous mode survives the
                    // switch; the count field and counts are kept.
                    et_jine.setText("");
                    tv_lhb.setText("0币");
                }else
                {
                    type=0;
                    pin.setVisibility(View.VISIBLE);
                    tv_jine_shuoming1.setText("当前为拼手气红包,");
                    tv_change.setText("改为普通红包");
                    tv_jine.setText("总金额");
                    et_jine.setText("");
                    tv_lhb.setText("0币");
                }
                break;
            case R.id.close:
                popwindow.dismiss();
                break;
            default:
                break;
        }

    }
}
