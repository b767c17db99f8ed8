/*
 * Builds a base screen of tabbed, paged lists for subclasses that name the tabs and load the rows.
 * initView creates one MyViewPagerContent per tab title, the matching tabs, and a pager whose
 * adapter serves those pages by index. The pages list is shared state: its index is the tab index,
 * and instantiateItem swaps in the fragment the fragment manager really uses. Because of that
 * swap, the position accessors at the bottom reach the live page. curPosition follows the selected
 * page.
 */
package com.ralbenix.lhzs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralbenix.Activity.BaseActivity;
import com.ralbenix.Adapter.MyAdapter;
import com.ralbenix.Content.MyViewPagerContent;
import com.ms6.lhzs.R;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import java.util.ArrayList;
import java.util.List;

import zrc.widget.ZrcListView;

/**
 * A screen of tabbed lists: a title bar (title, the anchor of its popups), one tab per
 * getTabStrs() entry and, under them, a pager of MyViewPagerContent pages. A page asks for its
 * rows through getDate(position, began) when it is first shown, pulled down (began 0) or scrolled
 * to its end (began = rows shown); the subclass loads them and hands them back through setList,
 * setAdapter and getListView(position).
 */
public abstract class BaseViewPagerListActivity<T> extends BaseActivity {

    /**
     * This may not be a TextView; setTitle writes into it only when it is.
     */
    public View title;
    public ViewPager mContentViewPager;
    /**
     * Starts at page 0 and is updated only by the page-change listener below.
     */
    public int curPosition = 0;
    /**
     * Entry i is the page of tab i. instantiateItem may replace it with a fragment the fragment
     * manager kept, for example after the activity is recreated.
     */
    private final List<MyViewPagerContent<T>> pages = new ArrayList<>();

    /**
     * The array's length fixes both the number of tabs and the number of pages.
     */
    protected abstract String[] getTabStrs();

    /** Loads the rows of page position from offset began. */
    public abstract void getDate(int position, int began);

    @Override
    protected int getResourceId() {
        return R.layout.activity_base_viewpager_list;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initView() {
        title = findViewById(R.id.title);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String[] tabs = getTabStrs();
        QMUITabSegment tabSegment = (QMUITabSegment) findViewById(R.id.tabSegment);
        QMUITabBuilder builder = tabSegment.tabBuilder();
        for (int i = 0; i < tabs.length; i++) {
            // Each page gets its index and this activity, and its tab is added in the same order,
            // so tab i and page i stay paired.
            pages.add(MyViewPagerContent.newInstance(i, this));
            tabSegment.addTab(builder.setText(tabs[i]).build(this));
        }
        mContentViewPager = (ViewPager) findViewById(R.id.content_viewpager);
        // Keeping tabs.length pages on each side keeps every page alive, so its rows and adapter
        // survive tab switches. With 4 tabs the limit is 4. The minimum of 1 covers an empty tab
        // array.
        mContentViewPager.setOffscreenPageLimit(Math.max(1, tabs.length));
        mContentViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The superclass may return a fragment it already holds under its own tag instead
                // of calling getItem. Storing that result keeps pages pointing at the page
                // actually on screen.
                Fragment f = (Fragment) super.instantiateItem(container, position);
                pages.set(position, (MyViewPagerContent<T>) f);
                return f;
            }
        });
        mContentViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Subclasses read this through getCurPosition to learn which page is showing.
                curPosition = position;
            }
        });
        tabSegment.setIndicator(new QMUITabIndicator(QMUIDisplayHelper.dp2px(this, 2), false, true));
        tabSegment.setMode(QMUITabSegment.MODE_SCROLLABLE);
        // The tabs were already built from getTabStrs above, so the pager only drives which tab is
        // selected.
        tabSegment.setupWithViewPager(mContentViewPager, false);
    }

    @Override
    public void setTitle(CharSequence text) {
        super.setTitle(text);
        // The activity's own title is still set first, even when the view cannot show it.
        if (title instanceof TextView) ((TextView) title).setText(text);
    }

    public int getCurPosition() {
        return curPosition;
    }

    public ZrcListView getListView(int position) {
        // Each accessor delegates to the page at position. A position outside 0 to tabs.length - 1
        // throws IndexOutOfBoundsException.
        return pages.get(position).getListView();
    }

    public List<T> getList(int position) {
        return pages.get(position).getList();
    }

    public void setList(int position, List<T> list) {
        pages.get(position).setList(list);
    }

    public MyAdapter<T> getAdapter(int position) {
        return pages.get(position).getAdapter();
    }

    public void setAdapter(int position, MyAdapter<T> adapter) {
        pages.get(position).setAdapter(adapter);
    }
}
