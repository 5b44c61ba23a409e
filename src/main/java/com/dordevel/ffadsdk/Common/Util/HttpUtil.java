/*
 * Runs each request on a shared cached thread pool with HttpURLConnection, reads the whole
 * response body as UTF-8 text and hands either that text or the exception to a CallbackDispatcher
 * built from the caller's context and callback. A request sends a JSON body with POST only when
 * json is non-null. Otherwise it is a plain GET. The get and sendRequest overload takes a
 * ResultCallback, while the header-taking get, report and postJson take a StringCallback. All of
 * them end in execute.
 */
package com.dordevel.ffadsdk.Common.Util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 广告 SDK 的 HTTP 请求：在后台线程执行，结果回到主线程
 */
public class HttpUtil {
    /**
     * A cached pool makes new threads as needed and reuses idle ones, so several requests can be
     * in flight at once and their callbacks carry no ordering.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void get(Context context, String url, ResultCallback callback) {
        execute(url, null, null, new CallbackDispatcher<Object>(context, callback));
    }

    public static void sendRequest(Context context, String url, ResultCallback callback) {
        get(context, url, callback);
    }

    public static void get(Context context, String url, Map<String, String> headers, StringCallback callback) {
        execute(url, headers, null, new CallbackDispatcher<Object>(context, callback));
    }

    public static void report(Context context, String url, StringCallback callback) {
        get(context, url, null, callback);
    }

    // 以 JSON 为请求体 POST
    public static void postJson(Context context, String url, String json, StringCallback callback) {
        execute(url, null, json, new CallbackDispatcher<Object>(context, callback));
    }

    private static void execute(final String url, final Map<String, String> headers, final String json,
                                final CallbackDispatcher<Object> dispatcher) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Connecting and reading each get 10 seconds. A timeout surfaces as an
                    // exception that reaches dispatchError.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    // Caller headers are set first. For a POST, the Content-Type set below then
                    // replaces any caller value of that name, because setRequestProperty
                    // overwrites.
                    if (headers != null) {
                        for (Map.Entry<String, String> entry : headers.entrySet()) {
                            connection.setRequestProperty(entry.getKey(), entry.getValue());
                        }
                    }
                    if (json != null) {
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        // The body must be written before getResponseCode, which sends the request
                        // and waits for the reply.
                        OutputStream out = connection.getOutputStream();
                        out.write(json.getBytes("UTF-8"));
                        out.close();
                    }
                    InputStream in = null;
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try {
                        int code = connection.getResponseCode();
                        // Any status outside 200 to 299 is turned into an IOException such as
                        // "HTTP 404", so error bodies are never read and go to dispatchError.
                        if (code < 200 || code >= 300) {
                            throw new java.io.IOException("HTTP " + code);
                        }
                        in = connection.getInputStream();
                        byte[] buffer = new byte[4096];
                        // Copies in 4096-byte chunks until read returns -1 at the end of the
                        // stream.
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            body.write(buffer, 0, n);
                        }
                    } finally {
                        // The nested finally disconnects the connection even when closing the
                        // stream throws.
                        try {
                            if (in != null) {
                                in.close();
                            }
                        } finally {
                            connection.disconnect();
                        }
                    }
                    // Success is dispatched only after the connection is closed. The body is
                    // decoded as UTF-8 whatever charset the server declares.
                    dispatcher.dispatchSuccess(body.toString("UTF-8"));
                } catch (Exception e) {
                    // Every failure, whether a malformed URL, an I/O error, a timeout or a bad
                    // status, goes to dispatchError, so the pool task itself never throws.
                    dispatcher.dispatchError(e);
                }
            }
        });
    }
}
