/*
 * Sends the app's HTTP requests and reacts to some server replies. The synchronous GET and POST
 * helpers pass the URL through CheckUrlUtils.getFastUrl and append cid and divceToken to the
 * caller's parameter list; the GET query also gets app_version 27. They send through an OkHttp
 * client with a 15 second connect timeout and return the body. On failure they log the error, call
 * Splash.setUpAppurl and return "-无法连接到服务器". MyHtmlPost and post also send uuid, captcha_sign, a
 * random 8-character tk and a sec header derived from tk, reading Splash state and the app's
 * shared preferences, while doAction turns a JSON reply into a toast, dialog or activity launch.
 */
package com.ralbenix.HttpUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ANResponse;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.ralbenix.POP.Master_pop;
import com.ralbenix.lhzs.MyApplication;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.util.CheckUrlUtils;
import com.ralbenix.util.HmUtil;
import com.ms6.lhzs.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;

import org.apache.http.NameValuePair;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {
	/**
	 * True only when the Wi-Fi NetworkInfo reports connected, so a phone on mobile data alone gets
	 * false.
	 */
	public static boolean isWifiConnected(Context mContext){
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if(activeNetInfo.isConnected()){
			return true;
		}
		return false;
	}

	/**
	 * Synchronous form POST through the Apache client, so it blocks the calling thread. It appends
	 * cid (empty when Splash.user is null) to the caller's list, so a reused list gains one more
	 * cid per call. It returns the body for HTTP 200, or "-1" for any other status or a transport
	 * exception.
	 */
	public static <T extends NameValuePair> String MyHtmlPost2(String url, List<T> params) throws IOException{
		String cid="";
		if(Splash.user!=null){
			cid=Splash.user.getCid();
		}
		params.add((T) new BasicNameValuePair("cid", cid));
		HttpClient client = new DefaultHttpClient(); 
		//设置链接超时时间和读取超时时间 
		HttpParams httpParams = client.getParams(); 
		// 15 seconds to connect, then 10 seconds of socket timeout while waiting for data.
		HttpConnectionParams.setConnectionTimeout(httpParams, 15000); 
		HttpConnectionParams.setSoTimeout(httpParams, 10000); 
		//2.创建请求对象HttpPost
		HttpPost post = new HttpPost(url);
		//4.传递请求参数
		// 将准备好的数据封装到Entity中，且只能发送string格式
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "utf-8");
		//5.设置请求对象的请求参数
		post.setEntity(entity);
		//6.执行post请求
		HttpResponse response;
		try {
			response = client.execute(post);
		} catch (ClientProtocolException e) {
			System.out.println("ClientProtocolException");
			e.printStackTrace();
			// A new client is made on every call, so each exit path shuts down its connection
			// manager.
			client.getConnectionManager().shutdown();
			return "-1";
		} catch (IOException e) {
			e.printStackTrace();
			client.getConnectionManager().shutdown();
			return "-1";
		} 

		//7.处理响应(print)
		int code = response.getStatusLine().getStatusCode();
		try {
			if(code == HttpURLConnection.HTTP_OK){
				// The entity is read inside the try, before the finally block shuts the connection
				// manager down.
				return EntityUtils.toString(response.getEntity());
			}else{
				System.out.println(url+"  code===="+code);
				return "-1";
			}
		} finally {
			client.getConnectionManager().shutdown();
		}
		
	}

	/**
	 * Picks the background from HmUtil.getNumberColorIndex: 0 gives red, 1 blue, 2 green. Number
	 * 0, or any other index, leaves the background unchanged.
	 */
	public static void setBallBg(View view, int number){
    	if(number == 0)return;
        switch (HmUtil.getNumberColorIndex(number)) {
            case 0:
                view.setBackgroundResource(R.drawable.ball_red_bg_tm);
                break;
            case 1:
                view.setBackgroundResource(R.drawable.ball_blue_bg_tm);
                break;
            case 2:
                view.setBackgroundResource(R.drawable.ball_green_bg_tm);
                break;
        }
    }

	/**
	 * 62 letters and digits; the nextInt(62) calls index into this string, so that bound and its
	 * length must stay equal.
	 */
	private static final String CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

	/**
	 * Synchronous GET. setUpParams builds the full query URL, adding cid, divceToken and
	 * app_version to params, and on success the body is returned. On failure the URL, code, body
	 * and message go to CheckUrlUtils.writeLog, and the returned error text starts with '-'.
	 */
	public  static <T extends NameValuePair> String MyHtmlGet(String url, List<T> params) {
		url = setUpParams(url, params);

		// 使用ANRequest的Builder模式构建ANRequest
		ANRequest.GetRequestBuilder myPostRequest = new ANRequest.GetRequestBuilder<>(url);

		// 创建OkHttpClient实例
		OkHttpClient.Builder okhttpBuilder = new OkHttpClient.Builder();

		// 设置连接超时时间为15秒
		okhttpBuilder.connectTimeout(15, TimeUnit.SECONDS);

		// 设置连接规范
		okhttpBuilder.connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT));

		// 构建ANRequest并设置Priority和OkHttpClient，然后同步执行请求
		ANResponse<String> anResponse = myPostRequest.setPriority(Priority.MEDIUM)
				.setOkHttpClient(okhttpBuilder.build())
				.build()
				.executeForString();

		// executeForString above blocks until the request completes, so this method must run off
		// the main thread; isSuccess separates a body from an ANError.
		if (anResponse.isSuccess()) {
			String str=anResponse.getResult();
			Log.e("HttpUtil","连接成功:"+str);
			return str;
		} else {
			// 处理请求失败的情况
			int code=anResponse.getError().getErrorCode();
			Log.e("HttpUtil","连接失败:"+code+url);

			CheckUrlUtils.writeLog("url=>"+url+"  code="+code
					+"  errorBody="+ anResponse.getError().getErrorBody()
					+"  message="+anResponse.getError().getMessage());
			setUpBaseUrl(code,url);
			return "-无法连接到服务器";
		}
	}
	/**
	 * Synchronous form POST to the URL chosen by setUpUrl. It sends uuid, captcha_sign (empty if
	 * unset in preferences), tk and sec headers. The body fields are the caller's pairs plus cid
	 * and divceToken, which are appended to that list. Failure handling matches MyHtmlGet.
	 */
	public static <T extends NameValuePair> String MyHtmlPost(String url, List<T> params) {
        url = setUpUrl(url);

		// 生成随机字符串
		SecureRandom secureRandom = new SecureRandom();
		StringBuilder tempStr = new StringBuilder(8);
		for (int i = 0; i < 8; i++) {
			// Draws a fresh 8-character tk for each request. The sec header is DataTools.md5 of tk
			// followed by "zs", so both headers must come from the same tk.
			int index = secureRandom.nextInt(62);
			tempStr.append(CHARACTERS.charAt(index));
		}
		String tk = tempStr.toString();

        Log.e("FINAL_URL",url);

		// 创建OkHttpClient实例
		OkHttpClient.Builder okhttpBuilder = new OkHttpClient.Builder();
		// 设置连接超时时间为15秒
		okhttpBuilder.connectTimeout(15, TimeUnit.SECONDS);
		// 设置连接规范
		okhttpBuilder.connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT));

		// 使用ANRequest的Builder模式构建ANRequest
		ANRequest.PostRequestBuilder okhttpPostBuilder = new ANRequest.PostRequestBuilder<>(url);
		// 添加头部信息
		okhttpPostBuilder.addHeaders("uuid", Splash.getUUID());
		okhttpPostBuilder.addHeaders("captcha_sign", MyApplication.getlhspf().getString("captcha_sign", ""));
		okhttpPostBuilder.addHeaders("tk", tk);
		okhttpPostBuilder.addHeaders("sec", DataTools.md5(tk + "zs"));

        String captcha_sign=MyApplication.getlhspf().getString("captcha_sign","");

		// 设置请求参数
		setUpParamsPost(params, okhttpPostBuilder);

		// 构建ANRequest并设置Priority和OkHttpClient，然后同步执行请求
		ANResponse<String> anResponse = okhttpPostBuilder.setPriority(Priority.MEDIUM)
				.setOkHttpClient(okhttpBuilder.build())
				.build()
				.executeForString();

		if (anResponse.isSuccess()) {
			String str = anResponse.getResult();
			Log.e("HttpUtil", "连接成功:" + str);
			return str;
		} else {
			// 处理请求失败的情况
			ANError anError = anResponse.getError();
			Log.e("HttpUtil", "连接失败 code=" + anError.getErrorCode());
			Log.e("HttpUtil", "errorBody=" + anError.getErrorBody());
			Log.e("HttpUtil", "message=" + anError.getMessage());
            CheckUrlUtils.writeLog("url=>"+url+"  code="+anError.getErrorCode()
                    +"  errorBody="+ anError.getErrorBody()
                    +"  message="+anError.getMessage());
			setUpBaseUrl(anError.getErrorCode(),url);
			return "-无法连接到服务器";
		}
	}

	// 设置基本URL并生成URL字符串
	public static <T extends NameValuePair> String setUpParams(String url, List<T> params) {
        // Returns the chosen base URL plus a query string. Example: params [a=1], cid c and token
        // t give url?a=1&cid=c&divceToken=t&app_version=27. Each value goes through Uri.encode but
        // names are left as they are. The caller's list keeps the three added pairs.
        url = setUpUrl(url);
		String cid = "";
		if (Splash.user != null) {
			cid = Splash.user.getCid();
		}
		params.add((T) new BasicNameValuePair("cid", cid));
		params.add((T) new BasicNameValuePair("divceToken", Splash.getDeviceToken()));
		params.add((T) new BasicNameValuePair("app_version", "27"));
		// Three pairs were just added, so the list is never empty here and '?' is always appended.
		if(!params.isEmpty()){
			url=url+"?";
		}
		for (int i = 0; i < params.size(); i++) {
			url = url + params.get(i).getName() + "=" + Uri.encode(params.get(i).getValue());
			if (i < params.size() - 1) {
				url = url + "&";
			}
		}
		Log.e("ConfigTask","url====>"+url);
		return url;
	}
	/**
	 * Delegates to CheckUrlUtils.getFastUrl. MyHtmlGet, MyHtmlPost and post all reach it, but
	 * MyHtmlPost2 posts to the URL exactly as given.
	 */
	public static String setUpUrl(String url){
        url=CheckUrlUtils.getFastUrl(url);
        return url;
    }

	// 添加POST请求参数
	public static <T extends NameValuePair> void setUpParamsPost(List<T> params, ANRequest.PostRequestBuilder postBuilder) {
		// Adds cid and divceToken to the caller's list, then copies every pair into the builder as
		// a form body field. Unlike setUpParams, it adds no app_version.
		String cid = "";
		if (Splash.user != null) {
			cid = Splash.user.getCid();
		}
		params.add((T) new BasicNameValuePair("cid", cid));
		params.add((T) new BasicNameValuePair("divceToken", Splash.getDeviceToken()));
		for (int i = 0; i < params.size(); i++) {
			postBuilder.addBodyParameter(params.get(i).getName(), params.get(i).getValue());
		}
		return;
	}

	/**
	 * Both code and url are ignored; every failed request in this class only triggers
	 * Splash.setUpAppurl.
	 */
	public static void setUpBaseUrl(int code,String url){
		Splash.setUpAppurl();
	}



	/**
	 * Asynchronous counterpart of MyHtmlGet with the signed headers added. It builds the same
	 * query URL but sends it as a GET, and getAsString hands the body or ANError to mListener
	 * instead of returning anything.
	 */
	public static <T extends NameValuePair> void post(String url, List<T> params, StringRequestListener mListener) {

		// 生成随机字符串
		SecureRandom secureRandom = new SecureRandom();
		StringBuilder tempStr = new StringBuilder(8);
		for (int i = 0; i < 8; i++) {
			int index = secureRandom.nextInt(62);
			tempStr.append(CHARACTERS.charAt(index));
		}
		String tk = tempStr.toString();
		url = setUpParams(url, params);
		ANRequest.GetRequestBuilder myPostRequest = new ANRequest.GetRequestBuilder<>(url);
		myPostRequest.addHeaders("uuid", Splash.getUUID());
		myPostRequest.addHeaders("captcha_sign", MyApplication.getlhspf().getString("captcha_sign", ""));
		myPostRequest.addHeaders("tk", tk);
		myPostRequest.addHeaders("sec",DataTools.md5(tk+"zs"));
		OkHttpClient.Builder okhttpBuilder= new OkHttpClient.Builder();
		//设置超时时间
		okhttpBuilder.connectTimeout(15, TimeUnit.SECONDS);
		okhttpBuilder.connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS,ConnectionSpec.CLEARTEXT));
        myPostRequest.setPriority(Priority.MEDIUM)
        		.setOkHttpClient(okhttpBuilder.build())
                .build()
                .getAsString(mListener);
        return ;
	}
	
	/**
	 * Returns arr[Splash.urlSelectedIndex] when that index is below the length, otherwise a random
	 * element, which for a one-element array is arr[0]. Example: index 3 with two entries yields
	 * arr[0] or arr[1]. An empty array or a negative index throws.
	 */
	public static String getRandomStr(String[]arr){
		if(Splash.urlSelectedIndex>=arr.length){
			if(arr.length==1){
				return arr[0];
			}
			return arr[(int) (Math.random() * arr.length)];
		}
		return arr[Splash.urlSelectedIndex];
	}
	/**
	 * True when an active network exists and reports itself available; no active network gives
	 * false.
	 */
	public static boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) MyApplication.getContext().getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}

	/**
	 * Acts on a JSON reply only when 27 lies within bigThanV and lessThanV. It first toasts msg if
	 * present, then: action 1 shows Master_pop, 2 calls DialogUtil.showPhoneYzDialog, 3 starts the
	 * class named by "activity", and 4 shows a confirm popup. Every path returns false, and
	 * JSONException from a missing key or bad JSON is only printed.
	 */
	public static boolean doAction(String res, Activity activity){
		boolean willClose=false;
		if(res==null){
			return willClose;
		}
		// These string checks skip parsing for ordinary replies. The contains test is not tied to
		// a key, so any text holding doAction is parsed.
		if(!res.startsWith("{")||!res.contains("doAction")){
			return willClose;
		}
		try {
			JSONObject jsonObject=new JSONObject(res);
			int minVersion=jsonObject.getInt("bigThanV");
			int maxVersion=jsonObject.getInt("lessThanV");
			int app_version=27;
			boolean willDo=false;
			// Both bounds are inclusive: bigThanV 27 with lessThanV 27 still acts, while bigThanV
			// 28 skips the action.
			if(app_version>=minVersion&&app_version<=maxVersion){
				willDo=true;
			}
			int doAction=jsonObject.getInt("doAction");
			if(willDo){
				if(jsonObject.has("msg")){
					Splash.showToast(activity,false,jsonObject.getString("msg"));
				}
				if(doAction==1){
					new Master_pop(activity).show();
				}else if(doAction==2){
					DialogUtil.showPhoneYzDialog(activity);
				} else if (doAction==3) {
					String activityName=jsonObject.getString("activity");
					try {
						Class activity2=Class.forName(activityName);
						Intent intent=new Intent(activity,activity2);
						Iterator it = jsonObject.keys();
						while (it.hasNext()){
							String key = (String) it.next();
							// Extras are named by the text after the 8-character prefix and typed
							// by that prefix. For example, "extra_i_page": 2 becomes an int extra
							// page=2, and extra_s_ and extra_b_ keys give String and boolean
							// extras.
							if(key.startsWith("extra_i_")){
								intent.putExtra(key.substring(8),jsonObject.getInt(key));
							}else if(key.startsWith("extra_s_")){
								intent.putExtra(key.substring(8),jsonObject.getString(key));
							}else if(key.startsWith("extra_b_")){
								intent.putExtra(key.substring(8),jsonObject.getBoolean(key));
							}
						}
						activity.startActivity(intent);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				} else if (doAction==4) {
					// The popup needs content; once content is present, title and confirmText must
					// exist too, and the confirm listener is empty.
					if(jsonObject.has("content")){
						String content=jsonObject.getString("content");
						String title=jsonObject.getString("title");
						String confrimText=jsonObject.getString("confirmText");
						new XPopup.Builder(activity).asConfirm(
								title,
								content,
								new OnConfirmListener() {
									@Override
									public void onConfirm() {
									}
								}).setConfirmText(confrimText)
								.show();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return willClose;
	}
}
