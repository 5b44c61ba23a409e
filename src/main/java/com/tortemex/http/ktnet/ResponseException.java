package com.tortemex.http.ktnet;

/**
 * 请求失败：业务错误码与信息；responseException 为 true 表示请求本身出错（网络、解析等）
 */
public class ResponseException extends Exception {
    private final int code;
    private final String msg;
    private boolean responseException;

    public ResponseException(int code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isResponseException() {
        return responseException;
    }

    public void setResponseException(boolean responseException) {
        this.responseException = responseException;
    }
}
