/*
 * Callback for a draw-video request: a list of loaded ads on success, or an error code and
 * message.
 */
package com.dordevel.ffadsdk.AdViews.DrawVideo;

import java.util.List;

public interface DrawVideoListener {
    public void onLoaded(List<DrawVideoAd> list);
    public void onError(int code, String msg);
}
