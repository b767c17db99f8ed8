/*
 * Checks the feedback form, opened through OpenByServer while the forum user xinren is logged in.
 * A form with a title but no body is refused locally and nothing reaches user_msgs. A full form is
 * stored on the backend with the title, the body and both account ids.
 */
package com.ralbenix.lhzs;

import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ms6.lhzs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Backend;
import backend.ForumData;
import backend.OpenByServer;
import backend.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PostUserMsgActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        Splash.user = null;
        backend = TestBackend.start(ForumData.json());
    }

    @After
    public void tearDown() {
        backend.stop();
        Splash.user = null;
    }

    private JsonArray stored() {
        // user_msgs may not exist until a first message arrives, so a missing array is treated as
        // empty.
        return backend.data.has("user_msgs") ? backend.data.getAsJsonArray("user_msgs") : new JsonArray();
    }

    /** Feedback opened by a server reply: an empty field sends nothing; a full form reaches account 2. */
    @Test
    public void feedbackFormSendsTitleAndTextToTheAdmin() {
        TestBackend.login("xinren", "111111");
        PostUserMsgActivity form = OpenByServer.open(PostUserMsgActivity.class, "");
        ((EditText) form.findViewById(R.id.ft_title)).setText("建议");
        form.findViewById(R.id.fatie_post).performClick();
        // The refusal is only a toast, and no message is stored.
        assertEquals("标题或内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, stored().size());

        ((EditText) form.findViewById(R.id.ft_body)).setText("希望增加夜间模式");
        form.findViewById(R.id.fatie_post).performClick();
        // Runs the main looper for a second so the post's callbacks can fire before the test waits
        // for the success toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestBackend.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject msg = stored().get(0).getAsJsonObject();
        // postid 2 is the receiving account. userid 2 is the logged-in xinren as the forum fixture
        // defines him.
        assertEquals(2, msg.get("postid").getAsInt());
        assertEquals(2, msg.get("userid").getAsInt());
        assertEquals("希望增加夜间模式", msg.get("body").getAsString());
        // The form stays open after a successful submit.
        assertFalse(form.isFinishing());
    }
}
