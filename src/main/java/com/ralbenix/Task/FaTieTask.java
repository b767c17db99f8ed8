/*
 * Publishes a post or a reply in two stages inside one background run. First, each image path not
 * starting with "http" is uploaded and replaced by its returned remote path, and the full path
 * list is stored on the BBS object as JSON. Then the text fields, fid and optional red packet are
 * sent to the bbsReply endpoint. onPostExecute maps error replies to messages. On success it
 * awards experience, then either closes the screen for a titled post or clears the editor for an
 * untitled reply.
 */
package com.ralbenix.Task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;

import com.ralbenix.Activity.AuthenticationActivity;
import com.ralbenix.Adapter.EditMoreGridAdapter;
import com.ralbenix.Dao.BBS;
import com.ralbenix.Dao.RedPackage;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.util.UpLoadUtil;
import com.ralbenix.view.ContactCloudEditTextImpl;

import info.wangchen.simplehud.SimpleHUD;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class FaTieTask extends AsyncTask<String, Integer, String> {

	Activity context;
	private BBS tz;
	private List<String> uris;
	List<Integer> editedIndex;
	private SharedPreferences spf;
	private SharedPreferences lhspf;
	private EditMoreGridAdapter adapter;
	private RedPackage redPackage;
	private ContactCloudEditTextImpl et;

	public FaTieTask(Activity context,BBS tz,List<String> uris,RedPackage redPackage) {
		super();
		this.context=context;
		this.tz=tz;
		this.uris=uris;
		this.redPackage=redPackage;
		// Holds the fatie_lasttime and huifu_lasttime timestamps written after a successful send.
		lhspf = context.getSharedPreferences("peizhi", Context.MODE_PRIVATE);
	}
	
	public void setAdapter(EditMoreGridAdapter adapter) {
		this.adapter = adapter;
	}

	public ContactCloudEditTextImpl getEt() {
		return et;
	}

	public void setEt(ContactCloudEditTextImpl et) {
		this.et = et;
	}

	@Override
	protected void onPreExecute() {
		SimpleHUD.dismiss();
		SimpleHUD.showLoadingMessage(context, "发表中。。。", true);
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			/*************** 步骤一：上传图片 ***************/
			editedIndex = new ArrayList<Integer>();
			if (uris != null && !uris.isEmpty()) {// 判断是否有图片
				List<Uri> edits = new ArrayList<Uri>();// 待上传的本地图片
				for (int i = 0; i < uris.size(); i++) {
					String string = uris.get(i);
					if (!string.startsWith("http")) {// 非http开头的是本地图片，需要上传
						edits.add(Uri.parse(string));
						// Remembers where each local image sits in the list, so uploaded paths can
						// be put back in place; for paths remote, local, local this holds 1 and 2.
						editedIndex.add(i);// 记录本地图片在列表中的位置
					}
				}
				if (!edits.isEmpty()) {
					String result = UpLoadUtil.upLoad(context, edits);
					// Any upload reply that is not a JSON array becomes the task result unchanged,
					// and the submit stage is skipped.
					if (!result.startsWith("[")) {
						return result;
					}
					// 用上传后的云端路径替换本地图片路径
					List<String> ListCls = JsonUtil.getListCls(result,String.class);
					for (int i = 0; i < ListCls.size(); i++) {
						// The i-th uploaded path replaces position editedIndex.get(i). The list
						// given to the constructor is changed in place, and upload results must
						// come back in the order they were sent.
						uris.set(editedIndex.get(i), ListCls.get(i));
					}
					tz.setImgs(JsonUtil.createJsonString(uris));
				} else {
					tz.setImgs(JsonUtil.createJsonString(uris));
				}
			} else {
				// With no images, imgurl is sent as an empty string.
				tz.setImgs("");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "-上传图片失败！";
		}
		try {

			List<BasicNameValuePair> Paramslist = new LinkedList<BasicNameValuePair>();
			/******************* 步骤二：提交数据 ***************************/
			Paramslist.add(new BasicNameValuePair("id", Splash.user.getId() + ""));
			Paramslist.add(new BasicNameValuePair("title", tz.getTitle()));
			Paramslist.add(new BasicNameValuePair("body",tz.getBody()));
			Paramslist.add(new BasicNameValuePair("imgurl",tz.getImgs()));
			Paramslist.add(new BasicNameValuePair("fid",tz.getFid()+""));
			if(redPackage==null){
			Paramslist.add(new BasicNameValuePair("redpacket", ""));//红包
			}else{
				Paramslist.add(new BasicNameValuePair("redpacket", JsonUtil.createJsonString(redPackage)));//红包
			}
			return HttpUtil.MyHtmlPost(Splash.BASE_URL + "/bbsReply",Paramslist);

		} catch (Exception e) {
			e.printStackTrace();
			return "-获取数据失败";
		}
	}

	@Override
	protected void onPostExecute(String result) {
		SimpleHUD.dismiss();
		if (HttpUtil.doAction(result, context)) {
			return;
		}
		if (result.startsWith("-")) {
			// The exact replies "-2" and "-1" get fixed messages. Any other error containing 认证
			// opens AuthenticationActivity instead of showing a toast.
			if(result.equals("-2")){
				Splash.showToast(context, false, "禁言中，发表失败！");
			}else if(result.equals("-1")){
				Splash.showToast(context, false, "发表失败！");
			}else if(!result.equals(result.replaceAll("认证", ""))){
				context.startActivity(new Intent(context,AuthenticationActivity.class));
			}else{
			Splash.showToast(context, false, result.substring(1));
			}
		} else {
			// VIP users get 10 experience instead of 5; the amount is both shown in the toast and
			// added to the user.
			int jingyan=5;
			if(Splash.user.isVip()){
				jingyan=10;
			}
			Splash.showToast(context, true, result + "发表成功！\n经验+"+jingyan);
			Splash.user.add_jingyan(jingyan);
			// A non-empty title marks a new post: its time is recorded, the saved "fatie" draft
			// preferences are cleared and the activity finishes. An empty title counts as a reply:
			// the editor and red packet are reset and the reply time is recorded.
			if (!tz.getTitle().isEmpty()) {
				lhspf.edit().putLong("fatie_lasttime",new Date().getTime()).commit();
				spf=context.getApplicationContext().getSharedPreferences("fatie",Context.MODE_PRIVATE);
				spf.edit().clear().commit();
				context.finish();
			} else {
				if(et!=null){
				et.setText("");
				}
				if(adapter!=null){
					adapter.setRedPackage(null);
				}
				lhspf.edit().putLong("huifu_lasttime",
						new Date().getTime()).commit();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {

	}

	@Override
	protected void onCancelled() {
		SimpleHUD.dismiss();
	}
}
