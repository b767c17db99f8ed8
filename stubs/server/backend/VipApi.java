// Stand-in backend (see Backend): /vip, the account and finance endpoint, keyed by flag.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * /vip, one endpoint whose "flag" picks the action; each area adds its flags to the switch (the
 * phone check's flags 10 to 12 have their own class). Here: 0 the owner's profile, 2 the
 * verification info, 14 bind a phone (the one whose SMS code flag 11 has just checked), 13 unbind
 * it, 5 verify the identity (needs a phone), 6 and 7 bind or delete the Alipay account and the
 * bank card (need the identity), 8 cancel the identity, which clears the phone and payout accounts
 * too and blocks a new verification for 7 days. 13 and 8 need a phone check of the last 10 minutes.
 * 1 buys VIP with coins: 100 for 30 days, 1000 for 365, added to the time left. 9 is the
 * withdrawal screen's data (PayApi).
 */
class VipApi {
    static final long RENZHENG_BLOCK_MS = 7L * 24 * 3600 * 1000;
    private final Backend backend;

    VipApi(Backend backend) {
        this.backend = backend;
        backend.register("vip", this::vip);
    }

    private String vip(Map<String, String> params) {
        JsonObject user = backend.users.caller(params);
        if (user == null) return "-请先登录";
        switch (Backend.intParam(params, "flag", -1)) {
            case 0:
                return backend.users.self(user).toString();
            case 1:
                return buyVip(user, Backend.intParam(params, "money", 0));
            case 2:
                return info(user).toString();
            case 5:
                return verifyId(user, params.getOrDefault("name", "").trim(), params.getOrDefault("idcard", "").trim());
            case 6:
                return payout(user, "zfb", params.getOrDefault("account", "").trim(), null);
            case 7:
                return payout(user, "bankcard", params.getOrDefault("account", "").trim(), params.getOrDefault("bank", "").trim());
            case 8:
                if (Backend.str(user, "realname").isEmpty()) return "-尚未认证";
                if (!recentlyChecked(user)) return "-请先验证手机号";
                for (String field : new String[]{"realname", "idcard", "zfb", "bank", "bankcard", "phone", "phone_yz_time"}) user.remove(field);
                user.addProperty("renzheng", 0);
                user.addProperty("renzheng_cancel_time", System.currentTimeMillis());
                return "已注销身份认证";
            case 9:
                return PayApi.tixianInfo(backend, user, Backend.intParam(params, "begin", 0));
            case 13:
                if (Backend.str(user, "phone").isEmpty()) return "-尚未绑定手机号";
                if (!recentlyChecked(user)) return "-请先验证手机号";
                user.remove("phone");
                user.remove("phone_yz_time");
                return "已解绑手机号";
            case 14: {
                String phone = params.getOrDefault("phone", "").trim();
                if (phone.isEmpty() || !phone.equals(Backend.str(user, "phone")) || !recentlyChecked(user)) return "-请先验证手机号";
                for (JsonElement e : backend.users.all()) {
                    if (e.getAsJsonObject() != user && phone.equals(Backend.str(e.getAsJsonObject(), "phone"))) {
                        user.remove("phone");
                        return "-该手机号已被其他账号绑定";
                    }
                }
                return "绑定成功";
            }
            default:
                return "-未知操作";
        }
    }

    private String buyVip(JsonObject user, int money) {
        long days;
        if (money == 100) days = 30;
        else if (money == 1000) days = 365;
        else return "-无效的金额";
        if (!Coins.move(backend, user, -money, "购买VIP" + days + "天")) return "-金币不足";
        long now = System.currentTimeMillis();
        long vip = user.has("vip") ? user.get("vip").getAsLong() : 0;
        user.addProperty("vip", Math.max(vip, now) + days * 24 * 3600 * 1000L);
        return "升级成功,";
    }

    /** Whether flag 11 checked the user's phone by SMS code in the last 10 minutes. */
    private static boolean recentlyChecked(JsonObject user) {
        long checked = user.has("phone_yz_time") ? user.get("phone_yz_time").getAsLong() : 0;
        return System.currentTimeMillis() - checked < Sms.VALID_MS;
    }

    /** The bound items: keys are left out while unbound, as the app reads them. */
    private static JsonObject info(JsonObject user) {
        JsonObject info = new JsonObject();
        for (String field : new String[]{"realname", "phone", "zfb", "bankcard", "bank"}) {
            String value = Backend.str(user, field);
            if (!value.isEmpty()) info.addProperty(field, value);
        }
        return info;
    }

    private static String verifyId(JsonObject user, String name, String idcard) {
        if (Backend.str(user, "phone").isEmpty()) return "-请先绑定手机号";
        if (!Backend.str(user, "realname").isEmpty()) return "-已完成身份认证";
        long cancelled = user.has("renzheng_cancel_time") ? user.get("renzheng_cancel_time").getAsLong() : 0;
        if (System.currentTimeMillis() - cancelled < RENZHENG_BLOCK_MS) return "-注销后7天内无法进行身份认证";
        if (name.isEmpty()) return "-请输入姓名";
        if (!idcard.matches("\\d{17}[\\dXx]")) return "-身份证号格式错误";
        user.addProperty("realname", name);
        user.addProperty("idcard", idcard.toUpperCase());
        user.addProperty("renzheng", 1);
        return "认证成功";
    }

    /** Binds (a non-empty account) or deletes (an empty one) a payout account; needs the identity. */
    private static String payout(JsonObject user, String field, String account, String bank) {
        if (Backend.str(user, "realname").isEmpty()) return "-请先完成身份认证";
        if (account.isEmpty()) {
            user.remove(field);
            if (bank != null) user.remove("bank");
            return "删除成功";
        }
        if (!Backend.str(user, field).isEmpty()) return "-请先删除已绑定的账户";
        if (bank != null && bank.isEmpty()) return "-请输入开户银行";
        user.addProperty(field, account);
        if (bank != null) user.addProperty("bank", bank);
        return "绑定成功";
    }
}
