/*
 * Immutable event whose single flag is fixed at construction and read through isReverse.
 */
package com.tortemex.audiobooklib.audio.model;

/**
 * 目录排序切换：true 为倒序
 */
public class SetOrderEvent {
    private boolean reverse;

    public SetOrderEvent(boolean reverse) {
        this.reverse = reverse;
    }

    public boolean isReverse() {
        return reverse;
    }
}
