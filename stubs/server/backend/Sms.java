// Stand-in backend (see Backend): the SMS codes of login, registration and password reset.
package backend;

import com.google.gson.JsonObject;

import java.security.SecureRandom;

/**
 * Text-message codes for a phone with no session yet (login by code, registration, password
 * reset), kept like the phone re-check's codes in the state's "sms_codes" by phone: {code, time}.
 * Nothing is really sent: whoever holds the state (a test) reads the code there. A code is good
 * for 10 minutes and for one use.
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
        backend.object("sms_codes").add(phone, entry);
        return code;
    }

    /** Whether the code is the phone's current one and still good; a good code is used up. */
    public boolean use(String phone, String code) {
        JsonObject codes = backend.object("sms_codes");
        if (phone == null || code == null || !codes.has(phone)) return false;
        JsonObject entry = codes.getAsJsonObject(phone);
        if (System.currentTimeMillis() - entry.get("time").getAsLong() > VALID_MS
                || !code.trim().equals(Backend.str(entry, "code"))) return false;
        codes.remove(phone);
        return true;
    }
}
