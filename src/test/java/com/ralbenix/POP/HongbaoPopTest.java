/*
 * Checks that a coin gift (红包) sent from another user's profile moves coins from the giver to the
 * receiver, and that a gift larger than the balance is refused. Each test starts a local test
 * backend seeded with two users, alice with 100 jinbi and bob with 5, and logs alice in. The test
 * then drives bob's profile: 红包 opens an amount popup, an amount is tapped and confirmed, and a
 * dialog's positive button sends the gift. The assertions read both the client's Splash.user and
 * the backend's JSON store.
 */
package com.ralbenix.POP;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ms6.lhzs.R;
import com.ralbenix.db.Db_LianxirenUtils;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.lhzs.UserCenterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Backend;
import backend.TestBackend;
import backend.Users;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A gift of coins from a profile's 红包 button moves them from the giver to the receiver. */
@RunWith(RobolectricTestRunner.class)
public class HongbaoPopTest {
    /**
     * The seed JSON is written with single quotes. Alice's password is stored as the md5 of
     * secret1, so TestBackend.login("alice", "secret1") matches it. Bob needs no password because
     * he only receives the gift.
     */
    private static final String DATA = "{'users':["
            + "{'id':7,'username':'alice','name':'Alice','password':'" + Users.md5("secret1") + "','jinbi':100},"
            + "{'id':8,'username':'bob','name':'Bob','jinbi':5}]}";
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        // These static fields can carry over from an earlier test, so they are cleared before the
        // backend starts.
        Splash.user = null;
        Db_LianxirenUtils.db = null;
        backend = TestBackend.start(DATA);
        TestBackend.login("alice", "secret1");
    }

    @After
    public void stopBackend() {
        // Idles the main looper for two seconds so callbacks still queued from the app's requests
        // run before the backend goes away.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        backend.stop();
        Splash.user = null;
        // The database handle is only closed when the app opened one during the test.
        if (Db_LianxirenUtils.db != null) Db_LianxirenUtils.db.close();
    }

    /** Opens Bob's profile, taps 红包, picks an amount and confirms. */
    private void give(int amount) {
        UserCenterActivity profile = Robolectric.buildActivity(UserCenterActivity.class,
                new Intent().putExtra("userid", 8)).setup().get();
        // The profile is filled in asynchronously from the backend, so the 红包 button is tapped
        // only once bob's name has arrived.
        TestBackend.waitFor(() -> "Bob".equals(((TextView) profile.findViewById(R.id.ucenter_username)).getText().toString()));
        profile.findViewById(R.id.hongbao).performClick();
        // The latest popup window is the amount picker that the 红包 tap just opened.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // amount is a view id such as R.id.lay_88, not a count of coins; tapping that view selects
        // the amount.
        pop.findViewById(amount).performClick();
        pop.findViewById(R.id.pop_ok).performClick();
    }

    @Test
    public void giftMovesCoinsAndIsRefusedBeyondTheBalance() {
        give(R.id.lay_88);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JsonObject bob = backend.users.byId(8);
        // The send is asynchronous, so the test waits for the client's balance. Alice had 100 and
        // gives 88, leaving 100 − 88 = 12. Bob goes from 5 to 5 + 88 = 93.
        TestBackend.waitFor(() -> Splash.user.getJinbi() == 12);
        assertEquals(93, Backend.num(bob, "jinbi"));
        assertEquals(12, Backend.num(backend.users.byId(7), "jinbi"));
        // The single gift leaves two entries in paylog, and one hongbaos record whose money is 88.
        assertEquals(2, backend.data.getAsJsonArray("paylog").size());
        assertEquals(88, Backend.num(backend.data.getAsJsonArray("hongbaos").get(0).getAsJsonObject(), "money"));

        // 288 is more than the 12 coins left: refused before anything is sent.
        give(R.id.lay_288);
        // The refusal is shown as a toast. hongbaos still holds only the first gift, so no second
        // record was created.
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertEquals(1, backend.data.getAsJsonArray("hongbaos").size());
    }
}
