package com.tortemex.http;

import app.http.rx.HttpErrorFunction;
import app.http.rx.HttpResponseFunction;

import com.google.gson.JsonParser;
import com.tortemex.http.callback.ApiCallback;
import com.tortemex.http.callback.JsonCallback;
import com.tortemex.http.core.HttpManager;
import com.tortemex.http.exception.ServerException;
import com.tortemex.http.load.upload.UploadListener;
import com.tortemex.http.request.RequestBuilder;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * 一次 HTTP 请求：在 IO 线程执行，结果在主线程交给回调。JsonCallback 在 IO 线程解析 {code, msg, data}，
 * 其他回调收到响应正文；失败统一转为 ApiException。绑定生命周期后，到达结束事件时不再回调。
 */
public class HttpRequest {
    private final RequestBuilder builder;
    private ApiCallback observer;
    private volatile Call call;
    private volatile boolean finished;
    private volatile boolean canceled;

    public HttpRequest(RequestBuilder builder) {
        this.builder = builder;
    }

    public void execute(ApiCallback callback) {
        subscribe(callback, null);
    }

    public void enqueue(ApiCallback callback) {
        execute(callback);
    }

    /**
     * 以 multipart 上传 files，回调若是 UploadListener 则收到每个文件的写出进度
     */
    public void upload(ApiCallback callback) {
        subscribe(callback, callback instanceof UploadListener ? (UploadListener) callback : null);
    }

    public void cancel() {
        canceled = true;
        if (call != null) {
            call.cancel();
        }
        if (observer != null) {
            observer.cancel();
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    public boolean isFinished() {
        return finished;
    }

    @SuppressWarnings("unchecked")
    private void subscribe(final ApiCallback callback, final UploadListener uploadListener) {
        observer = callback;
        Observable<Object> observable = Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return fetch(uploadListener);
            }
        }).map(body -> callback instanceof JsonCallback
                        ? new HttpResponseFunction(callback).apply(JsonParser.parseString(body)) : body)
                .onErrorResumeNext(new HttpErrorFunction<Object>()::apply)
                .doFinally(() -> finished = true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        if (builder.lifecycle != null) {
            observable = observable.compose(builder.untilEvent != null
                    ? builder.lifecycle.bindUntilEvent(builder.untilEvent) : builder.lifecycle.bindToLifecycle());
        }
        observable.subscribe(callback);
    }

    private String fetch(UploadListener uploadListener) throws IOException {
        Request.Builder request = new Request.Builder().tag(builder.tag);
        if (builder.headers != null) {
            for (Map.Entry<String, Object> header : builder.headers.entrySet()) {
                request.header(header.getKey(), String.valueOf(header.getValue()));
            }
        }
        if (!builder.post) {
            HttpUrl.Builder url = HttpUrl.get(builder.getUrl()).newBuilder();
            if (builder.params != null) {
                for (Map.Entry<String, Object> param : builder.params.entrySet()) {
                    url.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
                }
            }
            request.url(url.build()).get();
        } else if (builder.files != null) {
            request.url(builder.getUrl()).post(multipart(uploadListener));
        } else {
            FormBody.Builder form = new FormBody.Builder();
            if (builder.params != null) {
                for (Map.Entry<String, Object> param : builder.params.entrySet()) {
                    form.add(param.getKey(), String.valueOf(param.getValue()));
                }
            }
            request.url(builder.getUrl()).post(form.build());
        }
        call = HttpManager.getInstance().getClient().newCall(request.build());
        if (canceled) {
            call.cancel();
        }
        Response response = call.execute();
        try {
            if (!response.isSuccessful()) {
                throw new ServerException(response.code(), response.message());
            }
            return response.body().string();
        } finally {
            response.close();
        }
    }

    private RequestBody multipart(final UploadListener listener) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (builder.params != null) {
            for (Map.Entry<String, Object> param : builder.params.entrySet()) {
                body.addFormDataPart(param.getKey(), String.valueOf(param.getValue()));
            }
        }
        final int count = builder.files.size();
        int index = 0;
        for (Map.Entry<String, File> entry : builder.files.entrySet()) {
            final File file = entry.getValue();
            final int fileIndex = index++;
            final RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            body.addFormDataPart(entry.getKey(), file.getName(), listener == null ? fileBody : new RequestBody() {
                @Override
                public MediaType contentType() {
                    return fileBody.contentType();
                }

                @Override
                public long contentLength() throws IOException {
                    return fileBody.contentLength();
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    final long total = contentLength();
                    BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                        private long written;

                        @Override
                        public void write(Buffer source, long byteCount) throws IOException {
                            super.write(source, byteCount);
                            written += byteCount;
                            listener.onProgress(file, written, total, total > 0 ? written * 100f / total : 100f, fileIndex, count);
                        }
                    });
                    fileBody.writeTo(counting);
                    counting.flush();
                }
            });
        }
        return body.build();
    }
}
