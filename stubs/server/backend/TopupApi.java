// Stand-in backend (see Backend): the top-up side, PAY/payConfig and PAY/pay3, a plain stand-in for
// the billing service.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * payConfig (flag=get) answers the data's "payConfig" object: Can_kefu, kefu_str, qq, wx and the
 * channel switches zfb_type, wx_type, qq_type, yinhang_type (0 off, 1 direct, 2 QR, 3 both).
 * pay3 creates an order ("orders": id, userid, money in yuan, lhb = money * 10, pay_type, paid,
 * time) for a channel that is switched on and answers its page (flag 1) or, for the QR variants
 * (pay_type ending in 2), the same address to show as a QR code (flag 2). The page, payOrder?id=,
 * only shows the order. Nothing here pays an order: only {@link #markPaid}, which a test calls
 * itself, marks one paid and credits its coins.
 */
public class TopupApi {
    private final Backend backend;

    TopupApi(Backend backend) {
        this.backend = backend;
        backend.register("payConfig", this::payConfig);
        backend.register("pay3", this::pay3);
        backend.register("payOrder", this::payOrder);
    }

    private JsonArray orders() {
        if (!backend.data.has("orders")) backend.data.add("orders", new JsonArray());
        return backend.data.getAsJsonArray("orders");
    }

    private JsonObject config() {
        JsonObject config = backend.object("payConfig");
        if (!config.has("Can_kefu")) config.addProperty("Can_kefu", false);
        for (String key : new String[]{"kefu_str", "qq", "wx"}) {
            if (!config.has(key)) config.addProperty(key, "");
        }
        for (String key : new String[]{"zfb_type", "wx_type", "qq_type", "yinhang_type"}) {
            if (!config.has(key)) config.addProperty(key, 0);
        }
        return config;
    }

    private String payConfig(Map<String, String> params) {
        if (!"get".equals(params.get("flag"))) return "-未知操作";
        return config().toString();
    }

    /** The channel switch of a pay_type (11..42: channel * 10 + variant). */
    private boolean enabled(int payType) {
        String[] keys = {"zfb_type", "wx_type", "qq_type", "yinhang_type"};
        int channel = payType / 10, variant = payType % 10;
        if (channel < 1 || channel > 4 || variant < 1 || variant > 2) return false;
        int on = Backend.num(config(), keys[channel - 1]);
        return on == variant || on == 3;
    }

    private String pay3(Map<String, String> params) {
        JsonObject user = backend.users.caller(params);
        if (user == null) return "-请先登录";
        int money = Backend.intParam(params, "money", 0);
        int payType = Backend.intParam(params, "pay_type", 0);
        if (money <= 0) return "-请选择购买金额";
        if (!enabled(payType)) return "-该支付方式暂未开放";
        JsonObject order = new JsonObject();
        order.addProperty("id", orders().size() + 1);
        order.addProperty("userid", Backend.num(user, "id"));
        order.addProperty("money", money);
        order.addProperty("lhb", money * 10);
        order.addProperty("pay_type", payType);
        order.addProperty("paid", false);
        order.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        orders().add(order);
        JsonObject reply = new JsonObject();
        reply.addProperty("url", backend.url() + "/PayBmob/payOrder?id=" + order.get("id").getAsInt());
        reply.addProperty("msg", "订单已创建：" + money + "元，到账" + money * 10 + "六合币");
        reply.addProperty("web_type", 1);
        reply.addProperty("flag", payType % 10 == 2 ? 2 : 1);
        return reply.toString();
    }

    private String payOrder(Map<String, String> params) {
        JsonObject order = find(Backend.intParam(params, "id", -1));
        if (order == null) return "-订单不存在";
        return "订单" + Backend.num(order, "id") + "：" + Backend.num(order, "money") + "元，"
                + (order.get("paid").getAsBoolean() ? "已支付" : "待支付");
    }

    private JsonObject find(int id) {
        for (JsonElement e : orders()) {
            if (Backend.num(e.getAsJsonObject(), "id") == id) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * Marks an unpaid order paid and credits its coins (logged by Coins). Only a test calls this,
     * standing in for the billing service's notice; returns false for an unknown or paid order.
     */
    public static boolean markPaid(Backend backend, int orderId) {
        synchronized (backend) {
            JsonObject order = null;
            if (backend.data.has("orders")) {
                for (JsonElement e : backend.data.getAsJsonArray("orders")) {
                    if (Backend.num(e.getAsJsonObject(), "id") == orderId) order = e.getAsJsonObject();
                }
            }
            if (order == null || order.get("paid").getAsBoolean()) return false;
            JsonObject user = backend.users.byId(Backend.num(order, "userid"));
            if (user == null) return false;
            order.addProperty("paid", true);
            return Coins.move(backend, user, Backend.num(order, "lhb"), "充值");
        }
    }
}
