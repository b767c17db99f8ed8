/*
 * Fetches a URL over a default GET connection and returns the body as one UTF-8 string, or an
 * empty or partial string if anything fails.
 */
package com.ralbenix.HttpUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownUtil {
    public static String download(String urlStr) {
        StringBuffer sb = new StringBuffer();
        String line = null;
        BufferedReader buffer = null;
        try {
            URL url = new URL(urlStr);
            HttpURLConnection urlConn = (HttpURLConnection) url
                    .openConnection();
            // 将返回的输入流转换成字符串
            buffer = new BufferedReader(new InputStreamReader(
                    urlConn.getInputStream(), "UTF-8"));
            // readLine strips line terminators, so lines are joined with no separator, e.g. "a\nb"
            // yields "ab".
            while ((line = buffer.readLine()) != null) {
                byte[] by = line.getBytes();
                String str = new String(by, "utf-8");
                sb.append(str);
            }
        } catch (Exception e) {
            // Errors are only logged, and the caller gets whatever was read before the failure.
            e.printStackTrace();
        } finally {
            try {
                buffer.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}
