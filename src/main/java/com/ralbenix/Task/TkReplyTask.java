/*
 * Publishes a reply to an item: doInBackground first uploads any attached images, then posts user
 * id, item id, qs, the uploaded image list and the text to /replytk. A loading HUD is shown before
 * the work and dismissed after it. In onPostExecute, HttpUtil.doAction gets the first chance to
 * consume the response. After that, a '-' prefix is an error, and anything else counts as success:
 * it awards experience, records the reply time in the 'peizhi' preferences and clears the input
 * field.
 */
package com.ralbenix.Task;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.EditText;

import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.util.UpLoadUtil;

import info.wangchen.simplehud.SimpleHUD;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TkReplyTask extends AsyncTask<String,Integer,String> {
	Activity context;
	long tk_id;
	private List<String> uris;
	String body;
	long qs;
	/**
	 * Stays empty when no images are attached, so the imgs parameter is then sent as an empty
	 * string.
	 */
	private String imgs = "";
	EditText et;
	private SharedPreferences lhspf;
	public TkReplyTask(Activity context,long tk_id,long qs,String body,List<String> uris,EditText et){
		this.context = context;
		this.uris = uris;
		this.tk_id = tk_id;
		this.qs = qs;
		this.body = body;
		lhspf = context.getSharedPreferences("peizhi", Context.MODE_PRIVATE);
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
			if(uris!=null&&!uris.isEmpty()){
				List<Uri> myUris = new ArrayList<Uri>();
				for(int i=0;i<uris.size();i++){
					Uri uri = Uri.parse(uris.get(i));
					myUris.add(uri);
				}
				if(!myUris.isEmpty()){
					String imgstr = UpLoadUtil.upLoad(context,myUris);//上传照片
					// The upload result is kept only if it starts with '['. Any other string is
					// returned as is and becomes the task's result, which skips the reply post
					// entirely.
					if(!imgstr.startsWith("["))
						return imgstr;
					else
						imgs = imgstr;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception during parsing or uploading ends the task here, before the reply is
			// posted.
			return "-上传图片失败！";
		}
		
		try {
			List<NameValuePair> nvps=new LinkedList<NameValuePair>();
			nvps.add(new BasicNameValuePair("userid",Splash.user.getId()+""));
			nvps.add(new BasicNameValuePair("tk_id",tk_id+""));
			nvps.add(new BasicNameValuePair("qs",qs+""));
			nvps.add(new BasicNameValuePair("imgs",imgs));
			nvps.add(new BasicNameValuePair("body",body));
			String str=HttpUtil.MyHtmlPost(Splash.BASE_URL+"/replytk", nvps);//发表回复
			return str;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "-获取数据失败";
	}

	@Override
	protected void onPostExecute(String result) {
		SimpleHUD.dismiss();
		if(HttpUtil.doAction(result,context))
			return;
		if(result.startsWith("-")){
			Splash.showToast(context, false, result.substring(1));
		}else{
			Splash.showToast(context, true, result);
			Splash.user.add_jingyan(4);
			// Stores the current epoch milliseconds under huifu_lasttime; commit writes
			// synchronously on the main thread.
			lhspf.edit().putLong("huifu_lasttime", new Date().getTime()).commit();
			//发表之后，清空文本框
			et.setText("");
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
