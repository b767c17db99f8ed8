/*
 * Builds the moderation menus for forum posts and sends the chosen action to the server.
 * adminTiezi parses the post JSON and shows a quick-action popup. Each choice is routed to one of
 * three dialogs: showBeizhu (pick a reason, then enter a day count), showZhuanqu (pick a target
 * board) or showEdit (enter a number). Every completed path ends in admin, which posts type, cz,
 * bz, flag and the original json to BASE_URL + "/admin" while a loading HUD is shown. The
 * activity, the post json and userid travel through each step as final parameters captured by the
 * listeners.
 */
package com.ralbenix.util;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.widget.Toast;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.ralbenix.Dao.BBS;
import com.ralbenix.Fragment.Luntan_Fragment;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.lhzs.Splash;
import com.ms6.lhzs.R;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;
import com.qmuiteam.qmui.widget.popup.QMUIQuickAction;

import info.wangchen.simplehud.SimpleHUD;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 用户社区操作类
 */
public class AdminUtil {
    /**
     * Type codes sent as the type parameter of admin; each code is also the index of its label in
     * TypeNames.
     */
    public static final int BBS_TieZi = 0;
    public static final int BBS_Huitie = 1;
    public static final int BBS_Dianping = 2;
    public static final int TK_PingLun = 3;
    public static final int User_Liuyan = 4;
    public String[] TypeNames = {"论坛帖子", "论坛回帖", "论坛点评", "图库评论", "用户留言板"};

    public static void showAdminPop(Activity activity, int type, String json) {
    }

    public static void adminTiezi(final Activity activity, final String json, View v, final int userid) {
        // The JSON is parsed only to show the post title in the toast; the unparsed string is what
        // gets forwarded to admin.
        BBS data = JsonUtil.parseObject(json, BBS.class);
        String[] actionNames = {"删除", "转区", "改期", "置顶", "取消置顶", "查看举报人"};
        Toast.makeText(activity, "正在操作帖子【" + data.getTitle() + "】", Toast.LENGTH_SHORT).show();
        final List<String> datas = new ArrayList<>();
        Collections.addAll(datas, actionNames);
        // Sizes are converted from dp to pixels for the current screen: two 50 dp dimensions for
        // the popup and 20 dp of edge protection.
        QMUIQuickAction action =QMUIPopups.quickAction(activity,
                QMUIDisplayHelper.dp2px(activity, 50),
                QMUIDisplayHelper.dp2px(activity, 50))

                .shadow(true)
                .skinManager(QMUISkinManager.defaultInstance(activity))
                .edgeProtection(QMUIDisplayHelper.dp2px(activity, 20));

        // The clicked position is the index into actionNames.
        for (int j = 0; j < actionNames.length; j++) {
            action.addAction(new QMUIQuickAction.Action()
                    .text(actionNames[j])
                    .onClick(new QMUIQuickAction.OnClickListener() {
                        @Override
                        public void onClick(
                                QMUIQuickAction quickAction,
                                QMUIQuickAction.Action action,
                                int pos) {
                            quickAction.dismiss();
                            // pos 0 goes through the reason list with cz 0. pos 2 and pos 3 both
                            // ask for an issue number in the form 2020001 but send cz 3 and cz 2
                            // respectively, so the server tells those actions apart by cz alone.
                            if (pos == 0) {
                                // 删除
                                showBeizhu(activity, BBS_TieZi, pos, json, userid);
                            } else if (pos == 1) {
                                // 转区
                                showZhuanqu(activity, json, userid);
                            } else if (pos == 2) {
                                // 改期
                                showEdit(activity, "输入修改的期数", "格式:2020001", BBS_TieZi, 3, "", json, userid);
                            } else if (pos == 3) {
                                // 置顶
                                showEdit(activity, "输入修改的期数", "格式:2020001", BBS_TieZi, 2, "", json, userid);

                            }


                        }
                    })
            );
        }
        // The popup is anchored to the view that was tapped.
        action.show(v);
    }

    public static void showEdit(
            final Activity activity,
            String title,
            String placeHolder,
            final int type,
            final int cz,
            final String bz,
            final String json,
            final int userid) {
        // The builder is held in a final variable so the confirm listener can read its EditText
        // after the user taps.
        final QMUIDialog.EditTextDialogBuilder builder= new  QMUIDialog.EditTextDialogBuilder(activity);
        builder.setTitle(title)
                .setSkinManager(QMUISkinManager.defaultInstance(activity))
                .setPlaceholder(placeHolder)
                .setInputType(InputType.TYPE_CLASS_NUMBER)
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction("确定", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();

                        // An empty entry becomes "0", so flag is never sent empty; for example,
                        // confirming a blank day-count dialog sends flag=0.
                        String bianhao= builder.getEditText().getText().toString();
                        if (bianhao == null||bianhao.isEmpty()){
                            bianhao = "0";
                        }
                        admin(activity, type, cz, bz, bianhao,  json, userid);
                    }
                }).create(R.style.QMUI_Dialog).show();
    }

    public static void showBeizhu(
            final Activity activity,
            final int type,
            final int cz,
            final String json,
            final int userid) {
        // Preset moderation reasons; the chosen text is passed on as bz.
        final String[] bzStrs={"发表联系方式","发布广告,卖料,拉网投等广告信息","发表色情,淫秽信息","发表谩骂或使用暴力、粗俗、攻击性语言",
                "恶意举报他人","图片内含有网址","发表内容与板块无关","收费战绩在论坛内打广告","公开他人收费战绩","诱导他人发表联系方式等违规内容","其他"};
        final List<String> data = new ArrayList<>();
        Collections.addAll(data, bzStrs);

        QMUIBottomSheet.BottomListSheetBuilder builder= new QMUIBottomSheet.BottomListSheetBuilder(activity);

        builder.setGravityCenter(true)
                .setSkinManager(QMUISkinManager.defaultInstance(activity))
                .setTitle("添加备注")
                .setAddCancelBtn(false)
                .setAllowDrag(true)
                .setNeedRightMark(false)
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                        dialog.dismiss();
                        Toast.makeText(activity, tag, Toast.LENGTH_SHORT).show();
                        // 0-禁言
                        if (cz == 0) {
                            // Only cz 0 continues to the day-count dialog, carrying the selected
                            // reason as bz. As the hint states, -1 lifts the ban and 99 makes it
                            // permanent.
                            showEdit(activity, "输入禁言的天数", "-1解禁，99永禁", type, cz, bzStrs[position], json, userid);
                        }
                    }
                });
        // Adds all 11 reasons in order, so the clicked position indexes bzStrs directly.
        for (int j = 0; j < 11; j++) {
            builder.addItem(bzStrs[j]);
        }
        // Enables the cancel button, overriding the earlier setAddCancelBtn(false) in the chain.
        builder.setAddCancelBtn(true);
        builder.build().show();
    }

    public static void showZhuanqu(final Activity activity, final String json, final int userid) {
        final List<String> data = new ArrayList<>();
        // 与列表项一一对应的版块 fid
        final List<Integer> fids = new ArrayList<>();
        // Boards with a negative fid are left out. data and fids are filled together so a list
        // position maps to the right fid; for example, if only board 0 is negative, item 0 shows
        // Bankuai[1] and sends BankuaiFid[1].
        for (int j = 0; j < Luntan_Fragment.BankuaiFid.length; j++) {
            if (Luntan_Fragment.BankuaiFid[j]<0){
            }else{
                data.add(Luntan_Fragment.Bankuai[j]);
                fids.add(Luntan_Fragment.BankuaiFid[j]);
            }
        }

        QMUIBottomSheet.BottomListSheetBuilder builder= new QMUIBottomSheet.BottomListSheetBuilder(activity);

        builder.setGravityCenter(true)
                .setSkinManager(QMUISkinManager.defaultInstance(activity))
                .setTitle("选择版块")
                .setAddCancelBtn(false)
                .setAllowDrag(true)
                .setNeedRightMark(false)
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                        dialog.dismiss();
                        int fid = fids.get(position);
                        // A board move uses cz 1, the target fid as flag and an empty reason.
                        admin(activity, BBS_TieZi, 1, "", fid+"", json, userid);


                    }
                });
        for (int j = 0; j < data.size(); j++) {
            builder.addItem(data.get(j));
        }
        builder.setAddCancelBtn(true);
        builder.build().show();

    }


    public static void admin(final Activity activity, int type, int cz, String bz, String flag, String json, int userid){
        // The HUD stays on screen until one of the two request callbacks dismisses it.
        SimpleHUD.showLoadingMessage(activity, "加载中", true);
        // Values are turned into strings by concatenation, so a null bz or json is sent as the
        // text "null".
        List<org.apache.http.NameValuePair> pairs = new LinkedList<>();
        pairs.add(new BasicNameValuePair("type", type + ""));
        pairs.add(new BasicNameValuePair("cz", cz + ""));
        pairs.add(new BasicNameValuePair("bz", bz + ""));
        pairs.add(new BasicNameValuePair("flag", flag + ""));
        pairs.add(new BasicNameValuePair("json", json + ""));

        HttpUtil.post(Splash.BASE_URL + "/admin", pairs, new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                SimpleHUD.dismiss();
                // The server's response text itself is shown to the user.
                Splash.showToast(activity, true, response);
            }

            @Override
            public void onError(ANError anError) {
                // Errors close the HUD and show a failure message to the user.
                SimpleHUD.dismiss();
                Toast.makeText(activity, "操作失败，请重试", Toast.LENGTH_SHORT).show();
            }

        });
    }


}
