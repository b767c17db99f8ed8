// Stand-in for the Hyphenate IM SDK (not served; it needs native code): the chat rooms, kept on the
// IM server (the backend replacement's imRoom). Joining, leaving, muting all members and the
// announcement go to the server; the room as last reported is kept here, and the chat room listeners
// hear the mute-all changes.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMChatRoomChangeListener;
import com.hyphenate.EMValueCallBack;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatRoomManager {
    private final EMClient client;
    private final Map<String, EMChatRoom> rooms = new HashMap<>();
    private final Set<String> joined = new HashSet<>();
    private final List<EMChatRoomChangeListener> listeners = new CopyOnWriteArrayList<>();

    EMChatRoomManager(EMClient client) {
        this.client = client;
    }

    public void addChatRoomChangeListener(EMChatRoomChangeListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeChatRoomListener(EMChatRoomChangeListener listener) {
        listeners.remove(listener);
    }

    /** The room as last reported, or null for a room never fetched. */
    public synchronized EMChatRoom getChatRoom(String roomId) {
        return rooms.get(roomId);
    }

    synchronized EMChatRoom joinedRoom(String roomId) {
        return joined.contains(roomId) ? rooms.get(roomId) : null;
    }

    /** Runs an imRoom operation for the user and keeps the room that the server reports. */
    private EMChatRoom roomCall(String op, String roomId, Map<String, String> extra, String user) throws IMServer.Failure {
        if (user == null) throw new IMServer.Failure(EMChatManager.USER_NOT_LOGIN, "not logged in");
        Map<String, String> params = new HashMap<>(extra);
        params.put("op", op);
        params.put("roomId", roomId);
        params.put("username", user);
        JSONObject reply = IMServer.call("imRoom", params);
        synchronized (this) {
            EMChatRoom room = rooms.get(roomId);
            if (room == null) {
                room = new EMChatRoom(roomId);
                rooms.put(roomId, room);
            }
            JSONObject state = reply.optJSONObject("room");
            if (state != null) room.update(state);
            return room;
        }
    }

    private void async(final String op, final String roomId, final Map<String, String> extra, final EMValueCallBack<EMChatRoom> callback) {
        final String user = client.getCurrentUser();
        IMServer.WORKER.execute(() -> {
            try {
                final EMChatRoom room = roomCall(op, roomId, extra, user);
                IMServer.MAIN.post(() -> callback.onSuccess(room));
            } catch (IMServer.Failure failure) {
                IMServer.MAIN.post(() -> callback.onError(failure.code, failure.getMessage()));
            }
        });
    }

    /** Joins the room; the callback gets the room. */
    public void joinChatRoom(final String roomId, final EMValueCallBack<EMChatRoom> callback) {
        async("join", roomId, new HashMap<>(), new EMValueCallBack<EMChatRoom>() {
            @Override
            public void onSuccess(EMChatRoom value) {
                synchronized (EMChatRoomManager.this) {
                    joined.add(roomId);
                }
                callback.onSuccess(value);
            }

            @Override
            public void onError(int error, String errorMsg) {
                callback.onError(error, errorMsg);
            }
        });
    }

    /** Leaves the room and drops its conversation. */
    public void leaveChatRoom(final String roomId) {
        synchronized (this) {
            if (!joined.remove(roomId)) return;
        }
        client.chatManager().deleteConversation(roomId);
        final String user = client.getCurrentUser();
        IMServer.WORKER.execute(() -> {
            try {
                roomCall("leave", roomId, new HashMap<>(), user);
            } catch (IMServer.Failure ignored) {
                // the server drops members that are gone
            }
        });
    }

    synchronized void leaveAll() {
        for (String roomId : new HashSet<>(joined)) leaveChatRoom(roomId);
    }

    /** Fetches the room from the server on the calling thread; a failure throws its error. */
    public EMChatRoom fetchChatRoomFromServer(String roomId, boolean fetchMembers) throws Exception {
        return roomCall("info", roomId, new HashMap<>(), client.getCurrentUser());
    }

    public void muteAllMembers(String roomId, EMValueCallBack<EMChatRoom> callback) {
        setAllMuted(roomId, true, callback);
    }

    public void unmuteAllMembers(String roomId, EMValueCallBack<EMChatRoom> callback) {
        setAllMuted(roomId, false, callback);
    }

    /** Mutes or unmutes all members (an owner's or admin's right, which the server checks). */
    private void setAllMuted(final String roomId, final boolean muted, final EMValueCallBack<EMChatRoom> callback) {
        async(muted ? "muteAll" : "unmuteAll", roomId, new HashMap<>(), new EMValueCallBack<EMChatRoom>() {
            @Override
            public void onSuccess(EMChatRoom value) {
                callback.onSuccess(value);
                for (EMChatRoomChangeListener listener : listeners) listener.onAllMemberMuteStateChanged(roomId, muted);
            }

            @Override
            public void onError(int error, String errorMsg) {
                callback.onError(error, errorMsg);
            }
        });
    }

    /** Sets the room's announcement (an owner's or admin's right, which the server checks). */
    public void asyncUpdateChatRoomAnnouncement(String roomId, String announcement, final EMCallBack callback) {
        Map<String, String> extra = new HashMap<>();
        extra.put("announcement", announcement);
        async("announce", roomId, extra, new EMValueCallBack<EMChatRoom>() {
            @Override
            public void onSuccess(EMChatRoom value) {
                callback.onSuccess();
            }

            @Override
            public void onError(int error, String errorMsg) {
                callback.onError(error, errorMsg);
            }
        });
    }
}
