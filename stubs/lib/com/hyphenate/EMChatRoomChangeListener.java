// Stand-in for the Hyphenate IM SDK (not served; it needs native code): what a client hears about
// the chat rooms it is in. The stand-in calls it on the main thread.
package com.hyphenate;

import java.util.List;

public interface EMChatRoomChangeListener {
    void onChatRoomDestroyed(String roomId, String roomName);

    void onMemberJoined(String roomId, String participant);

    void onMemberExited(String roomId, String roomName, String participant);

    /** reason 0: removed by an admin; otherwise the connection went away. */
    void onRemovedFromChatRoom(int reason, String roomId, String roomName, String participant);

    void onMuteListAdded(String chatRoomId, List<String> mutes, long expireTime);

    void onMuteListRemoved(String chatRoomId, List<String> mutes);

    void onAllMemberMuteStateChanged(String chatRoomId, boolean isMuted);
}
