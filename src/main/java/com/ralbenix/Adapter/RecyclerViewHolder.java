/*
 * Holds the views of one post row, caching each lookup by id in a SparseArray so the chainable
 * setText, setBackground and setClickListener helpers skip repeated tree searches. The jubao_lay
 * area carries a JSON string of the post as its tag; a click on it parses that into a BBS and
 * starts a two-step report flow. A QMUIDialog first asks for confirmation, then a CheckPop offers
 * preset reasons plus a free-text option, and the chosen reason is sent with the post's tid
 * through JubaoTask.
 */
package com.ralbenix.Adapter;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralbenix.Dao.BBS;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.POP.CheckPop;
import com.ralbenix.Task.JubaoTask;
import com.ms6.lhzs.R;
import com.qmuiteam.qmui.qqface.QMUIQQFaceView;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import de.hdodenhof.circleimageview.CircleImageView;

public class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public CircleImageView head;//头像

    public TextView name;//用户名

    public TextView time;//发帖时间

    public TextView flag;//标签

    public QMUIQQFaceView title;//帖子标题

    public QMUIQQFaceView body;//帖子内容

    public LinearLayout pic_lay;//帖子图片容器

    public ImageView img1,img2,img3;//帖子图片

    public TextView readers;//帖子阅读人数

    public TextView huifushu;//回复数量

    public TextView jubao_tv;//举报文本

    public FrameLayout jubao_lay;//举报容器

    public ImageView lv;//等级图标

    public TextView tv_stamp;

    public ImageView vip;//VIP标志

    public ImageView xz;

    public TextView tv_xz_tag;

    public RelativeLayout bg;//帖子容器背景

    public TextView qs;

    public ImageView rp_ico;//红包图标

    CheckPop beizhuPop;

    /**
     * Views already looked up, keyed by resource id and filled lazily by findViewById.
     */
    private SparseArray<View> mViews;

    private Activity mContext;

    public RecyclerViewHolder(Activity context,View itemView) {
        super(itemView);
        mContext = context;
        mViews = new SparseArray<>();

        head = (CircleImageView) findViewById(R.id.iv_blog_host_head_image);
        // Head clicks also reach onClick, which acts only on the fl_share id.
        head.setOnClickListener(this);
        name = (TextView) findViewById(R.id.tv_blog_host_name);
        time = (TextView) findViewById(R.id.tv_blog_post_time);
        // flag and tv_stamp are both bound to R.id.tv_stamp, so they are the same view; the second
        // lookup is served from the cache.
        flag = (TextView) findViewById(R.id.tv_stamp);
        title = (QMUIQQFaceView) findViewById(R.id.tv_normal_blog_title);
        body = (QMUIQQFaceView) findViewById(R.id.tv_blog_abstract_text);
        pic_lay = (LinearLayout) findViewById(R.id.hsv_blog_abstract_pic_container);
        img1 = (ImageView) findViewById(R.id.pic1);
        img2 = (ImageView) findViewById(R.id.pic2);
        img3 = (ImageView) findViewById(R.id.pic3);
        readers = (TextView) findViewById(R.id.tv_views);
        huifushu = (TextView) findViewById(R.id.tv_replys);
        jubao_tv = (TextView) findViewById(R.id.tv_share);
        jubao_lay = (FrameLayout) findViewById(R.id.fl_share);
        jubao_lay.setOnClickListener(this);
        lv = (ImageView) findViewById(R.id.lv);
        tv_stamp = (TextView) findViewById(R.id.tv_stamp);
        vip = (ImageView) findViewById(R.id.vip);
        xz = (ImageView) findViewById(R.id.xz);
        tv_xz_tag = (TextView) findViewById(R.id.tv_host_sign);
        bg = (RelativeLayout) findViewById(R.id.ll_container);
        qs = (TextView) findViewById(R.id.qs);
        rp_ico = (ImageView) findViewById(R.id.rp_ico);
    }

    private <T extends View>T findViewById(int viewId) {
        View view = mViews.get(viewId);
        // On a cache miss the view is found under itemView and stored. The cast to T is unchecked,
        // so the caller's declared type must match the view in the layout.
        if(null == view) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * Returns this so calls can be chained, for example setText(a, s).setBackground(b, r).
     */
    public RecyclerViewHolder setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
        return this;
    }

    /**
     * 根据资源id设置背景
     */
    public RecyclerViewHolder setBackground(int viewId, int resId) {
        View view =findViewById(viewId);
        view.setBackgroundResource(resId);
        return this;
    }

    public RecyclerViewHolder setClickListener(int id, View.OnClickListener listener){
        findViewById(id).setOnClickListener(listener);
        return this;
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.fl_share){
            // The tag under R.id.fl_share must be a JSON string of a BBS; it is parsed again on
            // every click rather than kept as an object.
            BBS bbs=JsonUtil.parseObject((String) v.getTag(R.id.fl_share),BBS.class);
            showJubao(bbs,v);
        }
    }

    public void showJubao(BBS bbs, View parent){
        new QMUIDialog.MessageDialogBuilder(mContext)
                .setTitle("提示")
                .setMessage("确认要举报该信息吗？若为恶意举报举报者将会被禁言！"+bbs.getTitle())
                .setSkinManager(QMUISkinManager.defaultInstance(mContext))
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        // Confirming closes the dialog and opens the reason picker anchored to the
                        // clicked view.
                        dialog.dismiss();
                        final String[] bzs= new String[]{"发表联系方式","发布广告,卖料,拉网投等广告信息","发表色情,淫秽信息","发表谩骂或使用暴力、粗俗、攻击性语言"};
                        beizhuPop=new CheckPop(mContext,bzs,new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                beizhuPop.dismiss();
                                String ret=beizhuPop.getOtherString();
                                // Typed text wins when present; a null or empty entry falls back
                                // to the preset reason at the popup's current selection.
                                if(ret==null||ret.isEmpty()){
                                    ret=bzs[beizhuPop.getCurrentSelect()];//非其他以外的选项
                                }
                                new JubaoTask(mContext,1,bbs.getTid(),ret).execute();
                            }
                        },0,null,"其他原因");
                        beizhuPop.show(parent);
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }


}
