// Stand-in for the Hyphenate IM SDK (not served; it needs native code): the groups of the user. This
// replacement serves chat rooms only, so a user is in no group.
package com.hyphenate.chat;

public class EMGroupManager {
    /** Loads the user's groups from the device: there are none to load. */
    public void loadAllGroups() {
    }
}
