/*
 * Tests FriendActivity's incremental contact sync for alice. Each test starts with the static
 * Db_LianxirenUtils.db cleared, and the database is closed afterwards. The sync cursor is kept in
 * preferences under the user id plus "_frd_last_id", where -1 means never synced. The first sync
 * stores the rows in local groups by arg1 and moves the cursor to the highest contact id, 2. A
 * pull refresh then fetches only the rows added after the cursor: Dave (id 3) arrives while Bob's
 * row, unchanged, is not sent again.
 */
package com.ralbenix.Activity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ms6.lhzs.R;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;
import com.ralbenix.Dao.User2;
import com.ralbenix.db.Db_LianxirenUtils;
import com.ralbenix.lhzs.MyApplication;
import com.ralbenix.lhzs.Splash;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import backend.TestBackend;
import backend.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FriendActivityTest {
    private static final String DATA = "{'users':["
            + "{'id':1,'username':'alice','name':'Alice','password':'" + Users.md5("pw") + "'},"
            + "{'id':2,'username':'bob','name':'Bob'},{'id':3,'username':'carol','name':'Carol'},{'id':4,'username':'dave','name':'Dave'}],"
            + "'contacts':[{'id':1,'userid':1,'friendid':2,'arg1':2},{'id':2,'userid':1,'friendid':3,'arg1':1,'beizhu':'cc'}]}";
    private Backend backend;

    @Before
    public void reset() {
        // Cleared so each test opens a fresh local database.
        Db_LianxirenUtils.db = null;
    }

    @After
    public void stopBackend() {
        if (backend != null) backend.stop();
        if (Db_LianxirenUtils.db != null) Db_LianxirenUtils.db.close();
    }

    private static long cursor() {
        return MyApplication.getlhspf().getLong(Splash.user.getId() + "_frd_last_id", -1);
    }

    private static boolean holds(int group, String name) {
        // Linear scan of one local group, matched by display name.
        for (User2 u : Db_LianxirenUtils.getLxr(group)) if (u.getName().equals(name)) return true;
        return false;
    }

    @Test
    public void contactListSyncsOnlyTheChangesAfterItsCursor() throws Exception {
        backend = TestBackend.start(DATA);
        TestBackend.login("alice", "pw");
        // The "my" tab's contacts entry opens the screen; never synced, it syncs at once.
        FriendActivity contacts = Robolectric.buildActivity(FriendActivity.class).setup().get();
        TestBackend.waitFor(() -> cursor() == 2);
        // arg1 of the seeded rows picks the local group: Bob's 2 puts him in group 2, Carol's 1
        // puts her in group 1 with her beizhu cc.
        assertTrue(holds(2, "Bob"));
        assertTrue(holds(1, "Carol"));
        assertEquals("cc", Db_LianxirenUtils.getLxr(1).get(0).getBeizhu());

        // Bob's row goes from this phone only, and Dave is followed elsewhere: a pull fetches
        // Dave and leaves Bob out, as his record has not changed since the cursor.
        User2 bob = Db_LianxirenUtils.getLxr(2).get(0);
        // Changes Bob's local row so that he is no longer in group 2, as checked below.
        Db_LianxirenUtils.isLianxiren(bob, 3);
        // Added straight to the server's data, as if Dave were followed from another device.
        backend.data.getAsJsonArray("contacts").add(JsonParser.parseString("{'id':3,'userid':1,'friendid':4,'arg1':2}"));
        ((QMUIPullRefreshLayout) contacts.findViewById(R.id.pull_to_refresh)).setToRefreshDirectly();
        TestBackend.waitFor(() -> cursor() == 3);

        assertTrue(holds(2, "Dave"));
        // Bob is still missing from group 2 because his server row has id 2, no newer than the
        // cursor.
        assertFalse(holds(2, "Bob"));
        assertTrue(holds(1, "Carol"));
    }
}
