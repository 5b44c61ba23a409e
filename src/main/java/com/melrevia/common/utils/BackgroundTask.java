/*
 * Constructing an instance starts the work at once. compute runs on a shared cached thread pool,
 * and its return value, which may be null, is posted to the main looper, where onResult receives
 * it.
 */
package com.melrevia.common.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 创建即执行：compute 在后台线程运行，其结果交给主线程上的 onResult。
 */
public class BackgroundTask {

    public interface TaskCallback {
        Object compute();

        void onResult(Object result);
    }

    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BackgroundTask(final TaskCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // If compute throws, nothing is posted and onResult is not called.
                final Object result = callback.compute();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        });
    }
}
