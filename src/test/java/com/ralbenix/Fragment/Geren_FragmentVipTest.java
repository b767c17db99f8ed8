/*
 * Robolectric tests for buying VIP with coins from the 我的 tab. alice starts with 150 jinbi and is
 * logged in before each test. buy() opens the tab, taps the VIP row and presses one button of the
 * dialog it shows. The neutral button buys a month for 100 coins, and the positive button asks for
 * a year that she cannot afford. Results are checked in Splash.user, in her server record and in
 * paylog; vipAbout allows a minute of slack on expiry times.
 */
package com.ralbenix.Fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Backend;
import backend.TestBackend;
import backend.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buying VIP from the 我的 tab's VIP row. */
@RunWith(RobolectricTestRunner.class)
public class Geren_FragmentVipTest {
    private static final String DATA = "{'users':["
            + "{'id':7,'username':'alice','name':'Alice','password':'" + Users.md5("secret1") + "','jinbi':150}]}";
    /**
     * One day in milliseconds, used to compute the expected expiry.
     */
    private static final long DAY = 24 * 3600 * 1000L;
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

    private void buy(int button) {
        MainActitity main = Robolectric.buildActivity(MainActitity.class).setup().get();
        ViewGroup tabs = main.findViewById(R.id.main_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if ("我的".equals(((TextView) tabs.getChildAt(i)).getText().toString())) tabs.getChildAt(i).performClick();
        }
        // Idling lets the tab's fragment attach so vip_layout can be found.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.vip_layout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(button).performClick();
    }

    @Test
    public void monthForHundredCoinsTakenFromTheServerBalance() {
        // Taken before buying so the expected expiry is before plus 30 days.
        long before = System.currentTimeMillis();
        buy(DialogInterface.BUTTON_NEUTRAL);

        TestBackend.waitFor(() -> Splash.user.getVip() > before);
        JsonCheck.vipAbout(Splash.user.getVip(), before + 30 * DAY);
        // 150 minus the 100-coin month leaves 50 on the server.
        assertEquals(50, Backend.num(backend.users.byId(7), "jinbi"));
        JsonCheck.vipAbout(backend.users.byId(7).get("vip").getAsLong(), before + 30 * DAY);
        assertEquals(-100, backend.data.getAsJsonArray("paylog").get(0).getAsJsonObject().get("lhb").getAsInt());
    }

    @Test
    public void yearRefusedWithoutEnoughCoins() {
        buy(DialogInterface.BUTTON_POSITIVE);

        // Any toast marks the refusal; afterwards the balance is still 150, vip is still in the
        // past and no paylog row exists.
        TestBackend.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(150, Backend.num(backend.users.byId(7), "jinbi"));
        assertTrue(Splash.user.getVip() < System.currentTimeMillis());
        assertTrue(!backend.data.has("paylog") || backend.data.getAsJsonArray("paylog").size() == 0);
    }

    private static final class JsonCheck {
        static void vipAbout(long actual, long expected) {
            // Allows up to 60,000 ms between actual and expected expiry, covering the time the
            // purchase takes.
            assertTrue("vip " + actual + " vs " + expected, Math.abs(actual - expected) < 60_000);
        }
    }
}
