/*
 * Checks buying bob's paid pick through the purchase popup, using the GsbData fixture backend. buy
 * logs a user in and opens bob's record page (user 8). It builds and binds the first row of the
 * first adapter by hand, taps that row's buy button and checks that the popup asks 30 coins. One
 * test confirms the purchase and checks the revealed pick and both balances. The other uses frank,
 * whose 10 coins are short of the price, and checks that neither buying nor verifying goes
 * through.
 */
package com.ralbenix.POP;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ms6.lhzs.R;
import com.ralbenix.Activity.UserZhanjiActivityTest;
import com.ralbenix.view.UserZhanjiViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


import backend.Backend;
import backend.GsbData;
import backend.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Buying bob's open paid pick (30 coins) from his record's buy button. */
@RunWith(RobolectricTestRunner.class)
public class MaiLiaoPopTest {
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = GsbData.start();
    }

    @After
    public void stop() {
        GsbData.stop(backend);
    }

    /** Logs in, opens bob's record on 特肖 and taps the buy button of its newest pick. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private View buy(String user) {
        TestBackend.login(user, "111111");
        UserZhanjiViewPager pager = UserZhanjiActivityTest.open(8, 1);
        // The first row is created and bound directly through the adapter, so its views exist
        // without relying on the RecyclerView having laid out children.
        RecyclerView.Adapter adapter = pager.getAdapterMap(0);
        RecyclerView.ViewHolder row = adapter.createViewHolder(pager, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        row.itemView.findViewById(R.id.buy_fl).performClick();
        View pop = GsbData.popup();
        // The price must read 30 before either path continues; both tests depend on that figure.
        assertEquals("30", GsbData.text(pop, R.id.money));
        return pop;
    }

    private int jinbi(int id) {
        // Balances are read from the backend store, not from the client, so they show what the
        // server actually recorded.
        return backend.users.byId(id).get("jinbi").getAsInt();
    }

    @Test
    public void buyingMovesTheCoinsAndShowsThePick() {
        View pop = buy("alice");
        pop.findViewById(R.id.pop_ok).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.waitFor(() -> ShadowToast.showedToast("成功"));
        // After the purchase the popup body changes from the buy prompt to the pick itself.
        assertEquals("第3期:-龙-", GsbData.text(pop, R.id.body));
        // Alice ends with 70 after paying 30, so she started with 100. Bob starts at 0 (see the
        // other test) and ends with 0 + 30 = 30.
        assertEquals("70", GsbData.text(pop, R.id.mymoney));
        assertEquals(70, jinbi(7));
        assertEquals(30, jinbi(8));
    }

    @Test
    public void withoutEnoughCoinsOrVipNothingIsSold() {
        View pop = buy("frank");
        // The latest dialog is captured before the tap. If it is unchanged afterwards, no
        // confirmation dialog was opened.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        pop.findViewById(R.id.pop_ok).performClick();
        assertTrue(ShadowToast.showedToast("余额不足,若余额显示异常，请刷新账户后再试"));
        assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
        pop.findViewById(R.id.yanzheng).performClick();
        assertTrue(ShadowToast.showedToast("仅Vip用户可验证"));
        // Frank (id 11) keeps his 10 coins and bob stays at 0, so no coins moved.
        assertEquals(10, jinbi(11));
        assertEquals(0, jinbi(8));
        // gsb_buys may not exist until a first purchase, so a missing array counts as zero sales.
        assertEquals(0, backend.data.has("gsb_buys") ? backend.data.getAsJsonArray("gsb_buys").size() : 0);
    }
}
