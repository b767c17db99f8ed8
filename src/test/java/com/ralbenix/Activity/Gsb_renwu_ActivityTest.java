/*
 * Walks a signed-in user through joining a challenge. Tapping the first row's status opens a
 * popup, and its second fee option plus OK lead to a confirm dialog whose positive button submits.
 * The test then checks the refreshed row and the task and coin balance stored in the backend.
 * Finally it seeds two finished challenges to check the ranking tab's order and the head tap that
 * opens a user's page.
 */
package com.ralbenix.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ms6.lhzs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


import backend.Backend;
import backend.GsbData;
import backend.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Signing up for the 特肖 challenge for its 20-coin fee from the expert tab's "all" screen, then its ranking. */
@RunWith(RobolectricTestRunner.class)
public class Gsb_renwu_ActivityTest {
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
    public void signsUpForAChallengeForItsFee() {
        // The login has to come first, because the signup charges the logged-in account, checked
        // below as user 7.
        TestBackend.login("alice", "111111");
        Gsb_renwu_Activity renwu = Robolectric.buildActivity(Gsb_renwu_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Gsb_renwu_Activity.class)).setup().get();
        ListView list = renwu.findViewById(R.id.gsb_userlist);
        TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        ListAdapter rows = GsbData.rows(list);
        // one "join" row per item with challenge terms; the first is 特肖's
        View row = rows.getView(0, null, list);
        assertEquals("特肖", GsbData.text(row, R.id.name11));
        row.findViewById(R.id.zhuangtai).performClick();

        View pop = GsbData.popup();
        ((ViewGroup) pop.findViewById(R.id.rw_baoming)).getChildAt(1).performClick();
        pop.findViewById(R.id.ok).performClick();
        // OK only asks for confirmation, and the request is sent from this dialog's positive
        // button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.waitFor(() -> ShadowToast.showedToast("报名成功"));
        // the list is refreshed: the challenge is in progress (and no reply is left for a later test)
        TestBackend.waitFor(() -> "进行中".equals(GsbData.text(GsbData.rows(list).getView(0, null, list), R.id.zhuangtai)));

        // The 20-coin fee leaves 80 coins, so the account held 100 before signing up.
        assertEquals(80, backend.users.byId(7).get("jinbi").getAsInt());
        JsonObject task = backend.data.getAsJsonArray("gsb_renwu").get(0).getAsJsonObject();
        assertEquals(1, task.get("fid").getAsInt());
        assertEquals(20, task.get("rw_baoming").getAsInt());
        assertEquals(100, task.get("rw_jl").getAsInt());
        // began_qs records the issue from which the challenge counts, stored alongside fid 1, the
        // fee of 20 and the reward of 100.
        assertEquals(2026003, task.get("began_qs").getAsInt());

        // 排行 ranks the won challenges by reward, and a row's head opens that user's centre
        backend.data.getAsJsonArray("gsb_renwu").add(JsonParser.parseString("{'id':2,'userid':8,'fid':1,'zhuangtai':2,'rw_jl':40}"));
        backend.data.getAsJsonArray("gsb_renwu").add(JsonParser.parseString("{'id':3,'userid':9,'fid':1,'zhuangtai':2,'rw_jl':900}"));
        renwu.findViewById(R.id.tab_paihang).performClick();
        TestBackend.waitFor(() -> GsbData.rows(list).getCount() == 2);
        // User 9's reward of 900 beats user 8's 40, so user 9 ranks first.
        View top = GsbData.rows(list).getView(0, null, list);
        assertEquals("carol", GsbData.text(top, R.id.username));
        top.findViewById(R.id.head).performClick();
        // The head tap starts an activity whose userid extra is the row's user.
        assertEquals(9, shadowOf(renwu).getNextStartedActivity().getIntExtra("userid", 0));
    }
}
