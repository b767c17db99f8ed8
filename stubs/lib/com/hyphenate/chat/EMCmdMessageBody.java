// Stand-in for the Hyphenate IM SDK (not served; it needs native code): the body of a command message,
// which reaches the room's clients but no conversation. The action is the command's text.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

public class EMCmdMessageBody extends EMMessageBody {
    private final String action;
    private final Map<String, String> params = new HashMap<>();

    public EMCmdMessageBody(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /** Whether it goes only to clients that are online: always, in this in-process replacement. */
    public boolean isDeliverOnlineOnly() {
        return true;
    }

    @Override
    public String toString() {
        return "cmd:\"" + action + "\"";
    }
}
