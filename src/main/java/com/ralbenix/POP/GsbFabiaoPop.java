/*
 * Builds a bottom popup where the user picks numbers or named items and submits them with a remark
 * and a visibility or price setting. show(View) inflates the layout and chooses a number grid
 * (MaBiaoView) or an item grid (ShengXiaoView) from the item type. Each tap refreshes fabiao_size
 * and body, and setPx turns body into pxBody for the label. Submitting runs onClick, then
 * goFabiao's confirmation, then toMyYanzheng's optional slider check, and finally fabiaoGsb, which
 * posts pxBody to "/shangbang_2020". While the popup is up the activity window is dimmed, and the
 * dismiss listener restores it; show(View) must run before any other view-touching method.
 */
package com.ralbenix.POP;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.ralbenix.Activity.AuthenticationActivity;
import com.ralbenix.Activity.UserZhanjiActivity;
import com.ralbenix.Dao.CaiPiao;
import com.ralbenix.Dao.GSB_Item;
import com.ralbenix.Dao.Zhanji_info;
import com.ralbenix.Fragment.MoreCai_Fragment;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.HttpUtil.XuanhaoUtil;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.lhzs.WebActivity;
import com.ralbenix.util.HmUtil;
import com.ralbenix.view.DragImageView;
import com.ralbenix.view.MaBiaoView;
import com.ralbenix.view.MyGridView;
import com.ms6.lhzs.R;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import info.wangchen.simplehud.SimpleHUD;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Handles clicks for the popup's own controls; when a click listener is passed to the second
 * constructor, the submit and close buttons go to that listener instead.
 */
public class GsbFabiaoPop implements View.OnClickListener {
    Master_pop pop;
    private Activity context;
    private View.OnClickListener click;
    private MaBiaoView maBiao;
    private CheckBox qianzhu_cb;
    private ShengXiaoView sxView;
    private EditText et_beizhu;
    private CheckBox gongkai, haoyou, shoufei;
    private EditText et_shoufei;
    /**
     * Visibility and price code sent as "pay": 0 means gongkai, -1 means no box is checked, -2
     * means haoyou, and a positive value is the sale price entered in et_shoufei.
     */
    private int pay = 0;
    private LinearLayout ll;
    private TextView tv_body;
    private TextView tv_rule;
    private TextView tv_msg, tv_title;
    private ImageView iv_px;
    private AutoLinearLayout lay_log;
    private TextView fabiao;
    private AutoLinearLayout lay_more;
    private EditText beizhu_et;
    private LinearLayout gsb_set_lay;
    POP_Rule pop_Rule;
    private String last_change_str = "";
    /**
     * Layout mode read by show(View): 1 shows the settings, rule link, log and more rows; 2 hides
     * them but shows the no-picture tips; any other value hides all of these and the message too.
     * Call setType before show(View).
     */
    private int type = 1;
    private AutoLinearLayout del_lay;
    /**
     * body is the selection in tap or adapter order as "-a-b-c-"; pxBody is the sorted form built
     * by getPxBody, and pxBody is what gets posted.
     */
    private String body = "";
    private String pxBody = "";
    private Zhanji_info zj_info;
    private String title = "";
    String beizhu;
    private int zhuqian = 0;
    /**
     * Never assigned in the shown code, so the "token" parameter is posted as an empty string.
     */
    private String token = "";
    /**
     * Count of selected cells, refreshed after each grid tap; the submit button label and the
     * min/max checks read it.
     */
    private int fabiao_size = 0;
    private int caiType = 0;
    private String[] items;
    private List<String> selectedItems;
    private int max_sel, min_sel;
    /**
     * Sort mode for pxBody, cycled by the px icon: 0 keeps body order, 1 follows the order of
     * items, and 2 reverses that order.
     */
    private int px;
    /**
     * Kept from show(View) so that the private show() and the rule popup can re-anchor to the same
     * view after a dismiss.
     */
    private View parent;
    private GSB_Item gsb_item;

    /**
     * Looks up the item config by fid in the map from Splash.getGsb(). If no entry exists for fid,
     * the first call on gsb_item throws.
     */
    public GsbFabiaoPop(Activity context, int fid, Zhanji_info zj_info, int caiType) {
        this.context = context;
        this.zj_info = zj_info;
        this.caiType = caiType;
        gsb_item = Splash.getGsb().getItem_map().get(fid);
        items = gsb_item.getItems();
        Log.e("Shangbang", "fid:" + fid);
        // Item type 1 uses the number list from HmUtil.hm and type 2 uses the names from
        // HmUtil.sx_name; any other type keeps the config's own items.
        if (gsb_item.getItem_type() == 1) {
            items = HmUtil.hm;
        } else if (gsb_item.getItem_type() == 2) {
            items = HmUtil.sx_name;
        } else {
            items = gsb_item.getItems();
        }
        // A null list becomes an empty array. Note that ShengXiaoView and getPxBody read items[0],
        // so an empty array would fail there.
        if (items == null) {
            items = new String[]{};
        }
        type = 1;
        selectedItems = new ArrayList<>();
        max_sel = gsb_item.getMax_select();
        min_sel = gsb_item.getMin_select();
        title = gsb_item.getName();
        // Starts from the stored pay code so that initSetView can pre-check the matching box.
        pay = zj_info.getPay();
    }

    /**
     * Used without an item config, so gsb_item stays null and caiType stays 0. The caller's
     * listener receives the submit and close clicks, and selectedItems is shared with the grid
     * adapter, which edits it in place.
     */
    public GsbFabiaoPop(Activity context, View.OnClickListener click, String[] items, List<String> selectedItems, int max_sel, int min_sel) {
        this.context = context;
        this.click = click;
        this.items = items;
        this.selectedItems = selectedItems;
        this.max_sel = max_sel;
        this.min_sel = min_sel;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Only valid after show(View) has created popwindow.
     */
    public void dismiss() {
        popwindow.dismiss();
    }


    private PopupWindow popwindow;

    /**
     * Inflates a fresh view on every call and rebinds all view fields to it, so earlier references
     * are replaced.
     */
    public void show(View parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pop_gsb_fabiao, null);
        AutoRelativeLayout gv_lay = view.findViewById(R.id.gv_lay);
        tv_title = (TextView) view.findViewById(R.id.title);
        tv_msg = (TextView) view.findViewById(R.id.msg);
        fabiao = view.findViewById(R.id.fabiao);
        lay_log = (AutoLinearLayout) view.findViewById(R.id.lay_log);
        lay_more = (AutoLinearLayout) view.findViewById(R.id.lay_more);
        gsb_set_lay = (LinearLayout) view.findViewById(R.id.gsb_set);
        iv_px = (ImageView) view.findViewById(R.id.px);
        beizhu_et = (EditText) view.findViewById(R.id.beizhu);
        iv_px.setOnClickListener(this);
        lay_log.setOnClickListener(this);
        // With an external listener, the submit and close buttons skip this class's onClick, so
        // its validation and posting for R.id.fabiao never run.
        if (click != null) {
            fabiao.setOnClickListener(click);
            view.findViewById(R.id.close).setOnClickListener(click);
        } else {
            fabiao.setOnClickListener(this);
            view.findViewById(R.id.close).setOnClickListener(this);
        }
        lay_more.setOnClickListener(this);
        view.findViewById(R.id.lay_del).setOnClickListener(this);
        et_beizhu = (EditText) view.findViewById(R.id.beizhu);
        tv_body = (TextView) view.findViewById(R.id.body);
        int itemType = 0;
        // Without a config, the item type is inferred from the first entry: "1" or "01" selects
        // the number grid, anything else selects the item grid.
        if (gsb_item != null) {
            itemType = gsb_item.getItem_type();
        } else {
            if (items[0].equals("1") || items[0].equals("01")) {
                itemType = 1;
            } else {
                itemType = 0;
            }
        }


        // Number grid: the year starts from Splash.getMabiao_year(). For a non-zero caiType it is
        // replaced by the china year of the matching lottery in MoreCai_Fragment's list; when
        // several entries match, the last one wins.
        if (itemType == 1) {
            int year = Splash.getMabiao_year();
            if (caiType != 0) {
                List<CaiPiao> cps = MoreCai_Fragment.getAllCaipiaoList();
                for (int ci = 0; ci < cps.size(); ci++) {
                    if (cps.get(ci).getCaiType() == caiType) {
                        year = cps.get(ci).getChina_year();
                    }
                }
            }
            maBiao = new MaBiaoView(context, year);

            // The number grid is set to plain selection: no extra button strings, no wx display,
            // and a cap of max_sel. The view also gets a back reference to this popup.
            maBiao.getAdapter().setBtn_strs(null);
            maBiao.getAdapter().canShowWx(false);
            maBiao.setMaxSel(max_sel);

            maBiao.showSimpleSx();
            maBiao.setFbPop(this);

            gv_lay.addView(maBiao.getView());
            // Toggles one number. The selected list is searched for the tapped number, and a hit
            // is removed by its index, because jg_i is an int and List.remove(int) removes by
            // position, not by value. Adding a number is refused once fabiao_size has reached
            // max_sel; for example, with max_sel 3 and three picks, a fourth tap only shows a
            // toast.
            maBiao.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    int hm = maBiao.getAdapter().getNum(position);

                    List<Integer> selected_nums = maBiao.getAdapter().getSelectedNums();
                    int jg_i = -1;
                    for (int i = 0; i < selected_nums.size(); i++) {
                        if (hm == selected_nums.get(i)) {
                            jg_i = i;
                        }
                    }
                    if (jg_i > -1) {//already selected,remove it
                        selected_nums.remove(jg_i);
                    } else {
                        if (fabiao_size >= max_sel) {
                            Splash.showToast(context, false, "最多选择" + max_sel + "个");
                            return;
                        }
                        selected_nums.add(hm);
                    }

                    // The edited list is written back to the adapter before updateTvBody reads the
                    // count and body from it.
                    maBiao.getAdapter().selectListNum(selected_nums);

                    updateTvBody();
                }
            });

        } else {
            // Item grid: taps are handled by SxAdapter.select, which enforces max_sel. The count
            // and body are then copied back so that setPx and the submit label stay current.
            sxView = new ShengXiaoView(context, items, selectedItems);
            sxView.getAdapter().setMax_select(max_sel);
            sxView.getAdapter().setMin_select(min_sel);
            gv_lay.addView(sxView.getView());
            sxView.setOnItemClick(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    sxView.getAdapter().select(position);
                    fabiao_size = sxView.getAdapter().getSelected_counts();
                    body = sxView.getAdapter().getBody();
                    setPx();
                    if (fabiao_size == 0) {
                        fabiao.setText("发表");
                    } else {
                        fabiao.setText("发表" + "(" + fabiao_size + ")");
                    }
                }
            });

        }

        // The settings section exists only in mode 1. In the other modes, initSetView is skipped,
        // so et_shoufei, the pay checkboxes and qianzhu_cb stay null for this view.
        if (type == 1) {
            initSetView(view);

            tv_rule = view.findViewById(R.id.rule_tv);
            tv_rule.setVisibility(View.VISIBLE);
            tv_rule.setOnClickListener(this);
            tv_rule.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

            qianzhu_cb = view.findViewById(R.id.qianzhu_cb);
            qianzhu_cb.setVisibility(View.VISIBLE);
            // zhuqian keeps the last submitted checkbox state, so reopening after fabiaoGsb
            // restores the check.
            if (zhuqian == 1) {
                qianzhu_cb.setChecked(true);
            }
            lay_log.setVisibility(View.VISIBLE);
            lay_more.setVisibility(View.VISIBLE);
            view.findViewById(R.id.line1).setVisibility(View.VISIBLE);
            view.findViewById(R.id.line2).setVisibility(View.VISIBLE);
            view.findViewById(R.id.rl_no_pic_tips_layout).setVisibility(View.GONE);
        } else if (type == 2) {
            view.findViewById(R.id.i_want_say).setVisibility(View.GONE);
            lay_log.setVisibility(View.GONE);
            lay_more.setVisibility(View.GONE);
            view.findViewById(R.id.line1).setVisibility(View.GONE);
            view.findViewById(R.id.line2).setVisibility(View.GONE);
            view.findViewById(R.id.rl_no_pic_tips_layout).setVisibility(View.VISIBLE);


        } else {
            tv_msg.setVisibility(View.GONE);
            view.findViewById(R.id.i_want_say).setVisibility(View.GONE);
            lay_log.setVisibility(View.GONE);
            lay_more.setVisibility(View.GONE);
            view.findViewById(R.id.line1).setVisibility(View.GONE);
            view.findViewById(R.id.line2).setVisibility(View.GONE);
            view.findViewById(R.id.rl_no_pic_tips_layout).setVisibility(View.GONE);
        }
        if (!title.isEmpty()) {
            tv_title.setText(title);
        }
        //弹窗处理
        popwindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so that the remark and price EditTexts can receive keyboard input; outside
        // touches do not close the popup.
        popwindow.setFocusable(true);

        popwindow.setOutsideTouchable(false);
        popwindow.setBackgroundDrawable(new BitmapDrawable());
        WindowManager manager = (WindowManager) context.getSystemService(Activity.WINDOW_SERVICE);
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        // Dims the whole activity window to 0.6 alpha while the popup shows; the dismiss listener
        // sets it back to 1.0.
        params.alpha = 0.6f;//设置屏幕透明度
        context.getWindow().setAttributes(params);
        popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams wlBackground = context.getWindow().getAttributes();
                wlBackground.alpha = 1.0f;
                context.getWindow().setAttributes(wlBackground);
            }
        });
        popwindow.setAnimationStyle(R.style.PopupAnimation);

        // Stores the anchor for later re-shows from the rule popup, the private show() and
        // pop_Rule.show(parent).
        this.parent = parent;
        popwindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

    }

    /**
     * Re-shows the existing popwindow after a dismiss, for example after the rule popup is
     * accepted or a post fails. It reapplies the dim and the dismiss listener and keeps the
     * current selections, because the view is not rebuilt.
     */
    private void show() {
        // parent is null until show(View) has run, so there is nothing to re-anchor to.
        if (parent == null) return;
        popwindow.setBackgroundDrawable(new BitmapDrawable());
        WindowManager manager = (WindowManager) context.getSystemService(Activity.WINDOW_SERVICE);
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        params.alpha = 0.6f;//设置屏幕透明度
        context.getWindow().setAttributes(params);
        popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams wlBackground = context.getWindow().getAttributes();
                wlBackground.alpha = 1.0f;
                context.getWindow().setAttributes(wlBackground);
            }
        });
        popwindow.setAnimationStyle(R.style.PopupAnimation);
        popwindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Refreshes the count, body and submit label from the number grid adapter. It reads maBiao, so
     * it only works in the number grid case.
     */
    public void updateTvBody() {
        fabiao_size = maBiao.getAdapter().getSelected_counts();
        body = maBiao.getAdapter().getBody2();
        setPx();
        if (fabiao_size == 0) {
            fabiao.setText("发表");
        } else {
            fabiao.setText("发表" + "(" + fabiao_size + ")");
        }
    }

    /**
     * Binds the pay checkboxes and the clear button. The stored pay code chooses which box starts
     * checked; for example, pay 50 checks shoufei, shows the price row and fills in "50".
     */
    public void initSetView(View view) {
        et_shoufei = view.findViewById(R.id.shoufei_et);
        gongkai = (CheckBox) view.findViewById(R.id.gongkai);
        haoyou = (CheckBox) view.findViewById(R.id.haoyou);
        shoufei = (CheckBox) view.findViewById(R.id.shoufei);
        ll = view.findViewById(R.id.shoufei_linear);
        gongkai.setOnClickListener(this);
        haoyou.setOnClickListener(this);
        shoufei.setOnClickListener(this);
        if (pay == 0) {
            gongkai.setChecked(true);
        } else if (pay == -1) {
            // 保密：不勾选任何选项
        } else if (pay == -2) {
            haoyou.setChecked(true);
        } else {
            shoufei.setChecked(true);
            ll.setVisibility(View.VISIBLE);
            et_shoufei.setText(pay + "");
        }
        Button chushihua = view.findViewById(R.id.chushihua);
        chushihua.setOnClickListener(this);
        String str = "";
        // caiType 0 to 4 each choose a region prefix for the clear button label; any other value
        // leaves the prefix empty.
        if (caiType == 0) {
            str = "香港-";
        } else if (caiType == 1) {
            str = "台彩-";
        } else if (caiType == 2) {
            str = "旧澳门-";
        } else if (caiType == 3) {
            str = "新加坡-";
        } else if (caiType == 4) {
            str = "新澳门-";
        }
        chushihua.setText("清空" + str + (gsb_item != null ? gsb_item.getName() : title) + "战绩");
    }

    /**
     * Reads the live count from whichever grid exists. Before show(View) neither grid exists, so
     * it returns 0.
     */
    public int getSelected_counts() {
        if (maBiao != null) {
            return maBiao.getAdapter().getSelected_counts();
        } else if (sxView != null) {
            return sxView.getAdapter().getSelected_counts();
        }
        return 0;
    }

    public String getBody() {
        return body;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setFabiaoText(String str) {
        fabiao.setText(str);
    }

    @Override
    public void onClick(View v) {
        // Each of the three pay cases resets the other boxes itself, so only one mode stays
        // checked. That is why the gongkai and haoyou boxes are plain click handlers and not a
        // radio group.
        switch (v.getId()) {
            case R.id.gongkai:
                ll.setVisibility(View.GONE);
                pay = 0;
                gongkai.setChecked(true);
                haoyou.setChecked(false);
                shoufei.setChecked(false);
                break;
            // Sets pay to -1 and clears every box. R.id.baomi is not given this listener in the
            // shown code.
            case R.id.baomi:
                pay = -1;
                ll.setVisibility(View.GONE);
                gongkai.setChecked(false);
                haoyou.setChecked(false);
                shoufei.setChecked(false);
                break;
            case R.id.haoyou:
                pay = -2;
                ll.setVisibility(View.GONE);
                gongkai.setChecked(false);
                haoyou.setChecked(true);
                shoufei.setChecked(false);
                break;
            // Selling needs a track record. For example, with zs 20, ds 12, sb_qs 10 and sb_zql
            // 60: 20 is not below 2*10, and 12*100/20 = 60 is not below 60, so selling is allowed.
            // With zs 19, the count rule alone refuses, and the short-circuit skips the division.
            case R.id.shoufei:
                int zongshu = zj_info.getZs();
                int dui = zj_info.getDs();
                int shoufei_zql = gsb_item.getSb_zql();
                int shoufei_qishu = gsb_item.getSb_qs();
                if (zongshu < 2 * shoufei_qishu || dui * 100 / zongshu < shoufei_zql) {
                    Toast.makeText(context, "至少参与" + (2 * shoufei_qishu) + "期，正确率" + shoufei_zql + "%才可选择出售", Toast.LENGTH_SHORT).show();
                    shoufei.setChecked(false);
                    return;
                }
                // The main popup is closed before the rule popup opens. The accept callback
                // re-shows it with the private show() and then checks shoufei. Cancel does not
                // re-show it.
                this.popwindow.dismiss();
                String rule_content = Splash.config.getGsb_rule();
                if (rule_content == null || rule_content.isEmpty()) {
                    rule_content = context.getResources().getString(R.string.gsb_shoufei_rule);
                }
                // Uses the server-provided rule text from Splash.config and falls back to the
                // bundled string when that text is null or empty.
                pop_Rule = new POP_Rule(context, "高手榜收费规则", rule_content, "同意并收费", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop_Rule.dismiss();
                        show();
                        ll.setVisibility(View.VISIBLE);
                        gongkai.setChecked(false);
                        haoyou.setChecked(false);
                        shoufei.setChecked(true);
                    }
                });
                pop_Rule.show(parent);


                break;

            case R.id.fabiao:
                // Checks the stored count against both bounds. The grids already stop taps above
                // max_sel, but the minimum is only enforced here.
                if (fabiao_size < min_sel) {
                    Splash.showToast(context, false, "最低选择" + min_sel + "个");
                    return;
                }
                if (fabiao_size > max_sel) {
                    Splash.showToast(context, false, "最多选择" + max_sel + "个");
                    return;
                }
                // dongjie is parsed as epoch milliseconds. A non-empty remark is refused while
                // that time is still in the future; an empty remark passes even during that
                // period.
                beizhu = beizhu_et.getText().toString().trim();
                long dongjie = Long.parseLong(Splash.user.getDongjie());
                if (beizhu != null && !beizhu.isEmpty() && dongjie > System.currentTimeMillis()) {
                    Splash.showToast(context, false, "禁言中，无法添加备注消息");
                    return;
                }
                // The sale price is parsed into pay. Board 6 allows 10 to 200, and other boards
                // allow 10 to 9999; for example, 300 passes on board 3 but is refused on board 6.
                if (shoufei.isChecked()) {
                    String pay_str = et_shoufei.getText().toString().trim();
                    if (pay_str == null || pay_str.isEmpty()) {
                        Splash.showToast(context, false, "请填写出售金额");
                        return;
                    } else {
                        pay = Integer.parseInt(pay_str);
                        if (gsb_item.getBankuai_id() == 6) {
                            if (pay < 10 || pay > 200) {
                                Splash.showToast(context, false, "杀榜战绩出售金额范围应为10币-200币之间");
                                return;
                            }
                        } else {
                            if (pay < 10 || pay > 9999) {
                                Splash.showToast(context, false, "金额范围应为10币-9999币之间");
                                return;
                            }
                        }

                    }
                }

                // Validation passed; the confirmation dialog decides whether posting goes ahead.
                goFabiao();

                break;
            case R.id.rule_tv:
                Intent intent = new Intent();
                intent.putExtra("url", Splash.BASE_URL + "/help/hot3.htm");
                intent.setClass(context, WebActivity.class);
                context.startActivity(intent);
                break;

            // Cycles 0 to 1 to 2 and back to 0, swapping the icon, then rebuilds the label and
            // pxBody through setPx.
            case R.id.px:
                if (px == 0) {
                    px = 1;
                    iv_px.setImageResource(R.mipmap.bbs_article_top);
                } else if (px == 1) {
                    px = 2;
                    iv_px.setImageResource(R.mipmap.bbs_article_nottop);
                } else {
                    px = 0;
                    iv_px.setImageResource(R.mipmap.bbs_article_move);
                }
                setPx();
                break;
            // Toggles the settings panel between shown and gone.
            case R.id.lay_more:
                if (gsb_set_lay.getVisibility() == View.GONE) {
                    gsb_set_lay.setVisibility(View.VISIBLE);
                } else {
                    gsb_set_lay.setVisibility(View.GONE);
                }
                break;
            // Opens the user's record screen for this item id and lottery type; this needs
            // zj_info, which the second constructor does not set.
            case R.id.lay_log:
                Intent intent2 = new Intent();
                intent2.setClass(context, UserZhanjiActivity.class);
                intent2.putExtra("userid", Splash.user.getId());
                intent2.putExtra("fid", zj_info.getFid());
                intent2.putExtra("caiType", caiType);
                context.startActivity(intent2);
                break;

            // Resets the grid selection through whichever grid exists.
            case R.id.lay_del:
                ///清空选择
                if (maBiao != null) {
                    maBiao.reSet();
                } else if (sxView != null) {
                    sxView.reSet();
                }
                // This clears the grid, the stored count and the visible text. The next grid tap
                // recomputes the count from the adapter.
                body = "";
                pxBody = "";
                fabiao_size = 0;
                tv_body.setText("已选:");
                fabiao.setText("发表");
                break;
            case R.id.chushihua:
                // Asks for confirmation; only the positive button starts MySetTask, which clears
                // the stored record on the server.
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setTitle("清空");
                dialog.setMessage("确定清空战绩吗，清空后将不可恢复！");
                dialog.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MySetTask mySetTask = new MySetTask();
                        mySetTask.execute();
                    }
                });
                dialog.setNegativeButton("取消", null);
                dialog.show();

                break;

        }
    }

    /**
     * Runs the slider check when Master_pop.shouldYz() requires it, and otherwise posts directly.
     */
    private void toMyYanzheng() {
        if (Master_pop.shouldYz()) {
            // One Master_pop is created lazily and then reused. The listener reads the field pop
            // when a drag ends, which is after the assignment below, so the field is set by then.
            if (pop == null) {
                DragImageView.DragListenner dragListenner =
                        new DragImageView.DragListenner() {
                            @Override
                            public void onDrag(float currentXPosition) {
                                // A positive next-check time means another try is not allowed yet;
                                // dongjiezhong is given that time and the drag result is ignored.
                                if (pop.getNextYzTime() > 0) {
                                    pop.dongjiezhong(pop.getNextYzTime());
                                    return;
                                }
                                if (pop.isSuccessed(currentXPosition)) {
                                    pop.ok();
                                    // After a passing drag, the popup closes and the post starts
                                    // 1000 ms later, leaving time for the ok() feedback to show.
                                    pop.runUIDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            pop.dismiss();
                                            fabiaoGsb();
                                        }
                                    }, 1000);

                                } else {
                                    pop.fail();
                                }
                            }
                        };
                pop = new Master_pop(context, dragListenner);
            }
            pop.show();
        } else {
            fabiaoGsb();
        }

    }

    /**
     * Board 6 labels the selection with "杀:"; other boards, and the case with no config, use
     * "已选:". Building the label also refreshes pxBody through getPxBody.
     */
    public void setPx() {
        if (gsb_item != null && gsb_item.getBankuai_id() == 6) {
            tv_body.setText("杀:" + getPxBody());

        } else {
            tv_body.setText("已选:" + getPxBody());
        }
    }

    /**
     * Builds pxBody from body according to px. For example, with items "1".."49" and body
     * "-12-3-7-", split gives ["", "12", "3", "7"]. The leading empty string matches no item,
     * drays becomes [3, 7, 12] in items order, px 1 yields "-3-7-12-" and px 2 yields "-12-7-3-".
     */
    public String getPxBody() {

        if (px == 0) {
            pxBody = body;
        } else {
            // split drops trailing empty strings but keeps the leading one. Only parts equal to an
            // entry in items are kept; a part that appears twice in body is added twice.
            String bodys[] = body.split("-");
            List<String> drays = new ArrayList<>();
            // When items start with zero-padded numbers, the first nine entries are rewritten in
            // place to "1".."9" so they compare equal to the unpadded numbers in body. Because the
            // array is changed in place, later calls no longer see "01".
            if (items[0].equals("01")) {
                items[0] = "1";
                items[1] = "2";
                items[2] = "3";
                items[3] = "4";
                items[4] = "5";
                items[5] = "6";
                items[6] = "7";
                items[7] = "8";
                items[8] = "9";
            }
            if (bodys != null && bodys.length > 0) {
                for (int i = 0; i < items.length; i++) {
                    for (int j = 0; j < bodys.length; j++) {
                        if (items[i].equals(bodys[j])) {
                            drays.add(bodys[j]);
                        }
                    }
                }
            }
            // Both branches join drays with dashes and add a trailing dash; an empty drays gives
            // "", which matches getBody on an empty selection.
            if (px == 1) {
                pxBody = "-";
                for (int i = 0; i < drays.size(); i++) {
                    if (i == 0) {
                        pxBody = "-" + drays.get(i);
                    } else {
                        pxBody = pxBody + "-" + drays.get(i);
                    }
                }
                if (drays.size() == 0) {
                    pxBody = "";
                } else {
                    pxBody = pxBody + "-";
                }
            } else {
                pxBody = "-";
                for (int i = 0; i < drays.size(); i++) {
                    if (i == 0) {
                        pxBody = "-" + drays.get(drays.size() - i - 1);
                    } else {
                        pxBody = pxBody + "-" + drays.get(drays.size() - i - 1);
                    }
                }
                if (drays.size() == 0) {
                    pxBody = "";
                } else {
                    pxBody = pxBody + "-";
                }
            }
        }

        return pxBody;
    }

    /**
     * Shows a confirmation with the unsorted body. Confirming starts toMyYanzheng before
     * dismissing the dialog; cancelling only closes it.
     */
    public void goFabiao() {
        new QMUIDialog.MessageDialogBuilder(context)
                .setTitle("提示")
                .setMessage("确定要发表【" + body + "】吗？发表后本期将不可更改!")
                .setSkinManager(QMUISkinManager.defaultInstance(context))
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, "确定", 2, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        toMyYanzheng();
                        dialog.dismiss();
                    }
                })
                .create(R.style.QMUI_Dialog)
                .show();
    }

    /**
     * Closes the popup for the request, and the error paths re-open it. This reads qianzhu_cb, so
     * it requires the mode 1 layout.
     */
    private void fabiaoGsb() {
        popwindow.dismiss();
        if (qianzhu_cb.isChecked()) {
            zhuqian = 1;
        } else {
            zhuqian = 0;
        }
        SimpleHUD.showLoadingMessage(context, "发表中", true);
        List<NameValuePair> list = new LinkedList<>();
        list.add(new BasicNameValuePair("bd_id", gsb_item.getFid() + ""));
        // The posted content is pxBody, as last built by setPx, so it follows the chosen sort
        // order, while the confirmation dialog showed body.
        list.add(new BasicNameValuePair("content", pxBody));
        list.add(new BasicNameValuePair("pay", pay + ""));
        list.add(new BasicNameValuePair("caiType", caiType + ""));
        list.add(new BasicNameValuePair("bankuaiId", gsb_item.getBankuai_id() + ""));
        // The remark is read again here because it may have been edited between validation and
        // posting.
        beizhu = beizhu_et.getText().toString().trim();
        if (beizhu == null) {
            beizhu = "";
        }
        list.add(new BasicNameValuePair("beizhu", beizhu));
        list.add(new BasicNameValuePair("userid", Splash.user.getId() + ""));
        list.add(new BasicNameValuePair("zhuqian", zhuqian + ""));
        list.add(new BasicNameValuePair("token", token + ""));
        HttpUtil.post(Splash.BASE_URL + "/shangbang_2020", list, new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                SimpleHUD.dismiss();
                // HttpUtil.doAction gets the first look at the response, and a true result ends
                // handling here.
                if (HttpUtil.doAction(response, context)) {
                    return;
                }
                // A leading "-" marks a failure: the rest of the text is shown. If that text
                // contains "认证", the authentication screen opens; otherwise the popup comes back
                // for another try.
                if (response.startsWith("-")) {
                    Splash.showToast(context, false, response.substring(1));
                    //需要认证时跳转认证页面，否则重新显示弹窗
                    if (response.contains("认证")) {
                        context.startActivity(new Intent(context, AuthenticationActivity.class));
                    } else {
                        show();
                    }
                } else {
                    Splash.showToast(context, true, response);
                }
            }

            // A network error also re-shows the popup, so the selection is not lost.
            @Override
            public void onError(ANError anError) {
                SimpleHUD.dismiss();
                Splash.showToast(context, false, "连接服务器失败");
                show();
            }
        });
    }

    /**
     * Clears this item's record for the current lottery type through a blocking post to "/zj_set"
     * on the AsyncTask worker thread. The result is shown on the UI thread.
     */
    private class MySetTask extends AsyncTask<String, Integer, String> {
        public MySetTask() {
        }

        @Override
        protected void onPreExecute() {
            SimpleHUD.showLoadingMessage(context, "删除中" + caiType, true);
        }

        @Override
        protected String doInBackground(String... params) {
            // type "1" together with pay 0 is what this request sends; gsb_item must be set, so
            // this needs the first constructor.
            List<NameValuePair> list = new ArrayList<>();
            list.add(new BasicNameValuePair("type", "1"));
            list.add(new BasicNameValuePair("caiType", caiType + ""));
            list.add(new BasicNameValuePair("userid", Splash.user.getId() + ""));
            list.add(new BasicNameValuePair("bd_id", gsb_item.getFid() + ""));
            list.add(new BasicNameValuePair("pay", 0 + ""));
            // Any exception is printed and null is returned, and that null is what onPostExecute
            // receives.
            try {
                return HttpUtil.MyHtmlPost(Splash.BASE_URL + "/zj_set", list);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        /**
         * The loading message is dismissed before the result is handled; doAction may consume the
         * result, and otherwise it is shown as a toast.
         */
        @Override
        protected void onPostExecute(String result) {
            SimpleHUD.dismiss();
            if (HttpUtil.doAction(result, context)) {
                return;
            }

            Splash.showToast(context, true, result);
        }

        @Override
        protected void onCancelled() {

        }
    }

    /**
     * Wraps a grid of text or image cells with an SxAdapter; the outer class reads its adapter for
     * counts and the body string.
     */
    public class ShengXiaoView {

        Context mContext;
        View view;
        MyGridView gv;
        SxAdapter adapter;
        String[] items;
        List<String> selectedItems;

        public ShengXiaoView(Context mContext, String[] items, List<String> selectedItems) {
            this.mContext = mContext;
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_shengxiao, null, false);
            gv = (MyGridView) view.findViewById(R.id.gv);
            this.items = items;
            this.selectedItems = selectedItems;
            adapter = new SxAdapter(mContext, items, selectedItems);
            // The full 12-name list that starts with "鼠" gets 6 columns. Otherwise the column
            // count follows the size: fewer than 6 gives one row, 6 gives 3, 7 and 8 give 4, 9
            // gives 3, and more gives 5.
            if (items[0].equals("鼠") && items.length == 12) {
                gv.setNumColumns(6);
            } else {
                if (items.length < 6) {
                    gv.setNumColumns(items.length);
                } else if (items.length == 6) {
                    gv.setNumColumns(3);
                } else if (items.length == 7) {
                    gv.setNumColumns(4);
                } else if (items.length == 8) {
                    gv.setNumColumns(4);
                } else if (items.length == 9) {
                    gv.setNumColumns(3);
                } else {
                    gv.setNumColumns(5);
                }
            }
            gv.setAdapter(adapter);
        }

        /**
         * Taps are handled by the outer class, which calls adapter.select itself.
         */
        public void setOnItemClick(AdapterView.OnItemClickListener click) {
            gv.setOnItemClickListener(click);
        }

        public SxAdapter getAdapter() {
            return adapter;
        }

        public void reSet() {
            adapter.reSet();
        }

        public View getView() {
            return view;
        }

        public String getBody() {
            return adapter.getBody();
        }
    }

    /**
     * 适配器
     */

    public class SxAdapter extends BaseAdapter {
        /**
         * items is the fixed cell order. selectedItems holds the chosen values in tap order, and
         * selected_index holds one 0/1 flag per cell; resetSelected_index rebuilds the flags from
         * selectedItems.
         */
        private Context mContext;
        private String[] items;
        private List<String> selectedItems;
        private List<Integer> selected_index;
        /**
         * Indexed by cell position in the 12-name case, so the names must follow this exact order.
         */
        int[] sx_res_ids = new int[]{
                R.drawable.shu,
                R.drawable.niu,
                R.drawable.hu,
                R.drawable.tu,
                R.drawable.lon,
                R.drawable.she,
                R.drawable.ma,
                R.drawable.yang,
                R.drawable.hou,
                R.drawable.ji,
                R.drawable.gou,
                R.drawable.zhu
        };
        /**
         * Set only for the 12-entry list that starts with "鼠"; getView then shows icons and the
         * names from XuanhaoUtil.sx_name.
         */
        private boolean isShengxiao = false;
        private int max_select = 1;
        private int min_select = 1;

        public void setMax_select(int max_select) {
            this.max_select = max_select;
        }

        public void setMin_select(int min_select) {
            this.min_select = min_select;
        }

        public List<Integer> getSelected_index() {
            return selected_index;
        }

        /**
         * Rebuilds the flags by checking each item for membership in selectedItems. For example,
         * items [A, B, C] with selected [C] gives [0, 0, 1]; duplicate item values would both be
         * flagged.
         */
        public void resetSelected_index() {
            if (selected_index == null) {
                selected_index = new ArrayList<>();
            } else {
                selected_index.clear();
            }
            //遍历每个选项
            for (int i = 0; i < items.length; i++) {
                //判断是否在已选的里面
                boolean isSelected = false;
                for (int j = 0; j < selectedItems.size(); j++) {
                    if (selectedItems.get(j).equals(items[i])) {
                        isSelected = true;
                        break;
                    }
                }
                if (isSelected) {
                    selected_index.add(1);
                } else {
                    selected_index.add(0);
                }
            }

        }

        public void setSelected_index(List<Integer> selected_index) {
            this.selected_index = selected_index;
            notifyDataSetChanged();
        }

        /**
         * A null selection list is replaced with a new one; otherwise the caller's list is used
         * and edited directly.
         */
        public SxAdapter(Context mContext, String[] items, List<String> selectedItems) {
            this.mContext = mContext;
            this.items = items;
            if (selectedItems == null) {
                this.selectedItems = new ArrayList<>();
            } else {
                this.selectedItems = selectedItems;
            }
            resetSelected_index();
            if (items[0].equals("鼠") && items.length == 12) {
                isShengxiao = true;
            }
        }

        /**
         * Counts the flags equal to 1, so the count follows the flags, not the size of
         * selectedItems.
         */
        public int getSelected_counts() {
            int counts = 0;
            for (int i = 0; i < selected_index.size(); i++) {
                if (selected_index.get(i) == 1) {
                    counts++;
                }
            }
            return counts;
        }

        /**
         * Toggles a cell and keeps the flags in sync by rebuilding them from selectedItems after
         * each change.
         */
        public void select(int position) {
            //点击就选择--》选中 取消选中--》未选中
            int type = selected_index.get(position);
            String selected_hm = items[position];
            // With a limit of 1, a tap replaces the selection, so tapping the chosen cell again
            // keeps it chosen.
            if (max_select == 1) {
                for (int i = 0; i < selected_index.size(); i++) {
                    selected_index.set(i, 0);
                    selectedItems.clear();
                }
                selectedItems.add(selected_hm);
                resetSelected_index();
                notifyDataSetChanged();
                return;
            }
            // Adding is refused once the count reaches max_select. For example, with a limit of 3
            // and three chosen, a fourth tap only shows a toast.
            if (type == 0) {
                if (getSelected_counts() >= max_select) {
                    Splash.showToast(mContext, false, "最多选" + max_select + "个！");
                    return;
                }
                selectedItems.add(selected_hm);
                resetSelected_index();

                notifyDataSetChanged();
            } else if (type == 1) {
                // Removes the tapped value from selectedItems; removing shifts the later entries
                // down by one.
                for (int j = 0; j < selectedItems.size(); j++) {
                    if (selectedItems.get(j).equals(selected_hm)) {
                        selectedItems.remove(j);
                    }
                }
                resetSelected_index();
                notifyDataSetChanged();
            }

        }


        /**
         * Clears the list and zeroes the flags in place, so getCount stays the same.
         */
        public void reSet() {
            selectedItems.clear();
            for (int i = 0; i < selected_index.size(); i++) {
                selected_index.set(i, 0);
            }

            notifyDataSetChanged();
        }


        /**
         * The row count is the number of flags, which resetSelected_index keeps equal to
         * items.length.
         */
        @Override
        public int getCount() {
            return selected_index.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void notifyDataSetChanged() {
            getSelected_counts();
            super.notifyDataSetChanged();
        }

        /**
         * Joins selectedItems in tap order as "-a-b-"; for example, taps on B then A give "-B-A-",
         * and an empty selection gives "".
         */
        public String getBody() {
            String body = "";
            if (selectedItems == null || selectedItems.isEmpty()) return body;
            body = "-";
            for (int i = 0; i < selectedItems.size(); i++) {
                if (i == 0) {
                    body = "-" + selectedItems.get(i);
                } else {
                    body = body + "-" + selectedItems.get(i);
                }
            }

            return body + "-";
        }


        /**
         * Reuses a recycled row through its ViewHolder, then sets the text or icon and the normal
         * or red styling from the flag.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.gv_item_sx, parent, false);
                holder = new ViewHolder();
                holder.sx_tv = (AppCompatTextView) convertView.findViewById(R.id.sx_tv);
                holder.sx_ico = (ImageView) convertView.findViewById(R.id.sx_ico);
                holder.lay = (AutoLinearLayout) convertView.findViewById(R.id.lay);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            int selected_type = selected_index.get(position);
            // Named cells take their text and icon by position, and other cells show their item
            // text with no icon.
            if (isShengxiao) {
                holder.sx_tv.setText(XuanhaoUtil.sx_name[position]);
                holder.sx_ico.setImageResource(sx_res_ids[position]);
                holder.sx_ico.setVisibility(View.VISIBLE);
            } else {
                holder.sx_ico.setVisibility(View.GONE);
                holder.sx_tv.setText(items[position]);
            }

            // Flag 0 gets the grey text and normal background, and flag 1 gets the red text and
            // red background.
            if (selected_type == 0) {
                holder.lay.setBackgroundResource(R.drawable.list_item_selector_bg);
                holder.sx_tv.setTextColor(Color.parseColor("#444444"));
            } else if (selected_type == 1) {
                holder.lay.setBackgroundResource(R.drawable.list_item_selector_red_bg);
                holder.sx_tv.setTextColor(Color.parseColor("#ee0000"));
            }


            return convertView;
        }


        /**
         * Caches the row's views on the recycled row so getView does not look them up again.
         */
        class ViewHolder {
            AppCompatTextView sx_tv;
            ImageView sx_ico;
            AutoLinearLayout lay;

        }
    }


}
