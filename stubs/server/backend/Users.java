// Stand-in backend (see Backend): the accounts that every area reads.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The accounts of the data file's "users" array. Each is a user as the app's Dao.User reads it
 * (id, username, name, headurl, cid, jinbi, jingyan, quanxian, vip ...), with its password kept
 * as the md5 the app sends. The app names the acting user by "userid" and proves it with the
 * account's "cid".
 */
public class Users {
    private final Backend backend;

    Users(Backend backend) {
        this.backend = backend;
    }

    public JsonArray all() {
        if (!backend.data.has("users")) backend.data.add("users", new JsonArray());
        return backend.data.getAsJsonArray("users");
    }

    public JsonObject byId(int id) {
        for (JsonElement e : all()) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    public JsonObject byName(String username) {
        for (JsonElement e : all()) {
            JsonObject user = e.getAsJsonObject();
            if (user.has("username") && user.get("username").getAsString().equals(username)) return user;
        }
        return null;
    }

    /** The account that sends the request: the one named by "userid" whose cid matches. */
    public JsonObject caller(Map<String, String> params) {
        JsonObject user = byId(Backend.intParam(params, "userid", -1));
        String cid = params.get("cid");
        if (user == null || cid == null || cid.isEmpty() || !cid.equals(Backend.str(user, "cid"))) return null;
        return user;
    }
}
