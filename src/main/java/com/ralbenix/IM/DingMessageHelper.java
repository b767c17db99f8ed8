package com.ralbenix.IM;

import com.hyphenate.chat.EMMessage;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Ding messages: group messages whose sender asks for read acknowledgements. A row registers a
 * listener per message, to hear the list of members who acknowledged it.
 */
public class DingMessageHelper {
    /** Attribute that marks a ding message. */
    private static final String KEY_DING = "em_ding_message";

    public interface IAckUserUpdateListener {
        void onUpdate(List<String> userList);
    }

    private static final DingMessageHelper instance = new DingMessageHelper();
    private final Map<String, WeakReference<IAckUserUpdateListener>> listeners = new HashMap<>();

    public static DingMessageHelper get() {
        return instance;
    }

    public boolean isDingMessage(EMMessage message) {
        return message.getChatType() == EMMessage.ChatType.GroupChat && message.getBooleanAttribute(KEY_DING, false);
    }

    /** Registers the listener of a message, replacing the one before; null removes it. */
    public synchronized void setUserUpdateListener(EMMessage message, IAckUserUpdateListener listener) {
        if (listener == null) {
            listeners.remove(message.getMsgId());
        } else {
            listeners.put(message.getMsgId(), new WeakReference<>(listener));
        }
    }
}
