package com.tortemex.http.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 网络层共用的 OkHttpClient 与主线程 Handler
 */
public class HttpManager {
    private static final HttpManager instance = new HttpManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(new com.tortemex.fread.commonlib.external.SessionCookieCapture())
            .build();

    public static HttpManager getInstance() {
        return instance;
    }

    public Handler getHandler() {
        return handler;
    }

    public OkHttpClient getClient() {
        return client;
    }
}
