/*
 * A checked exception with no message or cause; only its type signals the failure.
 */
package com.tortemex.fread.bookview.view.bookView.parser.exception;

/**
 * 排版失败：页面起点不在缓冲区内
 */
public class ComposeException extends Exception {
    private static final long serialVersionUID = 1L;

    public ComposeException() {
        super();
    }
}
