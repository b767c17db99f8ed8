/*
 * Lists withdrawal rows built from User2 items and turns a tapped amount into a QR popup. getView
 * binds each row and stores its position on the amount button. onClick reads that position back
 * and, unless the account part passes the phone-number test, starts MyTask. MyTask calls zfbToCard
 * off the main thread. zfbToCard looks up the card's bank through an Alipay card-info endpoint,
 * builds an Alipay transfer-to-card link and fetches a second web response for it. onPostExecute
 * then shows that response in an Erweima_Pop anchored on listView.
 */
package com.ralbenix.Adapter;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbenix.Dao.User2;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.POP.Erweima_Pop;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.util.HmUtil;
import com.ms6.lhzs.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import zrc.widget.ZrcListView;

public class Adm_tixian_Adapter extends MyAdapter<User2> implements View.OnClickListener{
	private Activity mContext;
	/**
	 * Anchor view for the popup shown in onPostExecute; the adapter does not otherwise use it.
	 */
	private ZrcListView listView;
	public Adm_tixian_Adapter(Activity mContext,
                              List<User2> list,ZrcListView listView) {
		super();
		this.mContext = mContext;
		this.list = list;
		this.listView = listView;
	}

	/**
	 * Returns the position itself rather than the User2 at it, so callers of getItem get an
	 * Integer.
	 */
	public Object getItem(int position) {
		return position;
	}


	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater factory = mContext.getLayoutInflater();
			convertView = factory.inflate(R.layout.adm_tixian_list_item, parent,false);
			holder = new ViewHolder();
			holder.nick_name = (TextView) convertView.findViewById(R.id.nick_name);
			holder.beizhu = (TextView) convertView.findViewById(R.id.beizhu);
			holder.card = (TextView) convertView.findViewById(R.id.card);
			holder.zhuangtai = (TextView) convertView.findViewById(R.id.zhuangtai);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.money = (QMUIRoundButton) convertView.findViewById(R.id.money);
			holder.money.setOnClickListener(this);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The position is stored on every bind, not only on inflation, because recycled rows are
		// rebound to other positions and onClick must read the current one.
		holder.money.setTag(R.id.money,position);
		User2 user2 = list.get(position);
		holder.nick_name.setText(user2.getName());
		holder.time.setText(user2.getTime());
		holder.card.setText(user2.getHeadurl());
		// beizhu is expected to hold two parts joined by "&&": the first goes to the remark field
		// and the second to the status field, so "abc&&done" shows "abc" and "done".
		holder.beizhu.setText(user2.getBeizhu().split("&&")[0]);
		holder.zhuangtai.setText(user2.getBeizhu().split("&&")[1]);
		holder.money.setText(user2.getJinbi()+"元");
		return convertView;
	}
	@Override
	public void onClick(View v) {
			switch (v.getId()){
				case R.id.money:
					// Reads the row position stored by getView under the button's own id; the cast
					// unboxes the Integer tag.
					int p = (int)v.getTag(R.id.money);
					// headurl is split on "==》": index 1 is later used as cardNo and index 0 as
					// bank_account, the same split MyTask repeats.
					String[] an = list.get(p).getHeadurl().split("==》");
					boolean visibility = false;
					
					// an 11-digit number starting with 1 is a phone account, not a card
					if (HmUtil.isNum(an[1])){
						String s1 = "" + an[1].charAt(0) ;
						if (!s1.equals("1") ){
							visibility = false;
						}
						
						else if (an[1].length() != 11) {
							visibility = false;
						}
						
						else {
							visibility = true;
						}
					}
					// Example: a value like 12345678901 starts with 1 and has 11 digits, so only a
					// toast is shown; a value starting with 6 starts MyTask for position p.
					if (visibility) {
						Splash.showToast(mContext,true,"支付账户 无二维码");
					}else {
						new MyTask(p).execute();
					}
					
					break;
			}
	}
	
	public class MyTask extends AsyncTask<String, Integer, String> {
		int position;
		public MyTask(int position) {
			this.position = position;
		}
		@Override
		protected String doInBackground(String... params) {
			// Runs on a background thread, which keeps both network calls in zfbToCard off the
			// main thread; it reads the row again by the saved position, so a list change in
			// between would read a different row.
			String[] an = list.get(position).getHeadurl().split("==》");

			return zfbToCard(an[1],an[0],list.get(position).getJinbi());
		}

		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onPostExecute(String result) {
			// The result string becomes the QR popup content. On a failed request it is "-失败",
			// which is shown as a toast instead.
			if ("-失败".equals(result)) {
				Splash.showToast(mContext,true,"获取二维码失败");
				Log.e("tixian",result);
				return;
			}
			// Any other result, including an empty or error body from the service, becomes the
			// popup content.
			new Erweima_Pop(mContext,result,"",2,1).show(listView);
			Log.e("tixian",result);
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}
	}

	/**
	 * Returns the body fetched for the built transfer link, or "-失败" when that final request
	 * throws; money_double is an int written unchanged into both the money and amount parameters.
	 */
	public String zfbToCard(String cardNo,String bank_account,int money_double) {
		// Stays empty when the lookup throws or the response lacks a bank key, because
		// JSONObject.get throws for a missing key and the catch swallows it; the link then carries
		// an empty bankMark.
		String bank = "";
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("cardNo", cardNo + ""));
			params.add(new BasicNameValuePair("cardBinCheck", "true"));
			String s = HttpUtil.MyHtmlGet(
					"https://ccdcapi.alipay.com/validateAndCacheCardInfo.json",
					params);
			JSONObject json = new JSONObject(s);
			if (json.get("bank") != null) {
				bank = json.get("bank").toString();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Base link without card parameters, kept only if URL encoding throws.
		String str = "https://www.alipay.com/?appId=09999988&actionType=toCard&sourceId=bill&";
		try {
			// Only bank_account is URL-encoded; cardNo and bank are appended as they are, and
			// bankName always encodes to an empty value.
			str = "https://www.alipay.com/?appId=09999988&actionType=toCard&sourceId=bill&cardNo="
					+ cardNo
					+ "&bankAccount="
					+ URLEncoder.encode(bank_account, "UTF-8")
					+ "&money="
					+ money_double
					+ "&amount="
					+ money_double
					+ "&bankMark=" + bank + "&bankName="
					+ URLEncoder.encode("", "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		;
		try {
			// The whole link is URL-encoded into the url query parameter of a second service, and
			// that response body is returned as the QR content.
			String result = HttpUtil.MyHtmlGet(
					"https://www.xyixy.com/api/?key=YOUR_API_KEY&url="
							+ URLEncoder.encode(str, "UTF-8"),
					new ArrayList<BasicNameValuePair>());
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when the final request throws; onPostExecute checks for this exact string.
		return "-失败";
	}


	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Caches the row's views on the row's tag so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		public TextView nick_name;
		public TextView time;
		public TextView beizhu;
		public TextView zhuangtai;
		public TextView card;
		public QMUIRoundButton money;
	}

}
