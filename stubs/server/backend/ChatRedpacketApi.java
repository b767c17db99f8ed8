// Stand-in backend (see Backend): /jielong (IMService), the red packets sent into chat rooms,
// including relay (接龙) packets.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Packets live in the data file's "redpackets" array with the app's RedPackage fields (id, userId,
 * username, head, lhb, counts, type 0 random / 1 equal / 4 relay, surplus_lhb, surplus_counts,
 * jielong_times, msg, inWhere 2, whereId = room id, creatTime, zhuangtai 0 open / 1 all taken) and
 * "claims" ({userid, name, headurl, jinbi = amount, time}), where the red-packet wallet reads them.
 * Sending (action 11) takes the coins from the sender's red-packet account (jifen, see
 * RedpacketApi) and answers its balance as rp_yue; claiming (action 9) pays into the claimer's an
 * equal share (type 1) or a random one (others, at least 1 coin each, the last one takes the
 * rest), once per user; both go through Coins, which logs them. A relay packet needs a
 * room that allows relays (canJielong 2) or a sender with quanxian 40, and a claimer whose deposit
 * (yajin) covers the packet's coins.
 */
class ChatRedpacketApi {
    private final Backend backend;
    private final ChatApi chat;
    private final Random random = new Random();

    ChatRedpacketApi(Backend backend, ChatApi chat) {
        this.backend = backend;
        this.chat = chat;
        backend.register("jielong", this::jielong);
    }

    private static String reply(int code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        return reply.toString();
    }

    private String jielong(Map<String, String> params) {
        int action = Backend.intParam(params, "action", -1);
        if (action == 11) {
            Map<String, String> asCaller = new HashMap<>(params);
            asCaller.put("userid", params.getOrDefault("id", ""));
            JsonObject user = backend.users.caller(asCaller);
            if (user == null) return "-请先登录";
            return send(user, params.getOrDefault("redpacket", ""));
        }
        if (action == 9) {
            JsonObject user = backend.users.caller(params);
            if (user == null) return "-请先登录";
            return claim(user, Backend.intParam(params, "id", -1));
        }
        return "-未知操作";
    }

    /** Action 11: checks the packet against the limits and the balance, takes the coins and keeps it. */
    private String send(JsonObject user, String json) {
        if (!json.startsWith("{")) return reply(0, "红包参数错误");
        JsonObject rp = JsonParser.parseString(json).getAsJsonObject();
        int userid = user.get("id").getAsInt();
        JsonObject room = chat.room(Backend.str(rp, "whereId"));
        if (room == null) return reply(0, "聊天室不存在");
        if (ChatApi.silenced(room, userid)) return reply(0, "您已被禁言");
        int lhb = Backend.num(rp, "lhb");
        int counts = Backend.num(rp, "counts");
        int type = Backend.num(rp, "type");
        int times = Backend.num(rp, "jielong_times");
        boolean master = Backend.num(user, "quanxian") >= 40;
        if (type == 4) {
            if (Backend.num(room, "canJielong") != 2 && !master) return reply(0, "本聊天室未开放接龙红包");
            if (counts < 5 || counts > 50 || lhb < 10 || lhb > 1000 || counts > lhb / 2) return reply(0, "红包个数应为5-50个，金额应为10-1000币，且个数不大于金额的一半");
            if ((times < 5 || times > 100) && !master) return reply(0, "接龙次数应为5-100之间");
        } else if (type != 0 && type != 1 || counts < 5 || counts > 500 || lhb < 10 || lhb > 9999 || counts > lhb) {
            return reply(0, "红包个数应为5-500个，金额应为10-9999币，且个数不大于金额");
        }
        if (!Coins.move(backend, user, "jifen", -lhb, "聊天室发红包")) {
            JsonObject low = JsonParser.parseString(reply(-1, "红包账户余额不足")).getAsJsonObject();
            low.addProperty("rp_yue", Backend.num(user, "jifen"));
            return low.toString();
        }
        int id = 0;
        for (JsonElement e : packets()) id = Math.max(id, Backend.num(e.getAsJsonObject(), "id"));
        JsonObject packet = new JsonObject();
        packet.addProperty("id", id + 1);
        packet.addProperty("userId", userid);
        packet.addProperty("username", Backend.str(user, "name"));
        packet.addProperty("head", Backend.str(user, "headurl"));
        packet.addProperty("lhb", lhb);
        packet.addProperty("counts", counts);
        packet.addProperty("type", type);
        packet.addProperty("surplus_lhb", lhb);
        packet.addProperty("surplus_counts", counts);
        packet.addProperty("jielong_times", type == 4 ? times : 0);
        packet.addProperty("msg", Backend.str(rp, "msg"));
        packet.addProperty("inWhere", 2);
        packet.addProperty("whereId", Backend.str(room, "roomId"));
        packet.addProperty("creatTime", System.currentTimeMillis());
        packet.addProperty("zhuangtai", 0);
        packet.add("claims", new JsonArray());
        packets().add(packet);
        JsonObject ok = JsonParser.parseString(reply(1, "红包已发出")).getAsJsonObject();
        ok.addProperty("rp_id", id + 1);
        ok.addProperty("rp_yue", Backend.num(user, "jifen"));
        return ok.toString();
    }

    private JsonArray packets() {
        if (!backend.data.has("redpackets")) backend.data.add("redpackets", new JsonArray());
        return backend.data.getAsJsonArray("redpackets");
    }

    /** Action 9: gives the user a share of what is left, once. */
    private String claim(JsonObject user, int id) {
        JsonObject packet = null;
        for (JsonElement e : packets()) {
            if (Backend.num(e.getAsJsonObject(), "id") == id) packet = e.getAsJsonObject();
        }
        if (packet == null) return "-红包不存在";
        int userid = user.get("id").getAsInt();
        JsonArray claims = packet.getAsJsonArray("claims");
        for (JsonElement e : claims) {
            JsonObject c = e.getAsJsonObject();
            if (Backend.num(c, "userid") == userid) return reply(0, "您已领过此红包，领到" + Backend.num(c, "jinbi") + "币");
        }
        int left = Backend.num(packet, "surplus_lhb");
        int leftCounts = Backend.num(packet, "surplus_counts");
        if (leftCounts <= 0 || left <= 0) return reply(0, "手慢了，红包派完了");
        String refusal = RedpacketApi.depositRefusal(user, packet);
        if (refusal != null) return refusal;
        int amount = RedpacketApi.share(packet, random);
        packet.addProperty("surplus_lhb", left - amount);
        packet.addProperty("surplus_counts", leftCounts - 1);
        if (leftCounts == 1) packet.addProperty("zhuangtai", 1);
        Coins.move(backend, user, "jifen", amount, "领取" + Backend.str(packet, "username") + "的红包");
        JsonObject c = new JsonObject();
        c.addProperty("userid", userid);
        c.addProperty("name", Backend.str(user, "name"));
        c.addProperty("headurl", Backend.str(user, "headurl"));
        c.addProperty("jinbi", amount);
        c.addProperty("time", String.valueOf(System.currentTimeMillis()));
        claims.add(c);
        return reply(1, amount + "币");
    }
}
