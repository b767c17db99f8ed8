// Stand-in backend (see Backend): /getlianxiren, the user's contacts.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The state's "contacts" array holds each relation as {id, userid (the owner), friendid, arg1 (1
 * friend, 2 follow, 3 blacklist), beizhu}. /getlianxiren picks its action by "type"; here type 3,
 * the owner's blacklist as comma-separated user ids in the order they were added.
 */
class ContactsApi {
    private final Backend backend;

    ContactsApi(Backend backend) {
        this.backend = backend;
        backend.register("getlianxiren", this::getlianxiren);
    }

    private String getlianxiren(Map<String, String> params) {
        JsonObject user = backend.users.caller(params);
        if (user == null) return "-请先登录";
        switch (Backend.intParam(params, "type", 0)) {
            case 3: {
                StringBuilder ids = new StringBuilder();
                for (int id : blacks(backend, user.get("id").getAsInt())) ids.append(ids.length() == 0 ? "" : ",").append(id);
                return ids.toString();
            }
            default:
                return "-未知操作";
        }
    }

    /** The user ids that the owner has blacklisted, oldest first. */
    static List<Integer> blacks(Backend backend, int owner) {
        List<Integer> ids = new ArrayList<>();
        JsonArray contacts = backend.data.has("contacts") ? backend.data.getAsJsonArray("contacts") : new JsonArray();
        for (JsonElement e : contacts) {
            JsonObject contact = e.getAsJsonObject();
            if (Backend.num(contact, "userid") == owner && Backend.num(contact, "arg1") == 3) ids.add(Backend.num(contact, "friendid"));
        }
        return ids;
    }
}
