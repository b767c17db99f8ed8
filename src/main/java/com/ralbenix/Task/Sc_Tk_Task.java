/*
 * Sends a favourite or unfavourite request for one item to the server's /gettk endpoint off the
 * main thread, then mirrors the outcome locally. The ImageView is disabled in onPreExecute and
 * re-enabled in onPostExecute, so the button can't be pressed again while a request is in flight.
 * A result starting with '-' is an error message shown as a toast; otherwise Tk_Db is updated and
 * the icon swapped according to sc.
 */
package com.ralbenix.Task;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.db.Tk_Db;
import com.ralbenix.lhzs.Splash;
import com.ms6.lhzs.R;

import info.wangchen.simplehud.SimpleHUD;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Sc_Tk_Task extends AsyncTask<String,Integer,String> {

	private Activity context;
	/**
	 * An sc of 0 removes the favourite and any other value sets it, as the branch in onPostExecute
	 * shows.
	 */
	int sc = 0;
	long tk_id;
	private ImageView iv;
	public Sc_Tk_Task(Activity c,long tk_id,int sc,ImageView iv) {
		this.context = c;
		this.tk_id = tk_id;
		this.sc = sc;
		this.iv = iv;
	}
	
	@Override
	protected void onPreExecute() {
		iv.setEnabled(false);
	}

	@Override
	protected String doInBackground(String... arg0) {
		try {
			List<NameValuePair> nvps=new LinkedList<NameValuePair>();
			nvps.add(new BasicNameValuePair("tk_id",tk_id+""));
			nvps.add(new BasicNameValuePair("type","2"));
			nvps.add(new BasicNameValuePair("userid",Splash.user.getId()+""));
			nvps.add(new BasicNameValuePair("sc",sc+""));
			return HttpUtil.MyHtmlPost(Splash.BASE_URL+"/gettk", nvps);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when the request throws; the leading '-' sends this text to the error toast
		// in onPostExecute.
		return "-获取数据失败";
	}

	@Override
	protected void onPostExecute(String result) {
			SimpleHUD.dismiss();
			iv.setEnabled(true);
			if(result.startsWith("-")){
				Splash.showToast(context, false, result.substring(1));
				return ;
			}
			Tk_Db ttdb = new Tk_Db();
			// The local store changes only after a non-error server reply, so a failed request
			// leaves it untouched.
			ttdb.scTk(sc,tk_id);
			if(!context.isDestroyed()){
			context.isFinishing();
			if(sc==0){
				iv.setImageResource(R.drawable.guanzhu_btn);
				Splash.showToast(context, true, "取消收藏");
			}else{
				iv.setImageResource(R.drawable.guanzhued_btn);
				Splash.showToast(context, true, "收藏成功");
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
