/*
 * Covers the management centre reached from the main screen's "我的" tab. A level-50 account sees
 * the entry, opens the centre and deletes a forum post through a long press, a popup action and a
 * reason dialog. A level-49 account gets no entry, and the server refuses it when the centre is
 * opened anyway. The backend is seeded from DATA before each test, and results are checked in
 * backend.data and through plain HTTP reads with get.
 */
package com.ralbenix.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ms6.lhzs.R;
import com.ralbenix.Content.GuanliContent;
import com.ralbenix.lhzs.MainActitity;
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

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import backend.Backend;
import backend.TestBackend;
import backend.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The management centre, opened from "管理" in the "my" tab. */
@RunWith(RobolectricTestRunner.class)
public class GuanliActivityTest {
    /**
     * The two accounts differ only in quanxian, 50 and 49, on either side of the level the entry
     * needs; both posts belong to user 5 in board 20, and "second" was created later.
     */
    private static final String DATA = "{'users':["
            + "{'id':2,'username':'mod','name':'Mod','password':'" + Users.md5("pw") + "','quanxian':50},"
            + "{'id':5,'username':'amy','name':'Amy','password':'" + Users.md5("pw") + "','quanxian':49}],"
            + "'bbs':[{'tid':1,'fid':20,'userid':5,'title':'first','body':'b','creatTime':1000,'lastTime':1000},"
            + "{'tid':2,'fid':20,'userid':5,'title':'second','body':'b','creatTime':2000,'lastTime':2000}]}";
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        // Splash.user is static and outlives each activity, so it is cleared before and after
        // every test to keep one test's login out of the next.
        Splash.user = null;
        backend = TestBackend.start(DATA);
    }

    @After
    public void stopBackend() {
        // Lets main-thread work queued within the next two seconds run before the backend goes
        // away.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        backend.stop();
        Splash.user = null;
    }

    /** Opens the main screen's "我的" tab. */
    private static MainActitity myTab() {
        MainActitity main = Robolectric.buildActivity(MainActitity.class).setup().get();
        ViewGroup tabs = main.findViewById(R.id.main_tabs);
        // Each tab child is cast to TextView, so every child of main_tabs must be one; the tab
        // whose text is "我的" gets clicked.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if ("我的".equals(((TextView) tabs.getChildAt(i)).getText().toString())) tabs.getChildAt(i).performClick();
        }
        return main;
    }

    private String get(String path) throws Exception {
        // Reads the raw response body of a service path as UTF-8, going around the app so the
        // server's own state is observed.
        try (InputStream in = new URL(backend.url() + "/LHService/" + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void centreListsPostsAndDeletesOne() throws Exception {
        TestBackend.login("mod", "pw");
        MainActitity main = myTab();
        // The manage entry is shown only after the login's level is known, so the test waits for
        // it instead of checking at once.
        TestBackend.waitFor(() -> main.findViewById(R.id.user_guanli_layout).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.user_guanli_layout).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(GuanliActivity.class.getName(), intent.getComponent().getClassName());
        // The centre is built from the intent that the entry click started, so it receives the
        // same extras as in the app.
        GuanliActivity a = Robolectric.buildActivity(GuanliActivity.class, intent).setup().get();

        Fragment posts = a.getSupportFragmentManager().getFragments().get(0);
        assertTrue(posts instanceof GuanliContent);
        ListView list = posts.getView().findViewById(R.id.gsb_userlist);
        TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        // Newest first: row 1 is "first". Long press, pick 删除, OK, keep the first reason.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pop.findViewById(R.id.cz2).performClick();
        pop.findViewById(R.id.pop_ok).performClick();
        AlertDialog reasons = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        reasons.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        TestBackend.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Deleting sets the post's zhuangtai to -1 rather than removing it from bbs, and the board
        // listing then leaves it out.
        assertEquals(-1, Backend.num(backend.data.getAsJsonArray("bbs").get(0).getAsJsonObject(), "zhuangtai"));
        assertFalse(get("getLuntan?fid=20").contains("\"title\":\"first\""));
        // The confirmed reason is recorded against the poster, user 5.
        assertTrue(get("xiaoheiwu?userid=5").contains("暴力，粗俗，攻击性言语"));
    }

    @Test
    public void refusedBelowLevel50() {
        TestBackend.login("amy", "pw");
        MainActitity main = myTab();
        assertNotEquals(View.VISIBLE, main.findViewById(R.id.user_guanli_layout).getVisibility());

        // Opened anyway, the centre gets the server's refusal and lists nothing.
        GuanliActivity a = Robolectric.buildActivity(GuanliActivity.class).setup().get();
        TestBackend.waitFor(() -> "-无管理权限".equals(ShadowToast.getTextOfLatestToast()));
        ListView list = a.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.gsb_userlist);
        // After the refusal no adapter is ever set on the list.
        assertEquals(null, list.getAdapter());
    }
}
