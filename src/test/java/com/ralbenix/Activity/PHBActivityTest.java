/*
 * Robolectric test that seeds a test backend with three users and three contact rows, opens the
 * rankings screen through OpenByServer while signed out, and checks the title and the order of the
 * first tab's rows. The rows load asynchronously, so the test polls shownList until a list with
 * rows appears. The backend is kept in a field only so that @After can stop it.
 */
package com.ralbenix.Activity;

import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ms6.lhzs.R;
import com.ralbenix.lhzs.Splash;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import backend.OpenByServer;
import backend.TestBackend;
import zrc.widget.ZrcListView;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PHBActivityTest {
    private Backend backend;

    @After
    public void stopBackend() {
        if (backend != null) backend.stop();
    }

    /** The rankings opened by a server reply: the first tab lists users by their fans, most first. */
    @Test
    public void fansRankingListsTheMostFollowedFirst() throws Exception {
        // Clears the static signed-in user so that no login left by another test changes what the
        // screen loads.
        Splash.user = null;
        // By friendid, user 2 appears in two contact rows (from users 1 and 3), user 3 in one and
        // user 1 in none, so the expected order is Two (2), One (1), None (0). That matches the
        // assertions on rows 0 and 2.
        backend = TestBackend.start("{'users':[{'id':1,'username':'a','name':'None'},{'id':2,'username':'b','name':'Two'},"
                + "{'id':3,'username':'c','name':'One'}],'contacts':[{'id':1,'userid':1,'friendid':2,'arg1':2,'time':1},"
                + "{'id':2,'userid':3,'friendid':2,'arg1':2,'time':1},{'id':3,'userid':1,'friendid':3,'arg1':2,'time':1}]}");
        PHBActivity screen = OpenByServer.open(PHBActivity.class, "");
        assertEquals("排行榜", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        // The first tab's rows arrive asynchronously; shownList returns null until some page's
        // list has at least one row.
        TestBackend.waitFor(() -> shownList(screen) != null);
        ListAdapter rows = shownList(screen);
        assertEquals(3, rows.getCount());
        assertEquals("Two", ((TextView) rows.getView(0, null, null).findViewById(R.id.user_list_name)).getText().toString());
        assertEquals("粉丝数：2", ((TextView) rows.getView(0, null, null).findViewById(R.id.fensi)).getText().toString());
        assertEquals("None", ((TextView) rows.getView(2, null, null).findViewById(R.id.user_list_name)).getText().toString());
    }

    /** The list of the tab shown (only the shown tab loads). */
    private static ListAdapter shownList(PHBActivity screen) {
        ViewPager pager = screen.findViewById(R.id.pager);
        // Only the pages the pager has created are children here, so the first list found with
        // rows is the shown tab's list.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ZrcListView list = pager.getChildAt(i).findViewById(R.id.listview);
            ListAdapter a = list == null ? null : list.getAdapter();
            // Unwraps the header adapter so that getCount and getView index only the data rows,
            // without any header or footer.
            if (a instanceof HeaderViewListAdapter) a = ((HeaderViewListAdapter) a).getWrappedAdapter();
            if (a != null && a.getCount() > 0) return a;
        }
        return null;
    }
}
