/*
 * Checks the draw history. On opening it lists the current and previous year's draws, newest
 * first. Choosing a year from the popup list replaces them with that year's draws fetched from the
 * server. Splash.info supplies the current year, and the local draw cache is emptied before each
 * test so every row comes from the seeded backend.
 */
package com.ralbenix.Activity;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ms6.lhzs.R;
import com.ralbenix.Dao.Info;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.db.Kj_Db;
import com.ralbenix.lhzs.Splash;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.TestBackend;
import zrc.widget.ZrcListView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The draw history, opened from Home's 开奖记录, for the last two years and a chosen year. */
@RunWith(RobolectricTestRunner.class)
public class KaiJiangActivity3_0Test {
    /**
     * Five draws spread over 2020, 2024, 2025 and 2026; only those of 2025 and 2026 belong in the
     * opening list.
     */
    private static final String DATA = "{'draws':["
            + "{'qs':2020100,'p1':1,'p2':2,'p3':3,'p4':4,'p5':5,'p6':6,'tm':7,'data':'202012102130'},"
            + "{'qs':2024150,'p1':1,'p2':2,'p3':3,'p4':4,'p5':5,'p6':6,'tm':8,'data':'202412302130'},"
            + "{'qs':2025150,'p1':1,'p2':2,'p3':3,'p4':4,'p5':5,'p6':6,'tm':9,'data':'202512302130'},"
            + "{'qs':2026001,'p1':1,'p2':2,'p3':3,'p4':4,'p5':5,'p6':6,'tm':10,'data':'202601022130'},"
            + "{'qs':2026002,'p1':1,'p2':2,'p3':3,'p4':4,'p5':5,'p6':6,'tm':11,'data':'202601042130'}]}";
    private Backend backend;

    @Before
    public void emptyCache() {
        // Emptying the cached draws keeps rows from earlier tests out of the list.
        new Kj_Db().getDao().deleteAll();
        // Sets the current year to 2026, which decides which two years are shown first.
        Splash.info = JsonUtil.parseObject("{'year':2026,'qs':2}", Info.class);
    }

    @After
    public void stopBackend() {
        if (backend != null) backend.stop();
    }

    /**
     * Reads the issue label of every adapter row. A null adapter gives an empty list, so this can
     * be polled before the list is loaded.
     */
    private static List<String> rows(ZrcListView list) {
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            rows.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.qs)).getText().toString());
        }
        return rows;
    }

    @Test
    public void listsLastTwoYearsThenAChosenYear() throws Exception {
        backend = TestBackend.start(DATA);
        KaiJiangActivity3_0 activity = Robolectric.buildActivity(KaiJiangActivity3_0.class,
                new Intent().setClassName(RuntimeEnvironment.getApplication(), KaiJiangActivity3_0.class.getName())).setup().get();
        ZrcListView list = activity.findViewById(R.id.kj_list);
        TestBackend.waitFor(() -> rows(list).size() == 3);
        // Labels show the issue within its year: 2026002 reads "2期" and 2025150 reads "150期",
        // while 2024150 falls outside the two years.
        assertEquals("[2期, 1期, 150期]", rows(list).toString());
        assertEquals("香港六合彩", ((TextView) activity.findViewById(R.id.id_title)).getText().toString());

        // Choose 2020 in the year list: only that year's draw, fetched from the server.
        activity.findViewById(R.id.year_lay).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) pop.getContentView().findViewById(R.id.listview)).performItemClick(null, 7, 7);
        assertEquals("2020年", ((TextView) activity.findViewById(R.id.tv_year)).getText().toString());
        TestBackend.waitFor(() -> rows(list).size() == 1);
        // 2020100 is the only 2020 draw, shown as "100期".
        assertEquals("[100期]", rows(list).toString());
    }
}
