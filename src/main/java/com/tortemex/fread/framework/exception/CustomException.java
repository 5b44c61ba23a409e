/*
 * A checked exception that only passes its message and cause to Exception.
 */
package com.tortemex.fread.framework.exception;

/**
 * 自定义异常的基类
 */
public class CustomException extends Exception {

    public CustomException() {
        super();
    }

    public CustomException(String detailMessage) {
        super(detailMessage);
    }

    public CustomException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
