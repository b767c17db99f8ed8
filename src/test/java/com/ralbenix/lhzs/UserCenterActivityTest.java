/*
 * Exercises the user profile screen against a small backend of three users. It covers a profile
 * reached from a post, an unknown id, a friend request, deleting a friend on both sides, a refusal
 * from a blacklist, and follow then unfollow. Each test starts its own backend from DATA, whose %s
 * slot takes extra contact rows, and then reads the backend's JSON back to check what the screen
 * sent. reset clears the static login and local contacts database before each test, and
 * stopBackend stops the server and closes that database if the test opened it.
 */
package com.ralbenix.lhzs;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ms6.lhzs.R;
import com.ralbenix.Activity.TieziActivity;
import com.ralbenix.db.Db_LianxirenUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.TestBackend;
import backend.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {
    /**
     * Only alice and bob have passwords, the MD5 of "pw", so only they can log in. The contact row
     * from Carol (3) to Bob (2) with arg1 2 is the follow that the profile test counts as Bob's
     * one fan, and the medal row gives him one medal.
     */
    private static final String DATA = "{'users':["
            + "{'id':1,'username':'alice','name':'Alice','password':'" + Users.md5("pw") + "'},"
            + "{'id':2,'username':'bob','name':'Bob','jianjie':'hello','jingyan':50,'password':'" + Users.md5("pw") + "'},"
            + "{'id':3,'username':'carol','name':'Carol'}],"
            + "'contacts':[{'id':1,'userid':3,'friendid':2,'arg1':2}%s],"
            + "'user_medals':[{'userid':2,'xz_id':5,'counts':1}]}";
    private Backend backend;

    @Before
    public void reset() {
        Splash.user = null;
        // Db_LianxirenUtils.db is static, so a handle left by an earlier test is dropped here;
        // stopBackend closes the one this test opens.
        Db_LianxirenUtils.db = null;
    }

    @After
    public void stopBackend() {
        // backend stays null if a test fails before its start call.
        if (backend != null) backend.stop();
        if (Db_LianxirenUtils.db != null) Db_LianxirenUtils.db.close();
    }

    /** Opens Bob's profile with the Intent a tap on his post's avatar builds, and waits for it to load. */
    private UserCenterActivity openBob() {
        return openBob(new Intent().putExtra("userid", 2));
    }

    private UserCenterActivity openBob(Intent intent) {
        UserCenterActivity profile = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
        // The username field only fills in from the profile reply, so "Bob" there means the load
        // has finished.
        TestBackend.waitFor(() -> text(profile, R.id.ucenter_username).equals("Bob"));
        return profile;
    }

    private static String text(UserCenterActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The first view under root that is of the class, or a TextView with the text when text is set. */
    private static View find(View root, Class<?> type, String text) {
        // When text is given, a match is cast to TextView, so the type passed with a text must be
        // TextView or a subclass; the search is depth first and returns the first match in child
        // order.
        if (type.isInstance(root) && (text == null || ((TextView) root).getText().toString().equals(text))) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View inDialog(Class<?> type, String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Requires a dialog to have been shown, because it searches the decor view of the latest
        // one.
        return find(dialog.getWindow().getDecorView(), type, text);
    }

    /** The server's arg1 for the owner's relation to the user of the group (negative: ended), or 0. */
    private int relation(int owner, int friendid, int group) {
        // Example: relation(1, 2, 2) finds the row from owner 1 to friend 2 whose arg1 is 2 or -2,
        // giving 2 while Alice follows Bob, -2 after she unfollows, and 0 when no row exists; the
        // first matching row wins.
        for (JsonElement e : backend.data.getAsJsonArray("contacts")) {
            JsonObject c = e.getAsJsonObject();
            int arg1 = c.get("arg1").getAsInt();
            if (c.get("userid").getAsInt() == owner && c.get("friendid").getAsInt() == friendid && Math.abs(arg1) == group) return arg1;
        }
        return 0;
    }

    @Test
    public void profileFromAPostShowsTheUser() throws Exception {
        backend = TestBackend.start(String.format(DATA, ""));
        // The post's JSON names Bob, userid 2, as its author, so tapping its avatar builds the
        // Intent the profile is then opened with.
        TieziActivity post = Robolectric.buildActivity(TieziActivity.class,
                new Intent().putExtra("json", "{'tid':7,'userid':2,'name':'Bob','title':'t','body':'b'}")).setup().get();
        post.findViewById(R.id.iv_host_head_image).performClick();
        UserCenterActivity profile = openBob(shadowOf(post).getNextStartedActivity());

        assertEquals("hello", text(profile, R.id.ucenter_nickname));
        View card = profile.findViewById(R.id.ucenter_avatar);
        while (card.getBackground() == null) card = (View) card.getParent(); // the card behind the name
        assertTrue(((ColorDrawable) card.getBackground()).getColor() != ((TextView) profile.findViewById(R.id.ucenter_nickname)).getCurrentTextColor());
        assertEquals("粉丝数\n1", text(profile, R.id.fensishu));
        assertEquals("1", text(profile, R.id.xunzhang_shu));
        assertEquals("加好友", text(profile, R.id.friend));
    }

    @Test
    public void unknownUserAndLoggedOutActions() throws Exception {
        backend = TestBackend.start(String.format(DATA, ""));
        Intent intent = new Intent().putExtra("userid", 99);
        // id 99 is in no user row, so the profile load fails and says so by toast.
        Robolectric.buildActivity(UserCenterActivity.class, intent).setup();
        TestBackend.waitFor(() -> ShadowToast.showedToast("获取数据失败，请重试"));

        UserCenterActivity profile = openBob();
        // Logged out, the follow button goes to the login screen instead of the server, so
        // afterwards no follow row exists.
        profile.findViewById(R.id.zj_guanzhu).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, relation(1, 2, 2));
    }

    @Test
    public void friendRequestIsSentAndAFriendDeleted() throws Exception {
        // The two extra rows make Alice and Carol friends in both directions, with arg1 1.
        backend = TestBackend.start(String.format(DATA, ",{'id':2,'userid':1,'friendid':3,'arg1':1},{'id':3,'userid':3,'friendid':1,'arg1':1}"));
        TestBackend.login("alice", "pw");
        UserCenterActivity profile = openBob();
        profile.findViewById(R.id.friend).performClick();
        ((EditText) inDialog(EditText.class, null)).setText("hi bob");
        inDialog(TextView.class, "提交").performClick();
        TestBackend.waitFor(() -> backend.data.has("frd_requests"));

        JsonObject request = backend.data.getAsJsonArray("frd_requests").get(0).getAsJsonObject();
        // Number elements print bare when concatenated, while beizhu is read with getAsString so
        // its quotes drop; "1 2 0" is Alice to Bob with arg1 0.
        assertEquals("1 2 0 hi bob", request.get("from") + " " + request.get("to") + " " + request.get("arg1") + " " + request.get("beizhu").getAsString());
        // Sending a request adds no contact row, so Alice and Bob are not friends yet.
        assertEquals(0, relation(1, 2, 1));

        // Carol is a friend: her profile offers to delete her, and deleting ends it on both sides.
        Intent intent = new Intent().putExtra("userid", 3);
        UserCenterActivity carol = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
        TestBackend.waitFor(() -> text(carol, R.id.ucenter_username).equals("Carol"));
        carol.findViewById(R.id.friend).performClick();
        inDialog(TextView.class, "确定").performClick();
        // Deleting negates arg1 instead of removing the row: 1 becomes -1, and the last assertion
        // checks Carol's side as well.
        TestBackend.waitFor(() -> relation(1, 3, 1) == -1);

        assertEquals("加好友", text(carol, R.id.friend));
        assertEquals(-1, relation(3, 1, 1));
    }

    @Test
    public void aBlacklistedUsersRequestIsRefused() throws Exception {
        // Bob (2) holds Alice (1) in group 3, the one the refusal toast calls a blacklist.
        backend = TestBackend.start(String.format(DATA, ",{'id':2,'userid':2,'friendid':1,'arg1':3}"));
        TestBackend.login("alice", "pw");
        openBob().findViewById(R.id.friend).performClick();
        inDialog(TextView.class, "提交").performClick();
        TestBackend.waitFor(() -> ShadowToast.showedToast("对方已将您加入黑名单，无法申请"));
        assertFalse(backend.data.has("frd_requests"));
    }

    @Test
    public void followAndUnfollow() throws Exception {
        backend = TestBackend.start(String.format(DATA, ""));
        TestBackend.login("alice", "pw");
        UserCenterActivity profile = openBob();
        View follow = profile.findViewById(R.id.zj_guanzhu);

        follow.performClick();
        // The follow is kept both in the local contacts store and on the server, where arg1
        // becomes 2; unfollowing removes the local entry and negates the server row to -2.
        TestBackend.waitFor(() -> Db_LianxirenUtils.hasLxr(2, 2));
        assertEquals(2, relation(1, 2, 2));

        follow.performClick();
        TestBackend.waitFor(() -> !Db_LianxirenUtils.hasLxr(2, 2));
        assertEquals(-2, relation(1, 2, 2));
    }
}
