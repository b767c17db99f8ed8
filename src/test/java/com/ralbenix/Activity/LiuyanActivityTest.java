/*
 * Exercises a user's message board. A signed-in visitor posts a message, and a later opening lists
 * the board owner's row followed by that message. Only the owner can long-press the message to get
 * a delete confirmation. The backend is seeded from ForumData, and the board is reopened after
 * each login so its list is fetched for the new viewer.
 */
package com.ralbenix.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ms6.lhzs.R;
import com.ralbenix.Dao.Reply;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.lhzs.Splash;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Backend;
import backend.ForumData;
import backend.TestBackend;
import zrc.widget.ZrcListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class LiuyanActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // Splash.user is static, so it is cleared before this test logs in.
        Splash.user = null;
        backend = TestBackend.start(ForumData.json());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Opens user 1's message board as Geren's "留言" and a profile's "liuyan" do. */
    private LiuyanActivity openBoard() {
        // Only the owner's id is set; the object is serialized to JSON and passed as reply_json
        // with type 2, which the title check ties to the board view.
        Reply owner = new Reply();
        owner.setId(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiuyanActivity.class)
                .putExtra("reply_json", JsonUtil.createJsonString(owner)).putExtra("type", 2);
        LiuyanActivity board = Robolectric.buildActivity(LiuyanActivity.class, intent).setup().get();
        assertEquals("留言板", ((TextView) board.findViewById(R.id.title)).getText().toString());
        return board;
    }

    private static ListAdapter rows(LiuyanActivity board) {
        ListAdapter adapter = ((ZrcListView) board.findViewById(R.id.list)).getAdapter();
        // The list may wrap its adapter to add header views; unwrapping gives the data rows, whose
        // position 0 is the owner.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    @Test
    public void messageIsPostedAndOnlyTheBoardsOwnerDeletesIt() {
        TestBackend.login("xinren", "111111");
        LiuyanActivity board = openBoard();
        ((EditText) board.findViewById(R.id.et_reply_text)).setText("hello lz");
        board.findViewById(R.id.iv_reply_send).performClick();
        // The liuyan array may not exist until the first post, so has() is checked before its
        // size.
        TestBackend.waitFor(() -> backend.data.has("liuyan") && backend.data.getAsJsonArray("liuyan").size() == 1);
        // The message is stored under the poster's id, 2, not under the board owner's id.
        assertEquals(2, backend.data.getAsJsonArray("liuyan").get(0).getAsJsonObject().get("userid").getAsInt());

        LiuyanActivity seen = openBoard();
        TestBackend.waitFor(() -> rows(seen).getCount() == 2); // the owner, then the message
        rows(seen).getView(1, null, null).findViewById(R.id.commentlist_bg).performLongClick();
        // A visitor's long press opens no dialog at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog()); // not the owner: no delete

        // Logging in as the board's owner before reopening makes the board treat the viewer as the
        // owner.
        TestBackend.login("lz", "111111");
        LiuyanActivity own = openBoard();
        TestBackend.waitFor(() -> rows(own).getCount() == 2);
        View row = rows(own).getView(1, null, null);
        row.findViewById(R.id.commentlist_bg).performLongClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming removes the message on the server and from the refreshed list, leaving only
        // the owner's row.
        TestBackend.waitFor(() -> backend.data.getAsJsonArray("liuyan").size() == 0 && rows(own).getCount() == 1);
    }
}
