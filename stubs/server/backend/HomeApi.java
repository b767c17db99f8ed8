// Stand-in backend (see Backend): the home tab's status poll (/getKJ2_8 with qs=-2) and the help
// pages that the app opens in its web view.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * The home poll answers the versions of the info and config (so the app reloads /config when
 * they changed), the latest draw when the app does not hold it yet or while it is being drawn,
 * the state of the current draw, and the update prompt and notice of the data ("update",
 * "tongzhi"). The state of the draw follows the info's kj_time (the next draw): 0 before it,
 * then 1 until a draw of that day is entered, 2 while its numbers are being entered (some still
 * 0), 3 once all seven are in. An action of the data ("home_action", a doAction envelope) is
 * added to every poll reply. The other modes of /getKJ2_8 (history, qs >= 0) belong to the
 * results area.
 *
 * Route file: u.txt answers the route table that the line dialog loads for a typed address
 * ending in "txt" ({"Lv", "all": the data's "lines", else this server's own origin; "upLoad": each
 * line's /UpLoadPic, where the avatar upload goes}); the app then
 * probes each line through <line>/<service>/h.txt and keeps the fastest.
 *
 * Help pages: every file of stubs/server/help (or of the folder named by the system property
 * backend.help) is served under its name, e.g. BASE_URL/help/hot3.htm.
 */
class HomeApi {
    private final Backend backend;

    HomeApi(Backend backend) {
        this.backend = backend;
        backend.register("getKJ2_8", params -> Backend.intParam(params, "qs", 0) == -2, this::poll);
        backend.register("u.txt", this::routes);
        registerHelpPages(Paths.get(System.getProperty("backend.help", "stubs/server/help")));
    }

    private String routes(Map<String, String> params) {
        JsonObject routes = new JsonObject();
        routes.addProperty("Lv", 1);
        JsonArray lines = new JsonArray();
        if (backend.data.has("lines")) lines = backend.data.getAsJsonArray("lines");
        else lines.add(backend.url());
        routes.add("all", lines);
        JsonArray upLoad = new JsonArray(); // the picture server of each line (avatar uploads)
        for (JsonElement line : lines) upLoad.add(line.getAsString() + "/UpLoadPic");
        routes.add("upLoad", upLoad);
        return routes.toString();
    }

    private String poll(Map<String, String> params) {
        JsonObject info = backend.object("info");
        JsonObject reply = new JsonObject();
        reply.addProperty("config_lv", Backend.num(info, "config_lv"));
        reply.addProperty("info_lv", Backend.num(info, "info_lv"));
        JsonObject latest = latestDraw();
        int zhuangtai = zhuangtai(info, latest);
        if (latest != null && (zhuangtai == 2 || !Backend.str(latest, "data").equals(params.getOrDefault("last_kj_date", "")))) {
            reply.addProperty("kj_info", latest.toString());
        }
        reply.addProperty("zhuangtai", zhuangtai);
        if (backend.data.has("update")) reply.addProperty("update", backend.data.get("update").toString());
        if (backend.data.has("tongzhi")) reply.addProperty("tongzhi", backend.data.get("tongzhi").toString());
        if (backend.data.has("home_action")) {
            for (Map.Entry<String, JsonElement> e : backend.data.getAsJsonObject("home_action").entrySet()) {
                reply.add(e.getKey(), e.getValue());
            }
        }
        return reply.toString();
    }

    /** 0 before the next draw's time, then 1 (not yet drawn), 2 (drawing), 3 (drawn). */
    private int zhuangtai(JsonObject info, JsonObject latest) {
        long kjTime = info.has("kj_time") ? info.get("kj_time").getAsLong() : 0;
        if (kjTime == 0 || System.currentTimeMillis() < kjTime) return 0;
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date(kjTime));
        if (latest == null || !Backend.str(latest, "data").startsWith(day)) return 1;
        for (String ball : new String[]{"p1", "p2", "p3", "p4", "p5", "p6", "tm"}) {
            if (Backend.num(latest, ball) == 0) return 2;
        }
        return 3;
    }

    /** The draw with the highest qs, or null when there is none. */
    private JsonObject latestDraw() {
        JsonArray draws = backend.data.has("draws") ? backend.data.getAsJsonArray("draws") : new JsonArray();
        JsonObject latest = null;
        for (JsonElement e : draws) {
            JsonObject draw = e.getAsJsonObject();
            if (latest == null || draw.get("qs").getAsLong() > latest.get("qs").getAsLong()) latest = draw;
        }
        return latest;
    }

    private void registerHelpPages(Path dir) {
        if (!Files.isDirectory(dir)) return;
        try (DirectoryStream<Path> pages = Files.newDirectoryStream(dir)) {
            for (Path page : pages) {
                backend.register(page.getFileName().toString(), params -> new String(Files.readAllBytes(page), StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
