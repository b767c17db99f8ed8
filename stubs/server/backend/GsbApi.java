// Stand-in backend (see Backend): the expert board (高手榜): picks, ranked boards, records,
// subscriptions, paid picks and challenges.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralbenix.util.LunarUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The board rules are the config's gsb_json (the app's Dao.Gsb): items by fid, each on a board
 * (bankuai_id; board 6 is the kill board, whose picks are right when none of their items is
 * drawn), istema (judged on the special number, else on the six regular numbers), sb_qs/sb_zql
 * (the record an expert or a seller needs) and the challenge terms rw_*.
 *
 * State in the data file: "gsb_picks" (one pick per user, lottery (caiType), item and period:
 * body "-a-b-", pay 0 public, -1 secret, -2 friends, above 0 a price in coins), "gsb_subs"
 * (subscriptions), "gsb_buys" (purchases) and "gsb_renwu" (challenges). A pick is for the open
 * period, the one after the lottery's latest draw (as DrawApi keeps them: "draws" for lottery 0, an
 * entry of "lotteries" for another),
 * and is scored once that draw is held: its dc becomes "=对=" or "-错-" and a wrong paid pick
 * gives every buyer their coins back.
 */
class GsbApi {
    private static final int PAGE = 20;
    private static final String RIGHT = "=对=", WRONG = "-错-";
    private final Backend backend;

    GsbApi(Backend backend) {
        this.backend = backend;
        backend.register("get_GSB2_8", this::board);
        backend.register("getShangbang", this::myItems);
        backend.register("shangbang_2020", this::publish);
        backend.register("zj_set", this::setRecord);
        backend.register("getZhanji3_0", this::userRecord);
        backend.register("zj_dingyue", this::subscriptions);
        backend.register("mailiao", this::buy);
        backend.register("gsb_renwu", this::signUp);
        backend.register("getrenwu", this::tasks);
        backend.register("get_rw_ph", this::taskLog);
    }

    // ---- state ----

    private JsonArray array(String name) {
        if (!backend.data.has(name)) backend.data.add(name, new JsonArray());
        return backend.data.getAsJsonArray(name);
    }

    private List<JsonObject> list(String name) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array(name)) list.add(e.getAsJsonObject());
        return list;
    }

    /** One more than the highest id in the named array. */
    private int nextId(String name) {
        int id = 0;
        for (JsonObject o : list(name)) id = Math.max(id, Backend.num(o, "id"));
        return id + 1;
    }

    /** The item of the rules with this fid, or null. */
    private JsonObject item(int fid) {
        String json = Backend.str(backend.object("config"), "gsb_json");
        if (json.isEmpty()) return null;
        JsonObject rules = JsonParser.parseString(json).getAsJsonObject();
        if (!rules.has("item_list")) return null;
        for (JsonElement e : rules.getAsJsonArray("item_list")) {
            if (Backend.num(e.getAsJsonObject(), "fid") == fid) return e.getAsJsonObject();
        }
        return null;
    }

    /** The lottery's draws where DrawApi keeps them: "draws" for 0, else its "lotteries" entry's. */
    private List<JsonObject> draws(int caiType) {
        List<JsonObject> draws = new ArrayList<>();
        if (caiType == 0) {
            for (JsonObject d : list("draws")) if (Backend.num(d, "caiType") == 0) draws.add(d);
            return draws;
        }
        for (JsonObject l : list("lotteries")) {
            if (Backend.num(l, "caiType") != caiType || !l.has("draws")) continue;
            for (JsonElement d : l.getAsJsonArray("draws")) draws.add(d.getAsJsonObject());
        }
        return draws;
    }

    /** The period picks are published for: the one after the lottery's latest draw. */
    int openQs(int caiType) {
        long latest = 0;
        for (JsonObject d : draws(caiType)) latest = Math.max(latest, d.get("qs").getAsLong());
        if (latest > 0) return (int) latest + 1;
        JsonObject info = backend.object("info");
        int year = info.has("year") ? Backend.num(info, "year") : Calendar.getInstance().get(Calendar.YEAR);
        return year * 1000 + 1;
    }

    /** The account that sends the request, named by the given parameter and proved by its cid. */
    private JsonObject caller(Map<String, String> params, String idParam) {
        JsonObject user = backend.users.byId(Backend.intParam(params, idParam, -1));
        String cid = params.get("cid");
        if (user == null || cid == null || cid.isEmpty() || !cid.equals(Backend.str(user, "cid"))) return null;
        return user;
    }

    /** The account whose cid the request carries, or null. */
    private JsonObject viewer(Map<String, String> params) {
        String cid = params.get("cid");
        if (cid == null || cid.isEmpty()) return null;
        for (JsonElement e : backend.users.all()) {
            if (cid.equals(Backend.str(e.getAsJsonObject(), "cid"))) return e.getAsJsonObject();
        }
        return null;
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }

    private static long millis(JsonObject o, String name) {
        return o.has(name) ? o.get(name).getAsLong() : 0;
    }

    private static void addJinbi(JsonObject user, int amount) {
        user.addProperty("jinbi", Backend.num(user, "jinbi") + amount);
    }

    // ---- scoring ----

    /** What a drawn number counts as in year: itself, its sign, odd/even, big/small, colour ... */
    static Set<String> labels(int n, int year) {
        int[] red = {1, 2, 7, 8, 12, 13, 18, 19, 23, 24, 29, 30, 34, 35, 40, 45, 46};
        int[] blue = {3, 4, 9, 10, 14, 15, 20, 25, 26, 31, 36, 37, 41, 42, 47, 48};
        Set<String> labels = new HashSet<>();
        labels.add(String.valueOf(n));
        labels.add(n < 10 ? "0" + n : String.valueOf(n));
        String sign = sign(n, year);
        labels.add(sign);
        labels.add("牛马羊鸡狗猪".contains(sign) ? "家禽" : "野兽");
        String ds = n % 2 == 1 ? "单" : "双";
        labels.add(ds + "数");
        labels.add((n >= 25 ? "大" : "小") + "数");
        labels.add((n >= 25 ? "大" : "小") + ds);
        String bo = "绿";
        for (int r : red) if (r == n) bo = "红";
        for (int b : blue) if (b == n) bo = "蓝";
        labels.add(bo + "波");
        labels.add(bo + ds);
        labels.add((n / 10 + n % 10) % 2 == 1 ? "合单" : "合双");
        labels.add((n / 10 + n % 10) + "合");
        labels.add(n / 10 + "头");
        labels.add(n % 10 + "尾");
        labels.add(((n - 1) / 7 + 1) + "段");
        return labels;
    }

    /** The sign (生肖) of n in year: 1 is the year's own sign, 2 the one before ... */
    static String sign(int n, int year) {
        String[] sx = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};
        return sx[Math.floorMod(Math.floorMod(year - 4, 12) - (n - 1), 12)];
    }

    static List<String> items(String body) {
        List<String> items = new ArrayList<>();
        for (String s : body.split("-")) if (!s.trim().isEmpty()) items.add(s.trim());
        return items;
    }

    /** Scores every pick whose draw is held; a wrong paid pick refunds its buyers. */
    private void settle() {
        for (JsonObject pick : list("gsb_picks")) {
            if (!Backend.str(pick, "dc").isEmpty()) continue;
            int caiType = Backend.num(pick, "caiType");
            JsonObject draw = null;
            for (JsonObject d : draws(caiType)) if (d.get("qs").getAsLong() == Backend.num(pick, "qs")) draw = d;
            if (draw == null) continue;
            JsonObject item = item(Backend.num(pick, "fid"));
            boolean tm = item == null || Backend.num(item, "istema") == 1;
            // the zodiac year as the app names it (KaiJiang2): the lunar year of the draw's date
            String day = Backend.str(draw, "data");
            int year = new LunarUtil(new GregorianCalendar(Integer.parseInt(day.substring(0, 4)),
                    Integer.parseInt(day.substring(4, 6)) - 1, Integer.parseInt(day.substring(6, 8)))).getYear();
            List<Integer> nums = new ArrayList<>();
            if (tm) nums.add(Backend.num(draw, "tm"));
            else for (int i = 1; i <= 6; i++) nums.add(Backend.num(draw, "p" + i));
            boolean hit = false;
            for (int n : nums) {
                Set<String> labels = labels(n, year);
                for (String s : items(Backend.str(pick, "body"))) hit |= labels.contains(s);
            }
            boolean kill = item != null && Backend.num(item, "bankuai_id") == 6;
            boolean right = kill ? !hit : hit;
            int t = Backend.num(draw, "tm");
            pick.addProperty("dc", right ? RIGHT : WRONG);
            pick.addProperty("jg", (t < 10 ? "0" + t : "" + t) + sign(t, year));
            if (!right && Backend.num(pick, "pay") > 0) {
                for (JsonObject b : list("gsb_buys")) {
                    if (Backend.num(b, "pick_id") != Backend.num(pick, "id") || Backend.num(b, "zhuangtai") != 0) continue;
                    JsonObject payer = backend.users.byId(Backend.num(b, "payer_id"));
                    JsonObject seller = backend.users.byId(Backend.num(b, "seller_id"));
                    if (payer != null) addJinbi(payer, Backend.num(b, "money"));
                    if (seller != null) addJinbi(seller, -Backend.num(b, "money"));
                    b.addProperty("zhuangtai", 1);
                }
            }
        }
    }

    /** The user's picks on one item of one lottery, newest first. */
    private List<JsonObject> picks(int userid, int caiType, int fid) {
        List<JsonObject> picks = new ArrayList<>();
        for (JsonObject p : list("gsb_picks")) {
            if (Backend.num(p, "userid") == userid && Backend.num(p, "caiType") == caiType && Backend.num(p, "fid") == fid) picks.add(p);
        }
        picks.sort(Comparator.comparingInt((JsonObject p) -> Backend.num(p, "qs")).reversed());
        return picks;
    }

    private boolean bought(int payer, JsonObject pick) {
        for (JsonObject b : list("gsb_buys")) {
            if (Backend.num(b, "payer_id") == payer && Backend.num(b, "pick_id") == Backend.num(pick, "id")) return true;
        }
        return false;
    }

    /** The pick as the viewer may see it: an open pick that is not public stays hidden. */
    private String body(JsonObject pick, JsonObject viewer) {
        int pay = Backend.num(pick, "pay");
        int viewerId = viewer == null ? -1 : Backend.num(viewer, "id");
        if (pay == 0 || !Backend.str(pick, "dc").isEmpty() || viewerId == Backend.num(pick, "userid")) return Backend.str(pick, "body");
        if (pay > 0) return bought(viewerId, pick) ? Backend.str(pick, "body") : "本期战绩需支付" + pay + "六合币查看";
        return pay == -1 ? "保密" : "仅好友可见";
    }

    /**
     * A user's record on one item (the app's Zhanji_info): zs scored periods and ds right ones
     * (within the last window periods when window > 0), the current streak (curLiandui, negative
     * for wrong ones), the longest right and wrong streaks, and the newest pick.
     */
    private JsonObject record(JsonObject user, int caiType, int fid, int window, JsonObject viewer) {
        List<JsonObject> picks = picks(Backend.num(user, "id"), caiType, fid);
        int zs = 0, ds = 0, cur = 0, ld = 0, lc = 0, run = 0;
        boolean curDone = false;
        for (JsonObject p : picks) {
            String dc = Backend.str(p, "dc");
            if (dc.isEmpty()) continue;
            boolean right = RIGHT.equals(dc);
            if (window == 0 || zs < window) {
                zs++;
                if (right) ds++;
            }
            if (!curDone) {
                if (cur == 0 || (cur > 0) == right) cur += right ? 1 : -1;
                else curDone = true;
            }
            run = right ? (run > 0 ? run + 1 : 1) : (run < 0 ? run - 1 : -1);
            ld = Math.max(ld, run);
            lc = Math.max(lc, -run);
        }
        JsonObject info = new JsonObject();
        info.addProperty("userid", Backend.num(user, "id"));
        info.addProperty("username", Backend.str(user, "name"));
        info.addProperty("head_url", Backend.str(user, "headurl"));
        info.addProperty("fid", fid);
        info.addProperty("zs", zs);
        info.addProperty("ds", ds);
        info.addProperty("curLiandui", cur);
        info.addProperty("liandui", ld);
        info.addProperty("liancuo", lc);
        if (!picks.isEmpty()) {
            JsonObject last = picks.get(0);
            info.addProperty("qs", Backend.num(last, "qs"));
            info.addProperty("body", body(last, viewer));
            info.addProperty("pay", Backend.num(last, "pay"));
            info.addProperty("time", time(millis(last, "time")));
            info.addProperty("begantime", millis(last, "time"));
            info.addProperty("zanshu", Backend.num(last, "zanshu"));
            info.addProperty("suoding", Backend.num(last, "qs") == openQs(caiType) ? 1 : 0);
        } else {
            info.addProperty("body", "");
        }
        return info;
    }

    private static int rate(JsonObject r) {
        return Backend.num(r, "zs") == 0 ? 0 : Backend.num(r, "ds") * 100 / Backend.num(r, "zs");
    }

    // ---- the ranked board ----

    /**
     * /get_GSB2_8: the users with picks on the item (fid, caiType*1000+fid for other lotteries),
     * their records over the last zqs periods (0 all), kept when they are experts (gs_type 0:
     * the item's sb_qs periods at sb_zql %) or pass sx_zqs/sx_zql (gs_type 2), and by their newest
     * pick free (zhuangtai 1) or paid (2); ranked by paixu (0 periods, 1 rate, 2 newest, 3 right
     * streak, 4 wrong streak), 20 a page from began (all at once when zqs is set).
     */
    private String board(Map<String, String> params) {
        settle();
        int code = Backend.intParam(params, "fid", 0);
        int caiType = code / 1000, fid = code % 1000;
        JsonObject item = item(fid);
        if (item == null) return "-没有该榜单";
        int zqs = Backend.intParam(params, "zqs", 0);
        int gsType = Backend.intParam(params, "gs_type", 1);
        int zhuangtai = Backend.intParam(params, "zhuangtai", 0);
        int minQs = gsType == 0 ? Backend.num(item, "sb_qs") : gsType == 2 ? Backend.intParam(params, "sx_zqs", 0) : 0;
        int minRate = gsType == 0 ? Backend.num(item, "sb_zql") : gsType == 2 ? Backend.intParam(params, "sx_zql", 0) : 0;
        JsonObject viewer = viewer(params);
        Set<Integer> authors = new HashSet<>();
        for (JsonObject p : list("gsb_picks")) {
            if (Backend.num(p, "caiType") == caiType && Backend.num(p, "fid") == fid) authors.add(Backend.num(p, "userid"));
        }
        List<JsonObject> rows = new ArrayList<>();
        for (int id : authors) {
            JsonObject user = backend.users.byId(id);
            if (user == null) continue;
            JsonObject r = record(user, caiType, fid, zqs, viewer);
            if (Backend.num(r, "zs") < minQs || rate(r) < minRate) continue;
            int pay = Backend.num(r, "pay");
            if ((zhuangtai == 1 && pay > 0) || (zhuangtai == 2 && pay <= 0)) continue;
            rows.add(r);
        }
        Comparator<JsonObject> order;
        switch (Backend.intParam(params, "paixu", 0)) {
            case 1: order = Comparator.comparingInt(GsbApi::rate); break;
            case 2: order = Comparator.comparingLong(r -> millis(r, "begantime")); break;
            case 3: order = Comparator.comparingInt(r -> Backend.num(r, "curLiandui")); break;
            case 4: order = Comparator.comparingInt(r -> -Backend.num(r, "curLiandui")); break;
            default: order = Comparator.comparingInt(r -> Backend.num(r, "zs"));
        }
        rows.sort(order.thenComparingInt(r -> Backend.num(r, "ds")).reversed());
        int began = Math.max(0, Backend.intParam(params, "began", 0));
        JsonArray reply = new JsonArray();
        for (int i = began; i < rows.size() && (zqs != 0 || i < began + PAGE); i++) reply.add(rows.get(i));
        return reply.toString();
    }

    // ---- publishing and one's own items ----

    /** /getShangbang: the user's record on every item of a lottery, and the open period. */
    private String myItems(Map<String, String> params) {
        settle();
        int caiType = Backend.intParam(params, "caiType", 0);
        JsonObject user = backend.users.byId(Backend.intParam(params, "userid", -1));
        if (user == null) return "-没有该用户";
        JsonObject viewer = viewer(params);
        JsonArray list = new JsonArray();
        Set<Integer> fids = new HashSet<>();
        for (JsonObject p : list("gsb_picks")) {
            if (Backend.num(p, "userid") == Backend.num(user, "id") && Backend.num(p, "caiType") == caiType) fids.add(Backend.num(p, "fid"));
        }
        for (int fid : fids) list.add(record(user, caiType, fid, 0, viewer));
        JsonObject reply = new JsonObject();
        reply.addProperty("list", list.toString());
        reply.addProperty("serviceQs", openQs(caiType));
        return reply.toString();
    }

    /**
     * /shangbang_2020: publishes the caller's pick on item bd_id for the open period. One pick a
     * period and item (the record stays locked until the next draw); between the item's
     * min_select and max_select items; a price (10 to 9999 coins) only with 2*sb_qs periods at
     * sb_zql %.
     */
    private String publish(Map<String, String> params) {
        settle();
        JsonObject user = caller(params, "userid");
        if (user == null) return "-请先登录";
        int fid = Backend.intParam(params, "bd_id", 0), caiType = Backend.intParam(params, "caiType", 0);
        JsonObject item = item(fid);
        if (item == null) return "-没有该榜单";
        String content = params.getOrDefault("content", "");
        List<String> items = items(content);
        if (items.isEmpty()) return "-请选择要发表的内容";
        int min = Math.max(1, Backend.num(item, "min_select")), max = Backend.num(item, "max_select");
        if (items.size() < min || (max > 0 && items.size() > max)) return "-请选择" + min + "到" + max + "个";
        int qs = openQs(caiType);
        List<JsonObject> mine = picks(Backend.num(user, "id"), caiType, fid);
        if (!mine.isEmpty() && Backend.num(mine.get(0), "qs") == qs) return "-战绩锁定中，本期已发表";
        int pay = Backend.intParam(params, "pay", 0);
        if (pay > 0) {
            JsonObject r = record(user, caiType, fid, 0, user);
            if (Backend.num(r, "zs") < 2 * Backend.num(item, "sb_qs") || rate(r) < Backend.num(item, "sb_zql")) {
                return "-至少参与" + 2 * Backend.num(item, "sb_qs") + "期，正确率" + Backend.num(item, "sb_zql") + "%才可出售";
            }
            if (pay < 10 || pay > 9999) return "-金额范围应为10币-9999币之间";
        } else if (pay < -2) {
            return "-参数错误";
        }
        JsonObject pick = new JsonObject();
        pick.addProperty("id", nextId("gsb_picks"));
        pick.addProperty("userid", Backend.num(user, "id"));
        pick.addProperty("caiType", caiType);
        pick.addProperty("fid", fid);
        pick.addProperty("qs", qs);
        pick.addProperty("body", "-" + String.join("-", items) + "-");
        pick.addProperty("pay", pay);
        pick.addProperty("beizhu", params.getOrDefault("beizhu", ""));
        pick.addProperty("zhuqian", Backend.intParam(params, "zhuqian", 0));
        pick.addProperty("time", System.currentTimeMillis());
        array("gsb_picks").add(pick);
        return "发表成功";
    }

    /** /zj_set type 1: clears the caller's record on item bd_id of the lottery. */
    private String setRecord(Map<String, String> params) {
        JsonObject user = caller(params, "userid");
        if (user == null) return "-请先登录";
        if (Backend.intParam(params, "type", 0) != 1) return "-参数错误";
        int fid = Backend.intParam(params, "bd_id", 0), caiType = Backend.intParam(params, "caiType", 0);
        JsonArray kept = new JsonArray();
        for (JsonObject p : list("gsb_picks")) {
            boolean mine = Backend.num(p, "userid") == Backend.num(user, "id") && Backend.num(p, "caiType") == caiType && Backend.num(p, "fid") == fid;
            if (!mine) kept.add(p);
        }
        backend.data.add("gsb_picks", kept);
        return "战绩已清空";
    }

    // ---- a user's record ----

    /**
     * /getZhanji3_0: user id's record on item fid (caiType*1000+fid) as zj_info, and the picks
     * from began, 20 a page, newest first, as zj_list (the app's Zhanji_content).
     */
    private String userRecord(Map<String, String> params) {
        settle();
        JsonObject user = backend.users.byId(Backend.intParam(params, "id", -1));
        if (user == null) return "-没有该用户";
        int code = Backend.intParam(params, "fid", 0);
        int caiType = code / 1000, fid = code % 1000;
        JsonObject viewer = caller(params, "looker_id");
        List<JsonObject> picks = picks(Backend.num(user, "id"), caiType, fid);
        int began = Math.max(0, Backend.intParam(params, "began", 0));
        JsonArray list = new JsonArray();
        for (int i = began; i < picks.size() && i < began + PAGE; i++) {
            JsonObject p = picks.get(i);
            JsonObject c = new JsonObject();
            c.addProperty("qs", String.valueOf(Backend.num(p, "qs") % 1000));
            c.addProperty("body", body(p, viewer));
            c.addProperty("jg", Backend.str(p, "jg"));
            c.addProperty("dc", Backend.str(p, "dc"));
            c.addProperty("time", time(millis(p, "time")));
            c.addProperty("fid", fid);
            c.addProperty("suoding", Backend.num(p, "qs") == openQs(caiType) ? 1 : 0);
            c.addProperty("zhuqian", Backend.num(p, "zhuqian"));
            c.addProperty("pay", Backend.num(p, "pay"));
            c.addProperty("beizhu", Backend.str(p, "beizhu"));
            list.add(c);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("zj_info", record(user, caiType, fid, 0, viewer).toString());
        reply.addProperty("zj_list", list.toString());
        return reply.toString();
    }

    // ---- subscriptions ----

    /**
     * /zj_dingyue: isdingyue 1 subscribes the caller to dingyue_userid's record on fid, 2 ends
     * that; 3 is the feed of fid (the subscribed users' records, newest pick first, before
     * began_time when set), 4 all of the caller's subscriptions (the app stores each reply whole)
     * and 5 the caller's subscribers, 20 a page from began (User2: userid, name, headurl, jinbi = fid).
     */
    private String subscriptions(Map<String, String> params) {
        settle();
        JsonObject user = caller(params, "userid");
        if (user == null) return "-请先登录";
        int me = Backend.num(user, "id");
        int fid = Backend.intParam(params, "fid", 0), other = Backend.intParam(params, "dingyue_userid", 0);
        JsonArray subs = array("gsb_subs");
        switch (Backend.intParam(params, "isdingyue", 0)) {
            case 1: {
                if (other == me) return "-不能订阅自己";
                if (backend.users.byId(other) == null) return "-没有该用户";
                for (JsonObject s : list("gsb_subs")) {
                    if (Backend.num(s, "userid") == me && Backend.num(s, "dingyue_userid") == other && Backend.num(s, "fid") == fid) return "订阅成功";
                }
                JsonObject s = new JsonObject();
                s.addProperty("userid", me);
                s.addProperty("dingyue_userid", other);
                s.addProperty("fid", fid);
                s.addProperty("time", System.currentTimeMillis());
                subs.add(s);
                return "订阅成功";
            }
            case 2: {
                JsonArray kept = new JsonArray();
                for (JsonObject s : list("gsb_subs")) {
                    boolean it = Backend.num(s, "userid") == me && Backend.num(s, "dingyue_userid") == other && Backend.num(s, "fid") == fid;
                    if (!it) kept.add(s);
                }
                backend.data.add("gsb_subs", kept);
                return "已取消订阅";
            }
            case 3: {
                long before = params.containsKey("began_time") ? Long.parseLong(params.get("began_time")) : 0;
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject s : list("gsb_subs")) {
                    if (Backend.num(s, "userid") != me || Backend.num(s, "fid") != fid) continue;
                    JsonObject author = backend.users.byId(Backend.num(s, "dingyue_userid"));
                    if (author == null || picks(Backend.num(author, "id"), 0, fid).isEmpty()) continue;
                    JsonObject r = record(author, 0, fid, 0, user);
                    if (before == 0 || millis(r, "begantime") < before) rows.add(r);
                }
                rows.sort(Comparator.comparingLong((JsonObject r) -> millis(r, "begantime")).reversed());
                JsonArray reply = new JsonArray();
                for (int i = 0; i < rows.size() && i < PAGE; i++) reply.add(rows.get(i));
                return reply.toString();
            }
            case 4:
            case 5: {
                boolean mine = Backend.intParam(params, "isdingyue", 0) == 4;
                int began = Math.max(0, Backend.intParam(params, "began", 0));
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject s : list("gsb_subs")) {
                    if (Backend.num(s, mine ? "userid" : "dingyue_userid") != me) continue;
                    JsonObject u = backend.users.byId(Backend.num(s, mine ? "dingyue_userid" : "userid"));
                    if (u == null) continue;
                    JsonObject row = new JsonObject();
                    row.addProperty("userid", Backend.num(u, "id"));
                    row.addProperty("name", Backend.str(u, "name"));
                    row.addProperty("headurl", Backend.str(u, "headurl"));
                    row.addProperty("jinbi", Backend.num(s, "fid"));
                    rows.add(0, row);
                }
                JsonArray reply = new JsonArray();
                for (int i = mine ? 0 : began; i < rows.size() && (mine || i < began + PAGE); i++) reply.add(rows.get(i));
                return reply.toString();
            }
            default:
                return "-参数错误";
        }
    }

    // ---- paid picks ----

    /**
     * /mailiao type 1: payer_id buys seller_id's open paid pick on fid; the coins go from the
     * buyer to the seller (once; a wrong pick refunds them after the draw) and the reply is the
     * pick with its period. Type 2 (VIP only) verifies the seller: the pick's time and the
     * seller's sold record.
     */
    private String buy(Map<String, String> params) {
        settle();
        JsonObject payer = caller(params, "payer_id");
        if (payer == null) return "-请先登录";
        JsonObject seller = backend.users.byId(Backend.intParam(params, "seller_id", -1));
        if (seller == null) return "-没有该用户";
        if (Backend.num(payer, "id") == Backend.num(seller, "id")) return "-不能购买自己战绩";
        int caiType = Backend.intParam(params, "caiType", 0), fid = Backend.intParam(params, "fid", 0);
        List<JsonObject> picks = picks(Backend.num(seller, "id"), caiType, fid);
        JsonObject pick = picks.isEmpty() ? null : picks.get(0);
        if (pick == null || Backend.num(pick, "qs") != openQs(caiType) || Backend.num(pick, "pay") <= 0) return "-该战绩无需购买";
        int pay = Backend.num(pick, "pay");
        if (Backend.intParam(params, "type", 1) == 2) {
            if (!isVip(payer, 0)) return "-仅Vip用户可验证";
            int sold = 0, right = 0;
            for (JsonObject p : picks) {
                if (Backend.num(p, "pay") <= 0 || Backend.str(p, "dc").isEmpty()) continue;
                sold++;
                if (RIGHT.equals(Backend.str(p, "dc"))) right++;
            }
            return "本期战绩发表于" + time(millis(pick, "time")) + "，售价" + pay + "六合币；历史出售" + sold + "期，对" + right + "期";
        }
        // The app reads a reply that starts with "-" as an error, so the pick goes after its period.
        String unlocked = "第" + Backend.num(pick, "qs") % 1000 + "期:" + Backend.str(pick, "body");
        if (bought(Backend.num(payer, "id"), pick)) return unlocked;
        if (Backend.num(payer, "jinbi") < pay) return "-余额不足";
        addJinbi(payer, -pay);
        addJinbi(seller, pay);
        JsonObject b = new JsonObject();
        b.addProperty("payer_id", Backend.num(payer, "id"));
        b.addProperty("seller_id", Backend.num(seller, "id"));
        b.addProperty("pick_id", Backend.num(pick, "id"));
        b.addProperty("caiType", caiType);
        b.addProperty("fid", fid);
        b.addProperty("qs", Backend.num(pick, "qs"));
        b.addProperty("money", pay);
        b.addProperty("name", Backend.str(seller, "name"));
        b.addProperty("zhuangtai", 0);
        b.addProperty("time", System.currentTimeMillis());
        array("gsb_buys").add(b);
        return unlocked;
    }

    // ---- challenges ----

    private boolean isVip(JsonObject user, long moreThan) {
        return millis(user, "vip") > System.currentTimeMillis() + moreThan;
    }

    /** A challenge (the app's Renwu) with its count so far: the picks scored since it began. */
    private JsonObject task(JsonObject t) {
        JsonObject r = t.deepCopy();
        int zs = 0, ds = 0;
        for (JsonObject p : picks(Backend.num(t, "userid"), 0, Backend.num(t, "fid"))) {
            if (Backend.num(p, "qs") < Backend.num(t, "began_qs") || Backend.str(p, "dc").isEmpty()) continue;
            if (zs >= Backend.num(t, "rw_zqs")) break;
            zs++;
            if (RIGHT.equals(Backend.str(p, "dc"))) ds++;
        }
        r.addProperty("zs", zs);
        r.addProperty("ds", ds);
        if (Backend.num(t, "zhuangtai") == 0 && zs >= Backend.num(t, "rw_zqs")) {
            r.addProperty("zhuangtai", ds >= Backend.num(t, "rw_ds") ? 1 : -1);
        }
        JsonObject user = backend.users.byId(Backend.num(t, "userid"));
        r.addProperty("username", user == null ? "" : Backend.str(user, "name"));
        r.addProperty("headurl", user == null ? "" : Backend.str(user, "headurl"));
        return r;
    }

    private JsonObject running(int userid, int fid) {
        for (JsonObject t : list("gsb_renwu")) {
            if (Backend.num(t, "userid") == userid && Backend.num(t, "fid") == fid && Backend.num(t, "zhuangtai") == 0
                    && Backend.num(task(t), "zhuangtai") != -1) return t;
        }
        return null;
    }

    /**
     * /gsb_renwu: signs the caller up for the challenge on fid with the terms at index_zqs and
     * index_ds, for the fee at index_baoming: free (one free challenge at a time), VIP, senior VIP
     * (VIP for more than 25 more days) or coins, taken now. The reward is the base rw_jl, twice
     * for VIP, five times for senior VIP, fee/10 times for a paid one.
     */
    private String signUp(Map<String, String> params) {
        settle();
        JsonObject user = caller(params, "userid");
        if (user == null) return "-请先登录";
        int fid = Backend.intParam(params, "fid", 0);
        JsonObject item = item(fid);
        if (item == null || !item.has("rw_zqs")) return "-该项目暂无挑战";
        int z = Backend.intParam(params, "index_zqs", -1), d = Backend.intParam(params, "index_ds", -1), b = Backend.intParam(params, "index_baoming", -1);
        JsonArray zqs = item.getAsJsonArray("rw_zqs"), bm = item.getAsJsonArray("rw_baoming");
        if (z < 0 || z >= zqs.size() || b < 0 || b >= bm.size() || d < 0 || d >= item.getAsJsonArray("rw_ds").get(z).getAsJsonArray().size()) return "-参数错误";
        int me = Backend.num(user, "id");
        if (running(me, fid) != null) return "-该项目已有进行中的挑战";
        int fee = bm.get(b).getAsInt();
        int base = item.getAsJsonArray("rw_jl").get(z).getAsJsonArray().get(d).getAsInt();
        int reward;
        if (fee == 0) {
            for (JsonObject t : list("gsb_renwu")) {
                if (Backend.num(t, "userid") == me && Backend.num(t, "rw_baoming") == 0 && running(me, Backend.num(t, "fid")) == t) return "-免费挑战只能同时进行一个";
            }
            reward = base;
        } else if (fee == -1) {
            if (!isVip(user, 0)) return "-仅Vip用户可报名";
            reward = base * 2;
        } else if (fee == -2) {
            if (!isVip(user, 25L * 24 * 3600 * 1000)) return "-仅高级Vip用户可报名";
            reward = base * 5;
        } else {
            if (Backend.num(user, "jinbi") < fee) return "-六合币不足";
            addJinbi(user, -fee);
            reward = base * fee / 10;
        }
        JsonObject t = new JsonObject();
        t.addProperty("id", nextId("gsb_renwu"));
        t.addProperty("userid", me);
        t.addProperty("fid", fid);
        t.addProperty("began_qs", openQs(0));
        t.addProperty("rw_zqs", zqs.get(z).getAsInt());
        t.addProperty("rw_ds", item.getAsJsonArray("rw_ds").get(z).getAsJsonArray().get(d).getAsInt());
        t.addProperty("rw_baoming", fee);
        t.addProperty("rw_jl", reward);
        t.addProperty("zhuangtai", 0);
        t.addProperty("time", System.currentTimeMillis());
        array("gsb_renwu").add(t);
        return "报名成功";
    }

    /**
     * /getrenwu with zhuangtai 0: the caller's challenges on fid (0 all), newest first, then a
     * "join" row (zhuangtai -3) for each item with challenge terms that has none running; 20 a
     * page. zhuangtai -2 gives up the running challenge on fid, 2 takes its reward once it is won.
     */
    private String tasks(Map<String, String> params) {
        settle();
        JsonObject user = caller(params, "userid");
        if (user == null) return "-请先登录";
        int me = Backend.num(user, "id"), fid = Backend.intParam(params, "fid", 0);
        int zhuangtai = Backend.intParam(params, "zhuangtai", 0);
        if (zhuangtai == -2 || zhuangtai == 2) {
            JsonObject t = running(me, fid);
            if (t == null) return "-没有进行中的挑战";
            if (zhuangtai == -2) {
                t.addProperty("zhuangtai", -2);
                return "已放弃挑战";
            }
            if (Backend.num(task(t), "zhuangtai") != 1) return "-挑战尚未完成";
            t.addProperty("zhuangtai", 2);
            addJinbi(user, Backend.num(t, "rw_jl"));
            return "领取成功，获得" + Backend.num(t, "rw_jl") + "六合币";
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : list("gsb_renwu")) {
            if (Backend.num(t, "userid") == me && (fid == 0 || Backend.num(t, "fid") == fid)) rows.add(0, task(t));
        }
        Map<Integer, JsonObject> offers = new LinkedHashMap<>();
        String json = Backend.str(backend.object("config"), "gsb_json");
        if (!json.isEmpty()) {
            for (JsonElement e : JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("item_list")) {
                JsonObject item = e.getAsJsonObject();
                int f = Backend.num(item, "fid");
                if ((fid == 0 || f == fid) && item.has("rw_zqs") && item.getAsJsonArray("rw_zqs").size() > 0 && running(me, f) == null) offers.put(f, item);
            }
        }
        for (JsonObject item : offers.values()) {
            JsonObject r = new JsonObject();
            r.addProperty("fid", Backend.num(item, "fid"));
            r.addProperty("began_qs", openQs(0));
            r.addProperty("rw_zqs", item.getAsJsonArray("rw_zqs").get(0).getAsInt());
            r.addProperty("rw_ds", item.getAsJsonArray("rw_ds").get(0).getAsJsonArray().get(0).getAsInt());
            r.addProperty("rw_baoming", item.getAsJsonArray("rw_baoming").get(0).getAsInt());
            r.addProperty("rw_jl", item.getAsJsonArray("rw_jl").get(0).getAsJsonArray().get(0).getAsInt());
            r.addProperty("zhuangtai", -3);
            rows.add(r);
        }
        int began = Math.max(0, Backend.intParam(params, "began", 0));
        JsonArray reply = new JsonArray();
        for (int i = began; i < rows.size() && i < began + PAGE; i++) reply.add(rows.get(i));
        return reply.toString();
    }

    /**
     * /get_rw_ph: type 1 ranks the won challenges by reward, type 2 lists everyone's challenges,
     * newest first; on fid (0 all), 20 a page.
     */
    private String taskLog(Map<String, String> params) {
        settle();
        int fid = Backend.intParam(params, "fid", 0);
        boolean ranking = Backend.intParam(params, "type", 2) == 1;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : list("gsb_renwu")) {
            if (fid != 0 && Backend.num(t, "fid") != fid) continue;
            JsonObject r = task(t);
            if (!ranking || Backend.num(r, "zhuangtai") == 2) rows.add(0, r);
        }
        if (ranking) rows.sort(Comparator.comparingInt((JsonObject r) -> Backend.num(r, "rw_jl")).reversed());
        int began = Math.max(0, Backend.intParam(params, "began", 0));
        JsonArray reply = new JsonArray();
        for (int i = began; i < rows.size() && i < began + PAGE; i++) reply.add(rows.get(i));
        return reply.toString();
    }
}
