package com.tortemex.audiobooklib.audio;

/**
 * PlaybackControl plus binding and cleanup steps, and a callback hook set through attachControl.
 */
public interface PlaybackManager extends PlaybackControl {

    void attachControl(PlaybackManager.LifecycleCallback callback);
    void onCreate();
    void bind();
    void unbind();
    void cleanup();

    interface LifecycleCallback {
        void onCreate();
    }

}
