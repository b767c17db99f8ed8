/*
 * Robolectric test for the trend-chart screen. Each run empties the local draw cache and fixes
 * Splash.info to 2026, issue 120. The test starts a backend holding three draws, opens
 * ZoushiActivity2, and waits until all twelve chart rows are built. It then checks that the draws
 * were fetched and cached in Kj_Db, and reads the plotted points of the first two rows.
 */
package com.ralbenix.Activity;

import android.content.Intent;
import android.widget.ListAdapter;

import com.ms6.lhzs.R;
import com.ralbenix.Dao.Info;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.db.Kj_Db;
import com.ralbenix.lhzs.MyApplication;
import com.ralbenix.lhzs.Splash;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.TestBackend;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.AbstractChartView;
import lecho.lib.hellocharts.view.LineChartView;
import zrc.widget.ZrcListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The trend charts, opened from Home's 走势, built from the draws it cached. */
@RunWith(RobolectricTestRunner.class)
public class ZoushiActivity2Test {
    // Special numbers, oldest first: 7 (鼠 in 2026), 13 (马), 49 (马).
    private static final String DATA = "{'draws':["
            + "{'qs':2026118,'p1':1,'p2':2,'p3':3,'p4':4,'p5':5,'p6':6,'tm':7,'data':'202612102130'},"
            + "{'qs':2026119,'p1':1,'p2':2,'p3':3,'p4':4,'p5':5,'p6':8,'tm':13,'data':'202612122130'},"
            + "{'qs':2026120,'p1':1,'p2':2,'p3':3,'p4':4,'p5':5,'p6':6,'tm':49,'data':'202612142130'}]}";
    /**
     * Stays null when a test never starts a backend, which is why stopBackend checks it.
     */
    private Backend backend;

    @Before
    public void emptyCache() {
        // Clearing Kj_Db forces the screen to download the draws instead of reusing rows left by
        // another test.
        new Kj_Db().getDao().deleteAll();
        // Splash.info is static and gives the year and issue the screen works from; the fixture's
        // zodiac notes assume 2026.
        Splash.info = JsonUtil.parseObject("{'year':2026,'qs':120}", Info.class);
    }

    @After
    public void stopBackend() {
        if (backend != null) backend.stop();
    }

    /** The points of one chart row, as "value:label", newest draw first. */
    private static List<String> points(ZrcListView list, int row) throws Exception {
        // A null convertView makes the adapter inflate a fresh row, so each call reads a newly
        // built chart.
        LineChartView chart = list.getAdapter().getView(row, null, list).findViewById(R.id.chart);
        // getChartData is not public on AbstractChartView, hence the reflection and setAccessible.
        Method data = AbstractChartView.class.getDeclaredMethod("getChartData");
        data.setAccessible(true);
        List<String> points = new ArrayList<>();
        for (PointValue p : ((LineChartData) data.invoke(chart)).getLines().get(0).getValues()) {
            // Each point becomes its integer Y, a colon and its label characters; for example,
            // special number 7 gives "7:07".
            points.add((int) p.getY() + ":" + new String(p.getLabel()));
        }
        return points;
    }

    @Test
    public void chartsTheDownloadedDraws() throws Exception {
        backend = TestBackend.start(DATA);
        ZoushiActivity2 activity = Robolectric.buildActivity(ZoushiActivity2.class,
                new Intent().setClassName(RuntimeEnvironment.getApplication(), ZoushiActivity2.class.getName())).setup().get();
        ZrcListView list = activity.findViewById(R.id.listview);
        // The adapter may still be null while the download runs, so both the null check and the
        // count of 12 are needed.
        TestBackend.waitFor(() -> {
            ListAdapter adapter = list.getAdapter();
            return adapter != null && adapter.getCount() == 12;
        });
        // The screen records hasAllKj0 in the app's prefs after the fetch, and all three draws
        // must be in Kj_Db.
        assertTrue(MyApplication.getlhspf().getBoolean("hasAllKj0", false));
        assertEquals(3, new Kj_Db().querydataBy(50, 0).size());
        // Row 0 lists special numbers newest first with two-digit labels; row 1 lists the zodiac
        // points, two 马 and then 鼠.
        assertEquals("[49:49, 13:13, 7:07]", points(list, 0).toString());
        assertEquals("[7:马, 7:马, 1:鼠]", points(list, 1).toString());
    }
}
