/*
 * Holds one report's user id, flag id and flag text and sends them to BASE_URL/jubao as the form
 * fields flag, flag_id and jubao_userid. postJubao runs the blocking HttpUtil.MyHtmlPost on a new
 * thread. The reply is discarded, and exceptions are only printed.
 */
package com.ralbenix.HttpUtil;

import com.ralbenix.lhzs.Splash;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class Jubao {
    int jubao_userid;
    int flag_id;
    String flag;
    public Jubao(int jubao_userid, int flag_id, String flag) {
        this.jubao_userid = jubao_userid;
        this.flag_id = flag_id;
        this.flag = flag;
    }
    public void postJubao(){
        new Thread(){
            @Override
            public void run() {
                List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
                params.add(new BasicNameValuePair("flag",flag));
                // The int fields are turned into text by concatenating them with an empty string,
                // because NameValuePair values are strings.
                params.add(new BasicNameValuePair("flag_id",""+ flag_id));
                params.add(new BasicNameValuePair("jubao_userid",""+ jubao_userid));
                try {
                    HttpUtil.MyHtmlPost(Splash.BASE_URL+"/jubao", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
