/*
 * Drives ChatActivity under Robolectric against a local backend seeded from DATA. Each test logs
 * in, taps the 论坛 tab and the single room in its strip, and builds the chat screen from the intent
 * the main screen started. Helpers read the message adapter and the backend's live JSON (chatMsgs,
 * chatRooms, users, redpackets), so assertions check both what the screen shows and what the
 * server recorded. The backend is started by the first open unless a test starts it earlier to
 * change the room. stop() then finishes the screen, logs out of the IM client, drains the main
 * looper, stops the backend and clears the static Splash.user.
 */
package com.ralbenix.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.ms6.lhzs.R;
import com.ralbenix.IM.MessageAdapter;
import com.ralbenix.IM.POP_UserList;
import com.ralbenix.lhzs.MainActitity;
import com.ralbenix.lhzs.Splash;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Backend;
import backend.TestBackend;
import backend.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A chat room opened from the room strip of the 论坛 tab; talking, moderation and red packets. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    /** A user whose coins are all in the red-packet account (jifen); coins (jinbi) stay at none. */
    private static String user(int id, String name, int jifen) {
        // The password is the md5 of "secret1", which is what open passes to login. jinbi is left
        // out of the record.
        return "{'id':" + id + ",'username':'" + name + "','name':'" + name + "','password':'" + Users.md5("secret1")
                + "','jifen':" + jifen + "}";
    }

    /**
     * Builds a message in room r1 of type [消息]. map is a string holding JSON rather than an
     * object, which is why the moderation test searches it with contains.
     */
    private static String msg(String id, int from, String text) {
        return "{'msgId':'" + id + "','usrid':" + from + ",'type':'[消息]','content':'" + text
                + "','map':'{}','time':" + System.currentTimeMillis() + ",'roomId':'r1'}";
    }

    /** Alice (7) owns the room, Bob (8) and Carol (9) are plain users; Carol is muted for good. */
    private static final String DATA = "{'users':[" + user(7, "alice", 500) + "," + user(8, "bob", 5) + ","
            + user(9, "carol", 50) + "],'chatRooms':[{'roomId':'r1','name':'大厅','owner':7,'canJielong':2,"
            + "'members':[],'admins':[],'mutes':{'9':1000}}],'chatMsgs':[" + msg("m1", 8, "早上好") + ","
            + msg("m2", 9, "你好") + "]}";

    /**
     * Shared by every open call in one test, so the second open in the red-packet test sees the
     * packets and balances left by the first. It stays null until open runs or a test starts the
     * backend itself.
     */
    private Backend backend;
    private ChatActivity chat;

    @After
    public void stop() {
        // chat is still null if open failed before the chat screen was built.
        if (chat != null) chat.finish();
        EMClient.getInstance().logout(true);
        // Lets two simulated seconds of queued main-looper work run before the backend stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        backend.stop();
        // Splash.user is static and tests log in as different users, so it is cleared to keep one
        // test's login from reaching the next.
        Splash.user = null;
    }

    /** Logs in, opens the 论坛 tab and taps the room in its strip; waits until the room is joined. */
    private void open(String name) throws Exception {
        // Reuses a backend that is already running, so a test can change its data before the
        // client first loads it.
        if (backend == null) backend = TestBackend.start(DATA);
        TestBackend.login(name, "secret1");
        MainActitity main = Robolectric.buildActivity(MainActitity.class).setup().get();
        ViewGroup tabs = main.findViewById(R.id.main_tabs);
        // Tabs are matched by label, not position. Every child labelled 论坛 gets clicked.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if ("论坛".equals(((TextView) tabs.getChildAt(i)).getText().toString())) tabs.getChildAt(i).performClick();
        }
        ViewGroup rooms = main.findViewById(R.id.room_lays);
        // The room strip fills asynchronously; DATA holds exactly one room.
        TestBackend.waitFor(() -> rooms.getChildCount() == 1);
        rooms.getChildAt(0).findViewById(R.id.view).performClick();
        // Robolectric does not launch the started intent by itself, so the chat activity is built
        // from it by hand.
        chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TestBackend.waitFor(() -> "大厅".equals(text(R.id.tv_title)) && messages().length >= 2);
    }

    private String text(int id) {
        return ((TextView) chat.findViewById(id)).getText().toString();
    }

    /**
     * Returns an empty array while the adapter or its messages are unset, so waitFor predicates
     * can poll this before the history loads.
     */
    private EMMessage[] messages() {
        MessageAdapter adapter = (MessageAdapter) chat.messageList.getListView().getAdapter();
        return adapter == null || adapter.getMessages() == null ? new EMMessage[0] : adapter.getMessages();
    }

    /**
     * Assumes at least one message and a text body in the last one; a custom red-packet message
     * there would fail the cast.
     */
    private String lastText() {
        EMMessage[] all = messages();
        return ((EMTextMessageBody) all[all.length - 1].getBody()).getMessage();
    }

    /**
     * This is the server's live array, so its size grows as the server appends messages.
     */
    private JsonArray log() {
        return backend.data.getAsJsonArray("chatMsgs");
    }

    private JsonObject room() {
        return backend.data.getAsJsonArray("chatRooms").get(0).getAsJsonObject();
    }

    /**
     * Fills the input and taps send, the same path a user takes.
     */
    private void type(String text) {
        ((EditText) chat.findViewById(R.id.et_reply_text)).setText(text);
        chat.findViewById(R.id.iv_reply_send).performClick();
    }

    /**
     * Returns whichever popup the app opened last, so call it right after the action that shows
     * the popup you want.
     */
    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * Depth-first search that checks the root first and returns the first view of the type, or
     * null if there is none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps an entry of the more grid under the input bar (红包, 接龙红包 ...). */
    private void more(String tag) {
        chat.findViewById(R.id.iv_reply_more).performClick();
        GridView grid = chat.findViewById(R.id.more_gv);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (tag.equals(find(cell, TextView.class).getText().toString())) grid.performItemClick(cell, i, i);
        }
    }

    /**
     * Sends a raw form POST to the backend, outside the app, and returns the reply body read as
     * UTF-8. This checks rules the server enforces on its own.
     */
    private String post(String path, String form) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(backend.url() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    @Test
    public void joiningFromTheStripShowsTheHistoryAndSendingReachesListAndLog() throws Exception {
        open("bob");
        // 你好 is Carol's m2, the last of the seeded history.
        assertEquals("你好", lastText());
        // Opening the room records Bob (8) as a member on the server.
        assertTrue(room().getAsJsonArray("members").contains(new JsonPrimitive(8)));

        type("第一句");
        // The first word opens the rules and the quiz; passing it lets the user speak.
        popup().findViewById(R.id.ok).performClick();
        View quiz = popup();
        for (int id : new int[]{R.id.t1c, R.id.t2b, R.id.t3a, R.id.t4a, R.id.t5c}) ((RadioButton) quiz.findViewById(id)).setChecked(true);
        quiz.findViewById(R.id.ok).performClick();
        // Once the quiz is passed, the same text is actually sent.
        type("第一句");
        // Three entries: the two seeded messages plus this one, at index 2.
        TestBackend.waitFor(() -> log().size() == 3);
        assertEquals("第一句", log().get(2).getAsJsonObject().get("content").getAsString());
        assertEquals(8, log().get(2).getAsJsonObject().get("usrid").getAsInt());
        assertEquals("第一句", lastText());

        // Within 10 seconds the next one is refused.
        type("第二句");
        assertEquals("发言间隔不能超过10秒", ShadowToast.getTextOfLatestToast());
        // Idling a further second confirms the refused message is not sent late.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, log().size());
    }

    @Test
    public void aMutedUserCannotSpeak() throws Exception {
        open("carol");
        EditText et = chat.findViewById(R.id.et_reply_text);
        // Carol's entry in mutes leads the client to disable her input and show the hint.
        assertFalse(et.isEnabled());
        assertEquals("禁言中", et.getHint().toString());
        // Tapping send on the disabled input must add nothing; the log stays at its 2 seeded
        // messages.
        type("hi");
        // The server refuses her words too.
        assertEquals("-您已被禁言", post("/IMService/sendMsg", "userid=9&cid=" + Splash.user.getCid()
                + "&roomId=r1&msgId=x1&type=%5B%E6%B6%88%E6%81%AF%5D&content=hi"));
        assertEquals(2, log().size());
    }

    @Test
    public void aPlainUserCannotSpeakInAnAllMutedRoom() throws Exception {
        // The backend is started here rather than in open, so allMuted is set on the room before
        // the client reads it.
        backend = TestBackend.start(DATA);
        room().addProperty("allMuted", true);
        open("bob");
        EditText et = chat.findViewById(R.id.et_reply_text);
        assertFalse(et.isEnabled());
        assertEquals("全体禁言中", et.getHint().toString());
    }

    @Test
    public void theOwnerModeratesTheRoom() throws Exception {
        open("alice");
        // Bob's m1, the first seeded message.
        EMMessage bobs = messages()[0];
        // 2: delete a message.
        chat.setTag2Service(bobs, "d", false);
        TestBackend.waitFor(() -> log().get(0).getAsJsonObject().get("map").getAsString().contains("\"s_tag\":\"d\""));
        // 3: make Bob an admin (level 3, 设为管理员).
        chat.addAdmin(0, 6, "8", "bob", "");
        // Clicks row 3 of the popup's list; the admin record's arg1 is expected to be 3.
        find(popup(), AdapterView.class).performItemClick(null, 3, 3);
        TestBackend.waitFor(() -> room().getAsJsonArray("admins").size() == 1);
        assertEquals(3, room().getAsJsonArray("admins").get(0).getAsJsonObject().get("arg1").getAsInt());
        // 4: mute Carol for 30 minutes.
        EMMessage carols = messages()[1];
        carols.setAttribute("name", "carol");
        chat.muteUser(carols, 30, "刷屏");
        // Thirty minutes were asked for. The check allows 29 so that the time passed since the
        // request does not fail it.
        TestBackend.waitFor(() -> room().getAsJsonObject("mutes").get("9").getAsLong() > System.currentTimeMillis() + 29 * 60000L);
        // 6: report a message.
        chat.jubao("m2", 0, "广告");
        // The report raises jubaoshu on m2, which sits at log index 1.
        TestBackend.waitFor(() -> Backend.num(log().get(1).getAsJsonObject(), "jubaoshu") == 1);
        // 7: the member list.
        POP_UserList users = new POP_UserList(chat, "r1");
        users.show(chat.findViewById(R.id.tv_title), "users");
        // getUser throws until the list has loaded, so the throw counts as not ready yet. Alice
        // (7) is expected first.
        TestBackend.waitFor(() -> {
            try {
                return users.getUser(0).getUserid() == 7;
            } catch (IndexOutOfBoundsException e) {
                return false;
            }
        });
        // 8: put Bob out after he joined.
        post("/IMService/imRoom", "username=8&roomId=r1&op=join");
        chat.getOutUser("8", "bob");
        TestBackend.waitFor(() -> !room().getAsJsonArray("members").contains(new JsonPrimitive(8)));
        // Mute all, through the IM server.
        chat.muteAll(1);
        TestBackend.waitFor(() -> room().get("allMuted") != null && room().get("allMuted").getAsBoolean());
        // And an announcement.
        chat.sendGongggao();
        // The announcement dialog is the latest dialog; its first EditText takes the text and the
        // positive button submits it.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText("今晚八点");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.waitFor(() -> "今晚八点".equals(Backend.str(room(), "announcement")));
    }

    @Test
    public void aRedPacketIsSentAndClaimedAndTooLowABalanceIsRefused() throws Exception {
        open("alice");
        // Red packets are paid from jifen: 100 out of Alice's 500 leaves 400 on both the server
        // and the client's Splash.user.
        more("红包");
        View pop = popup();
        ((EditText) pop.findViewById(R.id.et_jine)).setText("100");
        ((EditText) pop.findViewById(R.id.et_counts)).setText("5");
        pop.findViewById(R.id.ok).performClick();
        TestBackend.waitFor(() -> backend.data.has("redpackets") && Splash.user.getJifen() == 400);
        assertEquals(400, Backend.num(backend.users.byId(7), "jifen"));
        // The packet is also posted as a chat message of type [红包], the third log entry.
        TestBackend.waitFor(() -> log().size() == 3);
        assertEquals("[红包]", log().get(2).getAsJsonObject().get("type").getAsString());

        // A relay packet from the 接龙红包 entry.
        more("接龙红包");
        pop = popup();
        ((EditText) pop.findViewById(R.id.et_jine)).setText("20");
        ((EditText) pop.findViewById(R.id.et_counts)).setText("5");
        ((EditText) pop.findViewById(R.id.et_jie_counts)).setText("10");
        // This is a relay packet of 20 with 10 relay times. The server stores it with type 4, and
        // Alice drops from 400 to 380.
        pop.findViewById(R.id.jielong_ok).performClick();
        TestBackend.waitFor(() -> backend.data.getAsJsonArray("redpackets").size() == 2);
        JsonObject relay = backend.data.getAsJsonArray("redpackets").get(1).getAsJsonObject();
        assertEquals(4, relay.get("type").getAsInt());
        assertEquals(10, relay.get("jielong_times").getAsInt());
        assertEquals(380, Backend.num(backend.users.byId(7), "jifen"));
        TestBackend.waitFor(() -> log().size() == 4);
        // Alice's chat is closed and the IM client logged out before Bob opens. The backend and
        // its data stay because open reuses them.
        chat.finish();
        EMClient.getInstance().logout(true);

        // Bob taps the packet and claims a share; his 5 coins are too few to send one.
        open("bob");
        TestBackend.waitFor(() -> messages().length >= 4);
        int index = 0;
        while (messages()[index].getType() != EMMessage.Type.CUSTOM) index++;
        final int at = index;
        // The row is inflated through the adapter, and its bubble is tapped to claim.
        chat.messageList.getListView().getAdapter().getView(at, null, chat.messageList.getListView())
                .findViewById(R.id.bubble).performClick();
        // The claims of the first packet, the 100 one.
        JsonArray claims = backend.data.getAsJsonArray("redpackets").get(0).getAsJsonObject().getAsJsonArray("claims");
        // The claim is recorded only after the coins move, so when it shows up the balance below
        // has already changed.
        TestBackend.waitFor(() -> claims.size() == 1); // recorded after the coins moved
        // Bob had 5 jifen; after the claim he has 5 plus his share.
        assertEquals(5 + claims.get(0).getAsJsonObject().get("jinbi").getAsInt(), Backend.num(backend.users.byId(8), "jifen"));

        int before = Backend.num(backend.users.byId(8), "jifen");
        more("红包");
        pop = popup();
        ((EditText) pop.findViewById(R.id.et_jine)).setText("100");
        ((EditText) pop.findViewById(R.id.et_counts)).setText("5");
        pop.findViewById(R.id.ok).performClick();
        // Once the refusal is back, the client's balance equals before. The server holds only the
        // two earlier packets, and Bob's balance is unchanged.
        TestBackend.waitFor(() -> Splash.user.getJifen() == before);
        assertEquals(2, backend.data.getAsJsonArray("redpackets").size());
        assertEquals(before, Backend.num(backend.users.byId(8), "jifen"));
    }
}
