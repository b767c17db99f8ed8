/*
 * Shows a two-page swipe screen whose tabs, "网站" and "网投", each host a TuijianContent fragment
 * chosen by page index. The tab strip is bound to the pager, so the tabs and pages stay in step.
 * Analytics sessions are opened in onResume and closed in onPause.
 */
package com.ralbenix.Activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.ralbenix.Content.TuijianContent;
import com.ms6.lhzs.R;
import com.umeng.analytics.MobclickAgent;

public class TuijianActivity extends FragmentActivity {

	private MyPagerAdapter adapter;

	private PagerSlidingTabStrip tabs;

	private String[] TITLES = { "网站", "网投" };

	private ViewPager pager;

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(TuijianActivity.this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(TuijianActivity.this);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tuijian);

		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabs.setShouldExpand(true);

		pager = (ViewPager) findViewById(R.id.pager);
		adapter = new MyPagerAdapter(getSupportFragmentManager());

		final DisplayMetrics dm = getResources().getDisplayMetrics();
		// Converts 4 dp to pixels for the gap between pages; at a density of 2.0 that is 8 px.
		final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm);
		pager.setPageMargin(pageMargin);

		pager.setAdapter(adapter);
		// Keeps up to the title count of neighbouring pages alive, so with two titles both
		// fragments stay loaded while swiping.
		pager.setOffscreenPageLimit(TITLES.length);

		final float density = getResources().getDisplayMetrics().density;
		tabs.setViewPager(pager);
		// Scales 20 by density and rounds to pixels; a density of 1.5 gives 30.5, which truncates
		// to 30.
		tabs.setTextSize((int) (20 * density + 0.5f));

		((TextView) findViewById(R.id.title)).setText("热门网站");
	}

	/**
	 * Set to true in onDestroy and not reset anywhere in this class.
	 */
	public static boolean isDestroy = false;

	@Override
	protected void onDestroy() {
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
			// Each page gets a new fragment built from its position, 0 or 1.
			return TuijianContent.newInstance(position);
		}
	}
}
