/*
 * Opens the red-packet wallet from the main screen's "我的" tab and checks two flows against a
 * seeded backend. The first moves coins from the 六合币 balance into the red-packet account, and is
 * refused when the amount is above the balance. The second recalls an expired packet, which
 * returns its remaining amount to the red-packet account. Row 0 of the list is a header with the
 * balance and the transfer buttons, followed by one row per sent packet, newest first.
 */
package com.ralbenix.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ms6.lhzs.R;
import com.ralbenix.lhzs.MainActitity;
import com.ralbenix.lhzs.Splash;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Backend;
import backend.TestBackend;
import backend.Users;
import zrc.widget.ZrcListView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The red-packet wallet, opened from the 我的 tab: a transfer in, and an expired packet recalled. */
@RunWith(RobolectricTestRunner.class)
public class MyRedpackageActivityTest {
    /**
     * The user holds 500 coins and 40 in the red-packet account; packet 1 dates from creatTime
     * 1000 with 60 left, while packet 2 was sent a minute before the test and is untouched.
     */
    private static final String DATA = "{'users':["
            + "{'id':7,'username':'alice','name':'Alice','password':'" + Users.md5("secret1") + "','jinbi':500,'jifen':40}],"
            + "'redpackets':[{'id':1,'userId':7,'username':'Alice','lhb':100,'counts':5,'type':0,'surplus_lhb':60,"
            + "'surplus_counts':3,'msg':'old','creatTime':1000,'zhuangtai':0},"
            + "{'id':2,'userId':7,'username':'Alice','lhb':50,'counts':5,'type':0,'surplus_lhb':50,"
            + "'surplus_counts':5,'msg':'new','creatTime':" + (System.currentTimeMillis() - 60000) + ",'zhuangtai':0}]}";
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        // Splash.user is static, so it is cleared before each test's login and again after the
        // test.
        Splash.user = null;
        backend = TestBackend.start(DATA);
        TestBackend.login("alice", "secret1");
    }

    @After
    public void stopBackend() {
        // Lets main-thread work queued within the next two seconds finish before the backend
        // stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        backend.stop();
        Splash.user = null;
    }

    private MyRedpackageActivity open() {
        MainActitity main = Robolectric.buildActivity(MainActitity.class).setup().get();
        ViewGroup tabs = main.findViewById(R.id.main_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if ("我的".equals(((TextView) tabs.getChildAt(i)).getText().toString())) tabs.getChildAt(i).performClick();
        }
        // Idling runs the tab switch's queued work before rp_layout is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.rp_layout).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The wallet is built from the intent the click started.
        return Robolectric.buildActivity(MyRedpackageActivity.class, intent).setup().get();
    }

    /** Taps list row {@code row} (0 is the header) and the recall entry of the menu it opens. */
    private void recall(ZrcListView list, int row) {
        list.performItemClick(null, row, row);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView menu = pop.getContentView().findViewById(R.id.listview);
        menu.performItemClick(null, 0, 0);
    }

    /** Taps a header button and enters the amount in the dialog it opens. */
    private static void amount(ZrcListView list, int button, String lhb) {
        // The buttons live in the header row, so a fresh view of position 0 is made and its button
        // is clicked.
        list.getAdapter().getView(0, null, list).findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) find(dialog.getWindow().getDecorView(), EditText.class, null)).setText(lhb);
        find(dialog.getWindow().getDecorView(), TextView.class, "确定").performClick();
    }

    /**
     * Depth-first search for the first view of the given type that also has exactly the given text
     * when text is not null. Text must only be passed with TextView types, because the code casts
     * to TextView.
     */
    private static View find(View root, Class<?> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), type, text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void coinsMovedIntoTheRedPacketAccountNotBeyondTheBalance() {
        ZrcListView list = open().findViewById(R.id.list);
        // Three rows: the header and the two packets.
        TestBackend.waitFor(() -> list.getAdapter().getCount() == 3);
        amount(list, R.id.in, "1000");
        // 1000 exceeds the 500 balance, so the server refuses with "六合币不足" and nothing moves.
        TestBackend.waitFor(() -> "六合币不足".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        amount(list, R.id.in, "100");
        JsonObject alice = backend.users.byId(7);
        // 100 moves over: jifen goes from 40 to 140, and jinbi goes from 500 to 400.
        TestBackend.waitFor(() -> Backend.num(alice, "jifen") == 140);
        assertEquals(400, Backend.num(alice, "jinbi"));
        // After both attempts, paylog holds two rows.
        assertEquals(2, backend.data.getAsJsonArray("paylog").size());
    }

    @Test
    public void sentPacketsListedAndTheExpiredOneRecalled() {
        MyRedpackageActivity activity = open();
        ZrcListView list = activity.findViewById(R.id.list);
        TestBackend.waitFor(() -> list.getAdapter().getCount() == 3);
        TextView rpYue = list.getAdapter().getView(0, null, list).findViewById(R.id.rp_yue);
        // The header shows the red-packet balance, which is jifen 40.
        assertEquals("40", rpYue.getText().toString());

        // Newest first: row 2 is the packet sent long ago, open for more than a day.
        recall(list, 2);
        JsonObject packet = backend.data.getAsJsonArray("redpackets").get(0).getAsJsonObject();
        // A recalled packet's zhuangtai becomes -2.
        TestBackend.waitFor(() -> Backend.num(packet, "zhuangtai") == -2);
        JsonObject alice = backend.users.byId(7);
        // The 60 left in packet 1 returns to jifen, so 40 + 60 = 100, and the packet's surplus
        // drops to 0.
        assertEquals(100, Backend.num(alice, "jifen"));
        assertEquals(0, Backend.num(packet, "surplus_lhb"));
        JsonObject row = backend.data.getAsJsonArray("paylog").get(0).getAsJsonObject();
        // The recall's paylog row records 60 credited to the jifen account.
        assertEquals(60, Backend.num(row, "lhb"));
        assertEquals("jifen", Backend.str(row, "account"));
        TestBackend.waitFor(() -> "已收回60币".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }
}
