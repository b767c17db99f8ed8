/*
 * Builds the layout in code: a horizontal bar of two tabs with equal weight, and below it a
 * ViewPager that fills the rest of the height. Clicking a tab moves the pager to that page.
 * Selecting a page recolours the tabs. The adapter makes each page from the same article extras
 * and tells them apart only by position.
 */
package com.ralbenix.lhzs;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * One article of the old "资料" lists, opened from NewsFragment or SousuoActivity with the
 * article's id, title, date, imgurl, zuozhe (and pinglunshu) as extras: a bar of two tabs over a
 * pager whose page 0 is the article and page 1 its comments (both Ziliao_body_content).
 */
public class ZiliaoBodyActivity extends FragmentActivity {

	private ViewPager pager;
	private TextView[] tabs = new TextView[2];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing id arrives as 0.
		final int id = getIntent().getIntExtra("id", 0);
		final String title = getIntent().getStringExtra("title");
		final String date = getIntent().getStringExtra("date");
		final String imgurl = getIntent().getStringExtra("imgurl");
		final String zuozhe = getIntent().getStringExtra("zuozhe");
		int pinglunshu = getIntent().getIntExtra("pinglunshu", 0);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(this);
		String[] names = { "正文", "评论(" + pinglunshu + ")" };
		for (int i = 0; i < 2; i++) {
			final int page = i;
			tabs[i] = new TextView(this);
			tabs[i].setText(names[i]);
			tabs[i].setGravity(Gravity.CENTER);
			tabs[i].setPadding(0, 24, 0, 24);
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(page);
				}
			});
			bar.addView(tabs[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		root.addView(bar);
		pager = new ViewPager(this);
		// The fragment manager places the pages by their container's id, so the pager needs one.
		pager.setId(View.generateViewId());
		// Height 0 with weight 1 gives the pager all the height the bar leaves.
		root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Position 0 gives the article, position 1 its comments; the other arguments are
				// identical for both.
				return Ziliao_body_content.newInstance(position, id, date, title, imgurl, zuozhe);
			}

			@Override
			public int getCount() {
				return 2;
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				markTab(position);
			}
		});
		// The listener does not fire for the page shown at start, so tab 0 is marked here.
		markTab(0);
	}

	private void markTab(int position) {
		for (int i = 0; i < tabs.length; i++) {
			// The selected tab is drawn red and the other grey.
			tabs[i].setTextColor(i == position ? 0xffd32f2f : 0xff333333);
		}
	}
}
