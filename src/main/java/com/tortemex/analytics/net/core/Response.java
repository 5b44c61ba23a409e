/*
 * Success and error callback types that JsonArrayRequest posts to the main looper.
 */
package com.tortemex.analytics.net.core;

/**
 * 请求结果的回调（在主线程）
 */
public class Response {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
