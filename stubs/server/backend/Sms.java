// Stand-in backend (see Backend): the SMS codes that the server sends.
package backend;

import com.google.gson.JsonObject;

import java.security.SecureRandom;

/**
 * Text-message codes, kept in the state's "sms" object by phone number: {code, time, checked}.
 * Nothing is really sent: whoever holds the state (a test) reads the code there. A code is good
 * for 10 minutes; a correct check marks it checked, which a later step may require and use up.
 */
public class Sms {
    static final long VALID_MS = 10 * 60 * 1000;
    private static final SecureRandom RANDOM = new SecureRandom();
    private final Backend backend;

    Sms(Backend backend) {
        this.backend = backend;
    }

    /** Makes a new code for the phone and returns it. */
    public String send(String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        JsonObject entry = new JsonObject();
        entry.addProperty("code", code);
        entry.addProperty("time", System.currentTimeMillis());
        entry.addProperty("checked", false);
        backend.object("sms").add(phone, entry);
        return code;
    }

    /** Whether the code is the phone's current one and still good; if so it is marked checked. */
    public boolean check(String phone, String code) {
        JsonObject entry = entry(phone);
        if (entry == null || code == null || !code.trim().equals(Backend.str(entry, "code"))) return false;
        entry.addProperty("checked", true);
        return true;
    }

    /** Whether the phone's code was checked; the code is used up either way. */
    public boolean takeChecked(String phone) {
        JsonObject entry = entry(phone);
        backend.object("sms").remove(phone);
        return entry != null && entry.get("checked").getAsBoolean();
    }

    private JsonObject entry(String phone) {
        JsonObject sms = backend.object("sms");
        if (phone == null || !sms.has(phone)) return null;
        JsonObject entry = sms.getAsJsonObject(phone);
        return System.currentTimeMillis() - entry.get("time").getAsLong() > VALID_MS ? null : entry;
    }
}
