/*
 * Supplies a Volley-like factory and one runnable request type. newRequestQueue ignores the
 * context and returns a fresh queue with its own worker thread. A JsonArrayRequest on that queue
 * opens an HttpURLConnection, POSTs its JSON body when asked, requires a 2xx status, parses the
 * reply as a JSON array and posts exactly one of its two listeners to the main thread.
 */
package com.tortemex.analytics.net.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 提交统计事件用的简单网络请求
 */
public class Tools {

    public static class Volley {
        public static RequestQueue newRequestQueue(Context context) {
            return new RequestQueue();
        }
    }

    /**
     * 以 JSON 数组为正文的请求，响应也按 JSON 数组解析。method 为 1 时 POST，否则 GET。
     */
    public static class JsonArrayRequest implements Runnable {
        /**
         * Shared by all requests, so callbacks reach the main thread whichever worker runs the
         * request.
         */
        private static final Handler mainHandler = new Handler(Looper.getMainLooper());
        private final int method;
        private final String url;
        private final JSONArray body;
        private final Response.Listener<JSONArray> listener;
        private final Response.ErrorListener errorListener;

        public JsonArrayRequest(int method, String url, JSONArray body, Response.Listener<JSONArray> listener,
                                Response.ErrorListener errorListener) {
            this.method = method;
            this.url = url;
            this.body = body;
            this.listener = listener;
            this.errorListener = errorListener;
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                // Each timeout is 15 seconds, and an expired one throws into the error path.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // Any other method value keeps HttpURLConnection's default GET and sends no body.
                // A null body on POST throws and is reported as an error.
                if (method == 1) {
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    OutputStream out = conn.getOutputStream();
                    out.write(body.toString().getBytes("UTF-8"));
                    out.close();
                }
                // Integer division keeps the hundreds digit: 201 / 100 = 2 passes, while 304 / 100
                // = 3 and 404 / 100 = 4 fail.
                if (conn.getResponseCode() / 100 != 2) {
                    throw new IllegalStateException("HTTP " + conn.getResponseCode());
                }
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int len;
                while ((len = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, len);
                }
                in.close();
                // An empty or non-array body, such as after a 204, makes the JSONArray constructor
                // throw, so it becomes an error.
                final JSONArray response = new JSONArray(buffer.toString("UTF-8"));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(response);
                    }
                });
            } catch (final Exception e) {
                // Every failure, whether I/O, bad status or bad JSON, lands here. conn is still
                // null when the URL could not be opened.
                if (conn != null) {
                    conn.disconnect();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        errorListener.onErrorResponse(new VolleyError(e));
                    }
                });
            }
        }
    }
}
