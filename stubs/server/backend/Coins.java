// Stand-in backend (see Backend): coin balances and the "paylog" ledger that every coin movement writes.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Moves coins ("jinbi") of an account and writes one row of the data's "paylog" array per
 * movement, shaped as the wallet-log tab reads it (Dao.CaiwuLog: type_name, lhb, yue, time),
 * with the owner's userid and a kind (the /paylog tab that lists it).
 */
final class Coins {
    private Coins() {
    }

    static JsonArray log(Backend backend) {
        if (!backend.data.has("paylog")) backend.data.add("paylog", new JsonArray());
        return backend.data.getAsJsonArray("paylog");
    }

    /**
     * Adds {@code amount} (negative to take) to the user's coins and logs it; refuses (returns
     * false, changes nothing) when the balance would go below zero.
     */
    static boolean move(Backend backend, JsonObject user, int amount, String typeName) {
        return move(backend, user, "jinbi", amount, typeName);
    }

    /**
     * The same for another account of the user: "jifen" (the red-packet account) or "yajin" (the
     * relay-packet deposit). Its rows carry the account's name in "account".
     */
    static boolean move(Backend backend, JsonObject user, String account, int amount, String typeName) {
        int balance = Backend.num(user, account);
        if (balance + amount < 0) return false;
        user.addProperty(account, balance + amount);
        JsonArray log = log(backend);
        JsonObject row = new JsonObject();
        row.addProperty("id", log.size() + 1);
        row.addProperty("userid", user.get("id").getAsInt());
        row.addProperty("type_name", typeName);
        row.addProperty("lhb", amount);
        row.addProperty("yue", balance + amount);
        row.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        if (!account.equals("jinbi")) row.addProperty("account", account);
        log.add(row);
        return true;
    }
}
