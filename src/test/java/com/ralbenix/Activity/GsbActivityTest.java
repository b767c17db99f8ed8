/*
 * Opens the expert board for lottery type 2 through an intent carrying its type and name, then
 * checks the title and that the first fragment ranks only that lottery's scored picks. GsbData
 * starts a backend before each test and stops it after.
 */
package com.ralbenix.Activity;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ms6.lhzs.R;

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

/** Another lottery's expert board, opened as the more-lotteries grid's "高手榜" item does. */
@RunWith(RobolectricTestRunner.class)
public class GsbActivityTest {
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
    public void boardOfAnotherLotteryRanksItsOwnPicks() {
        // The activity reads caiType and caiName from these extras, and the title check below
        // expects the name to appear unchanged.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GsbActivity.class)
                .putExtra("caiType", 2).putExtra("caiName", "澳门六合彩");
        GsbActivity gsb = Robolectric.buildActivity(GsbActivity.class, intent).setup().get();
        assertEquals("澳门六合彩", GsbData.text(gsb.getWindow().getDecorView(), R.id.id_title));
        // The fragment's list is filled asynchronously, so the test waits until the scrollable
        // view exists and has an adapter before it reads any rows.
        TestBackend.waitFor(() -> gsb.fragments.get(0).getScrollableView() != null
                && ((ListView) gsb.fragments.get(0).getScrollableView()).getAdapter() != null);
        // only carol has scored picks on lottery 2 (the Hong Kong picks stay on their own board)
        ListAdapter rows = GsbData.rows((ListView) gsb.fragments.get(0).getScrollableView());
        assertEquals(1, rows.getCount());
        assertEquals("carol", GsbData.text(rows.getView(0, null, null), R.id.niuren_name));
        // The record text starts with a "战绩 : " prefix, which is stripped so only the
        // hits-over-picks figure is compared.
        assertEquals("2对2", GsbData.text(rows.getView(0, null, null), R.id.niuren_duicuo).replace("战绩 : ", ""));
    }
}
