/*
 * Carries a paging failure as an exception with an integer error code, a message, and the chapter
 * index and character offset where it happened. Only the (message, code) constructor sets
 * errorCode and errorMessage, while the other constructors leave them at OTHER_ERROR and the empty
 * string. The position pair is attached afterwards through setChapterInfo and read back through
 * getCN and getCO.
 */
package com.tortemex.fread.bookview.view.bookView.parser.exception;

import com.tortemex.fread.framework.exception.CustomException;

/**
 * 数据通用异常类
 *
 */
public class BufferException extends CustomException {
    private static final long serialVersionUID = 1L;

    /**
     * Each error code has its own value, so an error code of 0 means OTHER_ERROR only.
     * This code differs from the default.
     */
    public static final int FORWARD＿ERROR = 2;

    /**
     * 向前读取异常
     */
    public static final int BACK_ERROR = 1;

    /**
     * 其他异常
     */
    public static final int OTHER_ERROR = 0;

    private int errorCode = OTHER_ERROR;

    private String errorMessage = "";

    /**
     * chapterIndex and charOffset stay 0 until setChapterInfo is called, so a 0 pair can also mean
     * that no position was ever set.
     */
    private int chapterIndex = 0;

    private int charOffset = 0;

    public BufferException()
    {
        super();
    }

    public int getCN()
    {
        return chapterIndex;
    }

    public int getCO()
    {
        return charOffset;
    }

    public int getErrorCode()
    {
        return errorCode;
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }

    public void setChapterInfo(int chapterIndex, int charOffset)
    {
        this.chapterIndex = chapterIndex;
        this.charOffset = charOffset;
    }

    public BufferException(String detailMessage)
    {
        super(detailMessage);
    }

    public BufferException(String detailMessage, Throwable throwable)
    {
        super(detailMessage, throwable);
    }

    public BufferException(String detailMessage, int errorCode)
    {
        super(detailMessage);
        this.errorCode = errorCode;
        this.errorMessage = detailMessage;
    }
}
