// Stand-in backend (see Backend): medals, /userxunzhang and /xunzhang.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The medals each user holds, in the state's "user_medals" array as {userid, xz_id, counts}, and
 * the one a user wears, as the user's xz_id. /userxunzhang lists a user's medals as {id, counts};
 * /xunzhang claims a medal (use 0) or wears one the caller holds (use 1). A claim answers
 * {body, vip, jinbi}: medal 27 is bought for 1000 coins taken from the caller's jinbi and adds 10
 * days of VIP; medal 0 (one only) adds 10 experience; the medals below, one only each, need the
 * caller's counter to reach their mark and pay their reward in coins. The others are earned on the
 * expert board and the red packets, which this state does not judge, so they are refused.
 */
class MedalApi {
    static final int BOUGHT = 27, ANDROID = 0, PRICE = 1000;
    private static final long DAY = 24L * 3600 * 1000;
    /** The counters a medal's mark applies to. */
    private static final int FOLLOWS = 0, LIKES = 1, FANS = 2, COINS = 3;
    /** {medal id, counter, mark, reward in coins}. */
    private static final int[][] RULES = {{3, FOLLOWS, 20, 2},
            {4, LIKES, 200, 1}, {5, LIKES, 800, 5}, {6, LIKES, 2000, 10}, {7, LIKES, 5000, 20}, {8, LIKES, 10000, 30}, {9, LIKES, 50000, 100},
            {16, FANS, 50, 2}, {17, FANS, 200, 10}, {18, FANS, 800, 50}, {19, FANS, 2000, 100}, {20, FANS, 5000, 500},
            {23, COINS, 10000, 100}, {24, COINS, 50000, 500}};
    private final Backend backend;

    MedalApi(Backend backend) {
        this.backend = backend;
        backend.register("userxunzhang", this::userxunzhang);
        backend.register("xunzhang", this::xunzhang);
    }

    private String userxunzhang(Map<String, String> params) {
        int userid = Backend.intParam(params, "userid", 0);
        if (backend.users.byId(userid) == null) return "-该用户不存在";
        JsonArray list = new JsonArray();
        for (JsonElement e : medals(backend)) {
            JsonObject medal = e.getAsJsonObject();
            if (Backend.num(medal, "userid") != userid || Backend.num(medal, "counts") <= 0) continue;
            JsonObject row = new JsonObject();
            row.addProperty("id", Backend.num(medal, "xz_id"));
            row.addProperty("counts", Backend.num(medal, "counts"));
            list.add(row);
        }
        return list.toString();
    }

    private String xunzhang(Map<String, String> params) {
        JsonObject user = backend.users.caller(params);
        if (user == null) return "-请先登录";
        int userid = user.get("id").getAsInt();
        int xz = Backend.intParam(params, "xz_id", -1);
        JsonObject held = held(userid, xz);
        if (Backend.intParam(params, "use", 0) == 1) {
            if (held == null) return "-您还没有获得该勋章";
            user.addProperty("xz_id", xz);
            return "佩戴成功";
        }
        long vip = 0;
        int reward = 0;
        if (xz == BOUGHT) {
            int jinbi = Backend.num(user, "jinbi");
            if (jinbi < PRICE) return "-六合币不足，获取本勋章需要" + PRICE + "六合币";
            user.addProperty("jinbi", jinbi - PRICE);
            vip = Math.max(System.currentTimeMillis(), user.has("vip") ? user.get("vip").getAsLong() : 0) + 10 * DAY;
            user.addProperty("vip", vip);
        } else {
            if (held != null) return "-本勋章仅可获得一枚！";
            if (xz == ANDROID) {
                user.addProperty("jingyan", Backend.num(user, "jingyan") + 10);
            } else {
                int[] rule = rule(xz);
                if (rule == null || counter(user, rule[1]) < rule[2]) return "-未达标，不可获得!";
                reward = rule[3];
                user.addProperty("jinbi", Backend.num(user, "jinbi") + reward);
            }
        }
        if (held == null) {
            held = new JsonObject();
            held.addProperty("userid", userid);
            held.addProperty("xz_id", xz);
            held.addProperty("counts", 0);
            medals(backend).add(held);
        }
        held.addProperty("counts", Backend.num(held, "counts") + 1);
        JsonObject reply = new JsonObject();
        reply.addProperty("body", "领取成功！");
        reply.addProperty("vip", vip);
        reply.addProperty("jinbi", reward);
        return reply.toString();
    }

    private static int[] rule(int xz) {
        for (int[] rule : RULES) if (rule[0] == xz) return rule;
        return null;
    }

    private int counter(JsonObject user, int kind) {
        int id = user.get("id").getAsInt();
        switch (kind) {
            case FOLLOWS:
                return ContactsApi.count(backend, id, ContactsApi.FOLLOW, true);
            case FANS:
                return ContactsApi.count(backend, id, ContactsApi.FOLLOW, false);
            case LIKES:
                return Backend.num(user, "zanshu");
            default:
                return Backend.num(user, "jinbi");
        }
    }

    private JsonObject held(int userid, int xz) {
        for (JsonElement e : medals(backend)) {
            JsonObject medal = e.getAsJsonObject();
            if (Backend.num(medal, "userid") == userid && Backend.num(medal, "xz_id") == xz && Backend.num(medal, "counts") > 0) return medal;
        }
        return null;
    }

    /** How many medals the user holds in all. */
    static int total(Backend backend, int userid) {
        int n = 0;
        for (JsonElement e : medals(backend)) {
            JsonObject medal = e.getAsJsonObject();
            if (Backend.num(medal, "userid") == userid) n += Backend.num(medal, "counts");
        }
        return n;
    }

    private static JsonArray medals(Backend backend) {
        if (!backend.data.has("user_medals")) backend.data.add("user_medals", new JsonArray());
        return backend.data.getAsJsonArray("user_medals");
    }
}
