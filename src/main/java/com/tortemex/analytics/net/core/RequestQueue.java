/*
 * Runs added requests one at a time, in the order they were added, on a single background thread
 * owned by this queue.
 */
package com.tortemex.analytics.net.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 依次在后台线程执行加入的请求
 */
public class RequestQueue {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void add(Tools.JsonArrayRequest request) {
        executor.execute(request);
    }
}
