// Stand-in backend (see Backend): a user's inbox, /get_msg with the user's own id.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * /get_msg with a user's own id (which the request must prove with its cid) lists the friend
 * requests waiting for the user's answer, newest first, 20 from "began", as UserMsg rows: id the
 * request, other_id the user who asks, title that user's name, body the note, ico_url the head,
 * time the date. The inbox's tab opens each row in the agree popup. Other ids (0 the system
 * messages, the recommendation tabs' negative ids) are the server items' lists, answered by the
 * endpoint registered without a test.
 */
class InboxApi {
    private final Backend backend;

    InboxApi(Backend backend) {
        this.backend = backend;
        backend.register("get_msg", params -> Backend.intParam(params, "userid", 0) > 0, this::getMsg);
    }

    private String getMsg(Map<String, String> params) {
        JsonObject me = backend.users.caller(params);
        if (me == null) return "-请先登录";
        List<JsonObject> rows = new ArrayList<>();
        JsonArray requests = FriendsApi.requests(backend);
        for (int i = requests.size() - 1; i >= 0; i--) {
            JsonObject request = requests.get(i).getAsJsonObject();
            if (Backend.num(request, "to") != me.get("id").getAsInt() || Backend.num(request, "arg1") != 0) continue;
            JsonObject from = backend.users.byId(Backend.num(request, "from"));
            if (from == null) continue;
            JsonObject row = new JsonObject();
            row.addProperty("id", Backend.num(request, "id"));
            row.addProperty("other_id", Backend.num(request, "from"));
            row.addProperty("title", Backend.str(from, "name"));
            String note = Backend.str(request, "beizhu");
            row.addProperty("body", note.isEmpty() ? "请求添加您为好友" : note);
            row.addProperty("ico_url", Backend.str(from, "headurl"));
            row.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(request.get("time").getAsLong())));
            rows.add(row);
        }
        JsonArray page = new JsonArray();
        int began = Math.max(0, Backend.intParam(params, "began", 0));
        for (int i = began; i < rows.size() && i < began + FriendsApi.PAGE; i++) page.add(rows.get(i));
        return page.toString();
    }
}
