/*
 * Runs the startup configuration request in the background and then returns control to the Splash
 * screen. doInBackground posts the app level and the locally stored info_lv and config_lv values.
 * onPostExecute either saves the returned configuration or shows an error toast. In both cases it
 * then continues the splash flow: it drops a placeholder user, initialises Splash and, when
 * started from a Splash activity, moves on to the next screen.
 */
package com.ralbenix.Task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.lhzs.MyApplication;
import com.ralbenix.lhzs.Splash;

import info.wangchen.simplehud.SimpleHUD;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class ConfigTask extends AsyncTask<String, Integer, String> {

	private Context context;

	public ConfigTask(Context context) {
		super();
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
	}
	@Override
    protected String doInBackground(String... params) {
        try {

        	List<BasicNameValuePair> Paramslist = new LinkedList<BasicNameValuePair>();

        	Paramslist.add(new BasicNameValuePair("app_lv", "3.0"));//APP版本
        	// Both levels default to 0 when they were never saved, so a fresh install sends 0 for
        	// each.
        	Paramslist.add(new BasicNameValuePair("info_lv", MyApplication.getlhspf().getInt("info_lv",0)+""));
        	Paramslist.add(new BasicNameValuePair("config_lv", MyApplication.getlhspf().getInt("config_lv",0)+""));
        	Log.e("ConfigTask", "本地info_lv======>"+MyApplication.getlhspf().getInt("info_lv",0));
        	Log.e("ConfigTask", "本地config_lv======>"+MyApplication.getlhspf().getInt("config_lv",0));
        	return HttpUtil.MyHtmlPost(Splash.BASE_URL+"/config", Paramslist);

        } catch (Exception e) {
            e.printStackTrace();
            // A leading "-" marks an error; onPostExecute strips it and shows the rest as a toast.
            return "-获取数据失败";
        }
    }

    @Override
    protected void onPostExecute(String result) {
    	if(result.startsWith("-")){
    		Toast.makeText(MyApplication.getContext(), result.substring(1), Toast.LENGTH_SHORT).show();
    	}else{
    	Splash.saveConfig(result);
    	}
		// These steps run after both success and failure, so the splash screen always proceeds
		// even when the request fails. A cached user whose id is 0 is dropped here.
		if(Splash.user!=null&&Splash.user.getId()==0){
			Splash.user=null;
		}
		
		Splash.BUG=true;

		Splash.init(MyApplication.getContext());
		
		if(context instanceof Splash){
			Splash.isLoadFinish = true;
			((Splash)context).goNextActivity();
		}

	}

    public void updateDingyue2Db() {

    }

    @Override
    protected void onProgressUpdate(Integer... values) {

    }

    @Override
    protected void onCancelled() {
     SimpleHUD.dismiss();
    }
}
