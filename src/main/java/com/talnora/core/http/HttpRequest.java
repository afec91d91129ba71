package com.talnora.core.http;

import com.talnora.core.tools.EfunLogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Blocking HTTP calls. Each returns the response body, or "" when the server can't be reached or
 * answers with an error status, so that callers can try their spare URL.
 */
public class HttpRequest {
    private static final int TIMEOUT = 15000;

    public static String get(String url) {
        return request("GET", url, null, null, null);
    }

    /** GET with the params added to the query; encode says whether their values get URL-encoded. */
    public static String get(String url, Map<String, String> params, boolean encode) {
        String query = query(params, encode);
        if (query.length() > 0) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        return get(url);
    }

    /** Form POST of the params. */
    public static String post(String url, Map<String, String> params) {
        return request("POST", url, query(params, true), "application/x-www-form-urlencoded; charset=UTF-8", null);
    }

    public static String postJsonString(String url, String json, Map<String, String> headers) {
        return request("POST", url, json == null ? "" : json, "application/json; charset=UTF-8", headers);
    }

    private static String query(Map<String, String> params, boolean encode) {
        StringBuilder q = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                String value = e.getValue() == null ? "" : e.getValue();
                if (encode) {
                    try {
                        value = URLEncoder.encode(value, "UTF-8");
                    } catch (java.io.UnsupportedEncodingException ignored) {
                        // UTF-8 is always there
                    }
                }
                q.append(q.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(value);
            }
        }
        return q.toString();
    }

    private static String request(String method, String url, String body, String type, Map<String, String> headers) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", type);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = conn.getResponseCode();
            if (status < 200 || status >= 300) {
                EfunLogUtil.logW(method + " " + url + " answered " + status);
                return "";
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    bytes.write(buf, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        } catch (Exception e) {
            EfunLogUtil.logW(method + " " + url + " failed: " + e);
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
