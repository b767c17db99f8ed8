// Stand-in backend (see Backend): the picture library, /gettk, /tp and /replytk.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The library is the data's "tuku" array: one entry per picture as the app's Dao.Tuku reads it
 * (id, name, qs, ico, url, istuijian ...), plus "lv", the library version at which the entry last
 * changed, and "qs_lv", the version at which its issue was last updated. The pictures of each
 * issue are the data's "tk_pics" ({tk_id, qs, body, urls, toupiao: {type, title, min_tp, max_tp,
 * namse, counts}}); a vote's voters (device tokens) are kept in the vote's "voters". Replies are
 * the "tk_replies" array and favourites the "tk_sc" object (user id -> picture ids).
 */
class TukuApi {
    private static final int PAGE = 20;
    private final Backend backend;

    TukuApi(Backend backend) {
        this.backend = backend;
        backend.register("gettk", this::gettk);
        backend.register("tp", this::tp);
        backend.register("replytk", this::replytk);
    }

    private JsonArray array(String name) {
        if (!backend.data.has(name)) backend.data.add(name, new JsonArray());
        return backend.data.getAsJsonArray(name);
    }

    private JsonObject tuku(long id) {
        for (JsonElement e : array("tuku")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
        }
        return null;
    }

    /** The issue the pictures are published for: the info's year * 1000 + qs. */
    private long serviceQs() {
        JsonObject info = backend.object("info");
        return Backend.num(info, "year") * 1000L + Backend.num(info, "qs");
    }

    private JsonArray favourites(int userid) {
        JsonObject sc = backend.object("tk_sc");
        String key = String.valueOf(userid);
        if (!sc.has(key)) sc.add(key, new JsonArray());
        return sc.getAsJsonArray(key);
    }

    private String gettk(Map<String, String> params) {
        switch (Backend.intParam(params, "type", 0)) {
            case 1:
                return index(params);
            case 2:
                return favourite(params);
            case 3:
                return detail(params);
            default:
                return "-参数错误";
        }
    }

    /**
     * type=1: the library since the app's version tk_lv. The whole list comes when an entry
     * changed since then (the app replaces its table with it); the ids whose issue was updated
     * since then come in updatedId_list_json; the caller's favourites in sc_tk.
     */
    private String index(Map<String, String> params) {
        int clientLv = Backend.intParam(params, "tk_lv", 0);
        int lv = 0;
        boolean listChanged = false;
        JsonArray updated = new JsonArray();
        JsonArray list = new JsonArray();
        for (JsonElement e : array("tuku")) {
            JsonObject tk = e.getAsJsonObject();
            lv = Math.max(lv, Math.max(Backend.num(tk, "lv"), Backend.num(tk, "qs_lv")));
            if (Backend.num(tk, "lv") > clientLv) listChanged = true;
            if (Backend.num(tk, "qs_lv") > clientLv) updated.add(tk.get("id"));
            JsonObject row = tk.deepCopy();
            row.remove("lv");
            row.remove("qs_lv");
            list.add(row);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("service_qs", serviceQs());
        reply.addProperty("tk_lv", lv);
        if (listChanged) reply.addProperty("tk_list_json", list.toString());
        if (updated.size() > 0) reply.addProperty("updatedId_list_json", updated.toString());
        JsonObject user = backend.users.caller(params);
        if (user != null) {
            // Each id is followed by "&" ("3&12&"), so even a single id is longer than the one
            // character that the app takes for "none".
            StringBuilder ids = new StringBuilder();
            for (JsonElement id : favourites(user.get("id").getAsInt())) ids.append(id.getAsString()).append('&');
            reply.addProperty("sc_tk", ids.toString());
        }
        return reply.toString();
    }

    /** type=2: sc=1 adds the picture to the caller's favourites, sc=0 takes it out. */
    private String favourite(Map<String, String> params) {
        JsonObject user = backend.users.caller(params);
        if (user == null) return "-请先登录";
        long id = Backend.intParam(params, "tk_id", -1);
        JsonObject tk = tuku(id);
        if (tk == null) return "-图库不存在";
        JsonArray sc = favourites(user.get("id").getAsInt());
        JsonPrimitive key = new JsonPrimitive(id);
        boolean had = sc.contains(key);
        if (Backend.intParam(params, "sc", 0) == 1) {
            if (!had) {
                sc.add(key);
                tk.addProperty("sc_shu", Backend.num(tk, "sc_shu") + 1);
            }
            return "收藏成功";
        }
        if (had) {
            sc.remove(key);
            tk.addProperty("sc_shu", Math.max(0, Backend.num(tk, "sc_shu") - 1));
        }
        return "取消收藏";
    }

    private JsonObject pic(long tkId, long qs) {
        for (JsonElement e : array("tk_pics")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("tk_id").getAsLong() == tkId && p.get("qs").getAsLong() == qs) return p;
        }
        return null;
    }

    /**
     * type=3: the picture of one issue with the first page of its replies (began=0), or a later
     * page of replies. px=0 oldest first, px=1 newest first; px_type=1 only replies with likes,
     * most liked first.
     */
    private String detail(Map<String, String> params) {
        long tkId = Backend.intParam(params, "tk_id", -1);
        long qs = Long.parseLong(params.getOrDefault("qs", "0"));
        int began = Backend.intParam(params, "began", 0);
        List<JsonObject> replies = new ArrayList<>();
        for (JsonElement e : array("tk_replies")) {
            JsonObject r = e.getAsJsonObject();
            if (Backend.num(r, "tk_id") != tkId || r.get("qs").getAsLong() != qs) continue;
            if (Backend.intParam(params, "px_type", 0) == 1 && Backend.num(r, "zanshu") == 0) continue;
            replies.add(r);
        }
        if (Backend.intParam(params, "px_type", 0) == 1) {
            replies.sort((a, b) -> Backend.num(b, "zanshu") - Backend.num(a, "zanshu"));
        } else if (Backend.intParam(params, "px", 1) == 1) {
            replies.sort((a, b) -> Backend.num(b, "id") - Backend.num(a, "id"));
        } else {
            replies.sort((a, b) -> Backend.num(a, "id") - Backend.num(b, "id"));
        }
        JsonArray page = new JsonArray();
        for (int i = began; i < replies.size() && i < began + PAGE; i++) page.add(replies.get(i));
        if (began > 0) return page.toString();

        JsonObject p = pic(tkId, qs);
        if (p == null) return "-本期图片暂未更新";
        JsonObject reply = new JsonObject();
        reply.addProperty("tk_id", tkId);
        reply.addProperty("qs", qs);
        reply.addProperty("body", Backend.str(p, "body"));
        reply.addProperty("urls", Backend.str(p, "urls"));
        if (p.has("toupiao")) {
            JsonObject tp = p.getAsJsonObject("toupiao").deepCopy();
            JsonArray voters = tp.has("voters") ? tp.getAsJsonArray("voters") : new JsonArray();
            tp.remove("voters");
            String token = params.getOrDefault("divceToken", "");
            tp.addProperty("cantoupiao", !token.isEmpty() && voters.contains(new JsonPrimitive(token)) ? 1 : 0);
            reply.addProperty("toupiao_json", tp.toString());
        } else {
            reply.addProperty("toupiao_json", "");
        }
        reply.addProperty("huitie_json", page.toString());
        return reply.toString();
    }

    /**
     * type=1: a vote of the device (divceToken) on a picture's issue, with the chosen option
     * indexes "0-3-5". A device votes once per picture and issue; the number of options must lie
     * between the vote's min_tp and max_tp.
     */
    private String tp(Map<String, String> params) {
        JsonObject p = pic(Backend.intParam(params, "id", -1), Long.parseLong(params.getOrDefault("qs", "0")));
        if (p == null || !p.has("toupiao")) return "-投票不存在";
        JsonObject tp = p.getAsJsonObject("toupiao");
        String token = params.getOrDefault("divceToken", "");
        if (token.isEmpty()) return "-无法识别设备";
        if (!tp.has("voters")) tp.add("voters", new JsonArray());
        JsonArray voters = tp.getAsJsonArray("voters");
        if (voters.contains(new JsonPrimitive(token))) return "-您已经投过票了";
        JsonArray counts = tp.getAsJsonArray("counts");
        List<Integer> chosen = new ArrayList<>();
        for (String s : params.getOrDefault("indexs", "").split("-")) {
            if (s.isEmpty()) continue;
            int index;
            try {
                index = Integer.parseInt(s);
            } catch (NumberFormatException e) {
                return "-投票选项错误";
            }
            if (index < 0 || index >= counts.size() || chosen.contains(index)) return "-投票选项错误";
            chosen.add(index);
        }
        int min = Math.max(1, Backend.num(tp, "min_tp"));
        int max = tp.has("max_tp") ? Backend.num(tp, "max_tp") : counts.size();
        if (chosen.size() < min || chosen.size() > max) return "-请选择" + min + "到" + max + "项";
        for (int index : chosen) counts.set(index, new JsonPrimitive(counts.get(index).getAsInt() + 1));
        voters.add(token);
        return "投票成功";
    }

    /** A reply of the logged-in caller to a picture's issue; it earns 4 experience. */
    private String replytk(Map<String, String> params) {
        JsonObject user = backend.users.caller(params);
        if (user == null) return "-请先登录";
        String body = params.getOrDefault("body", "").trim();
        if (body.isEmpty()) return "-回复内容不能为空";
        int tkId = Backend.intParam(params, "tk_id", -1);
        if (tuku(tkId) == null) return "-图库不存在";
        JsonArray replies = array("tk_replies");
        int id = 1;
        int floor = 1;
        for (JsonElement e : replies) {
            JsonObject old = e.getAsJsonObject();
            id = Math.max(id, Backend.num(old, "id") + 1);
            if (Backend.num(old, "tk_id") == tkId && old.get("qs").getAsString().equals(params.getOrDefault("qs", "0"))) floor++;
        }
        JsonObject r = new JsonObject();
        r.addProperty("id", id);
        r.addProperty("tk_id", tkId);
        r.addProperty("qs", Long.parseLong(params.getOrDefault("qs", "0")));
        r.addProperty("floor", floor);
        r.addProperty("userid", user.get("id").getAsInt());
        r.addProperty("username", Backend.str(user, "name").isEmpty() ? Backend.str(user, "username") : Backend.str(user, "name"));
        r.addProperty("head", Backend.str(user, "headurl"));
        r.addProperty("jingyan", Backend.num(user, "jingyan"));
        r.addProperty("body", body);
        r.addProperty("imgs", params.getOrDefault("imgs", ""));
        r.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        r.addProperty("zanshu", 0);
        replies.add(r);
        user.addProperty("jingyan", Backend.num(user, "jingyan") + 4);
        return "回复成功";
    }
}
