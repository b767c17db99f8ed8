/*
 * Shows a title-less screen with a back button and a tab strip over a ViewPager. MyPagerAdapter
 * creates one UserPayLogrContent per title and passes the tab index as its position, so the order
 * of TITLES must follow the positions UserPayLogrContent expects. MobclickAgent is told of each
 * resume and pause for Umeng's session statistics.
 */
package com.ralbenix.Activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.ralbenix.Content.UserPayLogrContent;
import com.ms6.lhzs.R;
import com.umeng.analytics.MobclickAgent;

/**
 * The logged-in user's payment and consumption log, one UserPayLogrContent per tab: position 0 the
 * wallet log, 1 red packets and gifts, 2 bought and sold predictions.
 */
public class UserPayLogActivity extends FragmentActivity {

	private String[] TITLES = { "钱包", "红包", "买卖" };

	private PagerSlidingTabStrip tabs;
	private ViewPager pager;

	/** Set when the screen closes; a tab's load resets it when it starts. */
	public static boolean isDestroy = false;

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_paylog);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabs.setShouldExpand(true);
		pager = (ViewPager) findViewById(R.id.pager);
		final DisplayMetrics dm = getResources().getDisplayMetrics();
		// A gap of 4 dp between pages, converted to pixels for this screen's density.
		pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm));
		pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		// Keeping as many off-screen pages as there are tabs keeps all three loaded, so switching
		// tabs does not recreate them.
		pager.setOffscreenPageLimit(TITLES.length);
		tabs.setViewPager(pager);
		// 16 dp in pixels, where the 0.5 rounds to the nearest pixel: at density 3.0, 48.5 becomes
		// 48.
		tabs.setTextSize((int) (16 * dm.density + 0.5f));
	}

	@Override
	protected void onDestroy() {
		// The flag is static, so it outlives this instance for the tabs' loads to see.
		isDestroy = true;
		super.onDestroy();
	}

	public class MyPagerAdapter extends FragmentStatePagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public Fragment getItem(int position) {
			return UserPayLogrContent.newInstance(position);
		}
	}
}
