package com.ralbenix.lhzs;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The application: hands out its context and the app's main preferences file, "lhspf".
 */
public class MyApplication extends Application {

	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		Splash.lhspf = getlhspf();
		Splash.setUpAppurl();
	}

	public static Context getContext() {
		return context;
	}

	public static SharedPreferences getlhspf() {
		return context.getSharedPreferences("lhspf", Context.MODE_PRIVATE);
	}
}
