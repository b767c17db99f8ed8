/*
 * Robolectric test for the longest-not-drawn screen. With an empty Kj_Db and a backend holding
 * four draws, it opens ZuiJiuBuKaiActivity and waits for tv_info to report 统计4期. It then reads
 * item_list under three categories picked from left_list: numbers, zodiac and 半数. row() renders
 * one adapter row fresh and joins its name and count texts with a space.
 */
package com.ralbenix.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ms6.lhzs.R;
import com.ralbenix.db.Kj_Db;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import backend.TestBackend;

import static org.junit.Assert.assertEquals;

/** Longest-not-drawn counts, opened from Home's "paihang" tile, over the draws it fetched. */
@RunWith(RobolectricTestRunner.class)
public class ZuiJiuBuKaiActivityTest {
    // Special numbers, newest first: 7 (鼠 in 2026), 13 (马), 7, 49 (马).
    private static final String DATA = "{'draws':["
            + "{'qs':2026117,'p1':1,'p2':2,'p3':3,'p4':4,'p5':5,'p6':6,'tm':49,'data':'202612082130'},"
            + "{'qs':2026118,'p1':1,'p2':2,'p3':3,'p4':4,'p5':5,'p6':6,'tm':7,'data':'202612102130'},"
            + "{'qs':2026119,'p1':1,'p2':2,'p3':3,'p4':4,'p5':5,'p6':8,'tm':13,'data':'202612122130'},"
            + "{'qs':2026120,'p1':1,'p2':2,'p3':3,'p4':4,'p5':5,'p6':6,'tm':7,'data':'202612142130'}]}";
    private Backend backend;

    @Before
    public void emptyCache() {
        // The cache is emptied so the screen has to fetch the four draws, which querydataBy later
        // confirms.
        new Kj_Db().getDao().deleteAll();
    }

    @After
    public void stopBackend() {
        if (backend != null) backend.stop();
    }

    private static String row(ListView list, int position) {
        View v = list.getAdapter().getView(position, null, list);
        // Gives e.g. "49 3期未开" from the name and count views.
        return ((TextView) v.findViewById(R.id.name)).getText() + " " + ((TextView) v.findViewById(R.id.count)).getText();
    }

    @Test
    public void countsDrawsSinceEachValueLastCameUp() throws Exception {
        backend = TestBackend.start(DATA);
        ZuiJiuBuKaiActivity activity = Robolectric.buildActivity(ZuiJiuBuKaiActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ZuiJiuBuKaiActivity.class)).setup().get();
        TextView info = activity.findViewById(R.id.tv_info);
        // The info text starts with 统计4期 only once all four draws have been counted, so later
        // reads see final data.
        TestBackend.waitFor(() -> info.getText().toString().startsWith("统计4期"));

        ListView items = activity.findViewById(R.id.item_list);
        // Numbers: the 45 never drawn first, then 49, 13 and 7, longest first.
        assertEquals(49, items.getAdapter().getCount());
        assertEquals("01 4期以上未开", row(items, 0));
        // 49 last came up three draws before the newest, 13 one draw before it, and 7 in the
        // newest, so they sort to positions 46, 47 and 48.
        assertEquals("49 3期未开", row(items, 46));
        assertEquals("13 1期未开", row(items, 47));
        assertEquals("07 上期开出", row(items, 48));
        assertEquals(4, new Kj_Db().querydataBy(10, 0).size());

        // Zodiac: 马 last came up one draw ago, 鼠 in the last draw.
        ListView kinds = activity.findViewById(R.id.left_list);
        // Position 1 in the left list switches to zodiac, giving 12 rows with never-drawn 牛 first.
        kinds.performItemClick(null, 1, 1);
        assertEquals(12, items.getAdapter().getCount());
        assertEquals("牛 4期以上未开", row(items, 0));
        assertEquals("马 1期未开", row(items, 10));
        assertEquals("鼠 上期开出", row(items, 11));

        // 半数 gives each draw one value of each pair: no even number yet, 49 the only big one.
        kinds.performItemClick(null, 2, 2);
        assertEquals("双数 4期以上未开", row(items, 0));
        assertEquals("大数 3期未开", row(items, 1));
        assertEquals("合双 1期未开", row(items, 3));
        assertEquals("单数 上期开出", row(items, 4));
    }
}
