/*
 * Shows a ranking screen as four swipeable tabs titled from TITLES, each holding a PHB_Content
 * fragment. onCreate builds the pager and tab strip, and the nested adapter maps each tab position
 * to its fragment. Umeng analytics is told when the screen resumes and pauses.
 */
package com.ralbenix.Activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.ralbenix.Content.PHB_Content;
import com.ms6.lhzs.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 排行榜
 */
public class PHBActivity extends FragmentActivity {
    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    private MyPagerAdapter adapter;

    /**
     * The title count also sets how many pages exist and how many stay loaded.
     */
    private String[] TITLES = {"人气榜","勋章榜","红包榜","等级榜"};

    /**
     * Static, so the flag set in onDestroy outlives the instance that set it.
     */
    public static boolean isDestroy;
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since Android rejects window features requested after
        // the content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tuijian);
        // 设置样式
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setShouldExpand(true);//设置标签均分标题栏
        pager = (ViewPager) findViewById(R.id.pager);
        // 添加适配器
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        // 分页间距
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        pager.setAdapter(adapter);

        // A limit of four on each side of the current page keeps all four pages alive, so swiping
        // back does not rebuild them.
        pager.setOffscreenPageLimit(TITLES.length);

        final float density = getResources().getDisplayMetrics().density;
        tabs.setViewPager(pager);
        // Converts 20 dp to pixels rounded to the nearest whole: at density 3, 20*3+0.5 = 60.5
        // truncates to 60.
        tabs.setTextSize((int) (20 * density + 0.5f));
        ((TextView) findViewById(R.id.title)).setText("排行榜");
    }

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
            // Fragments get a 1-based index, so the first tab builds PHB_Content with 1 and the
            // last with 4.
            return PHB_Content.newInstance(position+1);
        }
    }

}
