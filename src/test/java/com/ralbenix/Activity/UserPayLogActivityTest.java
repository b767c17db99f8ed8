/*
 * Walks the payment log's three ViewPager tabs for alice: wallet entries, gifts received and
 * buy/sell records. Setup and teardown clear the static Splash.user, start the backend and log in,
 * then idle the looper before stopping the backend. The test reaches the log through the 我的 tab
 * and the consumption entry on MainActitity, and builds the activity from the started intent. For
 * each page it locates that page's list with findList and waits for exactly one row. The seeded
 * rows that belong to bob check that each tab lists only alice's own records.
 */
package com.ralbenix.Activity;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ms6.lhzs.R;
import com.ralbenix.lhzs.MainActitity;
import com.ralbenix.lhzs.Splash;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import backend.Backend;
import backend.TestBackend;
import backend.Users;
import zrc.widget.ZrcListView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The payment log's tabs show the wallet log, the gifts and the buy/sell records. */
@RunWith(RobolectricTestRunner.class)
public class UserPayLogActivityTest {
    /**
     * Two paylog rows, one per user; one gift from bob to alice; one trade by alice. Each list for
     * alice should therefore hold one row.
     */
    private static final String DATA = "{'users':["
            + "{'id':7,'username':'alice','name':'Alice','password':'" + Users.md5("secret1") + "','jinbi':412},"
            + "{'id':8,'username':'bob','name':'Bob'}],"
            + "'paylog':[{'id':1,'userid':7,'type_name':'红包给Bob','lhb':-88,'yue':412,'time':'2026-12-01 10:00'},"
            + "{'id':2,'userid':8,'type_name':'收到Alice的红包','lhb':88,'yue':88,'time':'2026-12-01 10:00'}],"
            + "'hongbaos':[{'from':8,'to':7,'money':20,'beizhu':'thanks','time':'2026-12-02 10:00'}],"
            + "'mailiao':[{'userid':7,'money':30,'qs':123,'name':'Bob','zhuangtai':'已中','fid':0}]}";
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        Splash.user = null;
        backend = TestBackend.start(DATA);
        TestBackend.login("alice", "secret1");
    }

    @After
    public void stopBackend() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        backend.stop();
        Splash.user = null;
    }

    /**
     * Returns the text of the TextView with the given id inside a row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void eachTabListsItsMovements() {
        MainActitity main = Robolectric.buildActivity(MainActitity.class).setup().get();
        ViewGroup tabs = main.findViewById(R.id.main_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if ("我的".equals(((TextView) tabs.getChildAt(i)).getText().toString())) tabs.getChildAt(i).performClick();
        }
        // Runs the work queued by the tab switch before the entry is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.user_xiaofei_layout).performClick();
        UserPayLogActivity log = Robolectric.buildActivity(UserPayLogActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ViewPager pager = log.findViewById(R.id.pager);

        // The wallet page is the list itself, so the same id serves as both marker and list.
        // findViewById matches the view's own id as well as its children.
        ZrcListView wallet = (ZrcListView) findList(pager, R.id.gsb_userlist, R.id.gsb_userlist);
        TestBackend.waitFor(() -> wallet.getAdapter() != null && wallet.getAdapter().getCount() == 1);
        View row = wallet.getAdapter().getView(0, null, wallet);
        assertEquals("红包给Bob", text(row, R.id.name));
        // Negative amounts keep their minus sign: -88.
        assertEquals("-88", text(row, R.id.lhb));

        pager.setCurrentItem(1);
        // The gift page is told apart by its zhuangtai_set view, and its list is the listview
        // inside it.
        ListView gifts = findList(pager, R.id.zhuangtai_set, R.id.listview);
        TestBackend.waitFor(() -> gifts.getAdapter() != null && gifts.getAdapter().getCount() == 1);
        row = gifts.getAdapter().getView(0, null, gifts);
        assertEquals("Bob", text(row, R.id.user));
        // A received gift shows with a leading plus, so 20 becomes +20.
        assertEquals("+20", text(row, R.id.money));

        pager.setCurrentItem(2);
        ListView trades = findList(pager, R.id.maimai_set, R.id.listview);
        TestBackend.waitFor(() -> trades.getAdapter() != null && trades.getAdapter().getCount() == 1);
        row = trades.getAdapter().getView(0, null, trades);
        // The trade's money of 30 shows as +30 and its qs of 123 as plain text.
        assertEquals("+30", text(row, R.id.money));
        assertEquals("123", text(row, R.id.qs));
    }

    /** The list of the tab page that holds the view {@code mark}. */
    private static ListView findList(ViewPager pager, int mark, int list) {
        // Scans the pager's current children and returns the list of the first child that contains
        // mark. It throws AssertionError when no child does.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.findViewById(mark) != null) return page.findViewById(list);
        }
        throw new AssertionError("no page");
    }
}
