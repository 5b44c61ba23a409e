/*
 * Builds the OkHttp client and Retrofit used for downloads. The client's network interceptor wraps
 * each network response body in ProgressBody, so every read from that body notifies the
 * DownloadProgressListener given to createClient. A caller first makes a client for its listener,
 * then passes that client with a base URL to createRetrofit, whose services may return RxJava 2
 * types. The shared instance keeps no state between calls.
 */
package com.tortemex.http.retrofit;

import com.tortemex.http.load.download.DownloadProgressListener;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * 下载用的 OkHttpClient（报告正文读取进度）与 Retrofit
 */
public class RetrofitManager {
    private static final RetrofitManager instance = new RetrofitManager();

    public static RetrofitManager getInstance() {
        return instance;
    }

    /**
     * The listener is captured by the interceptor, so every response from this client reports to
     * that one listener; a different listener needs a new client. Connect timeout is 15 s and read
     * timeout 60 s.
     */
    public OkHttpClient createClient(final DownloadProgressListener listener) {
        return new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Proceeding first and then rebuilding the response leaves status and
                        // headers as they came and replaces only the body.
                        Response response = chain.proceed(chain.request());
                        return response.newBuilder().body(new ProgressBody(response.body(), listener)).build();
                    }
                })
                .build();
    }

    public Retrofit createRetrofit(String baseUrl, OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * Passes type and length straight through to the wrapped body and changes only how its bytes
     * are read.
     */
    private static class ProgressBody extends ResponseBody {
        private final ResponseBody body;
        private final DownloadProgressListener listener;
        private BufferedSource source;

        ProgressBody(ResponseBody body, DownloadProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            // The wrapping source is built once and cached, so repeated source() calls share one
            // buffer; a fresh Okio.buffer per call would leave bytes stranded in an earlier
            // buffer.
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long count = super.read(sink, byteCount);
                        // update() gets no byte count, so the listener learns only that a read
                        // happened; it is also called on the last read, which returns -1 at end of
                        // stream.
                        listener.update();
                        return count;
                    }
                });
            }
            return source;
        }
    }
}
