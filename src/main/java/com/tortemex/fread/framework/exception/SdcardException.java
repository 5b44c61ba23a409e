/*
 * A checked exception that carries a storage error code with its message; the code cannot change
 * after construction.
 */
package com.tortemex.fread.framework.exception;

/**
 * 存储异常。errorCode: 1 写入失败, 3 空间不足, 其他
 */
public class SdcardException extends Exception {

    private final int errorCode;

    public SdcardException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
