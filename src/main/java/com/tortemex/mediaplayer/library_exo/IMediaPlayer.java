/*
 * Declares the callbacks a player reports through; each gets the player that raised it, and
 * buffering also gets a percentage.
 */
package com.tortemex.mediaplayer.library_exo;

/**
 * 播放器及其事件回调
 */
public interface IMediaPlayer {

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }
}
