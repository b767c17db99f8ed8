/*
 * Tests FrdMsgActivity as bob against a seed with one pending friend request from Alice to Bob and
 * one contact row owned by Alice that points at Bob. With no extras the screen lists requests.
 * Accepting writes arg1 1 contact rows in both directions, marks the request arg1 1 and relabels
 * the row 已同意. With extra type 2 it lists fans under the 我的粉丝 title and hides the accept button.
 */
package com.ralbenix.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ms6.lhzs.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import backend.TestBackend;
import backend.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FrdMsgActivityTest {
    /**
     * Only bob has a password, because only bob logs in.
     */
    private static final String DATA = "{'users':[{'id':1,'username':'alice','name':'Alice'},"
            + "{'id':2,'username':'bob','name':'Bob','password':'" + Users.md5("pw") + "'}],"
            + "'frd_requests':[{'id':1,'from':1,'to':2,'arg1':0,'beizhu':'hi bob','time':1}],"
            + "'contacts':[{'id':1,'userid':1,'friendid':2,'arg1':2,'time':1700000000000}]}";
    private Backend backend;

    @After
    public void stopBackend() {
        // Each test starts its own backend, so it can still be null here.
        if (backend != null) backend.stop();
    }

    private FrdMsgActivity open(Intent intent) {
        FrdMsgActivity list = Robolectric.buildActivity(FrdMsgActivity.class, intent).setup().get();
        // Both tests expect exactly one row, Alice's.
        TestBackend.waitFor(() -> list.adapter.getCount() == 1);
        return list;
    }

    /**
     * Inflates a fresh view with no recycled view on each call, so every read and click sees the
     * adapter's current data.
     */
    private View row(FrdMsgActivity list) {
        return list.adapter.getView(0, null, list.listView);
    }

    private boolean friends(int owner, int friendid) {
        // Matches rows owned by owner that point at friendid, counting arg1 1 as friends. It reads
        // the array while holding the backend's monitor.
        synchronized (backend) {
            for (JsonElement e : backend.data.getAsJsonArray("contacts")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("userid").getAsInt() == owner && c.get("friendid").getAsInt() == friendid && c.get("arg1").getAsInt() == 1) return true;
            }
        }
        return false;
    }

    @Test
    public void acceptingARequestMakesBothFriends() throws Exception {
        backend = TestBackend.start(DATA);
        TestBackend.login("bob", "pw");
        // the contacts screen's "好友申请" row
        FrdMsgActivity requests = open(new Intent());
        assertEquals("Alice", ((TextView) row(requests).findViewById(R.id.name)).getText().toString());
        assertEquals("hi bob", ((TextView) row(requests).findViewById(R.id.beizhu)).getText().toString());

        row(requests).findViewById(R.id.ok).performClick();
        // Acceptance must produce both directions, 1→2 and 2→1.
        TestBackend.waitFor(() -> friends(1, 2) && friends(2, 1));
        TestBackend.waitFor(() -> ((TextView) row(requests).findViewById(R.id.no)).getText().toString().equals("已同意"));
        assertEquals(1, backend.data.getAsJsonArray("frd_requests").get(0).getAsJsonObject().get("arg1").getAsInt());
    }

    @Test
    public void fansListShowsWhoFollows() throws Exception {
        backend = TestBackend.start(DATA);
        TestBackend.login("bob", "pw");
        // the "my" tab's fans entry
        FrdMsgActivity fans = open(new Intent().putExtra("type", 2));

        assertEquals("我的粉丝", fans.tv_title.getText().toString());
        assertEquals("Alice", ((TextView) row(fans).findViewById(R.id.name)).getText().toString());
        // The remark ends with 关注了您 after Alice's follow.
        assertTrue(((TextView) row(fans).findViewById(R.id.beizhu)).getText().toString().endsWith("关注了您"));
        assertEquals(View.GONE, row(fans).findViewById(R.id.ok).getVisibility());
    }
}
