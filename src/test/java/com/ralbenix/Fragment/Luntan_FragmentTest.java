/*
 * Robolectric tests for the forum tab of the main screen and for the older Luntan fragment, run
 * against a backend loaded with ForumData. Each test starts logged out with a fresh backend.
 * openTab builds MainActitity and clicks every tab labelled 论坛. The tests cover thread paging and
 * sort order, opening a thread, the post button's login, experience, count and interval rules,
 * leaving out blacklisted posters, and the older page keeping its list when the screen is
 * recreated.
 */
package com.ralbenix.Fragment;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.ms6.lhzs.R;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.ralbenix.Activity.FatieActivity3_0;
import com.ralbenix.Activity.TieziActivity;
import com.ralbenix.Dao.BBS;
import com.ralbenix.Dao.Config;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.lhzs.LoginActivity;
import com.ralbenix.lhzs.MainActitity;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.view.LuntanViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.ForumData;
import backend.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Luntan_FragmentTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // Clears the user so each test starts logged out. The post test depends on this for its
        // first click to lead to the login screen.
        Splash.user = null;
        backend = TestBackend.start(ForumData.json());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Opens the main screen and taps its "论坛" tab. */
    private MainActitity openTab() {
        MainActitity main = Robolectric.buildActivity(MainActitity.class).setup().get();
        ViewGroup tabs = main.findViewById(R.id.main_tabs);
        // Finds the tab by its label rather than its position, clicking each child whose text is
        // 论坛.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if ("论坛".equals(((TextView) tabs.getChildAt(i)).getText().toString())) tabs.getChildAt(i).performClick();
        }
        return main;
    }

    private static String started(MainActitity main) {
        Intent next = shadowOf(main).getNextStartedActivity();
        // Returns null when nothing was started, so a test can assert that a click launched no
        // screen.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void tabListsABoardsThreadsByPageAndSortAndOpensOne() {
        // One chat room is added before the tab opens, so the room strip has exactly one card.
        backend.data.add("chatRooms", JsonParser.parseString("[{'roomId':'r1','name':'大厅','owner':1,'members':[],'admins':[],'mutes':{}}]"));
        MainActitity main = openTab();
        // The pager is reached through the static Luntan_Fragment.luntan. Its per-page lists are
        // read with getDate and getCounts.
        LuntanViewPager pager = Luntan_Fragment.luntan.mBottomView;
        // The first page has at least 20 threads.
        TestBackend.waitFor(() -> pager.getDate(0).size() >= 20);
        ViewGroup rooms = main.findViewById(R.id.room_lays);
        TestBackend.waitFor(() -> rooms.getChildCount() == 1);
        int width = main.getWindow().getDecorView().getWidth();
        assertTrue(main.findViewById(R.id.fatie).getWidth() > width / 2); // the header spans the tab
        View name = rooms.getChildAt(0).findViewById(R.id.room_name), count = rooms.getChildAt(0).findViewById(R.id.room_nums);
        assertTrue(rooms.getChildAt(0).getWidth() > width / 3); // a room card has a width of its own,
        assertTrue(name.getRight() <= count.getLeft()); // and its online count sits apart from the name
        int[] threads = new int[2];
        // getLocationOnScreen fills x and y. A y below the decor height means the thread list
        // starts inside the window.
        pager.getListView(0).getLocationOnScreen(threads); // below the room strip, on the screen
        assertTrue(threads[1] < main.getWindow().getDecorView().getHeight());
        assertEquals("t1", pager.getDate(0).get(0).getTitle()); // latest reply first
        // Passes the current count as the offset, so the list grows from 20 to 25 as the remaining
        // 5 threads are added.
        Luntan_Fragment.luntan.getData(pager.getCounts(0), 0); // what load-more sends
        TestBackend.waitFor(() -> pager.getDate(0).size() == 25);

        pager.setPx(1); // latest post first
        // Changing the sort reloads from the first page. The list shows t25 first and drops back
        // to 20 threads.
        TestBackend.waitFor(() -> "t25".equals(pager.getDate(0).get(0).getTitle()) && pager.getDate(0).size() == 20);

        RecyclerView list = pager.getListView(0);
        // A RecyclerView has no row views until it is measured and laid out. Exact 480×2000 specs
        // make it bind rows, so getChildAt(0) exists.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        list.getChildAt(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TieziActivity.class.getName(), next.getComponent().getClassName());
        // The thread travels as JSON in the json extra. Parsing it as BBS gives tid 25, the t25
        // thread that sits first under this sort.
        assertEquals(25, JsonUtil.parseObject(next.getStringExtra("json"), BBS.class).getTid());
    }

    @Test
    public void postButtonAsksForLoginThenKeepsExperienceCountAndIntervalRules() {
        MainActitity main = openTab();
        View fatie = main.findViewById(R.id.fatie);
        fatie.performClick();
        assertEquals(LoginActivity.class.getName(), started(main));

        // xinren is refused because posting needs 20 experience points or more.
        TestBackend.login("xinren", "111111");
        fatie.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("20点经验以上才可发帖"));

        // manfa is refused because of the limit of three posts per period.
        TestBackend.login("manfa", "111111");
        fatie.performClick();
        assertEquals("您每期只能发3贴", ShadowToast.getTextOfLatestToast());

        TestBackend.login("lz", "111111");
        // The last post was 60,000 ms ago, under the 600,000 ms interval, so the click is refused
        // with a toast.
        main.getSharedPreferences("peizhi", 0).edit().putLong("fatie_lasttime", System.currentTimeMillis() - 60000).commit();
        // Clears any launches still queued, so the null check below sees only what this click
        // started.
        shadowOf(main).clearNextStartedActivities();
        fatie.performClick();
        assertEquals("发帖间隔不能少于10分钟", ShadowToast.getTextOfLatestToast());
        assertEquals(null, started(main));

        // The last post was 600,001 ms ago, just past the 600,000 ms interval, so the post screen
        // opens.
        main.getSharedPreferences("peizhi", 0).edit().putLong("fatie_lasttime", System.currentTimeMillis() - 600001).commit();
        fatie.performClick();
        assertEquals(FatieActivity3_0.class.getName(), started(main));
    }

    @Test
    public void postsOfBlacklistedUsersAreLeftOut() {
        // The blacklist value "1" is stored under 2_blacks before the tab opens.
        RuntimeEnvironment.getApplication().getSharedPreferences("peizhi", 0).edit().putString("2_blacks", "1").commit();
        TestBackend.login("xinren", "111111");
        openTab();
        // The tab stores the first page as 0_bbsList in the luntan preferences. That write is the
        // sign the page was loaded even though the list shown stays empty.
        TestBackend.waitFor(() -> RuntimeEnvironment.getApplication().getSharedPreferences("luntan", 0).contains("0_bbsList"));
        assertEquals(0, Luntan_Fragment.luntan.mBottomView.getDate(0).size()); // all 20 threads of the first page are lz's
    }

    /**
     * The older forum page, in any host: a page and a tab for each section, and the pages come
     * back when the system recreates the screen.
     */
    @Test
    public void olderForumPageHasASectionPerTabAndSurvivesRecreation() {
        // Seeds a cached first page holding one thread, which is the single row the first page
        // must show.
        RuntimeEnvironment.getApplication().getSharedPreferences("luntan", 0).edit()
                .putString("0_bbsList", "[{'tid':5,'title':'cached'}]").commit();
        // A default Config is set before the fragment is added.
        Splash.config = new Config();
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow attaches the fragment at once, so its pager and tabs can be found on the next
        // lines.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Luntan()).commitNow();
        ViewPager pager = controller.get().findViewById(R.id.pager);
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals(6, ((QMUITabSegment) controller.get().findViewById(R.id.tabSegment)).getTabCount());
        shadowOf(Looper.getMainLooper()).idle();
        // After idle, the first page's ListView shows exactly the one cached thread.
        assertEquals(1, ((ListView) pager.getChildAt(0)).getAdapter().getCount());

        // recreate destroys and rebuilds the activity with its fragment. The pager is looked up
        // again because the old view is gone.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        ListView page = (ListView) ((ViewPager) controller.get().findViewById(R.id.pager)).getChildAt(0);
        assertEquals(1, page.getAdapter().getCount());
    }
}
