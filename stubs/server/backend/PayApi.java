// Stand-in backend (see Backend): /hongbao (coin gifts) and /paylog (the logs and the withdrawal request).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * /hongbao moves coins from the caller to the user "get_hb_id" (at least 10, not to oneself,
 * never more than the balance) and keeps the gift in "hongbaos" (rows as Dao.Pay reads them:
 * payname, money, beizhu, time). /paylog lists a page of 20 by "began": type 0 the caller's coin
 * log (Coins), 3 the gifts received (zhuangtai 2, payname = the giver) or given (1, payname = the
 * receiver, money negative), 4 the buy/sell records of "mailiao"; type 2 asks for a withdrawal of
 * "money" coins, which needs a payout method bound to the account and takes the coins at once.
 */
class PayApi {
    static final int PAGE = 20;
    private final Backend backend;

    PayApi(Backend backend) {
        this.backend = backend;
        backend.register("hongbao", this::hongbao);
        backend.register("paylog", this::paylog);
    }

    private JsonArray array(String name) {
        if (!backend.data.has(name)) backend.data.add(name, new JsonArray());
        return backend.data.getAsJsonArray(name);
    }

    private String hongbao(Map<String, String> params) {
        JsonObject user = backend.users.caller(params);
        if (user == null) return "-请先登录";
        int money = Backend.intParam(params, "money", 0);
        JsonObject to = backend.users.byId(Backend.intParam(params, "get_hb_id", -1));
        if (to == null) return "-用户不存在";
        if (to == user) return "-不能给自己发红包";
        if (money < 10) return "-金额不能低于10六合币";
        if (!Coins.move(backend, user, -money, "红包给" + Backend.str(to, "name"))) return "-余额不足";
        Coins.move(backend, to, money, "收到" + Backend.str(user, "name") + "的红包");
        user.addProperty("hongbao_give", Backend.num(user, "hongbao_give") + money);
        to.addProperty("hongbao_get", Backend.num(to, "hongbao_get") + money);
        JsonObject gift = new JsonObject();
        gift.addProperty("from", user.get("id").getAsInt());
        gift.addProperty("to", to.get("id").getAsInt());
        gift.addProperty("money", money);
        gift.addProperty("beizhu", params.getOrDefault("beizhu", ""));
        gift.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        array("hongbaos").add(gift);
        return "发送成功";
    }

    private String paylog(Map<String, String> params) {
        JsonObject user = backend.users.caller(params);
        if (user == null) return "-请先登录";
        int id = user.get("id").getAsInt();
        int began = Math.max(0, Backend.intParam(params, "began", 0));
        JsonArray rows = new JsonArray();
        switch (Backend.intParam(params, "type", -1)) {
            case 0:
                for (JsonElement e : Coins.log(backend)) {
                    if (e.getAsJsonObject().get("userid").getAsInt() == id) rows.add(e);
                }
                break;
            case 2:
                return withdraw(user, Backend.intParam(params, "money", 0), params.getOrDefault("pay_type", ""),
                        params.getOrDefault("pay_info", ""));
            case 3: {
                boolean given = Backend.intParam(params, "zhuangtai", 2) == 1;
                for (JsonElement e : array("hongbaos")) {
                    JsonObject gift = e.getAsJsonObject();
                    if (gift.get(given ? "from" : "to").getAsInt() != id) continue;
                    JsonObject other = backend.users.byId(gift.get(given ? "to" : "from").getAsInt());
                    JsonObject row = new JsonObject();
                    row.addProperty("payname", other == null ? "" : Backend.str(other, "name"));
                    row.addProperty("money", given ? -gift.get("money").getAsInt() : gift.get("money").getAsInt());
                    row.addProperty("beizhu", Backend.str(gift, "beizhu"));
                    row.addProperty("time", Backend.str(gift, "time"));
                    rows.add(row);
                }
                break;
            }
            case 4:
                for (JsonElement e : array("mailiao")) {
                    if (Backend.num(e.getAsJsonObject(), "userid") == id) rows.add(e);
                }
                break;
            default:
                return "-未知操作";
        }
        JsonArray page = new JsonArray();
        for (int i = rows.size() - 1 - began; i >= 0 && page.size() < PAGE; i--) page.add(rows.get(i));
        return page.toString();
    }

    /** /vip flag 9: a page of the caller's withdrawals (newest first), the balance and the bound payout methods. */
    static String tixianInfo(Backend backend, JsonObject user, int begin) {
        JsonObject reply = new JsonObject();
        JsonArray mine = new JsonArray();
        if (backend.data.has("tixian")) {
            for (JsonElement e : backend.data.getAsJsonArray("tixian")) {
                if (Backend.num(e.getAsJsonObject(), "userid") == user.get("id").getAsInt()) mine.add(e);
            }
        }
        JsonArray page = new JsonArray();
        for (int i = mine.size() - 1 - Math.max(0, begin); i >= 0 && page.size() < PAGE; i--) page.add(mine.get(i));
        reply.addProperty("list", page.toString());
        reply.addProperty("yue", Backend.num(user, "jinbi"));
        if (!Backend.str(user, "bankcard").isEmpty())
            reply.addProperty("bank", Backend.str(user, "bank") + "(" + Backend.str(user, "bankcard") + ")");
        if (!Backend.str(user, "zfb").isEmpty()) reply.addProperty("zfb", Backend.str(user, "zfb"));
        return reply.toString();
    }

    private String withdraw(JsonObject user, int money, String payType, String payInfo) {
        if (Backend.str(user, "zfb").isEmpty() && Backend.str(user, "bankcard").isEmpty()) return "-请先绑定提现方式";
        if (money <= 0) return "-请输入提现金额";
        if (!Coins.move(backend, user, -money, "提现")) return "-余额不足";
        JsonObject row = new JsonObject();
        row.addProperty("userid", user.get("id").getAsInt());
        row.addProperty("money", money);
        row.addProperty("pay_type", payType);
        row.addProperty("pay_info", payInfo);
        row.addProperty("jieguo", "审核中");
        row.addProperty("beizhu", "提现");
        row.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        array("tixian").add(row);
        return "提交成功";
    }
}
