/*
 * Header at the top of a QMUI continuous nested scroll that shows one user's record. The
 * constructor inflates the layout, wires the back and follow clicks, and shows the Splash.config
 * watermark. updateZhanjiInfo fills the texts, head image and follow icon from a Zhanji_info and
 * keeps that object for onClick. The scroll interface is implemented as a view that never scrolls
 * itself. Follow state is read through Db_LianxirenUtils.isLianxiren and changed through UserUtil.
 */
package com.ralbenix.view.rili;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbenix.Dao.User2;
import com.ralbenix.Dao.Zhanji_info;
import com.ralbenix.db.Db_LianxirenUtils;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.lhzs.UserCenterActivity;
import com.ralbenix.util.UserUtil;
import com.ms6.lhzs.R;
import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.nestedScroll.IQMUIContinuousNestedScrollCommon;
import com.qmuiteam.qmui.nestedScroll.IQMUIContinuousNestedTopView;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserZhanjiHeader extends QMUILinearLayout implements IQMUIContinuousNestedTopView, View.OnClickListener {

    private CircleImageView head;
    private TextView tv_name;
    private TextView tv_zj;
    private TextView tv_sl;
    private TextView tv_ld;
    private TextView tv_lc;
    private TextView tv_cld;
    private TextView tv_zj_name;
    private ImageView iv_guanzhu;
    private TextView tv_tvld;
    private TextView tv_caiType;
    private TextView tv_watermark;

    private Zhanji_info zhanji_info;

    /**
     * Set in updateZhanjiInfo. onClick queries the database again and does not read or update this
     * flag.
     */
    private boolean isGuanzhu = false;

    /**
     * Stored as an Activity because onClick calls finish() and starts UserCenterActivity.
     */
    private Activity context;

    private TextView tv_code;

    public UserZhanjiHeader(Activity context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, then attached with addView at the end of the constructor.
        View view = inflater.inflate(R.layout.user_zhanji_header, null, false);

        head = (CircleImageView) view.findViewById(R.id.head);
        tv_name = (TextView) view.findViewById(R.id.name);
        tv_zj = (TextView) view.findViewById(R.id.zj);
        tv_sl = (TextView) view.findViewById(R.id.sl);
        tv_ld = (TextView) view.findViewById(R.id.ld);
        tv_lc = (TextView) view.findViewById(R.id.lc);
        tv_cld = (TextView) view.findViewById(R.id.cld);
        tv_zj_name = (TextView) view.findViewById(R.id.zj_name);
        tv_tvld = (TextView) view.findViewById(R.id.tvld);
        iv_guanzhu = (ImageView) view.findViewById(R.id.guanzhu);
        tv_caiType = (TextView) view.findViewById(R.id.tv_caiType);
        tv_watermark = (TextView) view.findViewById(R.id.watermark);
        tv_code = (TextView) view.findViewById(R.id.code);

        // The head listener is not set here. It is added in updateZhanjiInfo, so taps on the head
        // do nothing until data arrives.
        view.findViewById(R.id.back).setOnClickListener(this);
        iv_guanzhu.setOnClickListener(this);

        // Splash.config must already be set when this view is constructed.
        tv_watermark.setText(Splash.config.getGuanwang());
        addView(view);
    }

    public Zhanji_info getZhanji_info() {
        return zhanji_info;
    }

    public TextView getTv_caiType() {
        return tv_caiType;
    }

    public void setCaiType(String caiType) {
        tv_caiType.setText(caiType);
    }

    public void updateZhanjiInfo(Zhanji_info zhanji_info) {
        // A null argument leaves the earlier data and views unchanged.
        if (zhanji_info == null)
            return;
        this.zhanji_info = zhanji_info;

        tv_name.setText(zhanji_info.getUsername());

        if (Splash.user != null) {
            // The parentheses combine the two id values with each other first, and the result
            // becomes the text. This line is skipped while Splash.user is null.
            tv_code.setText("" + (zhanji_info.getUserid() + Splash.user.getId()));
        }

        Splash.showHead(context, head, zhanji_info.getHead_url());

        head.setOnClickListener(this);

        // The fid must be a key in the item map, or the chained getName call has no item to read
        // from.
        tv_zj_name.setText(Splash.getGsb().getItem_map().get(Integer.valueOf(zhanji_info.getFid())).getName());

        int zs = zhanji_info.getZs();

        tv_zj.setText(zs + "对" + zhanji_info.getDs());

        // The zero check avoids dividing by zs. With int values the result is truncated: ds 7 and
        // zs 9 gives 700 / 9 = 77, shown as "77%".
        if (zs == 0) {
            tv_sl.setText("0%");
        } else
            tv_sl.setText((zhanji_info.getDs() * 100 / zs) + "%");

        tv_ld.setText((zhanji_info.getLiandui()) + "");
        tv_lc.setText((zhanji_info.getLiancuo()) + "");

        int cld = zhanji_info.getCurLiandui();
        // The sign picks the label. Zero counts as the ✓ case. A negative value has its leading
        // minus cut off, so -3 is shown as "3✗".
        if (cld >= 0) {
            tv_tvld.setText("当前连对");
            tv_cld.setText(cld + " ✓ ");
        } else {
            tv_tvld.setText("当前连错");
            tv_cld.setText(("" + cld).substring(1) + "✗");
        }
        // The User2 built here, with arg1 2 and type 1 for isLianxiren, must match the one built
        // in onClick so both give the same follow status.
        User2 user2 = new User2();
        user2.setUserid(this.zhanji_info.getUserid());
        user2.setArg1(2);
        user2.setHeadurl(this.zhanji_info.getHead_url());
        user2.setName(this.zhanji_info.getUsername());
        if (Db_LianxirenUtils.isLianxiren(user2, 1)) {
            isGuanzhu = true;
            iv_guanzhu.setImageResource(R.drawable.guanzhued_btn);
        } else {
            iv_guanzhu.setImageResource(R.drawable.guanzhu_btn);
            isGuanzhu = false;
        }
    }

    /**
     * Left empty because the header has no inner scroll to report.
     */
    @Override
    public void injectScrollNotifier(IQMUIContinuousNestedScrollCommon.OnScrollNotifier observer) {

    }

    @Override
    public int getCurrentScroll() {
        return 0;
    }

    @Override
    public int getScrollOffsetRange() {
        return 0;
    }

    @Override
    public int consumeScroll(int consume) {
        // Returns the offered amount unchanged. getCurrentScroll and getScrollOffsetRange both
        // report 0.
        return consume;
    }

    @Override
    public void saveScrollInfo(Bundle outState) {

    }

    @Override
    public void restoreScrollInfo(Bundle save) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                context.finish();
                break;
            // The head listener exists only after updateZhanjiInfo has stored non-null data, so
            // zhanji_info is set whenever this case runs.
            case R.id.head:
                Intent intent = new Intent();
                intent.putExtra("userid", zhanji_info.getUserid());
                intent.setClass(context, UserCenterActivity.class);
                context.startActivity(intent);
                break;
            case R.id.guanzhu:
                if (zhanji_info == null)
                    break;
                User2 user2 = new User2();
                user2.setUserid(zhanji_info.getUserid());
                user2.setArg1(2);
                user2.setHeadurl(zhanji_info.getHead_url());
                user2.setName(zhanji_info.getUsername());

                // Follow status is read again at click time. UserUtil receives the icon view
                // together with the user id.
                if (Db_LianxirenUtils.isLianxiren(user2, 1)) {
                    UserUtil.Delguanzhu(context, zhanji_info.getUserid(), iv_guanzhu);
                } else {
                    UserUtil.guanzhu(context, zhanji_info.getUserid(), iv_guanzhu);
                }
                break;
        }
    }
}
