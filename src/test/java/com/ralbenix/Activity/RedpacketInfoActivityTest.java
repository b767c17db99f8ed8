/*
 * Seeds a backend with three users and one packet from Alice that two users have claimed, and
 * signs Alice in. The test then follows the real navigation: the "我的" tab on the main screen, then
 * the wallet, then the packet's row. Each activity is built from the intent that the previous one
 * started. It checks the claim screen's title and its rows.
 */
package com.ralbenix.Activity;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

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

/** A packet's claim list, opened from its row in the wallet. */
@RunWith(RobolectricTestRunner.class)
public class RedpacketInfoActivityTest {
    /**
     * Only Alice has a password, the md5 of "secret1", which matches the login in startBackend.
     * The figures agree with each other: 100 total minus 70 surplus is 30, which is 20 + 10 from
     * the two claims, and 5 counts minus 3 surplus counts is the 2 claims.
     */
    private static final String DATA = "{'users':["
            + "{'id':7,'username':'alice','name':'Alice','password':'" + Users.md5("secret1") + "'},"
            + "{'id':8,'username':'bob','name':'Bob'},{'id':9,'username':'carol','name':'Carol'}],"
            + "'redpackets':[{'id':1,'userId':7,'username':'Alice','lhb':100,'counts':5,'type':0,'surplus_lhb':70,"
            + "'surplus_counts':3,'msg':'hi','creatTime':" + System.currentTimeMillis() + ",'zhuangtai':0,'claims':["
            + "{'userid':8,'name':'Bob','jinbi':20,'time':'1700000000000'},{'userid':9,'name':'Carol','jinbi':10,'time':'1700000001000'}]}]}";
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        // Clears any user a previous test left, so that the login below sets the only signed-in
        // user.
        Splash.user = null;
        backend = TestBackend.start(DATA);
        TestBackend.login("alice", "secret1");
    }

    @After
    public void stopBackend() {
        // Runs main-looper work posted up to two seconds ahead while the backend can still answer,
        // then stops the backend and clears the user.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        backend.stop();
        Splash.user = null;
    }

    @Test
    public void rowOfTheWalletListsWhoClaimed() {
        MainActitity main = Robolectric.buildActivity(MainActitity.class).setup().get();
        ViewGroup tabs = main.findViewById(R.id.main_tabs);
        // Casts every tab child to TextView and clicks the one labelled "我的"; a child of another
        // type would make the cast throw.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if ("我的".equals(((TextView) tabs.getChildAt(i)).getText().toString())) tabs.getChildAt(i).performClick();
        }
        // Lets the tab switch finish on the main looper so that rp_layout exists before it is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.rp_layout).performClick();
        MyRedpackageActivity wallet = Robolectric.buildActivity(MyRedpackageActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ZrcListView walletList = wallet.findViewById(R.id.list);
        // The wallet list loads asynchronously; the test waits for two entries before clicking
        // position 1 with id 1, which it expects to be the packet's row.
        TestBackend.waitFor(() -> walletList.getAdapter().getCount() == 2);
        walletList.performItemClick(null, 1, 1);

        Intent intent = shadowOf(wallet).getNextStartedActivity();
        RedpacketInfoActivity info = Robolectric.buildActivity(RedpacketInfoActivity.class, intent).setup().get();
        // The title is the sender's name followed by "的红包", so "Alice" becomes "Alice的红包".
        assertEquals("Alice的红包", ((TextView) info.findViewById(R.id.username)).getText().toString());
        ZrcListView list = info.findViewById(R.id.list);
        TestBackend.waitFor(() -> list.getAdapter().getCount() == 2);
        TextView first = list.getAdapter().getView(0, null, list).findViewById(R.id.username);
        TextView second = list.getAdapter().getView(1, null, list).findViewById(R.id.lhb);
        // The first row starts with a one-based rank, "1#  ", before the claimer's name. The
        // second row's amount is Carol's jinbi of 10 with the "币" suffix.
        assertEquals("1#  Bob", first.getText().toString());
        assertEquals("10币", second.getText().toString());
    }
}
