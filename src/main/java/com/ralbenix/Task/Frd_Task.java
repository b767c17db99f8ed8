/*
 * Sends one friend-list operation to the add_frd endpoint: an add request, an acceptance, a
 * delete, a blacklist add or removal, or an unfollow. When the reply reports success, it updates
 * the cached counters on Splash.user. doInBackground stores the reply in the result field and
 * returns null, so onPostExecute reads this.result rather than its parameter.
 */
package com.ralbenix.Task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.lhzs.Splash;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 添加.删除.拉黑好友
 *
 */
public class Frd_Task extends AsyncTask<String, Integer, String> {
	public static final int ADD_FRIEND=1;//添加好友
	public static final int ARRGRY_FRD=4;//同意加好友申请
	public static final int DEL_FRIEND=2;//删除好友
	public static final int ADD_HMD=3;//添加好友到黑名单
	public static final int DEL_HMD=5;//将好友从黑名单删除
	public static final int DEL_guanzhu=6;//删除关注
	public Frd_Task(int msg_id,Context context, int type,int frd_id, String beizhu_str) {
		 this.type = type;
		 this.frd_id = frd_id;
		 this.beizhu_str = beizhu_str;
		 this.context = context;
		 this.msg_id = msg_id;
	}
	/**
	 * Uses the codes of the constants above; only codes 1 and 4 also send the beizhu text.
	 */
	private int type;//操作方式1=添加好友(创建申请)2=删除好友3=添加好友到黑名单4=同意加好友申请5=将好友从黑名单中移除6=删除关注
	private int frd_id;//好友ID
	private String beizhu_str;//附加字符串
	private Context context;
	private String result="";
	private int msg_id;//如，是同意申请，则为申请消息的MsgID

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected String doInBackground(String... params) {
        try {
        	
        	// A null beizhu is replaced by "" before it is put into the request.
        	if(beizhu_str==null){
        		beizhu_str="";
        	}
        	List<BasicNameValuePair> Paramslist = new LinkedList<BasicNameValuePair>();
        	Paramslist.add(new BasicNameValuePair("msg_id", msg_id + ""));//申请消息ID
        	Paramslist.add(new BasicNameValuePair("type", type+""));//操作方式
        	Paramslist.add(new BasicNameValuePair("name", Splash.user.getName()));//用户昵称
        	Paramslist.add(new BasicNameValuePair("head", Splash.user.getHeadurl()));//用户头像
        	Paramslist.add(new BasicNameValuePair("userid", Splash.user.getId()+""));//用户id
        	Paramslist.add(new BasicNameValuePair("friendid", frd_id+""));//朋友的ID
        	switch (type) {
			case 1:
				Paramslist.add(new BasicNameValuePair("beizhu", beizhu_str));
				break;
			case 4:
				Paramslist.add(new BasicNameValuePair("beizhu", beizhu_str));
				break;
			}
        	result=HttpUtil.MyHtmlPost(Splash.BASE_URL+"/add_frd", Paramslist);
        } catch (Exception e) {
			result=null;
			e.printStackTrace();
		}
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
    	// this.result is null when the request throws or when MyHtmlPost
    	// itself returns null.
    	if(this.result==null){
    		Toast.makeText(context, "链接服务器失败！", Toast.LENGTH_SHORT).show();
    		return;
    	}
    	// Success is detected by the reply containing 成功: removing that text shortens the reply,
    	// so a four-character reply ending in it drops to two characters and passes the check.
    	if(this.result.length()>this.result.replaceAll("成功", "").length()){
    		
    		// Each operation moves one counter by one. An unfollow lowers the follow count, an
    		// acceptance raises the friend count and a delete lowers it. A blacklist add raises
    		// the blacklist count and a removal lowers it. A plain add request changes no counter.
    		switch (type) {
			case 6:
				Splash.user.setGuanzhushu(Splash.user.getGuanzhushu()-1);
				break;
			case 1:
				
				break;
			case 4:
				Splash.user.setFriendshu(Splash.user.getFriendshu()+1);
				break;
			case 2:
				Splash.user.setFriendshu(Splash.user.getFriendshu()-1);
				break;
			case 3:
				Splash.user.setHeimingdanshu(Splash.user.getHeimingdanshu()+1);
				break;
			case 5:
				Splash.user.setHeimingdanshu(Splash.user.getHeimingdanshu()-1);
				break;
			}
    	}
    	// The server text is shown whether or not the operation succeeded.
    	Toast.makeText(context, this.result, Toast.LENGTH_SHORT).show();
	}

    @Override
    protected void onProgressUpdate(Integer... values) {

    }

    @Override
    protected void onCancelled() {
    }
}
