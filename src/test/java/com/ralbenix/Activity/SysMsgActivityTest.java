/*
 * Seeds Alice and Bob with one friend request from Alice (id 1) to Bob (id 2), signs Bob in, opens
 * SysMsgActivity through OpenByServer, and checks that its single row names Alice.
 */
package com.ralbenix.Activity;

import android.widget.TextView;

import com.ms6.lhzs.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import backend.OpenByServer;
import backend.TestBackend;
import backend.Users;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SysMsgActivityTest {
    private Backend backend;

    @After
    public void stopBackend() {
        if (backend != null) backend.stop();
    }

    /** System messages opened by a server reply list the signed-in user's requests. */
    @Test
    public void systemMessagesListTheRequestsToMe() throws Exception {
        // Only Bob has a password, the md5 of "pw", which matches the login below.
        backend = TestBackend.start("{'users':[{'id':1,'username':'alice','name':'Alice'},"
                + "{'id':2,'username':'bob','name':'Bob','password':'" + Users.md5("pw") + "'}],"
                + "'frd_requests':[{'id':1,'from':1,'to':2,'arg1':0,'beizhu':'hi bob','time':1}]}");
        TestBackend.login("bob", "pw");
        SysMsgActivity screen = OpenByServer.open(SysMsgActivity.class, "");
        // The list loads asynchronously, so the test waits until it holds the single request.
        TestBackend.waitFor(() -> screen.adapter.getCount() == 1);
        assertEquals("系统消息", screen.tv_title.getText().toString());
        // The row shows the sender's name: "from" is 1, so it shows "Alice".
        TextView name = screen.adapter.getView(0, null, screen.listView).findViewById(R.id.name);
        assertEquals("Alice", name.getText().toString());
    }
}
