/*
 * Checks that a top-up creates an order and leaves it unpaid. The test logs in as alice, opens the
 * 我的 tab and taps top-up, then builds the index screen from the started intent and waits for it to
 * load. From there it opens the amount screen, picks an amount and a payment channel, and catches
 * the WebActivity launch. The test then checks the order saved on the server and that alice's
 * jinbi is still 5.
 */
package com.ralbenix.Activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ms6.lhzs.R;
import com.ralbenix.lhzs.MainActitity;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.lhzs.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.Backend;
import backend.TestBackend;
import backend.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A top-up from the 我的 tab creates an order at the billing stand-in and leaves it unpaid. */
@RunWith(RobolectricTestRunner.class)
public class ChongzhiIndexActivityTest {
    /**
     * payConfig sets the index screen's support section (Can_kefu) and the channel types. zfb_type
     * 1 and wx_type 2 give the two channel rows; the two types set to 0 give none.
     */
    private static final String DATA = "{'users':["
            + "{'id':7,'username':'alice','name':'Alice','password':'" + Users.md5("secret1") + "','jinbi':5}],"
            + "'payConfig':{'Can_kefu':true,'kefu_str':'客服在线','qq':'10001','wx':'kefu01','zfb_type':1,'wx_type':2,'qq_type':0,'yinhang_type':0}}";
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        // Cleared before login so a user left by another test cannot leak in.
        Splash.user = null;
        backend = TestBackend.start(DATA);
        TestBackend.login("alice", "secret1");
    }

    @After
    public void stopBackend() {
        // Runs queued main-looper work for two simulated seconds before the backend stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        backend.stop();
        Splash.user = null;
    }

    @Test
    public void orderCreatedAndLeftUnpaid() {
        MainActitity main = Robolectric.buildActivity(MainActitity.class).setup().get();
        ViewGroup tabs = main.findViewById(R.id.main_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if ("我的".equals(((TextView) tabs.getChildAt(i)).getText().toString())) tabs.getChildAt(i).performClick();
        }
        // Lets the tab switch finish so the chongzhi button is in place before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.chongzhi).performClick();
        ChongzhiIndexActivity index = Robolectric.buildActivity(ChongzhiIndexActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The config loads asynchronously. A visible kefu_all marks the end of loading, after
        // which the loading layout must be gone.
        TestBackend.waitFor(() -> index.findViewById(R.id.kefu_all).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, index.findViewById(R.id.loading_layout).getVisibility());

        index.findViewById(R.id.zhichong_all).performClick();
        ChongzhiActivity amount = Robolectric.buildActivity(ChongzhiActivity.class,
                shadowOf(index).getNextStartedActivity()).setup().get();
        amount.findViewById(R.id.lay_100).performClick();
        amount.findViewById(R.id.ok).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView channels = pop.getContentView().findViewById(R.id.listview);
        // zfb_type 1 and wx_type 2: the direct Alipay row and the WeChat QR row.
        assertEquals(2, channels.getAdapter().getCount());
        // Clicks the first channel row, the direct one.
        channels.performItemClick(null, 0, 0);

        // peek leaves the intent in the queue, so the wait does not consume it before
        // getNextStartedActivity reads it.
        TestBackend.waitFor(() -> shadowOf(amount).peekNextStartedActivity() != null);
        Intent page = shadowOf(amount).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        JsonObject order = backend.data.getAsJsonArray("orders").get(0).getAsJsonObject();
        // Order id 1 is the first one the server created. money 10 and pay_type 11 are what this
        // amount and channel are expected to produce.
        assertTrue(page.getStringExtra("url").endsWith("payOrder?id=1"));
        assertEquals(10, Backend.num(order, "money"));
        assertEquals(11, Backend.num(order, "pay_type"));
        assertFalse(order.get("paid").getAsBoolean());
        // jinbi stays at its seeded 5 because the order was never paid.
        assertEquals(5, Backend.num(backend.users.byId(7), "jinbi"));
    }
}
