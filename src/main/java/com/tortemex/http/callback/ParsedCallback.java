/*
 * Turns the raw String body delivered to onData into T with the subclass's parseBody, then calls
 * onSuccess with the result. A parse failure is reported through onFailed, and the parsed flag
 * keeps onSuccess from running for that response.
 */
package com.tortemex.http.callback;

import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.http.cn.R;
import com.tortemex.http.exception.ApiException;

import app.AppContextHolder;
import parser.ParseCallback;

public abstract class ParsedCallback<T> extends ApiCallback<T> implements ParseCallback<T> {
    /**
     * Written by each parse call and read by onData immediately after it.
     */
    private boolean parsed = true;

    public abstract T parseBody(String body) throws Exception;
    public abstract void onSuccess(T t);
    public abstract void onFailed(int errorCode, String message);
    public abstract void onCancelTask();


    /**
     * 解析body值
     * @param body 实体
     * @return T
     */
    @Override
    public T parse(String body) {
        T t = null;
        try {
            t = parseBody(body);
            parsed = true;
        } catch (Exception e) {
            parsed = false;
            if (e instanceof ApiException){
                ApiException exception = (ApiException)e;
                onFailed(exception.getCode(),exception.getMsg());
            } else {
                // Any failure other than an ApiException is reported with the fixed code 10002 and
                // the error_parser string resource; the method then returns null.
                onFailed(10002, AppContextHolder.context.getString(R.string.error_parser));
            }
        }
        return t;
    }

    @Override
    public void onFailure(int errorCode, String message) {
        onFailed(errorCode, message);
    }

    @Override
    public void onCancel() {
        LogUtils.debug("HttpObserver inCancel");
        onCancelTask();
    }

    @Override
    public void onData(T t) {
        LogUtils.trace();
        // The value must be a String at runtime despite its declared type T; any other object
        // makes the cast throw ClassCastException.
        t = parse((String) t);
        if (parsed) {
            onSuccess(t);
        }
    }
}
