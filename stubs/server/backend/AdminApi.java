// Stand-in backend (see Backend): moderation (/gl_center, /master, /admin), the withdrawal back
// office (/adm) and plain stand-ins for the two outside services that the back office calls.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Moderators are accounts with "quanxian" 50 or more; the withdrawal back office needs 100. They
 * act on the forum's state (ForumApi: "bbs", "replies", "liuyan", "reports"), the picture
 * library's replies ("tk_replies") and the accounts: a deleted thread gets zhuangtai -1 and leaves
 * its board, a moved one changes "fid", a muted user gets "dongjie" (the end of the mute in ms,
 * which the forum's writes check). Each action on a user or item but a move is written to the
 * punishment log "xiaoheiwu". Withdrawals are the "tixian" rows that /paylog type 2 writes (userid, money,
 * pay_type, pay_info, jieguo, beizhu, time), given an "id" here when first seen.
 */
class AdminApi {
    static final int MODERATOR = 50, FINANCE = 100;
    private static final long DAY = 24L * 3600 * 1000;
    private static final String DONE = "银行处理中", FAILED = "失败", PENDING = "审核中";
    private final Backend backend;

    AdminApi(Backend backend) {
        this.backend = backend;
        backend.register("gl_center", this::glCenter);
        backend.register("master", this::master);
        backend.register("admin", this::admin);
        backend.register("adm", this::adm);
        backend.register("validateAndCacheCardInfo.json", this::cardInfo);
        backend.register("apicreate", this::shortUrl);
    }

    private JsonArray array(String name) {
        if (!backend.data.has(name)) backend.data.add(name, new JsonArray());
        return backend.data.getAsJsonArray(name);
    }

    private static JsonObject find(JsonArray rows, String key, int value) {
        for (JsonElement e : rows) {
            if (Backend.num(e.getAsJsonObject(), key) == value) return e.getAsJsonObject();
        }
        return null;
    }

    private static String name(JsonObject user) {
        String name = Backend.str(user, "name");
        return name.isEmpty() ? Backend.str(user, "username") : name;
    }

    /** The account whose session (cid) sends the request, when its level reaches min; else null. */
    private JsonObject staff(Map<String, String> params, int min) {
        String cid = params.get("cid");
        if (cid == null || cid.isEmpty()) return null;
        for (JsonElement e : backend.users.all()) {
            JsonObject user = e.getAsJsonObject();
            if (cid.equals(Backend.str(user, "cid"))) return Backend.num(user, "quanxian") >= min ? user : null;
        }
        return null;
    }

    private static JsonObject json(Map<String, String> params) {
        try {
            JsonElement e = JsonParser.parseString(params.getOrDefault("json", ""));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private void log(JsonObject target, JsonObject staff, String caozuo, String beizhu) {
        JsonObject x = new JsonObject();
        x.addProperty("userid", Backend.num(target, "id"));
        x.addProperty("guanliname", name(staff));
        x.addProperty("caozuo", caozuo);
        x.addProperty("beizhu", beizhu);
        x.addProperty("time", System.currentTimeMillis());
        array("xiaoheiwu").add(x);
    }

    /** days: -1 lifts the mute, 99 mutes for good, n > 0 mutes for n days; the log's wording. */
    private static String mute(JsonObject user, int days) {
        if (days == -1) {
            user.remove("dongjie");
            return "解除禁言";
        }
        long end = days == 99 ? Long.MAX_VALUE : System.currentTimeMillis() + days * DAY;
        user.addProperty("dongjie", end);
        return days == 99 ? "永久禁言" : "禁言" + days + "天";
    }

    /**
     * userid, flag (tab), began: a page of the newest items of one review queue, for a moderator.
     * 0 threads (BBS), 1 forum replies (Huitie, louceng = floor), 2 comments under forum replies
     * and 3 message-board messages (Dianping), 4 picture-library replies (Pinglun, zl_id = the
     * picture). The other tabs have nothing to list.
     */
    private String glCenter(Map<String, String> params) {
        JsonObject staff = staff(params, MODERATOR);
        if (staff == null || Backend.num(staff, "id") != Backend.intParam(params, "userid", -1)) return "-无管理权限";
        int flag = Backend.intParam(params, "flag", 0);
        int began = Math.max(0, Backend.intParam(params, "began", 0));
        List<JsonObject> rows = new ArrayList<>();
        String key = "id";
        switch (flag) {
            case 0:
                for (JsonElement e : array("bbs")) {
                    if (Backend.num(e.getAsJsonObject(), "zhuangtai") >= 0) rows.add(e.getAsJsonObject());
                }
                key = "tid";
                break;
            case 1:
                for (JsonElement e : array("replies")) rows.add(e.getAsJsonObject());
                break;
            case 2:
            case 3:
                for (JsonElement e : array("liuyan")) {
                    if (Backend.num(e.getAsJsonObject(), "type") == flag - 1) rows.add(e.getAsJsonObject());
                }
                break;
            case 4:
                for (JsonElement e : array("tk_replies")) rows.add(e.getAsJsonObject());
                break;
            default:
                return "-暂无内容";
        }
        String k = key;
        rows.sort(Comparator.comparingInt((JsonObject r) -> Backend.num(r, k)).reversed());
        JsonArray out = new JsonArray();
        for (int i = began; i < rows.size() && out.size() < ForumApi.PAGE; i++) out.add(row(flag, rows.get(i)));
        return out.toString();
    }

    /** One queue row, with its author's name and avatar. */
    private JsonObject row(int flag, JsonObject r) {
        JsonObject out = r.deepCopy();
        JsonObject user = backend.users.byId(Backend.num(r, "userid"));
        String username = user == null ? Backend.str(r, "username") : name(user);
        String head = user == null ? Backend.str(r, "head") : Backend.str(user, "headurl");
        String time = r.has("creatTime") ? ForumApi.time(r.get("creatTime").getAsLong()) : Backend.str(r, "time");
        out.addProperty("username", username);
        out.addProperty("time", time);
        switch (flag) {
            case 0:
                out.addProperty("head", head);
                break;
            case 1:
                out.addProperty("tid", Backend.num(r, "id2"));
                out.addProperty("louceng", Backend.num(r, "floor"));
                out.addProperty("head", head);
                out.addProperty("jingyan", user == null ? 0 : Backend.num(user, "jingyan"));
                break;
            case 2:
            case 3:
                out.addProperty("userhead", head);
                break;
            default:
                out.addProperty("zl_id", Backend.num(r, "tk_id"));
                out.addProperty("headurl", head);
                break;
        }
        return out;
    }

    /**
     * guanliid (the moderator), userid (the user acted on), id, type (1 thread, 2 reply, 3 comment,
     * 4 picture reply, 5 board message, 6 user), caozuo (1 warn, 2 delete, 3 mute, 4 move, 5 clear
     * signature, 6 reset avatar), beizhu (reason), jinyan (days), json (the item as the app holds
     * it), fid (the board of a move). Items are found from json, which every caller sends.
     */
    private String master(Map<String, String> params) {
        JsonObject staff = staff(params, MODERATOR);
        if (staff == null || Backend.num(staff, "id") != Backend.intParam(params, "guanliid", -1)) return "-无管理权限";
        int type = Backend.intParam(params, "type", 0);
        int caozuo = Backend.intParam(params, "caozuo", 0);
        String beizhu = params.getOrDefault("beizhu", "");
        JsonObject item = json(params);
        JsonArray rows = null;
        JsonObject row = null;
        switch (type) {
            case 1:
                rows = array("bbs");
                row = find(rows, "tid", Backend.num(item, "tid"));
                break;
            case 2:
                rows = array("replies");
                for (JsonElement e : rows) {
                    JsonObject r = e.getAsJsonObject();
                    if (Backend.num(r, "id2") == Backend.num(item, "tid") && Backend.num(r, "floor") == Backend.num(item, "louceng")) row = r;
                }
                break;
            case 3:
            case 5:
                rows = array("liuyan");
                row = find(rows, "id", Backend.num(item, "id"));
                break;
            case 4:
                rows = array("tk_replies");
                row = find(rows, "id", Backend.num(item, "id"));
                break;
            case 6:
                row = backend.users.byId(Backend.intParam(params, "userid", -1));
                break;
            default:
                return "-不支持的类型";
        }
        if (row == null) return type == 6 ? "-用户不存在" : "-信息不存在或已被删除";
        JsonObject target = type == 6 ? row : backend.users.byId(Backend.num(row, "userid"));
        if (target == null) return "-用户不存在";
        if (Backend.num(target, "quanxian") >= Backend.num(staff, "quanxian")) return "-无权操作该用户";
        String done;
        switch (caozuo) {
            case 1:
                done = "警告";
                break;
            case 2:
                if (type == 6) return "-不支持的操作";
                if (type == 1) {
                    row.addProperty("zhuangtai", -1);
                } else {
                    rows.remove(row);
                    if (type == 2) {
                        JsonObject thread = find(array("bbs"), "tid", Backend.num(row, "id2"));
                        if (thread != null) thread.addProperty("huifushu", Math.max(0, Backend.num(thread, "huifushu") - 1));
                    }
                }
                done = "删除";
                break;
            case 3: {
                int days = Backend.intParam(params, "jinyan", 0);
                if (days == 0 || days < -1) return "-请输入禁言天数";
                done = mute(target, days);
                break;
            }
            case 4:
                if (type != 1) return "-不支持的操作";
                row.addProperty("fid", Backend.intParam(params, "fid", Backend.num(row, "fid")));
                done = "转区";
                break;
            case 5:
                if (type != 6) return "-不支持的操作";
                target.addProperty("jianjie", "");
                done = "清空签名";
                break;
            case 6:
                if (type != 6) return "-不支持的操作";
                target.addProperty("headurl", "1");
                done = "重置头像";
                break;
            default:
                return "-请先选择操作";
        }
        if (caozuo != 4) log(target, staff, done, beizhu);
        return done + "成功";
    }

    /**
     * type 0 (threads), cz, bz (reason), flag, json (the thread): cz 0 deletes it and mutes its
     * author for flag days (0 none, -1 lifts, 99 for good), 1 moves it to board flag, 2 pins it,
     * 3 sets its issue to flag, 4 unpins it, 5 lists who reported it. The moderator is the
     * account of the request's cid.
     */
    private String admin(Map<String, String> params) {
        JsonObject staff = staff(params, MODERATOR);
        if (staff == null) return "-无管理权限";
        if (Backend.intParam(params, "type", -1) != 0) return "-不支持的类型";
        JsonObject thread = find(array("bbs"), "tid", Backend.num(json(params), "tid"));
        if (thread == null || Backend.num(thread, "zhuangtai") < 0) return "-帖子不存在或已被删除";
        JsonObject author = backend.users.byId(Backend.num(thread, "userid"));
        int flag = Backend.intParam(params, "flag", 0);
        String bz = params.getOrDefault("bz", "");
        switch (Backend.intParam(params, "cz", -1)) {
            case 0: {
                if (author != null && Backend.num(author, "quanxian") >= Backend.num(staff, "quanxian")) return "-无权操作该用户";
                thread.addProperty("zhuangtai", -1);
                String done = "删除帖子";
                if (author != null && (flag > 0 || flag == -1)) done += "，" + mute(author, flag);
                if (author != null) log(author, staff, done, bz);
                return done + "成功";
            }
            case 1:
                if (flag < 0) return "-版块不存在";
                thread.addProperty("fid", flag);
                return "转区成功";
            case 2:
                thread.addProperty("top", true);
                return "置顶成功";
            case 3:
                if (flag <= 0) return "-请输入期数";
                thread.addProperty("qs", flag);
                return "改期成功";
            case 4:
                thread.remove("top");
                return "取消置顶成功";
            case 5: {
                StringBuilder names = new StringBuilder();
                for (JsonElement e : array("reports")) {
                    JsonObject r = e.getAsJsonObject();
                    if (Backend.num(r, "type") != 1 || Backend.num(r, "target") != Backend.num(thread, "tid")) continue;
                    JsonObject u = backend.users.byId(Backend.num(r, "userid"));
                    names.append(names.length() == 0 ? "" : "、").append(u == null ? "" : name(u));
                }
                return names.length() == 0 ? "-暂无举报" : "举报人：" + names;
            }
            default:
                return "-请先选择操作";
        }
    }

    /** The withdrawals, each with its id (given here to rows that have none), oldest first. */
    private List<JsonObject> withdrawals() {
        JsonArray rows = array("tixian");
        int max = 0;
        for (JsonElement e : rows) max = Math.max(max, Backend.num(e.getAsJsonObject(), "id"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : rows) {
            JsonObject r = e.getAsJsonObject();
            if (!r.has("id")) r.addProperty("id", ++max);
            list.add(r);
        }
        list.sort(Comparator.comparingInt(r -> Backend.num(r, "id")));
        return list;
    }

    /**
     * action 1000 (flag 1 the next withdrawal after tx_id, 0 the previous one), 1001 (tx_id, jieguo
     * 银行处理中 = paid or 失败 = refused, beizhu the remark), 1002 (tx_id: a refused one counts as
     * paid after all), 1003 (userid: the user's finance info). Only for level 100.
     */
    private String adm(Map<String, String> params) {
        JsonObject staff = staff(params, FINANCE);
        if (staff == null) return "-无权限";
        int txId = Backend.intParam(params, "tx_id", 0);
        switch (Backend.intParam(params, "action", 0)) {
            case 1000: {
                boolean next = Backend.intParam(params, "flag", 1) == 1;
                List<JsonObject> all = withdrawals();
                JsonObject found = null;
                int pending = 0;
                for (JsonObject r : all) {
                    if (PENDING.equals(Backend.str(r, "jieguo"))) pending++;
                    int id = Backend.num(r, "id");
                    if (next ? id > txId && found == null : id < txId) found = r;
                }
                JsonObject out = new JsonObject();
                out.addProperty("jingyan", pending);
                if (found == null) {
                    out.addProperty("arg1", 0);
                    return out.toString();
                }
                JsonObject user = backend.users.byId(Backend.num(found, "userid"));
                boolean zfb = user != null && Backend.str(found, "pay_info").equals(Backend.str(user, "zfb"));
                out.addProperty("arg1", Backend.num(found, "id"));
                out.addProperty("userid", Backend.num(found, "userid"));
                out.addProperty("name", user == null ? "" : name(user));
                out.addProperty("time", Backend.str(found, "time"));
                out.addProperty("jinbi", Backend.num(found, "money"));
                out.addProperty("headurl", (user == null ? "" : Backend.str(user, "realname")) + "==》"
                        + (user == null ? "" : Backend.str(user, zfb ? "zfb" : "bankcard")) + "==》"
                        + (zfb ? "支付宝" : user == null ? "" : Backend.str(user, "bank")));
                out.addProperty("beizhu", Backend.str(found, "beizhu") + "&&" + Backend.str(found, "jieguo"));
                return out.toString();
            }
            case 1001: {
                JsonObject row = withdrawal(txId);
                if (row == null) return "-提现记录不存在";
                String jieguo = params.getOrDefault("jieguo", "");
                if (!DONE.equals(jieguo) && !FAILED.equals(jieguo)) return "-结果不正确";
                if (!PENDING.equals(Backend.str(row, "jieguo"))) return "-该提现已处理";
                JsonObject user = backend.users.byId(Backend.num(row, "userid"));
                if (FAILED.equals(jieguo) && user != null) Coins.move(backend, user, Backend.num(row, "money"), "提现失败退回");
                row.addProperty("jieguo", jieguo);
                row.addProperty("beizhu", params.getOrDefault("beizhu", ""));
                return "处理成功";
            }
            case 1002: {
                JsonObject row = withdrawal(txId);
                if (row == null) return "-提现记录不存在";
                if (!FAILED.equals(Backend.str(row, "jieguo"))) return "-只有失败的提现可改为成功";
                JsonObject user = backend.users.byId(Backend.num(row, "userid"));
                if (user == null || !Coins.move(backend, user, -Backend.num(row, "money"), "提现")) return "-余额不足，无法改为成功";
                row.addProperty("jieguo", DONE);
                row.addProperty("beizhu", "提现");
                return "已改为成功";
            }
            case 1003: {
                JsonObject user = backend.users.byId(Backend.intParam(params, "userid", -1));
                if (user == null) return "-用户不存在";
                int paid = 0, count = 0;
                for (JsonObject r : withdrawals()) {
                    if (Backend.num(r, "userid") != Backend.num(user, "id")) continue;
                    count++;
                    if (DONE.equals(Backend.str(r, "jieguo"))) paid += Backend.num(r, "money");
                }
                return "实名：" + Backend.str(user, "realname") + "  余额：" + Backend.num(user, "jinbi")
                        + "  提现" + count + "次，已到账" + paid + "元";
            }
            default:
                return "-未知操作";
        }
    }

    private JsonObject withdrawal(int id) {
        for (JsonObject r : withdrawals()) {
            if (Backend.num(r, "id") == id) return r;
        }
        return null;
    }

    /**
     * Stand-in for the card check service: cardNo -> {validated, bank (the issuer's code, from the
     * data's "cardBins": card number prefix -> code), cardType, key}; an unknown prefix is not
     * validated and has no bank.
     */
    private String cardInfo(Map<String, String> params) {
        String cardNo = params.getOrDefault("cardNo", "");
        JsonObject out = new JsonObject();
        out.addProperty("key", cardNo);
        out.addProperty("stat", "ok");
        if (backend.data.has("cardBins")) {
            for (Map.Entry<String, JsonElement> bin : backend.data.getAsJsonObject("cardBins").entrySet()) {
                if (!cardNo.startsWith(bin.getKey())) continue;
                out.addProperty("validated", true);
                out.addProperty("bank", bin.getValue().getAsString());
                out.addProperty("cardType", "DC");
                return out.toString();
            }
        }
        out.addProperty("validated", false);
        return out.toString();
    }

    /** Stand-in for the URL shortener: url -> {shortUrl}, a short name kept in "shortUrls". */
    private String shortUrl(Map<String, String> params) {
        String url = params.getOrDefault("url", "");
        if (url.isEmpty()) return "{\"error\":\"url required\"}";
        JsonObject urls = backend.object("shortUrls");
        String code = Integer.toString(urls.size() + 1, 36);
        urls.addProperty(code, url);
        JsonObject out = new JsonObject();
        out.addProperty("shortUrl", backend.url() + "/s/" + code);
        return out.toString();
    }
}
