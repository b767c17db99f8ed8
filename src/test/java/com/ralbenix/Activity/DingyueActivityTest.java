package com.ralbenix.Activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ms6.lhzs.R;
import com.ralbenix.Fragment.Gaoshoubang;
import com.ralbenix.db.Db_DingyueUtils;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.view.UserZhanjiViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.AppStart;
import backend.Backend;
import backend.GsbData;
import backend.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D5: subscribing to carol's 特肖 record from her record screen, then the subscription feed. */
@RunWith(RobolectricTestRunner.class)
public class DingyueActivityTest {
    private Backend backend;

    @Before
    public void start() throws Exception {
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

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void subscribingPutsTheRecordInTheFeed() {
        TestBackend.login("alice", "111111");
        UserZhanjiViewPager pager = UserZhanjiActivityTest.open(9, 1);
        RecyclerView.Adapter adapter = pager.getAdapterMap(0);
        RecyclerView.ViewHolder row = adapter.createViewHolder(pager, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        row.itemView.findViewById(R.id.dy_fl).performClick();
        TestBackend.waitFor(() -> ShadowToast.showedToast("订阅成功"));
        assertEquals(1, backend.data.getAsJsonArray("gsb_subs").size());
        assertEquals(9, backend.data.getAsJsonArray("gsb_subs").get(0).getAsJsonObject().get("dingyue_userid").getAsInt());

        // the expert tab's "订阅" button opens the feed without extras
        DingyueActivity feed = Robolectric.buildActivity(DingyueActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DingyueActivity.class)).setup().get();
        ListView list = feed.findViewById(R.id.gsb_userlist);
        TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        ListAdapter rows = list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
        assertEquals(1, rows.getCount());
        TextView name = rows.getView(0, null, list).findViewById(R.id.niuren_name);
        assertEquals("carol", name.getText().toString());
        assertTrue(Db_DingyueUtils.isDingyue(9, 1));
    }
}
