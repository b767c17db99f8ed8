/*
 * Shows a thread's replies in a list, one reply per row, and handles every tap inside a row.
 * getView inflates a row once, caches its widgets in a ViewHolder and then rebinds it for each
 * position. Each tappable widget is tagged with its row position, keyed by its own view id, so
 * onClick can find the Reply and open a profile, comments, images, editing, reporting or a red
 * packet. Likes are remembered per day in the "zan" SharedPreferences file, and a liked reply is
 * marked by storing its like count as a negative number. notifyDataSetChanged applies that sign
 * flip before each refresh, and getView shows a negative count in red as its absolute value.
 */
package com.ralbenix.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbenix.Activity.FatieActivity3_0;
import com.ralbenix.Activity.LiuyanActivity;
import com.ralbenix.Activity.PicShowActivity;
import com.ralbenix.Dao.Dianping;
import com.ralbenix.Dao.RedPackage;
import com.ralbenix.Dao.Reply;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.POP.CheckPop;
import com.ralbenix.POP.GetRpPop;
import com.ralbenix.POP.GsbFabiaoPop;
import com.ralbenix.Task.JubaoTask;
import com.ralbenix.lhzs.Geren2;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.lhzs.UserCenterActivity;
import com.ralbenix.util.ZanPeople;
import com.ms6.lhzs.R;
import com.qmuiteam.qmui.qqface.QMUIQQFaceView;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter is also the click listener for all rows, so one onClick serves every recycled row
 * and tells the widgets apart by view id.
 */
public class ReplyAdapter extends BaseAdapter implements View.OnClickListener {
    private final Activity mContext;
    /**
     * Kept in a field so the listener passed into CheckPop can dismiss it and read its selection;
     * it is replaced each time a report is confirmed.
     */
    CheckPop beizhuPop;
    /**
     * True when the config value is 0; image URLs are then changed to their thumbnail form in
     * getView.
     */
    private boolean can_suoluetu = false;

    private List<Reply> huitie_list;
    /**
     * When false, row 0 hides the author header, reply button and report link, but only if that
     * row was written by louzhuId.
     */
    private boolean showFristInfo = true;
    /**
     * User id given to the constructor and compared only with the author of row 0.
     */
    private int louzhuId;
    /**
     * Edit button appears only when this is true and the logged-in user wrote the reply.
     */
    private boolean canEdit = false;
    /**
     * Sent to LiuyanActivity as the "type" extra, and picks the like category sent to ZanPeople.
     */
    private int type = 0;

    /**
     * zan_spf must be set here, before any refresh, because notifyDataSetChanged reads it on every
     * call.
     */
    public ReplyAdapter(Activity context, List<Reply> list, int userid) {
        this.mContext = context;
        this.huitie_list = list;
        can_suoluetu = (Splash.config.getCan_suoluetu() == 0);
        this.louzhuId = userid;
        zan_spf = context.getSharedPreferences("zan", 0);
        // The stored value is today's date from UserCenterActivity.todayKey(). When it differs
        // from today's, every "rp_<id>" like marker is dropped.
        if (zan_spf.getInt("day", -1) != UserCenterActivity.todayKey()) {
            // Clearing first and then writing "day" matters: clear() also removes the old "day"
            // key, so writing the new day before clearing would lose it.
            zan_spf.edit().clear().commit();
            zan_spf.edit().putInt("day", UserCenterActivity.todayKey()).commit();
        }
    }

    public boolean isShowFristInfo() {

        return showFristInfo;
    }

    public void setShowFristInfo(boolean showFristInfo) {

        this.showFristInfo = showFristInfo;
    }

    /**
     * A null list counts as empty.
     */
    @Override
    public int getCount() {
        if (huitie_list != null)
            return huitie_list.size();
        else
            return 0;
    }

    /**
     * Running the flip again does nothing, because already negative counts fail the >= 0 check. A
     * reply with 0 likes cannot show as liked, since negating 0 leaves 0.
     */
    @Override
    public void notifyDataSetChanged() {
        // 今日已点赞的回复以负数赞数标记
        for (int i = 0; i < huitie_list.size(); i++) {
            // Marker 0 under "rp_<id>" means this device liked that reply today; for example, a
            // count of 5 with the marker set becomes -5.
            if (huitie_list.get(i).getZanshu() >= 0 && zan_spf.getInt("rp_" + huitie_list.get(i).getId(), -1) == 0) {
                huitie_list.get(i).setZanshu(0 - huitie_list.get(i).getZanshu());
            }
        }
        super.notifyDataSetChanged();
    }

    /**
     * Only replies with status 0 are changed to 5, so stronger moderation states (1 to 4) are
     * kept. The Reply objects in the passed list are changed in place before the list replaces the
     * current one.
     */
    public void setHuitie_list(List<Reply> huitie_list) {
        for (int i = 0; i < huitie_list.size(); i++) {
            if (Splash.isInBlack(huitie_list.get(i).getUserid()) && huitie_list.get(i).getZhuangtai() == 0) {
                huitie_list.get(i).setZhuangtai(5);
            }
        }
        this.huitie_list = huitie_list;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so callers see and share later changes, including the negated like
     * counts.
     */
    public List<Reply> getList() {
        return huitie_list;
    }

    @Override
    public Reply getItem(int position) {
        return huitie_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id; it is not taken from the Reply.
        return position;
    }

    /**
     * Reports one more view type than BaseAdapter's default, but getItemViewType is not
     * overridden, so every row uses the same type and layout.
     */
    @Override
    public int getViewTypeCount() {

        return super.getViewTypeCount() + 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = null;
        ViewHolder holder = null;
        if (convertView == null) {
            v = View.inflate(mContext, R.layout.pinglun_list_item_3_0, null);
            holder = new ViewHolder();
            holder.name = (TextView) v.findViewById(R.id.tv_user_name);
            holder.lz = (TextView) v.findViewById(R.id.tv_host_sign);
            holder.time = (TextView) v.findViewById(R.id.tv_reply_time);
            holder.louceng = (TextView) v.findViewById(R.id.tv_floor_num);
            holder.edit = (RelativeLayout) v.findViewById(R.id.ll_edit_myreply_btn_container);
            // Listeners are attached once per inflated row; the tags written later in getView tell
            // onClick which row was tapped.
            holder.edit.setOnClickListener(this);
            holder.userinfo_lay = (RelativeLayout) v
                    .findViewById(R.id.rl_user_info_container);

            holder.huifu_lay = (RelativeLayout) v.findViewById(R.id.huifu_rl);
            holder.replay_lay = (RelativeLayout) v
                    .findViewById(R.id.ll_reply_btn_container);
            holder.replay_lay.setOnClickListener(this);
            holder.head = (CircleImageView) v.findViewById(R.id.iv_user_head_image);
            holder.head.setOnClickListener(this);
            holder.pic_lay = (LinearLayout) v.findViewById(R.id.pic_lay);

            holder.vip = (ImageView) v.findViewById(R.id.vip);
            holder.lv = (ImageView) v.findViewById(R.id.lv);
            holder.xz = (ImageView) v.findViewById(R.id.xz);
            holder.body = (QMUIQQFaceView) v.findViewById(R.id.body);
            holder.body_lay = (LinearLayout) v.findViewById(R.id.ll_content_container_inner);
            holder.tishi_lay = (RelativeLayout) v
                    .findViewById(R.id.rl_no_pic_tips_layout);
            holder.tishi = (TextView) v.findViewById(R.id.tv_hide_tips);
            holder.floor_num = (TextView) v.findViewById(R.id.tv_floor_num);
            holder.reply = (TextView) v.findViewById(R.id.tv_quote_text);
            holder.jubao = (TextView) v.findViewById(R.id.jubao);
            holder.jubao.setOnClickListener(this);

            holder.dp1_name = (TextView) v.findViewById(R.id.comment_floor1_author);
            holder.dp2_name = (TextView) v.findViewById(R.id.comment_floor2_author);
            holder.dp1_head = (CircleImageView) v.findViewById(R.id.comment_floor1_avatar);
            holder.dp2_head = (CircleImageView) v.findViewById(R.id.comment_floor2_avatar);
            holder.dp1_body = (QMUIQQFaceView) v.findViewById(R.id.comment_floor1_content);
            holder.dp2_body = (QMUIQQFaceView) v.findViewById(R.id.comment_floor2_content);
            holder.dp1_time = (TextView) v.findViewById(R.id.comment_floor1_dateline);
            holder.dp2_time = (TextView) v.findViewById(R.id.comment_floor2_dateline);
            holder.more_dianping = (TextView) v.findViewById(R.id.comment_more);
            holder.floor1 = (LinearLayout) v.findViewById(R.id.comment_wrapper);
            holder.floor2 = (LinearLayout) v.findViewById(R.id.comment_floor2);
            holder.zan = (TextView) v.findViewById(R.id.zanshu);
            holder.tv_title = v.findViewById(R.id.title);
            holder.tv_lhb = v.findViewById(R.id.lhb);
            holder.tv_counts = v.findViewById(R.id.counts);
            holder.tv_time = v.findViewById(R.id.time);
            holder.tv_name = v.findViewById(R.id.rb_user);
            holder.tv_chehui = v.findViewById(R.id.chehui);
            holder.red_package_lay = v.findViewById(R.id.rp_lay);
            holder.red_package_shadow = v.findViewById(R.id.shadow);
            holder.red_package_lay.setOnClickListener(this);
            holder.more_dianping.setOnClickListener(this);
            holder.dp1_head.setOnClickListener(this);
            holder.dp2_head.setOnClickListener(this);
            holder.zan.setOnClickListener(this);
            v.setTag(holder);

        } else {
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }

        Reply huitie_item = huitie_list.get(position);
        // The header is hidden only when all three conditions hold; otherwise the header fields
        // below are filled in.
        if (position == 0 && !showFristInfo
                && huitie_item.getUserid() == louzhuId) {
            holder.userinfo_lay.setVisibility(View.GONE);
            holder.replay_lay.setVisibility(View.GONE);
            holder.jubao.setVisibility(View.GONE);
        } else {
            // A positive report count is appended to the label, e.g. 3 gives "举报(3)".
            int ju_shu = huitie_item.getJubaoshu();
            holder.jubao.setVisibility(View.VISIBLE);
            if (ju_shu > 0)
                holder.jubao.setText("举报(" + ju_shu + ")");
            else
                holder.jubao.setText("举报");
            Geren2.SetUserDengji(huitie_item.getJingyan(), holder.lv);
            Geren2.SetUserXunZhang(huitie_item.getXunzhangId(),
                    holder.xz, holder.lz);

            holder.userinfo_lay.setVisibility(View.VISIBLE);
            holder.replay_lay.setVisibility(View.VISIBLE);

            Splash.setHead(mContext, holder.head, huitie_item.getHead());
            holder.name.setText(huitie_item.getUsername());
            holder.time.setText(huitie_item.getTime());
            // VIP users get a red name and the VIP badge; all others get the blue rgb(91,149,214)
            // name and no badge.
            if (huitie_item.getVipLv() > 0) {
                holder.vip.setVisibility(View.VISIBLE);
                holder.name.setTextColor(Color.RED);

            } else {
                holder.vip.setVisibility(View.GONE);
                holder.name.setTextColor(Color.rgb(91, 149, 214));

            }
            Geren2.SetUserDengji(huitie_item.getJingyan(), holder.lv);
            holder.floor_num.setText(huitie_item.getFloor() + "楼");
        }
        // Statuses 1 to 5 hide the body and show a matching notice; any other value shows the
        // body. Every branch sets both layouts, because a recycled row may still show the opposite
        // state.
        if (huitie_item.getZhuangtai() == 1) {
            holder.tishi_lay.setVisibility(View.VISIBLE);
            holder.tishi.setText("已被楼主屏蔽，无法查看~！");
            holder.body_lay.setVisibility(View.GONE);
        } else if (huitie_item.getZhuangtai() == 2) {
            holder.body_lay.setVisibility(View.GONE);
            holder.tishi_lay.setVisibility(View.VISIBLE);
            holder.tishi.setText("已被管理员屏蔽，无法查看~！");
        } else if (huitie_item.getZhuangtai() == 3) {
            holder.tishi_lay.setVisibility(View.VISIBLE);
            holder.tishi.setText("本条信息被举报多次，暂时无法查看~！");
            holder.body_lay.setVisibility(View.GONE);
        } else if (huitie_item.getZhuangtai() == 4) {
            holder.tishi_lay.setVisibility(View.VISIBLE);
            holder.tishi.setText("该用户已被禁言，无法查看~！");
            holder.body_lay.setVisibility(View.GONE);
        } else if (huitie_item.getZhuangtai() == 5) {
            holder.tishi_lay.setVisibility(View.VISIBLE);
            holder.tishi.setText("该用户在您黑名单或是您在对方黑名单内，已为您屏蔽对方内容~！");
            holder.body_lay.setVisibility(View.GONE);
        } else {
            holder.tishi_lay.setVisibility(View.GONE);
            holder.body_lay.setVisibility(View.VISIBLE);
            holder.body.setText(huitie_item.getBody());
        }
        // Images from a reply bound earlier to this recycled row are removed before this reply's
        // images are added.
        if (holder.pic_lay.getChildCount() > 0)
            holder.pic_lay.removeAllViews();
        // A negative count means liked today: it gets red text, the gsb_zan_d icon and the
        // absolute value, so -3 shows "3". A zero count shows no number.
        if (huitie_item.getZanshu() != 0) {
            if (huitie_item.getZanshu() < 0) {
                holder.zan.setTextColor(Color.parseColor("#ee0000"));
                holder.zan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gsb_zan_d, 0, 0, 0);
                holder.zan.setText(0 - huitie_item.getZanshu() + "");
            } else {
                holder.zan.setTextColor(Color.parseColor("#80000000"));
                holder.zan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gsb_zan, 0, 0, 0);
                holder.zan.setText(huitie_item.getZanshu() + "");
            }
        } else {
            holder.zan.setTextColor(Color.parseColor("#80000000"));
            holder.zan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gsb_zan, 0, 0, 0);
            holder.zan.setText("");
        }
        // imgs is a JSON array of URL strings; a parse error or a null result gives an empty list,
        // so the row shows no images.
        String imgs = huitie_item.getImgs();
        List<String> list;
        try {
            list = JsonUtil.getListCls(imgs, String.class);
        } catch (Exception e) {
            list = new ArrayList<>();
        }
        if (list == null) list = new ArrayList<>();
        final int size = list.size();

        for (int i = 0; i < size; i++) {
            LinearLayout pic_rl = (LinearLayout) View.inflate(mContext, R.layout.cubeimageview, null);
            final ImageView img = (ImageView) pic_rl
                    .findViewById(R.id.img);

            // The image index is stored under the layout id and the row position under R.id.img,
            // so one click can rebuild the full URL list and open it at the tapped image.
            img.setTag(R.layout.cubeimageview, i);
            img.setTag(R.id.img, position);
            img.setOnClickListener(this);
            String url = list.get(i);
            if (can_suoluetu) {
                // 更换后戳
                url = url.substring(0, url.length() - 4) + "t.jpg";
            }
            Splash.showImg(mContext, img, url);
            holder.pic_lay.addView(pic_rl);

        }

        // Position tags are rewritten on every bind so a recycled row's click points at its
        // current reply.
        holder.jubao.setTag(R.id.jubao, position);

        // Needs a logged-in user whose id matches the reply author, and canEdit set to true.
        if (Splash.user != null && Splash.user.getId() == huitie_item.getUserid() && canEdit) {
            holder.edit.setVisibility(View.VISIBLE);
            holder.edit.setTag(R.id.ll_edit_myreply_btn_container, position);
        } else {
            holder.edit.setVisibility(View.GONE);
        }
        holder.replay_lay.setTag(R.id.ll_reply_btn_container, position);
        holder.head.setTag(R.id.iv_user_head_image, position);
        holder.more_dianping.setTag(R.id.comment_more, position);
        holder.dp1_head.setTag(R.id.comment_floor1_avatar, position);
        holder.dp2_head.setTag(R.id.comment_floor2_avatar, position);
        holder.red_package_lay.setTag(R.id.rp_lay, position);
        holder.zan.setTag(R.id.zanshu, position);
        // All three comment widgets are hidden first and then shown as needed. A stored comment
        // string of 10 characters or fewer counts as absent, so its slot stays hidden.
        int dianpingshu = huitie_item.getDianpingshu();

        holder.floor1.setVisibility(View.GONE);
        holder.floor2.setVisibility(View.GONE);
        holder.more_dianping.setVisibility(View.GONE);
        if (dianpingshu >= 1) {
            String dp = huitie_item.getDianping1();
            if (dp.length() > 10) {
                holder.floor1.setVisibility(View.VISIBLE);
                holder.floor2.setVisibility(View.GONE);
                holder.more_dianping.setVisibility(View.GONE);
                Dianping dianping = JsonUtil.parseObject(dp, Dianping.class);
                setdianpinglist(dianping, holder.dp1_name, holder.dp1_time, holder.dp1_body, holder.dp1_head);
            }
        }
        if (dianpingshu >= 2) {
            String dp = huitie_item.getDianping2();
            if (dp.length() > 10) {
                holder.floor2.setVisibility(View.VISIBLE);
                holder.more_dianping.setVisibility(View.GONE);
                Dianping dianping = JsonUtil.parseObject(dp, Dianping.class);
                setdianpinglist(dianping, holder.dp2_name, holder.dp2_time, holder.dp2_body, holder.dp2_head);
            }
        }
        // More than two comments adds a "more" link with the remaining count, e.g. 5 comments
        // gives "更多3条点评".
        if (dianpingshu > 2) {
            holder.more_dianping.setVisibility(View.VISIBLE);
            holder.more_dianping.setText("更多" + (dianpingshu - 2) + "条点评");
        }

        // Only a string starting with "{" is parsed as a red packet; otherwise the red packet
        // block is hidden.
        if (huitie_item.getHongbao_json() != null && huitie_item.getHongbao_json().startsWith("{")) {
            holder.red_package_lay.setVisibility(View.VISIBLE);
            RedPackage rp = JsonUtil.parseObject(huitie_item.getHongbao_json(), RedPackage.class);
            holder.tv_title.setText(rp.getMsg());
            holder.tv_lhb.setText(rp.getSurplus_lhb() + "/" + rp.getLhb() + "币");
            holder.tv_counts.setText(rp.getSurplus_counts() + "/" + rp.getCounts() + "个");
            holder.tv_time.setText(rp.getTime());
            holder.tv_name.setText(rp.getUsername());
            // The shadow overlay covers a packet whose remaining coins are zero or less.
            if (rp.getSurplus_lhb() <= 0) holder.red_package_shadow.setVisibility(View.VISIBLE);
            else holder.red_package_shadow.setVisibility(View.GONE);
            int type = rp.getType();
            int zhuangtai = rp.getZhuangtai();
            // Only the packet's sender sees the status label. Status 0 counts as expired once more
            // than 24*60*60*1000 = 86,400,000 ms have passed since creation.
            if (Splash.user != null && Splash.user.getId() == rp.getUserId()) {
                holder.tv_chehui.setVisibility(View.VISIBLE);
                if (zhuangtai == 0) {
                    if (rp.getCreatTime() + 24 * 60 * 60 * 1000 < System.currentTimeMillis())
                        holder.tv_chehui.setText("已过期");
                    else
                        holder.tv_chehui.setText("待领取");
                } else if (zhuangtai == 1)
                    holder.tv_chehui.setText("已领完");
                else if (zhuangtai == -2) holder.tv_chehui.setText("已收回");
            } else holder.tv_chehui.setVisibility(View.GONE);

            // Types 0, 2 and 4 each have their own background; every other type uses the pu
            // background.
            if (type == 0) holder.red_package_lay.setBackgroundResource(R.drawable.shape_rp_pin_bg);
            else if (type == 2)
                holder.red_package_lay.setBackgroundResource(R.drawable.shape_rp_cai_bg);
            else if (type == 4)
                holder.red_package_lay.setBackgroundResource(R.drawable.shape_rp_jie_bg);
            else holder.red_package_lay.setBackgroundResource(R.drawable.shape_rp_pu_bg);
        } else holder.red_package_lay.setVisibility(View.GONE);

        return v;
    }

    /**
     * Holds the "day" key plus one "rp_<replyId>" = 0 entry for each reply liked today; the
     * constructor empties it when the day changes.
     */
    private SharedPreferences zan_spf;

    /**
     * Fills one comment preview slot (name, time, text, avatar) from a parsed Dianping.
     */
    private void setdianpinglist(Dianping dianping, TextView name, TextView time, QMUIQQFaceView body, CircleImageView head) {
        name.setText(dianping.getUsername());
        time.setText(dianping.getTime());
        body.setText(dianping.getBody());
        Splash.setHead(mContext, head, dianping.getUserhead());
    }

    /**
     * Set to the tapped red packet view when its popup opens.
     */
    private View parents;
    private GsbFabiaoPop pop;

    /**
     * Read at click time, so a new value applies to the next like or comment tap.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * getView reads this flag, so the edit buttons change only after the list is refreshed.
     */
    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    /**
     * Each case reads the row position from the tag stored under the tapped view's own id, then
     * uses huitie_list at that position.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        int position;
        switch (view.getId()) {
            case R.id.iv_user_head_image:
                int loc_userhead = (Integer) view.getTag(R.id.iv_user_head_image);
                int userid = huitie_list.get(loc_userhead).getUserid();
                intent = new Intent();
                intent.putExtra("userid", userid);
                intent.setClass(mContext, UserCenterActivity.class);
                mContext.startActivity(intent);
                break;
            // The comment author's id is not cached; the reply's dianping1 JSON is parsed again on
            // each tap.
            case R.id.comment_floor1_avatar:
                int loc_dp1_head = (Integer) view.getTag(R.id.comment_floor1_avatar);
                Dianping dianping1 = JsonUtil.parseObject(huitie_list.get(loc_dp1_head).getDianping1(), Dianping.class);
                userid = dianping1.getUserid();
                intent = new Intent();
                intent.putExtra("userid", userid);
                intent.setClass(mContext, UserCenterActivity.class);
                mContext.startActivity(intent);
                break;
            case R.id.comment_floor2_avatar:
                int loc_dp2_head = (Integer) view.getTag(R.id.comment_floor2_avatar);
                Dianping dianping2 = JsonUtil.parseObject(huitie_list.get(loc_dp2_head).getDianping2(), Dianping.class);
                userid = dianping2.getUserid();
                intent = new Intent();
                intent.putExtra("userid", userid);
                intent.setClass(mContext, UserCenterActivity.class);
                mContext.startActivity(intent);
                break;
            // Sends the whole reply, serialized as JSON, to the comments screen along with the
            // adapter's type.
            case R.id.comment_more:
                position = (Integer) view.getTag(R.id.comment_more);
                intent = new Intent();
                intent.putExtra("reply_json", JsonUtil.createJsonString(huitie_list.get(position)));
                intent.putExtra("type", type);
                intent.setClass(mContext, LiuyanActivity.class);
                mContext.startActivity(intent);
                break;
            case R.id.jubao:
                int jubaoposition = (int) view.getTag(R.id.jubao);
                showJubao(huitie_list.get(jubaoposition), view);
                break;

            // Cuts each URL at "?imageMogr" so the viewer gets the URL without that suffix, e.g.
            // "a.jpg?imageMogr2/x" becomes "a.jpg". split always returns at least one element, so
            // URLs without the suffix pass through unchanged.
            case R.id.img:
                intent = new Intent();
                List<String> pic_url = JsonUtil.getListCls(huitie_list.get((int) view.getTag(R.id.img)).getImgs(), String.class);
                for (int i = 0; i < pic_url.size(); i++) {
                    String[] s = pic_url.get(i).split("\\?imageMogr");
                    if (s != null && s.length > 0) {
                        pic_url.set(i, s[0]);
                    }
                }
                intent.putStringArrayListExtra("imgsUrl", (ArrayList<String>) pic_url);
                intent.putExtra("page", (int) view.getTag(R.layout.cubeimageview));
                intent.setClass(mContext, PicShowActivity.class);
                mContext.startActivity(intent);
                break;
            // Works only if the count is not yet negative. The count goes up by one and the day
            // marker is written, then notifyDataSetChanged negates it, e.g. 4 becomes 5 and then
            // -5. The marker must be committed before the refresh, or the flip would not happen.
            // Types other than 0 and 1 change the count locally but send nothing to ZanPeople.
            case R.id.zanshu:
                int loc_zan = (Integer) view.getTag(R.id.zanshu);
                if (huitie_list.get(loc_zan).getZanshu() >= 0) {
                    huitie_list.get(loc_zan).setZanshu(huitie_list.get(loc_zan).getZanshu() + 1);
                    zan_spf.edit().putInt("rp_" + huitie_list.get(loc_zan).getId(), 0).commit();
                    int type_zan = this.type;
                    if (type_zan == 0)
                        ZanPeople.Zan(2, huitie_list.get(loc_zan).getId());
                    else if (type_zan == 1)
                        ZanPeople.Zan(3, huitie_list.get(loc_zan).getId());
                    notifyDataSetChanged();
                }
                break;

            // Opens the red packet popup with the packet parsed again from the reply's JSON.
            case R.id.rp_lay:
                parents = view;
                position = (int) view.getTag(R.id.rp_lay);
                RedPackage rp = JsonUtil.parseObject(huitie_list.get(position).getHongbao_json(), RedPackage.class);
                new GetRpPop(mContext, rp, false);
                break;
            // The row position is sent as "edit_louceng" with huifutype 3 and the reply as JSON,
            // for the post screen to edit.
            case R.id.ll_edit_myreply_btn_container:
                int louceng = (int) view.getTag(R.id.ll_edit_myreply_btn_container);
                intent = new Intent();
                intent.setClass(mContext, FatieActivity3_0.class);
                intent.putExtra("huifutype", 3);
                intent.putExtra("edit_louceng", louceng);
                intent.putExtra("huitie", JsonUtil.createJsonString(huitie_list.get(louceng)));
                mContext.startActivity(intent);
                break;
            // Opens the same comments screen as the "more" link, with the reply as JSON and the
            // current type.
            case R.id.ll_reply_btn_container:
                louceng = (int) view.getTag(R.id.ll_reply_btn_container);
                intent = new Intent();
                intent.putExtra("reply_json", JsonUtil.createJsonString(huitie_list.get(louceng)));
                intent.putExtra("type", type);
                intent.setClass(mContext, LiuyanActivity.class);
                mContext.startActivity(intent);
                break;
        }
    }

    /**
     * Reporting takes two steps: a confirmation dialog, then a reason picker anchored at the
     * tapped view. bzs holds the preset reasons; the picker's index chooses one of them.
     */
    public void showJubao(final Reply huitie, View v) {

        final String[] bzs = new String[]{"发表联系方式", "发布广告,卖料,拉网投等广告信息", "发表色情,淫秽信息",
                "发表谩骂或使用暴力、粗俗、攻击性语言",};
        QMUIDialog.MessageDialogBuilder dialog = new QMUIDialog.MessageDialogBuilder(mContext)
                .setTitle("提示")
                .setMessage("确认要举报该信息吗？若为恶意举报举报者将会被禁言！")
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
                        dialog.dismiss();
                        beizhuPop = new CheckPop(mContext, bzs, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                beizhuPop.dismiss();
                                // Text typed into the "其他原因" field wins; if it is null or empty,
                                // the selected preset reason is used.
                                String bz = beizhuPop.getOtherString();
                                if (bz == null || bz.isEmpty()) {
                                    bz = bzs[beizhuPop.getCurrentSelect()];

                                }
                                // Sends the report with category 2, the reply id and the chosen
                                // reason.
                                new JubaoTask(mContext, 2, huitie.getId(), bz).execute();
                            }
                        }, 0, null, "其他原因");
                        beizhuPop.show(v);

                    }
                });
        dialog.create(R.style.QMUI_Dialog).show();

    }

    /**
     * Caches one row's widgets so a recycled row can be rebound without calling findViewById
     * again.
     */
    class ViewHolder {
        ImageView vip, lv, xz;
        TextView name, lz, time, louceng, floor_num, reply, jubao;
        CircleImageView head;
        QMUIQQFaceView body;
        RelativeLayout userinfo_lay, huifu_lay, edit, replay_lay, tishi_lay;
        LinearLayout pic_lay, body_lay;
        TextView tishi;
        TextView dp1_name, dp2_name, dp1_time, dp2_time, more_dianping, zan;
        CircleImageView dp1_head, dp2_head;
        QMUIQQFaceView dp1_body, dp2_body;
        LinearLayout floor1, floor2;
        TextView tv_title, tv_lhb, tv_counts, tv_time, tv_name, tv_chehui;
        RelativeLayout red_package_lay;
        View red_package_shadow;
    }

}
