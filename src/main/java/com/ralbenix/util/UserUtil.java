/*
 * Sends friend, follow and block-list changes for the signed-in user to the server's add_frd
 * endpoint and, on success, mirrors each change into local storage, the shared Splash.blackList
 * and an optional view. The public helpers either call one of the two addUserRelationship
 * overloads directly or first show a confirmation or input dialog and then call one. Every request
 * reads Splash.user and Splash.BASE_URL, so both must be set before any helper runs. Results
 * arrive asynchronously through a StringRequestListener, which dismisses the loading HUD and shows
 * a toast.
 */
package com.ralbenix.util;

import android.app.Activity;
import android.text.InputType;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.ralbenix.Dao.User2;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.db.Db_LianxirenUtils;
import com.ralbenix.lhzs.MyApplication;
import com.ralbenix.lhzs.Splash;
import com.ms6.lhzs.R;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import info.wangchen.simplehud.SimpleHUD;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UserUtil {

    /**
     * Operation codes sent as the "type" form field; the success handlers switch on the same value
     * to pick the local update, and a code with no case there only gets the toast.
     */
    public static final int ADD_FRIEND = 1;
    public static final int DEL_FRIEND = 2;
    public static final int ADD_HMD = 3;
    public static final int ARRGRY_FRD = 4;
    public static final int DEL_HMD = 5;
    public static final int DEL_guanzhu=6;
    public static final int DEL_Frd_more=7;
    public static final int GUANZHU=8;
    /**
     * Posts the change for the user id who; since only the id is known, the success path builds a
     * fresh User2 holding just that id before updating local storage. tv and iv may be null, and
     * each is touched only by the case that uses it.
     */
    public static void addUserRelationship(Activity context, final int type, final int who, final String remark, final TextView tv,final ImageView iv){
        // Shown before the request goes out; the response callback dismisses it unconditionally.
        SimpleHUD.showLoadingMessage(context,"加载中",true);
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("type",""+type));
        params.add(new BasicNameValuePair("name",""+ Splash.user.getName()));
        params.add(new BasicNameValuePair("userid",""+ Splash.user.getId()));
        params.add(new BasicNameValuePair("friendid",""+who));
        // The remark is concatenated, so a null remark would be sent as the text "null"; the
        // helpers here pass "" or the dialog text.
        params.add(new BasicNameValuePair("beizhu",""+remark));
        HttpUtil.post(Splash.BASE_URL + "/add_frd", params, new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                SimpleHUD.dismiss();
                // The server marks failure with a leading "-": a response of "-abc" shows "abc"
                // and skips every local update, while any other text is shown unchanged and
                // treated as success.
                if (response.startsWith("-")) {
                    // The toast uses the application context but is skipped once the activity has
                    // been destroyed.
                    if(!context.isDestroyed()) Toast.makeText(MyApplication.getContext(), response.substring(1), Toast.LENGTH_SHORT).show();
                }else{
                    if(!context.isDestroyed()) Toast.makeText(MyApplication.getContext(), response, Toast.LENGTH_SHORT).show();
                    User2 user=new User2();
                    user.setUserid(who);
                    // arg1 is 1 for friend changes, 3 for block-list changes and 2 for follow
                    // changes; isLianxiren gets 2 for the adding operations and 3 for the removing
                    // ones.
                    switch (type){
                        case DEL_FRIEND:
                            user.setArg1(1);
                            Db_LianxirenUtils.isLianxiren(user,3);
                            if(tv!=null) tv.setText("加好友");
                            break;
                        case ADD_HMD:
                            user.setArg1(3);
                            Db_LianxirenUtils.isLianxiren(user,2);
                            // Keeps the in-memory block list in step with the local store, but
                            // only when that list has been loaded.
                            if(Splash.blackList!=null)Splash.blackList.add(user.getUserid());
                            break;
                        case DEL_HMD:
                            user.setArg1(3);
                            Db_LianxirenUtils.isLianxiren(user,3);
                            if(Splash.blackList!=null)
                            for (int i = 0; i < Splash.blackList.size(); i++) {
                                if(Splash.blackList.get(i)==user.getUserid()){
                                    Splash.blackList.remove(i);
                                    break;
                                }
                            }
                            break;
                        case DEL_guanzhu:
                            user.setArg1(2);
                            Db_LianxirenUtils.isLianxiren(user,3);
                            if(iv!=null) iv.setImageResource(R.drawable.guanzhu_btn);
                            break;
                        case GUANZHU:
                            user.setArg1(2);
                            Db_LianxirenUtils.isLianxiren(user,2);
                            if(iv!=null) iv.setImageResource(R.drawable.guanzhued_btn);
                            break;
                    }


                }
            }

            @Override
            public void onError(ANError anError) {
                // Both the HUD dismissal and the error toast happen only while the activity is
                // still alive.
                if(!context.isDestroyed()) {
                    SimpleHUD.dismiss();
                    Toast.makeText(MyApplication.getContext(), "连接服务器出错", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Same request and response handling as the id overload, but friendid comes from
     * user.getUserid() and the success path sets arg1 on the caller's own User2 object, so the
     * caller sees that change.
     */
    public static void addUserRelationship(Activity context, final int type, final User2 user, final String remark, final TextView tv, final ImageView iv){
        SimpleHUD.showLoadingMessage(context,"加载中",true);
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("type",""+type));
        params.add(new BasicNameValuePair("name",""+ Splash.user.getName()));
        params.add(new BasicNameValuePair("userid",""+ Splash.user.getId()));
        params.add(new BasicNameValuePair("friendid",""+user.getUserid()));
        params.add(new BasicNameValuePair("beizhu",""+remark));
        HttpUtil.post(Splash.BASE_URL + "/add_frd", params, new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                SimpleHUD.dismiss();
                if (response.startsWith("-")) {
                    if(!context.isDestroyed()) Toast.makeText(MyApplication.getContext(), response.substring(1), Toast.LENGTH_SHORT).show();
                }else{
                    if(!context.isDestroyed()) Toast.makeText(MyApplication.getContext(), response, Toast.LENGTH_SHORT).show();

                    // Applies the same per-type local updates as the id overload, directly to the
                    // passed object.
                    switch (type){
                        case DEL_FRIEND:
                            user.setArg1(1);
                            Db_LianxirenUtils.isLianxiren(user,3);
                            if(tv!=null) tv.setText("加好友");
                            break;
                        case ADD_HMD:
                            user.setArg1(3);
                            Db_LianxirenUtils.isLianxiren(user,2);
                            if(Splash.blackList!=null)Splash.blackList.add(user.getUserid());
                            break;
                        case DEL_HMD:
                            user.setArg1(3);
                            Db_LianxirenUtils.isLianxiren(user,3);
                            if(Splash.blackList!=null)
                                for (int i = 0; i < Splash.blackList.size(); i++) {
                                    if(Splash.blackList.get(i)==user.getUserid()){
                                        Splash.blackList.remove(i);
                                        break;
                                    }
                                }
                            break;
                        case DEL_guanzhu:
                            user.setArg1(2);
                            Db_LianxirenUtils.isLianxiren(user,3);
                            if(iv!=null) iv.setImageResource(R.drawable.guanzhu_btn);
                            break;
                        case GUANZHU:
                            user.setArg1(2);
                            Db_LianxirenUtils.isLianxiren(user,2);
                            if(iv!=null) iv.setImageResource(R.drawable.guanzhued_btn);
                            break;
                    }

                }
            }

            @Override
            public void onError(ANError anError) {
                if(!context.isDestroyed()) {
                    SimpleHUD.dismiss();
                    Toast.makeText(MyApplication.getContext(), "连接服务器出错", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
    public static void addFriend(int who){

    }
    /**
     * Asks for an optional message in a text dialog and, on submit, sends an ADD_FRIEND request
     * with that text as the remark; cancelling sends nothing.
     */
    public static void applyFrd(final Activity context, final int who) {
        final QMUIDialog.EditTextDialogBuilder builder=new QMUIDialog.EditTextDialogBuilder(context);
        builder.setTitle("好友申请")
                .setSkinManager(QMUISkinManager.defaultInstance(context))
                .setPlaceholder("可以填写您的申请留言哦")
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction("提交", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        String remark=builder.getEditText().getText().toString();
                        // Guarantees a non-null remark, so an empty message goes out as "".
                        if(remark==null||remark.isEmpty()) remark="";
                        addUserRelationship(context,ADD_FRIEND,who,remark,null,null);
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }

    /**
     * Confirms with a dialog before sending DEL_FRIEND; on success the passed TextView, if not
     * null, is reset to the add-friend label.
     */
    public static void delFrd(final Activity context, final int who, final TextView tv){
        QMUIDialog.MessageDialogBuilder builder=new QMUIDialog.MessageDialogBuilder(context);
        builder.setTitle("提示")
                .setMessage("确定要删除好友吗")
                .setSkinManager(QMUISkinManager.defaultInstance(context))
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
                        addUserRelationship(context,DEL_FRIEND,who,"",tv,null);
                    }
                }).create(R.style.QMUI_Dialog).show();
    }
    /**
     * Follows the user by id; on success iv, if not null, switches to the followed image.
     */
    public static void guanzhu(Activity activity,int who,ImageView iv){
        addUserRelationship(activity,GUANZHU,who,"",null,iv);
    }
    /**
     * Same as the id version, but the passed User2 receives the arg1 update on success.
     */
    public static void guanzhu(Activity activity,User2 user,ImageView iv){
        addUserRelationship(activity,GUANZHU,user,"",null,iv);
    }
    /**
     * Unfollows the user; on success iv, if not null, goes back to the follow image.
     */
    public static void Delguanzhu(Activity activity,int who,ImageView iv){
        addUserRelationship(activity,DEL_guanzhu,who,"",null,iv);
    }
    /**
     * Adds the user to the block list; iv is forwarded, but the ADD_HMD case never uses it.
     */
    public static void addHmd(Activity activity,int who,ImageView iv){
        addUserRelationship(activity,ADD_HMD,who,"",null,iv);
    }
    /**
     * Removes the user from the block list and from Splash.blackList on success; iv is forwarded
     * but unused by the DEL_HMD case.
     */
    public static void delHmd(Activity activity,int who,ImageView iv){
        addUserRelationship(activity,DEL_HMD,who,"",null,iv);
    }
}
