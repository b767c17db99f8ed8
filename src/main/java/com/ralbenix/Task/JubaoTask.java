/*
 * Submits a report in the background while a blocking loading message is shown. It posts beizhu,
 * the target id, the type and the current user id to the jubao endpoint. It then dismisses the
 * message and toasts the reply; a leading "-" marks an error, and the remaining text is shown as a
 * failure.
 */
package com.ralbenix.Task;

import android.content.Context;
import android.os.AsyncTask;

import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.lhzs.Splash;

import info.wangchen.simplehud.SimpleHUD;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class JubaoTask extends AsyncTask<String, Integer, String> {

	private Context context;
	int type;
	int id;
	String beizhu;
	public JubaoTask(Context context, int type, int id,String beizhu) {
		this.context = context;
		this.type = type;
		this.id=id;
		this.beizhu=beizhu;
	}

	@Override
	protected void onPreExecute() {
		SimpleHUD.dismiss();
		SimpleHUD.showLoadingMessage(context, "发表中。。。", true);
	}
	
	@Override
    protected String doInBackground(String... params) {
        try {
        	List<BasicNameValuePair> Paramslist = new LinkedList<BasicNameValuePair>();
        	// A null beizhu is sent as the text "null", because string concatenation converts it.
        	Paramslist.add(new BasicNameValuePair("beizhu", beizhu+""));
        	Paramslist.add(new BasicNameValuePair("id", id+""));
        	Paramslist.add(new BasicNameValuePair("type", type+""));
        	Paramslist.add(new BasicNameValuePair("userid", Splash.user.getId()+""));
        	return HttpUtil.MyHtmlPost(Splash.BASE_URL+"/jubao", Paramslist);
        	
        } catch (Exception e) {
            e.printStackTrace();
            return "-获取数据失败";
        }
    }
	@Override
    protected void onPostExecute(String result) {
    	SimpleHUD.dismiss();
    	if(result.startsWith("-")){
    		Splash.showToast(context,false, result.substring(1));
    	}else{
    		Splash.showToast(context,true, result);
    	}
    	
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    	
    }

    @Override
    protected void onCancelled() {
     // Cancelling also removes the loading message shown in onPreExecute.
     SimpleHUD.dismiss();
    }
}
