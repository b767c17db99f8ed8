/*
 * Sends a like request to the zan2 endpoint on a new background thread, posting the type and
 * target id as form fields and ignoring any response.
 */
package com.ralbenix.util;

import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.lhzs.Splash;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ZanPeople {
    //type:1-赞用户
    public final int ZAN_USER=1;
    public static  void Zan(final int type, final int id){
        // A new thread is started per call, so the caller never blocks.
        new Thread() {
            @Override
            public void run() {
                List<NameValuePair> params = new LinkedList<NameValuePair>();
                params.add(new BasicNameValuePair("type", type+""));
                params.add(new BasicNameValuePair("userid", id+""));
                try {
                    HttpUtil.MyHtmlPost(Splash.BASE_URL+"/zan2", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
