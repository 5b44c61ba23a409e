/*
 * Runs blocking OkHttp requests through one shared client and returns the body text, or, for
 * download, writes the body to a file and returns the path with the response headers. Every
 * request passes through execute. It checks connectivity, records the Call in calls so cancelAll
 * can reach it, and turns failures into NetworkException codes. A response that execute returns
 * open is also recorded in responseCalls, and release must be called on it to close it and forget
 * its call. bodyOf and download both call release in a finally block.
 */
package com.melrevia.common.http;

import com.melrevia.common.utils.CommonUtils;
import com.tortemex.fread.framework.exception.NetworkException;
import com.tortemex.fread.framework.exception.SdcardException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import callback.DownloadCallback;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * BaseHttpRequest 的同步网络执行者（在后台线程调用）。commonParams 作为请求头发送，
 * 失败时抛出带错误码的 NetworkException / SdcardException。
 */
public class RequestExecutor {
    /**
     * One client is shared by all instances, with a 15-second connect timeout and a 30-second read
     * timeout. Every request passes through the SessionCookieCapture interceptor.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(new com.tortemex.fread.commonlib.external.SessionCookieCapture())
            .build();
    /**
     * In-flight calls of this instance only. A copy-on-write list lets cancelAll iterate while
     * other threads add or remove calls.
     */
    private final List<Call> calls = new CopyOnWriteArrayList<>();
    /**
     * Links each open response back to its call, so release can drop that call from calls once the
     * body has been consumed.
     */
    private final Map<Response, Call> responseCalls = new ConcurrentHashMap<>();

    public String get(String url, Map<String, String> params, Map<String, String> headers) throws NetworkException {
        // Params are added as encoded query parameters after any query already in the URL, and a
        // null map adds none.
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return bodyOf(request(builder.build().toString(), headers).get().build());
    }

    public String post(String url, Map<String, String> params, Map<String, String> headers) throws NetworkException {
        // put, patch and delete build their bodies the same way. A null params map sends an empty
        // form body.
        return bodyOf(request(url, headers).post(form(params)).build());
    }

    public String put(String url, Map<String, String> params, Map<String, String> headers) throws NetworkException {
        return bodyOf(request(url, headers).put(form(params)).build());
    }

    public String patch(String url, Map<String, String> params, Map<String, String> headers) throws NetworkException {
        return bodyOf(request(url, headers).patch(form(params)).build());
    }

    public String delete(String url, Map<String, String> params, Map<String, String> headers) throws NetworkException {
        return bodyOf(request(url, headers).delete(form(params)).build());
    }

    public String upload(String url, Map<String, String> params, Map<String, File> files, Map<String, String> headers) throws NetworkException {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value becomes an empty part, matching what form does for plain fields.
                body.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        if (files != null) {
            for (Map.Entry<String, File> entry : files.entrySet()) {
                File file = entry.getValue();
                // Each file part is named by its map key and carries the file's own name. It is
                // sent as application/octet-stream, and the file is read when the request body is
                // written.
                body.addFormDataPart(entry.getKey(), file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
            }
        }
        return bodyOf(request(url, headers).post(body.build()).build());
    }

    /**
     * 下载到 path；rangeStart / rangeEnd 大于 0 时按 Range 断点续传并追加写入。返回本地路径及响应头。
     */
    public UrlRouter download(String url, String path, long rangeStart, long rangeEnd, DownloadCallback listener,
                              Map<String, String> headers) throws NetworkException, SdcardException {
        Request.Builder builder = request(url, headers);
        // Start 1000 and end 0 give "bytes=1000-", for the rest of the file. Start 0 and end 499
        // give "bytes=0-499", but because start is 0 that data is written fresh to the part file
        // instead of appended.
        if (rangeStart > 0 || rangeEnd > 0) {
            builder.header("Range", "bytes=" + rangeStart + "-" + (rangeEnd > 0 ? String.valueOf(rangeEnd) : ""));
        }
        Response response = execute(builder.build());
        try {
            ResponseBody body = response.body();
            long length = body.contentLength();
            // Content length 4000 with rangeStart 1000 gives a total of 5000. An unknown length of
            // -1 passes -1 to onProgress as the total.
            long total = length < 0 ? -1 : rangeStart + length;
            long current = rangeStart;
            // A whole file is written beside the target, under a name of its own, and moved over it
            // when complete, so neither a reader of the target nor a second download of it at the
            // same time sees it half written.
            File target = new File(path);
            File parent = target.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            // A resume appends straight to the target. A fresh download writes to path + "." +
            // thread id + ".part", for example path + ".57.part", so that two threads writing the
            // same path use different files.
            File file = rangeStart > 0 ? target : new File(path + "." + Thread.currentThread().getId() + ".part");
            InputStream in = body.byteStream();
            OutputStream out;
            try {
                // The append flag is true only when resuming, so a fresh part file starts empty.
                out = new FileOutputStream(file, rangeStart > 0);
            } catch (IOException e) {
                throw new SdcardException(1, e.getMessage());
            }
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = readFrom(in, buffer)) != -1) {
                    try {
                        out.write(buffer, 0, len);
                    } catch (IOException e) {
                        // A write failure gives code 3 when the usable space on the file's volume
                        // is below the chunk that failed, and code 1 otherwise.
                        throw new SdcardException(file.getParentFile().getUsableSpace() < len ? 3 : 1, e.getMessage());
                    }
                    current += len;
                    if (listener != null) {
                        // The progress count includes rangeStart, so a resumed download reports
                        // from 1000 upward, not from 0.
                        listener.onProgress(current, total);
                    }
                }
            } finally {
                // The output stream is closed on every path, including exceptions thrown from the
                // loop. An error on close is ignored.
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            // Only a part file is renamed. When renameTo returns false, the part file stays where
            // it is and SdcardException 1 is thrown.
            if (file != target && !file.renameTo(target)) {
                throw new SdcardException(1, "rename failed: " + path);
            }
            if (listener != null) {
                // The listener gets the final target path, never the part file name.
                listener.onSuccess(path);
            }
            return new UrlRouter(path, response.headers().toMultimap());
        } finally {
            // The response is closed and its call forgotten on every outcome, success or
            // exception.
            release(response);
        }
    }

    /**
     * 取消本执行者所有进行中的请求
     */
    public void cancelAll() {
        // A cancelled call makes its blocking execute or body read fail with an IOException.
        // execute maps that to code 2 because the call reports isCanceled.
        for (Call call : calls) {
            call.cancel();
        }
    }

    private int readFrom(InputStream in, byte[] buffer) throws NetworkException {
        try {
            return in.read(buffer);
        } catch (IOException e) {
            // No call is passed here, so a read failure maps by exception type alone, to 6, 3 or
            // 5, never to 2.
            throw toNetworkException(e, null);
        }
    }

    private static Request.Builder request(String url, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // Headers with null values are skipped. header() replaces an earlier value of the
                // same name instead of adding a second one.
                if (entry.getValue() != null) {
                    builder.header(entry.getKey(), entry.getValue());
                }
            }
        }
        return builder;
    }

    private static FormBody form(Map<String, String> params) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return form.build();
    }

    private String bodyOf(Request request) throws NetworkException {
        Response response = execute(request);
        try {
            // string() reads the whole body into memory. The response is released after the read,
            // even when the read throws.
            return response.body().string();
        } catch (IOException e) {
            throw toNetworkException(e, null);
        } finally {
            release(response);
        }
    }

    private Response execute(Request request) throws NetworkException {
        // With no active connection, code 1 is thrown before any call is created, so there is
        // nothing to cancel or untrack.
        if (!CommonUtils.isNetworkAvailable()) {
            throw new NetworkException(1, "network unavailable");
        }
        Call call = client.newCall(request);
        // The call is recorded before the blocking execute, so cancelAll can cancel it while it
        // waits.
        calls.add(call);
        boolean open = false;
        try {
            Response response = call.execute();
            // A non-2xx response such as 404 is closed here and thrown as code 4 with the status
            // as its message, "404".
            if (!response.isSuccessful()) {
                response.close();
                throw new NetworkException(4, String.valueOf(response.code()));
            }
            // A successful response stays open for the caller to read. It is tracked until release
            // removes it.
            responseCalls.put(response, call);
            open = true;
            return response;
        } catch (IOException e) {
            throw toNetworkException(e, call);
        } finally {
            // open is still false on every path that throws, so the call leaves calls at once.
            // Only a returned response keeps its call listed until release.
            if (!open) {
                calls.remove(call);
            }
        }
    }

    private void release(Response response) {
        response.close();
        Call call = responseCalls.remove(response);
        if (call != null) {
            calls.remove(call);
        }
    }

    private static NetworkException toNetworkException(IOException e, Call call) {
        // Cancellation is checked first, so a cancelled call that ends with a timeout still gives
        // 2. Other failures give 6 for an unknown host, 3 for a socket timeout and 5 for anything
        // else.
        if (call != null && call.isCanceled()) {
            return new NetworkException(2, e.getMessage());
        } else if (e instanceof UnknownHostException) {
            return new NetworkException(6, e.getMessage());
        } else if (e instanceof SocketTimeoutException) {
            return new NetworkException(3, e.getMessage());
        }
        return new NetworkException(5, e.getMessage());
    }
}
