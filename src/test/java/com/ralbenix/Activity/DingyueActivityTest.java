/*
 * Subscribes alice to carol's (id 9) record, checks the subscription feed, then ends it, using the
 * GsbData seed. The test binds row 0 of carol's record pager by hand and taps subscribe, then
 * checks the server's gsb_subs and the local Db_DingyueUtils mark. It opens DingyueActivity with
 * no extras and reads the feed. After that it moves the side list, switches between the 我的订阅 and
 * 订阅我的 tabs, and waits for every request to settle after each switch. Finally it cancels and
 * checks that both the server record and the local marks for boards 1 and 2 are gone.
 */
package com.ralbenix.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.ms6.lhzs.R;
import com.ralbenix.db.Db_DingyueUtils;
import com.ralbenix.view.UserZhanjiViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.ThreadPoolExecutor;

import backend.Backend;
import backend.GsbData;
import backend.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Subscribing to carol's 特肖 record from her record screen, then the subscription feed and ending it. */
@RunWith(RobolectricTestRunner.class)
public class DingyueActivityTest {
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = GsbData.start();
    }

    @After
    public void stop() {
        GsbData.stop(backend);
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void subscribingPutsTheRecordInTheFeed() {
        TestBackend.login("alice", "111111");
        // The 1 here is the same key that isDingyue(9, 1) checks further on.
        UserZhanjiViewPager pager = UserZhanjiActivityTest.open(9, 1);
        RecyclerView.Adapter adapter = pager.getAdapterMap(0);
        // The holder for row 0 is created and bound through the adapter itself, which gives that
        // row's views for clicking.
        RecyclerView.ViewHolder row = adapter.createViewHolder(pager, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        row.itemView.findViewById(R.id.dy_fl).performClick();
        // showedToast matches any toast shown so far, not only the latest.
        TestBackend.waitFor(() -> ShadowToast.showedToast("订阅成功"));
        assertEquals(1, backend.data.getAsJsonArray("gsb_subs").size());
        assertEquals(9, backend.data.getAsJsonArray("gsb_subs").get(0).getAsJsonObject().get("dingyue_userid").getAsInt());

        // the expert tab's "订阅" button opens the feed without extras
        DingyueActivity feed = Robolectric.buildActivity(DingyueActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DingyueActivity.class)).setup().get();
        ListView list = feed.findViewById(R.id.gsb_userlist);
        TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        ListAdapter rows = GsbData.rows(list);
        assertEquals(1, rows.getCount());
        assertEquals("carol", GsbData.text(rows.getView(0, null, list), R.id.niuren_name));
        assertTrue(Db_DingyueUtils.isDingyue(9, 1));

        // with the side list on another board, 我的订阅 → 取消订阅 ends the 特肖 subscription here too
        ListView side = feed.findViewById(R.id.side_list);
        // Moves the side list to position 1, a board other than the one subscribed to.
        side.performItemClick(null, 1, 1);
        feed.findViewById(R.id.mydy).performClick();
        // The del button only appears in 我的订阅 rows, so its presence shows that tab has loaded.
        TestBackend.waitFor(() -> GsbData.rows(list).getCount() == 1 && GsbData.rows(list).getView(0, null, list).findViewById(R.id.del) != null);
        // 订阅我的 and back: 我的订阅's load-more (began 1) leaves the row and its local mark
        settle(list);
        feed.findViewById(R.id.dyme).performClick();
        settle(list);
        feed.findViewById(R.id.mydy).performClick();
        settle(list);
        assertEquals(1, GsbData.rows(list).getCount());
        assertTrue(Db_DingyueUtils.isDingyue(9, 1));
        View del = GsbData.rows(list).getView(0, null, list).findViewById(R.id.del);
        assertEquals(View.VISIBLE, del.getVisibility());
        del.performClick();
        TestBackend.waitFor(() -> ShadowToast.showedToast("已取消订阅"));
        assertEquals(0, backend.data.getAsJsonArray("gsb_subs").size());
        // Cancelling clears the local mark for board 1 and leaves none for board 2.
        assertFalse(Db_DingyueUtils.isDingyue(9, 1));
        assertFalse(Db_DingyueUtils.isDingyue(9, 2));
    }

    /** Waits until the tab's requests (its load-more too) have answered: the footer is off again. */
    private static void settle(ListView list) {
        // The cast relies on Android's AsyncTask pool being a ThreadPoolExecutor. Done means all
        // three hold at once: the footer padding is back to 0, no pool thread is running and the
        // main looper is idle.
        ThreadPoolExecutor requests = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        TestBackend.waitFor(() -> list.getPaddingBottom() == 0 && requests.getActiveCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
    }
}
