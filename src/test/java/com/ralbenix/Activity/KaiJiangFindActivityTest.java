/*
 * Drives the rule search, opened with a start and an end issue. The filter popup picks a rule, and
 * its OK imports the draw history into the local cache on the first search, then lists the range
 * with matching draws marked. A checkbox narrows the list to the matches. An end issue earlier
 * than the start is refused with a toast before anything is imported. The current issue comes from
 * Splash.info, and the cache is emptied before each test.
 */
package com.ralbenix.Activity;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ms6.lhzs.R;
import com.ralbenix.Dao.Info;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.db.Kj_Db;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.view.PickerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The rule search, opened from the history's 条件查询 with the range it shows. */
@RunWith(RobolectricTestRunner.class)
public class KaiJiangFindActivityTest {
    // In 2026 (马年) the 鼠 numbers are 7, 19, 31, 43: the special numbers of 116 and 118.
    private static final String DATA = "{'draws':["
            + "{'qs':2026116,'p1':1,'p2':2,'p3':3,'p4':4,'p5':5,'p6':6,'tm':19,'data':'202612062130'},"
            + "{'qs':2026117,'p1':1,'p2':2,'p3':3,'p4':4,'p5':5,'p6':6,'tm':8,'data':'202612082130'},"
            + "{'qs':2026118,'p1':1,'p2':2,'p3':3,'p4':4,'p5':5,'p6':6,'tm':31,'data':'202612102130'},"
            + "{'qs':2026119,'p1':1,'p2':3,'p3':4,'p4':5,'p5':6,'p6':7,'tm':2,'data':'202612122130'},"
            + "{'qs':2026120,'p1':1,'p2':2,'p3':3,'p4':4,'p5':5,'p6':6,'tm':10,'data':'202612142130'}]}";
    private Backend backend;

    @Before
    public void emptyCache() {
        // The current issue the start screen loaded from the server's info.
        Splash.info = JsonUtil.parseObject("{'year':2026,'qs':120,'mabiao_year':2026}", Info.class);
        // With the cache empty, the first search has to import every draw, which the count of 5
        // below confirms.
        new Kj_Db().getDao().deleteAll();
    }

    @After
    public void stopBackend() {
        if (backend != null) backend.stop();
    }

    /**
     * Returns the issue label shown in the list row at the given position.
     */
    private static String qs(ListView list, int position) {
        View v = list.getAdapter().getView(position, null, list);
        return ((TextView) v.findViewById(R.id.qs)).getText().toString();
    }

    @Test
    public void zodiacRuleOnSpecialNumberKeepsMatchingDraws() throws Exception {
        backend = TestBackend.start(DATA);
        // showPop is passed here but not in the second test; caiType 0 together with its name
        // selects the lottery whose draws are seeded.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KaiJiangFindActivity.class)
                .putExtra("end_qs", 2026120).putExtra("start_qs", 2026116).putExtra("showPop", 1)
                .putExtra("caiType", 0).putExtra("caiName", "香港六合彩");
        KaiJiangFindActivity activity = Robolectric.buildActivity(KaiJiangFindActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.gsb_userlist);
        // Nothing is listed until a rule is applied.
        assertEquals(0, list.getAdapter().getCount());

        // Rule: the special number (特码, chosen by default) is a 鼠 (生肖, its first value).
        activity.findViewById(R.id.shaixuan).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView types = pop.getContentView().findViewById(R.id.type);
        // Only the rule type is tapped here; every other choice in the popup keeps its default.
        types.performItemClick(null, 1, 1);
        pop.getContentView().findViewById(R.id.ok).performClick();

        // The first search imports the history, then lists the range with the matches marked.
        TestBackend.waitFor(() -> list.getAdapter().getCount() == 5);
        // After the import, querydataBy(10, 0) returns all five seeded draws from the cache.
        assertEquals(5, new Kj_Db().querydataBy(10, 0).size());
        // Rows run newest first, so position 2 is 2026118 and position 1 is 2026119.
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("2026-118", ((TextView) row.findViewById(R.id.qs)).getText().toString());
        // The special-number column shows the animal, and 31 is one of the 鼠 numbers.
        assertEquals("鼠", ((TextView) row.findViewById(R.id.tm)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.bg7).getVisibility());
        // The special number of 2026119 is 2, which is not a 鼠 number, so that row's marker stays
        // hidden.
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.bg7).getVisibility());

        ((CheckBox) activity.findViewById(R.id.onlyShow)).setChecked(true);
        // Only 2026116 (19) and 2026118 (31) match, and they keep their newest-first order.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("2026-118", qs(list, 0));
        assertEquals("2026-116", qs(list, 1));
    }

    @Test
    public void endPeriodBeforeStartIsRefused() throws Exception {
        backend = TestBackend.start(DATA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KaiJiangFindActivity.class)
                .putExtra("end_qs", 2026120).putExtra("start_qs", 2026116).putExtra("caiType", 0);
        KaiJiangFindActivity activity = Robolectric.buildActivity(KaiJiangFindActivity.class, intent).setup().get();
        activity.findViewById(R.id.shaixuan).performClick();
        PopupWindow rules = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView end = rules.getContentView().findViewById(R.id.end_qs);
        // The rule popup shows the intent's end issue in year-issue form.
        assertEquals("2026-120期", end.getText().toString());

        // In the period picker, a tap above the middle of the year wheel goes back to 2025.
        end.performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Idling runs pending main-thread work, such as layout, before the touch is sent to the
        // wheel.
        shadowOf(Looper.getMainLooper()).idle();
        View years = picker.getContentView().findViewById(R.id.year_pick);
        // A press and release at y 1, near the top of the year wheel, acts as a tap on the item
        // above the selected one.
        years.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 1, 0));
        years.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 1, 0));
        assertEquals("2025年", ((PickerView) years).getSelectStr());
        picker.getContentView().findViewById(R.id.ok).performClick();
        // Only the year changes and the issue number 120 is kept, so the end becomes 2025-120,
        // earlier than the start 2026-116.
        assertEquals("2025-120期", end.getText().toString());

        rules.getContentView().findViewById(R.id.ok).performClick();
        assertEquals("起始期数不能大于截止期数！", ShadowToast.getTextOfLatestToast());
        // The refusal comes before any import, so the cache stays empty.
        assertEquals(0, new Kj_Db().querydataBy(10, 0).size());
    }
}
