/*
 * Operations to show, hide and update the playing state of a floating window.
 */
package com.tortemex.audiobooklib.audio;

public interface FloatWindowControl {
    void show();
    void hide();
    void setPlayingState(boolean isPlaying, boolean open);
}
