package com.tortemex.audiobooklib.audio;

/**
 * PlaybackControl plus the steps that start, stop, bind and unbind the service, and a callback hook
 * set through attachControl.
 */
public interface PlaybackManager extends PlaybackControl {

    void attachControl(PlaybackManager.LifecycleCallback callback);
    void onCreate();
    void stopPlaybackService();
    void unbind();
    void bindPlaybackService();

    interface LifecycleCallback {
        void onCreate();
    }

}
