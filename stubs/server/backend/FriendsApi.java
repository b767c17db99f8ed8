// Stand-in backend (see Backend): other users' profiles, relationship changes, user lists, requests and fans.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * /userinfo (a user's public profile; jifen is 1 when the looker is a friend), /add_frd (friend
 * requests and answers, deleting friends, follows and the blacklist, by "type"), /userlist (a
 * user's follows, friends or blacklist, or a search by name) and /sysMsg (the friend requests sent
 * to the caller, or the caller's fans). Relations live in ContactsApi's "contacts"; requests in
 * the state's "frd_requests" array as {id, from, to, beizhu (the note), arg1 (0 pending, 1
 * accepted, 2 refused), time}. Lists come in pages of 20 from the offset "start" or "began".
 */
class FriendsApi {
    static final int PAGE = 20;
    private static final int ADD = 1, DELETE = 2, BLACK = 3, ANSWER = 4, UNBLACK = 5, UNFOLLOW = 6, DELETE_MANY = 7, FOLLOW = 8;
    private final Backend backend;
    private final Users users;

    FriendsApi(Backend backend) {
        this.backend = backend;
        this.users = backend.users;
        backend.register("userinfo", this::userinfo);
        backend.register("add_frd", this::addFrd);
        backend.register("userlist", this::userlist);
        backend.register("sysMsg", this::sysMsg);
    }

    /** The counters that a profile shows, from the relations and medals the state holds. */
    static void counts(Backend backend, JsonObject user) {
        int id = user.get("id").getAsInt();
        user.addProperty("guanzhushu", ContactsApi.count(backend, id, ContactsApi.FOLLOW, true));
        user.addProperty("fensishu", ContactsApi.count(backend, id, ContactsApi.FOLLOW, false));
        user.addProperty("friendshu", ContactsApi.count(backend, id, ContactsApi.FRIEND, true));
        user.addProperty("xz_shu", MedalApi.total(backend, id));
    }

    private String userinfo(Map<String, String> params) {
        JsonObject user = users.byId(Backend.intParam(params, "userid", 0));
        // The app parses the reply as a User with no error branch: "null" is what it reads as no data.
        if (user == null) return "null";
        JsonObject view = users.view(user);
        int looker = Backend.intParam(params, "lookerid", 0);
        view.addProperty("jifen", ContactsApi.has(backend, looker, user.get("id").getAsInt(), ContactsApi.FRIEND) ? 1 : 0);
        return view.toString();
    }

    private String addFrd(Map<String, String> params) {
        JsonObject me = users.caller(params);
        if (me == null) return "-请先登录";
        int my = me.get("id").getAsInt();
        int type = Backend.intParam(params, "type", 0);
        if (type == DELETE_MANY) return deleteMany(my, params);
        int other = Backend.intParam(params, "friendid", 0);
        if (users.byId(other) == null) return "-该用户不存在";
        switch (type) {
            case ADD: {
                if (other == my) return "-不能添加自己为好友";
                if (ContactsApi.has(backend, my, other, ContactsApi.FRIEND)) return "-你们已经是好友了";
                if (ContactsApi.has(backend, other, my, ContactsApi.BLACK)) return "-对方已将您加入黑名单，无法申请";
                JsonObject request = pending(0, my, other);
                if (request == null) {
                    request = new JsonObject();
                    request.addProperty("id", nextRequestId());
                    request.addProperty("from", my);
                    request.addProperty("to", other);
                    request.addProperty("arg1", 0);
                    requests().add(request);
                }
                request.addProperty("beizhu", params.getOrDefault("beizhu", ""));
                request.addProperty("time", System.currentTimeMillis());
                return "好友申请发送成功，请等待对方同意";
            }
            case ANSWER: {
                JsonObject request = pending(Backend.intParam(params, "msg_id", 0), other, my);
                if (request == null) return "-该申请不存在或已处理";
                String answer = params.getOrDefault("beizhu", "");
                if (answer.equals("1")) {
                    request.addProperty("arg1", 1);
                    ContactsApi.set(backend, my, other, ContactsApi.FRIEND, true);
                    ContactsApi.set(backend, other, my, ContactsApi.FRIEND, true);
                    return "已同意，添加好友成功";
                }
                if (answer.equals("2")) {
                    request.addProperty("arg1", 2);
                    return "已拒绝该好友申请";
                }
                return "-未知操作";
            }
            case DELETE:
                if (!ContactsApi.has(backend, my, other, ContactsApi.FRIEND)) return "-对方不是您的好友";
                ContactsApi.set(backend, my, other, ContactsApi.FRIEND, false);
                ContactsApi.set(backend, other, my, ContactsApi.FRIEND, false);
                return "删除好友成功";
            case BLACK:
                if (other == my) return "-不能拉黑自己";
                if (ContactsApi.has(backend, my, other, ContactsApi.BLACK)) return "-该用户已在您的黑名单中";
                ContactsApi.set(backend, my, other, ContactsApi.BLACK, true);
                return "加入黑名单成功";
            case UNBLACK:
                if (!ContactsApi.has(backend, my, other, ContactsApi.BLACK)) return "-该用户不在您的黑名单中";
                ContactsApi.set(backend, my, other, ContactsApi.BLACK, false);
                return "移出黑名单成功";
            case FOLLOW:
                if (other == my) return "-不能关注自己";
                if (ContactsApi.has(backend, my, other, ContactsApi.FOLLOW)) return "-您已关注该用户";
                ContactsApi.set(backend, my, other, ContactsApi.FOLLOW, true);
                return "关注成功";
            case UNFOLLOW:
                if (!ContactsApi.has(backend, my, other, ContactsApi.FOLLOW)) return "-您没有关注该用户";
                ContactsApi.set(backend, my, other, ContactsApi.FOLLOW, false);
                return "取消关注成功";
            default:
                return "-未知操作";
        }
    }

    /** type 7: ends the caller's relations of one group ("group") to the users of "friendids". */
    private String deleteMany(int my, Map<String, String> params) {
        int group = Backend.intParam(params, "group", 0);
        int done = 0;
        for (int other : ContactsApi.ids(params.getOrDefault("friendids", ""))) {
            if (!ContactsApi.has(backend, my, other, group)) continue;
            ContactsApi.set(backend, my, other, group, false);
            if (group == ContactsApi.FRIEND) ContactsApi.set(backend, other, my, group, false);
            done++;
        }
        return done == 0 ? "-没有可删除的联系人" : "删除成功";
    }

    private String userlist(Map<String, String> params) {
        int userid = Backend.intParam(params, "userid", 0);
        int type = Backend.intParam(params, "type", 0);
        List<JsonObject> found = new ArrayList<>();
        if (type == 4) {
            String word = params.getOrDefault("sousuo_str", "").trim().toLowerCase(Locale.ROOT);
            if (word.isEmpty() || word.equals("null")) return "-请输入要搜索的用户";
            for (JsonElement e : users.all()) {
                JsonObject user = e.getAsJsonObject();
                if (Backend.str(user, "name").toLowerCase(Locale.ROOT).contains(word)
                        || Backend.str(user, "username").toLowerCase(Locale.ROOT).contains(word)) found.add(user);
            }
        } else if (type >= ContactsApi.FRIEND && type <= ContactsApi.BLACK) {
            // The app numbers its lists 1 follows, 2 friends, 3 blacklist.
            int group = type == 1 ? ContactsApi.FOLLOW : type == 2 ? ContactsApi.FRIEND : ContactsApi.BLACK;
            if (group == ContactsApi.BLACK) {
                JsonObject me = users.caller(params);
                if (me == null || me.get("id").getAsInt() != userid) return "-无权查看该用户的黑名单";
            }
            JsonArray contacts = ContactsApi.contacts(backend);
            for (int i = contacts.size() - 1; i >= 0; i--) {
                JsonObject contact = contacts.get(i).getAsJsonObject();
                if (Backend.num(contact, "userid") != userid || Backend.num(contact, "arg1") != group) continue;
                JsonObject user = users.byId(Backend.num(contact, "friendid"));
                if (user != null) found.add(user);
            }
        } else {
            return "-未知类型";
        }
        JsonArray page = new JsonArray();
        int start = Math.max(0, Backend.intParam(params, "start", 0));
        for (int i = start; i < found.size() && i < start + PAGE; i++) page.add(users.view(found.get(i)));
        return page.toString();
    }

    private String sysMsg(Map<String, String> params) {
        JsonObject me = users.caller(params);
        if (me == null) return "-请先登录";
        int my = me.get("id").getAsInt();
        List<JsonObject> rows = new ArrayList<>();
        if (Backend.intParam(params, "type", 1) == 2) {
            JsonArray contacts = ContactsApi.contacts(backend);
            for (int i = contacts.size() - 1; i >= 0; i--) {
                JsonObject contact = contacts.get(i).getAsJsonObject();
                if (Backend.num(contact, "friendid") != my || Backend.num(contact, "arg1") != ContactsApi.FOLLOW) continue;
                JsonObject row = row(Backend.num(contact, "userid"));
                if (row == null) continue;
                row.addProperty("time", String.valueOf(contact.get("time").getAsLong()));
                rows.add(row);
            }
        } else {
            JsonArray requests = requests();
            for (int i = requests.size() - 1; i >= 0; i--) {
                JsonObject request = requests.get(i).getAsJsonObject();
                if (Backend.num(request, "to") != my) continue;
                JsonObject row = row(Backend.num(request, "from"));
                if (row == null) continue;
                row.addProperty("beizhu", Backend.str(request, "beizhu"));
                row.addProperty("arg1", Backend.num(request, "arg1"));
                rows.add(row);
            }
        }
        JsonArray page = new JsonArray();
        int began = Math.max(0, Backend.intParam(params, "began", 0));
        for (int i = began; i < rows.size() && i < began + PAGE; i++) page.add(rows.get(i));
        return page.toString();
    }

    /** A User2 row naming the user, or null when there is no such user. */
    private JsonObject row(int userid) {
        JsonObject user = users.byId(userid);
        if (user == null) return null;
        JsonObject row = new JsonObject();
        row.addProperty("userid", userid);
        row.addProperty("name", Backend.str(user, "name"));
        row.addProperty("headurl", Backend.str(user, "headurl"));
        return row;
    }

    JsonArray requests() {
        return requests(backend);
    }

    static JsonArray requests(Backend backend) {
        if (!backend.data.has("frd_requests")) backend.data.add("frd_requests", new JsonArray());
        return backend.data.getAsJsonArray("frd_requests");
    }

    /** The pending request from one user to another; with an id, only that request. */
    JsonObject pending(int id, int from, int to) {
        for (JsonElement e : requests()) {
            JsonObject request = e.getAsJsonObject();
            if (Backend.num(request, "from") == from && Backend.num(request, "to") == to && Backend.num(request, "arg1") == 0
                    && (id <= 0 || Backend.num(request, "id") == id)) return request;
        }
        return null;
    }

    private int nextRequestId() {
        int id = 0;
        for (JsonElement e : requests()) id = Math.max(id, Backend.num(e.getAsJsonObject(), "id"));
        return id + 1;
    }
}
