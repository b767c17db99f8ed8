// Stand-in backend: a small working replacement for the app's servers (LHService, Tk_Kj,
// IMService, PayBmob, UpLoadPic), on 127.0.0.1 with the JDK's HTTP server. It keeps its state in
// memory, loaded from a JSON data file given at start. Each area of the API is a class of this
// package that registers its endpoints; requests are routed on the last path segment, so any
// service prefix (/LHService/, /Tk_Kj/ ...) is accepted, over GET (query) or POST (form body).
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Backend {

    /** One endpoint: the request's parameters in, the reply's body out. */
    public interface Endpoint {
        String handle(Map<String, String> params) throws Exception;
    }

    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    /** Endpoints that answer only some modes of a name (e.g. some flags of /vip), tried first. */
    private final Map<String, List<Map.Entry<Predicate<Map<String, String>>, Endpoint>>> modes = new HashMap<>();
    /** The whole state, as the data file gives it; endpoints read and change it. */
    public final JsonObject data;
    public final Users users = new Users(this);
    public final Sms sms = new Sms(this);
    /** Files served back by name (the last path segment), e.g. uploaded avatars. */
    public final Map<String, byte[]> files = new HashMap<>();

    public Backend(JsonObject data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        endpoints.put("h.txt", params -> "ok");
        new ConfigApi(this);
        new DrawApi(this);
        new GsbApi(this);
        new HomeApi(this);
        new PhoneCheckApi(this);
        new AccountApi(this);
        new VipApi(this);
        new PayApi(this);
        new ContactsApi(this);
        new ForumApi(this);
        new TukuApi(this);
        new UploadApi(this);
        new MsgApi(this);
        new ChatApi(this);
        new FriendsApi(this);
        new MedalApi(this);
        new InboxApi(this);
        new RedpacketApi(this);
        new TopupApi(this);
        new AdminApi(this);
        new LegacyApi(this);
        server.start();
    }

    public static Backend start(Path dataFile, int port) throws IOException {
        String json = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8);
        return new Backend(JsonParser.parseString(json).getAsJsonObject(), port);
    }

    /** java backend.Backend DATA.json [PORT] */
    public static void main(String[] args) throws IOException {
        Backend backend = start(Paths.get(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("backend on " + backend.url());
    }

    public void register(String name, Endpoint endpoint) {
        endpoints.put(name, endpoint);
    }

    /**
     * Registers an endpoint for the requests of a name that "when" accepts (one area's flags or
     * mode of a multiplexed endpoint); the others go to the endpoint registered without a test.
     */
    public void register(String name, Predicate<Map<String, String>> when, Endpoint endpoint) {
        modes.computeIfAbsent(name, k -> new ArrayList<>()).add(Map.entry(when, endpoint));
    }

    private Endpoint find(String name, Map<String, String> params) {
        for (Map.Entry<Predicate<Map<String, String>>, Endpoint> mode : modes.getOrDefault(name, List.of())) {
            if (mode.getKey().test(params)) return mode.getValue();
        }
        return endpoints.get(name);
    }

    /** The origin to save as the app's line (lhspf fast_*). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        int status = 200;
        String body;
        byte[] file;
        synchronized (this) {
            file = files.get(name);
        }
        if (file != null) {
            exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file);
            }
            return;
        }
        try {
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            Endpoint endpoint = find(name, params);
            if (endpoint == null) {
                status = 404;
                body = "no such endpoint: " + name;
            } else {
                synchronized (this) {
                    body = endpoint.handle(params);
                }
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        boolean page = name.endsWith(".htm") || name.endsWith(".html");
        exchange.getResponseHeaders().set("Content-Type", (page ? "text/html" : "text/plain") + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) return params;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            String name = URLDecoder.decode(key, StandardCharsets.UTF_8);
            String decoded = URLDecoder.decode(value, StandardCharsets.UTF_8);
            // a repeated parameter keeps its first value (the screen's own); the later one, such as
            // the session cid that HttpUtil appends, is kept as name.last
            if (params.putIfAbsent(name, decoded) != null) params.put(name + ".last", decoded);
        }
        return params;
    }

    /** An integer parameter, or the default when it is absent or not a number. */
    public static int intParam(Map<String, String> params, String name, int def) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** A string member of an object, "" when absent. */
    public static String str(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }

    /** An int member of an object, 0 when absent. */
    public static int num(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsInt() : 0;
    }

    /** A member object of the state, made empty when the data file has none. */
    public JsonObject object(String name) {
        if (!data.has(name)) data.add(name, new JsonObject());
        return data.getAsJsonObject(name);
    }
}
