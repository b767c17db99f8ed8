/*
 * Runs SplashActivity against a backend that serves info, config and two draws, with %s in DATA
 * letting each test add top-level fields. resetState clears the static state SplashActivity and
 * Splash keep between tests. launch waits for isLoadFinish, then advances the main looper four
 * seconds so the move to MainActitity happens. The tests check what is saved to shared
 * preferences, the latest draw and banners, and that a refused config still leads to the main
 * screen.
 */
package com.ralbenix.Activity;

import android.content.Intent;
import android.os.Looper;

import com.ralbenix.lhzs.MainActitity;
import com.ralbenix.lhzs.MyApplication;
import com.ralbenix.lhzs.Splash;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Backend;
import backend.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * guntu_list is a JSON string nested inside the JSON, hence the escaped quotes. The %s sits
     * after the draws array, so an extra must start with a comma, as ",'min_app_lv':3.5" does, and
     * "" leaves the data unchanged.
     */
    private static final String DATA = "{'info':{'info_lv':3,'config_lv':2,'year':2026,'qs':120,'mabiao_year':2026,"
            + "'guntu_list':'[{\"title\":\"banner\"}]'},"
            + "'config':{'tuijian_v':5,'key_UM':'k'},"
            + "'draws':[{'qs':2026119,'p1':1,'p2':2,'p3':3,'p4':4,'p5':5,'p6':6,'tm':7,'data':'202612142130'},"
            + "{'qs':2026120,'p1':8,'p2':9,'p3':10,'p4':11,'p5':12,'p6':13,'tm':14,'data':'202612162130'}]%s}";
    private Backend backend;

    @Before
    public void resetState() {
        // Restores the static fields that a previous test's start may have changed.
        SplashActivity.BUG = true;
        SplashActivity.isLoadFinish = false;
        Splash.info = null;
        Splash.config = null;
        Splash.kj_info = null;
    }

    @After
    public void stopBackend() {
        if (backend != null) backend.stop();
    }

    private SplashActivity launch(String extra) throws Exception {
        // DATA has no other % sign, so String.format only fills in the %s.
        backend = TestBackend.start(String.format(DATA, extra));
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        TestBackend.waitFor(() -> SplashActivity.isLoadFinish);
        // isLoadFinish only marks that loading is done; the main-looper work needed to start
        // MainActitity runs within these four seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return controller.get();
    }

    @Test
    public void startSavesServedConfigAndOpensMain() throws Exception {
        SplashActivity splash = launch("");

        assertTrue(MyApplication.getlhspf().getString("config_json", "").contains("\"tuijian_v\":5"));
        assertTrue(MyApplication.getlhspf().getString("info_json", "").contains("\"qs\":120"));
        assertEquals(2, MyApplication.getlhspf().getInt("config_lv", 0));
        // The draw held is qs 2026120, which is both the later and the larger of the two served
        // draws.
        assertEquals(2026120, Splash.kj_info.getQs());
        assertEquals("banner", Splash.guntu_list.get(0).getTitle());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActitity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void newConfigWithoutNewInfoIsSavedOnAFreshStart() throws Exception {
        // The stored info_lv 3 equals the served one, while the stored config_lv 1 is below the
        // served 2. The test checks that config is still saved on this start.
        MyApplication.getlhspf().edit().putInt("info_lv", 3).putInt("config_lv", 1)
                .putString("info_json", "{\"info_lv\":3,\"config_lv\":1,\"qs\":120}").commit();
        SplashActivity splash = launch("");

        assertTrue(MyApplication.getlhspf().getString("config_json", "").contains("\"tuijian_v\":5"));
        assertEquals(MainActitity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedConfigIsShownAndStartGoesOn() throws Exception {
        SplashActivity splash = launch(",'min_app_lv':3.5");

        assertTrue(ShadowToast.showedToast("版本过低，请更新到最新版本"));
        // The refused config leaves config_json at the "" default.
        assertEquals("", MyApplication.getlhspf().getString("config_json", ""));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActitity.class.getName(), next.getComponent().getClassName());
    }
}
