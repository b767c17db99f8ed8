// Stand-in for the Hyphenate IM SDK (not served; it needs native code): a chat room as the IM server
// last reported it: name, owner, announcement, members, admins, mutes (user -> end of the mute in
// ms), blacklist and whether all members are muted.
package com.hyphenate.chat;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EMChatRoom {
    private final String id;
    private String name = "";
    private String owner = "";
    String announcement = "";
    private boolean allMuted;
    private int memberCount;
    private List<String> members = new ArrayList<>();
    private List<String> admins = new ArrayList<>();
    private List<String> blacks = new ArrayList<>();
    private Map<String, Long> mutes = new HashMap<>();

    EMChatRoom(String id) {
        this.id = id;
    }

    /** Takes the state from the IM server's reply. */
    void update(JSONObject room) {
        name = room.optString("name", name);
        owner = room.optString("owner", owner);
        announcement = room.optString("announcement", announcement);
        allMuted = room.optBoolean("allMuted", allMuted);
        members = strings(room.optJSONArray("members"));
        memberCount = members.size();
        admins = strings(room.optJSONArray("admins"));
        blacks = strings(room.optJSONArray("blacks"));
        Map<String, Long> m = new HashMap<>();
        JSONObject mutesJson = room.optJSONObject("mutes");
        if (mutesJson != null) {
            for (Iterator<String> it = mutesJson.keys(); it.hasNext(); ) {
                String user = it.next();
                m.put(user, mutesJson.optLong(user));
            }
        }
        mutes = m;
    }

    private static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) list.add(array.optString(i));
        }
        return list;
    }

    /** Whether the user may not speak here now. */
    boolean isSilenced(String user) {
        if (user.equals(owner) || admins.contains(user)) return false;
        Long until = mutes.get(user);
        return allMuted || blacks.contains(user) || (until != null && until > System.currentTimeMillis());
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOwner() {
        return owner;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public List<String> getMemberList() {
        return new ArrayList<>(members);
    }

    public List<String> getAdminList() {
        return new ArrayList<>(admins);
    }

    public Map<String, Long> getMuteList() {
        return new HashMap<>(mutes);
    }

    public List<String> getBlackList() {
        return new ArrayList<>(blacks);
    }

    /** The members allowed to speak while all are muted: none are set in this replacement. */
    public List<String> getWhiteList() {
        return new ArrayList<>();
    }

    public boolean isAllMemberMuted() {
        return allMuted;
    }
}
