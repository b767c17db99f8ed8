/*
 * Checks the message board of user 2, opened from a server reply carrying extra_i_userid 2. Logged
 * in as "lz", the board must list the one seeded message and then post a new one through the
 * comment box. After that the list has two rows with the older one second, a success toast shows,
 * and the backend stores the new message from user 1. The backend restarts with a fresh liuyan
 * array for each test, and Splash.user is cleared both before and after.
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
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.ForumData;
import backend.OpenByServer;
import backend.TestBackend;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UserLiuyanActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        Splash.user = null;
        backend = TestBackend.start(ForumData.json());
        // type 2 and target 2 put this message on user 2's board; its author is user 3, whose row
        // later shows "manfa".
        backend.data.add("liuyan", JsonParser.parseString(
                "[{'id':1,'type':2,'target':2,'userid':3,'body':'hello','creatTime':1}]").getAsJsonArray());
    }

    @After
    public void tearDown() {
        backend.stop();
        Splash.user = null;
    }

    private static int rows(ListView list) {
        // -1 tells "not loaded yet" apart from an empty list, which gives 0.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    /** The old board of user 2, opened by a server reply: it lists the board and takes a new message. */
    @Test
    public void boardListsMessagesAndTakesANewOne() {
        TestBackend.login("lz", "111111");
        UserLiuyanActivity board = OpenByServer.open(UserLiuyanActivity.class, "'extra_i_userid':2");
        ListView list = board.findViewById(R.id.tiezi_list);
        TestBackend.waitFor(() -> rows(list) == 1);

        ((EditText) board.findViewById(R.id.detail_comment_et_mzw)).setText("来访");
        board.findViewById(R.id.detail_comment_send_mzw).performClick();
        // The list refreshes after the send, so waiting for two rows covers both the post and the
        // reload.
        TestBackend.waitFor(() -> rows(list) == 2);
        QMUIQQFaceView older = list.getAdapter().getView(1, null, list).findViewById(R.id.author_and_content);
        // Row 1 holds the older message, so the new one is listed first.
        assertEquals("manfa   :hello", older.getText().toString());
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        JsonArray stored = backend.data.getAsJsonArray("liuyan");
        assertEquals("来访", stored.get(1).getAsJsonObject().get("body").getAsString());
        // The new message is appended after the seeded one, and userid 1 is the logged-in "lz".
        assertEquals(1, stored.get(1).getAsJsonObject().get("userid").getAsInt());
    }
}
