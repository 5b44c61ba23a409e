/*
 * Immutable event carrying a single exit flag fixed at construction.
 */
package com.tortemex.fread.commonlib.model;

/**
 * 关闭网页
 */
public class ExitBrowerEvent {

    private final boolean exit;

    public ExitBrowerEvent(boolean exit) {
        this.exit = exit;
    }
}
