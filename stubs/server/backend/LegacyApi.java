// Stand-in backend (see Backend): the older screens the live app no longer starts.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The endpoints of the older screens: rankings (/phb), feedback (/post_user_msg), the "资料"
 * articles (/ZiLiao, /sousuo, /ZiLiaoBody, /Pinglun), comments on a forum floor (/getdianping,
 * /dianping) and the old message board (/liuyan, which shares ForumApi's "liuyan" rows of type 2
 * with /getliuyan2 and /delete). State in the data file:
 * <ul>
 * <li>"ziliao": articles (id, fid channel, title, body, zuozhe, creatTime ms, imgUrl);</li>
 * <li>"pinglun": article comments (id, zl_id, userid, body, creatTime);</li>
 * <li>"dianping": floor comments (id, tid, louceng, userid, body, creatTime);</li>
 * <li>"user_msgs": feedback (postid, postname, userid recipient, title, body, creatTime).</li>
 * </ul>
 * The raw-HttpPost screens send no cid, so they name their user by id alone, as the app does.
 */
class LegacyApi {
    static final int PAGE = 20;
    private final Backend backend;

    LegacyApi(Backend backend) {
        this.backend = backend;
        backend.register("phb", this::phb);
        backend.register("post_user_msg", this::postUserMsg);
        backend.register("ZiLiao", this::ziliao);
        backend.register("sousuo", this::sousuo);
        backend.register("ZiLiaoBody", this::ziliaoBody);
        backend.register("Pinglun", this::pinglun);
        backend.register("getdianping", this::getdianping);
        backend.register("dianping", this::dianping);
        backend.register("liuyan", this::liuyan);
    }

    private JsonArray array(String name) {
        if (!backend.data.has(name)) backend.data.add(name, new JsonArray());
        return backend.data.getAsJsonArray(name);
    }

    private static int nextId(JsonArray rows) {
        int max = 0;
        for (JsonElement e : rows) max = Math.max(max, Backend.num(e.getAsJsonObject(), "id"));
        return max + 1;
    }

    private static List<JsonObject> where(JsonArray rows, java.util.function.Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : rows) if (test.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        return out;
    }

    private static <T> List<T> page(List<T> rows, int began) {
        began = Math.max(0, began);
        return rows.subList(Math.min(began, rows.size()), Math.min(began + PAGE, rows.size()));
    }

    private static long created(JsonObject row) {
        return row.has("creatTime") ? row.get("creatTime").getAsLong() : 0;
    }

    /** A row posted by a user, shaped as the app's Dianping (id, userid, username, userhead, body, time). */
    private JsonObject dianpingView(JsonObject row) {
        JsonObject user = backend.users.byId(Backend.num(row, "userid"));
        JsonObject o = new JsonObject();
        o.addProperty("id", Backend.num(row, "id"));
        o.addProperty("userid", Backend.num(row, "userid"));
        o.addProperty("username", user == null ? "" : Backend.str(user, "name"));
        o.addProperty("userhead", user == null ? "" : Backend.str(user, "headurl"));
        o.addProperty("body", Backend.str(row, "body"));
        o.addProperty("time", ForumApi.time(created(row)));
        return o;
    }

    // ---- rankings ----

    private static final String[] PHB_FIELD = {"", "fensishu", "xz_shu", "hongbao_give", "jingyan"};

    /** phid 1 fans, 2 medals, 3 red packets given, 4 experience: the top 50 users by it. */
    private String phb(Map<String, String> params) {
        int phid = Backend.intParam(params, "phid", 0);
        if (phid < 1 || phid >= PHB_FIELD.length) return "-排行榜不存在";
        String field = PHB_FIELD[phid];
        List<JsonObject> users = new ArrayList<>();
        for (JsonElement e : backend.users.all()) users.add(backend.users.view(e.getAsJsonObject()));
        users.sort(Comparator.comparingLong((JsonObject u) -> u.has(field) ? u.get(field).getAsLong() : 0).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject u : users.subList(0, Math.min(50, users.size()))) out.add(u);
        return out.toString();
    }

    // ---- feedback ----

    /** postid, postname (the sender), userid (the recipient), title, body: "1" once stored. */
    private String postUserMsg(Map<String, String> params) {
        JsonObject sender = backend.users.byId(Backend.intParam(params, "postid", -1));
        if (sender == null) return "-2";
        String title = params.getOrDefault("title", "").trim();
        String body = params.getOrDefault("body", "").trim();
        if (title.isEmpty() || body.isEmpty()) return "-2";
        JsonObject m = new JsonObject();
        m.addProperty("postid", Backend.num(sender, "id"));
        m.addProperty("postname", params.getOrDefault("postname", ""));
        m.addProperty("userid", Backend.intParam(params, "userid", 0));
        m.addProperty("title", title);
        m.addProperty("body", body);
        m.addProperty("creatTime", System.currentTimeMillis());
        array("user_msgs").add(m);
        return "1";
    }

    // ---- articles ----

    private static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.ROOT).format(new Date(millis));
    }

    /** An article as a list row: the summary (first 60 characters) as body, and its comment count. */
    private JsonObject ziliaoRow(JsonObject a) {
        JsonObject o = new JsonObject();
        int id = Backend.num(a, "id");
        o.addProperty("id", id);
        o.addProperty("title", Backend.str(a, "title"));
        String body = Backend.str(a, "body");
        o.addProperty("body", body.length() > 60 ? body.substring(0, 60) : body);
        o.addProperty("zuozhe", Backend.str(a, "zuozhe"));
        o.addProperty("date", date(created(a)));
        o.addProperty("imgUrl", Backend.str(a, "imgUrl"));
        o.addProperty("pinglunshu", where(array("pinglun"), p -> Backend.num(p, "zl_id") == id).size());
        return o;
    }

    private List<JsonObject> newestFirst(List<JsonObject> rows) {
        rows.sort(Comparator.comparingInt((JsonObject a) -> Backend.num(a, "id")).reversed());
        return rows;
    }

    /**
     * fid (channel; 0 all), start (offset), end (the newest id the app holds for the channel): a
     * page of the channel's articles, newest first, or "noNew" when a first page would start with
     * the article the app already has.
     */
    private String ziliao(Map<String, String> params) {
        int fid = Backend.intParam(params, "fid", 0);
        int start = Backend.intParam(params, "start", 0);
        List<JsonObject> rows = newestFirst(where(array("ziliao"), a -> fid == 0 || Backend.num(a, "fid") == fid));
        if (start == 0 && !rows.isEmpty() && Backend.num(rows.get(0), "id") == Backend.intParam(params, "end", -1)) {
            return "noNew";
        }
        JsonArray out = new JsonArray();
        for (JsonObject a : page(rows, start)) out.add(ziliaoRow(a));
        return out.toString();
    }

    /** sousuoStr: the articles whose title or text holds it, newest first; "" for none. */
    private String sousuo(Map<String, String> params) {
        String word = params.getOrDefault("sousuoStr", "").trim();
        if (word.isEmpty()) return "";
        List<JsonObject> rows = newestFirst(where(array("ziliao"),
                a -> Backend.str(a, "title").contains(word) || Backend.str(a, "body").contains(word)));
        if (rows.isEmpty()) return "";
        JsonArray out = new JsonArray();
        for (JsonObject a : page(rows, 0)) out.add(ziliaoRow(a));
        return out.toString();
    }

    /** id: the article's whole text. */
    private String ziliaoBody(Map<String, String> params) {
        int id = Backend.intParam(params, "id", 0);
        List<JsonObject> rows = where(array("ziliao"), a -> Backend.num(a, "id") == id);
        return rows.isEmpty() ? "该资料不存在或已被删除" : Backend.str(rows.get(0), "body");
    }

    /**
     * flag=get, id (article), start: a page of its comments, oldest first, as Pinglun (id is the
     * poster's user id), or "-1" for an unknown article. flag=write, userid, id, body: "1", "-2" muted, "-1" for
     * an unknown user or article or an empty text.
     */
    private String pinglun(Map<String, String> params) {
        int zlId = Backend.intParam(params, "id", 0);
        JsonArray rows = array("pinglun");
        if ("write".equals(params.get("flag"))) {
            JsonObject user = backend.users.byId(Backend.intParam(params, "userid", -1));
            String body = params.getOrDefault("body", "").trim();
            if (user == null || body.isEmpty() || where(array("ziliao"), a -> Backend.num(a, "id") == zlId).isEmpty()) return "-1";
            if (ForumApi.muted(user)) return "-2";
            JsonObject p = new JsonObject();
            p.addProperty("id", nextId(rows));
            p.addProperty("zl_id", zlId);
            p.addProperty("userid", Backend.num(user, "id"));
            p.addProperty("body", body);
            p.addProperty("creatTime", System.currentTimeMillis());
            rows.add(p);
            return "1";
        }
        if (where(array("ziliao"), a -> Backend.num(a, "id") == zlId).isEmpty()) return "-1";
        List<JsonObject> list = where(rows, p -> Backend.num(p, "zl_id") == zlId);
        list.sort(Comparator.comparingInt(p -> Backend.num(p, "id")));
        list = page(list, Backend.intParam(params, "start", 0));
        JsonArray out = new JsonArray();
        for (JsonObject p : list) {
            JsonObject user = backend.users.byId(Backend.num(p, "userid"));
            JsonObject o = new JsonObject();
            o.addProperty("id", Backend.num(p, "userid"));
            o.addProperty("zl_id", zlId);
            o.addProperty("username", user == null ? "" : Backend.str(user, "name"));
            o.addProperty("headurl", user == null ? "" : Backend.str(user, "headurl"));
            o.addProperty("time", ForumApi.time(created(p)));
            o.addProperty("body", Backend.str(p, "body"));
            out.add(o);
        }
        return out.toString();
    }

    // ---- comments on a forum floor ----

    /** tid, louceng, began: a page of the floor's comments, oldest first, or "-1" for a bad tid. */
    private String getdianping(Map<String, String> params) {
        int tid = Backend.intParam(params, "tid", 0);
        int louceng = Backend.intParam(params, "louceng", 0);
        if (tid <= 0) return "-1";
        List<JsonObject> list = where(array("dianping"), d -> Backend.num(d, "tid") == tid && Backend.num(d, "louceng") == louceng);
        list.sort(Comparator.comparingInt(d -> Backend.num(d, "id")));
        JsonArray out = new JsonArray();
        for (JsonObject d : page(list, Backend.intParam(params, "began", 0))) out.add(dianpingView(d));
        return out.toString();
    }

    /** tid, userid, louceng, body: "1", "-4" muted, "-2" for an unknown user or an empty text. */
    private String dianping(Map<String, String> params) {
        JsonObject user = backend.users.byId(Backend.intParam(params, "userid", -1));
        String body = params.getOrDefault("body", "").trim();
        if (user == null || body.isEmpty() || Backend.intParam(params, "tid", 0) <= 0) return "-2";
        if (ForumApi.muted(user)) return "-4";
        JsonArray rows = array("dianping");
        JsonObject d = new JsonObject();
        d.addProperty("id", nextId(rows));
        d.addProperty("tid", Backend.intParam(params, "tid", 0));
        d.addProperty("louceng", Backend.intParam(params, "louceng", 0));
        d.addProperty("userid", Backend.num(user, "id"));
        d.addProperty("body", body);
        d.addProperty("creatTime", System.currentTimeMillis());
        rows.add(d);
        return "1";
    }

    // ---- the old message board ----

    /**
     * flag=get, userid (the board's owner), began: a page of the board, newest first, or "-1" for
     * an unknown owner. flag=write, userid (owner), liuyanid (poster), body: "1", "-4" muted, "-2"
     * for an unknown user or an empty text.
     */
    private String liuyan(Map<String, String> params) {
        JsonObject owner = backend.users.byId(Backend.intParam(params, "userid", -1));
        JsonArray rows = array("liuyan");
        if ("write".equals(params.get("flag"))) {
            JsonObject poster = backend.users.byId(Backend.intParam(params, "liuyanid", -1));
            String body = params.getOrDefault("body", "").trim();
            if (owner == null || poster == null || body.isEmpty()) return "-2";
            if (ForumApi.muted(poster)) return "-4";
            JsonObject c = new JsonObject();
            c.addProperty("id", nextId(rows));
            c.addProperty("type", 2);
            c.addProperty("target", Backend.num(owner, "id"));
            c.addProperty("userid", Backend.num(poster, "id"));
            c.addProperty("body", body);
            c.addProperty("creatTime", System.currentTimeMillis());
            rows.add(c);
            return "1";
        }
        if (owner == null) return "-1";
        int ownerId = Backend.num(owner, "id");
        List<JsonObject> list = where(rows, c -> Backend.num(c, "type") == 2 && Backend.num(c, "target") == ownerId);
        list.sort(Comparator.comparingInt((JsonObject c) -> Backend.num(c, "id")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject c : page(list, Backend.intParam(params, "began", 0))) out.add(dianpingView(c));
        return out.toString();
    }
}
