/*
 * Drives the settings screen against a backend seeded with three users, three bbs threads and a
 * hall of fame that lists bob. openSettings logs in, opens MainActitity, clicks its last tab and
 * the settings entry, and builds the activity from the intent that click started. One test changes
 * the password, the security question, the signature and four switches, then deletes alice's
 * threads, reading each result from the server JSON. Another uses cat, whose can_hongbao is -1, to
 * see a wrong old password and a locked gift switch refused. The last opens the hall of fame from
 * about.
 */
package com.ralbenix.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ms6.lhzs.R;
import com.ralbenix.lhzs.MainActitity;
import com.ralbenix.lhzs.MingrentangActivity;
import com.ralbenix.lhzs.Splash;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Backend;
import backend.TestBackend;
import backend.Users;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserSetActivity2Test {
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        Splash.user = null;
        // alice owns threads 1 and 3, bob owns thread 2, and mingrentang lists user 8.
        backend = TestBackend.start("{'users':[{'id':7,'username':'alice','name':'Alice','password':'"
                + Users.md5("secret1") + "','jianjie':'hi'},{'id':8,'username':'bob','name':'Bob','jianjie':'top'},"
                + "{'id':9,'username':'cat','name':'Cat','password':'" + Users.md5("secret3") + "','can_hongbao':-1}],"
                + "'bbs':[{'tid':1,'userid':7},{'tid':2,'userid':8},{'tid':3,'userid':7}],'mingrentang':[8]}");
    }

    @After
    public void stopBackend() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        backend.stop();
        Splash.user = null;
    }

    /** Logs in and opens the settings from the 我的 tab. */
    private UserSetActivity2 openSettings(String username, String password) {
        TestBackend.login(username, password);
        MainActitity main = Robolectric.buildActivity(MainActitity.class).setup().get();
        // the 我的 tab, the last
        ViewGroup tabs = main.findViewById(R.id.main_tabs);
        // Clicks the last tab, which this helper takes to be 我的.
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        main.findViewById(R.id.user_set_layout).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(UserSetActivity2.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(UserSetActivity2.class, intent).setup().get();
    }

    /**
     * Types text into the EditText with that id on the settings screen.
     */
    private static void set(UserSetActivity2 set, int id, String text) {
        ((EditText) set.findViewById(id)).setText(text);
    }

    @Test
    public void eachSettingReachesTheServer() {
        UserSetActivity2 set = openSettings("alice", "secret1");
        JsonObject alice = backend.users.byId(7);

        set.findViewById(R.id.set_mima).performClick();
        set(set, R.id.oldpswd, "secret1");
        set(set, R.id.newpswd, "better22");
        set(set, R.id.aeginpswd, "better22");
        set.findViewById(R.id.mima_ok).performClick();
        // The server stores the md5 of the new password, so the wait compares hashes.
        TestBackend.waitFor(() -> Users.md5("better22").equals(Backend.str(alice, "password")));

        set.findViewById(R.id.set_mibao).performClick();
        Spinner questions = set.findViewById(R.id.mibao_spinner);
        // Calls the spinner's listener directly with position 2. The server then records mibao 2
        // together with the answer.
        questions.getOnItemSelectedListener().onItemSelected(questions, null, 2, 2);
        set(set, R.id.mibao_daan, "May");
        set.findViewById(R.id.mibao_ok).performClick();
        TestBackend.waitFor(() -> Backend.num(alice, "mibao") == 2 && "May".equals(Backend.str(alice, "mibao_daan")));

        set.findViewById(R.id.profile_sig).performClick();
        set(set, R.id.profile_edit_sig, "new sig");
        set.findViewById(R.id.qianming_ok).performClick();
        // Waits for the screen's signature label to show the new text, then checks jianjie on the
        // server.
        TestBackend.waitFor(() -> "new sig".equals(((TextView) set.findViewById(R.id.profile_sig)).getText().toString()));
        assertEquals("new sig", Backend.str(alice, "jianjie"));

        // Each setting takes a choice click followed by its ok button. Only the last one, im, is
        // waited for before all four values are checked.
        set.findViewById(R.id.liuyan_frd).performClick();
        set.findViewById(R.id.liuyan_ok).performClick();
        set.findViewById(R.id.hongbao_no).performClick();
        set.findViewById(R.id.hongbao_ok).performClick();
        set.findViewById(R.id.frd_no).performClick();
        set.findViewById(R.id.frd_ok).performClick();
        set.findViewById(R.id.im_no).performClick();
        set.findViewById(R.id.im_ok).performClick();
        TestBackend.waitFor(() -> alice.has("im"));
        // Resulting codes: liuyan_frd stores 2, hongbao_no and frd_no store 1, and im_no stores
        // -1.
        assertEquals(2, Backend.num(alice, "can_liuyan"));
        assertEquals(1, Backend.num(alice, "can_hongbao"));
        assertEquals(1, Backend.num(alice, "can_friend"));
        assertEquals(-1, Backend.num(alice, "im"));

        set.findViewById(R.id.delete_tiezi).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The toast reports 2 deleted, matching alice's two threads.
        TestBackend.waitFor(() -> ShadowToast.showedToast("已删除2个帖子"));
        // Threads at index 0 and 2, alice's, end with zhuangtai -1. Bob's thread at index 1 reads
        // 0.
        for (int i = 0; i < 3; i++) {
            JsonObject thread = backend.data.getAsJsonArray("bbs").get(i).getAsJsonObject();
            assertEquals(i == 1 ? 0 : -1, Backend.num(thread, "zhuangtai"));
        }
    }

    @Test
    public void refusedChangesAreShownAndNotSaved() {
        UserSetActivity2 set = openSettings("cat", "secret3");

        set.findViewById(R.id.set_mima).performClick();
        set(set, R.id.oldpswd, "notmine1");
        set(set, R.id.newpswd, "better22");
        set(set, R.id.aeginpswd, "better22");
        set.findViewById(R.id.mima_ok).performClick();
        // The server's refusal is shown as a toast, and the stored hash stays that of secret3.
        TestBackend.waitFor(() -> ShadowToast.showedToast("-原密码错误"));
        assertEquals(Users.md5("secret3"), Backend.str(backend.users.byId(9), "password"));

        set.findViewById(R.id.hongbao_yes).performClick();
        set.findViewById(R.id.hongbao_ok).performClick();
        // Checked without any wait, so the refusal must appear as soon as the click runs.
        // can_hongbao stays -1.
        assertEquals("你已被禁接受红包，无法修改！", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, Backend.num(backend.users.byId(9), "can_hongbao"));
    }

    @Test
    public void aboutShowsTheHallOfFame() {
        UserSetActivity2 set = openSettings("alice", "secret1");
        set.findViewById(R.id.about).performClick();
        Intent intent = shadowOf(set).getNextStartedActivity();
        assertEquals(MingrentangActivity.class.getName(), intent.getComponent().getClassName());

        MingrentangActivity about = Robolectric.buildActivity(MingrentangActivity.class, intent).setup().get();
        ListView list = about.findViewById(R.id.listview);
        // One row, bob from mingrentang, showing his name and his jianjie, top.
        TestBackend.waitFor(() -> list.getAdapter().getCount() == 1);
        ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
        assertEquals("Bob", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("top", ((TextView) row.findViewById(R.id.beizhu)).getText().toString());
    }
}
