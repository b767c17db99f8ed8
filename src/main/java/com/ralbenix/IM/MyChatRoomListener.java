/*
 * Gives each of the seven chat-room callbacks an empty body. A subclass or anonymous instance
 * registered for room events overrides only the ones it reacts to, and every event it leaves alone
 * is dropped here with no effect.
 */
package com.ralbenix.IM;

import com.hyphenate.EMChatRoomChangeListener;

import java.util.List;

/**
 * Chat-room listener that ignores every event, so that a screen overrides only those it needs.
 */
public class MyChatRoomListener implements EMChatRoomChangeListener {
    @Override
    public void onChatRoomDestroyed(String roomId, String roomName) {
    }

    @Override
    public void onMemberJoined(String roomId, String participant) {
    }

    @Override
    public void onMemberExited(String roomId, String roomName, String participant) {
    }

    @Override
    public void onRemovedFromChatRoom(int reason, String roomId, String roomName, String participant) {
    }

    @Override
    public void onMuteListAdded(String chatRoomId, List<String> mutes, long expireTime) {
    }

    @Override
    public void onMuteListRemoved(String chatRoomId, List<String> mutes) {
    }

    @Override
    public void onAllMemberMuteStateChanged(String chatRoomId, boolean isMuted) {
    }
}
