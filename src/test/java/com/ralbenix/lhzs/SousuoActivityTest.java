/*
 * Drives the search screen end to end against a local test backend seeded with two articles and
 * one comment. A search with no match must end in a toast, and a search for a word in one title
 * must list only that article. Tapping that row must open the article screen, which loads its body
 * from the server and lists the seeded comment on its second tab. setUp clears the static login
 * and starts the backend before each test, and tearDown stops it so the next test can start its
 * own.
 */
package com.ralbenix.lhzs;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.ms6.lhzs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.ForumData;
import backend.OpenByServer;
import backend.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SousuoActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // Splash.user is static, so a login left by another test would change what the screens
        // send; clearing it makes every test start logged out.
        Splash.user = null;
        backend = TestBackend.start(ForumData.json());
        // Both articles share fid 2, but only the first has "玄机" in its title, which is why the
        // hit search later expects exactly one row; the creatTime values are millisecond
        // timestamps one second apart.
        backend.data.add("ziliao", JsonParser.parseString("[{'id':1,'fid':2,'title':'西游玄机','body':'全文一','zuozhe':'lz','creatTime':1700000000000},"
                + "{'id':2,'fid':2,'title':'白姐资料','body':'全文二','zuozhe':'lz','creatTime':1700000001000}]").getAsJsonArray());
        // zl_id 1 ties the single comment to the first article, the one the test opens.
        backend.data.add("pinglun", JsonParser.parseString("[{'id':1,'zl_id':1,'userid':3,'body':'好料','creatTime':1}]").getAsJsonArray());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Types the word and taps the search button as a user would; the result arrives
     * asynchronously, so callers must wait on it.
     */
    private static void search(SousuoActivity screen, String word) {
        ((EditText) screen.findViewById(R.id.sousuo_edittext)).setText(word);
        screen.findViewById(R.id.sousuo_sousuo).performClick();
    }

    /** Search opened by a server reply: a miss says so; a hit lists the article, which opens on its text. */
    @Test
    public void searchFindsAnArticleThatOpensOnItsText() {
        SousuoActivity screen = OpenByServer.open(SousuoActivity.class, "");
        // "没有" occurs in neither seeded title, so the screen reports a miss by toast instead of a
        // list.
        search(screen, "没有");
        TestBackend.waitFor(() -> "没找到数据。。。".equals(ShadowToast.getTextOfLatestToast()));

        search(screen, "玄机");
        ListView list = screen.findViewById(R.id.sousuo_list);
        // The adapter is only set once the reply is in, so null here means the search is still
        // loading.
        TestBackend.waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linearLayout3).getVisibility());

        // performItemClick takes a row view, so the first row is inflated through getView with no
        // view to reuse.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(ZiliaoBodyActivity.class.getName(), opened.getComponent().getClassName());
        ZiliaoBodyActivity article = Robolectric.buildActivity(ZiliaoBodyActivity.class, opened).setup().get();
        TextView text = article.findViewById(R.id.news_detail_scrollview_layout_buttom_content);
        TestBackend.waitFor(() -> text.getText().toString().contains("全文一"));
        assertEquals("西游玄机", ((TextView) article.findViewById(R.id.news_detail_scrollview_newstitle)).getText().toString());

        // the second tab holds the article's comments
        ViewGroup tabs = (ViewGroup) ((ViewGroup) ((ViewGroup) article.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        ListView comments = article.findViewById(R.id.pinglun_list);
        // The comments load after the tab tap, so the wait covers both the adapter appearing and
        // its single row.
        TestBackend.waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
        TextView body = comments.getAdapter().getView(0, null, comments).findViewById(R.id.pinglun_body);
        assertEquals("好料", body.getText().toString());
    }
}
