/*
 * Follows the path from the main screen's 我的 tab to the message inbox and accepts a friend
 * request. The seed holds two pending requests with arg1 0: one from bob to alice and one from
 * carol to bob, so alice's inbox must list only the first. Clicking that row opens a popup whose
 * ok button answers the request. The test then waits for the server to set arg1 to 1 and compares
 * both users' friend counts. Teardown stops the backend and resets the static
 * UserMsgActivity.isDestroy.
 */
package com.ralbenix.Activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ms6.lhzs.R;
import com.ralbenix.lhzs.MainActitity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import backend.TestBackend;
import backend.Users;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserMsgActivityTest {
    private static final String DATA = "{'users':[{'id':1,'username':'alice','name':'Alice','password':'" + Users.md5("pw") + "'},"
            + "{'id':2,'username':'bob','name':'Bob'},{'id':3,'username':'carol','name':'Carol'}],"
            + "'frd_requests':[{'id':1,'from':2,'to':1,'arg1':0,'beizhu':'hi alice','time':1},"
            + "{'id':2,'from':3,'to':2,'arg1':0,'beizhu':'not hers','time':2}]}";
    private Backend backend;

    @After
    public void stopBackend() {
        if (backend != null) backend.stop();
        // isDestroy is static, so a value this test leaves would carry into the next test.
        UserMsgActivity.isDestroy = false;
    }

    @Test
    public void inboxListsTheUsersMessagesAndAnswersOne() throws Exception {
        backend = TestBackend.start(DATA);
        TestBackend.login("alice", "pw");
        MainActitity main = Robolectric.buildActivity(MainActitity.class).setup().get();
        ViewGroup tabs = main.findViewById(R.id.main_tabs);
        // The tab is found by its 我的 text, not by its position.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if ("我的".equals(((TextView) tabs.getChildAt(i)).getText().toString())) tabs.getChildAt(i).performClick();
        }
        main.findViewById(R.id.msg).performClick();
        // The started intent is read off the shadow and used to build the inbox, since Robolectric
        // only records it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(UserMsgActivity.class.getName(), intent.getComponent().getClassName());

        UserMsgActivity inbox = Robolectric.buildActivity(UserMsgActivity.class, intent).setup().get();
        ListView list = inbox.findViewById(R.id.listview);
        TestBackend.waitFor(() -> list.getAdapter() != null);
        // Only the request addressed to alice (to 1) is counted; carol's request to bob is left
        // out.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Bob", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("hi alice", ((TextView) row.findViewById(R.id.body)).getText().toString());

        // Clicks with the inflated row as view, position 0 and id 0.
        list.performItemClick(row, 0, 0);
        PopupWindow agree = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        agree.getContentView().findViewById(R.id.ok).performClick();
        // Request 1's arg1 turns from 0 to 1 once the request is accepted.
        TestBackend.waitFor(() -> backend.data.getAsJsonArray("frd_requests").get(0).getAsJsonObject().get("arg1").getAsInt() == 1);
        // both are friends now
        assertEquals("1, 1", backend.users.self(backend.users.byId(1)).get("friendshu") + ", "
                + backend.users.self(backend.users.byId(2)).get("friendshu"));
    }
}
