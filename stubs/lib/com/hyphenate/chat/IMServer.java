// Stand-in for the Hyphenate IM SDK (not served; it needs native code): the link to the IM server.
// Accounts and chat rooms live on the server side, which the backend replacement plays (endpoints
// imLogin and imRoom under IMService); it is reached over the app's IMService line, the lhspf setting
// fast_IMService, else fast_LHService, as the app's own IMService requests are. Work runs on worker
// threads and the callbacks come on the main thread.
package com.hyphenate.chat;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class IMServer {
    /** The error of a server that cannot be reached. */
    static final int SERVER_NOT_REACHABLE = 300;

    static final Handler MAIN = new Handler(Looper.getMainLooper());
    static final ExecutorService WORKER = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "im-stand-in");
        t.setDaemon(true);
        return t;
    });

    private IMServer() {
    }

    /** Thrown for a reply that reports an error: code and text as the callbacks get them. */
    static final class Failure extends Exception {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * Calls an IM server endpoint and returns its reply, a JSON object whose "code" is 0 on
     * success and the error code otherwise, with "msg" saying why.
     */
    static JSONObject call(String endpoint, Map<String, String> params) throws Failure {
        Application app = ActivityThread.currentApplication();
        SharedPreferences lines = app.getSharedPreferences("lhspf", Context.MODE_PRIVATE);
        String origin = lines.getString("fast_IMService", lines.getString("fast_LHService", ""));
        if (origin.isEmpty()) throw new Failure(SERVER_NOT_REACHABLE, "no IM server line");
        StringBuilder url = new StringBuilder(origin).append("/IMService/").append(endpoint).append('?');
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                url.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8")).append('&');
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
                JSONObject reply = new JSONObject(new String(body.toByteArray(), StandardCharsets.UTF_8));
                if (reply.optInt("code", -1) != 0) throw new Failure(reply.optInt("code", -1), reply.optString("msg"));
                return reply;
            } finally {
                connection.disconnect();
            }
        } catch (IOException | org.json.JSONException e) {
            throw new Failure(SERVER_NOT_REACHABLE, String.valueOf(e));
        }
    }
}
