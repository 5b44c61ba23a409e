package com.tortemex.http.ktnet;

/**
 * 接口返回的 {code, msg, data}；请求本身失败时带 responseException
 */
public class HttpResult<T> {
    private int code;
    private String msg;
    private T data;
    private ResponseException responseException;

    public HttpResult(ResponseException responseException) {
        this.responseException = responseException;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public ResponseException getResponseException() {
        return responseException;
    }

    public boolean isResponseException() {
        return responseException != null;
    }

    public boolean isResultSuccess() {
        return responseException == null && code == 100;
    }
}
