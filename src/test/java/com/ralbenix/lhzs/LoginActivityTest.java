/*
 * Checks logging in against a local test backend seeded with one account, alice, who has an md5
 * password and a phone number. The tests cover a password login through TestBackend.login, a wrong
 * password and an empty username. They also cover a code login, where the code is read from the
 * backend's sms_codes store after the app requests it. hudShows and find search a dialog's view
 * tree for a text; RegisterActivityTest reuses them.
 */
package com.ralbenix.lhzs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ms6.lhzs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Backend;
import backend.TestBackend;
import backend.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        Splash.user = null;
        // The phone number is the key under which the backend files the SMS code for alice.
        backend = TestBackend.start("{'users':[{'id':7,'username':'alice','name':'Alice','password':'"
                + Users.md5("secret1") + "','phone':'13800000007'}]}");
    }

    @After
    public void stopBackend() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        backend.stop();
        Splash.user = null;
        // CID is a static that one test sets, so it is cleared here for later tests.
        Splash.CID = "";
    }

    @Test
    public void goodPasswordLogsInAndKeepsTheAccount() {
        Splash.CID = "push-1"; // this device's push client id, sent after the login (user_set type 12)
        TestBackend.login("alice", "secret1");

        JsonObject alice = backend.users.byId(7);
        assertEquals("Alice", Splash.user.getName());
        // The server hands out a session cid longer than ten characters, and the client keeps the
        // same value.
        assertTrue(Backend.str(alice, "cid").length() > 10);
        assertEquals(Backend.str(alice, "cid"), Splash.user.getCid());
        SharedPreferences lhuser = RuntimeEnvironment.getApplication().getSharedPreferences("lhuser", Context.MODE_PRIVATE);
        String logined = lhuser.getString("logined_user", "");
        // The saved account JSON must carry alice's id and her cid. The assertion message prints
        // the stored string when the check fails.
        assertTrue(logined, logined.contains("\"id\":7") && logined.contains(Splash.user.getCid()));
        assertEquals("alice", lhuser.getString("username", ""));
        // Only the username is kept in preferences; no password key is written.
        assertFalse(lhuser.contains("password"));
        // The push id is sent asynchronously after login, so the test polls until the backend has
        // stored it.
        TestBackend.waitFor(() -> Backend.str(alice, "push_cid").equals("push-1"));
    }

    @Test
    public void wrongPasswordIsRefused() {
        LoginActivity login = open();
        login.findViewById(R.id.login_username).performClick();
        type(login, "alice", "wrong99");

        TestBackend.waitFor(() -> hudShows("用户名或密码错误"));
        assertNull(Splash.user);
        // An empty cid on the server shows that no session was issued for the failed attempt.
        assertEquals("", Backend.str(backend.users.byId(7), "cid"));
    }

    @Test
    public void emptyUsernameIsRefusedBeforeAnyRequest() {
        LoginActivity login = open();
        login.findViewById(R.id.login_username).performClick();
        type(login, "", "secret1");

        assertTrue(ShadowToast.showedToast("用户名不能为空"));
        // No dialog at all means no loading HUD was opened, so the empty username was caught
        // before any request.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(Splash.user);
    }

    @Test
    public void codeLoginUsesTheCodeTheServerSent() {
        LoginActivity login = open();
        ((EditText) login.findViewById(R.id.loguser)).setText("alice");
        login.findViewById(R.id.getyzm).performClick();
        // The code request is asynchronous; the test waits until sms_codes has an entry under
        // alice's phone.
        TestBackend.waitFor(() -> backend.object("sms_codes").has("13800000007"));
        String code = Backend.str(backend.object("sms_codes").getAsJsonObject("13800000007"), "code");

        ((EditText) login.findViewById(R.id.logyzm)).setText("000000".equals(code) ? "111111" : "000000");
        login.findViewById(R.id.login_go).performClick();
        TestBackend.waitFor(() -> hudShows("验证码错误"));
        ((EditText) login.findViewById(R.id.logyzm)).setText(code);
        login.findViewById(R.id.login_go).performClick();

        // After the right code, the client user becomes alice (id 7) and the login screen closes.
        TestBackend.waitFor(() -> Splash.user != null);
        assertEquals(7, Splash.user.getId());
        assertTrue(login.isFinishing());
    }

    private static LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void type(LoginActivity login, String username, String password) {
        ((EditText) login.findViewById(R.id.loguser)).setText(username);
        ((EditText) login.findViewById(R.id.logpswd)).setText(password);
        login.findViewById(R.id.login_go).performClick();
    }

    /** Whether the HUD on screen shows the text. */
    static boolean hudShows(String text) {
        Dialog hud = ShadowDialog.getLatestDialog();
        // The HUD's text is searched through its window's decor view, because the text view is
        // nested inside the dialog's layout.
        return hud != null && hud.isShowing() && find(hud.getWindow().getDecorView(), text) != null;
    }

    /** The view under root that shows the text, or null. */
    public static View find(View root, String text) {
        // A depth-first search: it checks the view itself, then each child in order, and returns
        // the first view whose text matches exactly.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        // The loop condition tests for ViewGroup, so a plain view runs no iterations and falls
        // through to null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
