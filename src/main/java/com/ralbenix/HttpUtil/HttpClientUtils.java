/*
 * Sends GET requests through one shared HttpClient that is built on first use and uses a pooled,
 * thread-safe connection manager. get makes sure the client exists, adds the Bundle's entries to
 * the URL as encoded query parameters, runs the request and returns the UTF-8 body or the error
 * string.
 */
package com.ralbenix.HttpUtil;

import android.content.Context;
import android.os.Bundle;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import java.net.URLEncoder;

/**
 * A shared Apache HttpClient for plain GET requests: get() appends the Bundle's values as query
 * parameters and returns the body, or "-" and a message when the server does not answer 200.
 */
public class HttpClientUtils {
	/**
	 * Built once by getInstance and shared by every call; the synchronized check keeps concurrent
	 * first calls from building it twice.
	 */
	private static HttpClient client;

	public static synchronized void getInstance(Context context) {
		if (client == null) {
			HttpParams params = new BasicHttpParams();
			// Connecting and each wait for data give up after 15 seconds, which reaches the caller
			// as an exception from get.
			HttpConnectionParams.setConnectionTimeout(params, 15000);
			HttpConnectionParams.setSoTimeout(params, 15000);
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			client = new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
		}
	}

	public static String get(Context context, String url, Bundle bundle) throws Exception {
		getInstance(context);
		StringBuilder sb = new StringBuilder(url);
		if (bundle != null) {
			char sep = url.contains("?") ? '&' : '?';
			for (String key : bundle.keySet()) {
				Object v = bundle.get(key);
				sb.append(sep).append(URLEncoder.encode(key, "UTF-8")).append('=')
						.append(URLEncoder.encode(v == null ? "" : v.toString(), "UTF-8"));
				sep = '&';
			}
		}
		HttpResponse response = client.execute(new HttpGet(sb.toString()));
		// The body is read before the status is checked, so the entity is consumed and the pooled
		// connection can be reused after error responses too.
		String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
		if (response.getStatusLine().getStatusCode() != 200) {
			return "-服务器错误" + response.getStatusLine().getStatusCode();
		}
		return body;
	}
}
