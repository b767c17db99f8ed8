/*
 * Checks that a red packet attached to a new post is paid from the poster's jifen, and that
 * another user can claim a share of it only once. postWithPacket logs alice in, writes a post in
 * the first section, fills the packet popup with 5 shares of 100 and sends. The test then logs bob
 * in and lays out the thread's first floor to check where the packet's fields sit. It opens the
 * claim popup twice and inspects the backend's redpackets record after each claim.
 */
package com.ralbenix.POP;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ms6.lhzs.R;
import com.ralbenix.Activity.FatieActivity3_0;
import com.ralbenix.Activity.TieziActivity;
import com.ralbenix.Dao.RedPackage;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.lhzs.Splash;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.Backend;
import backend.TestBackend;
import backend.Users;
import zrc.widget.ZrcListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A red packet attached to a new post is paid from the red-packet account; another
 * user claims a share of it once, and a second claim is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class Pop_RedpacketTest {
    /**
     * Alice starts with 300 jifen, enough to fund the 100-coin packet. Bob has a password so he
     * can log in later as the claimer.
     */
    private static final String DATA = "{'users':["
            + "{'id':7,'username':'alice','name':'Alice','password':'" + Users.md5("secret1") + "','jifen':300,'jingyan':50},"
            + "{'id':8,'username':'bob','name':'Bob','password':'" + Users.md5("secret2") + "'}]}";
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        Splash.user = null;
        backend = TestBackend.start(DATA);
    }

    @After
    public void stopBackend() {
        // Lets queued main-looper callbacks finish before the backend stops, so late responses do
        // not hit a stopped server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        backend.stop();
        Splash.user = null;
    }

    /** Alice writes a new post in the first section with a 100-coin packet of 5. */
    private void postWithPacket() {
        TestBackend.login("alice", "secret1");
        FatieActivity3_0 fatie = Robolectric.buildActivity(FatieActivity3_0.class).setup().get();
        GridView sections = fatie.findViewById(R.id.fl_topic_layout);
        // Picks the first section by position. performItemClick accepts a null view here because
        // only the position and id are passed on.
        sections.performItemClick(null, 0, 0);
        ((EditText) fatie.findViewById(R.id.title)).setText("With a packet");
        ((EditText) fatie.findViewById(R.id.body)).setText("Claim it");
        fatie.findViewById(R.id.redpacket).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.et_counts)).setText("5");
        ((EditText) pop.findViewById(R.id.et_jine)).setText("100");
        pop.findViewById(R.id.ok).performClick();
        // After OK on the popup, the 红包 button's label shows the packet amount. This proves the
        // packet is attached before the post is sent.
        assertEquals("红包[100币]", ((TextView) fatie.findViewById(R.id.redpacket)).getText().toString());
        fatie.findViewById(R.id.btn_send).performClick();
        // The compose screen finishes once the post is accepted, so isFinishing marks the point
        // where the packet exists on the backend.
        TestBackend.waitFor(fatie::isFinishing);
    }

    /** Opens the new thread and lays out its first floor, which holds the packet. */
    private View firstFloor() {
        // The thread id is read from the first bbs entry, which is the post just created.
        int tid = Backend.num(backend.data.getAsJsonArray("bbs").get(0).getAsJsonObject(), "tid");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TieziActivity.class).putExtra("json", "{'tid':" + tid + "}");
        ZrcListView list = Robolectric.buildActivity(TieziActivity.class, open).setup().get().findViewById(R.id.pinglun_list);
        // The thread loads asynchronously; the test waits until the list has an adapter with at
        // least one row.
        TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The list wraps its adapter in a HeaderViewListAdapter. Unwrapping it makes position 0
        // the first floor rather than a header row.
        View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
        // Measures at an exact width of 480 with unbounded height, then lays the row out. This
        // gives child views real top and bottom values for the position checks below.
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, 480, row.getMeasuredHeight());
        return row;
    }

    /** Opens the claim popup as a tap on the reply's packet does. */
    private void claim(Activity host) {
        JsonObject reply = backend.data.getAsJsonArray("replies").get(0).getAsJsonObject();
        // The popup is built directly from the RedPackage parsed out of the reply's hongbao_json,
        // as a tap on the packet would do.
        new GetRpPop(host, JsonUtil.parseObject(Backend.str(reply, "hongbao_json"), RedPackage.class), false);
    }

    /** The claim popup (not the loading HUD) is showing. */
    private static boolean popupShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A loading HUD is also a dialog. Requiring the R.id.getlhb view tells the claim popup
        // apart from it.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.getlhb) != null;
    }

    @Test
    public void packetSentWithAPostClaimedOnceOnly() {
        postWithPacket();
        JsonObject packet = backend.data.getAsJsonArray("redpackets").get(0).getAsJsonObject();
        assertEquals(100, Backend.num(packet, "lhb"));
        // Alice paid the packet from her jifen: 300 − 100 = 200.
        assertEquals(200, Backend.num(backend.users.byId(7), "jifen"));

        TestBackend.login("bob", "secret2");
        View row = firstFloor(); // the packet as Bob sees it in the thread: the sender's line below the coins
        // Each check compares one view's top with another's bottom, so the sender line and the
        // time must sit below the coin amount and the share count.
        assertTrue(row.findViewById(R.id.rb_user).getTop() >= row.findViewById(R.id.lhb).getBottom());
        assertTrue(row.findViewById(R.id.time).getTop() >= row.findViewById(R.id.counts).getBottom());
        // A bare Activity is enough to host the claim popup.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        claim(host);
        TestBackend.waitFor(Pop_RedpacketTest::popupShown);
        JsonObject bob = backend.users.byId(8);
        int got = Backend.num(bob, "jifen");
        // The claimed share can be any amount from 1 to 100, so the checks work from the amount
        // received. For example, if bob got 37, surplus_lhb is 63 and surplus_counts drops from 5
        // to 4.
        assertTrue(got >= 1 && got <= 100);
        assertEquals(100 - got, Backend.num(packet, "surplus_lhb"));
        assertEquals(4, Backend.num(packet, "surplus_counts"));
        TextView amount = ShadowDialog.getLatestDialog().findViewById(R.id.getlhb);
        assertEquals(got + "币", amount.getText().toString());

        // Dismissing the first popup stops popupShown from being satisfied by the old dialog while
        // the second claim is still loading.
        ShadowDialog.getLatestDialog().dismiss();
        claim(host);
        TestBackend.waitFor(Pop_RedpacketTest::popupShown);
        TextView refused = ShadowDialog.getLatestDialog().findViewById(R.id.getlhb);
        assertTrue(refused.getText().toString().startsWith("您已领过此红包"));
        // Bob's jifen is unchanged after the refusal, and the packet records exactly one claim.
        assertEquals(got, Backend.num(bob, "jifen"));
        JsonArray claims = packet.getAsJsonArray("claims");
        assertEquals(1, claims.size());
    }
}
