// Stand-in backend (see Backend): the forum, its comments, reports, likes and punishment log.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The forum's state lives in the data file's arrays:
 * <ul>
 * <li>"bbs": threads (tid, fid, userid, title, body, zhaiyao, imgs, creatTime, lastTime, huifushu,
 * readNum, jubaoshu, zhuangtai, titleColour, qs, redPacketType; "top": true pins one);</li>
 * <li>"replies": the posts of a thread (id, id2 = tid, floor, userid, body, imgs, creatTime,
 * zanshu, jubaoshu, zhuangtai, hongbao_json); floor 1 is the opening post;</li>
 * <li>"liuyan": comments (id, type, target, id2, userid, body, creatTime): type 1 under a forum
 * reply (target = reply id), type 2 on a user's message board (target = its owner), type 0 under
 * a picture-library reply;</li>
 * <li>"reports" (type, target, userid, beizhu), "likes" (userid, type, target, day) and
 * "xiaoheiwu", the punishment log (userid, guanliname, caozuo, beizhu, time);</li>
 * <li>"bangui", the board rules as HTML; the chat rooms of the forum's strip are ChatApi's "chatRooms".</li>
 * </ul>
 * Author fields (name, head, experience, VIP, medal) are read from the account when a row goes
 * out. A user whose "dongjie" (epoch ms) lies ahead is muted. Pages hold 20 rows from "began".
 */
class ForumApi {
    static final int PAGE = 20;
    private final Backend backend;

    ForumApi(Backend backend) {
        this.backend = backend;
        backend.register("getLuntan", this::getLuntan);
        backend.register("getbbsreply", this::getbbsreply);
        backend.register("bbsReply", this::bbsReply);
        backend.register("editBbsReply", this::editBbsReply);
        backend.register("user_tiezi", this::userTiezi);
        backend.register("getliuyan2", this::getliuyan2);
        backend.register("liuyan2", this::liuyan2);
        backend.register("delete", p -> "liuyan".equals(p.get("flag")), this::delete);
        backend.register("jubao", this::jubao);
        backend.register("zan2", this::zan2);
        backend.register("xiaoheiwu", this::xiaoheiwu);
    }

    private JsonArray array(String name) {
        if (!backend.data.has(name)) backend.data.add(name, new JsonArray());
        return backend.data.getAsJsonArray(name);
    }

    private static int nextId(JsonArray rows, String key) {
        int max = 0;
        for (JsonElement e : rows) max = Math.max(max, Backend.num(e.getAsJsonObject(), key));
        return max + 1;
    }

    private static JsonObject find(JsonArray rows, String key, int value) {
        for (JsonElement e : rows) {
            if (Backend.num(e.getAsJsonObject(), key) == value) return e.getAsJsonObject();
        }
        return null;
    }

    private static <T> List<T> page(List<T> rows, int began) {
        began = Math.max(0, began);
        return rows.subList(Math.min(began, rows.size()), Math.min(began + PAGE, rows.size()));
    }

    private static long millis(JsonObject object, String name) {
        try {
            return Long.parseLong(Backend.str(object, name).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }

    /** The row's creatTime as text, or the text time the data file gives. */
    private static String timeOf(JsonObject row) {
        return row.has("creatTime") ? time(millis(row, "creatTime")) : Backend.str(row, "time");
    }

    static boolean muted(JsonObject user) {
        return millis(user, "dongjie") > System.currentTimeMillis();
    }

    static boolean vip(JsonObject user) {
        return millis(user, "vip") > System.currentTimeMillis();
    }

    private static String displayName(JsonObject user) {
        String name = Backend.str(user, "name");
        return name.isEmpty() ? Backend.str(user, "username") : name;
    }

    /** Experience for a post or reply: 5, or 10 for a VIP (as the app adds it on its side). */
    private static void addJingyan(JsonObject user, int add) {
        user.addProperty("jingyan", Backend.num(user, "jingyan") + add);
    }

    /** A thread as the app's BBS reads it. */
    private JsonObject threadOut(JsonObject thread) {
        JsonObject out = thread.deepCopy();
        out.remove("top");
        out.remove("creatTime");
        out.remove("lastTime");
        out.addProperty("time", timeOf(thread));
        if (thread.has("lastTime")) out.addProperty("endtime", time(millis(thread, "lastTime")));
        JsonObject user = backend.users.byId(Backend.num(thread, "userid"));
        if (user != null) {
            out.addProperty("username", displayName(user));
            out.addProperty("head", Backend.str(user, "headurl"));
            out.addProperty("jingyan", Backend.num(user, "jingyan"));
            out.addProperty("xunzhangId", Backend.num(user, "xz_id"));
            out.addProperty("name_color", vip(user) ? 1 : 0);
        }
        return out;
    }

    /** A forum reply as the app's Reply reads it, with its first two comments. */
    private JsonObject replyOut(JsonObject reply) {
        JsonObject out = reply.deepCopy();
        out.remove("creatTime");
        out.addProperty("time", timeOf(reply));
        JsonObject user = backend.users.byId(Backend.num(reply, "userid"));
        if (user != null) {
            out.addProperty("username", displayName(user));
            out.addProperty("head", Backend.str(user, "headurl"));
            out.addProperty("jingyan", Backend.num(user, "jingyan"));
            out.addProperty("xunzhangId", Backend.num(user, "xz_id"));
            out.addProperty("vipLv", vip(user) ? 1 : 0);
        }
        List<JsonObject> comments = comments(1, Backend.num(reply, "id"));
        out.addProperty("dianpingshu", comments.size());
        out.addProperty("dianping1", comments.size() > 0 ? dianping(comments.get(0)).toString() : "");
        out.addProperty("dianping2", comments.size() > 1 ? dianping(comments.get(1)).toString() : "");
        return out;
    }

    /** The comments of one target, oldest first. */
    private List<JsonObject> comments(int type, int target) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array("liuyan")) {
            JsonObject c = e.getAsJsonObject();
            if (Backend.num(c, "type") == type && Backend.num(c, "target") == target) list.add(c);
        }
        list.sort(Comparator.comparingInt(c -> Backend.num(c, "id")));
        return list;
    }

    /** A comment as the app's Dianping reads it (inline under a reply). */
    private JsonObject dianping(JsonObject comment) {
        JsonObject out = new JsonObject();
        JsonObject user = backend.users.byId(Backend.num(comment, "userid"));
        out.addProperty("id", Backend.num(comment, "id"));
        out.addProperty("userid", Backend.num(comment, "userid"));
        out.addProperty("username", user == null ? "" : displayName(user));
        out.addProperty("userhead", user == null ? "" : Backend.str(user, "headurl"));
        out.addProperty("body", Backend.str(comment, "body"));
        out.addProperty("time", timeOf(comment));
        return out;
    }

    /** A comment as a row of the comment list (Reply). */
    private JsonObject commentOut(JsonObject comment) {
        JsonObject out = new JsonObject();
        JsonObject user = backend.users.byId(Backend.num(comment, "userid"));
        out.addProperty("id", Backend.num(comment, "id"));
        out.addProperty("id2", Backend.num(comment, "target"));
        out.addProperty("userid", Backend.num(comment, "userid"));
        out.addProperty("username", user == null ? "" : displayName(user));
        out.addProperty("head", user == null ? "" : Backend.str(user, "headurl"));
        out.addProperty("body", Backend.str(comment, "body"));
        out.addProperty("time", timeOf(comment));
        return out;
    }

    /**
     * fid, topLv, began, paixu: a page of the board's threads (paixu 0 by the latest reply, 1 by
     * the latest post), with the pinned threads when the sum of their tids differs from topLv and,
     * on a first page, the chat rooms. fid -1 gives the board rules as HTML.
     */
    private String getLuntan(Map<String, String> params) {
        int fid = Backend.intParam(params, "fid", 0);
        if (fid == -1) {
            String rules = backend.data.has("bangui") ? backend.data.get("bangui").getAsString() : "";
            return rules.isEmpty() ? "-暂无版规" : rules;
        }
        if (fid < 0) return "-版块不存在";
        int began = Backend.intParam(params, "began", 0);
        int paixu = Backend.intParam(params, "paixu", 0);
        List<JsonObject> list = new ArrayList<>();
        JsonArray top = new JsonArray();
        int topLv = 0;
        for (JsonElement e : array("bbs")) {
            JsonObject t = e.getAsJsonObject();
            if (Backend.num(t, "zhuangtai") < 0) continue;
            if (t.has("top") && t.get("top").getAsBoolean()) {
                top.add(threadOut(t));
                topLv += Backend.num(t, "tid");
            }
            if (Backend.num(t, "fid") == fid) list.add(t);
        }
        String key = paixu == 1 ? "creatTime" : "lastTime";
        list.sort(Comparator.comparingLong((JsonObject t) -> millis(t, key)).thenComparingInt(t -> Backend.num(t, "tid")).reversed());
        JsonArray bbsList = new JsonArray();
        for (JsonObject t : page(list, began)) bbsList.add(threadOut(t));
        JsonObject reply = new JsonObject();
        if (topLv != Backend.intParam(params, "topLv", 0)) reply.add("bbsTop", top);
        if (began == 0 && backend.data.has("chatRooms")) reply.add("chatRoom", rooms());
        reply.add("bbsList", bbsList);
        return reply.toString();
    }

    /** The chat rooms as the forum's strip shows them (the rooms are ChatApi's "chatRooms"). */
    private JsonArray rooms() {
        JsonArray out = new JsonArray();
        for (JsonElement e : array("chatRooms")) {
            JsonObject room = e.getAsJsonObject(), o = new JsonObject();
            for (String key : new String[] {"roomId", "name", "onlineNum", "canJielong", "msgs"}) {
                if (room.has(key)) o.add(key, room.get(key));
            }
            out.add(o);
        }
        return out;
    }

    /**
     * tid, began, type (0 all, 1 the author's only, lzid), px (0 by floor, 1 newest first, the
     * opening post left out as the app keeps it on top): the thread (on a first page, which also
     * counts a read) and a page of its replies.
     */
    private String getbbsreply(Map<String, String> params) {
        JsonObject thread = find(array("bbs"), "tid", Backend.intParam(params, "tid", 0));
        if (thread == null || Backend.num(thread, "zhuangtai") < 0) return "-帖子不存在或已被删除";
        int tid = Backend.num(thread, "tid");
        int began = Backend.intParam(params, "began", 0);
        boolean authorOnly = Backend.intParam(params, "type", 0) == 1;
        boolean newestFirst = Backend.intParam(params, "px", 0) == 1;
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array("replies")) {
            JsonObject r = e.getAsJsonObject();
            if (Backend.num(r, "id2") != tid) continue;
            if (authorOnly && Backend.num(r, "userid") != Backend.num(thread, "userid")) continue;
            if (newestFirst && Backend.num(r, "floor") == 1) continue;
            list.add(r);
        }
        Comparator<JsonObject> byFloor = Comparator.comparingInt(r -> Backend.num(r, "floor"));
        list.sort(newestFirst ? byFloor.reversed() : byFloor);
        JsonArray huitie = new JsonArray();
        for (JsonObject r : page(list, began)) huitie.add(replyOut(r));
        JsonObject reply = new JsonObject();
        if (began == 0) {
            thread.addProperty("readNum", Backend.num(thread, "readNum") + 1);
            reply.addProperty("tiezi", threadOut(thread).toString());
        } else {
            reply.addProperty("tiezi", "");
        }
        reply.addProperty("huitie", huitie.toString());
        return reply.toString();
    }

    /**
     * id (the poster), title, body, imgurl, fid, redpacket: with a title a new thread in board fid
     * (its opening post is floor 1), without one a reply to thread fid. A new thread needs 20
     * experience and counts against the period's 3 posts (5 for a VIP). A red packet is paid from
     * the poster's red-packet account (jifen, see RedpacketApi) and hangs on the post.
     */
    private String bbsReply(Map<String, String> params) {
        JsonObject user = backend.users.byId(Backend.intParam(params, "id", -1));
        String cid = params.get("cid");
        if (user == null || cid == null || cid.isEmpty() || !cid.equals(Backend.str(user, "cid"))) return "-请先登录";
        if (muted(user)) return "-2";
        String title = params.getOrDefault("title", "").trim();
        String body = params.getOrDefault("body", "").trim();
        if (body.isEmpty()) return "-内容不可为空~！";
        int fid = Backend.intParam(params, "fid", -1);
        long now = System.currentTimeMillis();
        int uid = Backend.num(user, "id");
        JsonObject thread;
        if (!title.isEmpty()) {
            if (fid < 0) return "-版块不存在";
            if (Backend.num(user, "jingyan") < 20) return "-20点经验以上才可发帖";
            int max = vip(user) ? 5 : 3;
            if (Backend.num(user, "fatieshu") >= max) return "-您每期只能发" + max + "贴";
            thread = new JsonObject();
            thread.addProperty("tid", nextId(array("bbs"), "tid"));
            thread.addProperty("fid", fid);
            thread.addProperty("userid", uid);
            thread.addProperty("title", title);
            thread.addProperty("body", body);
            thread.addProperty("zhaiyao", body.length() > 50 ? body.substring(0, 50) : body);
            thread.addProperty("imgs", params.getOrDefault("imgurl", ""));
            thread.addProperty("creatTime", now);
            thread.addProperty("lastTime", now);
            thread.addProperty("huifushu", 0);
            thread.addProperty("readNum", 0);
            JsonObject info = backend.object("info");
            if (info.has("year") && info.has("qs")) thread.addProperty("qs", Backend.num(info, "year") * 1000 + Backend.num(info, "qs"));
        } else {
            thread = find(array("bbs"), "tid", fid);
            if (thread == null || Backend.num(thread, "zhuangtai") < 0) return "-帖子不存在或已被删除";
        }
        String hongbao = "";
        String redpacket = params.getOrDefault("redpacket", "");
        if (redpacket.startsWith("{")) {
            JsonObject rp = JsonParser.parseString(redpacket).getAsJsonObject();
            int lhb = Backend.num(rp, "lhb");
            if (lhb <= 0 || Backend.num(rp, "counts") <= 0) return "-红包金额或个数不正确";
            if (!Coins.move(backend, user, "jifen", -lhb, "发红包")) return "-红包余额不足，请先转入六合币";
            JsonArray packets = array("redpackets");
            rp.addProperty("id", nextId(packets, "id"));
            rp.addProperty("userId", uid);
            rp.addProperty("username", displayName(user));
            rp.addProperty("head", Backend.str(user, "headurl"));
            rp.addProperty("surplus_lhb", lhb);
            rp.addProperty("surplus_counts", Backend.num(rp, "counts"));
            rp.addProperty("inWhere", 1);
            rp.addProperty("whereId", Backend.num(thread, "tid"));
            rp.addProperty("creatTime", now);
            rp.addProperty("time", time(now));
            rp.addProperty("zhuangtai", 0);
            packets.add(rp);
            hongbao = rp.toString();
            thread.addProperty("redPacketType", 1);
        }
        if (!title.isEmpty()) {
            array("bbs").add(thread);
            user.addProperty("fatieshu", Backend.num(user, "fatieshu") + 1);
            user.addProperty("tiezishu", Backend.num(user, "tiezishu") + 1);
        }
        JsonArray replies = array("replies");
        int tid = Backend.num(thread, "tid");
        int floor = 0;
        for (JsonElement e : replies) {
            if (Backend.num(e.getAsJsonObject(), "id2") == tid) floor = Math.max(floor, Backend.num(e.getAsJsonObject(), "floor"));
        }
        JsonObject post = new JsonObject();
        post.addProperty("id", nextId(replies, "id"));
        post.addProperty("id2", tid);
        post.addProperty("floor", floor + 1);
        post.addProperty("userid", uid);
        post.addProperty("body", body);
        post.addProperty("imgs", params.getOrDefault("imgurl", ""));
        post.addProperty("creatTime", now);
        post.addProperty("hongbao_json", hongbao);
        replies.add(post);
        if (title.isEmpty()) {
            thread.addProperty("huifushu", Backend.num(thread, "huifushu") + 1);
            thread.addProperty("lastTime", now);
        }
        addJingyan(user, vip(user) ? 10 : 5);
        return title.isEmpty() ? "回复" : "帖子";
    }

    /**
     * userid, body, urls, louceng (the reply's id), tid, flag (lz = the opening post): its author
     * (or a moderator) changes a post; the opening post also changes the thread.
     */
    private String editBbsReply(Map<String, String> params) {
        JsonObject user = backend.users.caller(params);
        if (user == null) return "-请先登录";
        if (muted(user)) return "-禁言中，无法修改";
        JsonObject reply = find(array("replies"), "id", Backend.intParam(params, "louceng", 0));
        if (reply == null || Backend.num(reply, "id2") != Backend.intParam(params, "tid", 0)) return "-回复不存在或已被删除";
        if (Backend.num(reply, "userid") != Backend.num(user, "id") && Backend.num(user, "quanxian") < AdminApi.MODERATOR) return "-只能修改自己的回复";
        String body = params.getOrDefault("body", "").trim();
        if (body.isEmpty()) return "-内容不可为空~！";
        String urls = params.getOrDefault("urls", "");
        reply.addProperty("body", body);
        reply.addProperty("imgs", urls);
        if (Backend.num(reply, "floor") == 1) {
            JsonObject thread = find(array("bbs"), "tid", Backend.num(reply, "id2"));
            if (thread != null) {
                thread.addProperty("body", body);
                thread.addProperty("zhaiyao", body.length() > 50 ? body.substring(0, 50) : body);
                thread.addProperty("imgs", urls);
            }
        }
        return "修改成功";
    }

    /** userid, start: a page of the user's threads, newest first. */
    private String userTiezi(Map<String, String> params) {
        int uid = Backend.intParam(params, "userid", 0);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array("bbs")) {
            JsonObject t = e.getAsJsonObject();
            if (Backend.num(t, "userid") == uid && Backend.num(t, "zhuangtai") >= 0) list.add(t);
        }
        list.sort(Comparator.comparingLong((JsonObject t) -> millis(t, "creatTime")).thenComparingInt(t -> Backend.num(t, "tid")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject t : page(list, Backend.intParam(params, "start", 0))) out.add(threadOut(t));
        return out.toString();
    }

    /**
     * type, id (the target), began: the comments of a forum reply (type 1, oldest first) or of a
     * user's message board (type 2, newest first). A first page starts with what they hang on: the
     * reply, or the board's owner (id = the owner's id); type 0 starts with null.
     */
    private String getliuyan2(Map<String, String> params) {
        int type = Backend.intParam(params, "type", 0);
        int target = Backend.intParam(params, "id", 0);
        int began = Backend.intParam(params, "began", 0);
        JsonElement head = JsonNull.INSTANCE;
        if (type == 1) {
            JsonObject reply = find(array("replies"), "id", target);
            if (reply == null) return "-回复不存在或已被删除";
            head = replyOut(reply);
        } else if (type == 2) {
            JsonObject owner = backend.users.byId(target);
            if (owner == null) return "-用户不存在";
            JsonObject o = new JsonObject();
            o.addProperty("id", target);
            o.addProperty("userid", target);
            o.addProperty("username", displayName(owner));
            o.addProperty("head", Backend.str(owner, "headurl"));
            o.addProperty("body", Backend.str(owner, "jianjie"));
            o.addProperty("time", "");
            head = o;
        }
        List<JsonObject> list = comments(type, target);
        if (type == 2) java.util.Collections.reverse(list);
        JsonArray out = new JsonArray();
        if (began == 0) out.add(head);
        for (JsonObject c : page(list, began)) out.add(commentOut(c));
        return out.toString();
    }

    /** body, id (the target), id2, type, userid (the poster): a comment, +4 experience. */
    private String liuyan2(Map<String, String> params) {
        JsonObject user = backend.users.caller(params);
        if (user == null) return "-请先登录";
        if (muted(user)) return "-禁言中，发表失败！";
        String body = params.getOrDefault("body", "").trim();
        if (body.isEmpty()) return "-内容不可为空~！";
        int type = Backend.intParam(params, "type", 0);
        int target = Backend.intParam(params, "id", 0);
        if (type == 1 && find(array("replies"), "id", target) == null) return "-回复不存在或已被删除";
        if (type == 2 && backend.users.byId(target) == null) return "-用户不存在";
        JsonArray rows = array("liuyan");
        JsonObject c = new JsonObject();
        c.addProperty("id", nextId(rows, "id"));
        c.addProperty("type", type);
        c.addProperty("target", target);
        c.addProperty("id2", Backend.intParam(params, "id2", 0));
        c.addProperty("userid", Backend.num(user, "id"));
        c.addProperty("body", body);
        c.addProperty("creatTime", System.currentTimeMillis());
        rows.add(c);
        addJingyan(user, 4);
        return "发表成功";
    }

    /** userid, liuyan_id, flag=liuyan: the board's owner or a moderator deletes a message; "1". */
    private String delete(Map<String, String> params) {
        JsonObject user = backend.users.caller(params);
        if (user == null) return "-请先登录";
        JsonArray rows = array("liuyan");
        JsonObject c = find(rows, "id", Backend.intParam(params, "liuyan_id", 0));
        if (c == null) return "-留言不存在";
        boolean owner = Backend.num(c, "type") == 2 && Backend.num(c, "target") == Backend.num(user, "id");
        if (!owner && Backend.num(user, "quanxian") < AdminApi.MODERATOR) return "-无权删除";
        rows.remove(c);
        return "1";
    }

    /** beizhu, id, type (1 thread, 2 reply), userid: a report, once per user and item. */
    private String jubao(Map<String, String> params) {
        JsonObject user = backend.users.caller(params);
        if (user == null) return "-请先登录";
        int type = Backend.intParam(params, "type", 0);
        int id = Backend.intParam(params, "id", 0);
        JsonObject item = type == 1 ? find(array("bbs"), "tid", id) : type == 2 ? find(array("replies"), "id", id) : null;
        if (item == null) return "-信息不存在或已被删除";
        JsonArray reports = array("reports");
        for (JsonElement e : reports) {
            JsonObject r = e.getAsJsonObject();
            if (Backend.num(r, "type") == type && Backend.num(r, "target") == id && Backend.num(r, "userid") == Backend.num(user, "id")) {
                return "-您已举报过该信息";
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("type", type);
        r.addProperty("target", id);
        r.addProperty("userid", Backend.num(user, "id"));
        r.addProperty("beizhu", params.getOrDefault("beizhu", ""));
        r.addProperty("creatTime", System.currentTimeMillis());
        reports.add(r);
        item.addProperty("jubaoshu", Backend.num(item, "jubaoshu") + 1);
        return "举报成功，管理员会尽快处理";
    }

    /**
     * type (1 a user, 2 a picture-library reply, 3 a forum reply), userid (the target): a like by
     * the account whose cid comes with the request, counted once per day per item.
     */
    private String zan2(Map<String, String> params) {
        String cid = params.get("cid");
        JsonObject liker = null;
        for (JsonElement e : backend.users.all()) {
            if (cid != null && !cid.isEmpty() && cid.equals(Backend.str(e.getAsJsonObject(), "cid"))) liker = e.getAsJsonObject();
        }
        if (liker == null) return "-请先登录";
        int type = Backend.intParam(params, "type", 0);
        int target = Backend.intParam(params, "userid", 0);
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        JsonArray likes = array("likes");
        for (JsonElement e : likes) {
            JsonObject l = e.getAsJsonObject();
            if (Backend.num(l, "userid") == Backend.num(liker, "id") && Backend.num(l, "type") == type
                    && Backend.num(l, "target") == target && day.equals(Backend.str(l, "day"))) {
                return "-今天已经赞过了";
            }
        }
        JsonObject item = type == 1 ? backend.users.byId(target) : type == 3 ? find(array("replies"), "id", target) : null;
        if (item == null && type != 2) return "-信息不存在或已被删除";
        JsonObject l = new JsonObject();
        l.addProperty("userid", Backend.num(liker, "id"));
        l.addProperty("type", type);
        l.addProperty("target", target);
        l.addProperty("day", day);
        likes.add(l);
        if (item != null) item.addProperty("zanshu", Backend.num(item, "zanshu") + 1);
        return "点赞成功";
    }

    /** userid (0 = everyone), began: a page of the punishment log, newest first. */
    private String xiaoheiwu(Map<String, String> params) {
        int uid = Backend.intParam(params, "userid", 0);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array("xiaoheiwu")) {
            JsonObject x = e.getAsJsonObject();
            if (uid == 0 || Backend.num(x, "userid") == uid) list.add(x);
        }
        list.sort(Comparator.comparingLong((JsonObject x) -> millis(x, "time")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject x : page(list, Backend.intParam(params, "began", 0))) {
            JsonObject user = backend.users.byId(Backend.num(x, "userid"));
            JsonObject o = new JsonObject();
            o.addProperty("username", user == null ? Backend.str(x, "username") : displayName(user));
            o.addProperty("headurl", user == null ? Backend.str(x, "headurl") : Backend.str(user, "headurl"));
            o.addProperty("guanliname", Backend.str(x, "guanliname"));
            o.addProperty("caozuo", Backend.str(x, "caozuo"));
            o.addProperty("beizhu", Backend.str(x, "beizhu"));
            o.addProperty("time", millis(x, "time"));
            out.add(o);
        }
        return out.toString();
    }
}
