/*
 * Tests the thread screen TieziActivity against the ForumData backend. open sends thread 1 as a
 * forum row's JSON and waits for the reply list. The tests cover reading a thread, replying signed
 * out and then signed in, a muted account, and reporting and liking a reply, including a second
 * like from a device without the local mark. The assertions read backend.data arrays directly.
 * replies unwraps the header adapter to ReplyAdapter, and withText finds a view by its exact text.
 */
package com.ralbenix.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ms6.lhzs.R;
import com.ralbenix.Adapter.ReplyAdapter;
import com.ralbenix.Dao.BBS;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.lhzs.LoginActivity;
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

import backend.Backend;
import backend.ForumData;
import backend.TestBackend;
import zrc.widget.ZrcListView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TieziActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // Each test starts signed out unless it logs in itself.
        Splash.user = null;
        backend = TestBackend.start(ForumData.json());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Opens thread 1 as a forum row does, with the row's JSON, and waits for its replies. */
    private TieziActivity open() {
        // Only tid, userid and title are set; the other BBS fields keep their defaults in the JSON
        // extra.
        BBS row = new BBS();
        row.setTid(1);
        row.setUserid(1);
        row.setTitle("t1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TieziActivity.class).putExtra("json", JsonUtil.createJsonString(row));
        TieziActivity tiezi = Robolectric.buildActivity(TieziActivity.class, intent).setup().get();
        ZrcListView list = tiezi.findViewById(R.id.pinglun_list);
        // The reply list gets its adapter only after the replies load, so a non-null adapter means
        // the screen is ready.
        TestBackend.waitFor(() -> list.getAdapter() != null);
        return tiezi;
    }

    private static ReplyAdapter replies(TieziActivity tiezi) {
        ZrcListView list = tiezi.findViewById(R.id.pinglun_list);
        // Assumes the list's adapter wraps a ReplyAdapter with headers; any other adapter makes
        // the casts throw ClassCastException.
        return (ReplyAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private JsonObject row(String array, int index) {
        return backend.data.getAsJsonArray(array).get(index).getAsJsonObject();
    }

    /**
     * Depth-first search in child order for a TextView whose text equals the given text exactly.
     * It returns the first match, or null if there is none.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void threadOpensAndAReplyNeedsALogin() {
        TieziActivity tiezi = open();
        assertEquals("t1", ((TextView) tiezi.findViewById(R.id.tv_blog_title)).getText().toString());
        assertEquals(2, replies(tiezi).getCount());
        assertEquals("first reply", replies(tiezi).getItem(1).getBody());
        // Opening the thread once should raise its readNum in the backend to 1.
        assertEquals(1, row("bbs", 0).get("readNum").getAsInt());

        ((TextView) tiezi.findViewById(R.id.et_reply_text)).setText("my reply");
        // Signed out, sending starts LoginActivity and stores nothing, so replies stays at 2.
        tiezi.findViewById(R.id.iv_reply_send).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(tiezi).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, backend.data.getAsJsonArray("replies").size());

        // After login, the field still holds "my reply", so the second click sends it. It becomes
        // the third stored reply, with floor 3.
        TestBackend.login("xinren", "111111");
        tiezi.findViewById(R.id.iv_reply_send).performClick();
        TestBackend.waitFor(() -> backend.data.getAsJsonArray("replies").size() == 3);
        assertEquals("my reply", row("replies", 2).get("body").getAsString());
        assertEquals(3, row("replies", 2).get("floor").getAsInt());
        assertEquals(2, row("bbs", 0).get("huifushu").getAsInt());
        // Waits until the send completes and the reply field is emptied.
        TestBackend.waitFor(() -> tiezi.findViewById(R.id.et_reply_text) != null
                && ((TextView) tiezi.findViewById(R.id.et_reply_text)).getText().length() == 0);
    }

    @Test
    public void mutedUserGetsTheMutedReply() {
        // Logs in before open, so the account is already set when the screen loads.
        TestBackend.login("jinyan", "111111");
        TieziActivity tiezi = open();
        ((TextView) tiezi.findViewById(R.id.et_reply_text)).setText("spam");
        tiezi.findViewById(R.id.iv_reply_send).performClick();
        // The refusal arrives asynchronously as a toast, and no reply is stored.
        TestBackend.waitFor(() -> "禁言中，发表失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, backend.data.getAsJsonArray("replies").size());
    }

    @Test
    public void replyIsReportedAndLikedOncePerDay() {
        TestBackend.login("lz", "111111");
        TieziActivity tiezi = open();
        ViewGroup parent = tiezi.findViewById(R.id.pinglun_list);
        View item = replies(tiezi).getView(1, null, parent);
        item.findViewById(R.id.jubao).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Confirms the report dialog, then accepts the popup that follows. The stored report is
        // expected to target reply 2 with the reason "发表联系方式".
        withText(confirm.getWindow().getDecorView(), "确定").performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ok).performClick();
        TestBackend.waitFor(() -> backend.data.has("reports") && backend.data.getAsJsonArray("reports").size() == 1);
        assertEquals(2, row("reports", 0).get("target").getAsInt());
        assertEquals("发表联系方式", row("reports", 0).get("beizhu").getAsString());

        item.findViewById(R.id.zanshu).performClick();
        // The reply row has no zanshu field until its first like is counted.
        TestBackend.waitFor(() -> row("replies", 1).has("zanshu"));
        assertEquals(1, row("replies", 1).get("zanshu").getAsInt());
        // Gets the row again so that it reflects the liked state before the second click.
        item = replies(tiezi).getView(1, null, parent);
        item.findViewById(R.id.zanshu).performClick(); // already liked: nothing is sent
        assertEquals("1", ((TextView) item.findViewById(R.id.zanshu)).getText().toString());

        // another device (no local mark) the same day: the server counts it no more
        tiezi.getSharedPreferences("zan", 0).edit().clear().commit();
        TieziActivity again = open();
        replies(again).getView(1, null, parent).findViewById(R.id.zanshu).performClick();
        try {
            // A sleep is used because this like leaves nothing visible to wait for.
            Thread.sleep(500); // the like goes out on its own thread, and its reply is not read
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // One stored like and a zanshu still at 1 show that the server refused the second like on
        // the same day.
        assertEquals(1, backend.data.getAsJsonArray("likes").size());
        assertEquals(1, row("replies", 1).get("zanshu").getAsInt());
    }
}
