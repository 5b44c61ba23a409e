/*
 * A checked exception that carries a network error code with its message.
 */
package com.tortemex.fread.framework.exception;

/**
 * 网络异常。errorCode: 1 无网络, 2 取消, 3 超时, 4 网络错误, 5 未知, 6 无法解析域名
 */
public class NetworkException extends Exception {

    /**
     * Set once in the constructor and never changed.
     */
    private final int errorCode;

    public NetworkException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
