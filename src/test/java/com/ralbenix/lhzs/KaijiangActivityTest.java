/*
 * Checks the draw-results screen, which shows two web views filled from the backend's config. The
 * kaijiangurl value lists three sources joined by &&&. The first web view loads the first source
 * and the second loads ls_kj. Choosing another source in the menu loads it and stores its index in
 * the peizhi preferences.
 */
package com.ralbenix.lhzs;

import android.content.Context;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.AppStart;
import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KaijiangActivityTest {
    /**
     * The URLs only have to be recorded by Robolectric's shadow WebView; nothing fetches them. The
     * three sources are a, b and c, in that order.
     */
    private static final String DATA = "{'info':{'info_lv':1,'config_lv':1,'year':2026,'qs':120,'mabiao_year':2026},"
            + "'config':{'tuijian_v':1,'kaijiangurl':'http://127.0.0.1:9/a&&&http://127.0.0.1:9/b&&&http://127.0.0.1:9/c',"
            + "'ls_kj':'http://127.0.0.1:9/history'}}";
    private Backend backend;

    @After
    public void stop() {
        // backend is assigned inside the test, so it stays null if AppStart.start throws before
        // then.
        if (backend != null) backend.stop();
    }

    /** The web results show the configured source and history; a source picked in the menu is kept. */
    @Test
    public void showsConfiguredPagesAndKeepsPickedSource() throws Exception {
        backend = AppStart.start(DATA);
        KaijiangActivity kj = Robolectric.buildActivity(KaijiangActivity.class).setup().get();
        WebView source = kj.findViewById(R.id.kaijiang_wv);
        // With no saved choice, the first of the three sources is shown.
        assertEquals("http://127.0.0.1:9/a", shadowOf(source).getLastLoadedUrl());
        assertEquals("http://127.0.0.1:9/history", shadowOf((WebView) kj.findViewById(R.id.kaijiang_wv2)).getLastLoadedUrl());

        kj.findViewById(R.id.kj_sp_bt).performClick();
        // Opening the menu and tapping kj_2 selects the second source.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.kj_2).performClick();

        assertEquals("http://127.0.0.1:9/b", shadowOf(source).getLastLoadedUrl());
        // Picking b stores 1 under kj_number. Index 0 is a, which is also the default when nothing
        // is saved.
        assertEquals(1, kj.getSharedPreferences("peizhi", Context.MODE_PRIVATE).getInt("kj_number", 0));
    }
}
