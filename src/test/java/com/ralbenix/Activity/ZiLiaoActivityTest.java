/*
 * Robolectric tests for the picture detail screen, run against a local backend seeded with one
 * user and with picture 11, which carries a two-option poll. Setup starts the backend and opens
 * the library screen so that it syncs pictures into Tk_Db. Each test then opens ZiLiaoActivity for
 * id 11, acts through its views and checks what reached backend.data or Tk_Db. Teardown stops the
 * backend and clears the static Splash.user, so a login made in one test cannot carry into the
 * next.
 */
package com.ralbenix.Activity;

import android.app.Activity;
import android.net.Uri;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralbenix.db.Tk_Db;
import com.ralbenix.lhzs.LoginActivity;
import com.ralbenix.lhzs.Splash;
import com.ms6.lhzs.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import me.kareluo.imaging.gallery.model.IMGImageInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.AppStart;
import backend.Backend;
import backend.TestBackend;
import backend.Users;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZiLiaoActivityTest {
    private Backend backend;

    @Before
    public void start() throws Exception {
        // The shared fixture format from TukuActivity3_0Test is filled with user amy (id 5,
        // password stored as its md5) and picture 11, whose single-choice poll (min_tp and max_tp
        // both 1) starts with both counts at zero.
        backend = AppStart.start(String.format(TukuActivity3_0Test.DATA,
                ",'users':[{'id':5,'username':'amy','name':'Amy','password':'" + Users.md5("pw") + "','jingyan':10}],"
                        + "'tk_pics':[{'tk_id':11,'qs':2026119,'body':'第119期','urls':'',"
                        + "'toupiao':{'type':0,'min_tp':1,'max_tp':1,'namse':['甲','乙'],'counts':[0,0]}}]"));
        // The library syncs the pictures into Tk_Db, where the detail screen reads them.
        TukuActivity3_0 tuku = Robolectric.buildActivity(TukuActivity3_0.class).setup().get();
        // The sync is asynchronous, so this polls until getTk(0) returns two rows; opening the
        // detail screen before that would find nothing in Tk_Db for id 11.
        TestBackend.waitFor(() -> new Tk_Db().getTk(0).size() == 2);
        tuku.finish();
    }

    @After
    public void stop() {
        backend.stop();
        // Splash.user is static, so it must be reset here as well as stopping the backend.
        Splash.user = null;
    }

    /** The detail screen as TK_Content opens it for a picture, after its first page loaded. */
    private ZiLiaoActivity open() {
        // The id goes in as a long, 11L, matching tk_id in the fixture.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZiLiaoActivity.class).putExtra("id", 11L);
        ZiLiaoActivity z = Robolectric.buildActivity(ZiLiaoActivity.class, intent).setup().get();
        // btn_tp exists only once the first page, with its poll, has been laid out, so waiting for
        // it stands in for waiting on the page load.
        TestBackend.waitFor(() -> z.findViewById(R.id.btn_tp) != null);
        return z;
    }

    private JsonObject vote() {
        // Reads the live poll object in the backend's data, so counts and voters seen here are
        // exactly what the server stored.
        return backend.data.getAsJsonArray("tk_pics").get(0).getAsJsonObject().getAsJsonObject("toupiao");
    }

    @Test
    public void voteIsCountedOnce() {
        ZiLiaoActivity z = open();
        View tp = z.findViewById(R.id.tp_lay);
        // Poll options are found by integer tag; tag 1 is the second name, so after voting the
        // count at index 1 should go from 0 to 1.
        tp.findViewWithTag(1).performClick();
        z.findViewById(R.id.btn_tp).performClick();
        TestBackend.waitFor(() -> vote().getAsJsonArray("counts").get(1).getAsInt() == 1);

        // A fresh screen for the same picture must hide the vote button, and voters holding a
        // single entry shows the vote was stored only once.
        ZiLiaoActivity again = open();
        assertEquals(View.GONE, again.findViewById(R.id.btn_tp).getVisibility());
        assertEquals(1, vote().getAsJsonArray("voters").size());
    }

    @Test
    public void favouriteTogglesForLoggedInUser() {
        // amy has id 5, so her favourites are kept on the server under the key "5" in tk_sc.
        TestBackend.login("amy", "pw");
        ZiLiaoActivity z = open();
        z.findViewById(R.id.sc).performClick();
        TestBackend.waitFor(() -> new Tk_Db().getTk4Id(11).getIsSc() == 1);
        assertTrue(backend.data.getAsJsonObject("tk_sc").getAsJsonArray("5").toString().contains("11"));

        // The second tap reverses both sides: the Tk_Db flag returns to 0 and array "5" is left
        // empty rather than removed.
        z.findViewById(R.id.sc).performClick();
        TestBackend.waitFor(() -> new Tk_Db().getTk4Id(11).getIsSc() == 0);
        assertEquals(0, backend.data.getAsJsonObject("tk_sc").getAsJsonArray("5").size());
    }

    @Test
    public void replyNeedsLoginThenIsStoredWithItsPicture() throws Exception {
        // As a guest, tapping send must start LoginActivity and post nothing, so tk_replies stays
        // empty.
        ZiLiaoActivity guest = open();
        ((EditText) guest.findViewById(R.id.et_reply_text)).setText("好图");
        guest.findViewById(R.id.iv_reply_send).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, backend.data.getAsJsonArray("tk_replies").size());

        TestBackend.login("amy", "pw");
        ZiLiaoActivity z = open();
        // A picture from the gallery, through the editor, goes up with the reply.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.jpg");
        // A three-byte file plays the chosen image, so its bytes can be matched exactly after
        // upload.
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        GridView more = z.findViewById(R.id.more_gv);
        shadowOf(more).populateItems();
        // Tapping the second cell (position 1) of the more grid opens a popup list, whose first
        // item starts the gallery.
        more.performItemClick(more.getChildAt(1), 1, 1);
        ListView choose = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        shadowOf(choose).performItemClick(0);
        ArrayList<IMGImageInfo> chosen = new ArrayList<>();
        chosen.add(new IMGImageInfo(Uri.fromFile(picture)));
        // Results are fed in the order the screen starts activities: the gallery's IMAGES list
        // first, then the editor's uriStr path; each getNextStartedActivity consumes one started
        // intent.
        shadowOf(z).receiveResult(shadowOf(z).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("IMAGES", chosen));
        shadowOf(z).receiveResult(shadowOf(z).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("uriStr", picture.getPath()));

        ((EditText) z.findViewById(R.id.et_reply_text)).setText("好图");
        z.findViewById(R.id.iv_reply_send).performClick();
        JsonArray replies = backend.data.getAsJsonArray("tk_replies");
        // replies is the backend's live array, so waitFor sees the reply arrive.
        TestBackend.waitFor(() -> replies.size() == 1);
        JsonObject reply = replies.get(0).getAsJsonObject();
        assertEquals("好图", reply.get("body").getAsString());
        // imgs is stored as a JSON array string; the uploaded file is keyed in backend.files by
        // the last path segment of its URL.
        String url = JsonParser.parseString(reply.get("imgs").getAsString()).getAsJsonArray().get(0).getAsString();
        assertArrayEquals(new byte[]{1, 2, 3}, backend.files.get(url.substring(url.lastIndexOf('/') + 1)));
        // amy started with 10 jingyan, so 14 means the reply added 4.
        assertEquals(14, backend.users.byId(5).get("jingyan").getAsInt());
    }
}
