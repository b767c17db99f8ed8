package com.ralbenix.Fragment;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ms6.lhzs.R;
import com.ralbenix.Activity.TongjiActivity;
import com.ralbenix.lhzs.MainActitity;
import com.ralbenix.db.Db_DingyueUtils;
import com.ralbenix.lhzs.Splash;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.AppStart;
import backend.Backend;
import backend.GsbData;
import backend.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D1 and D8: the expert tab ranks the board's experts; "统计" adds public picks to the tally. */
@RunWith(RobolectricTestRunner.class)
public class GaoshoubangTest {
    private Backend backend;

    @Before
    public void start() throws Exception {
        // the greenDAO handles are static; each test has its own database files
        Gaoshoubang.db = null;
        Gaoshoubang.daoSession = null;
        Db_DingyueUtils.db = null;
        Db_DingyueUtils.daoSession = null;
        backend = AppStart.start(GsbData.json());
    }

    @After
    public void stop() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        backend.stop();
        Splash.user = null;
    }

    /** Opens the main screen, taps its "高手榜" tab and waits for the first board's rows. */
    private static Gaoshoubang openTab(MainActitity main) {
        ViewGroup tabs = main.findViewById(R.id.main_tabs);
        GsbData.withText(tabs, "高手榜").performClick();
        Gaoshoubang tab = null;
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof Gaoshoubang) tab = (Gaoshoubang) f;
        }
        final Gaoshoubang gsb = tab;
        TestBackend.waitFor(() -> gsb.fragments.get(0).getScrollableView() != null
                && ((ListView) gsb.fragments.get(0).getScrollableView()).getAdapter() != null);
        return gsb;
    }

    private static ListAdapter rows(Gaoshoubang gsb) {
        ListView list = (ListView) gsb.fragments.get(0).getScrollableView();
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static String name(ListAdapter rows, int i) {
        return ((TextView) rows.getView(i, null, null).findViewById(R.id.niuren_name)).getText().toString();
    }

    @Test
    public void boardRanksTheExpertsByTheirScoredPicks() {
        MainActitity main = Robolectric.buildActivity(MainActitity.class).setup().get();
        ListAdapter rows = rows(openTab(main));
        // bob 2 of 2 right first; carol and erin 1 of 2; dave (1 scored pick) is no expert yet
        assertEquals(3, rows.getCount());
        assertEquals("bob", name(rows, 0));
        assertTrue(name(rows, 1).equals("carol") || name(rows, 1).equals("erin"));
    }

    @Test
    public void tallyCountsThePicksOfTheAddedRecords() {
        MainActitity main = Robolectric.buildActivity(MainActitity.class).setup().get();
        Gaoshoubang gsb = openTab(main);
        ListView list = (ListView) gsb.fragments.get(0).getScrollableView();
        ListAdapter rows = rows(gsb);
        for (int i = 0; i < rows.getCount(); i++) {
            rows.getView(i, null, list).findViewById(R.id.tongji_lay).performClick();
        }
        // bob's open pick is paid, so it cannot be added
        assertTrue(ShadowToast.showedToast("未公开战绩，无法统计"));

        gsb.getView().findViewById(R.id.tongji).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(TongjiActivity.class.getName(), intent.getComponent().getClassName());
        TongjiActivity tongji = Robolectric.buildActivity(TongjiActivity.class, intent).setup().get();
        assertEquals("第3期", ((TextView) tongji.findViewById(R.id.tongji_qs)).getText().toString());
        assertEquals("特肖(特码)：共统计2条战绩", ((TextView) tongji.findViewById(R.id.tongji_total)).getText().toString());
        ListAdapter tally = ((ListView) tongji.findViewById(R.id.tongji_list)).getAdapter();
        assertEquals(2, tally.getCount());
        assertEquals("鼠", ((TextView) tally.getView(0, null, null).findViewById(R.id.tj_name)).getText().toString());
        assertEquals("2人 100%", ((TextView) tally.getView(0, null, null).findViewById(R.id.tj_num)).getText().toString());
        assertEquals("1人 50%", ((TextView) tally.getView(1, null, null).findViewById(R.id.tj_num)).getText().toString());
    }
}
