/*
 * Tests FatieActivity3_0 against a backend seeded from ForumData.json(), with Splash.user cleared
 * first. One test posts a new thread: sending is refused until a board is chosen, and then the
 * thread, the author's fatieshu and the local fatie_lasttime are checked. The other opens the
 * screen in reply-edit mode from intent extras. Its author saves an edit, and another user sending
 * the same intent is refused by the server, leaving the edit in place.
 */
package com.ralbenix.Activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ms6.lhzs.R;
import com.ralbenix.Dao.Reply;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.lhzs.Splash;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.ForumData;
import backend.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FatieActivity3_0Test {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        Splash.user = null;
        backend = TestBackend.start(ForumData.json());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void newPostLandsInItsBoardAndCountsForTheAuthor() {
        TestBackend.login("lz", "111111");
        // Built without extras, so the screen starts as a blank new post.
        FatieActivity3_0 fatie = Robolectric.buildActivity(FatieActivity3_0.class).setup().get(); // as the forum's "发帖" opens it
        ((EditText) fatie.findViewById(R.id.title)).setText("new thread");
        ((EditText) fatie.findViewById(R.id.body)).setText("hello board");
        fatie.findViewById(R.id.btn_send).performClick();
        assertEquals("请先选择需要发表的版块~！", ShadowToast.getTextOfLatestToast());

        GridView boards = fatie.findViewById(R.id.fl_topic_layout);
        // Grid position 1 is expected to be the board with fid 20.
        boards.performItemClick(null, 1, 1); // 澳彩交流, fid 20
        fatie.findViewById(R.id.btn_send).performClick();
        JsonArray bbs = backend.data.getAsJsonArray("bbs");
        // 26 threads are seeded, so the new one is the 27th, at index 26. The screen finishes once
        // the post is accepted.
        TestBackend.waitFor(() -> bbs.size() == 27 && fatie.isFinishing());
        JsonObject thread = bbs.get(26).getAsJsonObject();
        assertEquals("new thread", thread.get("title").getAsString());
        assertEquals(20, thread.get("fid").getAsInt());
        // userid 1 and fatieshu 1 are lz's, as the logged-in author.
        assertEquals(1, thread.get("userid").getAsInt());
        assertEquals(1, backend.users.byId(1).get("fatieshu").getAsInt());
        // The post time is also kept locally in the peizhi preferences.
        assertTrue(fatie.getSharedPreferences("peizhi", 0).getLong("fatie_lasttime", 0) > 0);
    }

    @Test
    public void editingOnesReplyChangesItAndAnotherUsersIsRefused() {
        TestBackend.login("xinren", "111111");
        // Reply 1 is parsed into a Reply and turned back into JSON for the huitie extra, the way
        // the edit button passes it.
        Reply reply = JsonUtil.parseObject(backend.data.getAsJsonArray("replies").get(1).toString(), Reply.class);
        // as ReplyAdapter's edit button opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FatieActivity3_0.class).putExtra("huifutype", 3)
                .putExtra("edit_louceng", 1).putExtra("huitie", JsonUtil.createJsonString(reply));
        FatieActivity3_0 edit = Robolectric.buildActivity(FatieActivity3_0.class, intent).setup().get();
        assertEquals("first reply", ((EditText) edit.findViewById(R.id.body)).getText().toString());
        ((EditText) edit.findViewById(R.id.body)).setText("edited");
        edit.findViewById(R.id.btn_send).performClick();
        // The screen finishes once the server takes the edit.
        TestBackend.waitFor(edit::isFinishing);
        assertEquals("edited", backend.data.getAsJsonArray("replies").get(1).getAsJsonObject().get("body").getAsString());

        TestBackend.login("lz", "111111");
        // The same intent still carries the original reply, so lz sends an edit to a reply he does
        // not own.
        FatieActivity3_0 other = Robolectric.buildActivity(FatieActivity3_0.class, intent).setup().get();
        other.findViewById(R.id.btn_send).performClick();
        // Waits on the latest toast because the refusal comes back from the server asynchronously.
        TestBackend.waitFor(() -> "只能修改自己的回复".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("edited", backend.data.getAsJsonArray("replies").get(1).getAsJsonObject().get("body").getAsString());
    }
}
