/*
 * Robolectric tests for the 我的 tab against a backend with alice (id 7), bob (id 8) and three
 * contacts of alice. Tests log in through TestBackend.login, open MainActitity and tap the tab.
 * They cover the profile refresh, blacklist sync, preset and camera avatars, account switching,
 * logout and refusal of a stale saved account. Setup and teardown both clear the static
 * Splash.user. Teardown also idles the main looper before stopping the backend and clears
 * CheckUrlUtils.appUrl.
 */
package com.ralbenix.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ms6.lhzs.R;
import com.ralbenix.lhzs.LoginActivity;
import com.ralbenix.lhzs.MainActitity;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.util.CheckUrlUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Backend;
import backend.TestBackend;
import backend.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Geren_FragmentTest {
    /**
     * Contacts with friendid 5 and 9 have arg1 3 and the one with 8 has arg1 1; the first test
     * expects 5 and 9 in the blacklist and a count of 2.
     */
    private static final String DATA = "{'users':["
            + "{'id':7,'username':'alice','name':'Alice','password':'" + Users.md5("secret1") + "','jinbi':120,"
            + "'jingyan':250,'tiezishu':11,'jianjie':'hi'},"
            + "{'id':8,'username':'bob','name':'Bob','password':'" + Users.md5("secret2") + "'}],"
            + "'contacts':[{'id':1,'userid':7,'friendid':5,'arg1':3},{'id':2,'userid':7,'friendid':8,'arg1':1},"
            + "{'id':3,'userid':7,'friendid':9,'arg1':3}]}";
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        // Cleared before start as well, so a user left by another test class cannot log this one
        // in.
        Splash.user = null;
        backend = TestBackend.start(DATA);
    }

    @After
    public void stopBackend() {
        // Idling two seconds runs delayed main-thread callbacks while the backend is still up,
        // before it stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        backend.stop();
        Splash.user = null;
        // appUrl is static and set by the avatar test's route table, so it is reset for the next
        // test.
        CheckUrlUtils.appUrl = null;
    }

    /** Opens the main screen and taps its "我的" tab. */
    private MainActitity openTab() {
        MainActitity main = Robolectric.buildActivity(MainActitity.class).setup().get();
        ViewGroup tabs = main.findViewById(R.id.main_tabs);
        // The tab is found by its label text rather than by position.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if ("我的".equals(((TextView) tabs.getChildAt(i)).getText().toString())) tabs.getChildAt(i).performClick();
        }
        return main;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void tabShowsTheServersProfileAndSyncsTheBlacklist() {
        TestBackend.login("alice", "secret1");
        // The server balance changes after login from 120 to 300, so seeing 300 proves the tab
        // refetched the profile instead of showing the login copy.
        backend.users.byId(7).addProperty("jinbi", 300);
        MainActitity main = openTab();

        TestBackend.waitFor(() -> "300".equals(text(main, R.id.lhb_shu)));
        assertEquals("Alice", text(main, R.id.username));
        assertEquals("hi", text(main, R.id.ucenter_nickname));
        assertEquals("250", text(main, R.id.jingyan_shu));
        assertEquals("11", text(main, R.id.tiezi_shu));
        // The blacklist arrives asynchronously, so the test waits on 9 and then checks 5 and the
        // count.
        TestBackend.waitFor(() -> Splash.isInBlack(9));
        assertTrue(Splash.isInBlack(5));
        assertEquals("2", text(main, R.id.hmd_shu));
    }

    @Test
    public void loggedOutTabSendsEveryTapToLogin() {
        MainActitity main = openTab();

        assertEquals("点击头像登陆", text(main, R.id.username));
        main.findViewById(R.id.user_set_layout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void avatarFromPresetsAndFromTheCamera() {
        // the route table that the home tab's 线路优化 dialog loads names the avatar upload's server
        CheckUrlUtils.getSetUpUrl2(RuntimeEnvironment.getApplication(), backend.url() + "/u.txt");
        // The avatar upload goes to the first upLoad_urls entry, so this waits until the loaded
        // route table points it at the backend.
        TestBackend.waitFor(() -> (backend.url() + "/UpLoadPic").equals(CheckUrlUtils.getAppUrl().getBaseUrlMap().get("upLoad_urls")[0]));
        TestBackend.login("alice", "secret1");
        MainActitity main = openTab();

        main.findViewById(R.id.head).performClick();
        popup().getContentView().findViewById(R.id.head3).performClick();
        // Choosing preset head3 stores just "3" as headurl, both locally and on the server, and
        // shows the head3 drawable.
        TestBackend.waitFor(() -> "3".equals(Splash.user.getHeadurl()));
        assertEquals("3", Backend.str(backend.users.byId(7), "headurl"));
        assertEquals(R.drawable.head3, shadowOf(((ImageView) main.findViewById(R.id.head)).getDrawable()).getCreatedFromResId());

        main.findViewById(R.id.head).performClick();
        popup().getContentView().findViewById(R.id.photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // A 400x300 bitmap filled with one colour plays the camera's thumbnail in the "data"
        // extra.
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF336699);
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));

        // The upload is served as 7_1.jpg under /UpLoadPic/head/, with 7 being alice's id, and its
        // stored bytes must exceed 100.
        String served = backend.url() + "/UpLoadPic/head/7_1.jpg";
        TestBackend.waitFor(() -> served.equals(Splash.user.getHeadurl()));
        assertEquals(served, Backend.str(backend.users.byId(7), "headurl"));
        assertTrue(backend.files.get("7_1.jpg").length > 100);
    }

    @Test
    public void switchAccountsThenLogOut() {
        TestBackend.login("bob", "secret2");
        TestBackend.login("alice", "secret1");
        MainActitity main = openTab();

        main.findViewById(R.id.logout).performClick();
        ListView items = popup().getContentView().findViewById(R.id.listview);
        // In the logout popup, item 0 opens the saved-account list and item 1 logs out.
        items.performItemClick(null, 0, 0);
        ListView accounts = popup().getContentView().findViewById(R.id.listview);
        // The two logins saved two accounts, with bob's at position 1.
        assertEquals(2, accounts.getAdapter().getCount());
        View bobRow = accounts.getAdapter().getView(1, null, accounts);
        bobRow.findViewById(R.id.ok).performClick();
        TestBackend.waitFor(() -> Splash.user.getId() == 8);
        assertEquals("Bob", text(main, R.id.username));
        assertTrue(ShadowToast.showedToast("切换成功,Bob"));

        main.findViewById(R.id.logout).performClick();
        ((ListView) popup().getContentView().findViewById(R.id.listview)).performItemClick(null, 1, 1);
        assertNull(Splash.user);
        assertEquals("点击头像登陆", text(main, R.id.username));
    }

    @Test
    public void staleSavedAccountIsNotSwitchedTo() {
        TestBackend.login("bob", "secret2");
        TestBackend.login("alice", "secret1");
        // Changing bob's cid on the server makes his saved session stale, so switching must fail
        // and leave alice (id 7) logged in.
        backend.users.byId(8).addProperty("cid", "logged-in-elsewhere");
        MainActitity main = openTab();

        main.findViewById(R.id.logout).performClick();
        ((ListView) popup().getContentView().findViewById(R.id.listview)).performItemClick(null, 0, 0);
        ListView accounts = popup().getContentView().findViewById(R.id.listview);
        accounts.getAdapter().getView(1, null, accounts).findViewById(R.id.ok).performClick();

        TestBackend.waitFor(() -> ShadowToast.showedToast("登录已失效，请重新登录"));
        assertEquals(7, Splash.user.getId());
    }

    private static PopupWindow popup() {
        // Idling first lets a popup shown through posted work appear before the latest one is
        // fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
