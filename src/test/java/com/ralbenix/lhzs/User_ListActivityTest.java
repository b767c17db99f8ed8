/*
 * Covers the user list screen in two modes picked by the "type" extra: 0 searches users by a word,
 * and 3 lists the blacklist of the user given in "userid". The search must show Bob for "bob" and,
 * for an unknown word, an empty list with the empty layout. The blacklist shows Carol to Alice,
 * its owner, and shows the retry layout when Alice opens Bob's. Each test starts its own backend,
 * and stopBackend stops it if one was started.
 */
package com.ralbenix.lhzs;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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

@RunWith(RobolectricTestRunner.class)
public class User_ListActivityTest {
    /**
     * Alice and Bob each hold Carol at arg1 3, so Bob's list has a row too and its refusal can
     * only come from who asks; only Alice has a password.
     */
    private static final String DATA = "{'users':[{'id':1,'username':'alice','name':'Alice','password':'" + Users.md5("pw") + "'},"
            + "{'id':2,'username':'bob','name':'Bobby'},{'id':3,'username':'carol','name':'Carol'}],"
            + "'contacts':[{'id':1,'userid':1,'friendid':3,'arg1':3},{'id':2,'userid':2,'friendid':3,'arg1':3}]}";
    private Backend backend;

    @After
    public void stopBackend() {
        if (backend != null) backend.stop();
    }

    @Test
    public void searchFindsAUserByNameAndNoneForAnUnknownName() throws Exception {
        backend = TestBackend.start(DATA);
        // as the contacts screen's search row opens it
        Intent intent = new Intent().putExtra("userid", 1).putExtra("type", 0);
        User_ListActivity search = Robolectric.buildActivity(User_ListActivity.class, intent).setup().get();
        EditText word = search.findViewById(R.id.sousuo_edittext);
        ListView list = search.findViewById(R.id.user_tieziList);

        word.setText("bob");
        search.findViewById(R.id.sousuo).performClick();
        // The adapter may exist before the search reply, so the wait also requires exactly one
        // row.
        TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Bobby", ((TextView) row.findViewById(R.id.user_list_name)).getText().toString());

        word.setText("nobody");
        search.findViewById(R.id.sousuo).performClick();
        // A miss shows emtry_layout and leaves the adapter empty, not holding the earlier row.
        TestBackend.waitFor(() -> search.findViewById(R.id.emtry_layout).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void aBlacklistIsListedToItsOwnerOnly() throws Exception {
        backend = TestBackend.start(DATA);
        TestBackend.login("alice", "pw");
        User_ListActivity mine = Robolectric.buildActivity(User_ListActivity.class,
                new Intent().putExtra("userid", 1).putExtra("type", 3)).setup().get();
        ListView list = mine.findViewById(R.id.user_tieziList);
        TestBackend.waitFor(() -> list.getAdapter() != null);
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.user_list_name);
        assertEquals("Carol", name.getText().toString());

        User_ListActivity bobs = Robolectric.buildActivity(User_ListActivity.class,
                new Intent().putExtra("userid", 2).putExtra("type", 3)).setup().get();
        // Alice is logged in but asks for Bob's blacklist, so the screen falls back to its retry
        // layout.
        TestBackend.waitFor(() -> bobs.findViewById(R.id.retry_layout).getVisibility() == View.VISIBLE);
    }
}
