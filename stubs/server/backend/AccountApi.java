// Stand-in backend (see Backend): login, registration, password reset, settings and avatars.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Map;

/**
 * /login4 (flag 0 sends a login code, 1 logs in by password or code, 3 switches back to a saved
 * account by its cid), /register18 (flag 0 sends a code to the phone, 1 creates the account),
 * /Register_phone (flag 3 sends a code, 4 sets a new password), /user_set (the owner's settings,
 * by type), /upload (an avatar as base64, stored and served back under /UpLoadPic/head/) and
 * /mingrentang (the hall of fame: the users whose ids the state's "mingrentang" array lists).
 * Passwords arrive as md5, except the plain ones of user_set type 2 and Register_phone flag 4.
 */
class AccountApi {
    private final Backend backend;
    private final Users users;
    private int uploads;

    AccountApi(Backend backend) {
        this.backend = backend;
        this.users = backend.users;
        backend.register("login4", this::login4);
        backend.register("register18", this::register);
        backend.register("Register_phone", this::registerPhone);
        backend.register("user_set", this::userSet);
        backend.register("upload", this::upload);
        backend.register("mingrentang", this::mingrentang);
    }

    private String mingrentang(Map<String, String> params) {
        JsonArray list = new JsonArray();
        if (backend.data.has("mingrentang")) {
            for (JsonElement id : backend.data.getAsJsonArray("mingrentang")) {
                JsonObject user = users.byId(id.getAsInt());
                if (user != null) list.add(users.view(user));
            }
        }
        return list.toString();
    }

    private String login4(Map<String, String> params) {
        switch (Backend.intParam(params, "flag", -1)) {
            case 0: {
                JsonObject user = users.byName(params.getOrDefault("username", ""));
                if (user == null) return "-用户不存在";
                String phone = Backend.str(user, "phone");
                if (phone.isEmpty()) return "-该账号未绑定手机号，请用密码登录";
                backend.sms.send(phone);
                return "验证码已发送到" + phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
            }
            case 1: {
                JsonObject user = users.byName(params.getOrDefault("username", ""));
                if (Backend.intParam(params, "loginType", 1) == 0) {
                    String phone = user == null ? "" : Backend.str(user, "phone");
                    if (phone.isEmpty() || !backend.sms.use(phone, params.get("yzm"))) return "-验证码错误";
                } else if (user == null || !Backend.str(user, "password").equals(params.get("password"))) {
                    return "-用户名或密码错误";
                }
                users.issueCid(user);
                return users.self(user).toString();
            }
            case 3: {
                JsonObject user = users.byId(Backend.intParam(params, "userid", -1));
                String cid = params.getOrDefault("usercid", "");
                if (user == null || cid.isEmpty() || !cid.equals(Backend.str(user, "cid"))) return "-登录已失效，请重新登录";
                return users.self(user).toString();
            }
            default:
                return "-未知操作";
        }
    }

    private String register(Map<String, String> params) {
        String phone = params.getOrDefault("username", "").trim();
        if (!phone.matches("1\\d{10}")) return "-请输入正确的手机号";
        if (users.byPhone(phone) != null) return "-该手机号已注册";
        switch (Backend.intParam(params, "flag", -1)) {
            case 0:
                backend.sms.send(phone);
                return "验证码已发送";
            case 1: {
                String name = params.getOrDefault("name", "").trim();
                String password = params.getOrDefault("password", "");
                if (name.isEmpty()) return "-昵称不能为空";
                if (password.isEmpty()) return "-密码不能为空";
                for (JsonElement e : users.all()) {
                    if (Backend.str(e.getAsJsonObject(), "name").equals(name)) return "-该昵称已被使用";
                }
                if (!backend.sms.use(phone, params.get("yzm"))) return "-验证码错误";
                users.create(phone, password, name).addProperty("phone", phone);
                return "注册成功";
            }
            default:
                return "-未知操作";
        }
    }

    private String registerPhone(Map<String, String> params) {
        String phone = params.getOrDefault("username", "").trim();
        JsonObject user = users.byPhone(phone);
        if (user == null) return "-该手机号未注册";
        switch (Backend.intParam(params, "flag", -1)) {
            case 3:
                backend.sms.send(phone);
                return "验证码已发送";
            case 4:
                if (!backend.sms.use(phone, params.get("yzm"))) return "-验证码错误";
                user.addProperty("password", Users.md5(params.getOrDefault("password", "")));
                user.addProperty("cid", "");
                return "密码已重置，请重新登录";
            default:
                return "-未知操作";
        }
    }

    private String userSet(Map<String, String> params) {
        JsonObject user = users.caller(params);
        if (user == null) return "-请先登录";
        switch (Backend.intParam(params, "type", -1)) {
            case 1:
                user.addProperty("headurl", params.getOrDefault("headurl", ""));
                return "修改成功";
            case 2:
                if (!Users.md5(params.getOrDefault("oldpswd", "")).equals(Backend.str(user, "password"))) return "-原密码错误";
                String password = params.getOrDefault("password", "");
                if (password.length() < 6 || password.length() > 19) return "-密码应为6到19位";
                user.addProperty("password", Users.md5(password));
                return "密码修改成功";
            case 4: {
                int index = Backend.intParam(params, "index", 0);
                String answer = params.getOrDefault("daan", "").trim();
                if (Backend.num(user, "mibao") != 0) return "-密保已设置";
                if (index <= 0 || answer.isEmpty()) return "-请选择密保问题并填写答案";
                user.addProperty("mibao", index);
                user.addProperty("mibao_daan", answer);
                return "密保设置成功";
            }
            case 5:
                user.addProperty("jianjie", params.getOrDefault("jianjie", ""));
                return "修改成功";
            case 6:
                return setChoice(user, "can_liuyan", params.get("liuyan"), 0, 2);
            case 7:
                if (Backend.num(user, "can_hongbao") == -1) return "-你已被禁接受红包，无法修改！";
                return setChoice(user, "can_hongbao", params.get("hongbao"), 0, 1);
            case 8:
                return clearPosts(user);
            case 12:
                // The push client id, the first cid; the app sends the session cid under the same name after it.
                user.addProperty("push_cid", params.getOrDefault("cid", ""));
                return "ok";
            case 13:
                return setChoice(user, "can_friend", params.get("frd"), 0, 1);
            case 14:
                return setChoice(user, "im", params.get("im"), -1, 1);
            default:
                return "-未知操作";
        }
    }

    private static String setChoice(JsonObject user, String field, String value, int min, int max) {
        int v;
        try {
            v = Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return "-参数错误";
        }
        if (v < min || v > max) return "-参数错误";
        user.addProperty(field, v);
        return "设置成功";
    }

    /** Deletes the user's threads (the forum's "bbs", by userid: zhuangtai -1) and zeroes the counter. */
    private String clearPosts(JsonObject user) {
        int id = user.get("id").getAsInt();
        int removed = 0;
        if (backend.data.has("bbs")) {
            for (JsonElement e : backend.data.getAsJsonArray("bbs")) {
                JsonObject thread = e.getAsJsonObject();
                if (Backend.num(thread, "userid") == id && Backend.num(thread, "zhuangtai") >= 0) {
                    thread.addProperty("zhuangtai", -1);
                    removed++;
                }
            }
        }
        user.addProperty("tiezishu", 0);
        return "已删除" + removed + "个帖子";
    }

    /** An avatar upload: the picture is kept and served back; the reply is its URL, "-1" on failure. */
    private String upload(Map<String, String> params) {
        JsonObject user = users.caller(params);
        if (user == null || !"head".equals(params.get("flag"))) return "-1";
        byte[] picture;
        try {
            picture = Base64.getMimeDecoder().decode(params.getOrDefault("base64", ""));
        } catch (IllegalArgumentException e) {
            return "-1";
        }
        if (picture.length == 0) return "-1";
        String name = user.get("id").getAsInt() + "_" + (++uploads) + ".jpg";
        backend.files.put(name, picture);
        return backend.url() + "/UpLoadPic/head/" + name;
    }
}
