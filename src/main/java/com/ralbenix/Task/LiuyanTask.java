/*
 * Posts a message text in the background while a blocking loading message is shown. It sends body,
 * both ids, type and the current user id to liuyan2. After the message is dismissed, a true result
 * from doAction ends handling. An error toast strips the leading "-". Success adds 4 experience,
 * records the reply time and clears the input field.
 */
package com.ralbenix.Task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.EditText;

import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.lhzs.Splash;

import info.wangchen.simplehud.SimpleHUD;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class LiuyanTask extends AsyncTask<String, Integer, String> {

	private Activity context;
	private String body;
	private int id;
	private int type;
	private EditText et;
	/**
	 * This starting 0 is overwritten by the constructor argument.
	 */
	private int id2=0;
	public LiuyanTask(Activity context,EditText et, int type, int id,int id2, String body) {
		super();
		this.context = context;
		this.body = body;
		this.id = id;
		this.et = et;
		this.id2 = id2;
		this.type = type;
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
        	// A null body would be sent as the text "null", because string concatenation converts
        	// it.
        	Paramslist.add(new BasicNameValuePair("body", body+""));
        	Paramslist.add(new BasicNameValuePair("id", id+""));
        	Paramslist.add(new BasicNameValuePair("id2", id2+""));
        	Paramslist.add(new BasicNameValuePair("type", type+""));
        	Paramslist.add(new BasicNameValuePair("userid", Splash.user.getId()+""));
        	return HttpUtil.MyHtmlPost(Splash.BASE_URL+"/liuyan2", Paramslist);
        	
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
    	if(result.startsWith("-")){
    		Splash.showToast(context,false, result.substring(1));
    	}else{
    		Splash.showToast(context,true, result);
    		Splash.user.add_jingyan(4);
			// Writes the same "peizhi" file and huifu_lasttime key that FaTieTask updates after a
			// reply, so both share one last-reply timestamp.
			context.getSharedPreferences("peizhi",Context.MODE_PRIVATE).edit()
			.putLong("huifu_lasttime",new Date().getTime()).commit();
    		// et must be non-null here, unlike in FaTieTask, where the editor is checked for null.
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
