/*
 * Renders a centred tip message that uses one of two layouts in the same inflated view. The
 * message's "isGonggao" boolean attribute, which defaults to false, selects the announcement
 * layout; otherwise the plain tip bubble is used. In both cases the text comes from the text body.
 */
package com.ralbenix.IM;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.ms6.lhzs.R;

public class ChatRowTip extends ChatRow {

    private TextView contentView;

    private TextView tv_gg;
    private boolean isGonggao =false;
    LinearLayout tip_lay,gg_lay;
    public ChatRowTip(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.im_row_tip_message, this);
    }

    @Override
    protected void onFindViewById() {
        contentView = (TextView) findViewById(R.id.text_content);
        tv_gg = (TextView) findViewById(R.id.gg_text);
        tip_lay = (LinearLayout)findViewById(R.id.layout_bubble);
        gg_lay = (LinearLayout)findViewById(R.id.layout_gonggao);
    }

    @Override
    protected void onSetUpView() {
        EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
        boolean isFromSystem = message.getBooleanAttribute("isGonggao", false);
        // Both layouts are set every time, one visible and one gone, so a row that was reused from
        // the other kind never shows both at once.
        if (isFromSystem){
            tip_lay.setVisibility(GONE);
            gg_lay.setVisibility(VISIBLE);
            tv_gg.setText(txtBody.getMessage());
        }else{
            tip_lay.setVisibility(VISIBLE);
            gg_lay.setVisibility(GONE);
            contentView.setText(txtBody.getMessage());
        }
    }

    @Override
    protected void onViewUpdate(EMMessage msg) {
        
    }

}
