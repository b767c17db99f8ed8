/*
 * Hosts seven GuanliContent pages under a sliding tab strip, with one page per title in TITLES and
 * each fragment created from its position index. The activity also reports resume and pause to the
 * Umeng analytics agent. A static isDestroy flag is set to true in onDestroy, and nothing in this
 * class resets it to false.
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
import com.ralbenix.Content.GuanliContent;
import com.ms6.lhzs.R;
import com.umeng.analytics.MobclickAgent;

public class GuanliActivity extends FragmentActivity {

    /**
     * Static, so once any instance is destroyed it reads true for every later instance in the same
     * process.
     */
    public static boolean isDestroy = false;

    /**
     * The pager shows these as tab titles, and each one's index is the position passed to
     * GuanliContent.newInstance.
     */
    private String[] TITLES = new String[]{"帖子", "回贴", "帖评", "留言版", "图评", "聊天室", "签名&头像"};

    private PagerSlidingTabStrip tabs;

    private ViewPager pager;

    private MyPagerAdapter adapter;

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
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Must come before setContentView, because Android only accepts window features before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tuijian);

        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setShouldExpand(true);
        pager = (ViewPager) findViewById(R.id.pager);
        adapter = new MyPagerAdapter(getSupportFragmentManager());

        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                .getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        pager.setAdapter(adapter);

        // An offscreen limit equal to the page count keeps all seven fragments alive together.
        pager.setOffscreenPageLimit(TITLES.length);

        final float density = getResources().getDisplayMetrics().density;

        tabs.setViewPager(pager);
        // Converts 20dp to pixels and rounds to the nearest pixel; at density 3.0 this gives (int)
        // 60.5 = 60.
        tabs.setTextSize((int) (20 * density + 0.5f));
        ((TextView) this.findViewById(R.id.title)).setText("最新状态");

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

        /**
         * Returns a new fragment for each call. FragmentStatePagerAdapter only asks when it has no
         * saved instance for that position.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment f = GuanliContent.newInstance(position);
            return f;
        }

    }
}
