/*
 * Drives the withdrawal back office against the test backend. Each test loads two staff accounts
 * (levels 100 and 50) and a user with 30 coins and two pending withdrawals. It logs in, reaches
 * the screen by long-pressing withdraw on the "my" tab, and then checks both the screen and the
 * rows the backend stores. Setup also saves a route table so the card check and the shortener
 * reach the backend.
 */
package com.ralbenix.Activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ms6.lhzs.R;
import com.ralbenix.Dao.AppUrl;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.lhzs.MainActitity;
import com.ralbenix.lhzs.MyApplication;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.util.CheckUrlUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Backend;
import backend.TestBackend;
import backend.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The withdrawal back office, opened by a long press on "withdraw" in the "my" tab. */
@RunWith(RobolectricTestRunner.class)
public class Adm_tixianActivity2Test {
    /**
     * Row 0 is a 100 yuan bank payout, row 1 a 50 yuan one to carol's zfb account. cardBins maps
     * the card prefix to the bank code that the QR link must carry.
     */
    private static final String DATA = "{'users':["
            + "{'id':1,'username':'fin','name':'Fin','password':'" + Users.md5("pw") + "','quanxian':100},"
            + "{'id':2,'username':'mod','name':'Mod','password':'" + Users.md5("pw") + "','quanxian':50},"
            + "{'id':5,'username':'carol','name':'Carol','jinbi':30,'realname':'王五','bank':'工商银行',"
            + "'bankcard':'6222001','zfb':'carol@pay'}],"
            + "'tixian':[{'userid':5,'money':100,'pay_type':1,'pay_info':'工商银行(6222001)','jieguo':'审核中','beizhu':'提现','time':'2026-12-01 10:00'},"
            + "{'userid':5,'money':50,'pay_type':2,'pay_info':'carol@pay','jieguo':'审核中','beizhu':'提现','time':'2026-12-02 10:00'}],"
            + "'cardBins':{'6222':'ICBC'}}";
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        // Cleared first so no login from an earlier test leaks into this one.
        Splash.user = null;
        backend = TestBackend.start(DATA);
        // The card check and the URL shortener are reached through the saved route table.
        AppUrl appUrl = new AppUrl();
        appUrl.getMap().put("validateAndCacheCardInfo.json", "base_urls");
        appUrl.getMap().put("apicreate?token=YOUR_API_TOKEN", "base_urls");
        MyApplication.getlhspf().edit().putString("appUrl", JsonUtil.createJsonString(appUrl)).commit();
        // CheckUrlUtils keeps the table in a static field, so it is dropped and reloaded from the
        // preference just written; otherwise a table loaded earlier would stay in use.
        CheckUrlUtils.appUrl = null;
        CheckUrlUtils.getAppUrl();
    }

    @After
    public void stopBackend() {
        // Idling first lets replies still in flight arrive before the server stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        backend.stop();
        Splash.user = null;
        // Dropped so the next test reloads its own route table.
        CheckUrlUtils.appUrl = null;
    }

    /** Opens the main screen's "我的" tab and long-presses "提现"; the screen it starts, or null. */
    private static Intent longPressWithdraw() {
        // The tab is found by its label, not its position. getNextStartedActivity gives null when
        // the long press starts nothing, which refusedBelowLevel100 relies on.
        MainActitity main = Robolectric.buildActivity(MainActitity.class).setup().get();
        ViewGroup tabs = main.findViewById(R.id.main_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if ("我的".equals(((TextView) tabs.getChildAt(i)).getText().toString())) tabs.getChildAt(i).performClick();
        }
        main.findViewById(R.id.tixian).performLongClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private static String text(Adm_tixianActivity2 a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Reads the backend's live array, so waitFor sees each write as the server makes it; index 0
     * is the bank withdrawal and index 1 the zfb one.
     */
    private JsonObject row(int i) {
        return backend.data.getAsJsonArray("tixian").get(i).getAsJsonObject();
    }

    @Test
    public void stampsOneWithdrawalPaidAndRefusesTheNext() {
        TestBackend.login("fin", "pw");
        Intent intent = longPressWithdraw();
        assertEquals(Adm_tixianActivity2.class.getName(), intent.getComponent().getClassName());
        Adm_tixianActivity2 a = Robolectric.buildActivity(Adm_tixianActivity2.class, intent).setup().get();

        TestBackend.waitFor(() -> "王五".equals(text(a, R.id.name)));
        assertEquals("6222001", text(a, R.id.card));
        assertEquals("工商银行", text(a, R.id.bank));
        assertEquals("100元", text(a, R.id.money));
        // Two rows are pending, and the count includes the one now shown.
        assertEquals("还有2个", text(a, R.id.index_tv));
        // The transfer QR: card check, then the short link, drawn by zxing.
        ImageView qr = a.findViewById(R.id.erweima);
        // The QR needs two replies in turn, the card check and then the short link, so the test
        // waits for the 400 px bitmap instead of asserting at once.
        TestBackend.waitFor(() -> ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth() == 400);
        // The backend starts empty for each test, so key "1" is the first link made here.
        String link = backend.data.getAsJsonObject("shortUrls").get("1").getAsString();
        assertTrue(link, link.contains("cardNo=6222001") && link.contains("bankMark=ICBC") && link.contains("money=100"));
        TestBackend.waitFor(() -> text(a, R.id.caiwu).contains("余额：30"));

        a.findViewById(R.id.ok).performClick();
        TestBackend.waitFor(() -> "银行处理中".equals(Backend.str(row(0), "jieguo")));
        TestBackend.waitFor(() -> a.findViewById(R.id.gaizhang).getVisibility() == android.view.View.VISIBLE);
        // Approving stamps the row but leaves the balance at 30.
        assertEquals(30, Backend.num(backend.users.byId(5), "jinbi"));

        a.findViewById(R.id.next).performClick();
        TestBackend.waitFor(() -> "carol@pay".equals(text(a, R.id.card)));
        assertEquals("还有1个", text(a, R.id.index_tv));
        a.findViewById(R.id.set).performClick();
        ListView reasons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        // The reason at position 3 becomes the row's beizhu, as the next assertion checks.
        shadowOf(reasons).performItemClick(3);
        TestBackend.waitFor(() -> "失败".equals(Backend.str(row(1), "jieguo")));
        assertEquals("该卡号无法转账,请更改财务信息后再试", Backend.str(row(1), "beizhu"));
        // Refused: the amount goes back to the user, as a row of the user's coin log.
        assertEquals(80, Backend.num(backend.users.byId(5), "jinbi"));
        JsonObject log = backend.data.getAsJsonArray("paylog").get(0).getAsJsonObject();
        assertEquals(50, Backend.num(log, "lhb"));
        assertEquals(5, Backend.num(log, "userid"));
    }

    /**
     * The level 50 account gets nothing from the long press. Opened directly, the screen gets a
     * refusal toast, shows no name, and row 0 stays pending.
     */
    @Test
    public void refusedBelowLevel100() {
        TestBackend.login("mod", "pw");
        assertNull(longPressWithdraw());

        // Even opened directly, the server answers a moderator's request with "-".
        Adm_tixianActivity2 a = Robolectric.buildActivity(Adm_tixianActivity2.class).setup().get();
        TestBackend.waitFor(() -> "失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(a, R.id.name));
        assertEquals("审核中", Backend.str(row(0), "jieguo"));
    }
}
