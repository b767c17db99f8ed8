/*
 * Hosts a four-tab pager whose pages are PHB_Content fragments, one per title, with a tab strip
 * bound to the pager. The static IS_EXIT flag is cleared when the view is created and set in
 * onDestroy, so it reads true from destruction until the next view creation.
 */
package com.ralbenix.Fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.ralbenix.Content.PHB_Content;
import com.ms6.lhzs.R;

public class Paihangbang extends Fragment{
	
	private ViewPager pager;
	private PagerSlidingTabStrip tabs;
	private String[] TITLES = {"高手榜", "盈利榜", "粉丝榜", "红包榜"};
	private MyPagerAdapter adapter;
	public static boolean IS_EXIT=false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		IS_EXIT=false;
		View rootView = inflater.inflate(R.layout.gaoshoubang, null);
		tabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
		tabs.setShouldExpand(true);
		pager = (ViewPager) rootView.findViewById(R.id.pager);
		adapter = new MyPagerAdapter(getChildFragmentManager());
		pager.setAdapter(adapter);
		// 4 dp converted to pixels, for example 12 px at density 3.
		final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		// A limit equal to the page count keeps all four pages alive once created, instead of
		// letting the state adapter destroy them.
		pager.setOffscreenPageLimit(TITLES.length);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Converts 20 dp to pixels by hand: at density 3.0 this is 60.5, which the cast truncates
		// to 60.
		float px = 20 * (dm.density) + 0.5f;
		tabs.setViewPager(pager);
		tabs.setTextSize((int) px);
		
		return rootView;
	}

	@Override  
	public void onDestroy() {
		IS_EXIT=true;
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
			// Positions 0 to 3 map to PHB_Content indexes 1 to 4.
			return PHB_Content.newInstance(position+1);
		}

	}
}
