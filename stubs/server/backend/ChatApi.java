// Stand-in backend (see Backend): the chat rooms (IMService): /chatRoom, /sendMsg and /getMsg for
// the app, and /imLogin and /imRoom, the IM server's side that the Hyphenate stand-in calls.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

/**
 * The rooms are the data file's "chatRooms": each has roomId, name, owner (a user id), canJielong
 * (2 allows relay red packets), announcement, allMuted, members (the user ids in the room), admins
 * ({userid, name, headurl, arg1 = level 1 to 5, until = end of a temporary admin's day}), mutes
 * (user id -> 1000 muted for good, 2000 blacklisted, else muted until that ms), and onlineNum and
 * msgs (the latest lines), which are kept current for the forum's room strip. The message log that
 * the app mirrors is "chatMsgs" (IM.Msg fields and roomId), the mute log "chatMuteLog", reports
 * "chatReports", and the IM accounts that /chatRoom action 5 registers "imAccounts" (user id ->
 * password). Levels: the owner is 6, then the admins' levels; a user acts only on lower levels.
 * The room's red packets are ChatRedpacketApi's.
 */
class ChatApi {
    static final int PAGE = 20;
    static final long MUTE_FOREVER = 1000;
    static final long BLACKLISTED = 2000;
    /** A temporary admin (level 1) lasts a day. */
    static final long TEMP_ADMIN_MS = 24 * 3600 * 1000L;
    /** The attribute keys that the app mirrors with each message. */
    static final String[] ATTRIBUTES = {"s_head", "s_name", "i_lv", "l_vip", "i_xz", "b_message_recall", "b_isGonggao", "s_tag"};
    /** The IM server's reply codes. */
    static final int IM_NOT_REGISTERED = 204;
    static final int IM_WRONG_PASSWORD = 202;
    static final int IM_DENIED = 603;
    static final int IM_NO_ROOM = 604;

    private final Backend backend;

    ChatApi(Backend backend) {
        this.backend = backend;
        backend.register("chatRoom", this::chatRoom);
        backend.register("sendMsg", this::sendMsg);
        backend.register("getMsg", this::getMsg);
        backend.register("imLogin", this::imLogin);
        backend.register("imRoom", this::imRoom);
        new ChatRedpacketApi(backend, this);
    }

    JsonArray array(String name) {
        if (!backend.data.has(name)) backend.data.add(name, new JsonArray());
        return backend.data.getAsJsonArray(name);
    }

    JsonObject room(String roomId) {
        for (JsonElement e : array("chatRooms")) {
            if (Backend.str(e.getAsJsonObject(), "roomId").equals(roomId)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonArray list(JsonObject room, String name) {
        if (!room.has(name)) room.add(name, new JsonArray());
        return room.getAsJsonArray(name);
    }

    private static JsonObject mutes(JsonObject room) {
        if (!room.has("mutes")) room.add("mutes", new JsonObject());
        return room.getAsJsonObject("mutes");
    }

    private static int indexOfId(JsonArray ids, int userid) {
        for (int i = 0; i < ids.size(); i++) {
            if (ids.get(i).getAsInt() == userid) return i;
        }
        return -1;
    }

    private static JsonObject admin(JsonObject room, int userid) {
        for (JsonElement e : list(room, "admins")) {
            if (Backend.num(e.getAsJsonObject(), "userid") == userid) return e.getAsJsonObject();
        }
        return null;
    }

    /** 6 for the owner, else the admin level (a temporary admin's ends after a day), else 0. */
    static int level(JsonObject room, int userid) {
        if (Backend.num(room, "owner") == userid) return 6;
        JsonObject admin = admin(room, userid);
        if (admin == null) return 0;
        long until = admin.has("until") ? admin.get("until").getAsLong() : 0;
        return until > 0 && until < System.currentTimeMillis() ? 0 : Backend.num(admin, "arg1");
    }

    /** The user's mute in force: 1000, 2000, the end in ms, or 0. */
    static long mute(JsonObject room, int userid) {
        JsonObject mutes = mutes(room);
        String key = String.valueOf(userid);
        long mute = mutes.has(key) ? mutes.get(key).getAsLong() : 0;
        if (mute == MUTE_FOREVER || mute == BLACKLISTED) return mute;
        return mute > System.currentTimeMillis() ? mute : 0;
    }

    /** Whether the user may not speak in the room now. */
    static boolean silenced(JsonObject room, int userid) {
        int level = level(room, userid);
        return mute(room, userid) != 0 && level == 0 || room.has("allMuted") && room.get("allMuted").getAsBoolean() && level == 0;
    }

    /** The room's mirrored messages, oldest first. */
    private JsonArray messages(String roomId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : array("chatMsgs")) {
            if (Backend.str(e.getAsJsonObject(), "roomId").equals(roomId)) list.add(e);
        }
        return list;
    }

    private JsonObject message(String roomId, String msgId) {
        for (JsonElement e : messages(roomId)) {
            if (Backend.str(e.getAsJsonObject(), "msgId").equals(msgId)) return e.getAsJsonObject();
        }
        return null;
    }

    /** A message as the app's IM.Msg reads it. */
    private static JsonObject msgView(JsonObject msg) {
        JsonObject view = msg.deepCopy();
        view.remove("roomId");
        return view;
    }

    /** Up to a page of messages before the index end, oldest first. */
    private static JsonArray page(JsonArray messages, int end) {
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, end - PAGE); i < end; i++) page.add(msgView(messages.get(i).getAsJsonObject()));
        return page;
    }

    /** Keeps the strip's fields current: how many are in the room and its latest three lines. */
    private void summarize(JsonObject room) {
        room.addProperty("onlineNum", list(room, "members").size());
        JsonArray messages = messages(Backend.str(room, "roomId"));
        JsonArray lines = new JsonArray();
        for (int i = Math.max(0, messages.size() - 3); i < messages.size(); i++) {
            JsonObject msg = messages.get(i).getAsJsonObject();
            JsonObject map = attributes(msg);
            String name = map.has("s_name") ? map.get("s_name").getAsString() : String.valueOf(Backend.num(msg, "usrid"));
            String type = Backend.str(msg, "type");
            lines.add(name + ": " + ("[消息]".equals(type) ? Backend.str(msg, "content") : type));
        }
        room.add("msgs", lines);
    }

    private static JsonObject attributes(JsonObject msg) {
        String map = Backend.str(msg, "map");
        return map.startsWith("{") ? JsonParser.parseString(map).getAsJsonObject() : new JsonObject();
    }

    /** The room as the app's Dao.ChatRoom reads it. */
    private static JsonObject roomView(JsonObject room) {
        JsonObject view = new JsonObject();
        for (String name : new String[]{"roomId", "name", "onlineNum", "canJielong", "msgs"}) {
            if (room.has(name)) view.add(name, room.get(name));
        }
        return view;
    }

    /** A user as the app's User2 reads it, with arg1 as given. */
    private JsonObject user2(int userid, String name, String headurl, int arg1) {
        JsonObject user = backend.users.byId(userid);
        JsonObject u = new JsonObject();
        u.addProperty("userid", userid);
        u.addProperty("name", user != null ? Backend.str(user, "name") : name);
        u.addProperty("headurl", user != null ? Backend.str(user, "headurl") : headurl);
        u.addProperty("jingyan", user != null ? Backend.num(user, "jingyan") : 0);
        u.addProperty("arg1", arg1);
        return u;
    }

    private String chatRoom(Map<String, String> params) {
        JsonObject user = backend.users.caller(params);
        if (user == null) return "-请先登录";
        int userid = user.get("id").getAsInt();
        int action = Backend.intParam(params, "action", -1);
        if (action == 5) {
            backend.object("imAccounts").addProperty(String.valueOf(userid), "IM_PASSWORD_PREFIX" + userid);
            return "ok";
        }
        JsonObject room = room(params.getOrDefault("roomId", ""));
        if (room == null) return "-聊天室不存在";
        switch (action) {
            case 1:
                return info(room, userid);
            case 2:
                return tag(room, userid, params);
            case 3:
                return setAdmin(room, userid, params);
            case 4:
                return muteUser(room, userid, params);
            case 6:
                return report(room, userid, params);
            case 7:
                return members(room, params);
            case 8:
                return kick(room, userid, Backend.intParam(params, "who", -1));
            default:
                return "-未知操作";
        }
    }

    /** Action 1: the latest page of the log, the admins, the user's mute and the room. */
    private String info(JsonObject room, int userid) {
        JsonArray messages = messages(Backend.str(room, "roomId"));
        JsonObject reply = new JsonObject();
        reply.add("log", page(messages, messages.size()));
        JsonArray attributes = new JsonArray();
        for (String a : ATTRIBUTES) attributes.add(a);
        reply.add("attributeList", attributes);
        JsonArray admins = new JsonArray();
        for (JsonElement e : list(room, "admins")) {
            JsonObject a = e.getAsJsonObject();
            int level = level(room, Backend.num(a, "userid"));
            if (level > 0) admins.add(user2(Backend.num(a, "userid"), Backend.str(a, "name"), Backend.str(a, "headurl"), level));
        }
        reply.add("admin", admins);
        reply.addProperty("mute", mute(room, userid));
        summarize(room);
        reply.add("chatRoom", roomView(room));
        return reply.toString();
    }

    /**
     * Action 2: sets a message's tag ("d" deleted, "c" recalled, "" none), or with isAllSet=0 the
     * tag of all the sender's messages. A user may recall an own message of the last 2 minutes; an
     * admin may tag the messages of lower levels.
     */
    private String tag(JsonObject room, int userid, Map<String, String> params) {
        String map = params.getOrDefault("map", "");
        if (!map.startsWith("{")) return "-参数错误";
        JsonObject attributes = JsonParser.parseString(map).getAsJsonObject();
        String tag = attributes.has("s_tag") ? attributes.get("s_tag").getAsString() : "";
        int from = Backend.intParam(params, "msgFrom", -1);
        boolean all = "0".equals(params.get("isAllSet"));
        JsonObject msg = message(Backend.str(room, "roomId"), params.getOrDefault("msgId", ""));
        if (!all && msg == null) return "-消息不存在";
        if (!all) from = Backend.num(msg, "usrid");
        if (from == userid) {
            if (all || !"c".equals(tag) || Backend.num(msg, "time") + 2 * 60 * 1000L < System.currentTimeMillis()) {
                return "-只能撤回2分钟内的消息";
            }
        } else if (level(room, userid) == 0 || level(room, userid) <= level(room, from)) {
            return "-无权操作";
        }
        if (all) {
            for (JsonElement e : messages(Backend.str(room, "roomId"))) {
                JsonObject m = e.getAsJsonObject();
                if (Backend.num(m, "usrid") != from) continue;
                JsonObject a = attributes(m);
                a.addProperty("s_tag", tag);
                m.addProperty("map", a.toString());
            }
        } else {
            msg.addProperty("map", attributes.toString());
        }
        summarize(room);
        return "操作成功";
    }

    /** Action 3: sets an admin level (0 takes it away); needs a level above 3, above the new one. */
    private String setAdmin(JsonObject room, int userid, Map<String, String> params) {
        int who = Backend.intParam(params, "who", -1);
        int newLevel = Backend.intParam(params, "adminLv", -1);
        int level = level(room, userid);
        if (level <= 3 || level <= level(room, who) || newLevel < 0 || newLevel >= level || newLevel > 5) return "-无权操作";
        if (backend.users.byId(who) == null) return "-用户不存在";
        JsonArray admins = list(room, "admins");
        JsonObject old = admin(room, who);
        if (old != null) admins.remove(old);
        if (newLevel > 0) {
            JsonObject a = new JsonObject();
            a.addProperty("userid", who);
            a.addProperty("name", params.getOrDefault("name", ""));
            a.addProperty("headurl", params.getOrDefault("head", ""));
            a.addProperty("arg1", newLevel);
            a.addProperty("until", newLevel == 1 ? System.currentTimeMillis() + TEMP_ADMIN_MS : 0);
            admins.add(a);
        }
        return "设置成功";
    }

    /**
     * Action 4: mutes a lower level for time ms (minutes*60000): 0 lifts the mute, 1000 minutes
     * mutes for good and 2000 minutes blacklists (and puts out of the room). Each is logged.
     */
    private String muteUser(JsonObject room, int userid, Map<String, String> params) {
        int who = Backend.intParam(params, "who", -1);
        long time;
        try {
            time = Long.parseLong(params.getOrDefault("time", "").trim());
        } catch (NumberFormatException e) {
            return "-时间不合规";
        }
        int level = level(room, userid);
        if (level == 0 || level <= level(room, who)) return "-无权操作";
        if (time < 0) return "-时间不合规";
        long minutes = time / 60000;
        String key = String.valueOf(who);
        String what;
        if (minutes == 0) {
            mutes(room).remove(key);
            what = "解除禁言";
        } else if (minutes == MUTE_FOREVER) {
            mutes(room).addProperty(key, MUTE_FOREVER);
            what = "永禁";
        } else if (minutes == BLACKLISTED) {
            mutes(room).addProperty(key, BLACKLISTED);
            JsonArray members = list(room, "members");
            int at = indexOfId(members, who);
            if (at >= 0) members.remove(at);
            what = "加入黑名单";
        } else {
            mutes(room).addProperty(key, System.currentTimeMillis() + time);
            what = "禁言" + minutes + "分钟";
        }
        JsonObject log = user2(who, params.getOrDefault("name", ""), params.getOrDefault("head", ""), 0);
        log.addProperty("roomId", Backend.str(room, "roomId"));
        log.addProperty("time", what);
        log.addProperty("beizhu", params.getOrDefault("beizhu", "") + "（" + params.getOrDefault("oldAdminName", "") + "）");
        array("chatMuteLog").add(log);
        summarize(room);
        return "操作成功";
    }

    /** Action 6: reports a message (type 0, counted on it) or a user (type 1), once per reporter. */
    private String report(JsonObject room, int userid, Map<String, String> params) {
        String id = params.getOrDefault("id", "");
        int type = Backend.intParam(params, "type", -1);
        if (type != 0 && type != 1) return "-参数错误";
        for (JsonElement e : array("chatReports")) {
            JsonObject r = e.getAsJsonObject();
            if (Backend.num(r, "userid") == userid && Backend.num(r, "type") == type && Backend.str(r, "id").equals(id)) {
                return "-您已经举报过了";
            }
        }
        if (type == 0) {
            JsonObject msg = message(Backend.str(room, "roomId"), id);
            if (msg == null) return "-消息不存在";
            msg.addProperty("jubaoshu", Backend.num(msg, "jubaoshu") + 1);
        }
        JsonObject r = new JsonObject();
        r.addProperty("roomId", Backend.str(room, "roomId"));
        r.addProperty("userid", userid);
        r.addProperty("id", id);
        r.addProperty("type", type);
        r.addProperty("beizhu", params.getOrDefault("beizhu", ""));
        r.addProperty("time", System.currentTimeMillis());
        array("chatReports").add(r);
        return "举报成功";
    }

    /** Action 7: a page (pagenum, 20 each) of the members ("users") or of the mute log ("mute"), newest first. */
    private String members(JsonObject room, Map<String, String> params) {
        int from = Math.max(0, Backend.intParam(params, "pagenum", 0)) * PAGE;
        JsonArray all = new JsonArray();
        String type = params.getOrDefault("type", "");
        if ("users".equals(type)) {
            for (JsonElement e : list(room, "members")) {
                int userid = e.getAsInt();
                all.add(user2(userid, "", "", Math.min(level(room, userid), 5)));
            }
        } else if ("mute".equals(type)) {
            JsonArray log = array("chatMuteLog");
            for (int i = log.size() - 1; i >= 0; i--) {
                JsonObject entry = log.get(i).getAsJsonObject();
                if (!Backend.str(entry, "roomId").equals(Backend.str(room, "roomId"))) continue;
                JsonObject copy = entry.deepCopy();
                copy.remove("roomId");
                all.add(copy);
            }
        } else {
            return "-未知列表";
        }
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + PAGE); i++) page.add(all.get(i));
        return page.toString();
    }

    /** Action 8: puts a lower level out of the room; needs a level above 2. */
    private String kick(JsonObject room, int userid, int who) {
        int level = level(room, userid);
        if (level <= 2 || level <= level(room, who)) return "-无权操作";
        JsonArray members = list(room, "members");
        int at = indexOfId(members, who);
        if (at < 0) return "-该用户不在聊天室";
        members.remove(at);
        summarize(room);
        return "已移出聊天室";
    }

    /** Mirrors a sent message into the room's log; refused while the sender may not speak. */
    private String sendMsg(Map<String, String> params) {
        JsonObject user = backend.users.caller(params);
        if (user == null) return "-请先登录";
        int userid = user.get("id").getAsInt();
        JsonObject room = room(params.getOrDefault("roomId", ""));
        if (room == null) return "-聊天室不存在";
        if (silenced(room, userid)) return "-您已被禁言";
        String msgId = params.getOrDefault("msgId", "");
        if (msgId.isEmpty()) return "-参数错误";
        if (message(Backend.str(room, "roomId"), msgId) != null) return "ok";
        JsonObject msg = new JsonObject();
        msg.addProperty("msgId", msgId);
        msg.addProperty("usrid", userid);
        msg.addProperty("type", params.getOrDefault("type", ""));
        msg.addProperty("content", params.getOrDefault("content", ""));
        msg.addProperty("map", params.getOrDefault("map", "{}"));
        long time;
        try {
            time = Long.parseLong(params.getOrDefault("time", ""));
        } catch (NumberFormatException e) {
            time = System.currentTimeMillis();
        }
        msg.addProperty("time", time);
        msg.addProperty("jubaoshu", 0);
        msg.addProperty("roomId", Backend.str(room, "roomId"));
        array("chatMsgs").add(msg);
        summarize(room);
        return "ok";
    }

    /** A page of the messages before beganId ("0": the latest page), oldest first. */
    private String getMsg(Map<String, String> params) {
        JsonObject room = room(params.getOrDefault("roomId", ""));
        if (room == null) return "-聊天室不存在";
        JsonArray messages = messages(Backend.str(room, "roomId"));
        String beganId = params.getOrDefault("beganId", "0");
        int end = messages.size();
        for (int i = 0; i < messages.size(); i++) {
            if (Backend.str(messages.get(i).getAsJsonObject(), "msgId").equals(beganId)) end = i;
        }
        return page(messages, end).toString();
    }

    private static String imReply(int code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        return reply.toString();
    }

    /** The IM server's login: the account that /chatRoom action 5 registered, with its password. */
    private String imLogin(Map<String, String> params) {
        JsonObject accounts = backend.object("imAccounts");
        String username = params.getOrDefault("username", "");
        if (!accounts.has(username)) return imReply(IM_NOT_REGISTERED, "user not found");
        if (!accounts.get(username).getAsString().equals(params.get("password"))) return imReply(IM_WRONG_PASSWORD, "wrong password");
        return imReply(0, "");
    }

    /**
     * The IM server's rooms: op join (a blacklisted user may not), leave, info, muteAll, unmuteAll
     * and announce (these three an admin's or the owner's). Replies with the room as the IM client
     * sees it.
     */
    private String imRoom(Map<String, String> params) {
        String username = params.getOrDefault("username", "");
        if (!backend.object("imAccounts").has(username)) return imReply(IM_NOT_REGISTERED, "user not found");
        JsonObject room = room(params.getOrDefault("roomId", ""));
        if (room == null) return imReply(IM_NO_ROOM, "chat room not found");
        int userid = Integer.parseInt(username);
        JsonArray members = list(room, "members");
        String op = params.getOrDefault("op", "");
        switch (op) {
            case "join":
                if (mute(room, userid) == BLACKLISTED) return imReply(IM_DENIED, "blacklisted");
                if (indexOfId(members, userid) < 0) members.add(userid);
                break;
            case "leave":
                int at = indexOfId(members, userid);
                if (at >= 0) members.remove(at);
                break;
            case "info":
                break;
            case "muteAll":
            case "unmuteAll":
            case "announce":
                if (level(room, userid) == 0) return imReply(IM_DENIED, "not an admin");
                if (op.equals("announce")) room.addProperty("announcement", params.getOrDefault("announcement", ""));
                else room.addProperty("allMuted", op.equals("muteAll"));
                break;
            default:
                return imReply(IM_DENIED, "unknown op");
        }
        summarize(room);
        JsonObject state = new JsonObject();
        state.addProperty("id", Backend.str(room, "roomId"));
        state.addProperty("name", Backend.str(room, "name"));
        state.addProperty("owner", Backend.str(room, "owner"));
        state.addProperty("announcement", Backend.str(room, "announcement"));
        state.addProperty("allMuted", room.has("allMuted") && room.get("allMuted").getAsBoolean());
        JsonArray ids = new JsonArray();
        for (JsonElement e : members) ids.add(e.getAsString());
        state.add("members", ids);
        JsonArray admins = new JsonArray();
        for (JsonElement e : list(room, "admins")) {
            int id = Backend.num(e.getAsJsonObject(), "userid");
            if (level(room, id) > 0) admins.add(String.valueOf(id));
        }
        state.add("admins", admins);
        JsonObject mutes = new JsonObject();
        JsonArray blacks = new JsonArray();
        for (Map.Entry<String, JsonElement> e : mutes(room).entrySet()) {
            long mute = mute(room, Integer.parseInt(e.getKey()));
            if (mute == BLACKLISTED) blacks.add(e.getKey());
            else if (mute != 0) mutes.addProperty(e.getKey(), mute == MUTE_FOREVER ? Long.MAX_VALUE : mute);
        }
        state.add("mutes", mutes);
        state.add("blacks", blacks);
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.add("room", state);
        return reply.toString();
    }
}
