package com.ralbenix.lhzs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ralbenix.Activity.SplashActivity;
import com.ralbenix.Dao.Gsb;
import com.ralbenix.Dao.UserMsg;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.util.CheckUrlUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The app-wide state and helpers. The values that the start screen loads (user, config, info,
 * kj_info, guntu_list ...) are SplashActivity's own statics, reached through this class; this
 * class adds the server bases and the helpers that the screens share.
 */
public class Splash extends SplashActivity {

	/** Mirrors that CheckUrlUtils.getFastUrl leaves alone. */
	public static String DEBUG_URL = "http://203.0.113.10:8080/LHService";
	public static String DEBUG_URL_IM = "http://203.0.113.10:8080/IMService";
	public static String DEBUG_URL_TK = "http://203.0.113.10:8080/Tk_Kj";

	/** The bases of the backends, set by setUpAppurl from the lines saved in lhspf (fast_*). */
	public static String BASE_URL = DEBUG_URL;
	public static String BASE_URL2 = DEBUG_URL_TK;
	public static String PAY_URL = "http://203.0.113.10/PayBmob";
	public static String admin_url = DEBUG_URL;

	/** lhspf, once the application has started. */
	public static SharedPreferences lhspf;
	/** The push client id. */
	public static String CID = "";
	/** Server time minus local time, in milliseconds. */
	public static long shicha_time = 0;
	/** The time of the next draw, in milliseconds. */
	public static long kj_time = 0;
	/** The screen's width in pixels. */
	public static int pingmu_width = Resources.getSystem().getDisplayMetrics().widthPixels;
	/** Which of a backend's mirrors HttpUtil.getRandomStr picks; past the end it picks at random. */
	public static int urlSelectedIndex = 0;
	/** The ids that the logged-in user has blocked, from initBlacks. */
	public static List<Integer> blackList;

	/**
	 * Points the bases at the lines saved in lhspf: "fast_LHService" for the main service (and
	 * the admin calls), "fast_Tk_Kj" for login, "fast_PayBmob" for payment; a backend without a
	 * saved line of its own follows fast_LHService, as CheckUrlUtils.getFastUrl does. It also
	 * loads the route table (the saved one, else the built-in one), so that getFastUrl sends
	 * each request through the line saved for its service, one typed in later included.
	 */
	public static void setUpAppurl() {
		CheckUrlUtils.getAppUrl();
		String main = MyApplication.getlhspf().getString("fast_LHService", "");
		if (!main.isEmpty()) {
			BASE_URL = main + "/LHService";
			admin_url = BASE_URL;
		}
		String tk = MyApplication.getlhspf().getString("fast_Tk_Kj", main);
		if (!tk.isEmpty()) BASE_URL2 = tk + "/Tk_Kj";
		String pay = MyApplication.getlhspf().getString("fast_PayBmob", main);
		if (!pay.isEmpty()) PAY_URL = pay + "/PayBmob";
	}

	/**
	 * Loads the user's blacklist, which Geren_Fragment keeps in spf "peizhi" under
	 * "<userid>_blacks" as comma-separated ids.
	 */
	public static void initBlacks() {
		blackList = new ArrayList<>();
		if (user == null) return;
		String blacks = MyApplication.getContext().getSharedPreferences("peizhi", Context.MODE_PRIVATE)
				.getString(user.getId() + "_blacks", "");
		for (String id : blacks.split(",")) {
			if (!id.trim().isEmpty()) blackList.add(Integer.parseInt(id.trim()));
		}
	}

	/**
	 * Opens the screen of the intent for a logged-in user; with no one logged in, the login
	 * screen instead.
	 */
	public static void jump2Login(Context context, Intent intent) {
		context.startActivity(user == null ? new Intent(context, LoginActivity.class) : intent);
	}

	public static boolean isInBlack(int userid) {
		return blackList != null && blackList.contains(userid);
	}

	/** Adds the parameters that every request carries, as HttpUtil.setUpParams does. */
	public static void add_Params(Map<String, String> params) {
		params.put("cid", user == null ? "" : user.getCid());
		params.put("divceToken", getDeviceToken());
		params.put("app_version", "27");
	}

	/** Shows a message; a failure stays longer on screen. */
	public static void showToast(Context context, boolean ok, String msg) {
		Context c = context == null ? MyApplication.getContext() : context;
		Toast.makeText(c, msg, ok ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
	}

	public static void showImg(Context context, ImageView imageView, String url) {
		if (TextUtils.isEmpty(url)) return;
		Glide.with(imageView).load(url).into(imageView);
	}

	private static final int[] HEADS = {R.drawable.head1, R.drawable.head2, R.drawable.head3, R.drawable.head4, R.drawable.head5, R.drawable.head6,
			R.drawable.head7, R.drawable.head8, R.drawable.head9, R.drawable.head10, R.drawable.head11, R.drawable.head12};

	/** A head url "1" to "12" is a preset avatar (drawable head1 to head12); any other is a picture's url. */
	public static void setHead(Context context, ImageView imageView, String url) {
		if (url == null || !url.matches("[1-9]|1[0-2]")) {
			showImg(context, imageView, url);
			return;
		}
		Glide.with(imageView).clear(imageView);
		imageView.setImageResource(HEADS[Integer.parseInt(url) - 1]);
	}

	public static void showHead(Context context, ImageView imageView, String url) {
		setHead(context, imageView, url);
	}

	/**
	 * Opens what a server-configured item (banner, marquee, notice, recommended or grid entry)
	 * points at, by its type: 0 nothing; 1 the web page url in WebActivity (a url starting with "/"
	 * is on the main service, BASE_URL + url); 2 url in the phone's browser; 3 the app's screen
	 * whose class name is url, given other_id as the extra "id". Returns false for an item that
	 * this version cannot open (an unknown type, no url, a screen it does not have); the callers
	 * then offer the update.
	 */
	public static boolean ClickType(Context context, UserMsg msg) {
		if (msg == null) return false;
		String url = msg.getUrl() == null ? "" : msg.getUrl().trim();
		Intent intent;
		switch (msg.getType()) {
			case 0:
				return true;
			case 1:
				if (url.isEmpty()) return false;
				intent = new Intent(context, WebActivity.class);
				intent.putExtra("url", url.startsWith("/") ? BASE_URL + url : url);
				break;
			case 2:
				if (url.isEmpty()) return false;
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				break;
			case 3:
				try {
					Class<?> screen = Class.forName(url);
					if (!Activity.class.isAssignableFrom(screen)) return false;
					intent = new Intent(context, screen);
				} catch (ClassNotFoundException e) {
					return false;
				}
				intent.putExtra("id", msg.getOther_id());
				break;
			default:
				return false;
		}
		if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// No app on the phone opens the address.
			return false;
		}
		return true;
	}

	/**
	 * The expert-board rules, read from the config; a screen shown before the start screen has
	 * loaded one takes the saved config, as init does.
	 */
	public static Gsb getGsb() {
		if (gsb == null) {
			if (config == null) getConfig2spf();
			gsb = JsonUtil.parseObject(config.getGsb_json(), Gsb.class);
		}
		return gsb;
	}

	/** The year of the current issue. */
	public static int getYear() {
		return info.getYear();
	}

	/** The current issue number within its year. */
	public static int getQs() {
		return info.getQs();
	}

	/** The year that the zodiac chart follows. */
	public static int getMabiao_year() {
		return info.getMabiao_year();
	}

	/** A random id made once for this install and kept in lhspf. */
	public static String getUUID() {
		String uuid = MyApplication.getlhspf().getString("uuid", "");
		if (uuid.isEmpty()) {
			uuid = UUID.randomUUID().toString();
			MyApplication.getlhspf().edit().putString("uuid", uuid).commit();
		}
		return uuid;
	}

	public static String getDeviceToken() {
		return getUUID();
	}
}
