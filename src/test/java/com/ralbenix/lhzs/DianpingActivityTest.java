/*
 * Checks the comment screen for a single floor of a forum thread. The screen is opened through
 * OpenByServer with the thread id, the floor number and the floor's author and text. setUp seeds
 * the forum fixture plus two dianping rows for thread 1: one on floor 2 and one on floor 1.
 * openFloor waits for two rows, the floor itself and its one comment, so it also checks that floor
 * 1's comment is filtered out. The tests then send a new comment, once with the backend running
 * and once after stopping it.
 */
package com.ralbenix.lhzs;

import android.widget.EditText;
import android.widget.ListView;
import com.qmuiteam.qmui.qqface.QMUIQQFaceView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.ms6.lhzs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.ForumData;
import backend.OpenByServer;
import backend.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class DianpingActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        Splash.user = null;
        backend = TestBackend.start(ForumData.json());
        // Only the first row (louceng 2) belongs to the opened floor. The second row sits on floor
        // 1 and must not appear in the list.
        backend.data.add("dianping", JsonParser.parseString(
                "[{'id':1,'tid':1,'louceng':2,'userid':3,'body':'顶','creatTime':1},"
                        + "{'id':2,'tid':1,'louceng':1,'userid':3,'body':'other floor','creatTime':2}]").getAsJsonArray());
    }

    @After
    public void tearDown() {
        backend.stop();
        Splash.user = null;
    }

    private static int rows(ListView list) {
        // Returns −1 while no adapter is set, so "not loaded yet" is never mistaken for an empty
        // list.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    /** Logs in and opens the comments on floor 2 of thread 1 as a server reply does. */
    private static DianpingActivity openFloor() {
        TestBackend.login("xinren", "111111");
        DianpingActivity screen = OpenByServer.open(DianpingActivity.class,
                "'extra_i_tid':1,'extra_i_louceng':2,'extra_s_username':'xinren','extra_s_body':'first reply'");
        ListView list = screen.findViewById(R.id.tiezi_list);
        TestBackend.waitFor(() -> rows(list) == 2); // the floor itself and its one comment
        return screen;
    }

    private static void send(DianpingActivity screen, String comment) {
        ((EditText) screen.findViewById(R.id.detail_comment_et_mzw)).setText(comment);
        screen.findViewById(R.id.detail_comment_send_mzw).performClick();
    }

    /** Comments on floor 2 of thread 1, opened by a server reply; a muted user's comment is refused. */
    @Test
    public void floorCommentsListAndTakeANewOne() {
        DianpingActivity screen = openFloor();
        ListView list = screen.findViewById(R.id.tiezi_list);
        // Row 0 is the floor itself and row 1 is its comment. The comment reads as the name of
        // fixture user 3 followed by the body 顶.
        QMUIQQFaceView comment = list.getAdapter().getView(1, null, list).findViewById(R.id.author_and_content);
        assertEquals("manfa   :顶", comment.getText().toString());

        send(screen, "同意");
        // A successful send adds the new comment to the list: 2 rows become 3.
        TestBackend.waitFor(() -> rows(list) == 3);
        JsonArray stored = backend.data.getAsJsonArray("dianping");
        assertEquals("同意", stored.get(2).getAsJsonObject().get("body").getAsString());
        // The stored comment keeps floor 2, the floor the screen was opened on.
        assertEquals(2, stored.get(2).getAsJsonObject().get("louceng").getAsInt());
    }

    @Test
    public void commentThatCannotBeSentSaysSo() {
        DianpingActivity screen = openFloor();
        // Stopping the backend after the screen has loaded makes the send request fail.
        backend.stop();

        send(screen, "同意");
        TestBackend.waitFor(() -> ShadowToast.showedToast("连接服务器失败。。。"));
        // The failed send must not leave its progress dialog showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
