// Stand-in backend (see Backend): /redpacket, the red-packet wallet and the packets hung on forum posts.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.Map;
import java.util.Random;

/**
 * A user has three balances: coins (jinbi), the red-packet account (jifen, "rp_yue") that forum
 * packets are paid from and claims are paid into, and the relay-packet deposit (yajin). Packets
 * are the data's "redpackets" (ForumApi adds them; RedPackage fields, claims in "claims" as
 * {userid, name, headurl, jinbi, time}). Actions of /redpacket:
 * 4 / 5 move "lhb" coins into / out of the red-packet account, 12 / 13 into / out of the deposit;
 * 6 lists the packets the user sent, 7 those they claimed from, 8 the red-packet account's log
 * (pages of 20 by "begin", with the three balances); 9 claims a share of packet "id" (once per
 * user, never more than is left; a relay packet needs a deposit of its coins, code -5); 10 lists
 * a packet's claims by "began"; -1 recalls what is left of the caller's packet "id" once it has
 * been open a day (or never took effect). Every movement goes through Coins, which logs it.
 */
class RedpacketApi {
    static final int PAGE = 20;
    static final long DAY = 86400000L;
    private final Backend backend;
    private final Random random = new Random();

    RedpacketApi(Backend backend) {
        this.backend = backend;
        backend.register("redpacket", this::redpacket);
    }

    private JsonArray packets() {
        if (!backend.data.has("redpackets")) backend.data.add("redpackets", new JsonArray());
        return backend.data.getAsJsonArray("redpackets");
    }

    private JsonObject packet(int id) {
        for (JsonElement e : packets()) {
            if (Backend.num(e.getAsJsonObject(), "id") == id) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonArray claims(JsonObject packet) {
        if (!packet.has("claims")) packet.add("claims", new JsonArray());
        return packet.getAsJsonArray("claims");
    }

    private static String reply(int code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        return reply.toString();
    }

    private String redpacket(Map<String, String> params) {
        int action = Backend.intParam(params, "action", 0);
        if (action == 10) return claimList(Backend.intParam(params, "id", -1), Backend.intParam(params, "began", 0));
        JsonObject user = backend.users.caller(params);
        if (user == null && (action == 6 || action == 7 || action == 8)) user = adminView(params);
        if (user == null) return "-请先登录";
        int lhb = Backend.intParam(params, "lhb", 0);
        switch (action) {
            case 4:
                return transfer(user, "jinbi", "jifen", lhb, "转入红包账户", "六合币不足");
            case 5:
                return transfer(user, "jifen", "jinbi", lhb, "转出红包账户", "红包余额不足");
            case 12:
                return transfer(user, "jifen", "yajin", lhb, "存入押金", "红包余额不足");
            case 13:
                return transfer(user, "yajin", "jifen", lhb, "取出押金", "押金不足");
            case 6:
            case 7:
            case 8:
                return list(user, action, Backend.intParam(params, "begin", 0));
            case 9:
                return claim(user, Backend.intParam(params, "id", -1));
            case -1:
                return recall(user, Backend.intParam(params, "id", -1));
            default:
                return "-未知操作";
        }
    }

    /** The wallet of "userid" seen by user 2 (the app lets that account open anyone's wallet). */
    private JsonObject adminView(Map<String, String> params) {
        String cid = params.getOrDefault("cid", "");
        if (cid.isEmpty()) return null;
        for (JsonElement e : backend.users.all()) {
            JsonObject u = e.getAsJsonObject();
            if (cid.equals(Backend.str(u, "cid")) && Backend.num(u, "id") == 2) {
                return backend.users.byId(Backend.intParam(params, "userid", -1));
            }
        }
        return null;
    }

    private String transfer(JsonObject user, String from, String to, int lhb, String what, String low) {
        if (lhb <= 0) return "-请输入金额";
        if (!Coins.move(backend, user, from, -lhb, what)) return "-" + low;
        Coins.move(backend, user, to, lhb, what);
        return what + lhb + "币成功";
    }

    private String list(JsonObject user, int action, int begin) {
        int id = Backend.num(user, "id");
        JsonArray rows = new JsonArray();
        if (action == 8) {
            for (JsonElement e : Coins.log(backend)) {
                JsonObject row = e.getAsJsonObject();
                String account = Backend.str(row, "account");
                if (Backend.num(row, "userid") != id || account.isEmpty()) continue;
                JsonObject out = new JsonObject();
                out.addProperty("title", Backend.str(row, "type_name") + (account.equals("yajin") ? "(押金)" : ""));
                out.addProperty("lhb", Backend.num(row, "lhb"));
                out.addProperty("yue", Backend.num(row, "yue"));
                out.addProperty("time", Backend.str(row, "time"));
                // The log screen reads each element as a string holding the row.
                rows.add(new JsonPrimitive(out.toString()));
            }
        } else {
            for (JsonElement e : packets()) {
                JsonObject p = e.getAsJsonObject();
                boolean mine = action == 6 ? Backend.num(p, "userId") == id : claimOf(p, id) != null;
                if (!mine) continue;
                JsonObject row = p.deepCopy();
                row.remove("claims");
                rows.add(row);
            }
        }
        JsonArray page = new JsonArray();
        for (int i = rows.size() - 1 - Math.max(0, begin); i >= 0 && page.size() < PAGE; i--) page.add(rows.get(i));
        JsonObject reply = new JsonObject();
        reply.addProperty("lhb_yue", Backend.num(user, "jinbi"));
        reply.addProperty("rp_yue", Backend.num(user, "jifen"));
        reply.addProperty("yajin_yue", Backend.num(user, "yajin"));
        reply.addProperty("list", page.toString());
        return reply.toString();
    }

    private static JsonObject claimOf(JsonObject packet, int userid) {
        for (JsonElement e : claims(packet)) {
            if (Backend.num(e.getAsJsonObject(), "userid") == userid) return e.getAsJsonObject();
        }
        return null;
    }

    /** A relay packet (type 4) needs a deposit of its amount: the -5 reply when the user's is short, else null. */
    static String depositRefusal(JsonObject user, JsonObject packet) {
        if (Backend.num(packet, "type") != 4) return null;
        int deposit = Backend.num(user, "yajin");
        int need = Backend.num(packet, "lhb");
        if (deposit >= need) return null;
        JsonObject low = JsonParser.parseString(reply(-5, "押金不足")).getAsJsonObject();
        low.addProperty("yajin_yue", deposit);
        low.addProperty("need_yajin", need - deposit);
        return low.toString();
    }

    /** The next claim's share: the rest for the last one, an even share (type 1), else a random one; never above the rest. */
    static int share(JsonObject packet, Random random) {
        int left = Backend.num(packet, "surplus_lhb");
        int leftCounts = Backend.num(packet, "surplus_counts");
        int amount;
        if (leftCounts == 1) {
            amount = left;
        } else if (Backend.num(packet, "type") == 1) {
            amount = Math.max(1, left / leftCounts);
        } else {
            int max = Math.max(1, Math.min(left - (leftCounts - 1), 2 * left / leftCounts));
            amount = 1 + random.nextInt(max);
        }
        return Math.min(amount, left);
    }

    private String claim(JsonObject user, int packetId) {
        JsonObject packet = packet(packetId);
        if (packet == null) return "-红包不存在";
        JsonObject had = claimOf(packet, Backend.num(user, "id"));
        if (had != null) return reply(0, "您已领过此红包，领到" + Backend.num(had, "jinbi") + "币");
        int zhuangtai = Backend.num(packet, "zhuangtai");
        if (zhuangtai == -2) return reply(0, "红包已被收回");
        if (zhuangtai == -1) return reply(0, "红包尚未生效");
        int left = Backend.num(packet, "surplus_lhb");
        int leftCounts = Backend.num(packet, "surplus_counts");
        if (left <= 0 || leftCounts <= 0) return reply(0, "手慢了，红包派完了");
        String refusal = depositRefusal(user, packet);
        if (refusal != null) return refusal;
        int amount = share(packet, random);
        packet.addProperty("surplus_lhb", left - amount);
        packet.addProperty("surplus_counts", leftCounts - 1);
        if (left - amount <= 0 || leftCounts == 1) packet.addProperty("zhuangtai", 1);
        Coins.move(backend, user, "jifen", amount, "领取" + Backend.str(packet, "username") + "的红包");
        JsonObject c = new JsonObject();
        c.addProperty("userid", Backend.num(user, "id"));
        c.addProperty("name", Backend.str(user, "name"));
        c.addProperty("headurl", Backend.str(user, "headurl"));
        c.addProperty("jinbi", amount);
        c.addProperty("time", String.valueOf(System.currentTimeMillis()));
        claims(packet).add(c);
        return reply(1, amount + "币");
    }

    private String claimList(int packetId, int began) {
        JsonObject packet = packet(packetId);
        if (packet == null) return "-红包不存在";
        JsonArray all = claims(packet);
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, began); i < all.size() && page.size() < PAGE; i++) page.add(all.get(i));
        return page.toString();
    }

    private String recall(JsonObject user, int packetId) {
        JsonObject packet = packet(packetId);
        if (packet == null) return "-红包不存在";
        if (Backend.num(packet, "userId") != Backend.num(user, "id")) return "-只能收回自己的红包";
        int zhuangtai = Backend.num(packet, "zhuangtai");
        long created = packet.has("creatTime") ? packet.get("creatTime").getAsLong() : 0;
        boolean expired = zhuangtai == 0 && created + DAY < System.currentTimeMillis();
        if (!expired && zhuangtai != -1) return zhuangtai == 0 ? "-红包未过期，暂不能收回" : "-红包已领完或已收回";
        int left = Backend.num(packet, "surplus_lhb");
        packet.addProperty("surplus_lhb", 0);
        packet.addProperty("zhuangtai", -2);
        if (left > 0) Coins.move(backend, user, "jifen", left, "收回红包");
        return "已收回" + left + "币";
    }
}
