/*
 * Drives the withdrawal screen against an in-process test backend seeded with one user who holds
 * 1500 coins. Setup clears the static Splash.user, starts the backend and logs in. Teardown idles
 * the main looper for two seconds of simulated time before stopping the backend, so queued
 * main-thread work runs while the server is still up. withdraw() builds the activity, waits for
 * the list's header row, types 1000 and clicks the withdraw button. The test calls it once, then
 * adds a zfb property to the server-side user record and calls it again.
 */
package com.ralbenix.Activity;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ms6.lhzs.R;
import com.ralbenix.lhzs.Splash;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Backend;
import backend.TestBackend;
import backend.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A withdrawal is refused until a payout method is bound, and takes the coins after. */
@RunWith(RobolectricTestRunner.class)
public class TixianActivityTest {
    /**
     * Seed JSON written with single quotes. The password is stored as the md5 of secret1, the
     * value the login call uses. 1500 coins leave 500 after one 1000-coin withdrawal.
     */
    private static final String DATA = "{'users':["
            + "{'id':7,'username':'alice','name':'Alice','password':'" + Users.md5("secret1") + "','jinbi':1500}]}";
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        // Splash.user is static and outlives a test, so it is cleared before login and again in
        // teardown.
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

    /** Opens the screen, waits for its header and asks for 1000 coins. */
    private void withdraw() {
        TixianActivity activity = Robolectric.buildActivity(TixianActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list);
        // The header row holding the amount field and the button is adapter item 0. It is inflated
        // through getView with no convertView rather than taken from the on-screen children.
        TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        View header = list.getAdapter().getView(0, null, list);
        ((EditText) header.findViewById(R.id.et)).setText("1000");
        header.findViewById(R.id.tixian).performClick();
    }

    @Test
    public void refusedBeforeAPayoutMethodIsBoundAcceptedAfter() {
        withdraw();
        TestBackend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().contains("请先绑定提现方式"));
        // The refusal must leave the server balance untouched at 1500.
        assertEquals(1500, Backend.num(backend.users.byId(7), "jinbi"));

        // Binding is simulated by writing zfb straight onto the server's user record. The next
        // withdraw() opens a fresh activity.
        backend.users.byId(7).addProperty("zfb", "alice@example.com");
        withdraw();
        TestBackend.waitFor(() -> backend.data.has("tixian"));
        // 1500 - 1000 = 500. The first tixian record's pay_info and the first paylog entry's lhb
        // of -1000 show where the coins went.
        assertEquals(500, Backend.num(backend.users.byId(7), "jinbi"));
        assertEquals("支付宝(alice@example.com)",
                backend.data.getAsJsonArray("tixian").get(0).getAsJsonObject().get("pay_info").getAsString());
        assertEquals(-1000, backend.data.getAsJsonArray("paylog").get(0).getAsJsonObject().get("lhb").getAsInt());
    }
}
