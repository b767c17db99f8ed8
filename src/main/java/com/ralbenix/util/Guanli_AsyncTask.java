/*
 * Sends one request to Splash.BASE_URL plus "/master" in the background and toasts the outcome.
 * doInBackground posts the constructor's values (userid, id, type, caozuo, beizhu, jingyan_days,
 * json, fid) as form pairs, together with Splash.user's id. onPostExecute shows the reply text, or
 * a retry message when the post threw. The URL strings passed to execute are ignored.
 */
package com.ralbenix.util;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.lhzs.Splash;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Guanli_AsyncTask extends AsyncTask<String, Integer, String> {
    private int userid;
    private int id;
    private  int type;
    private  int caozuo;
    private Context context;
    private  String json="";
    private  int fid;
    private  int jingyan_days;
    private String beizhu;

    public Guanli_AsyncTask(Context context, int userid, int id, int type, int caozuo, int jingyan_days, String beizhu, String json,int fid){
        this.userid=userid;
        this.id=id;
        this.type=type;
        this.caozuo=caozuo;
        this.context=context;
        this.jingyan_days=jingyan_days;
        this.beizhu=beizhu;
        this.json=json;
        this.fid=fid;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected String doInBackground(String... urls) {

        List<NameValuePair> nvps = new LinkedList<NameValuePair>();
        nvps.add(new BasicNameValuePair("userid", ""+userid));
        // Splash.user must be set when the task runs, because this call sits outside the try
        // block.
        nvps.add(new BasicNameValuePair("guanliid", Splash.user.getId()+""));
        nvps.add(new BasicNameValuePair("id", id+""));
        nvps.add(new BasicNameValuePair("type", type+""));
        nvps.add(new BasicNameValuePair("caozuo", caozuo+""));
        // String concatenation sends a null beizhu or json as the text "null" rather than leaving
        // the field out.
        nvps.add(new BasicNameValuePair("beizhu",beizhu+""));
        // jingyan_days goes out under the key "jinyan".
        nvps.add(new BasicNameValuePair("jinyan",jingyan_days+""));
        nvps.add(new BasicNameValuePair("json", json+""));
        nvps.add(new BasicNameValuePair("fid",fid+""));
        try {
            return HttpUtil.MyHtmlPost(Splash.BASE_URL+"/master",nvps);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure turns into null, which onPostExecute replaces with the generic failure
            // message.
            return null;
        }

    }

    @Override
    protected void onProgressUpdate(Integer... values) {

    }

    @Override
    protected void onPostExecute(String result) {
             // The server's whole reply is shown verbatim as the toast text.
             Toast.makeText(context,result!=null?result:"操作失败，请重试",Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCancelled() {

    }
}
