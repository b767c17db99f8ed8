// Stand-in backend (see Backend): the accounts that every area reads.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;

/**
 * The accounts of the data file's "users" array. Each is a user as the app's Dao.User reads it
 * (id, username, name, headurl, cid, jinbi, jingyan, quanxian, vip ...), with its password kept
 * as the md5 the app sends. The app names the acting user by "userid" and proves it with the
 * account's "cid", which the server issues at each login. A user may also hold fields that only
 * the server sees (PRIVATE): the bound phone, the verified identity and payout accounts, the
 * security answer.
 */
public class Users {
    /** Fields never sent to the app. */
    static final String[] PRIVATE = {"password", "phone", "realname", "idcard", "zfb", "bank", "bankcard",
            "mibao_daan", "renzheng_cancel_time", "push_cid", "phone_yz_time"};
    private static final SecureRandom RANDOM = new SecureRandom();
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

    /** The account whose bound phone (or, failing that, username) is the given number. */
    public JsonObject byPhone(String phone) {
        for (JsonElement e : all()) {
            if (Backend.str(e.getAsJsonObject(), "phone").equals(phone)) return e.getAsJsonObject();
        }
        return byName(phone);
    }

    /** The account that sends the request: the one named by "userid" whose session cid matches. */
    public JsonObject caller(Map<String, String> params) {
        JsonObject user = byId(Backend.intParam(params, "userid", -1));
        String cid = params.getOrDefault("cid.last", params.get("cid")); // the session's, sent last
        if (user == null || cid == null || cid.isEmpty() || !cid.equals(Backend.str(user, "cid"))) return null;
        return user;
    }

    /** A new account with the next free id. */
    public JsonObject create(String username, String md5Password, String name) {
        int id = 0;
        for (JsonElement e : all()) id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
        JsonObject user = new JsonObject();
        user.addProperty("id", id + 1);
        user.addProperty("username", username);
        user.addProperty("password", md5Password);
        user.addProperty("name", name);
        user.addProperty("headurl", "1");
        user.addProperty("cid", "");
        all().add(user);
        return user;
    }

    /** Starts a new session: a fresh cid, which the app then sends with each request. */
    public void issueCid(JsonObject user) {
        user.addProperty("cid", new BigInteger(128, RANDOM).toString(16));
        user.addProperty("end_login_time", System.currentTimeMillis());
    }

    /** The user as another user may see it: no private fields and no cid. */
    public JsonObject view(JsonObject user) {
        JsonObject copy = self(user);
        copy.remove("cid");
        return copy;
    }

    /**
     * The user as its owner gets it (login, refresh): everything but the private fields, with the
     * blacklist's size and last id, by which the app knows when to fetch the blacklist again, and
     * the follow, fan, friend and medal counts.
     */
    public JsonObject self(JsonObject user) {
        JsonObject copy = user.deepCopy();
        for (String name : PRIVATE) copy.remove(name);
        List<Integer> blacks = ContactsApi.blacks(backend, user.get("id").getAsInt());
        copy.addProperty("heimingdanshu", blacks.size());
        copy.addProperty("lastBlackId", blacks.isEmpty() ? 0 : blacks.get(blacks.size() - 1));
        FriendsApi.counts(backend, copy);
        return copy;
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
