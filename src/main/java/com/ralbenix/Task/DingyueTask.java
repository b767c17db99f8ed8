/*
 * Toggles a subscription to another user for a given fid. The local subscription table decides
 * which direction is requested, and the server call runs in the background. On a reply without a
 * leading "-", the local table is updated through Db_DingyueUtils.dingyue and the optional list
 * adapter is refreshed so its rows show the new state. Splash.user must be set, because its id is
 * sent with the request.
 */
package com.ralbenix.Task;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.ralbenix.Dao.User;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.db.Db_DingyueUtils;
import com.ralbenix.lhzs.Splash;

import info.wangchen.simplehud.SimpleHUD;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class DingyueTask extends AsyncTask<String, Integer, String> {

	private Activity context;
	User dingyue_user;
	int fid;
	private BaseAdapter adapter;
	public DingyueTask(Activity context, User dingyue_user, int fid,BaseAdapter adapter) {
		super();
		this.context = context;
		this.dingyue_user = dingyue_user;
		this.fid = fid;
		this.adapter=adapter;
	}

	@Override
    protected String doInBackground(String... params) {
        try {

        	List<BasicNameValuePair> Paramslist = new LinkedList<BasicNameValuePair>();
        	Paramslist.add(new BasicNameValuePair("fid", fid+""));
        	Paramslist.add(new BasicNameValuePair("dingyue_userid",dingyue_user.getId()+""));//要被订阅用户的ID
        	Paramslist.add(new BasicNameValuePair("userid",  Splash.user.getId()+""));
        	// The flag is "2" when the local table already records this subscription and "1"
        	// otherwise, so the request direction depends on the local table matching the server.
        	if(Db_DingyueUtils.isDingyue(dingyue_user.getId(),fid)){
        		Paramslist.add(new BasicNameValuePair("isdingyue",  "2"));
        	}else{
        		Paramslist.add(new BasicNameValuePair("isdingyue",  "1"));
        	}
        	
        	return HttpUtil.MyHtmlPost(Splash.BASE_URL+"/zj_dingyue", Paramslist);

        } catch (Exception e) {
            e.printStackTrace();
            return "-获取数据失败";
        }
    }

    @Override
    protected void onPostExecute(String result) {
    	// Any loading message is dismissed first, on both the success and the error path.
    	SimpleHUD.dismiss();
    	if(result.startsWith("-")){
    		Splash.showToast(context,false, result.substring(1));
    	}else{
    		Splash.showToast(context,true, result);
    		// The local table is changed only after the server accepts, so a failed request leaves
    		// it as it was.
    		Db_DingyueUtils.dingyue(dingyue_user, fid);
    		if(adapter!=null){
    			adapter.notifyDataSetChanged();
    		}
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
