/*
 * Runs the main screen's bottom tab bar. initView adds five text tabs, each paired by index with a
 * fragment, then shows the first. showTab hides the current fragment, shows or first adds the
 * chosen one in a single immediate transaction, and recolours the two tabs. fragments, tabViews
 * and current are the shared state, and their indexes always match.
 */
package com.ralbenix.lhzs;

import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ralbenix.Activity.BaseActivity;
import com.ralbenix.Fragment.Gaoshoubang;
import com.ralbenix.Fragment.Geren_Fragment;
import com.ralbenix.Fragment.Home_Fragment;
import com.ralbenix.Fragment.Luntan_Fragment;
import com.ralbenix.Fragment.MoreCai_Fragment;
import com.ms6.lhzs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: the bottom tabs (home, forum, expert board, lotteries, my account), each a
 * fragment that is shown while its tab is selected and hidden otherwise.
 */
public class MainActitity extends BaseActivity {

	private final List<Fragment> fragments = new ArrayList<>();
	private final List<TextView> tabViews = new ArrayList<>();
	private LinearLayout tabBar;
	/**
	 * Stays -1 until the first showTab, which then hides every other added fragment instead of
	 * just the previous one.
	 */
	private int current = -1;

	@Override
	protected int getResourceId() {
		return R.layout.activity_main;
	}

	@Override
	public void initView() {
		super.initView();
		tabBar = (LinearLayout) findViewById(R.id.main_tabs);
		addTab("首页", new Home_Fragment());
		addTab("论坛", new Luntan_Fragment());
		addTab("高手榜", new Gaoshoubang());
		addTab("彩种", new MoreCai_Fragment());
		addTab("我的", new Geren_Fragment());
		if (!fragments.isEmpty()) showTab(0);
	}

	private void addTab(String title, Fragment fragment) {
		// Read before the lists grow, so this equals the tab's position in both lists and its
		// fragment tag.
		final int index = fragments.size();
		TextView tab = new TextView(this);
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setTextColor(ContextCompat.getColor(this, R.color.tab_normal));
		tab.setOnClickListener(v -> showTab(index));
		// Zero width with weight 1 makes the five tabs share the bar's width equally.
		tabBar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		tabViews.add(tab);
		// After the activity is recreated, the fragment manager may still hold this tab's fragment
		// under "tab" + index. Reusing it avoids stacking a second copy in main_content.
		Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + index);
		fragments.add(restored != null ? restored : fragment);
	}

	public void showTab(int index) {
		// Tapping the tab already showing does nothing.
		if (index == current) return;
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (current >= 0) {
			transaction.hide(fragments.get(current));
			tabViews.get(current).setTextColor(ContextCompat.getColor(this, R.color.tab_normal));
		} else {
			// Only on the first call: fragments restored after recreation may already be added and
			// visible, so all but the chosen one are hidden.
			for (int i = 0; i < fragments.size(); i++) {
				if (i != index && fragments.get(i).isAdded()) transaction.hide(fragments.get(i));
			}
		}
		// A tab's fragment is added when it is first shown, so that none is hidden (onHiddenChanged)
		// before it has made its view.
		Fragment fragment = fragments.get(index);
		if (fragment.isAdded()) transaction.show(fragment);
		else transaction.add(R.id.main_content, fragment, "tab" + index);
		// Runs at once, so isAdded is already true when this tab is next shown.
		transaction.commitNow();
		tabViews.get(index).setTextColor(ContextCompat.getColor(this, R.color.tab_selected));
		// Updated only after the commit, so the next call hides this fragment.
		current = index;
	}
}
