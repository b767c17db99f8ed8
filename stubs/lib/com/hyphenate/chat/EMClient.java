// Stand-in for the Hyphenate IM SDK (not served; it needs native code): the client. login checks the
// account against the IM server (the accounts that the app server registered there), and the
// managers hand out the chat rooms, conversations and message delivery of the user logged in.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.util.HashMap;
import java.util.Map;

public class EMClient {
    private static final EMClient INSTANCE = new EMClient();

    private volatile String currentUser;
    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMChatRoomManager chatroomManager = new EMChatRoomManager(this);
    private final EMGroupManager groupManager = new EMGroupManager();

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /** The user logged in, or null. */
    public String getCurrentUser() {
        return currentUser;
    }

    /**
     * Logs in on a worker thread. Errors: 204 for an account that the IM server does not know, 202
     * for a wrong password.
     */
    public void login(final String username, final String password, final EMCallBack callback) {
        IMServer.WORKER.execute(() -> {
            Map<String, String> params = new HashMap<>();
            params.put("username", username);
            params.put("password", password);
            try {
                IMServer.call("imLogin", params);
                currentUser = username;
                IMServer.MAIN.post(callback::onSuccess);
            } catch (IMServer.Failure failure) {
                IMServer.MAIN.post(() -> callback.onError(failure.code, failure.getMessage()));
            }
        });
    }

    /** Logs out: leaves the chat rooms and forgets the conversations. */
    public int logout(boolean unbindToken) {
        chatroomManager.leaveAll();
        chatManager.clear();
        currentUser = null;
        return 0;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMChatRoomManager chatroomManager() {
        return chatroomManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }
}
