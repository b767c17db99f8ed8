// Stand-in for the Hyphenate IM SDK (not served; it needs native code): a conversation (with a user,
// a group or a chat room). It stores every message in time order and keeps a window of them loaded
// in memory: clearAllMessages empties the window, loadMoreMsgFromDB loads older stored messages back
// into it.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EMConversation {

    public enum EMConversationType {Chat, GroupChat, ChatRoom}

    private static final Comparator<EMMessage> BY_TIME = (a, b) -> Long.compare(a.getMsgTime(), b.getMsgTime());

    private final String id;
    /** Every message of the conversation, oldest first. */
    private final List<EMMessage> stored = new ArrayList<>();
    /** The messages loaded in memory, oldest first. */
    private final List<EMMessage> loaded = new ArrayList<>();

    EMConversation(String id) {
        this.id = id;
    }

    String id() {
        return id;
    }

    /** The loaded messages, oldest first. */
    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(loaded);
    }

    /** The number of messages stored, loaded or not. */
    public synchronized int getAllMsgCount() {
        return stored.size();
    }

    /** Stores a message in its place by time and loads it; a message already there is kept once. */
    public synchronized void insertMessage(EMMessage message) {
        for (int i = 0; i < stored.size(); i++) {
            if (stored.get(i).getMsgId().equals(message.getMsgId())) {
                stored.set(i, message);
                int at = indexOf(loaded, message.getMsgId());
                if (at >= 0) loaded.set(at, message);
                return;
            }
        }
        stored.add(message);
        Collections.sort(stored, BY_TIME);
        loaded.add(message);
        Collections.sort(loaded, BY_TIME);
    }

    /** Stores a new message at the end. */
    synchronized void appendMessage(EMMessage message) {
        if (indexOf(stored, message.getMsgId()) >= 0) return;
        stored.add(message);
        loaded.add(message);
    }

    /** Unloads all messages; they stay stored. */
    public synchronized void clearAllMessages() {
        loaded.clear();
    }

    /**
     * Loads up to pageSize stored messages older than the one with startMsgId (or the newest ones
     * when startMsgId is empty or null) in front of the loaded ones, and returns them.
     */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = startMsgId == null || startMsgId.isEmpty() ? stored.size() : indexOf(stored, startMsgId);
        if (end < 0) end = stored.size();
        List<EMMessage> page = new ArrayList<>(stored.subList(Math.max(0, end - pageSize), end));
        for (int i = page.size() - 1; i >= 0; i--) {
            if (indexOf(loaded, page.get(i).getMsgId()) < 0) loaded.add(0, page.get(i));
        }
        return page;
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage message : stored) message.unread = false;
    }

    public synchronized void markMessageAsRead(String messageId) {
        int at = indexOf(stored, messageId);
        if (at >= 0) stored.get(at).unread = false;
    }

    private static int indexOf(List<EMMessage> messages, String msgId) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMsgId().equals(msgId)) return i;
        }
        return -1;
    }
}
