/*
 * Tests the web page screen and the item routing in Splash.ClickType. A help link under
 * Splash.BASE_URL loads through the test backend's "/LHService" path, and the page served there
 * has the expected title. A screen opened with no url finishes at once with a toast. ClickType
 * opens the web screen for type 1 and a browser view for type 2. It returns true and starts
 * nothing for an item with no type, and returns false without starting anything for an unknown
 * screen, an unknown type, or a type 1 item with no url.
 */
package com.ralbenix.lhzs;

import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.ms6.lhzs.R;
import com.ralbenix.Dao.UserMsg;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.Backend;
import backend.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    private Backend backend;

    @After
    public void stopBackend() {
        if (backend != null) backend.stop();
    }

    @Test
    public void helpLinkOpensThePageThatTheServiceServes() throws Exception {
        backend = TestBackend.start("{}");
        // as GsbFabiaoPop's rule link builds it
        Intent intent = new Intent().putExtra("url", Splash.BASE_URL + "/help/hot3.htm");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();

        String url = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
        // BASE_URL therefore resolves to the backend's address followed by "/LHService".
        assertEquals(backend.url() + "/LHService/help/hot3.htm", url);
        // The page is fetched for real over HTTP from the test backend, proving it is served and
        // not just named.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>发表规则</title>"));
        }
    }

    @Test
    public void pageWithoutAddressClosesAtOnce() {
        // No backend is started here, since the screen closes before loading anything.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, new Intent()).setup().get();

        assertTrue(web.isFinishing());
        assertTrue(ShadowToast.showedToast("链接为空"));
    }

    @Test
    public void itemRoutesByItsType() throws Exception {
        backend = TestBackend.start("{}");
        // A plain AppCompatActivity serves as the caller ClickType starts from, so the Intents it
        // starts can be read off it.
        AppCompatActivity main = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        UserMsg page = new UserMsg();
        page.setType(1);
        page.setUrl("/help/gsb_rw.html");
        assertTrue(Splash.ClickType(main, page));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        // A type 1 url is relative, and the same "/LHService" prefix is put in front of it.
        assertEquals(backend.url() + "/LHService/help/gsb_rw.html", opened.getStringExtra("url"));

        UserMsg browser = new UserMsg();
        browser.setType(2);
        browser.setUrl("https://example.org/a");
        assertTrue(Splash.ClickType(main, browser));
        // Type 2 hands the url to an outside app through ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());

        UserMsg plain = new UserMsg();
        // A UserMsg with nothing set still counts as handled but starts nothing.
        assertTrue(Splash.ClickType(main, plain));
        assertNull(shadowOf(main).getNextStartedActivity());

        // a screen or a kind of item this version does not have: the caller offers the update
        UserMsg screen = new UserMsg();
        screen.setType(3);
        screen.setUrl("com.ralbenix.Activity.NoSuchActivity");
        UserMsg newer = new UserMsg();
        newer.setType(9);
        UserMsg noUrl = new UserMsg();
        noUrl.setType(1);
        assertFalse(Splash.ClickType(main, screen));
        assertFalse(Splash.ClickType(main, newer));
        assertFalse(Splash.ClickType(main, noUrl));
        // None of the three refused items starts an activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
