/*
 * At process start, keeps the application context in a static field and fills Splash.lhspf. It
 * then calls Splash.setUpAppurl and sets up the push SDK, registering its intent service before
 * initializing it with the app's push service.
 */
package com.ralbenix.lhzs;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.igexin.sdk.PushManager;
import com.ralbenix.BroadcastReceiver.GeTuiIntentService;
import com.ralbenix.BroadcastReceiver.MyGetuiPushService;

/**
 * The application: hands out its context and the app's main preferences file, "lhspf".
 */
public class MyApplication extends Application {

	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		// Must come first: getlhspf reads this field and would throw a NullPointerException before
		// it is set.
		context = getApplicationContext();
		Splash.lhspf = getlhspf();
		Splash.setUpAppurl();
		PushManager.getInstance().registerPushIntentService(this, GeTuiIntentService.class);
		PushManager.getInstance().initialize(this, MyGetuiPushService.class);
	}

	public static Context getContext() {
		return context;
	}

	public static SharedPreferences getlhspf() {
		// Returns the private "lhspf" preferences file, and must not be called before onCreate.
		return context.getSharedPreferences("lhspf", Context.MODE_PRIVATE);
	}
}
