package com.tortemex.http.ktnet;

import com.google.gson.JsonParseException;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * 把请求过程中的异常转成 ResponseException
 */
public class ExceptionHandler {
    public static final int ERROR_NETWORK = 10003;
    public static final int ERROR_TIMEOUT = 10004;
    public static final int ERROR_PARSE = 10001;
    public static final int ERROR_OTHER = 10002;

    public static ResponseException handle(Throwable e) {
        if (e instanceof HttpException) {
            return new ResponseException(((HttpException) e).code(), "网络错误");
        } else if (e instanceof UnknownHostException) {
            return new ResponseException(ERROR_NETWORK, "网络不可用");
        } else if (e instanceof SocketTimeoutException) {
            return new ResponseException(ERROR_TIMEOUT, "网络连接超时");
        } else if (e instanceof JsonParseException) {
            return new ResponseException(ERROR_PARSE, "数据解析错误");
        }
        return new ResponseException(ERROR_OTHER, e.getMessage());
    }
}
