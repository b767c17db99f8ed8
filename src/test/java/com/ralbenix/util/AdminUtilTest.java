/*
 * Robolectric tests of AdminUtil.admin, the moderator actions on a forum post, run against a
 * TestBackend seeded with DATA. Each action goes through act, which waits for its toast before the
 * test fetches boards over HTTP. The first test logs in a level-50 user, loads Luntan_Fragment and
 * long-presses a row. It then moves, re-dates, pins, reports on and deletes posts and checks that
 * each change appears in the boards or in the user record. The second test checks that a level-49
 * user is refused and that the post stays unchanged. Splash.user is cleared before and after each
 * test, because it is static and would otherwise carry the login from one test into the next.
 */
package com.ralbenix.util;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralbenix.Fragment.Luntan_Fragment;
import com.ralbenix.view.LuntanViewPager;

import com.ralbenix.lhzs.MainActitity;
import com.ralbenix.lhzs.Splash;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import backend.Backend;
import backend.TestBackend;
import backend.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The actions that a long press on a forum row offers (AdminUtil), each sent as its dialog
 * sends it and seen afterwards in the forum's boards.
 */
@RunWith(RobolectricTestRunner.class)
public class AdminUtilTest {
    /**
     * There are two users: mod with quanxian 50 and amy with 49. Amy's two posts sit in board 0
     * (fid 0), and there is one report by user 2 that targets post 2.
     */
    private static final String DATA = "{'users':["
            + "{'id':2,'username':'mod','name':'Mod','password':'" + Users.md5("pw") + "','quanxian':50},"
            + "{'id':5,'username':'amy','name':'Amy','password':'" + Users.md5("pw") + "','quanxian':49}],"
            + "'bbs':[{'tid':1,'fid':0,'userid':5,'title':'one','body':'b','creatTime':1000,'lastTime':1000},"
            + "{'tid':2,'fid':0,'userid':5,'title':'two','body':'b','creatTime':2000,'lastTime':2000}],"
            + "'reports':[{'type':1,'target':2,'userid':2,'beizhu':'ad'}]}";
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        Splash.user = null;
        backend = TestBackend.start(DATA);
    }

    @After
    public void stopBackend() {
        // Two seconds of main-looper time let queued callbacks and toasts finish before the
        // backend goes away.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        backend.stop();
        Splash.user = null;
    }

    /**
     * Returns the raw JSON that the backend serves for board fid, so the checks below are plain
     * substring tests on that text.
     */
    private String board(int fid) throws Exception {
        try (InputStream in = new URL(backend.url() + "/LHService/getLuntan?fid=" + fid).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * This sends action cz with note bz and argument flag for post tid. It then blocks until that
     * action's expected toast is the latest toast, so the next step sees the finished change.
     */
    private static void act(Activity a, int cz, String bz, String flag, int tid, String toast) {
        AdminUtil.admin(a, 0, cz, bz, flag, "{\"tid\":" + tid + "}", 5);
        TestBackend.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Searches the fragment's view tree depth first and returns the first LuntanViewPager it
     * finds, or null if there is none.
     */
    private static LuntanViewPager find(View v) {
        if (v instanceof LuntanViewPager) return (LuntanViewPager) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                LuntanViewPager found = find(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void eachPostActionShowsInTheForum() throws Exception {
        TestBackend.login("mod", "pw");
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Luntan_Fragment forum = new Luntan_Fragment();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, forum).commitNow();
        LuntanViewPager pager = find(forum.getView());
        // The fragment loads its board asynchronously, so the test waits until page 0 holds both
        // seeded posts.
        TestBackend.waitFor(() -> pager.getDate(0).size() == 2);
        RecyclerView list = pager.getListView(0);
        // Without a measure and layout the RecyclerView creates no row views, and getChildAt(0)
        // would be null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        // A moderator's long press on a row opens the post actions.
        list.getChildAt(0).performLongClick();
        // The toast names post two, so the first row holds the later post (creatTime 2000).
        assertEquals("正在操作帖子【two】", ShadowToast.getTextOfLatestToast());

        // Action 1 with flag "5" moves post 1 to board 5, so it shows up in board 5 and no longer
        // in board 0.
        act(a, 1, "", "5", 1, "转区成功");
        assertTrue(board(5).contains("\"title\":\"one\""));
        assertFalse(board(0).contains("\"title\":\"one\""));

        // Action 3 stores the flag value 2026101 as post 2's qs field, which the check on board 0
        // later reads.
        act(a, 3, "", "2026101", 2, "改期成功");
        act(a, 2, "", "0", 2, "置顶成功");
        // After action 2, post 2 leads the bbsTop list, which board 5 also serves although the
        // post lives in board 0.
        assertTrue(board(5).contains("\"bbsTop\":[{\"tid\":2"));
        assertTrue(board(0).contains("\"qs\":2026101"));
        // Action 5 answers with the reporter's name: the seeded report on post 2 is by user 2,
        // whose name is Mod.
        act(a, 5, "", "0", 2, "举报人：Mod");

        // Action 0 with a note and flag "3" removes post 1 from board 5 and sets its author's
        // dongjie to a time in the future.
        act(a, 0, "发表联系方式", "3", 1, "删除帖子，禁言3天成功");
        assertFalse(board(5).contains("\"title\":\"one\""));
        assertTrue(backend.users.byId(5).get("dongjie").getAsLong() > System.currentTimeMillis());
    }

    @Test
    public void refusedBelowLevel50() throws Exception {
        // Amy's quanxian is 49, one below the level the test name gives, so the action is refused
        // with a toast.
        TestBackend.login("amy", "pw");
        Activity a = Robolectric.buildActivity(MainActitity.class).setup().get();
        act(a, 0, "x", "3", 2, "-无管理权限");
        assertTrue(board(0).contains("\"title\":\"two\""));
        // Post 2's zhuangtai stays 0, which shows that the refused delete left the stored post
        // alone.
        assertEquals(0, Backend.num(backend.data.getAsJsonArray("bbs").get(1).getAsJsonObject(), "zhuangtai"));
    }
}
