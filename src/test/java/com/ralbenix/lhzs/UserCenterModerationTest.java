/*
 * Tests muting a user from the more menu of that user's profile. A moderator with quanxian 50
 * mutes Amy for 3 days, after which the server stores an end time in dongjie and refuses her forum
 * reply. Amy, without quanxian, is not offered the mute entry, and one moderator muting another is
 * refused. startBackend clears the login, starts the backend and sets up the local contacts
 * database; stopBackend lets pending main-thread work run, then stops the server, clears the login
 * and closes that database.
 */
package com.ralbenix.lhzs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

import java.time.Duration;

import backend.Backend;
import backend.TestBackend;
import backend.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Muting a user from the more menu of the user's profile. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterModerationTest {
    /**
     * Both moderators have quanxian 50, while Amy has only jingyan 100 and no quanxian, which the
     * refusal test relies on.
     */
    private static final String DATA = "{'users':["
            + "{'id':2,'username':'mod','name':'Mod','password':'" + Users.md5("pw") + "','quanxian':50},"
            + "{'id':3,'username':'mod2','name':'Mod2','password':'" + Users.md5("pw") + "','quanxian':50},"
            + "{'id':5,'username':'amy','name':'Amy','password':'" + Users.md5("pw") + "','jingyan':100}],"
            + "'bbs':[{'tid':1,'fid':20,'userid':2,'title':'t','body':'b','creatTime':1000,'lastTime':1000}]}";
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        Splash.user = null;
        backend = TestBackend.start(DATA);
        com.ralbenix.db.Db_LianxirenUtils.setupDatabase();
    }

    @After
    public void stopBackend() {
        // Runs main-looper work due within two seconds before the server stops, while it can still
        // answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        backend.stop();
        Splash.user = null;
        if (com.ralbenix.db.Db_LianxirenUtils.db != null) com.ralbenix.db.Db_LianxirenUtils.db.close();
    }

    /** Opens the profile of a user, taps more and 禁言, picks the mute for days and confirms. */
    private static void mute(int userid, String days) {
        UserCenterActivity profile = Robolectric.buildActivity(UserCenterActivity.class,
                new Intent().putExtra("userid", userid)).setup().get();
        // the profile ignores taps until its /userinfo reply is in
        TestBackend.waitFor(() -> ((TextView) profile.findViewById(R.id.ucenter_username)).length() > 0);
        profile.findViewById(R.id.more).performClick();
        // The more menu is a PopupWindow rather than a view of the activity, so it is reached
        // through the application's latest popup.
        View more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.VISIBLE, more.findViewById(R.id.jinyan).getVisibility());
        more.findViewById(R.id.jinyan).performClick();
        // Tapping the mute entry opens a second popup, fetched the same way.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // cz3 selects the mute by days, whose count goes into the field below.
        pop.findViewById(R.id.cz3).performClick();
        ((EditText) pop.findViewById(R.id.jinyan)).setText(days);
        pop.findViewById(R.id.pop_ok).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void mutedUserIsRefusedAReply() {
        TestBackend.login("mod", "pw");
        mute(5, "3");
        TestBackend.waitFor(() -> "禁言3天成功".equals(ShadowToast.getTextOfLatestToast()));
        long end = backend.users.byId(5).get("dongjie").getAsLong();
        // A 3-day mute must end after now plus 2 days, that is 172,800,000 ms; the day of slack
        // allows for time spent in the test, and the trailing L keeps the product a long.
        assertTrue(end > System.currentTimeMillis() + 2 * 24 * 3600 * 1000L);

        // The muted user's reply in the forum gets the "-" answer.
        TestBackend.login("amy", "pw");
        // The reply goes straight through the app's HTTP helper as Amy, with no screen involved; a
        // refused call answers with a text starting with "-", as in "-无权操作该用户".
        java.util.List<org.apache.http.NameValuePair> reply = new java.util.LinkedList<>();
        reply.add(new org.apache.http.message.BasicNameValuePair("id", "5"));
        reply.add(new org.apache.http.message.BasicNameValuePair("fid", "1"));
        reply.add(new org.apache.http.message.BasicNameValuePair("body", "hello"));
        assertTrue(com.ralbenix.HttpUtil.HttpUtil.MyHtmlPost(Splash.BASE_URL + "/bbsReply", reply).startsWith("-"));
    }

    @Test
    public void refusedBelowLevel50AndAgainstAnEqual() {
        TestBackend.login("amy", "pw");
        UserCenterActivity profile = Robolectric.buildActivity(UserCenterActivity.class,
                new Intent().putExtra("userid", 2)).setup().get();
        // the profile ignores taps until its /userinfo reply is in
        TestBackend.waitFor(() -> ((TextView) profile.findViewById(R.id.ucenter_username)).length() > 0);
        profile.findViewById(R.id.more).performClick();
        View more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Amy has no quanxian, so the mute entry is not visible in her menu.
        assertNotEquals(View.VISIBLE, more.findViewById(R.id.jinyan).getVisibility());

        TestBackend.login("mod", "pw");
        mute(3, "3");
        // mod2 has the same quanxian as mod, so the server refuses, the screen toasts the reply as
        // it came, and no dongjie is written.
        TestBackend.waitFor(() -> "-无权操作该用户".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(backend.users.byId(3).has("dongjie"));
    }
}
