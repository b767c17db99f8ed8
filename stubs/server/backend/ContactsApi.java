// Stand-in backend (see Backend): /getlianxiren, the user's contacts.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The state's "contacts" array holds each relation as {id, userid (the owner), friendid, arg1 (1
 * friend, 2 follow, 3 blacklist), beizhu, fid (the owner's tag for it), time}. A relation that is
 * ended stays as a record with a negative arg1, so that the owner's other devices learn of it.
 * Each change gives the record the next id (the change id) and moves it to the end, so the array
 * is in the order of the changes. /getlianxiren picks its action by "type": 0 the owner's changes
 * after the change id "beganId" (all live relations when it is 0), newest first; 3 the owner's
 * blacklist as comma-separated user ids in the order they were added; -2 a remark, -3 a tag.
 */
class ContactsApi {
    static final int FRIEND = 1, FOLLOW = 2, BLACK = 3;
    private static final int REMARK_MAX = 10;
    private final Backend backend;

    ContactsApi(Backend backend) {
        this.backend = backend;
        backend.register("getlianxiren", this::getlianxiren);
    }

    private String getlianxiren(Map<String, String> params) {
        JsonObject user = backend.users.caller(params);
        if (user == null) return "-请先登录";
        int owner = user.get("id").getAsInt();
        switch (Backend.intParam(params, "type", 0)) {
            case 0:
                return changes(owner, Backend.intParam(params, "beganId", 0)).toString();
            case 3: {
                StringBuilder ids = new StringBuilder();
                for (int id : blacks(backend, owner)) ids.append(ids.length() == 0 ? "" : ",").append(id);
                return ids.toString();
            }
            case -2: {
                String remark = params.getOrDefault("beizhu", "").trim();
                if (remark.length() > REMARK_MAX) return "-备注不能超过" + REMARK_MAX + "个字";
                int lxrid = Backend.intParam(params, "lxrid", 0);
                int changed = 0;
                for (int group = FRIEND; group <= BLACK; group++) {
                    JsonObject contact = find(backend, owner, lxrid, group);
                    if (contact != null && Backend.num(contact, "arg1") > 0) {
                        contact.addProperty("beizhu", remark);
                        touch(backend, contact);
                        changed++;
                    }
                }
                return changed == 0 ? "-该用户不在您的联系人中" : "备注修改成功";
            }
            case -3: {
                int fid = Backend.intParam(params, "fid", -1);
                if (fid < 0) return "-标签不存在";
                int group = Backend.intParam(params, "group", 0);
                int changed = 0;
                for (int id : ids(params.getOrDefault("lxrids", ""))) {
                    JsonObject contact = find(backend, owner, id, group);
                    if (contact != null && Backend.num(contact, "arg1") > 0) {
                        contact.addProperty("fid", fid);
                        touch(backend, contact);
                        changed++;
                    }
                }
                return changed == 0 ? "-没有可修改的联系人" : "标签修改成功";
            }
            default:
                return "-未知操作";
        }
    }

    /** The owner's records changed after the change id, newest first, as the app's User2 rows. */
    private JsonArray changes(int owner, int beganId) {
        JsonArray rows = new JsonArray();
        JsonArray contacts = contacts(backend);
        for (int i = contacts.size() - 1; i >= 0; i--) {
            JsonObject contact = contacts.get(i).getAsJsonObject();
            int arg1 = Backend.num(contact, "arg1");
            if (Backend.num(contact, "userid") != owner || Backend.num(contact, "id") <= beganId) continue;
            if (beganId == 0 && arg1 < 0) continue;
            JsonObject other = backend.users.byId(Backend.num(contact, "friendid"));
            if (other == null) continue;
            JsonObject row = new JsonObject();
            row.addProperty("userid", Backend.num(contact, "friendid"));
            row.addProperty("name", Backend.str(other, "name"));
            row.addProperty("headurl", Backend.str(other, "headurl"));
            row.addProperty("beizhu", Backend.str(contact, "beizhu"));
            row.addProperty("jinbi", Backend.num(contact, "fid"));
            row.addProperty("arg1", arg1);
            row.addProperty("jingyan", Backend.num(contact, "id"));
            rows.add(row);
        }
        return rows;
    }

    /** The user ids of a list written as "(5,8)". */
    static List<Integer> ids(String list) {
        List<Integer> ids = new ArrayList<>();
        Matcher m = Pattern.compile("\\d+").matcher(list);
        while (m.find()) ids.add(Integer.parseInt(m.group()));
        return ids;
    }

    static JsonArray contacts(Backend backend) {
        if (!backend.data.has("contacts")) backend.data.add("contacts", new JsonArray());
        return backend.data.getAsJsonArray("contacts");
    }

    /** The record of the owner's relation of that group to the user, live or ended; null if none. */
    static JsonObject find(Backend backend, int owner, int friendid, int group) {
        for (JsonElement e : contacts(backend)) {
            JsonObject contact = e.getAsJsonObject();
            if (Backend.num(contact, "userid") == owner && Backend.num(contact, "friendid") == friendid
                    && Math.abs(Backend.num(contact, "arg1")) == group) return contact;
        }
        return null;
    }

    /** Whether the owner has that relation to the user now. */
    static boolean has(Backend backend, int owner, int friendid, int group) {
        JsonObject contact = find(backend, owner, friendid, group);
        return contact != null && Backend.num(contact, "arg1") == group;
    }

    /** Starts (live) or ends the owner's relation of that group to the user. */
    static void set(Backend backend, int owner, int friendid, int group, boolean live) {
        JsonObject contact = find(backend, owner, friendid, group);
        if (contact == null) {
            contact = new JsonObject();
            contact.addProperty("userid", owner);
            contact.addProperty("friendid", friendid);
            contact.addProperty("beizhu", "");
            contact.addProperty("fid", 0);
        }
        contact.addProperty("arg1", live ? group : -group);
        contact.addProperty("time", System.currentTimeMillis());
        touch(backend, contact);
    }

    /** Gives the record the next change id and moves it to the end. */
    private static void touch(Backend backend, JsonObject contact) {
        JsonArray contacts = contacts(backend);
        int id = 0;
        for (int i = contacts.size() - 1; i >= 0; i--) {
            id = Math.max(id, Backend.num(contacts.get(i).getAsJsonObject(), "id"));
            if (contacts.get(i) == contact) contacts.remove(i);
        }
        contact.addProperty("id", id + 1);
        contacts.add(contact);
    }

    /** How many live relations of the group the user has as owner (mine) or as the other side. */
    static int count(Backend backend, int user, int group, boolean mine) {
        int n = 0;
        for (JsonElement e : contacts(backend)) {
            JsonObject contact = e.getAsJsonObject();
            if (Backend.num(contact, "arg1") == group && Backend.num(contact, mine ? "userid" : "friendid") == user) n++;
        }
        return n;
    }

    /** The user ids that the owner has blacklisted, oldest first. */
    static List<Integer> blacks(Backend backend, int owner) {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement e : contacts(backend)) {
            JsonObject contact = e.getAsJsonObject();
            if (Backend.num(contact, "userid") == owner && Backend.num(contact, "arg1") == BLACK) ids.add(Backend.num(contact, "friendid"));
        }
        return ids;
    }
}
