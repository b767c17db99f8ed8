/*
 * Checks the banned-user log against the ForumData fixture. open() starts the activity with a
 * userid extra, confirms the title, waits for the list adapter, and unwraps a
 * HeaderViewListAdapter so counts leave out header and footer rows. The test expects two entries
 * for userid 0 with the newest first, and a single entry for userid 2.
 */
package com.ralbenix.Activity;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.ms6.lhzs.R;
import com.ralbenix.lhzs.Splash;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import backend.ForumData;
import backend.TestBackend;
import zrc.widget.ZrcListView;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class XiaoHeiWuActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // Clears the static logged-in user, so the screen opens with no one logged in.
        Splash.user = null;
        backend = TestBackend.start(ForumData.json());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Opens the log as a profile's "more" menu does, for the viewed user (0: everyone). */
    private ListAdapter open(int userid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XiaoHeiWuActivity.class).putExtra("userid", userid);
        XiaoHeiWuActivity log = Robolectric.buildActivity(XiaoHeiWuActivity.class, intent).setup().get();
        assertEquals("小黑屋", ((TextView) log.findViewById(R.id.main_title)).getText().toString());
        ZrcListView list = log.findViewById(R.id.luntan_list);
        TestBackend.waitFor(() -> list.getAdapter() != null);
        ListAdapter adapter = list.getAdapter();
        // When the list wraps its adapter with header views, the wrapped adapter holds only the
        // data rows.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    @Test
    public void bannedListShowsTheLogNewestFirstOrOneUsers() {
        ListAdapter all = open(0);
        assertEquals(2, all.getCount());
        // Inflates row 0 with no parent. Its username is that of the newest entry.
        TextView name = all.getView(0, null, null).findViewById(R.id.username);
        assertEquals("jinyan", name.getText().toString());

        ListAdapter one = open(2);
        assertEquals(1, one.getCount());
        // For user 2 a single entry remains, with beizhu 灌水.
        assertEquals("灌水", ((TextView) one.getView(0, null, null).findViewById(R.id.beizhu)).getText().toString());
    }
}
