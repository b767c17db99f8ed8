/*
 * Stacks one post vertically: the draw result for the post's period at the top, then its text,
 * then one image per URL, then a vote panel when vote data is present. Image URLs come either as a
 * JSON array (text starting with '[') or as one plain URL. Each image view gets its position as
 * its view id, which onClick passes as the starting page to PicShowActivity. Before the vote panel
 * is built, a saved flag in the 'toupiao' preferences under tk_id_qs marks the vote as already
 * cast; ToupiaoBodyView writes that same key after a vote.
 */
package com.ralbenix.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralbenix.Activity.PicShowActivity;
import com.ralbenix.Dao.Pic;
import com.ralbenix.Dao.Tp;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.lhzs.Splash;
import com.ms6.lhzs.R;
import com.qmuiteam.qmui.qqface.QMUIQQFaceView;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.List;

public class TkPicView extends LinearLayout implements View.OnClickListener {
    private Pic pic;
    private Context context;

    private ToupiaoBodyView tpView;
    private KaiJiangViewSimple kj_view;

    public TkPicView(Context context,Pic pic) {
        super(context, null);

        this.context = context;
        this.pic = pic;

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);

        //开奖展示
        kj_view = new KaiJiangViewSimple(context);
        // Index 0 keeps the draw result above everything added later.
        addView(kj_view.getView(pic.getQs()),0);

        //内容展示
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 24dp gives 12dp side margins, 24dp top and bottom margins and 24dp inner side padding.
        int margin = QMUIDisplayHelper.dp2px(context, 24);
        QMUIQQFaceView qqFaceView = new QMUIQQFaceView(getContext());
        layoutParams.setMargins(margin/2, margin, margin/2, margin);
        qqFaceView.setLayoutParams(layoutParams);
        qqFaceView.setTextSize(QMUIDisplayHelper.sp2px(context, 16));
        qqFaceView.setTextColor(Color.parseColor("#666666"));
        qqFaceView.setPadding(margin, 0, margin, 0);
        // A null or empty body hides the text view entirely, so it takes no space.
        if(pic.getBody() != null && !pic.getBody().isEmpty()){
            qqFaceView.setText(pic.getBody());
        }else{
            qqFaceView.setText("");
            qqFaceView.setVisibility(View.GONE);
        }
        addView(qqFaceView);

        //图片展示
        String urls = pic.getUrls();
        int height = QMUIDisplayHelper.dp2px(context,300);
        if(urls!= null && !urls.isEmpty()){
            if(urls.startsWith("[")){
                List<String> imgs = JsonUtil.getListCls(urls,String.class);

                for(int i=0;i<imgs.size();i++){
                    LinearLayout llayout = (LinearLayout) View.inflate(context, R.layout.cubeimageview, null);
                    ImageView imageView = (ImageView)llayout.findViewById(R.id.img);
                    imageView.getLayoutParams().height = height;
                    Splash.showImg(context,imageView,imgs.get(i));
                    // The id is the image's position, read back in onClick as the page to open.
                    imageView.setId(i);
                    imageView.setOnClickListener(this);
                    addView(llayout);
                }
            }else{
                LinearLayout llayout = (LinearLayout) View.inflate(context, R.layout.cubeimageview, null);
                ImageView imageView = (ImageView)llayout.findViewById(R.id.img);
                imageView.getLayoutParams().height = height;
                Splash.showImg(context,imageView,urls);
                // A single URL is always page 0.
                imageView.setId(0);
                imageView.setOnClickListener(this);
                addView(llayout);
            }
        }

        //投票展示
        String toupiao_str = pic.getToupiao_json();
        // Only text starting with '{' builds a vote panel; anything else shows none.
        if(toupiao_str!= null && toupiao_str.startsWith("{"))
        {
            Tp tp = JsonUtil.parseObject(toupiao_str,Tp.class);

            // Cantoupiao 0 means voting is still offered. A stored nonzero flag for this post and
            // period switches it to 1, so the panel hides the vote button and checkboxes.
            if(tp.getCantoupiao() == 0) {
                SharedPreferences sharedPreferences = context.getSharedPreferences("toupiao", 0);
                int haveToupiao = sharedPreferences.getInt(pic.getTk_id() + "_" + pic.getQs(), 0);
                if (haveToupiao != 0) {
                    tp.setCantoupiao(1);
                }
            }

            tpView = new ToupiaoBodyView(context,tp,pic.getQs(),pic.getTk_id());
            addView(tpView.getView());
        }
    }

    /**
     * Passes a new period to kj_view; the returned view is ignored and nothing is re-added here.
     */
    public void setKjView(long qs){
        kj_view.getView(qs);
    }

    @Override
    public void onClick(View v) {
        // Rebuilds the URL list from pic the same way the constructor does, so list positions
        // match the ids given to the images.
        List<String> imgs = new ArrayList<>();

        String urls = pic.getUrls();
        if(urls!= null && !urls.isEmpty()){
            if(urls.startsWith("[")){
                imgs = JsonUtil.getListCls(urls,String.class);
            }else{
                imgs.add(urls);
            }

            Intent i = new Intent();
            i.putStringArrayListExtra("imgsUrl", (ArrayList<String>) imgs);
            i.putExtra("page",v.getId());
            i.setClass(context, PicShowActivity.class);
            context.startActivity(i);

        }
    }
}
