/*
 * Callbacks for the playback stages of a sticky-video ad's video, each given the wrapper view;
 * onVideoReady also carries a duration and onVideoError a message.
 */
package com.dordevel.ffadsdk.AdViews.StickVideo;

import com.dordevel.ffadsdk.AdViews.Layout.FFStickVideoExpress;

public interface StickVideoPlaybackListener {
    void onVideoComplete(FFStickVideoExpress expressView);
    void onVideoPageOpen(FFStickVideoExpress expressView);
    void onVideoReady(FFStickVideoExpress expressView,long time);
    void onVideoError(FFStickVideoExpress expressView,String s);
    void onVideoPageClose(FFStickVideoExpress expressView);
    void onVideoInit(FFStickVideoExpress expressView);
    void onVideoPause(FFStickVideoExpress expressView);
    void onVideoLoading(FFStickVideoExpress expressView);
    void onVideoStart(FFStickVideoExpress expressView);
}
