/*
 * Receives callbacks from the push SDK's intent service and acts only on pass-through message data
 * and the client id; the other callbacks are left empty. A JSON payload whose "caozuo" is
 * "myurlJson" carries a URL configuration. That configuration is saved to the app's shared
 * preferences when its level is higher than the stored level. The client id is kept in a static
 * field on Splash for other code to read.
 */
package com.ralbenix.BroadcastReceiver;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.ralbenix.Dao.MyUrl;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.lhzs.MyApplication;
import com.ralbenix.lhzs.Splash;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 继承 GTIntentService 接收来自个推的消息。
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState 接收 cid 在线状态<br>
 * onReceiveCommandResult 各种事件处理回执<br>
 */
public class GeTuiIntentService extends GTIntentService {

	@Override
	public void onReceiveServicePid(Context context, int pid) {
	}

	@Override
	public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {

	}

	@Override
	public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {


	}
	
	@Override
	public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {

	}

	
	@Override
	public void onReceiveMessageData(Context context, final GTTransmitMessage msg) {
		byte[] payload = msg.getPayload();
		// Decodes the payload bytes with the platform default charset. Payloads that don't start
		// with "{" are only logged.
		String data = new String(payload);
		Log.d("intentSer", "receiver payload = " +data);
		try {
			if(data.startsWith("{")){
				JSONObject jso=new JSONObject(data);
				if(jso.has("caozuo")){
					String caozuo=jso.getString("caozuo");
					if(caozuo.equals("myurl")){
						String newUrl=jso.getString("newUrl");
						if (newUrl.startsWith("http")) {

						}
					}else if (caozuo.equals("myurlJson")){
						String myurlJson=jso.getString("myurlJson");
						MyUrl myUrl=JsonUtil.parseObject(myurlJson, MyUrl.class);
						// The stored level defaults to 0, so the first configuration with any
						// level above 0 is saved. For example, with a stored 3, a received 4 is
						// saved and a received 3 is not.
						int lhspf_lv=MyApplication.getlhspf().getInt("getUrl_lv", 0);
						int serviceVs_lv=MyApplication.getlhspf().getInt("service_url_lv",1);
						// 只保存版本更高的地址配置
						if (myUrl.getLv()>lhspf_lv){

							// The level and the JSON text go into one commit, so the stored level
							// matches the stored configuration.
							MyApplication.getlhspf().edit().putInt("getUrl_lv",myUrl.getLv()).putString("myUrl_json",myurlJson).commit();
						}
					}
				}

			}
		} catch (JSONException e) {
			// A JSONException is only printed and the method still returns normally. This covers
			// malformed JSON and a missing newUrl or myurlJson key, since getString throws when a
			// key is absent.
			e.printStackTrace();
		}

		String taskid = msg.getTaskId();
		String messageid = msg.getMessageId();
		
		return;
	}

	@Override
	public void onReceiveClientId(Context context, String clientid) {
		Log.e("intentSer", "onReceiveClientId -> " + "clientid = " + clientid);
		// Overwrites any earlier id held in the static field.
		Splash.CID = clientid;
	}

	@Override
	public void onReceiveOnlineState(Context context, boolean online) {
	
	}

}
