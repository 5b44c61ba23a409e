/*
 * A checked exception that carries only a message, so callers must catch or declare it.
 */
package com.tortemex.fread.bookview.view.bookView.parser.exception;

/**
 * 章节打开失败：章节未载入缓冲区
 */
public class ChapterException extends Exception {
    private static final long serialVersionUID = 1L;

    public ChapterException(String message) {
        super(message);
    }
}
