/*
 * Requests a VIP upgrade for the current user by posting flag, money and user id to /vip, with a
 * loading HUD shown meanwhile. On a non-error reply it extends the VIP expiry held in Splash.user
 * and tells the user the change applies after a restart.
 */
package com.ralbenix.Task;

import android.app.Activity;
import android.os.AsyncTask;

import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.lhzs.Splash;

import info.wangchen.simplehud.SimpleHUD;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class VipTask extends AsyncTask<String,Integer,String> {

	int money ;
	private Activity context;
	public VipTask(int money,Activity c) {
		this.money = money;
		this.context = c;
	}
	
	@Override
	protected void onPreExecute() {
		SimpleHUD.showLoadingMessage(context, "升级中", true);
	}

	@Override
	protected String doInBackground(String... arg0) {
		List<BasicNameValuePair> nvps=new LinkedList<BasicNameValuePair>();
		try {
			nvps.add(new BasicNameValuePair("flag","1"));
			nvps.add(new BasicNameValuePair("money",money+""));
			nvps.add(new BasicNameValuePair("userid",Splash.user.getId()+""));
			return HttpUtil.MyHtmlPost(Splash.BASE_URL+"/vip", nvps);
		} catch (Exception e) {
			e.printStackTrace();
			return "-连接服务器失败";
		}
	}

	@Override
	protected void onPostExecute(String result) {
		SimpleHUD.dismiss();
		if(result.startsWith("-")){
			Splash.showToast(context, false, result.substring(1));
		}else{
			long dlTime = Splash.user.getVip();
			//增加Vip时间
			long vip_time = 0 ;
			// A money of exactly 100 buys 30 days (2,592,000,000 ms); every other amount buys 365
			// days (31,536,000,000 ms). The trailing 1000L makes the last multiplication long.
			if(money == 100)
				vip_time=30*24*60*60*1000L;//30天
			else
				vip_time=365*24*60*60*1000L;//365天
			// An expired membership restarts from now, while an active one is extended from its
			// current expiry: with 10 days left, buying 30 gives an expiry 40 days from now.
			if(System.currentTimeMillis()>dlTime)
				Splash.user.setVip(System.currentTimeMillis()+vip_time);
			else
				Splash.user.setVip(dlTime+vip_time);
			Splash.showToast(context, true, result+"重启软件后生效！");
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		
	}

	@Override
	protected void onCancelled() {
	}

}
