package com.ralbenix.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ms6.lhzs.R;
import com.ralbenix.Fragment.Gaoshoubang;
import com.ralbenix.db.Db_DingyueUtils;
import com.ralbenix.lhzs.Splash;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.AppStart;
import backend.Backend;
import backend.GsbData;
import backend.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** D6: signing up for the 特肖 challenge for its 20-coin fee from the expert tab's "all" screen. */
@RunWith(RobolectricTestRunner.class)
public class Gsb_renwu_ActivityTest {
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

    @Test
    public void signsUpForAChallengeForItsFee() {
        TestBackend.login("alice", "111111");
        Gsb_renwu_Activity renwu = Robolectric.buildActivity(Gsb_renwu_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Gsb_renwu_Activity.class)).setup().get();
        ListView list = renwu.findViewById(R.id.gsb_userlist);
        TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        ListAdapter rows = list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
        // one "join" row per item with challenge terms; the first is 特肖's
        View row = rows.getView(0, null, list);
        assertEquals("特肖", ((TextView) row.findViewById(R.id.name11)).getText().toString());
        row.findViewById(R.id.zhuangtai).performClick();

        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ViewGroup) pop.findViewById(R.id.rw_baoming)).getChildAt(1).performClick();
        pop.findViewById(R.id.ok).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.waitFor(() -> ShadowToast.showedToast("报名成功"));

        assertEquals(80, backend.users.byId(7).get("jinbi").getAsInt());
        JsonObject task = backend.data.getAsJsonArray("gsb_renwu").get(0).getAsJsonObject();
        assertEquals(1, task.get("fid").getAsInt());
        assertEquals(20, task.get("rw_baoming").getAsInt());
        assertEquals(100, task.get("rw_jl").getAsInt());
        assertEquals(2026003, task.get("began_qs").getAsInt());
    }
}
