/*
 * Immutable event whose one flag says whether the newbie entry should show.
 */
package com.tortemex.fread.commonlib.model;

/**
 * 新手福利入口显示或隐藏
 */
public class ShowNewBieEvent {

    private final boolean visible;

    public ShowNewBieEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
