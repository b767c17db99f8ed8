/*
 * Robolectric tests for the main screen's 彩种 tab against a backend serving DATA, which holds two
 * lotteries. The static MoreCai_Fragment.cpList is cleared before and after each test, so a list
 * from another test cannot fill the cards. openTab clicks the tab and waits until both cards are
 * built. The tests check that a card's countdown starts writing again after the app returns, what
 * each card shows, and that a card's grid and help link open the right screens.
 */
package com.ralbenix.Fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ms6.lhzs.R;
import com.ralbenix.Activity.KaiJiangActivity3_0;
import com.ralbenix.lhzs.MainActitity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.Backend;
import backend.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The other-lotteries tab of the main screen, one card per lottery with its last draw. */
@RunWith(RobolectricTestRunner.class)
public class MoreCai_FragmentTest {
    /**
     * Lottery 1 has two draws, and its later draw, qs 2026050 with p1 11 and tm 12, is the one its
     * card shows. Its next draw comes from a schedule entry. Lottery 2 has one draw and a kjTime
     * instead of a schedule. Both next-draw times lie far in the future, so the countdowns keep
     * running.
     */
    private static final String DATA = "{'lotteries':["
            + "{'caiType':1,'name':'台湾大乐透','draws':[{'qs':2026049,'p1':1,'p2':2,'p3':3,'p4':4,'p5':5,'p6':6,'tm':9,'data':'202612102130'},"
            + "{'qs':2026050,'p1':11,'p2':12,'p3':13,'p4':14,'p5':15,'p6':16,'tm':12,'data':'202612122130'}],"
            + "'schedule':[{'qs':2026051,'data':'209912302130'}]},"
            + "{'caiType':2,'name':'澳门六合彩','kjTime':'209912312130','draws':[{'qs':2026300,'p1':1,'p2':2,'p3':3,'p4':4,'p5':5,'p6':6,'tm':33,'data':'202612142130'}]}]}";
    private Backend backend;

    @Before
    public void noStoredList() {
        // Cleared so the tab fetches its list from this test's backend.
        MoreCai_Fragment.cpList = null;
    }

    @After
    public void stopBackend() {
        if (backend != null) backend.stop();
        MoreCai_Fragment.cpList = null;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Opens the main screen on the 彩种 tab and waits for its two cards. */
    private LinearLayout openTab(MainActitity main) {
        ViewGroup tabs = main.findViewById(R.id.main_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if ("彩种".equals(((TextView) tabs.getChildAt(i)).getText().toString())) tabs.getChildAt(i).performClick();
        }
        LinearLayout lay = main.findViewById(R.id.lay);
        // Waits until there are two cards and the first is titled 台湾大乐透, so the order of the cards
        // is also fixed.
        TestBackend.waitFor(() -> lay.getChildCount() == 2 && "台湾大乐透".equals(text(lay.getChildAt(0), R.id.title)));
        return lay;
    }

    @Test
    public void countdownGoesOnAfterTheAppReturns() throws Exception {
        backend = TestBackend.start(DATA);
        ActivityController<MainActitity> controller = Robolectric.buildActivity(MainActitity.class).setup();
        TextView countdown = openTab(controller.get()).getChildAt(0).findViewById(R.id.daojishi);
        // Sends the activity through the background and back again.
        controller.pause().stop().start().resume();
        // The text is cleared so the wait passes only if the countdown writes again after resume.
        countdown.setText("");

        TestBackend.waitFor(() -> countdown.getText().length() > 0);
    }

    @Test
    public void showsEachLotteryLastDrawAndOpensItsHistory() throws Exception {
        backend = TestBackend.start(DATA);
        MainActitity main = Robolectric.buildActivity(MainActitity.class).setup().get();
        LinearLayout lay = openTab(main);

        View taiwan = lay.getChildAt(0);
        // qs 2026050 is shown as its last three digits, "050". In the same way, 2026300 is shown
        // as "300".
        assertEquals("050", text(taiwan, R.id.qs));
        assertEquals("11", text(taiwan, R.id.p1));
        assertEquals("12", text(taiwan, R.id.tm));
        // The next-draw line is built from the schedule entry, not from the draw.
        assertTrue(text(taiwan, R.id.date).startsWith("下期开奖日期:2099年12月30日 21点30 "));
        View macau = lay.getChildAt(1);
        assertEquals("澳门六合彩", text(macau, R.id.title));
        assertEquals("300", text(macau, R.id.qs));
        assertEquals("33", text(macau, R.id.tm));

        // The card's 开奖记录 item opens that lottery's history.
        GridView grid = taiwan.findViewById(R.id.item_gv);
        grid.performItemClick(null, 1, 1);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(KaiJiangActivity3_0.class.getName(), next.getComponent().getClassName());
        // The history screen receives the lottery's caiType 1 and its name as caiName.
        assertEquals(1, next.getIntExtra("caiType", 0));
        assertEquals("台湾大乐透", next.getStringExtra("caiName"));

        // Each card's 玩法说明 opens its lottery's help page, which the service serves.
        for (View card : new View[] {taiwan, macau}) {
            card.findViewById(R.id.about).performClick();
            // Opens the url extra and reads the page the service returns. The page must contain
            // the card's own title.
            try (InputStream in = new URL(shadowOf(main).getNextStartedActivity().getStringExtra("url")).openStream()) {
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(text(card, R.id.title)));
            }
        }
    }
}
