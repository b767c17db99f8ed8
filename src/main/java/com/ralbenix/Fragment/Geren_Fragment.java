/*
 * Shows the current user's profile tab: fills counters, level icon, VIP state and badges from the
 * static Splash.user, and routes taps to other screens or to login when nobody is signed in.
 * InfoTask reloads the user from the server no more often than every 600000 ms (10 minutes),
 * tracked through "GerenF5Time" in the "peizhi" preferences, and then calls setLonin and, when the
 * block-list marker has moved, getBlacks. Avatar changes go through showWindow or the picker
 * results in onActivityResult, then MyUploadHeadTask. Account switching reads the saved account
 * list in "lhuser", calls changeUser and records the account again with saveMessage. initView must
 * have run before setLonin or setUnlogin, because both write to the views it looks up.
 */
package com.ralbenix.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.ralbenix.Activity.UserSetActivity2;
import com.ralbenix.Dao.BBS;
import com.ralbenix.Dao.LoginInfo;
import com.ralbenix.Dao.Reply;
import com.ralbenix.Dao.User;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.HttpUtil.PostPicUtil;
import com.ralbenix.POP.ChangeUserPop;
import com.ralbenix.POP.CheckPop;
import com.ralbenix.Task.VipTask;
import com.ralbenix.lhzs.BadgeView;
import com.ralbenix.lhzs.CustomProgressDialog;
import com.ralbenix.lhzs.Geren2;
import com.ralbenix.lhzs.LoginActivity;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.util.CheckUrlUtils;
import com.ms6.lhzs.R;

import de.hdodenhof.circleimageview.CircleImageView;

import info.wangchen.simplehud.SimpleHUD;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

// The menu's screens of other areas are started by class name, so that this tab builds and runs
// before they do; each opens once its Activity is in the build and the manifest.
public class Geren_Fragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Kept as fields so that the item listeners created inside onClick can dismiss the popup that
	 * invoked them.
	 */
	CheckPop pop;
	ChangeUserPop changeUserPop;
	/**
	 * Counter and label views looked up once in initView and rewritten by setLonin or setUnlogin
	 * on each refresh.
	 */
	private TextView tv_jingyan_shu, tv_fensi_shu, tv_guanzhu_shu,
			tv_frd_shu, tv_tiezi_shu, tv_liuyan_shu, tv_xunzhang_shu, hmd_shu,
			caiwu_tv, lxr_tv, tv_xz;
	private PopupWindow popwindow;
	private CircleImageView userhead;
	private ImageView lv_ico, vip_ico, msg, f5, xz;
	private SharedPreferences spf;
	private TextView tv_username, ucenter_nickname, vip_text, tv_rp_yue,
			tv_lhb_shu, tv_zan_shu;
	private LinearLayout zan;
	private TextView vip_time_tv;
	BadgeView badge1, badge2;
	/**
	 * Raw bytes of the image picked from the gallery; they are decoded into myBitmap in
	 * onActivityResult.
	 */
	private byte[] mContent;
	/**
	 * myBitmap holds the picked or captured image that MyUploadHeadTask reads on its background
	 * thread; bm is the scaled copy actually encoded.
	 */
	private Bitmap myBitmap, bm;
	/**
	 * newheadurl is either a preset avatar key "1" to "12" set in onClick, or the value the upload
	 * endpoint returned; MyUploadHeadTask sends it as "headurl".
	 */
	private String newheadurl, base64;
	private int vip_select_days = 0;
	/**
	 * Shared by every MyUploadHeadTask so that a second task started while one is running reuses
	 * the dialog already on screen.
	 */
	private CustomProgressDialog progressDialog = null;

	@Override
	protected int getResounrceId() {
		// Layout that BaseFragment inflates for this tab before it calls initView.
		return R.layout.geren2_7;
	}

	@Override
	public void initView(View view) {
		super.initView(view);
		f5 = (ImageView) view.findViewById(R.id.f5);
		f5.setOnClickListener(this);
		msg = (ImageView) view.findViewById(R.id.msg);
		msg.setOnClickListener(this);
		zan = (LinearLayout) view.findViewById(R.id.zan);
		tv_zan_shu = (TextView) view.findViewById(R.id.zanshu);
		userhead = (CircleImageView) view.findViewById(R.id.head);
		userhead.setOnClickListener(this);
		lv_ico = (ImageView) view.findViewById(R.id.user_lv);
		vip_ico = (ImageView) view.findViewById(R.id.user_vip);
		tv_username = (TextView) view.findViewById(R.id.username);
		ucenter_nickname = (TextView) view.findViewById(R.id.ucenter_nickname);
		view.findViewById(R.id.lhb_lay).setOnClickListener(this);
		view.findViewById(R.id.jingyan_lay).setOnClickListener(this);
		view.findViewById(R.id.fensi_lay).setOnClickListener(this);
		view.findViewById(R.id.guanzhu_lay).setOnClickListener(this);
		view.findViewById(R.id.frd_lay).setOnClickListener(this);
		view.findViewById(R.id.rp_layout).setOnClickListener(this);
		tv_lhb_shu = (TextView) view.findViewById(R.id.lhb_shu);
		tv_jingyan_shu = (TextView) view.findViewById(R.id.jingyan_shu);
		tv_fensi_shu = (TextView) view.findViewById(R.id.fensi_shu);
		tv_guanzhu_shu = (TextView) view.findViewById(R.id.guanzhu_shu);
		tv_frd_shu = (TextView) view.findViewById(R.id.frd_shu);
		tv_rp_yue = (TextView) view.findViewById(R.id.rp_yue);
		view.findViewById(R.id.chongzhi).setOnClickListener(this);
		view.findViewById(R.id.tixian).setOnClickListener(this);
		// The long press is wired only when a user is already loaded at view creation with
		// quanxian of 100 or more, so a later login does not add it until the view is rebuilt.
		if (Splash.user != null && Splash.user.getQuanxian() >= 100)
			view.findViewById(R.id.tixian).setOnLongClickListener(
					new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							startActivity(new Intent().setClassName(getActivity(),
									"com.ralbenix.Activity.Adm_tixianActivity2"));
							// Returning false leaves the long press unconsumed, so lifting the
							// finger can still deliver the ordinary tixian click handled in
							// onClick.
							return false;
						}
					});
		view.findViewById(R.id.vip_layout).setOnClickListener(this);
		view.findViewById(R.id.lxr_layout).setOnClickListener(this);
		view.findViewById(R.id.user_set_layout).setOnClickListener(this);
		view.findViewById(R.id.user_xiaofei_layout).setOnClickListener(this);
		view.findViewById(R.id.user_tiezi_layout).setOnClickListener(this);
		view.findViewById(R.id.user_liuyan_layout).setOnClickListener(this);
		view.findViewById(R.id.user_zhanji_layout).setOnClickListener(this);
		view.findViewById(R.id.user_xunzhang_layout).setOnClickListener(this);
		view.findViewById(R.id.user_guanzhu_layout).setOnClickListener(this);
		view.findViewById(R.id.user_hmd_layout).setOnClickListener(this);

		view.findViewById(R.id.logout).setOnClickListener(this);
		tv_tiezi_shu = (TextView) view.findViewById(R.id.tiezi_shu);
		tv_liuyan_shu = (TextView) view.findViewById(R.id.liuyan_shu);
		tv_xunzhang_shu = (TextView) view.findViewById(R.id.xunzhang_shu);
		hmd_shu = (TextView) view.findViewById(R.id.hmd_shu);
		caiwu_tv = (TextView) view.findViewById(R.id.user_caiwu_text);
		lxr_tv = (TextView) view.findViewById(R.id.user_lxr_text);
		xz = (ImageView) view.findViewById(R.id.xz);
		tv_xz = (TextView) view.findViewById(R.id.tv_xz);

		// This local shadows the spf field, which stays unassigned here.
		SharedPreferences spf = getActivity().getSharedPreferences("peizhi",
				Activity.MODE_PRIVATE);
		long f5time = spf.getLong("GerenF5Time", 0);
		boolean negativeBalance = Splash.user == null ? false : Splash.user.getJinbi() < 0;
		// Refreshes when the last successful refresh is more than 600000 ms old, or at once when
		// the cached balance is negative. Example: a last refresh 11 minutes ago gives 660000 >
		// 600000, so InfoTask runs.
		if ((System.currentTimeMillis() - f5time > 600000 && Splash.user != null)
				|| negativeBalance)
			new InfoTask().execute();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		ContentResolver resolver = getActivity().getContentResolver();
		// Request code 0 comes from the gallery picker started by the take_photo item; code 1
		// comes from the camera started by the photo item.
		if (requestCode == 0) {
			try {
				// A cancelled picker delivers null data; the resulting exception is caught below
				// and the method returns before any upload.
				Uri originalUri = Uri.parse(data.getData().toString());
				mContent = PostPicUtil.readStream(resolver
						.openInputStream(originalUri));
				// A null bitmap means the bytes were not a decodable image, so the head view keeps
				// its current picture and nothing is uploaded.
				myBitmap = PostPicUtil.getPicFromBytes(mContent, null);
				if (myBitmap == null) {
					Toast.makeText(getActivity().getApplicationContext(),
							"选择的图片无效", Toast.LENGTH_SHORT).show();
					return;
				} else {
					userhead.setImageBitmap(myBitmap);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		} else if (requestCode == 1) {

			try {
				super.onActivityResult(requestCode, resultCode, data);
				// The camera result carries only a small bitmap in the "data" extra; no file is
				// read for it.
				myBitmap = (Bitmap) data.getExtras().get("data");
				if (myBitmap == null) {
					Toast.makeText(getActivity().getApplicationContext(),
							"设置头像失败", Toast.LENGTH_SHORT).show();
					return;
				} else {
					userhead.setImageBitmap(myBitmap);
				}

			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		} else {
			// Any other request code only checks whether the profile is stale, using the same
			// 10-minute rule as onResume.
			SharedPreferences spf = getActivity().getSharedPreferences(
					"peizhi", Activity.MODE_PRIVATE);
			long f5time = spf.getLong("GerenF5Time", 0);
			if ((System.currentTimeMillis() - f5time > 600000))
				new InfoTask().execute();
		}
		// Started with upload set, so the task scales and encodes myBitmap before it sets the head
		// URL.
		new MyUploadHeadTask(true).execute();

	}

	/**
	 * Loads the current user's record from the "/vip" endpoint and, on success, replaces
	 * Splash.user, saves it and redraws the tab. Errors travel as a string starting with "-",
	 * which onPostExecute shows instead of parsing.
	 */
	public class InfoTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
				List<BasicNameValuePair> pairs = new LinkedList<BasicNameValuePair>();
				pairs.add(new BasicNameValuePair("flag", "0"));
				// Requires a non-null Splash.user; every caller checks this before calling
				// execute.
				pairs.add(new BasicNameValuePair("userid", ""
						+ Splash.user.getId()));
				String htmlString = HttpUtil.MyHtmlPost(Splash.BASE_URL
						+ "/vip", pairs);
				return htmlString;
			} catch (Exception e) {
				e.printStackTrace();
				// The "-" prefix makes this message take the same error path as a server-side
				// failure.
				return "-连接服务器出错";
			}

		}

		@Override
		protected void onPreExecute() {
			SimpleHUD.showLoadingMessage(getActivity(), "刷新中", true);
		}

		@Override
		protected void onPostExecute(String str) {
			SimpleHUD.dismiss();
			// doAction decides first whether the response needs its own handling; when it returns
			// true, nothing more is done here.
			if (HttpUtil.doAction(str, getActivity()))
				return;

			if (str.startsWith("-")) {
				SimpleHUD.showErrorMessage(getActivity(), str);
				return;
			}
			User u = JsonUtil.parseObject(str, User.class);
			// The result is applied only if it still belongs to the signed-in user, so a response
			// that arrives after an account switch or logout is dropped and the refresh time is
			// left alone.
			if (Splash.user != null && u.getId() == Splash.user.getId()) {
				SharedPreferences spf = getActivity().getSharedPreferences(
						"peizhi", Activity.MODE_PRIVATE);
				spf.edit().putLong("GerenF5Time", System.currentTimeMillis())
						.commit();
				Splash.user = u;
				User.save(u);
				setLonin();
				// The stored marker is kept per user id, as "<id>_lastBlackId", with 0 when none
				// was saved; getBlacks writes it.
				int blackid = spf.getInt(Splash.user.getId() + "_lastBlackId",
						0);
				Log.e("hmd", blackid + "=====> 我的lastId:" + u.getLastBlackId());
				// A differing marker means the server's block list changed since it was last
				// fetched, so the full list is downloaded again.
				if (u.getLastBlackId() != blackid)
					getBlacks();
			}
		}

		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}
	}

	@Override
	public void onResume() {
		SharedPreferences spf = getActivity().getSharedPreferences("peizhi",
				Activity.MODE_PRIVATE);
		long f5time = spf.getLong("GerenF5Time", 0);
		// The refresh is asynchronous; the view is first drawn below from whatever Splash.user
		// holds now, and InfoTask redraws it when the result arrives.
		if ((System.currentTimeMillis() - f5time > 600000) && Splash.user != null)
			new InfoTask().execute();
		if (Splash.user == null)
			setUnlogin();
		else
			setLonin();
		if (spf == null)
			spf = getActivity().getSharedPreferences("peizhi",
					Activity.MODE_PRIVATE);
		super.onResume();
	}

	/**
	 * Copies every displayed value from Splash.user into the views; Splash.user must be non-null.
	 * The views found through getStateViewRoot are looked up on each call.
	 */
	public void setLonin() {
		View layout = getStateViewRoot();
		Geren2.SetUserXunZhang(Splash.user.getXz_id(), xz, tv_xz);
		Splash.setHead(getContext(), userhead, Splash.user.getHeadurl());
		f5.setVisibility(View.VISIBLE);
		msg.setVisibility(View.VISIBLE);
		zan.setVisibility(View.VISIBLE);
		tv_zan_shu.setText(Splash.user.getZanshu() + "");
		Geren_Fragment.SetUserDengji(Splash.user.getJingyan(), lv_ico);
		// The custom name colour is applied only for VIP users; for others the name view keeps its
		// existing colour.
		if (Splash.user.isVip()) {
			BBS.setTitleColor(Splash.user.getNamecolor(), tv_username,
					View.INVISIBLE);
			vip_ico.setVisibility(View.VISIBLE);
		} else {
			vip_ico.setVisibility(View.GONE);
		}
		tv_username.setText(Splash.user.getName());
		ucenter_nickname.setText(Splash.user.getJianjie());
		tv_lhb_shu.setText(Splash.user.getJinbi() + "");
		tv_jingyan_shu.setText(Splash.user.getJingyan() + "");
		tv_fensi_shu.setText(Splash.user.getFensishu() + "");
		tv_guanzhu_shu.setText(Splash.user.getGuanzhushu() + "");
		tv_frd_shu.setText(Splash.user.getFriendshu() + "");
		layout.findViewById(R.id.chongzhi_lay).setVisibility(View.VISIBLE);
		vip_text = (TextView) layout.findViewById(R.id.vip_text);
		vip_time_tv = (TextView) layout.findViewById(R.id.mChargeToVipBtn);
		// getVip is compared with the current time in milliseconds, so a past timestamp shows the
		// ordinary-user label and leaves the expiry text unchanged.
		long vip = Splash.user.getVip();
		long now = new Date().getTime();
		Date day = new Date(vip);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String vipsj = df.format(day);
		if (vip < now) {
			vip_text.setText("普通用户");
		} else {
			vip_text.setText("Vip用户");
			vip_time_tv.setText(vipsj);
		}
		tv_tiezi_shu.setText(Splash.user.getTiezishu() + "");
		tv_liuyan_shu.setText(Splash.user.getXinxishu() + "");
		tv_xunzhang_shu.setText(Splash.user.getXz_shu() + "");
		hmd_shu.setText(Splash.user.getHeimingdanshu() + "");
		tv_rp_yue.setText("红包余额:" + Splash.user.getJifen());
		layout.findViewById(R.id.logout).setVisibility(View.VISIBLE);
		// Badge count is the sum of two message counters; for example 2 and 3 show "5" on
		// caiwu_tv, and a sum of 0 hides an existing badge.
		int msg = Splash.user.getMsg_hongbao() + Splash.user.getMsg_maimai();
		if (msg > 0) {
			// The badge is created once and reused, so repeated refreshes update one badge rather
			// than stacking new ones.
			if (badge1 == null)
				badge1 = new BadgeView(getActivity(), caiwu_tv);
			badge1.setText(msg + "");
			badge1.setBadgePosition(2);
			badge1.show();
		} else {
			if (badge1 != null)
				badge1.setVisibility(View.GONE);
		}
		// The management entry is shown at quanxian 50 or higher and hidden otherwise.
		if (Splash.user.getQuanxian() >= 50) {
			RelativeLayout guanli = (RelativeLayout) layout
					.findViewById(R.id.user_guanli_layout);
			guanli.setVisibility(View.VISIBLE);
			guanli.setOnClickListener(this);
		} else {
			layout.findViewById(R.id.user_guanli_layout).setVisibility(View.GONE);
		}
	}

	/**
	 * Restores the logged-out look: default avatar, placeholder counters, and hidden refresh,
	 * message, like, logout and management controls.
	 */
	public void setUnlogin() {
		View layout = getStateViewRoot();
		userhead.setImageResource(R.drawable.phone);
		f5.setVisibility(View.GONE);
		msg.setVisibility(View.GONE);
		zan.setVisibility(View.GONE);
		vip_ico.setVisibility(View.GONE);
		tv_username.setText("点击头像登陆");
		ucenter_nickname.setText("");
		tv_lhb_shu.setText("---");
		tv_jingyan_shu.setText("---");
		tv_fensi_shu.setText("---");
		tv_guanzhu_shu.setText("---");
		tv_frd_shu.setText("---");
		layout.findViewById(R.id.chongzhi_lay).setVisibility(View.VISIBLE);
		layout.findViewById(R.id.logout).setVisibility(View.GONE);
		layout.findViewById(R.id.user_guanli_layout).setVisibility(View.GONE);
	}

	@Override
	public void onClick(final View v) {
		Intent intent = new Intent();
		// With no signed-in user, every click, including popup items, opens the login screen, so
		// the cases below can read Splash.user directly.
		if (Splash.user == null) {
			intent.setClass(getActivity(), LoginActivity.class);
			startActivity(intent);
			return;
		}
		switch (v.getId()) {
		case R.id.frd_lay:
		case R.id.guanzhu_lay:
		case R.id.haoma1:
			if (Splash.user != null) {
				intent.setClassName(getActivity(), "com.ralbenix.Activity.FriendActivity");
				startActivity(intent);
			} else {
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.user_guanli_layout:
			if (Splash.user != null) {
				startActivity(new Intent().setClassName(getActivity(), "com.ralbenix.Activity.GuanliActivity"));
			} else {
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.user_xunzhang_layout:
			intent = new Intent();
			// Passes the user id so the medal screen lists this user's items.
			intent.putExtra("userid", Splash.user.getId());
			intent.setClassName(getActivity(), "com.ralbenix.Activity.UseXunZhangActivity");
			startActivity(intent);
			break;

		case R.id.lxr_layout:
			if (Splash.user != null) {
				intent.setClassName(getActivity(), "com.ralbenix.Activity.FriendActivity");
				startActivity(intent);
			} else {
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.msg:
			startActivity(new Intent().setClassName(getActivity(), "com.ralbenix.Activity.UserMsgActivity"));
			break;
		case R.id.fensi_lay:
			// Opens the message screen with "type" 2 for the fensi entry.
			startActivity(new Intent().setClassName(getContext(), "com.ralbenix.Activity.FrdMsgActivity")
					.putExtra("type", 2));
			break;
		case R.id.f5:
			if (Splash.user != null)
				new InfoTask().execute();
			else {
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.head:
			if (Splash.user != null)
				showWindow(v);
			else {
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.vip_layout:
			showShengji(getActivity());
			break;
		case R.id.tixian:
			startActivity(new Intent().setClassName(getActivity(), "com.ralbenix.Activity.TixianActivity"));
			break;
		case R.id.rp_layout:
			if (Splash.user != null) {
				startActivity(new Intent().setClassName(getActivity(),
						"com.ralbenix.Activity.MyRedpackageActivity"));
			} else {
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.chongzhi:
			startActivity(new Intent().setClassName(getActivity(), "com.ralbenix.Activity.ChongzhiIndexActivity"));
			break;
		case R.id.user_set_layout:
			intent.setClass(getActivity(), UserSetActivity2.class);
			startActivity(intent);
			break;
		case R.id.user_xiaofei_layout:
			if (Splash.user != null) {
				startActivity(new Intent().setClassName(getActivity(), "com.ralbenix.Activity.UserPayLogActivity"));
			} else {
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.user_tiezi_layout:
			if (Splash.user != null) {
				intent.setClassName(getActivity(), "com.ralbenix.lhzs.Useer_Tiezi_ListActivity");
				intent.putExtra("userid", Splash.user.getId());
				startActivity(intent);
			} else {
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.user_liuyan_layout:
			if (Splash.user != null) {
				intent.setClassName(getActivity(), "com.ralbenix.Activity.LiuyanActivity");
				Reply reply = new Reply();
				reply.setId(Splash.user.getId());
				// The liuyan screen receives a Reply whose id is the user's id, serialised to JSON
				// under "reply_json".
				intent.putExtra("reply_json", JsonUtil.createJsonString(reply));
				intent.putExtra("type", 2);
				startActivity(intent);
			} else {
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.user_zhanji_layout:
			if (Splash.user != null) {
				Intent intent1 = new Intent().setClassName(getActivity(),
						"com.ralbenix.Activity.ShangBangActivity2");
				// The zhanji screen is opened with fixed extras: caiType 0, that caiName and type
				// 1.
				intent1.putExtra("caiType", 0);
				intent1.putExtra("caiName", "香港六合彩");
				intent1.putExtra("type", 1);
				startActivity(intent1);
			} else {
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.user_guanzhu_layout:
			if (Splash.user != null) {
				intent.setClassName(getActivity(), "com.ralbenix.Activity.FriendActivity");
				startActivity(intent);
			} else {
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.user_hmd_layout:
			if (Splash.user != null) {
				intent = new Intent();
				intent.setClassName(getActivity(), "com.ralbenix.Activity.FriendActivity");
				startActivity(intent);
			} else {
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.logout:
			String[] items = { "切换账户", "退出登录" };
			// Shows two choices: position 0 switches to another saved account and position 1 logs
			// out.
			pop = new CheckPop(getActivity(), items, null, -1,
					new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							pop.dismiss();
							if (position == 0) {
								// Saved accounts are a JSON array of LoginInfo kept by
								// saveMessage; a missing key reads as "[]", an empty list.
								String str = getActivity()
										.getSharedPreferences("lhuser",
												Activity.MODE_PRIVATE)
										.getString("logined_user", "[]");
								final List<LoginInfo> infos = JsonUtil
										.getListCls(str, LoginInfo.class);
								// With no saved accounts a toast is shown and no popup opens.
								if (infos.isEmpty()) {
									Splash.showToast(getActivity(), false,
											"无其他账户");
									return;
								} else {
									changeUserPop = new ChangeUserPop(
											getActivity(), infos,
											new View.OnClickListener() {
												@Override
												public void onClick(View view) {
													changeUserPop.dismiss();
													if (view.getId() != R.id.no) {
														// Each row of the account popup stores its list
														// index as a tag keyed by its own view id; the "no"
														// button skips the switch.
														int position = (Integer) view
																.getTag(view
																		.getId());
														changeUser(infos
																.get(position));
													}
												}
											});
									changeUserPop.show(v);
								}
							} else
								logout();
						}
					}, "");
			// Anchored to the clicked logout view.
			pop.show(v);
			break;
		case R.id.head1:
			popwindow.dismiss();
			// Each preset avatar item sets its number as the head URL and runs the task without an
			// upload, so only the user_set request is sent.
			newheadurl = "1";
			new MyUploadHeadTask(false).execute();
			break;
		case R.id.head2:
			popwindow.dismiss();
			newheadurl = "2";
			new MyUploadHeadTask(false).execute();
			break;
		case R.id.head3:
			popwindow.dismiss();
			newheadurl = "3";
			new MyUploadHeadTask(false).execute();
			break;
		case R.id.head4:
			popwindow.dismiss();
			newheadurl = "4";
			new MyUploadHeadTask(false).execute();
			break;
		case R.id.head5:
			popwindow.dismiss();
			newheadurl = "5";
			new MyUploadHeadTask(false).execute();
			break;
		case R.id.head6:
			popwindow.dismiss();
			newheadurl = "6";
			new MyUploadHeadTask(false).execute();
			break;
		case R.id.head7:
			popwindow.dismiss();
			newheadurl = "7";
			new MyUploadHeadTask(false).execute();
			break;
		case R.id.head8:
			popwindow.dismiss();
			newheadurl = "8";
			new MyUploadHeadTask(false).execute();
			break;
		case R.id.head9:
			popwindow.dismiss();
			newheadurl = "9";
			new MyUploadHeadTask(false).execute();
			break;
		case R.id.head10:
			popwindow.dismiss();
			newheadurl = "10";
			new MyUploadHeadTask(false).execute();
			break;
		case R.id.head11:
			popwindow.dismiss();
			newheadurl = "11";
			new MyUploadHeadTask(false).execute();
			break;
		case R.id.head12:
			popwindow.dismiss();
			newheadurl = "12";
			new MyUploadHeadTask(false).execute();
			break;

		case R.id.photo:
			popwindow.dismiss();
			// Camera capture uses request code 1, which onActivityResult reads from the "data"
			// extra.
			intent = new Intent(
					android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			this.startActivityForResult(intent, 1);
			break;
		case R.id.take_photo:
			popwindow.dismiss();
			// Gallery picking is limited to openable JPEG content and uses request code 0.
			Intent getImageByalbum = new Intent(Intent.ACTION_GET_CONTENT);
			getImageByalbum.addCategory(Intent.CATEGORY_OPENABLE);
			getImageByalbum.setType("image/jpeg");
			startActivityForResult(getImageByalbum, 0);
			break;
		}
	}

	/**
	 * Only the in-memory user is cleared here and the tab redrawn; nothing in preferences is
	 * changed by this method.
	 */
	private void logout() {
		Splash.user = null;
		setUnlogin();
	}

	/**
	 * Builds the avatar chooser popup; all its items route back to onClick, where each dismisses
	 * popwindow before acting.
	 */
	private void showWindow(View v) {
		View popupWindow_view = ((LayoutInflater) getActivity()
				.getApplicationContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.headpopwindow, null);
		popupWindow_view.findViewById(R.id.head1).setOnClickListener(this);
		popupWindow_view.findViewById(R.id.head2).setOnClickListener(this);
		popupWindow_view.findViewById(R.id.head3).setOnClickListener(this);
		popupWindow_view.findViewById(R.id.head4).setOnClickListener(this);
		popupWindow_view.findViewById(R.id.head5).setOnClickListener(this);
		popupWindow_view.findViewById(R.id.head6).setOnClickListener(this);
		popupWindow_view.findViewById(R.id.head7).setOnClickListener(this);
		popupWindow_view.findViewById(R.id.head8).setOnClickListener(this);
		popupWindow_view.findViewById(R.id.head9).setOnClickListener(this);
		popupWindow_view.findViewById(R.id.head10).setOnClickListener(this);
		popupWindow_view.findViewById(R.id.head11).setOnClickListener(this);
		popupWindow_view.findViewById(R.id.head12).setOnClickListener(this);
		popupWindow_view.findViewById(R.id.photo).setOnClickListener(this);
		popupWindow_view.findViewById(R.id.take_photo).setOnClickListener(this);
		popwindow = new PopupWindow(popupWindow_view,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable plus outside-touchable lets a tap outside or the back key close the popup; the
		// background drawable is set alongside these.
		popwindow.setFocusable(true);
		popwindow.setOutsideTouchable(true);
		popwindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager wm = (WindowManager) (getActivity()
				.getApplicationContext()).getSystemService(Context.WINDOW_SERVICE);
		// Centred over the window of the anchor view.
		popwindow.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

	/**
	 * Changes the avatar in up to two requests on a background thread: with upload set it scales
	 * and base64-encodes myBitmap, posts it to the first upload URL and takes the reply as the new
	 * head URL; then it posts that URL to "/user_set". IsError is set by a "-1" upload reply, a
	 * "-" reply from user_set, or any exception.
	 */
	private class MyUploadHeadTask extends AsyncTask<String, Integer, String> {
		private boolean IsError = false, upload = false;

		public MyUploadHeadTask(boolean upload) {
			this.upload = upload;
		}

		@Override
		protected void onPreExecute() {
			// Only creates a new dialog when none is showing, so overlapping tasks share one
			// dialog and the first to finish dismisses it.
			if (progressDialog == null || !progressDialog.isShowing()) {
				progressDialog = CustomProgressDialog
						.createDialog(getActivity());
				progressDialog.setMessage("上传中...");
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				List<BasicNameValuePair> pairss = new LinkedList<BasicNameValuePair>();
				if (upload) {
					// w holds the height and h the width, and both scale factors use these same
					// pairings, so each side is mapped to 200 px.
					int w = myBitmap.getHeight();
					int h = myBitmap.getWidth();
					Matrix matrix = new Matrix();
					float scaleWidth = ((float) 200 / h);
					float scaleHeight = ((float) 200 / w);
					matrix.postScale(scaleWidth, scaleHeight);
					bm = myBitmap;
					// Images with both sides at most 200 px are sent unchanged. Otherwise both
					// sides are scaled to 200 independently, without keeping the aspect ratio:
					// 800x600 uses factors 0.25 and 0.333 and gives 200x200, and 300x100 also
					// gives 200x200.
					if (h > 200 || w > 200)
						bm = Bitmap.createBitmap(myBitmap, 0, 0, h, w, matrix,
								true);
					// Encoded at quality 100 and sent as the "base64" form field.
					base64 = PostPicUtil.Bitmap2StrByBase64(bm, 100);
					pairss.add(new BasicNameValuePair("userid", ""
							+ Splash.user.getId()));
					pairss.add(new BasicNameValuePair("flag", "head"));
					pairss.add(new BasicNameValuePair("base64", base64));
					// Uses the first entry of the "upLoad_urls" list from the app URL map; the
					// reply body becomes newheadurl.
					newheadurl = HttpUtil.MyHtmlPost2(
							CheckUrlUtils.getAppUrl().getBaseUrlMap()
									.get("upLoad_urls")[0]
									+ "/upload", pairss);
					if (newheadurl.equals("-1"))
						IsError = true;
				}
				// Reached directly for preset avatars, where newheadurl already holds "1" to "12".
				if (!IsError) {
					pairss.clear();
					pairss.add(new BasicNameValuePair("type", "1"));
					pairss.add(new BasicNameValuePair("userid", ""
							+ Splash.user.getId()));
					pairss.add(new BasicNameValuePair("headurl", newheadurl));
					String result = HttpUtil.MyHtmlPost(Splash.BASE_URL
							+ "/user_set", pairss);
					if (result.startsWith("-"))
						IsError = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				IsError = true;
			}
			// The outcome is carried in IsError and newheadurl, not in the return value.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (progressDialog != null)
				progressDialog.dismiss();
			// When the upload or the profile update fails, the displayed avatar is reset to the
			// default picture and the picked bitmap is recycled.
			if (IsError) {
				Toast.makeText(getActivity().getApplicationContext(), "修改失败",
						Toast.LENGTH_SHORT).show();
				if (upload && myBitmap != null) {
					userhead.setImageResource(R.drawable.phone);
					myBitmap.recycle();
				}
			} else {
				Toast.makeText(getActivity().getApplicationContext(), "修改成功",
						Toast.LENGTH_SHORT).show();
				// On success the new head URL is shown, the source bitmap is released, and the
				// in-memory user is updated so the next setLonin shows the same picture.
				Splash.setHead(getContext(), userhead, newheadurl);
				if (upload && myBitmap != null)
					myBitmap.recycle();
				Splash.user.setHeadurl(newheadurl);
			}
		}

		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

	}

	/**
	 * Static so other screens can open the same VIP dialog; Splash.user must be non-null. Each
	 * paid button starts a VipTask with its price and the given activity.
	 */
	public static void showShengji(final Activity context) {
		long iss = Splash.user.getVip();
		long now = new Date().getTime();
		// Remaining VIP time in milliseconds; whole days come from dividing by 86400000 with
		// truncation, so 36 hours left shows "1天" and an expired VIP shows "0天".
		iss = iss - now;
		String tian = "0天";
		if (iss > 0)
			tian = iss / (24 * 3600 * 1000) + "天";
		final Activity c = context;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setMessage("VIP期限：  " + tian
				+ "\nVip特权：\n1:免除软件内广告\n2:可查看战绩全网统计数据\n3:可查看好友可见战绩\n4:经验获取翻倍   \n5:论坛昵称为红色");
		builder.setTitle("Vip升级");
		builder.setPositiveButton("一年1000币",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						new VipTask(1000, c).execute();
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.setNeutralButton("一月100币",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						new VipTask(100, c).execute();
						dialog.dismiss();
					}
				});
		builder.create().show();

	}

	/**
	 * Maps experience to one of 20 level icons using inclusive upper bounds: 10 gives p1, 11 gives
	 * p2, 450 gives p9 and 451 gives p10; zero or negative values fall into p1, and anything over
	 * 10000 gives p20.
	 */
	public static void SetUserDengji(int jingyan, ImageView user_lv) {
		if (jingyan <= 10) {
			user_lv.setImageResource(R.drawable.p1);
		} else if (jingyan > 10 && jingyan <= 30) {
			user_lv.setImageResource(R.drawable.p2);
		} else if (jingyan > 30 && jingyan <= 60) {
			user_lv.setImageResource(R.drawable.p3);
		} else if (jingyan > 60 && jingyan <= 100) {
			user_lv.setImageResource(R.drawable.p4);
		} else if (jingyan > 100 && jingyan <= 150) {
			user_lv.setImageResource(R.drawable.p5);
		} else if (jingyan > 150 && jingyan <= 220) {
			user_lv.setImageResource(R.drawable.p6);
		} else if (jingyan > 220 && jingyan <= 300) {
			user_lv.setImageResource(R.drawable.p7);
		} else if (jingyan > 300 && jingyan <= 400) {
			user_lv.setImageResource(R.drawable.p8);
		} else if (jingyan > 400 && jingyan <= 450) {
			user_lv.setImageResource(R.drawable.p9);
		} else if (jingyan > 450 && jingyan <= 700) {
			user_lv.setImageResource(R.drawable.p10);
		} else if (jingyan > 700 && jingyan <= 1000) {
			user_lv.setImageResource(R.drawable.p11);
		} else if (jingyan > 1000 && jingyan <= 1500) {
			user_lv.setImageResource(R.drawable.p12);
		} else if (jingyan > 1500 && jingyan <= 2200) {
			user_lv.setImageResource(R.drawable.p13);
		} else if (jingyan > 2200 && jingyan <= 3000) {
			user_lv.setImageResource(R.drawable.p14);
		} else if (jingyan > 3000 && jingyan <= 4000) {
			user_lv.setImageResource(R.drawable.p15);
		} else if (jingyan > 4000 && jingyan <= 5200) {
			user_lv.setImageResource(R.drawable.p16);
		} else if (jingyan > 5200 && jingyan <= 6500) {
			user_lv.setImageResource(R.drawable.p17);
		} else if (jingyan > 6500 && jingyan <= 8000) {
			user_lv.setImageResource(R.drawable.p18);
		} else if (jingyan > 8000 && jingyan <= 10000) {
			user_lv.setImageResource(R.drawable.p19);
		} else if (jingyan > 10000) {
			user_lv.setImageResource(R.drawable.p20);
		}
	}

	/**
	 * Fetches the block list as comma-separated ids from "/getlianxiren" with type 3. The last id
	 * is stored as the user's marker and the full string under "<id>_blacks", then
	 * Splash.initBlacks reloads it; errors are ignored.
	 */
	public void getBlacks() {
		List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("type", "3"));
		params.add(new BasicNameValuePair("userid", Splash.user.getId() + ""));
		HttpUtil.post(Splash.BASE_URL + "/getlianxiren", params,
				new StringRequestListener() {
					@Override
					public void onResponse(String string) {

						// Replies starting with "-" or shorter than two characters are ignored, so
						// a single-character reply changes nothing.
						if (!string.startsWith("-") && string.length() > 1) {
							String[] blacks = string.split(",");
							if (blacks.length > 0) {
								SharedPreferences spf = getActivity()
										.getSharedPreferences("peizhi",
												Activity.MODE_PRIVATE);
								// The last entry becomes the stored marker. Example: "12,40,57"
								// stores 57, which InfoTask later compares with the server's
								// lastBlackId.
								String lastId = blacks[blacks.length - 1];
								// Ends early when the user logged out while the request was
								// running, as the keys need the user id.
								if (lastId == null || lastId.isEmpty() || Splash.user == null)
									return;
								int id = Integer.parseInt(lastId);
								spf.edit().putInt(Splash.user.getId()
										+ "_lastBlackId", id)
										.putString(
										Splash.user.getId() + "_blacks", string)
										.commit();

								Splash.initBlacks();
							} else {
								return;
							}
						}
					}

					@Override
					public void onError(ANError anError) {

					}
				});
	}

	/**
	 * Logs in as a saved account using its id and cid with flag 3 on the second base URL. A reply
	 * starting with "-" shows the text after the dash; a JSON object replaces the current user;
	 * anything else counts as a failure. The loading HUD is dismissed on every path.
	 */
	public void changeUser(final LoginInfo info) {
		SimpleHUD.showLoadingMessage(getActivity(), "切换中", true);
		List<BasicNameValuePair> pairs = new LinkedList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("userid", info.getId() + ""));
		pairs.add(new BasicNameValuePair("usercid", info.getCid() + ""));
		pairs.add(new BasicNameValuePair("flag", "3"));
		HttpUtil.post(Splash.BASE_URL2 + "/login4", pairs,
				new StringRequestListener() {

					@Override
					public void onResponse(String string) {
						Log.e("change", string);
						SimpleHUD.dismiss();
						if (string.startsWith("-"))
							Splash.showToast(getActivity(), false,
									string.substring(1));
						else if (string.startsWith("{")) {
							// The switched-to user is stored exactly as the 10-minute refresh
							// does, with the refresh time reset so onResume does not fetch it
							// again at once.
							User user = JsonUtil.parseObject(string, User.class);
							Log.e("change", user.getName());
							getActivity()
									.getSharedPreferences("peizhi",
											Activity.MODE_PRIVATE).edit()
									.putLong("GerenF5Time",
											System.currentTimeMillis()).commit();
							Splash.user = user;
							User.save(user);
							// Moves the new account to the front of the saved-account list used by
							// the switch popup.
							saveMessage(getActivity());
							setLonin();
							Splash.showToast(getActivity(), false, "切换成功,"
									+ user.getName());
						} else {
							Splash.showToast(getActivity(), false, "切换失败");
						}
					}

					@Override
					public void onError(ANError anError) {
						Log.e("change", "anError" + anError.getErrorBody());
						Splash.showToast(getActivity(), false, "切换失败");
						SimpleHUD.dismiss();
					}
				});
	}

	/**
	 * Records Splash.user at the front of the "logined_user" list in "lhuser", keeping at most 50
	 * entries and one entry per id, and returns whether the commit succeeded.
	 */
	public boolean saveMessage(Context context) {
		SharedPreferences spf = context.getSharedPreferences("lhuser",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = spf.edit();
		Splash.user.getDongjie();
		// Users whose shoushi equals "dd", or who have no cid, are not added; a commit still runs
		// and the list stays unchanged.
		if (!Splash.user.getShoushi().equals("dd")
				&& Splash.user.getCid() != null) {
			String str = spf.getString("logined_user", "[]");
			List<LoginInfo> list = JsonUtil.getListCls(str, LoginInfo.class);
			// Makes room by dropping the oldest entry at the end, before any duplicate is removed;
			// a list of 50 that already holds this id ends at 49 entries.
			if (list.size() >= 50) {
				list.remove(list.size() - 1);
			}
			LoginInfo info = new LoginInfo();
			info.setCid(Splash.user.getCid());
			info.setHeadurl(Splash.user.getHeadurl());
			info.setId(Splash.user.getId());
			info.setName(Splash.user.getName());
			// Removes the earlier entry with the same id so re-adding moves the account to the
			// front instead of duplicating it.
			for (int i = 0; i < list.size(); i++)
				if (list.get(i).getId() == info.getId()) {
					list.remove(i);
					break;
				}
			list.add(0, info);
			edit.putString("logined_user", JsonUtil.createJsonString(list));
		}
		return edit.commit();
	}
}
