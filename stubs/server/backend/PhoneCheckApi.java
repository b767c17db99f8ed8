// Stand-in backend (see Backend): the phone re-check of /vip (flags 12, 10 and 11).
package backend;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;

/**
 * The re-check of the logged-in user's phone: flag 12 answers the bound phone, flag 10 makes a
 * six-digit code for it (kept in the state's "sms_codes" by phone; this replacement sends no text
 * message, the code is read from the state), flag 11 checks the code and records the check
 * (phone_yz_time). A code lives 10 minutes; a new one for the same phone only after 60 seconds.
 * The other flags of /vip belong to the account and VIP areas.
 */
class PhoneCheckApi {
    static final long CODE_LIFE = 10 * 60 * 1000L;
    static final long RESEND_AFTER = 60 * 1000L;

    private final Backend backend;
    private final SecureRandom random = new SecureRandom();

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
                return sendCode(user, bound, params.getOrDefault("phone", "").trim());
            default:
                return check(user, params.getOrDefault("phone", "").trim(), params.getOrDefault("yzm", "").trim());
        }
    }

    private String sendCode(JsonObject user, String bound, String phone) {
        if (phone.length() < 10 || phone.length() > 18) return "-手机号格式不正确";
        if (!bound.isEmpty() && !bound.equals(phone)) return "-手机号与账号绑定的不一致";
        JsonObject codes = backend.object("sms_codes");
        long now = System.currentTimeMillis();
        if (codes.has(phone) && now - codes.getAsJsonObject(phone).get("time").getAsLong() < RESEND_AFTER) {
            return "-发送太频繁，请稍后再试";
        }
        JsonObject code = new JsonObject();
        code.addProperty("code", String.format("%06d", random.nextInt(1000000)));
        code.addProperty("time", now);
        code.addProperty("userid", user.get("id").getAsInt());
        codes.add(phone, code);
        return "验证码已发送";
    }

    private String check(JsonObject user, String phone, String yzm) {
        JsonObject codes = backend.object("sms_codes");
        JsonObject code = codes.has(phone) ? codes.getAsJsonObject(phone) : null;
        if (code == null || code.get("userid").getAsInt() != user.get("id").getAsInt()
                || System.currentTimeMillis() - code.get("time").getAsLong() > CODE_LIFE
                || !Backend.str(code, "code").equals(yzm)) {
            return "-验证码错误或已过期";
        }
        codes.remove(phone);
        user.addProperty("phone", phone);
        user.addProperty("phone_yz_time", System.currentTimeMillis());
        return "验证成功";
    }
}
