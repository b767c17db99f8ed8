/*
 * Exercises the medal screen for a logged-in user seeded with a chosen coin count, 150 likes and
 * one held medal with xz_id 5. open() starts the backend with that coin count, logs in, opens the
 * activity with the user's id and waits for the grid adapter. tap() finds a grid cell by label
 * prefix, clicks it and returns the latest popup. The tests wear the held medal, see a like medal
 * shown as not reached, and buy a medal first without enough coins and then with them. Results are
 * read from the server JSON through alice().
 */
package com.ralbenix.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ms6.lhzs.R;
import com.ralbenix.HttpUtil.DataTools;
import com.ralbenix.lhzs.Splash;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UseXunZhangActivityTest {
    /**
     * The %d becomes the user's jinbi. The stored password is the md5 of pw, which the login in
     * open() uses.
     */
    private static final String DATA = "{'users':[{'id':1,'username':'alice','name':'Alice','password':'" + DataTools.md5("pw")
            + "','jinbi':%d,'zanshu':150}],'user_medals':[{'userid':1,'xz_id':5,'counts':1}]}";
    private Backend backend;

    @After
    public void stopBackend() {
        if (backend != null) backend.stop();
    }

    /** Opens one's medals as the "my" tab's medal entry does, after logging in with that many coins. */
    private UseXunZhangActivity open(int jinbi) throws Exception {
        // Each call starts a new backend, so each test calls open() once and teardown stops that
        // backend.
        backend = TestBackend.start(String.format(DATA, jinbi));
        TestBackend.login("alice", "pw");
        Intent intent = new Intent().putExtra("userid", Splash.user.getId());
        UseXunZhangActivity activity = Robolectric.buildActivity(UseXunZhangActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.xz_gv);
        TestBackend.waitFor(() -> grid.getAdapter() != null);
        return activity;
    }

    /** Taps the medal named so in the grid and returns its popup. */
    private PopupWindow tap(UseXunZhangActivity activity, String name) {
        GridView grid = activity.findViewById(R.id.xz_gv);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each cell is inflated anew through getView to read its sx_cb label. startsWith lets
            // a caller match a label that carries a suffix, such as a count in brackets.
            TextView label = grid.getAdapter().getView(i, null, grid).findViewById(R.id.sx_cb);
            if (label.getText().toString().startsWith(name)) {
                // Clicks with a null view and with both position and id set to i.
                grid.performItemClick(null, i, i);
                return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            }
        }
        throw new AssertionError("no medal " + name);
    }

    private JsonObject alice() {
        return backend.users.byId(1);
    }

    @Test
    public void wearingAHeldMedal() throws Exception {
        UseXunZhangActivity activity = open(0);
        // The label carries (1), the count from the seeded user_medals row.
        PopupWindow pop = tap(activity, "满赞_银(1)");

        pop.getContentView().findViewById(R.id.use).performClick();
        TestBackend.waitFor(() -> ShadowToast.getLatestToast() != null);

        // Wearing the medal writes its id, 5, to the user's xz_id on the server.
        assertEquals(5, alice().get("xz_id").getAsInt());
        assertTrue(ShadowToast.showedToast("佩戴成功"));
    }

    @Test
    public void likeMedalNeedsTheLikesThatItsTextNames() throws Exception {
        UseXunZhangActivity activity = open(0);
        TextView ok = tap(activity, "满赞_铜").getContentView().findViewById(R.id.ok);

        // With 150 likes, this medal's ok button reads 未达标 instead of offering an action.
        assertEquals("未达标", ok.getText().toString());
    }

    @Test
    public void boughtMedalTakesItsCoinsAndIsRefusedWithoutThem() throws Exception {
        UseXunZhangActivity activity = open(500);
        tap(activity, "谢主隆恩").getContentView().findViewById(R.id.ok).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.waitFor(() -> ShadowToast.getLatestToast() != null);

        assertTrue(ShadowToast.showedToast("六合币不足，获取本勋章需要1000六合币"));
        // The refusal leaves 500 coins both on the server and in the client's Splash.user.
        assertEquals(500, alice().get("jinbi").getAsInt());
        assertEquals(500, Splash.user.getJinbi());

        // Raises the server balance to 1500 without reopening the screen. The second purchase must
        // go through.
        alice().addProperty("jinbi", 1500);
        PopupWindow pop = tap(activity, "谢主隆恩");
        pop.getContentView().findViewById(R.id.ok).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Success is detected by the popup closing, not by a toast.
        TestBackend.waitFor(() -> !pop.isShowing());

        assertEquals(500, alice().get("jinbi").getAsInt());
        // 1500 - 1000 = 500. The purchase also sets vip to more than nine days past now in
        // milliseconds and adds a user_medals row with xz_id 27.
        assertTrue(alice().get("vip").getAsLong() > System.currentTimeMillis() + 9L * 24 * 3600 * 1000);
        assertTrue(backend.data.getAsJsonArray("user_medals").toString().contains("\"xz_id\":27,\"counts\":1"));
    }
}
