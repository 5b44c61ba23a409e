/*
 * Callbacks the host app implements to follow a sticky-video ad. In the shown code, onADLoaded
 * gets a one-element list and onNoAd is called with null.
 */
package com.dordevel.ffadsdk.AdViews.StickVideo;

import com.dordevel.ffadsdk.AdViews.Layout.FFStickVideoExpress;

import java.util.List;

public interface StickVideoListener {
    void onADLoaded(List<FFStickVideoExpress> adList);

    void onRenderSuccess(FFStickVideoExpress StickVideo);

    void onError(String message);

    void onNoAd(FFStickVideoExpress StickVideo);

    void onClicked(FFStickVideoExpress StickVideo);

    void onAdClosed(FFStickVideoExpress StickVideo);

    void onAdPaused(FFStickVideoExpress StickVideo);

    void onAdReady(FFStickVideoExpress StickVideo);

    void onAdPlayComplete(FFStickVideoExpress StickVideo);

    void onExposed(FFStickVideoExpress StickVideo);
}
