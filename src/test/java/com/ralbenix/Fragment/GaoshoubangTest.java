/*
 * Robolectric tests for the expert-board tab of the main screen, using the fixture and helpers in
 * GsbData. openTab taps the tab, finds the Gaoshoubang fragment, and waits until its first
 * sub-list has an adapter. The first test checks the board's order. The second test taps each
 * row's tally button, then replays the started TongjiActivity intent and checks the tally it
 * shows.
 */
package com.ralbenix.Fragment;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ms6.lhzs.R;
import com.ralbenix.Activity.TongjiActivity;
import com.ralbenix.lhzs.MainActitity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import backend.Backend;
import backend.GsbData;
import backend.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The expert tab ranks the board's experts; "统计" adds public picks to the tally. */
@RunWith(RobolectricTestRunner.class)
public class GaoshoubangTest {
    private Backend backend;

    @Before
    public void start() throws Exception {
        // GsbData.start seeds and starts the backend; GsbData.stop in teardown must pair with it.
        backend = GsbData.start();
    }

    @After
    public void stop() {
        GsbData.stop(backend);
    }

    /** Opens the main screen, taps its "高手榜" tab and waits for the first board's rows. */
    private static Gaoshoubang openTab(MainActitity main) {
        ViewGroup tabs = main.findViewById(R.id.main_tabs);
        GsbData.withText(tabs, "高手榜").performClick();
        Gaoshoubang tab = null;
        // The fragment exists only after the tab click; if several Gaoshoubang fragments were
        // present, the last one in the list would be kept.
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof Gaoshoubang) tab = (Gaoshoubang) f;
        }
        // A final copy is needed for the lambda to capture.
        final Gaoshoubang gsb = tab;
        // The scrollable view and its adapter both stay null until the first board loads, so both
        // are checked.
        TestBackend.waitFor(() -> gsb.fragments.get(0).getScrollableView() != null
                && ((ListView) gsb.fragments.get(0).getScrollableView()).getAdapter() != null);
        return gsb;
    }

    private static ListAdapter rows(Gaoshoubang gsb) {
        return GsbData.rows((ListView) gsb.fragments.get(0).getScrollableView());
    }

    private static String name(ListAdapter rows, int i) {
        return GsbData.text(rows.getView(i, null, null), R.id.niuren_name);
    }

    @Test
    public void boardRanksTheExpertsByTheirScoredPicks() {
        MainActitity main = Robolectric.buildActivity(MainActitity.class).setup().get();
        ListAdapter rows = rows(openTab(main));
        // bob 2 of 2 right first; carol and erin 1 of 2; dave (1 scored pick) is no expert yet
        assertEquals(3, rows.getCount());
        assertEquals("bob", name(rows, 0));
        // carol and erin both have 1 of 2 right, so their order is not fixed and either may come
        // second.
        assertTrue(name(rows, 1).equals("carol") || name(rows, 1).equals("erin"));
    }

    @Test
    public void tallyCountsThePicksOfTheAddedRecords() {
        MainActitity main = Robolectric.buildActivity(MainActitity.class).setup().get();
        Gaoshoubang gsb = openTab(main);
        ListView list = (ListView) gsb.fragments.get(0).getScrollableView();
        ListAdapter rows = rows(gsb);
        for (int i = 0; i < rows.getCount(); i++) {
            // Each row's tongji_lay tries to add that expert's public pick; bob's is paid, so his
            // tap shows the toast instead.
            rows.getView(i, null, list).findViewById(R.id.tongji_lay).performClick();
        }
        // bob's open pick is paid, so it cannot be added
        assertTrue(ShadowToast.showedToast("未公开战绩，无法统计"));

        gsb.getView().findViewById(R.id.tongji).performClick();
        // Robolectric records the started intent without launching it, so the test builds
        // TongjiActivity from it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(TongjiActivity.class.getName(), intent.getComponent().getClassName());
        TongjiActivity tongji = Robolectric.buildActivity(TongjiActivity.class, intent).setup().get();
        assertEquals("第3期", GsbData.text(tongji.getWindow().getDecorView(), R.id.tongji_qs));
        assertEquals("特肖(特码)：共统计2条战绩", GsbData.text(tongji.getWindow().getDecorView(), R.id.tongji_total));
        ListAdapter tally = ((ListView) tongji.findViewById(R.id.tongji_list)).getAdapter();
        assertEquals(2, tally.getCount());
        assertEquals("鼠", GsbData.text(tally.getView(0, null, null), R.id.tj_name));
        // Two records were added and both picked 鼠, giving 2人 100%; the other pick has one of two,
        // 1人 50%.
        assertEquals("2人 100%", GsbData.text(tally.getView(0, null, null), R.id.tj_num));
        assertEquals("1人 50%", GsbData.text(tally.getView(1, null, null), R.id.tj_num));
    }
}
