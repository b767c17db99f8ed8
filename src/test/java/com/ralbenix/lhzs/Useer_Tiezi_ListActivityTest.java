/*
 * Checks the list of one user's own threads. After logging in as "lz" from the shared forum data,
 * it opens the list with the same Intent the profile's own-posts entry builds. It expects a first
 * page of 20 threads headed by "t25", loads a second page by a footer pull to reach 25, and
 * confirms that tapping the last row opens the thread viewer on thread 1. The backend is restarted
 * and Splash.user cleared for each test, so no login or data carries over.
 */
package com.ralbenix.lhzs;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ms6.lhzs.R;
import com.ralbenix.Activity.TieziActivity;
import com.ralbenix.Dao.BBS;
import com.ralbenix.HttpUtil.JsonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.Backend;
import backend.ForumData;
import backend.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Useer_Tiezi_ListActivityTest {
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
    public void ownPostsListNewestFirstByPagesAndOpenAThread() {
        TestBackend.login("lz", "111111");
        // as Geren's "我的帖子" opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Useer_Tiezi_ListActivity.class).putExtra("userid", Splash.user.getId());
        Useer_Tiezi_ListActivity mine = Robolectric.buildActivity(Useer_Tiezi_ListActivity.class, intent).setup().get();
        ListView list = mine.findViewById(R.id.user_tieziList);
        TestBackend.waitFor(() -> list.getAdapter() != null);
        // 20 rows on the first page and 25 after the next pull mean pages of 20 with 5 threads
        // left over; "t25" first and tid 1 last show the list runs newest first.
        assertEquals(20, list.getAdapter().getCount());
        assertEquals("t25", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.newslist_item_title)).getText().toString());

        mine.onFooterRefresh(mine.findViewById(R.id.main_pull_refresh_view));
        // Advancing the main looper clock by a second lets work the refresh posts with a delay run
        // before the wait begins.
        shadowOf(mine.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestBackend.waitFor(() -> list.getAdapter().getCount() == 25);

        // Position 24 is the 25th and last row; passing a null view works only while the screen's
        // click listener reads the position and not the view.
        list.performItemClick(null, 24, 24);
        Intent next = shadowOf(mine).getNextStartedActivity();
        assertEquals(TieziActivity.class.getName(), next.getComponent().getClassName());
        // The thread is handed over as a JSON string extra named "json", parsed back here into BBS
        // to read its tid.
        assertEquals(1, JsonUtil.parseObject(next.getStringExtra("json"), BBS.class).getTid());
    }
}
