// Stand-in for the Hyphenate IM SDK (not served; it needs native code): what a client hears about
// messages. The stand-in calls it on the main thread.
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {
    /** Messages that reached a conversation of this client. */
    void onMessageReceived(List<EMMessage> messages);

    /** Command messages, which no conversation keeps. */
    void onCmdMessageReceived(List<EMMessage> messages);

    void onMessageRead(List<EMMessage> messages);

    void onMessageDelivered(List<EMMessage> messages);

    void onMessageRecalled(List<EMMessage> messages);

    void onMessageChanged(EMMessage message, Object change);
}
