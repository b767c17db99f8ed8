/*
 * Shows one withdrawal request at a time so an administrator can process it. getTx posts action
 * 1000 with a record id and a direction flag, parses the JSON reply into the shared user field,
 * and calls updateView to fill the screen. updateView also loads the user's finance text (action
 * 1003). When the record is neither processing nor failed, it starts MyTask, which builds a
 * transfer link off the UI thread and draws it as a QR code. The buttons call setJgBz (action
 * 1001) to mark the record processing or failed, or chulizhong2chenggong (action 1002) to turn an
 * earlier record into a success. All of these calls go to the same admin endpoint. Most handlers
 * need getTx to have loaded user first.
 */
package com.ralbenix.Activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ralbenix.Dao.User2;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.POP.CheckPop;
import com.ralbenix.lhzs.Splash;
import com.ms6.lhzs.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import info.wangchen.simplehud.SimpleHUD;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**后台提现处理页*/
public class Adm_tixianActivity2 extends BaseActivity implements View.OnClickListener {

	private TextView title;
	private ImageView erweima;
	private ImageView gaizhang;
	private TextView index_tv;

	private TextView name;
	private TextView copy_name;
	private TextView card;
	private TextView copy_card;
	private TextView nick;
	private TextView time;
	private QMUIRoundButton money;
	private TextView bank;
	private TextView beizhu;
	private TextView caiwu;

	private int index = 0;
	/**
	 * The record on screen; it is null until the first getTx reply parses, which is why the click
	 * handlers check it. getArg1 is the withdrawal id sent back to the server.
	 */
	private User2 user;
	/**
	 * Built on first use in showPop and reused afterwards.
	 */
	CheckPop pop;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title:
				break;
			case R.id.erweima:
				break;
			// Previous and next send the current record's id with flag 0 or 1 so the server
			// returns a neighbouring record; with nothing loaded there is no id to step from.
			case R.id.last:
				if(user==null) break;
				getTx(user.getArg1(),0);
				break;
			case R.id.next:
				if(user==null) break;
				getTx(user.getArg1(),1);
				break;
			case R.id.set:
				if(user==null) break;
				showPop();
				break;
			// Marks the shown record as in bank processing, with remark 提现.
			case R.id.ok:
				if(user==null) break;
				setJgBz("银行处理中", "提现", user.getArg1());
				break;
			// str_card and str_name are filled by updateView, so these copy actions use the last
			// record that was drawn.
			case R.id.copy_card:
				ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// 将文本内容放到系统剪贴板里。
				cm.setPrimaryClip(ClipData.newPlainText("text",str_card));
				Toast.makeText(this, "复制成功~"+str_card, Toast.LENGTH_SHORT).show();
				break;
			case R.id.copy_name:
				ClipboardManager cm2 = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// 将文本内容放到系统剪贴板里。
				cm2.setPrimaryClip(ClipData.newPlainText("text", str_name));
				Toast.makeText(this, "复制成功~"+str_name, Toast.LENGTH_SHORT).show();
				break;
		}
	}

	/**
	 * Offers four fixed failure reasons plus one option that turns an earlier withdrawal into a
	 * success. A chosen reason is posted as the remark with result 失败; the last option calls
	 * chulizhong2chenggong instead.
	 */
	public void showPop(){
		final String[] messages = new String[]{
				"银行卡卡号或姓名有误,无法转账,请更改后再试",
				"银行卡姓名与助手实名认证姓名不同,请更改后再试",
				"支付宝账号不存在,或者开启了'通过手机号找到我'隐私开关",
				"该卡号无法转账,请更改财务信息后再试",
				"将之前提现改为成功"
		};
		// The listener reads user when the item is clicked, not when the popup is built, so the
		// single cached popup acts on whichever record is shown at that moment.
		if(pop==null){
			pop = new CheckPop(this, messages
					, null, -1, new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					pop.dismiss();
					// The choice is matched by text rather than by position, so reordering the
					// array keeps the special option working.
					if("将之前提现改为成功".equals(messages[position])){
						chulizhong2chenggong();
					}else{
						setJgBz("失败", messages[position], user.getArg1());
					}

				}
			}, "");
		}
		pop.show(title);
	}
	
	@Override  
    public void initView() {  
        super.initView();
		title = (TextView) findViewById(R.id.title);
		erweima = (ImageView) findViewById(R.id.erweima);
		gaizhang = (ImageView) findViewById(R.id.gaizhang);
		index_tv = (TextView) findViewById(R.id.index_tv);

		name = (TextView) findViewById(R.id.name);
		copy_name = (TextView) findViewById(R.id.copy_name);
		card = (TextView) findViewById(R.id.card);
		copy_card = (TextView) findViewById(R.id.copy_card);
		nick = (TextView) findViewById(R.id.nick);
		bank = (TextView) findViewById(R.id.bank);
		time = (TextView) findViewById(R.id.time);
		money = (QMUIRoundButton) findViewById(R.id.money);
		beizhu = (TextView) findViewById(R.id.beizhu);
		caiwu = (TextView) findViewById(R.id.caiwu);
		
		title.setOnClickListener(this);
		erweima.setOnClickListener(this);
		findViewById(R.id.last).setOnClickListener(this);
		findViewById(R.id.next).setOnClickListener(this);
		findViewById(R.id.set).setOnClickListener(this);
		findViewById(R.id.ok).setOnClickListener(this);
    }  
	  
	@Override  
    public void initData() {
		// Loads the first record by stepping forward (flag 1) from id 0, the same request the next
		// button makes.
		getTx(0,1);
		super.initData();
    }  

    /**
     * 获取提现记录时的post参数
     * @return
     */
	public List<BasicNameValuePair> initParams(int tx_id,int flag) {
		// flag is 0 for the previous record and 1 for the next, as the last and next buttons pass
		// it.
		List<BasicNameValuePair> list = new LinkedList<BasicNameValuePair>();
		list.add(new BasicNameValuePair("action","1000"));
		list.add(new BasicNameValuePair("flag",""+flag));
		list.add(new BasicNameValuePair("tx_id",""+tx_id));
		return list;
	}

	/**
	 * Posts action 1003 with the user's id and shows the raw reply text in the finance field. It
	 * is called at the end of each updateView that has a real record.
	 */
	public void getcaiwu(int userid) {
		List<BasicNameValuePair> list = new LinkedList<BasicNameValuePair>();
		list.add(new BasicNameValuePair("action","1003"));
		list.add(new BasicNameValuePair("userid",""+userid));
		HttpUtil.post(Splash.admin_url+"/adm", list, new StringRequestListener() {
			
			@Override
			public void onResponse(String response) {
				SimpleHUD.dismiss();
				// Replies can arrive after the screen is closed; the views are left alone then.
				if(isDestroyed()){
					return;
				}
				caiwu.setText(response);
			}
			
			@Override
			public void onError(ANError anError) {
				SimpleHUD.dismiss();
				if(isDestroyed()){
					return;
				}
				Splash.showToast(Adm_tixianActivity2.this, false, "出错");
			}
		});
	}

	/**
	 * Posts action 1002 with the shown record's id and only toasts the reply. The record is not
	 * reloaded, so the stamp stays as it was until the next fetch.
	 */
	public void chulizhong2chenggong() {
		SimpleHUD.showLoadingMessage(Adm_tixianActivity2.this, "加载中", true);
		List<BasicNameValuePair> list = new LinkedList<BasicNameValuePair>();
		list.add(new BasicNameValuePair("action","1002"));
		list.add(new BasicNameValuePair("tx_id",""+user.getArg1()));
		HttpUtil.post(Splash.admin_url+"/adm", list, new StringRequestListener() {

			@Override
			public void onResponse(String response) {
				SimpleHUD.dismiss();
				if(isDestroyed()){
					return;
				}
				Splash.showToast(Adm_tixianActivity2.this, false, response);
			}

			@Override
			public void onError(ANError anError) {
				SimpleHUD.dismiss();
				if(isDestroyed()){
					return;
				}
				Splash.showToast(Adm_tixianActivity2.this, false, "出错");
			}
		});

	}

	/**
	 * Posts action 1001 with result jieguo and remark beizhu for one record. Inside this method
	 * beizhu is the String parameter, which hides the TextView field of the same name.
	 */
	public void setJgBz(final String jgBz,final String beizhu,int tx_id) {
		List<BasicNameValuePair> list = new LinkedList<BasicNameValuePair>();
		list.add(new BasicNameValuePair("action","1001"));
		list.add(new BasicNameValuePair("beizhu",beizhu));
		list.add(new BasicNameValuePair("jieguo",jgBz));
		list.add(new BasicNameValuePair("tx_id",""+tx_id));
		HttpUtil.post(Splash.admin_url+"/adm", list, new StringRequestListener() {
			
			@Override
			public void onResponse(String response) {
				SimpleHUD.dismiss();
				if(isDestroyed()){
					return;
				}
				Splash.showToast(Adm_tixianActivity2.this, false, response);
				// A reply starting with '-' is a failure. Otherwise the local record's beizhu is
				// rewritten in the "remark&&result" form that updateView parses, so the stamp
				// redraws without a new fetch.
				if(!response.startsWith("-")){
					user.setBeizhu(beizhu+"&&"+jgBz);
					updateView();
				}
			}
			
			@Override
			public void onError(ANError anError) {
				SimpleHUD.dismiss();
				if(isDestroyed()){
					return;
				}
				Splash.showToast(Adm_tixianActivity2.this, false, "出错");
			}
		});
	}

	/**
	 * Name, card and bank split out of the record's headurl by updateView; the copy buttons and
	 * MyTask read them.
	 */
	private String str_card;
	private String str_name;
	private String str_bank;
	public void getTx(int tx_id,int flag) {
		// The loading HUD shown here is dismissed by whichever callback answers.
		SimpleHUD.showLoadingMessage(Adm_tixianActivity2.this, "加载中", true);
		HttpUtil.post(Splash.admin_url+"/adm", initParams(tx_id,flag), new StringRequestListener() {
			
			@Override
			public void onResponse(String response) {
				SimpleHUD.dismiss();
				if(isDestroyed()){
					return;
				}
				// A leading '-' means an error code. Text starting with '[' or '{' is parsed as
				// the new record. Any other reply is ignored, and the previous record stays on
				// screen.
				if(response.startsWith("-")){
					Splash.showToast(Adm_tixianActivity2.this, false, "失败");
				}else if(response.startsWith("[")||response.startsWith("{")){
					user = JsonUtil.parseObject(response, User2.class);
					updateView();
				}
			}
			
			@Override
			public void onError(ANError anError) {
				SimpleHUD.dismiss();
				if(isDestroyed()){
					return;
				}
				Splash.showToast(Adm_tixianActivity2.this, false, "出错");
			}
		});
	}
	
	/**
	 * Blanks every detail to "-" and hides the stamp, so nothing from the previous record lingers.
	 * The remaining-count text is not cleared.
	 */
	public void reset(){
		erweima.setImageResource(R.drawable.default_pic_middle);
		nick.setText("-");
		time.setText("-");
		name.setText("-");
		card.setText("-");
		bank.setText("-");
		money.setText("-");
		beizhu.setText("-");
		caiwu.setText("-");
		gaizhang.setVisibility(View.GONE);
	}

	public void updateView() {
		reset();
		// An id of 0 means the server had nothing in that direction; the screen is left blank
		// apart from the count.
		if(user.getArg1()==0){
			Splash.showToast(this, false, "没有了");
			return;
		}
		index_tv.setText("还有"+user.getJingyan()+"个");
		nick.setText(user.getName());
		time.setText(user.getTime());
		// headurl holds name, card number and bank joined by "==》". For example "X==》123==》Y"
		// gives name X, card 123 and bank Y.
		String[] info =user.getHeadurl().split("==》");
		str_name = info[0];
		str_card = info[1];
		str_bank = info[2];
		name.setText(info[0]);
		card.setText(info[1]);
		bank.setText(info[2]);
		money.setText(user.getJinbi()+"元");
		// beizhu holds remark and result joined by "&&". For example "提现&&银行处理中" shows remark 提现
		// and the completed stamp, and "reason&&失败" shows the failed stamp.
		beizhu.setText(user.getBeizhu().split("&&")[0]);
		String jggz = user.getBeizhu().split("&&")[1];
		if(jggz.equals("银行处理中")){
			gaizhang.setVisibility(View.VISIBLE);
			gaizhang.setImageResource(R.drawable.gaizhang_wancheng);
		}else if(jggz.equals("失败")){
			gaizhang.setVisibility(View.VISIBLE);
			gaizhang.setImageResource(R.drawable.gaizhang_shibai);
		}else{
			// Only records that are neither processing nor failed get a transfer QR code. MyTask
			// does the network work, because zfbToCard blocks.
			new MyTask().execute();
			gaizhang.setVisibility(View.GONE);
		}
		// Runs on every record that has an id, whatever its status.
		getcaiwu(user.getUserid());
	}

	/**
	 * return zfb转卡网址的短链接
	 */
	public String zfbToCard(String cardNum, String cardLimit, int tx_int) {
		String bankName = "";
		String url = "https://www.alipay.com/?appId=09999988&actionType=toCard&sourceId=bill&";
		try {
			String resultStr = "";
			///获取银行名字
			List<BasicNameValuePair> p = new ArrayList<BasicNameValuePair>();
			p.add(new BasicNameValuePair("cardNo",""+cardNum));
			p.add(new BasicNameValuePair("cardBinCheck",true+""));
			resultStr= HttpUtil.MyHtmlGet("https://ccdcapi.alipay.com/validateAndCacheCardInfo.json",p);
			JSONObject jsonObj = new JSONObject(resultStr);
			if (jsonObj.get("bank")!=null) {
				bankName = jsonObj.get("bank").toString();
			}
		} catch (Exception e) {
			e.printStackTrace();

		}

		// This rebuilds url from scratch, so the prefix assigned at the top only survives if
		// encoding throws.
		try {
			url = "https://www.alipay.com/?appId=09999988&actionType=toCard&sourceId=bill&cardNo="
					+ cardNum
					+ "&bankAccount="
					+ URLEncoder.encode(cardLimit, "UTF-8")
					+ 
					"&money="
					+ tx_int
					+ "&amount="
					+ tx_int +
					"&bankMark=" + bankName + 
					"&bankName="
					+ URLEncoder.encode("", "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		// The return value is the short link, or "-失败" when shortening fails; onPostExecute
		// detects the failure by the leading '-'.
		try {
			String resultStr2 = "";
			///生成短链接
			List<BasicNameValuePair> p = new ArrayList<BasicNameValuePair>();
			p.add(new BasicNameValuePair("url",""+url));
			p.add(new BasicNameValuePair("mark","test"));
			resultStr2= HttpUtil.MyHtmlPost("https://api.45dwz.cn/apicreate?token=YOUR_API_TOKEN",p);
			JSONObject jsonObj = new JSONObject(resultStr2);
			if(jsonObj.has("shortUrl")){
				String url2 = jsonObj.getString("shortUrl");
				url2 = url2.replaceAll("\\\\", "");
				return url2;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "-失败";
	}
	
	/**
	 * 生成二维码Bitmap
	 * 
	 * @param content
	 *            内容
	 * @param widthPix
	 *            图片宽度
	 * @param heightPix
	 *            图片高度
	 * @return 二维码图片
	 */
	private Bitmap generateBitmap(String content, int widthPix, int heightPix) {
		// Encodes content as a QR matrix at the final size and copies it row by row into a pixel
		// array at index y*width+x. Dark modules get 0x000000 and light ones 0xffffffff. For
		// 400x400 that is 160000 pixels. It returns null if encoding throws.
		QRCodeWriter writer = new QRCodeWriter();
		try {

			Map<EncodeHintType, String> hints = new HashMap<EncodeHintType, String>();

			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// 生成二维矩阵,编码时要指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
			BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE,
					widthPix, heightPix, hints);

			// 二维矩阵转为一维像素数组,也就是一直横着排了
			int[] pixels = new int[widthPix * heightPix];
			for (int y = 0; y < heightPix; y++) {
				for (int x = 0; x < widthPix; x++) {
					if(matrix.get(x, y)){
						pixels[y * widthPix + x]=0x000000;
					}else{
						pixels[y * widthPix + x]=0xffffffff;
					}
				}
			}
			
			BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher3);   

			// 通过像素数组生成bitmap
			return Bitmap.createBitmap(pixels, 0, widthPix, widthPix, heightPix,
					Bitmap.Config.RGB_565);
		
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	
	/**
	 * Moves link generation off the UI thread. doInBackground reads str_card, str_name and the
	 * record's amount from the activity's fields, so those must already have been set by
	 * updateView.
	 */
	public class MyTask extends AsyncTask<String, Integer, String>{

		/**
		 * 这里的String参数对应AsyncTask中的第一个参数 
		 * 这里的String返回值对应AsyncTask的第三个参数
		 * 该方法并不运行在UI线程当中，主要用于异步操作，所有在该方法中不能对UI当中的空间进行设置和修改
		 * 但是可以调用publishProgress方法触发onProgressUpdate对UI进行操作
		 */
		@Override
		protected String doInBackground(String... params) {
			return zfbToCard(str_card,str_name,user.getJinbi());
		}
		
		/**
		 * 这里的String参数对应AsyncTask中的第三个参数（也就是接收doInBackground的返回值）
		 * 在doInBackground方法执行结束之后在运行，并且运行在UI线程当中 可以对UI空间进行设置
		 */
		@Override
		protected void onPostExecute(String result) {
			SimpleHUD.dismiss();
			if(result.startsWith("-")){
				Splash.showToast(Adm_tixianActivity2.this, false, "获取二维码失败");
			}else{
				// The link is drawn as a 400x400 QR code in place of the default picture that
				// reset put there.
				erweima.setImageBitmap(generateBitmap(result, 400, 400));
			}

			
		}
		
		/**
		 * 这里的Intege参数对应AsyncTask中的第二个参数
		 * 在doInBackground方法当中，，每次调用publishProgress方法都会触发onProgressUpdate执行
		 * onProgressUpdate是在UI线程中执行，所有可以对UI空间进行操作
		 */
		@Override
		protected void onProgressUpdate(Integer... values) {

			
		}

		/**
		 * 该方法运行在UI线程当中,并且运行在UI线程当中 可以对UI空间进行设置
		 */
		@Override
		protected void onPreExecute() {
			SimpleHUD.showLoadingMessage(Adm_tixianActivity2.this, "正在获取二维码",true);
		}

		/**
		 * 用户调用取消时，要做的操作
		 */
		@Override
		protected void onCancelled() {

			
		}
	
	}
	
	@Override
	protected int getResourceId() {
		// The detail layout, which must contain every view id looked up in initView.
		return R.layout.adm_tixian;
	}

}
