/*
 * Opens a user's pick record the way an expert board row does, using the GsbData fixture backend,
 * and checks its paging. open() builds the activity with userid, fid and caiType 0, finds the
 * UserZhanjiViewPager in the decor view, and waits until the adapter for page fid - 1 has items.
 * The test opens bob's record on item 2 and expects a first page of 20 of his 25 picks. It then
 * scrolls the matching RecyclerView to its end and waits for all 25.
 */
package com.ralbenix.Activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralbenix.view.UserZhanjiViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import backend.Backend;
import backend.GsbData;
import backend.TestBackend;

import static org.junit.Assert.assertEquals;

/** A user's record, opened as a board row does, 20 picks a page with load-more. */
@RunWith(RobolectricTestRunner.class)
public class UserZhanjiActivityTest {
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = GsbData.start();
    }

    @After
    public void stop() {
        GsbData.stop(backend);
    }

    /** Opens userid's record on fid as a row of the expert board does and waits for its first page. */
    public static UserZhanjiViewPager open(int userid, int fid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserZhanjiActivity.class)
                .putExtra("userid", userid).putExtra("fid", fid).putExtra("caiType", 0);
        // visible() adds the decor view to a window, so its views are laid out.
        UserZhanjiActivity activity = Robolectric.buildActivity(UserZhanjiActivity.class, intent).setup().visible().get();
        UserZhanjiViewPager pager = GsbData.find(activity.getWindow().getDecorView(), UserZhanjiViewPager.class);
        // fid counts from 1 and the adapter map from 0, so fid 2 reads map index 1.
        TestBackend.waitFor(() -> pager.getAdapterMap(fid - 1).getItemCount() > 0);
        return pager;
    }

    /**
     * Depth-first search for the RecyclerView bound to exactly this adapter. It returns null when
     * the tree has none.
     */
    private static RecyclerView listOf(View root, RecyclerView.Adapter<?> adapter) {
        if (root instanceof RecyclerView && ((RecyclerView) root).getAdapter() == adapter) return (RecyclerView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView r = listOf(((ViewGroup) root).getChildAt(i), adapter);
                if (r != null) return r;
            }
        }
        return null;
    }

    @Test
    public void recordShowsTwentyPicksAPageAndLoadsTheRest() {
        // bob's 25 picks on item 2 (the second board's tab)
        UserZhanjiViewPager pager = open(8, 2);
        // Opening on fid 2 selects pager position 1.
        assertEquals(1, pager.getmCurrentPosition());
        assertEquals(20, pager.getAdapterMap(1).getItemCount());
        UserZhanjiActivity activity = (UserZhanjiActivity) pager.getContext();
        assertEquals("bob", activity.getZhanjiInfo().getUsername());

        RecyclerView list = listOf(pager, pager.getAutoAdapter(1));
        // Scrolls to the last loaded item, index 19, which is expected to load the rest: 20 + 5 =
        // 25.
        list.scrollToPosition(pager.getAutoAdapter(1).getItemCount() - 1);
        TestBackend.waitFor(() -> pager.getAdapterMap(1).getItemCount() == 25);
    }
}
