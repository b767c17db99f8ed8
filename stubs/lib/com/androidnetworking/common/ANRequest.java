// Stand-in for Fast Android Networking (not served): the GET and POST builders that the app uses,
// handing the request on to OkHttp. getAsString runs the call on a worker thread and delivers the
// reply on the main thread, as the library does; executeForString runs it on the calling thread.
// A GET's query goes as the app writes it, but for the characters that OkHttp leaves and a URI may
// not hold ({ } [ ] | \ ^ `, as in JSON values), which are sent escaped, as a browser sends them.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ANRequest {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static OkHttpClient defaultClient;

    private final Builder<?> builder;
    private final OkHttpClient client;

    private ANRequest(Builder<?> builder) {
        this.builder = builder;
        this.client = builder.client != null ? builder.client : defaultClient();
    }

    private static synchronized OkHttpClient defaultClient() {
        if (defaultClient == null) defaultClient = new OkHttpClient();
        return defaultClient;
    }

    public void getAsString(final StringRequestListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            final ANResponse<String> response = executeForString();
            main.post(() -> {
                if (response.isSuccess()) listener.onResponse(response.getResult());
                else listener.onError(response.getError());
            });
        });
    }

    public ANResponse<String> executeForString() {
        try (Response response = client.newCall(builder.request()).execute()) {
            String body = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) return new ANResponse<>(null, new ANError(response.code(), body));
            return new ANResponse<>(body, null);
        } catch (IOException | RuntimeException e) {
            return new ANResponse<>(null, new ANError(e));
        }
    }

    @SuppressWarnings("unchecked")
    public abstract static class Builder<T extends Builder> {
        final String url;
        final Map<String, String> headers = new LinkedHashMap<>();
        OkHttpClient client;

        Builder(String url) {
            this.url = url;
        }

        public T addHeaders(String name, String value) {
            headers.put(name, value == null ? "" : value);
            return (T) this;
        }

        /**
         * This stub ignores the priority. The library uses it to order requests in its queue.
         */
        public T setPriority(Priority priority) {
            return (T) this;
        }

        public T setOkHttpClient(OkHttpClient client) {
            this.client = client;
            return (T) this;
        }

        Request.Builder headers() {
            Request.Builder builder = new Request.Builder();
            for (Map.Entry<String, String> header : headers.entrySet()) builder.header(header.getKey(), header.getValue());
            return builder;
        }

        abstract Request request();

        public ANRequest build() {
            return new ANRequest(this);
        }
    }

    public static class GetRequestBuilder<T extends GetRequestBuilder> extends Builder<T> {
        public GetRequestBuilder(String url) {
            super(url);
        }

        @Override
        Request request() {
            return headers().url(HttpUrl.get(escapeQuery(url))).get().build();
        }

        private static String escapeQuery(String url) {
            int query = url.indexOf('?');
            if (query < 0) return url;
            StringBuilder escaped = new StringBuilder(url.substring(0, query));
            for (char c : url.substring(query).toCharArray()) {
                if ("{}[]|\\^`".indexOf(c) >= 0) escaped.append(String.format("%%%02X", (int) c));
                else escaped.append(c);
            }
            return escaped.toString();
        }
    }

    @SuppressWarnings("unchecked")
    public static class PostRequestBuilder<T extends PostRequestBuilder> extends Builder<T> {
        private final List<Map.Entry<String, String>> body = new ArrayList<>(); // in order, repeats kept

        public PostRequestBuilder(String url) {
            super(url);
        }

        public T addBodyParameter(String name, String value) {
            body.add(new AbstractMap.SimpleEntry<>(name, value == null ? "" : value));
            return (T) this;
        }

        public T addBodyParameter(Map<String, String> params) {
            if (params != null) for (Map.Entry<String, String> e : params.entrySet()) addBodyParameter(e.getKey(), e.getValue());
            return (T) this;
        }

        @Override
        Request request() {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : body) form.add(e.getKey(), e.getValue());
            return headers().url(HttpUrl.get(url)).post(form.build()).build();
        }
    }
}
