/*
 * Renders a red-packet chat message as a bubble, with separate layouts for received and sent
 * messages. The row is built in three steps: onInflateView picks the layout, onFindViewById caches
 * its child views, and onSetUpView fills them from a RedPackage parsed from the message's custom
 * "json" parameter. The parsed values drive the opened or unopened icon, the remaining-over-total
 * amount and count texts, and a type-specific background and label.
 */
package com.ralbenix.IM;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMMessage;
import com.ralbenix.Dao.RedPackage;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ms6.lhzs.R;

public class ChatRowRedpcket extends ChatRow {

    private ImageView ico;
    private TextView tv_counts;
    private TextView tv_lhb;
    private TextView title;
    private TextView tv_type;
    private TextView rb_name;
    private RelativeLayout bg;
    private View shadow;
    private RedPackage rp;
    public ChatRowRedpcket(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        // Received messages use the received layout and every other direction uses the sent
        // layout, so the bubble sits on the matching side.
        inflater.inflate(message.direct()== EMMessage.Direct.RECEIVE?
                R.layout.im_row_received_redpacket:R.layout.im_row_sent_redpacket,this);
    }

    @Override
    protected void onFindViewById() {
        bg = (RelativeLayout) findViewById(R.id.bubble);
        ico = (ImageView) findViewById(R.id.ico);
        shadow = findViewById(R.id.shadow);
        title = (TextView) findViewById(R.id.title);
        rb_name = (TextView) findViewById(R.id.rb_user);
        tv_lhb = (TextView)findViewById(R.id.lhb);
        tv_counts = (TextView)findViewById(R.id.counts);
        tv_type = (TextView)findViewById(R.id.type);
    }

    @Override
    protected void onSetUpView() {
        // The packet data comes from the "json" entry of the custom body's params and not from the
        // message text.
        String json = ((EMCustomMessageBody)message.getBody()).getParams().get("json");
        // If the entry is missing or does not start with "{", nothing is parsed and none of the
        // views are touched, so they keep their previous content.
        if (json!=null&&json.startsWith("{")){
            rp = JsonUtil.parseObject(json, RedPackage.class);
            int id = rp.getId();
            // The packet counts as finished when no coins remain or the remaining count is zero or less;
            // that shows the opened icon and the shadow.
            boolean over = rp.getSurplus_lhb() <= 0||rp.getSurplus_counts()<=0;
            if (over) {
                ico.setImageResource(R.mipmap.im_rb_icon_open);
                shadow.setVisibility(View.VISIBLE);
            } else {
                ico.setImageResource(R.mipmap.im_rb_icon);
                shadow.setVisibility(View.GONE);
            }
            String name = message.getStringAttribute("name", "");
            rb_name.setText(name+"的红包");
            title.setText(rp.getMsg());
            // The amount is shown as remaining over total, so 3 remaining of 10 coins reads "3/10"
            // plus the coin suffix; the count line below uses the same format.
            tv_lhb.setText(rp.getSurplus_lhb()+"/"+rp.getLhb()+"币");
            tv_counts.setText(rp.getSurplus_counts()+"/"+rp.getCounts()+"个");
            int type = rp.getType();
            // Types 0 to 4 each set a background and a label, and type 3 reuses the background of
            // type 1. Any other type value leaves the background and label unchanged.
            if (type==0){
                bg.setBackgroundResource(R.drawable.shape_rp_pin_bg);
                tv_type.setText("手气红包");
            }else if (type==1){
                tv_type.setText("等分红包");
                bg.setBackgroundResource(R.drawable.shape_rp_pu_bg);
            }else if (type==2){
                bg.setBackgroundResource(R.drawable.shape_rp_cai_bg);
                tv_type.setText("竞猜红包");
            }else if (type==3){
                tv_type.setText("私人红包");
                bg.setBackgroundResource(R.drawable.shape_rp_pu_bg);
            }else if (type==4){
                // For type 4, the label also shows the value of getJielong_times appended after
                // the arrow.
                tv_type.setText("接龙红包->"+rp.getJielong_times());
                bg.setBackgroundResource(R.drawable.shape_rp_jie_bg);
            }
        }
    }

    @Override
    protected void onViewUpdate(EMMessage msg) {
        
    }
}
