// Stand-in backend (see Backend): the start-up configuration, /config.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * /config hands the app the server's info and config when the versions that the app holds
 * (info_lv, config_lv; 0 when it holds none) differ from the server's, and the latest draw. The
 * config version is the info's config_lv. An app older than the data's min_app_lv is refused.
 */
class ConfigApi {
    private final Backend backend;

    ConfigApi(Backend backend) {
        this.backend = backend;
        backend.register("config", this::config);
    }

    private String config(Map<String, String> params) {
        JsonObject info = backend.object("info");
        double minAppLv = backend.data.has("min_app_lv") ? backend.data.get("min_app_lv").getAsDouble() : 0;
        double appLv = params.containsKey("app_lv") ? Double.parseDouble(params.get("app_lv")) : 0;
        if (appLv < minAppLv) return "-版本过低，请更新到最新版本";
        int infoLv = info.has("info_lv") ? info.get("info_lv").getAsInt() : 0;
        int configLv = info.has("config_lv") ? info.get("config_lv").getAsInt() : 0;
        JsonObject reply = new JsonObject();
        reply.addProperty("info", Backend.intParam(params, "info_lv", 0) != infoLv ? info.toString() : "");
        reply.addProperty("config", Backend.intParam(params, "config_lv", 0) != configLv ? backend.object("config").toString() : "");
        JsonObject latest = latestDraw();
        reply.addProperty("kj_info", latest == null ? "" : latest.toString());
        reply.addProperty("service_time", System.currentTimeMillis());
        return reply.toString();
    }

    /** The draw with the highest qs, or null when there is none. */
    JsonObject latestDraw() {
        JsonArray draws = backend.data.has("draws") ? backend.data.getAsJsonArray("draws") : new JsonArray();
        JsonObject latest = null;
        for (int i = 0; i < draws.size(); i++) {
            JsonObject draw = draws.get(i).getAsJsonObject();
            if (latest == null || draw.get("qs").getAsLong() > latest.get("qs").getAsLong()) latest = draw;
        }
        return latest;
    }
}
