// Stand-in backend (see Backend): server item lists, /get_msg, and the draw videos, /video.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * /get_msg lists the items of the data's "msgs" array addressed to "userid" (a user's id, or the
 * negative ids of the recommended-site tabs: -2 网站, -1 网投), newest first, 20 from "began".
 * /video answers the data's "videos" ({title, url}) joined by "&&&".
 */
class MsgApi {
    private static final int PAGE = 20;
    private final Backend backend;

    MsgApi(Backend backend) {
        this.backend = backend;
        backend.register("get_msg", this::getMsg);
        backend.register("video", this::video);
    }

    private JsonArray array(String name) {
        return backend.data.has(name) ? backend.data.getAsJsonArray(name) : new JsonArray();
    }

    private String getMsg(Map<String, String> params) {
        int userid = Backend.intParam(params, "userid", 0);
        // A user's own notices need the user's login; the tabs' lists are open.
        if (userid > 0 && backend.users.caller(params) == null) return "-请先登录";
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array("msgs")) {
            JsonObject m = e.getAsJsonObject();
            if (Backend.num(m, "userid") == userid) list.add(0, m);
        }
        JsonArray page = new JsonArray();
        int began = Math.max(0, Backend.intParam(params, "began", 0));
        for (int i = began; i < list.size() && i < began + PAGE; i++) page.add(list.get(i));
        return page.toString();
    }

    private String video(Map<String, String> params) {
        JsonArray videos = array("videos");
        if (videos.size() == 0) return "-暂无视频";
        List<String> urls = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (JsonElement e : videos) {
            urls.add(Backend.str(e.getAsJsonObject(), "url"));
            titles.add(Backend.str(e.getAsJsonObject(), "title"));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("urls", String.join("&&&", urls));
        reply.addProperty("titles", String.join("&&&", titles));
        return reply.toString();
    }
}
