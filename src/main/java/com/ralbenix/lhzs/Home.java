/*
 * Runs the home screen fragment: a banner pager fed by Splash.guntu_list, a countdown to
 * Splash.kj_time, a zero-padded issue number and a grid of entries that open other activities. A
 * background ScrollTask advances the shared currentItem every seven seconds and posts to handler,
 * which moves the pager on the main thread. A java.util.Timer posts to mUiHandler once a second,
 * and mUiHandler counts the hour, min and second fields down. onCreateView must run before
 * onStart, and onStart creates the executor that onStop shuts down.
 */
package com.ralbenix.lhzs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralbenix.Activity.ShangBangActivity2;
import com.ralbenix.Activity.TuijianActivity;
import com.ralbenix.Activity.ZoushiActivity2;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Home extends Fragment implements View.OnClickListener {
	private View view;
	private LinearLayout kaijiang = null;
	private LinearLayout tuku, xuanhao, zoushi, shangbang, tuijian, moni, paihang;
	private List<View> dots;
	// 横向滑动Adapter
	private ViewPager viewPager;
	/**
	 * Index of the banner page to show. ScrollTask advances it on the scheduler thread, the page
	 * listener sets it on the main thread, and handler applies it to the pager.
	 */
	private int currentItem = 0;
	private MyAdapter myAdapter = null;
	private ScheduledExecutorService scheduledExecutorService;
	private TextView tv_title;
	private SharedPreferences lhspf;
	private TextView laba;
	private TextView tv_hour;
	private TextView tv_min;
	private TextView tv_second;
	private Timer timer = null;
	/**
	 * Time left until Splash.kj_time, split into fields. mUiHandler decrements these by one second
	 * on each timer tick.
	 */
	private int hour;
	private int min;
	private int second;
	private TextView tv_qs;
	private Thread thread;
	private int qs;

	/**
	 * Runs on the main thread and moves the pager to currentItem. ScrollTask's message comes from
	 * obtainMessage() and has what 0, so it only changes the page; notifyDataSetChanged runs only
	 * for a what of 1.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(currentItem);
			if (msg.what == 1) {
				myAdapter.notifyDataSetChanged();
			}
		}

	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,

			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.home, null);
		laba = (TextView) view.findViewById(R.id.labawen);
		Splash.init(getActivity());
		lhspf = getActivity().getSharedPreferences("peizhi", Context.MODE_PRIVATE);
		if (Splash.config != null) {
			// The laba bar is shown only when the configured text is longer than two characters;
			// otherwise the layout's own visibility is kept.
			if (Splash.config.getLaba() != null && Splash.config.getLaba().length() > 2) {
				LinearLayout ll = (LinearLayout) view.findViewById(R.id.laba_linear);
				ll.setVisibility(View.VISIBLE);
				laba.setText(Splash.config.getLaba());
			}
		}
		kaijiang = (LinearLayout) view.findViewById(R.id.kaijiang);
		kaijiang.setOnClickListener(this);

		tuku = (LinearLayout) view.findViewById(R.id.tuku);
		tuku.setOnClickListener(this);

		xuanhao = (LinearLayout) view.findViewById(R.id.xuanhao);
		xuanhao.setOnClickListener(this);

		zoushi = (LinearLayout) view.findViewById(R.id.zoushi);
		zoushi.setOnClickListener(this);

		shangbang = (LinearLayout) view.findViewById(R.id.shangbang);
		shangbang.setOnClickListener(this);

		tuijian = (LinearLayout) view.findViewById(R.id.tuijian);
		tuijian.setOnClickListener(this);

		moni = (LinearLayout) view.findViewById(R.id.moni);
		moni.setOnClickListener(this);
		view.findViewById(R.id.touzhu).setVisibility(View.GONE);
		view.findViewById(R.id.touzhu).setOnClickListener(this);

		paihang = (LinearLayout) view.findViewById(R.id.paihang);
		paihang.setOnClickListener(this);
		// Five indicator dots in page order; MyPageChangeListener highlights the one that matches
		// the selected page.
		dots = new ArrayList<View>();
		dots.add(view.findViewById(R.id.v_dot0));
		dots.add(view.findViewById(R.id.v_dot1));
		dots.add(view.findViewById(R.id.v_dot2));
		dots.add(view.findViewById(R.id.v_dot3));
		dots.add(view.findViewById(R.id.v_dot4));

		tv_title = (TextView) view.findViewById(R.id.tv_title);

		viewPager = (ViewPager) view.findViewById(R.id.vp);
		myAdapter = new MyAdapter();
		viewPager.setAdapter(myAdapter);
		viewPager.setOnPageChangeListener(new MyPageChangeListener());

		tv_qs = (TextView) view.findViewById(R.id.qs);
		tv_hour = (TextView) view.findViewById(R.id.hour);
		tv_min = (TextView) view.findViewById(R.id.minues);
		tv_second = (TextView) view.findViewById(R.id.secound);

		// The countdown starts only when more than a second remains. For example, 3,725,000 ms
		// gives hour 1, then 125,000 ms left gives min 2, then 5,000 ms left gives second 5.
		long ttg = Splash.kj_time - System.currentTimeMillis();
		if (ttg > 1000) {
			hour = 0;
			min = 0;
			second = 0;
			hour = (int) (ttg / (60 * 60 * 1000));
			ttg -= hour * 60 * 60 * 1000;
			min = (int) (ttg / (60 * 1000));
			ttg -= min * 60 * 1000;
			second = (int) (ttg / 1000);
			startCallTimer();
		}
		// Pads the issue number to three digits: 7 becomes "007", 42 becomes "042", and 123 stays
		// "123".
		String q = "";
		if (Splash.getQs() < 10)
			q = "00" + Splash.getQs();
		else if (Splash.getQs() < 100 && Splash.getQs() >= 10)
			q = "0" + Splash.getQs();
		else
			q = Splash.getQs() + "";
		tv_qs.setText(q + "期  ");

		return view;
	}

	@Override
	public void onStop() {
		// Stops the banner executor and the countdown, so neither keeps posting while the fragment
		// is stopped; onStart builds a new executor.
		scheduledExecutorService.shutdown();
		stopCallTimer();
		super.onStop();
	}

	@Override
	public void onStart() {
		laba.requestFocus();
		long ttg = Splash.kj_time - System.currentTimeMillis();
		// When onCreateView has just started the countdown, timer is not null and the countdown is
		// not restarted. After onStop, timer is null and the remaining time is computed again from
		// the clock.
		if (timer == null && ttg > 1000) {
			hour = (int) (ttg / (60 * 60 * 1000));
			ttg -= hour * 60 * 60 * 1000;
			min = (int) (ttg / (60 * 1000));
			ttg -= min * 60 * 1000;
			second = (int) (ttg / 1000);
			startCallTimer();
		}
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// The first banner advance comes after 1 second, and later ones every 7 seconds.
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 7, TimeUnit.SECONDS);
		super.onStart();
	}

	/**
	 * Returns true only when an active network exists and reports itself available; no active
	 * network gives false.
	 */
	public boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) getActivity().getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}

		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.kaijiang:
			if (isOpenNetwork()) {

				Intent intent = new Intent(getActivity().getApplicationContext(), KaijiangActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(getActivity(), "当前网络不可用!请联网后再试!", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.xuanhao:
			Intent xuanhao = new Intent(getActivity().getApplicationContext(), XuanHaoActivity2.class);
			startActivity(xuanhao);
			break;
		case R.id.zoushi:
			Intent zoushi = new Intent(getActivity().getApplicationContext(), ZoushiActivity2.class);
			startActivity(zoushi);
			break;
		// Needs a network first. A null Splash.user sends the user to LoginActivity instead of
		// ShangBangActivity2.
		case R.id.shangbang:
			if (isOpenNetwork()) {
			if (Splash.user == null) {

				startActivity(new Intent(getActivity(), LoginActivity.class));
			} else {

				Intent shangbang = new Intent(getActivity().getApplicationContext(), ShangBangActivity2.class);
				startActivity(shangbang);
			}}else{
				Toast.makeText(getActivity(), "当前网络不可用!请联网后再试!", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tuijian:
			Intent t = new Intent(getActivity().getApplicationContext(), TuijianActivity.class);
			startActivity(t);
			break;

		case R.id.moni:
			Intent m = new Intent(getActivity().getApplicationContext(), MoniActivity.class);
			startActivity(m);
			break;
		default:
			break;
		}

	}

	/**
	 * Each tick borrows across the fields. For example, 1:00:00 becomes second -1, which sets
	 * second to 59 and min to -1, which sets min to 59 and hour to 0, giving 0:59:59.
	 */
	private Handler mUiHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			second -= 1;
			if (second < 0) {
				second = 59;
				min -= 1;
				if (min < 0) {
					hour -= 1;
					min = 59;
					// Passing zero clamps all three fields to 0 and stops the timer, so the
					// display rests at zero.
					if (hour < 0) {
						hour = 0;
						min = 0;
						second = 0;
						tv_hour.setText(hour + "");
						tv_min.setText(min + "");
						tv_second.setText(second + "");
						stopCallTimer();

					}
				}
			}
			// Each field is padded to two digits, so 5 shows as "05".
			if (hour < 10) {
				tv_hour.setText("0" + hour);
			} else
				tv_hour.setText(hour + "");
			if (min < 10) {
				tv_min.setText("0" + min);
			} else
				tv_min.setText(min + "");
			if (second < 10) {
				tv_second.setText("0" + second);
			} else
				tv_second.setText(second + "");
		}
	};

	/**
	 * Cancels any running timer first, so repeated calls never stack tickers. The first tick comes
	 * at delay 0, so the display drops one second at once, then ticks every 1000 ms.
	 */
	public void startCallTimer() {

		// 倒计时是一秒一次，一次一秒
		stopCallTimer();
		if (timer == null) {
			timer = new Timer();
		}
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				mUiHandler.sendEmptyMessage(1);
			}
		}, 0, 1000);

	}

	public void stopCallTimer() {

		if (timer != null) {
			timer.cancel();
			timer = null;
		}

	}

	// 适配器
	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The page count follows Splash.guntu_list. Each page index is an index into that
			// list.
			return Splash.guntu_list.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			// Builds a fresh ImageView for each page. The final position is captured so that a tap
			// passes the matching guntu_list entry to Splash.ClickType.
			ImageView iv = new ImageView(getActivity().getApplicationContext());
			iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			Splash.showImg(getActivity(), iv, Splash.guntu_list.get(position).getIco_url());

			((ViewPager) container).addView(iv);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Splash.ClickType(getActivity(),  Splash.guntu_list.get(position));

				}
			});
			return iv;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);
		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public int getItemPosition(Object object) {

			// POSITION_NONE makes the pager drop and rebuild every page when notifyDataSetChanged
			// is called.
			return POSITION_NONE;
		}

		@Override
		public void restoreState(Parcelable arg1, ClassLoader arg0) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		private int oldPosition = 0;

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			currentItem = position;
			tv_title.setText(Splash.guntu_list.get(position).getTitle());
			// Resets the previous dot, then highlights the new one only for the first five pages;
			// for later pages no dot is lit and oldPosition is left as it was.
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			if (position < dots.size()) {
				dots.get(position).setBackgroundResource(R.drawable.dot_focused);
				oldPosition = position;
			}
		}
	}

	private class ScrollTask implements Runnable {
		@Override
		public void run() {
			synchronized (viewPager) {
				// Wraps around the list, so with five banners page 4 advances to 0.
				currentItem = (currentItem + 1) % (Splash.guntu_list.size());
				handler.obtainMessage().sendToTarget();
			}

		}
	}

}
