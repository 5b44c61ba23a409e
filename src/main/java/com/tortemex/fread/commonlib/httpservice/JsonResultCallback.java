/*
 * Turns a raw response body into the callback's declared type T after checking the code in the
 * response envelope. parseBody reads the body as an HttpResult and keeps it in a field. It then
 * returns the converted data or null, or throws ApiException; subclasses supply onSuccess,
 * onFailed and onCancelTask.
 */
package com.tortemex.fread.commonlib.httpservice;

import com.google.gson.Gson;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.fread.framework.utils.JsonHelper;
import com.tortemex.http.callback.ParsedCallback;
import com.tortemex.http.exception.ApiException;
import com.tortemex.http.ktnet.HttpResult;
import threading.ThreadUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 解析统一格式的 HttpResult 响应
 */
public abstract class JsonResultCallback<T> extends ParsedCallback<T> {

    /**
     * Holds the envelope from the latest parseBody call and is overwritten on each call.
     */
    private HttpResult result;

    @Override
    public T parseBody(String body) throws ApiException {
        if (ThreadUtils.isMainThread()) {
            LogUtils.logInfo("解析在主线程");
        } else {
            LogUtils.logInfo("解析在子线程");
        }
        LogUtils.logSeparator();

        result = JsonHelper.fromJson(body, HttpResult.class);
        // Code 100 converts the data, 211 yields null, and any other code becomes an ApiException
        // carrying the envelope's code and message.
        switch (result.getCode()) {
            case 100:
                // The data is written back to JSON and parsed again as the declared T, which may be
                // a generic type such as List<Bean>.
                Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
                // The type argument is read from the direct superclass, so the subclass must name
                // T concretely, e.g. new JsonResultCallback<List<Book>>() {...}; otherwise the
                // ParameterizedType cast fails.
                return new Gson().fromJson(JsonHelper.toJson(result.getData()), type);
            case 211:
                // 成功但没有数据
                return null;
            default:
                throw new ApiException(result.getCode(), result.getMsg());
        }
    }

    /**
     * Declared abstract again so each concrete callback must handle failure, cancellation and
     * success.
     */
    @Override
    public abstract void onFailed(int code, String msg);

    @Override
    public abstract void onCancelTask();

    @Override
    public abstract void onSuccess(T body);
}
