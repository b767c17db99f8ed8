/*
 * Binds a red packet dialog's views and switches between an unopened state with an open button and
 * an opened state with a log link, chosen by the packet's time text. setData fills the views from
 * a RedPackage and keeps it for the log link. Tapping open starts a frame animation on the open
 * button and notifies the listener; tapping close stops it and notifies the listener. The
 * animation reference doubles as a flag: while it is set, further open taps are ignored, and
 * stopAnim clears it.
 */
package com.ralbenix.POP;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralbenix.Activity.RedpacketInfoActivity;
import com.ralbenix.Dao.RedPackage;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.util.FrameAnimation;
import com.ms6.lhzs.R;

public class RedPacketViewHolder2 implements View.OnClickListener {
    private Context mContext;

    private OnRedPacketDialogClickListener mListener;

    /**
     * Frames played in order on the open button by startAnim; some resources appear more than once
     * in the sequence.
     */
    private int[] mImgResIds = new int[]{
            R.mipmap.icon_open_red_packet1, R.mipmap.icon_open_red_packet2, R.mipmap.icon_open_red_packet3,
            R.mipmap.icon_open_red_packet4, R.mipmap.icon_open_red_packet5, R.mipmap.icon_open_red_packet6,
            R.mipmap.icon_open_red_packet7, R.mipmap.icon_open_red_packet7, R.mipmap.icon_open_red_packet8,
            R.mipmap.icon_open_red_packet9, R.mipmap.icon_open_red_packet4, R.mipmap.icon_open_red_packet10,
            R.mipmap.icon_open_red_packet11
    };

    private FrameAnimation mFrameAnimation;
    ImageView mIvClose;
    ImageView mIvAvatar;
    TextView mTvName;
    TextView mTvMsg;
    ImageView mIvOpen;
    TextView  mTvGetLhb;
    TextView log;
    private RedPackage entity;
    /**
     * Looks up the views in convertView and routes close, open and log taps to onClick. setData
     * must run before the log link is tapped, since that tap serializes the stored entity.
     */
    public RedPacketViewHolder2(Context context, View convertView ) {
        mContext=context;
        mIvClose=(ImageView) convertView.findViewById(R.id.iv_close);
        mIvAvatar=(ImageView) convertView.findViewById(R.id.iv_avatar);
        mTvName=(TextView) convertView.findViewById(R.id.tv_name);
        mTvMsg=(TextView) convertView.findViewById(R.id.tv_msg);
        mIvOpen=(ImageView) convertView.findViewById(R.id.iv_open);
        mIvClose.setOnClickListener(this);
        mIvOpen.setOnClickListener(this);
        mTvGetLhb=(TextView)convertView.findViewById(R.id.getlhb);
        log=(TextView)convertView.findViewById(R.id.log);
        log.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                stopAnim();
                if (mListener != null) {
                    mListener.onCloseClick();
                }
                break;
            case R.id.iv_open:
                // A running animation means open was already tapped, so repeated taps neither
                // restart it nor notify the listener again until stopAnim clears the reference.
                if (mFrameAnimation != null) {
                    return;
                }
                startAnim();
                if (mListener != null) {
                    mListener.onOpenClick();
                }
                break;
            case R.id.log:
                Intent intent=new Intent() ;
                // The whole packet goes to RedpacketInfoActivity as a JSON string under the
                // "redpacket_json" extra.
                intent.putExtra("redpacket_json", JsonUtil.createJsonString(entity));
                intent.setClass(mContext,RedpacketInfoActivity.class);
                mContext.startActivity(intent);
                break;
        }
    }

    public void setData(RedPackage entity) {
        this.entity=entity;
        RequestOptions options = new RequestOptions();
        options.centerCrop().circleCrop();
        Glide.with(mContext).load(entity.getHead()).apply(options).into(mIvAvatar);
        mTvName.setText(entity.getUsername());
        String time=entity.getTime();
        // A null or empty time marks an unopened packet: show the message and the open button,
        // hide the log link and the amount label.
        if(time==null || time.isEmpty())
        {
            mTvGetLhb.setVisibility(View.GONE);
            mTvMsg.setText(entity.getMsg());
            mIvOpen.setVisibility(View.VISIBLE);
            log.setVisibility(View.GONE);
        } else
          {
              mIvOpen.setVisibility(View.GONE);
              log.setVisibility(View.VISIBLE);
              // Otherwise the packet counts as opened. Text ending in "币" is an amount and goes to
              // the getlhb label; any other text replaces the message. For example "12币" shows in
              // getlhb while the message keeps whatever it last held.
              if(!time.endsWith("币"))
              {
                  mTvMsg.setText(time);
                  mTvGetLhb.setVisibility(View.GONE);
              }
               else
              {
                  mTvGetLhb.setVisibility(View.VISIBLE);
                  mTvGetLhb.setText(time);
              }
          }


    }

    public void startAnim() {
        // Each frame shows for 125 ms. The listener only logs start, end and repeat, and on pause
        // resets the open button's background to the first frame.
        mFrameAnimation = new FrameAnimation(mIvOpen, mImgResIds, 125, true);
        mFrameAnimation.setAnimationListener(new FrameAnimation.AnimationListener() {
            @Override
            public void onAnimationStart() {
                Log.i("", "start");
            }

            @Override
            public void onAnimationEnd() {
                Log.i("", "end");
            }

            @Override
            public void onAnimationRepeat() {
                Log.i("", "repeat");
            }

            @Override
            public void onAnimationPause() {
                mIvOpen.setBackgroundResource(R.mipmap.icon_open_red_packet1);
            }
        });
    }

    /**
     * Releasing and nulling the animation also re-arms the open button, since onClick only starts
     * a new animation when the reference is null.
     */
    public void stopAnim() {
        if (mFrameAnimation != null) {
            mFrameAnimation.release();
            mFrameAnimation = null;
        }
    }

    /**
     * The listener may stay null; both callback sites in onClick check for that before calling it.
     */
    public void setOnRedPacketDialogClickListener(OnRedPacketDialogClickListener listener) {
        mListener = listener;
    }
}
