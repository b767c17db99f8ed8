// Stand-in for the Hyphenate IM SDK (not served; it needs native code): conversations and message
// delivery, in process. A message sent to a chat room that the user is in (and may speak in) is
// stored in the room's conversation and reaches every message listener; command messages reach the
// listeners only. A file's address for others is its file on this device.
package com.hyphenate.chat;

import android.net.Uri;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    /** The user is not logged in. */
    static final int USER_NOT_LOGIN = 201;
    /** The user is not in the chat room, or may not speak there now. */
    static final int PERMISSION_DENIED = 603;

    private final EMClient client;
    private final Map<String, EMConversation> conversations = new HashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public void addMessageListener(EMMessageListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** The conversations are kept in memory, so there is nothing more to load. */
    public void loadAllConversations() {
    }

    /** The conversation with this id, made when there is none and createIfNotExists is true. */
    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        EMConversation conversation = conversations.get(id);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation(id);
            conversations.put(id, conversation);
        }
        return conversation;
    }

    synchronized void deleteConversation(String id) {
        conversations.remove(id);
    }

    synchronized void clear() {
        conversations.clear();
    }

    /** Sends the message; its status callback hears the outcome on the main thread. */
    public void sendMessage(final EMMessage message) {
        String user = client.getCurrentUser();
        if (user == null) {
            fail(message, USER_NOT_LOGIN, "not logged in");
            return;
        }
        if (message.getFrom() == null) message.setFrom(user);
        if (message.getChatType() != EMMessage.ChatType.Chat) {
            EMChatRoom room = client.chatroomManager().joinedRoom(message.getTo());
            if (room == null) {
                fail(message, PERMISSION_DENIED, "not in chat room " + message.getTo());
                return;
            }
            if (room.isSilenced(user)) {
                fail(message, PERMISSION_DENIED, "muted in chat room " + message.getTo());
                return;
            }
        }
        if (message.getBody() instanceof EMFileMessageBody) {
            EMFileMessageBody file = (EMFileMessageBody) message.getBody();
            if (file.remoteUrl.isEmpty()) file.remoteUrl = Uri.fromFile(new File(file.localUrl)).toString();
        }
        message.setStatus(EMMessage.Status.INPROGRESS);
        final boolean cmd = message.getType() == EMMessage.Type.CMD;
        if (!cmd) {
            getConversation(message.conversationId(), typeOf(message.getChatType()), true).appendMessage(message);
        }
        IMServer.MAIN.post(() -> {
            message.setStatus(EMMessage.Status.SUCCESS);
            if (message.statusCallback != null) message.statusCallback.onSuccess();
            if (message.getChatType() != EMMessage.ChatType.Chat) deliver(message, cmd);
        });
    }

    /** Hands a room message to every listener. */
    private void deliver(EMMessage message, boolean cmd) {
        message.unread = !message.getFrom().equals(client.getCurrentUser());
        List<EMMessage> list = Collections.singletonList(message);
        for (EMMessageListener listener : listeners) {
            if (cmd) listener.onCmdMessageReceived(list);
            else listener.onMessageReceived(list);
        }
    }

    private static void fail(final EMMessage message, final int code, final String error) {
        message.setStatus(EMMessage.Status.FAIL);
        IMServer.MAIN.post(() -> {
            EMCallBack callback = message.statusCallback;
            if (callback != null) callback.onError(code, error);
        });
    }

    private static EMConversation.EMConversationType typeOf(EMMessage.ChatType chatType) {
        if (chatType == EMMessage.ChatType.GroupChat) return EMConversation.EMConversationType.GroupChat;
        if (chatType == EMMessage.ChatType.ChatRoom) return EMConversation.EMConversationType.ChatRoom;
        return EMConversation.EMConversationType.Chat;
    }
}
