// Stand-in backend (see Backend): the phone re-check of /vip (flags 12, 10 and 11).
package backend;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The re-check of the logged-in user's phone: flag 12 answers the bound phone, flag 10 makes a
 * code for it (Sms: nothing is sent, the code is read from the state's "sms_codes"), flag 11
 * checks the code and records the check (phone, phone_yz_time), which VipApi's flags 13, 14 and 8
 * then require. A new code for the same phone only after 60 seconds. The other flags of /vip
 * belong to VipApi.
 */
class PhoneCheckApi {
    static final long RESEND_AFTER = 60 * 1000L;

    private final Backend backend;

    PhoneCheckApi(Backend backend) {
        this.backend = backend;
        backend.register("vip", params -> params.get("flag") != null && params.get("flag").matches("1[012]"), this::vip);
    }

    private String vip(Map<String, String> params) {
        JsonObject user = backend.users.caller(params);
        if (user == null) return "-请先登录";
        String bound = Backend.str(user, "phone");
        switch (params.get("flag")) {
            case "12":
                return bound.length() < 10 ? "-您还没有绑定手机号" : bound;
            case "10":
                return sendCode(bound, params.getOrDefault("phone", "").trim());
            default:
                return check(user, params.getOrDefault("phone", "").trim(), params.getOrDefault("yzm", "").trim());
        }
    }

    private String sendCode(String bound, String phone) {
        if (phone.length() < 10 || phone.length() > 18) return "-手机号格式不正确";
        if (!bound.isEmpty() && !bound.equals(phone)) return "-手机号与账号绑定的不一致";
        JsonObject codes = backend.object("sms_codes");
        if (codes.has(phone) && System.currentTimeMillis() - codes.getAsJsonObject(phone).get("time").getAsLong() < RESEND_AFTER) {
            return "-发送太频繁，请稍后再试";
        }
        backend.sms.send(phone);
        return "验证码已发送";
    }

    private String check(JsonObject user, String phone, String yzm) {
        String bound = Backend.str(user, "phone");
        if (!bound.isEmpty() && !bound.equals(phone)) return "-手机号与账号绑定的不一致";
        if (!backend.sms.use(phone, yzm)) return "-验证码错误或已过期";
        user.addProperty("phone", phone);
        user.addProperty("phone_yz_time", System.currentTimeMillis());
        return "验证成功";
    }
}
