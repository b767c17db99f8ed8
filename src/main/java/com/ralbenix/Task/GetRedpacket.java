/*
 * Claims a red packet in the background and updates its display. The constructor copies the
 * packet's id and username, so the packet must be non-null. doInBackground posts these along with
 * items, the current user and the reply ids. onPostExecute stops the holder animation. On success
 * it then stores the reply as the packet's time and rebinds the holder; for replyType 3 with an
 * open ChatActivity, it also records the packet's state and refreshes the chat.
 */
package com.ralbenix.Task;

import android.content.Context;
import android.os.AsyncTask;

import com.ralbenix.Activity.ChatActivity;
import com.ralbenix.Dao.RedPackage;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.POP.CustomDialog;
import com.ralbenix.POP.RedPacketViewHolder2;
import com.ralbenix.lhzs.Splash;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class GetRedpacket extends AsyncTask<String, Integer, String> {

	private Context context;

	private RedPackage redPackage;

	private RedPacketViewHolder2 mRedPacketViewHolder;

	int id;

	String hongbao_name;

	String items = "";

	private CustomDialog mRedPacketDialog;

	private int replyId;

	private int replyType;

	public GetRedpacket(Context context, String items,
			CustomDialog mRedPacketDialog, RedPackage redPackage,
			RedPacketViewHolder2 mRedPacketViewHolder, int replyId, int replyType) {
		super();

		this.redPackage = redPackage;
		this.id = redPackage.getId();
		// A null items keeps the default "" rather than being sent as the text "null".
		if (items != null)
			this.items = items;
		this.context = context;

		this.mRedPacketDialog = mRedPacketDialog;
		this.hongbao_name = redPackage.getUsername();
		this.mRedPacketViewHolder = mRedPacketViewHolder;
		this.replyId = replyId;
		this.replyType = replyType;
	}

	@Override
	protected String doInBackground(String... params) {
		try {

			List<BasicNameValuePair> Paramslist = new LinkedList<BasicNameValuePair>();

			Paramslist.add(new BasicNameValuePair("action", "1"));
			Paramslist.add(new BasicNameValuePair("id", id + ""));
			Paramslist
					.add(new BasicNameValuePair("hongbao_name", hongbao_name
							+ ""));
			Paramslist.add(new BasicNameValuePair("items", items + ""));
			Paramslist
					.add(new BasicNameValuePair("userid", Splash.user.getId()
							+ ""));
			Paramslist.add(new BasicNameValuePair("replyId", replyId + ""));
			Paramslist
					.add(new BasicNameValuePair("replyType", replyType + ""));

			return HttpUtil.MyHtmlPost(Splash.BASE_URL + "/redpacket",
					Paramslist);

		} catch (Exception e) {
			e.printStackTrace();
			return "-连接服务器失败";

		}
	}

	@Override
	protected void onPostExecute(String result) {
		// The animation is stopped first, so it ends on both the error and the success path.
		mRedPacketViewHolder.stopAnim();

		if (result.startsWith("-")) {
			Splash.showToast(context, false, result.substring(1));
		} else {
			// On success, the whole reply text is stored through setTime before the holder is
			// rebound to the packet.
			redPackage.setTime(result);
			mRedPacketViewHolder.setData(redPackage);
			if (replyType == 3 && ChatActivity.activityInstance != null) {
				// State 1 is recorded when the reply starts with 您已经领过此红包; any other success reply
				// records state 2.
				if (result.startsWith("您已经领过此红包")) {
					ChatActivity.activityInstance.setRedpacketZhuangtai(
							redPackage.getId(), 1);
				} else {
					ChatActivity.activityInstance.setRedpacketZhuangtai(
							redPackage.getId(), 2);
				}
				ChatActivity.activityInstance.refresh();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {

	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void onCancelled() {

	}
}
